package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Data store of a graph in the two-tables format.
 */
public enum TwoTablesDatastore {
  RDBMS, FILE, SPARK;

  @JsonValue
  public String toKey() {
    return name().toLowerCase();
  }

  @Override
  public String toString() {
    return toKey();
  }

  /**
   * Parse enum from string
   *
   * @param input input
   * @return enum value
   */
  @JsonCreator
  public static TwoTablesDatastore parseTwoTablesDatastore(String input) {
    return valueOf(input.toUpperCase());
  }
}

package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Database engine holding a property graph.
 */
public enum DbEngine {
  RDBMS, NOSQL, HBASE;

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
  public static DbEngine parseDbEngine(String input) {
    return valueOf(input.toUpperCase());
  }
}

package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Consistency model used to coordinate in-place processing of graph updates.
 */
public enum UpdateConsistencyModel {
  ALLOW_INCONSISTENCIES, READ_COMMITTED, SNAPSHOT;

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
  public static UpdateConsistencyModel parseUpdateConsistencyModel(String input) {
    return valueOf(input.toUpperCase());
  }
}

package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Priority of an analysis task in the enterprise scheduler.
 */
public enum TaskPriority {
  HIGH, MEDIUM, LOW;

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
  public static TaskPriority parseTaskPriority(String input) {
    return valueOf(input.toUpperCase());
  }
}

package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Describes the behavior when a property value does not match its configuration.
 */
public enum OnMismatch {
  /**
   * Logs a warning only once.
   */
  LOG_WARN_ONCE,
  /**
   * Throws an error.
   */
  ERROR;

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
  public static OnMismatch parseOnMismatch(String input) {
    return valueOf(input.toUpperCase());
  }
}

package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Strategy for choosing the frontier type of the multi-source BFS.
 */
public enum FrontierTypeStrategy {
  AUTO_GROW;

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
  public static FrontierTypeStrategy parseFrontierTypeStrategy(String input) {
    return valueOf(input.toUpperCase());
  }
}

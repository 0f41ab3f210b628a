package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Algorithmic strategy for random number generation.
 */
public enum RandomGeneratorStrategy {
  NON_DETERMINISTIC,
  /**
   * Uses the seed given by the RANDOM_SEED config field.
   */
  RANDOM_SEED;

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
  public static RandomGeneratorStrategy parseRandomGeneratorStrategy(String input) {
    return valueOf(input.toUpperCase());
  }
}

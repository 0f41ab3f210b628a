package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Semantic of graph pattern matching: under homomorphism several pattern variables may bind to the same vertex or
 * edge, under isomorphism each binds to a different one.
 */
public enum PatternMatchingSemantic {
  HOMOMORPHISM, ISOMORPHISM;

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
  public static PatternMatchingSemantic parsePatternMatchingSemantic(String input) {
    return valueOf(input.toUpperCase());
  }
}

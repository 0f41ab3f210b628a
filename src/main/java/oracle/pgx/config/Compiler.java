package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Programming language used to compile graph algorithms.
 */
public enum Compiler {
  GM,
  /**
   * The legacy compiler, deprecated.
   */
  GM_LEGACY;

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
  public static Compiler parseCompiler(String input) {
    return valueOf(input.toUpperCase());
  }
}

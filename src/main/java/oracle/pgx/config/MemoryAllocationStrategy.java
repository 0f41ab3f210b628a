package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Strategy for allocating graph memory in native space.
 */
public enum MemoryAllocationStrategy {
  BASIC_ALLOCATOR,
  ENTERPRISE_ALLOCATOR,
  /**
   * Graph data is stored in the Java heap or in off-heap memory using a buffer pool.
   */
  DIRECT_BUFFER;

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
  public static MemoryAllocationStrategy parseMemoryAllocationStrategy(String input) {
    return valueOf(input.toUpperCase());
  }
}

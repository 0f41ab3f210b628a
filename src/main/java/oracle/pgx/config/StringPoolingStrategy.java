package oracle.pgx.config;

/**
 * Type of strategy used for string pooling during encoding.
 */
public enum StringPoolingStrategy {
    /**
     * Uses a "global" concurrent hash map for all encoder instances running on the server.
     */
    INDEXED,
    /**
     * Uses a local hash map which is created on the heap  for each encoder instance.
     */
    ON_HEAP
}

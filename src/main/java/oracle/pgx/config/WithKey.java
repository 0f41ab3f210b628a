package oracle.pgx.config;

/**
 * Marker for enums that can be written as a key.
 */
public interface WithKey {
}

package oracle.pgx.common.types;

/**
 * Represents a value delta.
 */
public enum ChangeType {
    /**
     * Change represents an appended value.
     */
    ADD,
    /**
     * Changes represents a removed value.
     */
    REMOVE,
    /**
     * Changed represents a modified value.
     */
    MODIFY,
}

package oracle.pgx.config;

/**
 * Describes behavior when add() is called with an existing element
 */
public enum OnAddExistingElement {
    /**
     * Declaration order fixes ordinal(). Reordering changes any ordinal-based use.
     */
    ERROR, WARN, IGNORE
}

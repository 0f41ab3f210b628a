package oracle.pgx.config;

/**
 * Describes the behavior when an edge refers to a vertex that was not found.
 */
public enum OnMissingVertex {
    IGNORE_EDGE, CREATE_VERTEX, ERROR;

    /**
     * Lower-cased name, for example IGNORE_EDGE becomes "ignore_edge".
     */
    public String toKey() {
        return name().toLowerCase();
    }
}

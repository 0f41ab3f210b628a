package oracle.pgx.common;

/**
 * Relation of a link to the resource that holds it.
 */
public enum LinkRel {
    SELF,
    CANONICAL,
    ABORT;

    /**
     * Gives the lower-case name, e.g. "self", which Link stores as its rel.
     */
    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

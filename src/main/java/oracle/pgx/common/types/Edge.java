package oracle.pgx.common.types;

/**
 * An edge, used only as the type class of a type constant.
 */
public final class Edge {

    private Edge() {
    }
}

package oracle.pgx.common.types;

/**
 * A vertex, used only as the type class of a type constant.
 */
public final class Node {

    private Node() {
    }
}

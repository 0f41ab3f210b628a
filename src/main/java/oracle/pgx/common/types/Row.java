package oracle.pgx.common.types;

/**
 * A row, used only as the type class of a type constant.
 */
public final class Row {

    private Row() {
    }
}

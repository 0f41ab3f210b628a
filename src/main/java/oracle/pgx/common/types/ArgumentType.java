/*
 * Lists the argument kinds a custom procedure can take: scalar, date and vertex or edge id values
 * each in an input and an output form, plus graph, property, collection, map and filter arguments.
 */
package oracle.pgx.common.types;

/**
 * Enumerates the available argument types for custom procedures.
 *
 */ 
public enum ArgumentType {
    BOOL_IN,
    INT_IN,
    LONG_IN,
    FLOAT_IN,
    DOUBLE_IN,
    STRING_IN,
    DATE_IN,
    BOOL_OUT,
    INT_OUT,
    LONG_OUT,
    FLOAT_OUT,
    DOUBLE_OUT,
    STRING_OUT,
    DATE_OUT,
    NODE_ID_IN,
    EDGE_ID_IN,
    NODE_ID_OUT,
    EDGE_ID_OUT,
    /**
     * The constants from here on have no input or output form.
     */
    GRAPH,
    NODE_PROPERTY,
    EDGE_PROPERTY,
    COLLECTION,
    MAP,
    @Deprecated PATH_FINDING_FILTER,
    GENERIC_FILTER
}

package oracle.pgx.udf;

/**
 * Schema of the user-defined functions in a namespace.
 */
public class UdfSchema {
}

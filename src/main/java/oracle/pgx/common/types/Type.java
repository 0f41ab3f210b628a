package oracle.pgx.common.types;

/**
 * A type constant that maps to the Java class of its values and has a key for its text form.
 */
public interface Type {

    Class<?> getTypeClass();

    String toKey();
}

package oracle.pgx.common;

/**
 * Holder of a mutable value.
 */
public interface Mutable<T> {

    void SET(T t);

    T GET();

    /**
     * Size of the held value in bytes.
     */
    long getSizeInBytes();
}

package oracle.pgx.common;

/**
 * Component found at run time, e.g. through a ServiceLoader. Its version is checked against the
 * version expected by the loader.
 */
public interface Plugin {

    String getVersion();
}

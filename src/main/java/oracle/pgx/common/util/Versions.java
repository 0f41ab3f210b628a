package oracle.pgx.common.util;

/**
 * Reads the version of a class from the manifest of its jar.
 */
public final class Versions {

    /**
     * Returned when no version is known, e.g. for classes loaded from a class folder.
     */
    private static final String UNKNOWN_VERSION = "unknown";

    private Versions() {
    }

    /**
     * Returns the Implementation-Version of the class's package, or a fixed fallback if
     * there is none. Never throws.
     */
    public static String getVersionOf(Class<?> c) {
        Package p = c == null ? null : c.getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        return version == null ? UNKNOWN_VERSION : version;
    }
}

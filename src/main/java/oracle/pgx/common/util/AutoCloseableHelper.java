package oracle.pgx.common.util;

/**
 * Util methods for closing resources.
 */
public final class AutoCloseableHelper {

    private AutoCloseableHelper() {
    }

    /**
     * Closes every non-null element, even if some of them fail. The first failure is then thrown,
     * wrapped in a RuntimeException if it is checked, with the later ones added as suppressed.
     */
    public static void closeAll(Iterable<? extends AutoCloseable> closeables) {
        Exception first = null;
        for (AutoCloseable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                if (first == null) {
                    first = e;
                } else {
                    first.addSuppressed(e);
                }
            }
        }
        if (first instanceof RuntimeException) {
            throw (RuntimeException) first;
        } else if (first != null) {
            throw new RuntimeException(first);
        }
    }
}

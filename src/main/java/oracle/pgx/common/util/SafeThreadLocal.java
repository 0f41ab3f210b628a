package oracle.pgx.common.util;

/**
 * A thread-local value; each thread gets its own value from {@link #initialValue()}.
 *
 * @param <T> type of the value
 */
public class SafeThreadLocal<T> extends ThreadLocal<T> {
}

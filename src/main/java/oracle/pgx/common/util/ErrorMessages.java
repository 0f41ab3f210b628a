package oracle.pgx.common.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Function;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.config.PgxConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util methods for messages and exceptions.
 */
public class ErrorMessages implements ErrorMessage {

    private static final Logger LOG = LoggerFactory.getLogger(ErrorMessages.class);

    /**
     * Loaded once at class initialisation; if the bundle is absent, this class fails to
     * initialise.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("error_messages");

    /**
     * Returns a custom message from the error_messages bundle for the given key
     *
     * @param key The key to the message in the properties file
     * @return Returns the loaded string
     */
    public static String getMessage(String key, Object... params) {
        try {
            // Only a missing key is caught. MessageFormat treats single quotes as escapes and
            // fills {0}, {1} and so on from params in order.
            return MessageFormat.format(MESSAGES.getString(key), params);
        } catch (MissingResourceException e) {
            LOG.error("cannot load message " + key + " from classpath");
        }
        // A missing key yields "!KEY!" instead of an exception, so error paths still produce a
        // message.
        return "!" + key + "!";
    }

    public static <T extends Throwable> void throwException(Function<String, T> exceptionFactory, String key, Object... params) throws T {
        String message = getMessage(key, params);
        // Always throws; the void return only lets T be inferred from the factory.
        throw exceptionFactory.apply(message);
    }

    public static void requireNonNull(Object obj, String field) {
        if (obj == null) {
            // Throws IllegalArgumentException rather than NullPointerException, with the field
            // name in the message.
            throw new IllegalArgumentException(getMessage("PARAMETER_IS_REQUIRED", field));
        }
    }

    /**
     * Returns a custom error message for the case a property with a certain name could not be found
     *
     * @param entityType the type of the entity searched
     * @param propertyName the name of the unreachable property
     * @param graphName the name of the graph to which the property belongs
     * @return returns the loaded string
     */
    public static String getPropertyNotFoundMessage(EntityType entityType, String propertyName, String graphName) {
        if (entityType == EntityType.VERTEX) {
            return getMessage("NODE_PROPERTY_NOT_FOUND", propertyName, graphName);
        } else if (entityType == EntityType.EDGE) {
            return getMessage("EDGE_PROPERTY_NOT_FOUND", propertyName, graphName);
        } else {
            // Any other entity type, null included, falls back to the generic message.
            return getMessage("PROPERTY_NOT_FOUND", propertyName, graphName);
        }
    }

    /**
     * Creates an appropriate {@link OptionalExceptionThrower} based on the PGX configuration.
     *
     * @param pgxConfig
     *            the PGX configuration
     * @return the exception thrower that throws exceptions if
     *         {@link PgxConfig#isIgnoreIncompatibleBackendOperations()} is disabled, otherwise it merely logs the
     *         exceptions.
     */
    public static ErrorMessages.OptionalExceptionThrower getOptionalExceptionThrower(PgxConfig pgxConfig) {
        // The flag is read once here, and a new thrower is created on every call.
        if (pgxConfig.isIgnoreIncompatibleBackendOperations()) {
            return new ExceptionLogger();
        } else {
            return new ExceptionThrower();
        }
    }

    public interface OptionalExceptionThrower {
        /**
         * Optionally throws an exception, depending on the implementation. Otherwise it just continues.
         */
        <T extends Exception> void logOrThrow(Function<String, T> exceptionFactory, String text) throws T;

        default <T extends Exception> void logOrThrow(Function<String, T> exceptionFactory, String key, Object... params)
                throws T {
            // The message is resolved before the implementation decides, so logging and throwing
            // see the same text.
            final String message = getMessage(key, params);
            logOrThrow(exceptionFactory, message);
        }

        default void logOrThrow(String key, Object... params) {
            // UnsupportedOperationException is the exception used when no factory is given.
            logOrThrow(UnsupportedOperationException::new, key, params);
        }
    }

    /**
     * Throws an exception.
     */
    public static class ExceptionThrower implements ErrorMessages.OptionalExceptionThrower {
        @Override
        public <T extends Exception> void logOrThrow(Function<String, T> exceptionFactory, String text) throws T {
            throw exceptionFactory.apply(text);
        }
    }

    /**
     * just logs an exception, but does not let it go up the stack.
     */
    public static class ExceptionLogger implements ErrorMessages.OptionalExceptionThrower {
        @Override
        public <T extends Exception> void logOrThrow(Function<String, T> exceptionFactory, String text) throws T {
            // exceptionFactory is never applied, so no exception object is built and the call
            // returns normally.
            LOG.warn(text);
        }
    }
}

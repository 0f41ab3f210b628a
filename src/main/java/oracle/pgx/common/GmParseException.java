package oracle.pgx.common;

/**
 * Thrown when a text cannot be parsed to the requested type.
 */
public class GmParseException extends Exception {

    public GmParseException(String message) {
        super(message);
    }

    public GmParseException(Throwable cause) {
        super(cause);
    }

    public GmParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

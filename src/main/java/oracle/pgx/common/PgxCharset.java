package oracle.pgx.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * Utility class that tracks the charset used for communication between the PGX client and server.
 */
public final class PgxCharset {
    /**
     * UTF-8 until init is called. init stores its argument as is, so passing null makes getCharset
     * return null.
     */
    private static Charset charset = StandardCharsets.UTF_8;

    private PgxCharset() {}

    /**
     * Sets the charset; called through injection.
     */
    @Inject
    public static void init(Charset charset) {
        PgxCharset.charset = charset;
    }

    /**
     * Returns the {@link java.nio.charset.Charset} used for communication between the PGX client and server.
     *
     * @return The charset
     */
    public static Charset getCharset() {
        return charset;
    }
}

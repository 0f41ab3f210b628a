package oracle.pgx.common.util;

import java.util.regex.Pattern;

/**
 * Shared constants.
 */
public final class Constants {

    /**
     * A valid identifier: a leading letter, then letters, digits, $, # or _.
     */
    public static final Pattern ID_SANITIZATION_REGEX_PATTERN = Pattern.compile("[a-zA-Z][a-zA-Z0-9$#_]*");

    private Constants() {
    }
}

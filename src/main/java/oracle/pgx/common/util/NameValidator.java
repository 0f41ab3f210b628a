package oracle.pgx.common.util;

/**
 * Checks names and paths given by the user.
 */
public final class NameValidator {

    private NameValidator() {
    }

    /**
     * @param name the name to check
     * @throws IllegalArgumentException if the name is null or empty
     */
    public static void validate(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED", "name"));
        }
    }

    /**
     * Null passes, so the caller can fall back to a default. The directory need not exist.
     *
     * @param path the directory path to check, may be null
     * @throws IllegalArgumentException if the path is blank or contains a NUL character
     */
    public static void validateDirectoryPath(String path) {
        if (path == null) {
            return;
        }
        if (path.isBlank() || path.indexOf('\0') >= 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_PATH", path));
        }
    }
}

package oracle.pgx.common;

/**
 * Thrown when an enum constant is not supported by an operation.
 */
public class IllegalEnumConstantException extends IllegalArgumentException {

    /**
     * The message names the enum class and the constant.
     */
    public IllegalEnumConstantException(Enum<?> constant) {
        super("illegal enum constant " + constant.getDeclaringClass().getName() + "." + constant.name());
    }
}

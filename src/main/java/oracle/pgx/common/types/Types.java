package oracle.pgx.common.types;

import java.util.Locale;
import java.util.Map;

import oracle.pgx.common.util.ErrorMessages;

import org.apache.commons.lang3.ClassUtils;

/**
 * Helpers shared by the type enums.
 */
public final class Types {

    private Types() {
    }

    /**
     * Case-insensitive lookup: the upper-cased input is looked up in aliases first, then taken as the
     * constant name. Null gives null; an unknown name throws IllegalArgumentException.
     */
    public static <T extends Enum<T>> T parse(Class<T> enumClass, String input, Map<String, T> aliases) {
        if (input == null) {
            return null;
        }
        String upper = input.toUpperCase(Locale.ROOT);
        T alias = aliases.get(upper);
        if (alias != null) {
            return alias;
        }
        return Enum.valueOf(enumClass, upper);
    }

    /**
     * Returns the first constant whose type class equals the given class; primitives are boxed
     * first, so int gives the constant of Integer.
     */
    public static <T extends Type> T getByTypeClass(T[] values, Class<?> typeClass) {
        Class<?> boxed = ClassUtils.primitiveToWrapper(typeClass);
        for (T value : values) {
            if (value.getTypeClass().equals(boxed)) {
                return value;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_TYPE", typeClass));
    }
}

package oracle.pgx.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.util.ErrorMessages;

public enum IdType implements Type {
    /**
     * Maps to {@link Integer}.
     * 
     * Accepts the String alias INT.
     */
    INTEGER(Integer.class),

    /**
     * Maps to {@link Long}.
     */
    LONG(Long.class),

    /**
     * Maps to a String.
     */
    STRING(String.class),
    ;

    private static final Map<String, IdType> ALIASES = new HashMap<>();

    static {
        // Lets "INT" resolve to INTEGER through Types.parse.
        ALIASES.put("INT", IdType.INTEGER);
    }

    public static IdType getTypeFor(Class<?> typeClass) {
        return Types.getByTypeClass(values(), typeClass);
    }

    @JsonCreator
    public static IdType parseIdType(String input) {
        return Types.parse(IdType.class, input, ALIASES);
    }

    /**
     * @param idType IdType
     * @return Corresponding PropertyType value
     */
    public static PropertyType toPropertyType(IdType idType) {
        // A null idType throws NullPointerException at the switch, before the default case is
        // reached.
        switch (idType) {
        case INTEGER:
            return PropertyType.INTEGER;
        case LONG:
            return PropertyType.LONG;
        case STRING:
            return PropertyType.STRING;
        default:
            throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_KEY_TYPE", idType));
        }

    }

    private final Class<?> typeClass;

    IdType(Class<?> typeClass) {
        this.typeClass = typeClass;
    }

    @Override
    public Class<?> getTypeClass() {
        return typeClass;
    }

    /**
     * Parse a string as a {@link IdType}.
     * @param str the string to be parsed
     * @return the parsed value, or null if the string is null
     */
    public Object parse(String str) {
        // Null passes through as null instead of failing.
        if (str == null) {
            return null;
        }

        switch (this) {
        case INTEGER:
            return Integer.valueOf(str);
        case LONG:
            // Long.decode also accepts hex and octal, unlike Integer.valueOf above: "0x10" gives
            // 16 here but throws for INTEGER, and "010" gives 8 here but 10 for INTEGER.
            return Long.decode(str);
        case STRING:
            return str;
        default:
            throw new UnsupportedOperationException("can't parse " + this);
        }
    }

    @Override
    @JsonValue
    public String toKey() {
        return name().toLowerCase();
    }

    @Override
    public String toString() {
        return toKey();
    }
}

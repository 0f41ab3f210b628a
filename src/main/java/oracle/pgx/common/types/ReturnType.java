package oracle.pgx.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Return types.
 */
public enum ReturnType implements Type {
    /**
     * A single value. Maps to {@link Object}.
     */
    SCALAR(Object.class),

    /**
     * A collection of values. Maps to {@link Collection}.
     */
    COLLECTION(Collection.class);

    private static final Map<String, ReturnType> ALIASES = new HashMap<>();

    /**
     * Safely converts a user input string to a {@link ReturnType} by accessing {@link #ALIASES}.
     *
     * @param input user input string
     * @return return type
     */
    @JsonCreator
    public static ReturnType parseReturnType(String input) {
        return Types.parse(ReturnType.class, input, ALIASES);
    }

    private final Class<?> typeClass;

    ReturnType(Class<?> typeClass) {
        this.typeClass = typeClass;
    }

    @Override
    public Class<?> getTypeClass() {
        return typeClass;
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

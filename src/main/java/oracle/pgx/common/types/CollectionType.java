package oracle.pgx.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection types.
 */
public enum CollectionType implements Type {
    /**
     * A list. Maps to {@link List}.
     */
    LIST(List.class),

    /**
     * A set. Maps to {@link Set}.
     */
    SET(Set.class);

    private static final Map<String, CollectionType> ALIASES = new HashMap<>();

    /**
     * Safely converts a user input string to a {@link CollectionType} by accessing {@link #ALIASES}.
     *
     * @param input user input string
     * @return collection type
     */
    @JsonCreator
    public static CollectionType parseCollectionType(String input) {
        return Types.parse(CollectionType.class, input, ALIASES);
    }

    private final Class<?> typeClass;

    CollectionType(Class<?> typeClass) {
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

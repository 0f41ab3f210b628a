package oracle.pgx.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.IllegalEnumConstantException;

/**
 * Entity types.
 */
public enum EntityType implements Type {
    /**
     * A vertex. Maps to {@link Node}.
     * <p>
     * The String alias NODE maps to VERTEX.
     */
    VERTEX(Node.class),

    /**
     * An edge. Maps to {@link Edge}.
     */
    EDGE(Edge.class),

    /**
     * A row. Maps to {@link Row}.
     */
    ROW(Row.class);

    private static final Map<String, EntityType> ALIASES = new HashMap<>();

    static {
        // Lets "NODE" resolve to VERTEX; the lookup itself is done by Types.parse.
        ALIASES.put("NODE", EntityType.VERTEX);
    }

    /**
     * Safely converts a user input string to an {@link EntityType} by accessing {@link #ALIASES}.
     *
     * @param input user input string
     * @return entity type
     */
    @JsonCreator
    public static EntityType parseEntityType(String input) {
        return Types.parse(EntityType.class, input, ALIASES);
    }

    private final Class<?> typeClass;

    EntityType(Class<?> typeClass) {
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

    public PropertyType toPropertyType() {
        switch (this) {
        case VERTEX:
            return PropertyType.VERTEX;
        case EDGE:
            return PropertyType.EDGE;
        // ROW has no PropertyType counterpart and lands here.
        default:
            throw new IllegalEnumConstantException(this);
        }
    }
}

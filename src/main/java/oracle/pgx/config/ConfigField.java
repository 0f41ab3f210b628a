package oracle.pgx.config;

import java.util.List;

/**
 * Functions to extract meta information about each {@link AbstractConfig} field.
 *
 */
public interface ConfigField {

    /**
     * Returns whether this field is a required or not.
     *
     * @return {@code true} if the field is required, {@code false} if it is optional
     */
    boolean isRequired();

    /**
     * Returns whether this field can contain an array of values or not.
     *
     * @return {@code true} if the field can be an array, {@code false} otherwise
     */
    boolean isArray();

    /**
     * Returns whether the value of this field is a path (file or directory name) or not.
     *
     * @return {@code true} if the field represents a path, {@code false} otherwise
     */
    boolean isPath();

    /**
     * Returns the default value to be used for this field.
     *
     * @return the default value to be used for this field, might be null if no default value is defined
     */
    Object getDefaultVal();

    /**
     * Returns whether this field represents a primitive type (boolean, string, character, number or object) or not.
     *
     * @return {@code true} if the field represents a primitive type, {@code false} otherwise
     */
    default boolean isPrimitive() {
        // Compares exact classes: primitive classes such as int.class and enum types return false,
        // while Object.class counts as primitive.
        return getType() == Boolean.class
                || getType() == Double.class
                || getType() == Integer.class
                || getType() == Long.class
                || getType() == String.class
                || getType() == Character.class
                || getType() == Object.class;
    }

    /**
     * Returns whether this field represents an enum type or not.
     *
     * @return {@code true} if the field represents an enum type, {@code false} otherwise
     */
    default boolean isEnum() {
        // Uses Class.isEnum on the declared type, so a field whose type is TaskPriority reports
        // true here and false from isPrimitive.
        return getType().isEnum();
    }

    /**
     * Returns the JSON key for this field.
     *
     * @return the JSON key for this field
     */
    String toKey();

    /**
     * Returns the (possibly empty) list of field name aliases for the field.
     * An alias is an alternative field name. This field will be used when parsing the configuration.
     *
     * @return the field name aliases or an empty list if no alias is defined
     */
    List<String> getKeyAliases();

    /**
     * Returns the (possibly empty) list of field name aliases in which the property value is a single item
     * that needs to be wrapped in a list. The aliases of such properties should be added to this list.
     *
     * @return a possibly empty list of alias
     */
    List<String> getSingletonListKeyAliases();
    
    /**
     * Returns whether the field is sensitive (for example, whether it contains 
     * a password or other sensitive data).
     *
     * @return whether the value of this field is sensitive or not
     */
    boolean isSensitive();

    /**
     * Returns the type of the field.
     *
     * @return the type of the field
     */
    Class<?> getType();
}

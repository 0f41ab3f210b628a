/*
 * Checks graph property configurations and vector options. Each check throws
 * IllegalArgumentException with an ErrorMessages text at the first rule broken. validateProperties
 * makes one pass over the list, and for each property it checks the name, its uniqueness, vector
 * support and element type, whether VERTEX or EDGE types are allowed, and the column. It calls
 * validateVectorPropertyType and validatePropertyColumn for the last steps, and its boolean flags
 * say which features the caller's format allows. validateVectorComponentDelimiter is a separate
 * check for formats that need a separator.
 */
package oracle.pgx.config.internal;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.config.FileGraphConfig;
import oracle.pgx.config.Format;
import oracle.pgx.config.GraphPropertyConfig;

public final class ConfigUtils {
    private ConfigUtils() {
    }

    public static void validateProperties(List<GraphPropertyConfig> propertyConfigs, boolean supportsVectorProperties, boolean supportsPropertyColumn,
                                          boolean supportsGraphProperties, Format format) {
        // Holds the names seen so far in this pass. HashSet matching is exact, so "age" and "Age"
        // both pass, while a second "age" fails whatever its type.
        Set<String> alreadyDefinedProperties = new HashSet<>();
        for (GraphPropertyConfig propertyConfig : propertyConfigs) {
            String propName = propertyConfig.getName();
            NameValidator.validate(propName);
            if (alreadyDefinedProperties.contains(propName)) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_ALREADY_DEFINED_IN_CONFIG", propName));
            } else {
                alreadyDefinedProperties.add(propName);
            }
            PropertyType type = propertyConfig.getType();
            // A dimension above zero marks a vector property; zero or a negative value skips both
            // vector checks.
            if (propertyConfig.getDimension() > 0) {
                if (!supportsVectorProperties) {
                    throw new IllegalArgumentException(ErrorMessages.getMessage("VECTOR_PROPERTIES_NOT_SUPPORTED", format));
                }
                validateVectorPropertyType(type, propertyConfig.getDimension());
            }
            if (!supportsGraphProperties && (type == PropertyType.VERTEX || type == PropertyType.EDGE)) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("ENTITY_PROPERTIES_NOT_SUPPORTED_IN_TABLES", type));
            }
            // A null column means none was given and skips the column checks. Any non-null value
            // is rejected unless supportsPropertyColumn is true.
            if (propertyConfig.getColumn() != null) {
                if (!supportsPropertyColumn) {
                    throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_COLUMN_NOT_SUPPORTED", format));
                }
                validatePropertyColumn(propertyConfig.getColumn());
            }
        }
    }

    public static void validateVectorComponentDelimiter(boolean formatRequiresSeparator, String separator, Character vectorComponentDelimiter) {
        if (formatRequiresSeparator) {
            if (vectorComponentDelimiter == null) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED", FileGraphConfig.Field.VECTOR_COMPONENT_DELIMITER.toKey()));
            }
            // With separator "," a delimiter of ';' passes and ',' fails. separator must be
            // non-null whenever formatRequiresSeparator is true.
            if (separator.indexOf(vectorComponentDelimiter) >= 0) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_VECTOR_COMPONENT_DELIMITER", vectorComponentDelimiter, separator));
            }
        }
    }

    public static void validateVectorPropertyType(PropertyType type, int dimension) {
        if (dimension > 0) {
            // Only the four numeric types are accepted as vector elements. A dimension of zero or
            // below returns without looking at the type.
            switch (type) {
                case INTEGER:
                case LONG:
                case FLOAT:
                case DOUBLE:
                    break; // no exception thrown
                default:
                    throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_VECTOR_TYPE", type.toString()));
            }
        }
    }

    public static void validatePropertyColumn(Object column) {
        // Accepts only String or Integer values. column must be non-null here, since getClass is
        // called to report the wrong type.
        if (!(column instanceof String) && !(column instanceof Integer)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_PROPERTY_COLUMN_TYPE", column.getClass().getName()));
        }
    }
}

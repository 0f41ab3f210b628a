/*
 * Lists the value kinds an RDF load can map a predicate to, and converts between them and
 * PropertyType. Some constants are synonyms that map to the same property type, and two of them
 * have no property type at all.
 */
package oracle.pgx.config;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

public enum RdfAction {
  BOOL,
  INTEGER,
  INT,
  LONG,
  FLOAT,
  DOUBLE,
  VERTEX,
  EDGE,
  STRING,
  TIME,
  DATE,
  RO_STRING_SET,
  VERTEX_LABEL,
  IGNORE;

  /**
   * Lower-cases the constant name, e.g. RO_STRING_SET gives "ro_string_set".
   */
  public String toKey() {
    return name().toLowerCase();
  }

  public PropertyType getPropertyType() {
    // INT and INTEGER both give INTEGER, and TIME and DATE both give DATE. VERTEX_LABEL and IGNORE
    // reach the default branch and throw IllegalStateException.
    switch (this) {
      case BOOL:
        return PropertyType.BOOLEAN;
      case INTEGER:
      case INT:
        return PropertyType.INTEGER;
      case LONG:
        return PropertyType.LONG;
      case FLOAT:
        return PropertyType.FLOAT;
      case DOUBLE:
        return PropertyType.DOUBLE;
      case VERTEX:
        return PropertyType.VERTEX;
      case EDGE:
        return PropertyType.EDGE;
      case STRING:
        return PropertyType.STRING;
      case TIME:
      case DATE:
        return PropertyType.DATE;
      case RO_STRING_SET:
        return PropertyType.RO_STRING_SET;
      default:
        throw new IllegalStateException("Converting to property type is not supported");
    }
  }

  public static RdfAction fromPropertyType(PropertyType propertyType) {
    // Picks one action per type, so INTEGER maps back to INTEGER rather than INT, and DATE to DATE
    // rather than TIME. Any type without a case here, EDGE among them, throws
    // UnsupportedOperationException.
    switch (propertyType) {
      case INTEGER:
        return RdfAction.INTEGER;
      case LONG:
        return RdfAction.LONG;
      case FLOAT:
        return RdfAction.FLOAT;
      case DOUBLE:
        return RdfAction.DOUBLE;
      case BOOLEAN:
        return RdfAction.BOOL;
      case VERTEX:
        return RdfAction.VERTEX;
      case STRING:
        return RdfAction.STRING;
      case DATE:
        return RdfAction.DATE;
      case RO_STRING_SET:
        return RdfAction.RO_STRING_SET;
      default:
        throw new UnsupportedOperationException(
            ErrorMessages.getMessage("UNSUPPORTED_PROPERTY_TYPE", propertyType.toKey()));
    }
  }
}

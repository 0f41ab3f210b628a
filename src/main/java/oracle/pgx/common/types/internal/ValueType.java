package oracle.pgx.common.types.internal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.types.Edge;
import oracle.pgx.common.types.Node;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.types.Type;
import oracle.pgx.common.types.Types;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.TemporalTypeUtils;

/**
 * Internal variant of {@link PropertyType}
 */
public enum ValueType implements Type {
  /**
   * A list. Maps to {@link List}.
   */
  LIST(List.class, new ArrayList<>()),

  /**
   * A 32-bit integer. Maps to {@link Integer} or int.
   *
   * Also accepts the String alias INT.
   */
  INTEGER(Integer.class, 0),

  /**
   * A 64-bit integer. Maps to {@link Long} or long.
   */
  LONG(Long.class, 0L),

  /**
   * A single precision float. Maps to {@link Float} or float.
   */
  FLOAT(Float.class, 0f),

  /**
   * A double precision float. Maps to {@link Double} or double.
   */
  DOUBLE(Double.class, 0.d),

  /**
   * A boolean. Maps to {@link Boolean} or boolean.
   */
  BOOLEAN(Boolean.class, false),

  /**
   * A vertex. Maps to {@link Node}.
   * <p>
   * The String alias NODE maps to VERTEX.
   */
  VERTEX(Node.class, -1),

  /**
   * An edge. Maps to {@link Edge}.
   */
  EDGE(Edge.class, -1L),

  /**
   * A string. Maps to String.
   */
  STRING(String.class, PropertyType.DEFAULT_LABEL),

  /**
   * A date. Maps to {@link Date}.
   */
  DATE(Date.class, new Date(0)),

  /**
   * A date. Maps to {@link java.time.LocalDate}.
   */
  LOCAL_DATE(LocalDate.class, LocalDate.ofEpochDay(0)),

  /**
   * A time. Maps to {@link java.time.LocalTime}.
   */
  TIME(LocalTime.class, LocalTime.ofNanoOfDay(0)),

  /**
   * A time stamp. Maps to {@link java.time.LocalDateTime}.
   */
  TIMESTAMP(LocalDateTime.class, TemporalTypeUtils.parseTimestamp(0L)),

  /**
   * A time with timezone. Maps to {@link java.time.OffsetTime}.
   */
  TIME_WITH_TIMEZONE(OffsetTime.class, TemporalTypeUtils.parseTimeWithTimezone(0, 0)),

  /**
   * A time stamp with timezone. Maps to {@link java.time.OffsetDateTime}.
   */
  TIMESTAMP_WITH_TIMEZONE(OffsetDateTime.class, TemporalTypeUtils.parseTimestampWithTimezone(0L, 0)),

  /**
   * A read-only Set of Strings. Maps to Set&lt;String&gt;.
   */
  RO_STRING_SET(Set.class, Collections.emptySet()),

  /**
   * A read-only set of longs.
   */
  LONG_SET(Object.class, Collections.emptySet()),

  /**
   * A sparse vector.
   */
  SPARSE(Object.class, null),

  /**
   * A two dimensional point. Maps to {@link Point2D}
   */
  POINT2D(Point2D.class, new Point2D(0, 0)),
  ;

  /**
   * Same class and default pairs as PropertyType, plus LIST. STRING's default is taken from
   * PropertyType.DEFAULT_LABEL, so changing that constant changes this default too.
   */
  private final Class<?> typeClass;
  private final Object defaultValue;

  ValueType(final Class<?> typeClass, final Object defaultValue) {
    this.typeClass = typeClass;
    this.defaultValue = defaultValue;
  }

  /**
   * Maps each constant to the PropertyType of the same name; null in gives null out.
   */
  public static PropertyType getPropertyType(ValueType valueType) {
    if (valueType == null) {
      return null;
    }

    switch (valueType) {
      case INTEGER:
        return PropertyType.INTEGER;
      case LONG:
        return PropertyType.LONG;
      case FLOAT:
        return PropertyType.FLOAT;
      case DOUBLE:
        return PropertyType.DOUBLE;
      case BOOLEAN:
        return PropertyType.BOOLEAN;
      case VERTEX:
        return PropertyType.VERTEX;
      case EDGE:
        return PropertyType.EDGE;
      case STRING:
        return PropertyType.STRING;
      case DATE:
        return PropertyType.DATE;
      case LOCAL_DATE:
        return PropertyType.LOCAL_DATE;
      case TIME:
        return PropertyType.TIME;
      case TIMESTAMP:
        return PropertyType.TIMESTAMP;
      case TIME_WITH_TIMEZONE:
        return PropertyType.TIME_WITH_TIMEZONE;
      case TIMESTAMP_WITH_TIMEZONE:
        return PropertyType.TIMESTAMP_WITH_TIMEZONE;
      case RO_STRING_SET:
        return PropertyType.RO_STRING_SET;
      case LONG_SET:
        return PropertyType.LONG_SET;
      case SPARSE:
        return PropertyType.SPARSE;
      case POINT2D:
        return PropertyType.POINT2D;
      default:
        // Only LIST reaches this, since PropertyType has no list type.
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_TYPE", valueType));
    }
  }

  /**
   * Inverse of getPropertyType: for every PropertyType p, getPropertyType(fromPropertyType(p)) ==
   * p. A constant added to either enum needs a case in both switches.
   */
  public static ValueType fromPropertyType(PropertyType propertyType) {
    if (propertyType == null) {
      return null;
    }

    switch (propertyType) {
      case INTEGER:
        return ValueType.INTEGER;
      case LONG:
        return ValueType.LONG;
      case FLOAT:
        return ValueType.FLOAT;
      case DOUBLE:
        return ValueType.DOUBLE;
      case BOOLEAN:
        return ValueType.BOOLEAN;
      case VERTEX:
        return ValueType.VERTEX;
      case EDGE:
        return ValueType.EDGE;
      case STRING:
        return ValueType.STRING;
      case DATE:
        return ValueType.DATE;
      case LOCAL_DATE:
        return ValueType.LOCAL_DATE;
      case TIME:
        return ValueType.TIME;
      case TIMESTAMP:
        return ValueType.TIMESTAMP;
      case TIME_WITH_TIMEZONE:
        return ValueType.TIME_WITH_TIMEZONE;
      case TIMESTAMP_WITH_TIMEZONE:
        return ValueType.TIMESTAMP_WITH_TIMEZONE;
      case RO_STRING_SET:
        return ValueType.RO_STRING_SET;
      case LONG_SET:
        return ValueType.LONG_SET;
      case SPARSE:
        return ValueType.SPARSE;
      case POINT2D:
        return ValueType.POINT2D;
      // Every current PropertyType constant has a case, so this is reached only if one is added
      // without a matching case here.
      default:
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_TYPE", propertyType));
    }
  }

  @Override
  public Class<?> getTypeClass() {
    return typeClass;
  }

  /**
   * The same instance is returned on every call; the LIST default is one shared ArrayList, so
   * adding to it changes the default for all callers.
   */
  public Object getDefaultValue() {
    return defaultValue;
  }

  @Override
  @JsonValue
  public String toKey() {
    // The lower-cased name is the JSON form, matching PropertyType keys for shared names, e.g.
    // "time_with_timezone".
    return name().toLowerCase();
  }

  @Override
  public String toString() {
    return toKey();
  }

  public boolean isNumericType() {
    switch (this) {
      case INTEGER:
      case LONG:
      case FLOAT:
      case DOUBLE:
        return true;
      default:
        return false;
    }
  }

  /**
   * DATE is not counted as temporal here either, matching PropertyType.
   */
  public boolean isTemporalType() {
    switch (this) {
      case LOCAL_DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
        return true;
      default:
        return false;
    }
  }

  /**
   * Enum constants initialize before this field, and the static block fills the map before any
   * outside call to parsePropertyType.
   */
  private static final Map<String, ValueType> ALIASES = new HashMap<>();

  static {
    ALIASES.put("INT", ValueType.INTEGER);
    ALIASES.put("NODE", ValueType.VERTEX);
    ALIASES.put("TIME WITH TIMEZONE", ValueType.TIME_WITH_TIMEZONE);
    ALIASES.put("TIMESTAMP WITH TIMEZONE", ValueType.TIMESTAMP_WITH_TIMEZONE);
  }

  /**
   * Safely converts a user input string to a {@link ValueType} by accessing {@link #ALIASES}.
   *
   * @param input user input
   * @return value type
   */
  @JsonCreator
  public static ValueType parsePropertyType(String input) {
    // Named like PropertyType's parser but returns a ValueType; as the @JsonCreator it handles
    // every JSON string read into this enum.
    return Types.parse(ValueType.class, input, ALIASES);
  }
}

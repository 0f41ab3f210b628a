/*
 * Describes one graph property from a config: its name, format, type, dimension, column and a raw
 * default value. validate() turns the raw default into a typed value kept in parsedDefault, either
 * by parsing the configured value against the property type in parseDefault or, when none is
 * given, by taking a per-type fallback from getDefaultDefault. getParsedDefaultValue exposes that
 * result, so it is only meaningful after validate has run. equals and hashCode both use name,
 * format, type, dimension and column, and ignore the default.
 */
package oracle.pgx.config;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.GmParseException;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.TemporalTypeUtils;

public abstract class AbstractGraphPropertyConfig extends AbstractConfig implements Serializable {

  /**
   * Typed default computed by validate; stays null until validate has been called.
   */
  private Object parsedDefault;

  public abstract Object getName();

  public abstract List<String> getFormat();

  abstract Object getDefault();

  public abstract PropertyType getType();

  abstract Integer getDimension();

  public abstract Object getColumn();

  public Object getParsedDefaultValue() {
    return parsedDefault;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void validate() {
    // An absent default takes the type's fallback; a given one is converted, and a mismatch
    // surfaces as IllegalArgumentException from validate.
    if (getDefault() == null) {
      parsedDefault = getDefaultDefault(getType());
    } else {
      parsedDefault = parseDefault(getType(), getDefault());
    }
  }

  /**
   * Every case first returns the value unchanged when its class is exactly the target class
   * (getClass comparison, so subclasses are converted rather than passed through); otherwise it
   * converts from the value's string form or from a LinkedHashMap of named fields.
   */
  private static Object parseDefault(PropertyType type, Object defaultVal) {
    assert defaultVal != null;
    // The switch below works on the value returned by ConfigParser.replaceWildcards, not on the
    // caller's raw value.
    defaultVal = ConfigParser.replaceWildcards(type.getTypeClass(), defaultVal);
    try {
      switch (type) {
        case BOOLEAN:
          if (defaultVal.getClass() == Boolean.class) {
            return defaultVal;
          }
          return PropertyType.parseBoolean(defaultVal.toString());
        case STRING:
          if (defaultVal.getClass() == String.class) {
            return defaultVal;
          }
          return defaultVal.toString();
        // Set types ignore the configured default and always yield the empty set.
        case RO_STRING_SET:
        case LONG_SET:
          return Collections.EMPTY_SET;
        case DATE:
          if (defaultVal.getClass() == Date.class) {
            return defaultVal;
          }
          return PropertyType.parseDate(defaultVal);
        case LOCAL_DATE:
          if (defaultVal.getClass() == LocalDate.class) {
            return defaultVal;
          }
          // A LinkedHashMap default is read field by field: its LOCAL_DATE entry is parsed as an
          // int and handed to parseLocalDate.
          if (defaultVal.getClass() == LinkedHashMap.class) {
            return TemporalTypeUtils.parseLocalDate(getTemporalDefaultInt("LOCAL_DATE", (LinkedHashMap) defaultVal));
          }
          return TemporalTypeUtils.parseLocalDate(defaultVal.toString());
        case TIME:
          if (defaultVal.getClass() == LocalTime.class) {
            return defaultVal;
          }
          // The TIME entry is parsed as an int and interpreted by parseTimeFromMillis.
          if (defaultVal.getClass() == LinkedHashMap.class) {
            return TemporalTypeUtils.parseTimeFromMillis(getTemporalDefaultInt("TIME", (LinkedHashMap) defaultVal));
          }
          return TemporalTypeUtils.parseTime(defaultVal.toString());
        case TIMESTAMP:
          if (defaultVal.getClass() == LocalDateTime.class) {
            return defaultVal;
          }
          // Timestamps need a long, so the TIMESTAMP entry is parsed with Long.parseLong.
          if (defaultVal.getClass() == LinkedHashMap.class) {
            return TemporalTypeUtils.parseTimestamp(getTemporalDefaultLong("TIMESTAMP", (LinkedHashMap) defaultVal));
          }
          return TemporalTypeUtils.parseTimestamp(defaultVal.toString());
        case TIME_WITH_TIMEZONE:
          if (defaultVal.getClass() == OffsetTime.class) {
            return defaultVal;
          }
          // Needs two entries, the time part and the timezone part, both parsed as ints.
          if (defaultVal.getClass() == LinkedHashMap.class) {
            return TemporalTypeUtils.parseTimeWithTimezone(getTemporalDefaultInt("TIME_PART_OF_TIME_WITH_TZ", (LinkedHashMap) defaultVal),
                getTemporalDefaultInt("TZ_PART_OF_TIME_WITH_TZ", (LinkedHashMap) defaultVal));
          }
          return TemporalTypeUtils.parseTimeWithTimezone(defaultVal.toString());
        case TIMESTAMP_WITH_TIMEZONE:
          if (defaultVal.getClass() == OffsetDateTime.class) {
            return defaultVal;
          }
          // The timestamp part is parsed as a long and the timezone part as an int.
          if (defaultVal.getClass() == LinkedHashMap.class) {
            return TemporalTypeUtils.parseTimestampWithTimezone(getTemporalDefaultLong("TIMESTAMP_PART_OF_TS_WITH_TZ", (LinkedHashMap) defaultVal),
                getTemporalDefaultInt("TZ_PART_OF_TS_WITH_TZ", (LinkedHashMap) defaultVal));
          }
          return TemporalTypeUtils.parseTimestampWithTimezone(defaultVal.toString());
        case POINT2D:
          if (defaultVal.getClass() == Point2D.class) {
            return defaultVal;
          }
          // Expects longitude then latitude split by a single space: "8.5 47.3" gives Point2D(8.5,
          // 47.3), while "8.5  47.3" with two spaces splits into three parts and is rejected.
          String location = defaultVal.toString();
          String[] point = location.split(" ");
          if (point.length != 2) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_FORMAT", location));
          }
          double lng;
          try {
            // A bad coordinate is rethrown with the offending part quoted; this
            // IllegalArgumentException is not a NumberFormatException, so the outer catch lets it
            // pass unchanged.
            lng = Double.parseDouble(point[0]);
          } catch (NumberFormatException e) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_VALUE_TYPE", "\"" + point[0] + "\""), e);
          }
          double lat;
          try {
            lat = Double.parseDouble(point[1]);
          } catch (NumberFormatException e) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_VALUE_TYPE", "\"" + point[1] + "\""), e);
          }
          return new Point2D(lng, lat);
        case DOUBLE:
          if (defaultVal.getClass() == Double.class) {
            return defaultVal;
          }
          return Double.parseDouble(defaultVal.toString());
        case FLOAT:
          if (defaultVal.getClass() == Float.class) {
            return defaultVal;
          }
          return Float.parseFloat(defaultVal.toString());
        // VERTEX defaults are returned without any conversion.
        case VERTEX:
          return defaultVal;
        case INTEGER:
          if (defaultVal.getClass() == Integer.class) {
            return defaultVal;
          }
          return Integer.parseInt(defaultVal.toString());
        // EDGE shares the LONG branch, so an edge default becomes a Long.
        case EDGE:
        case LONG:
          if (defaultVal.getClass() == Long.class) {
            return defaultVal;
          }
          return Long.parseLong(defaultVal.toString());
        default:
          throw new UnsupportedOperationException("unknown type " + type);
      }
    } catch (NumberFormatException | GmParseException e) {
      // Only NumberFormatException and GmParseException are rewrapped here; other exceptions,
      // including the POINT2D errors above, propagate as thrown.
      throw new IllegalArgumentException("invalid default value " + defaultVal + ". Doesn't match type " + type);
    }
  }

  /**
   * A field missing from the map makes get return null and toString throw NullPointerException,
   * which the catch in parseDefault does not convert.
   */
  private static int getTemporalDefaultInt(String fieldName, LinkedHashMap defaultMap) {
    return Integer.parseInt(defaultMap.get(fieldName).toString());
  }

  private static long getTemporalDefaultLong(String fieldName, LinkedHashMap defaultMap) {
    return Long.parseLong(defaultMap.get(fieldName).toString());
  }

  /**
   * Returns appropriate default values for various types.
   *
   * @param type The type a default value is needed for.
   * @return A default value for this type.
   */
  private static Object getDefaultDefault(PropertyType type) {
    // Most types defer to PropertyType.getDefaultValue; VERTEX falls back to Integer 0 and EDGE to
    // Long 0L.
    switch (type) {
      case BOOLEAN:
      case STRING:
      case RO_STRING_SET:
      case LONG_SET:
      case DATE:
      case LOCAL_DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
      case POINT2D:
      case DOUBLE:
      case FLOAT:
      case INTEGER:
      case LONG:
        return type.getDefaultValue();
      case VERTEX:
        return 0;
      case EDGE:
        return 0L;
      default:
        throw new UnsupportedOperationException("unknown type " + type);
    }
  }

  @Override
  public int hashCode() {
    // The sum requires non-null name, format and dimension; only a null column is tolerated and
    // adds 0.
    int code = getName().hashCode();
    code += getFormat().hashCode();
    code += getType().hashCode();
    code += getDimension().hashCode();
    code += getColumn() == null ? 0 : getColumn().hashCode();
    return code;
  }

  @Override
  public boolean equals(Object obj) {
    // Instances of different subclasses can be equal when all five getters match.
    if (!(obj instanceof AbstractGraphPropertyConfig)) {
      return false;
    }
    AbstractGraphPropertyConfig other = (AbstractGraphPropertyConfig) obj;
    if (!Objects.equals(this.getName(), other.getName())) {
      return false;
    }
    if (!Objects.equals(this.getFormat(), other.getFormat())) {
      return false;
    }
    if (!Objects.equals(this.getType(), other.getType())) {
      return false;
    }
    if (!Objects.equals(this.getDimension(), other.getDimension())) {
      return false;
    }
    if (!Objects.equals(this.getColumn(), other.getColumn())) {
      return false;
    }
    return true;
  }
}

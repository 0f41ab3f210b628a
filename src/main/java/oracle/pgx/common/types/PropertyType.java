package oracle.pgx.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.temporal.Temporal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.GmParseException;
import oracle.pgx.common.util.SafeThreadLocal;
import oracle.pgx.common.util.TemporalTypeUtils;

/**
 * Each constant pairs the Java class of its values with a default value. VERTEX defaults to the
 * Integer -1 but EDGE to the Long -1L, and SPARSE defaults to null.
 */
public enum PropertyType implements Type {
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
    STRING(String.class, ""),

    /**
     * A date. Maps to {@link Date}.
     * 
     * @deprecated use {@link #TIMESTAMP} instead, {@link #DATE} will not be supported
     */
    @Deprecated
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
     * 
     * @deprecated not supported any more
     */
    @Deprecated
    RO_STRING_SET(Set.class, Collections.emptySet()),

    /**
     * A read-only set of longs.
     * 
     * @deprecated not supported any more
     */
    @Deprecated
    LONG_SET(Object.class, Collections.emptySet()),

    /**
     * A sparse vector.
     * 
     * @deprecated not supported any more
     */
    @Deprecated
    SPARSE(Object.class, null),

    /**
     * A two dimensional point. Maps to {@link Point2D}
     */
    POINT2D(Point2D.class, new Point2D(0, 0));
    ;

    public static final String DEFAULT_LABEL = "";
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The pattern
     * carries no zone, so parsing and formatting use the JVM default time zone.
     */
    public static final SafeThreadLocal<SimpleDateFormat> DEFAULT_DATE_FORMAT = new SafeThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * Returns the calling thread's formatter; handing it to another thread defeats the per-thread
     * copy.
     */
    @Deprecated
    public static SimpleDateFormat getDefaultDateFormat() {
        return DEFAULT_DATE_FORMAT.get();
    }

    private static final Map<String, PropertyType> ALIASES = new HashMap<>();

    static {
        ALIASES.put("INT", PropertyType.INTEGER);
        ALIASES.put("NODE", PropertyType.VERTEX);
        // Spaced spellings map to the underscore constants, e.g. "TIME WITH TIMEZONE" to
        // TIME_WITH_TIMEZONE.
        ALIASES.put("TIME WITH TIMEZONE", PropertyType.TIME_WITH_TIMEZONE);
        ALIASES.put("TIMESTAMP WITH TIMEZONE", PropertyType.TIMESTAMP_WITH_TIMEZONE);
    }

    public static PropertyType getTypeFor(Class<?> typeClass) {
        return Types.getByTypeClass(values(), typeClass);
    }

    /**
     * Safely converts a user input string to an {@link PropertyType} by accessing {@link #ALIASES}.
     *
     * @param input user input
     * @return property type
     */
    @JsonCreator
    public static PropertyType parsePropertyType(String input) {
        return Types.parse(PropertyType.class, input, ALIASES);
    }

    /**
     * @param obj The input to parse
     * @return {@link Date}
     * @throws GmParseException if the date string cannot be parsed by {@link #DEFAULT_DATE_FORMAT}
     * @deprecated use {@link #TIMESTAMP}, {@link #parseTemporal} or {@link TemporalTypeUtils} instead
     */
    @Deprecated
    public static Date parseDate(Object obj) throws GmParseException {
        if (obj == null) {
            return null;
        }

        // A Number is taken as epoch milliseconds, so 0 gives new Date(0); anything else goes
        // through toString and the default pattern.
        if (obj instanceof Number) {
            return new Date(((Number) obj).longValue());
        } else {
            try {
                return getDefaultDateFormat().parse(obj.toString());
            } catch (ParseException e) {
                throw new GmParseException(e);
            }
        }
    }

    /**
     * @param str  The input to parse
     * @param type The {@link PropertyType} to parse into
     * @return {@link Temporal}
     * @throws GmParseException if the date string cannot be parsed
     */
    public static Temporal parseTemporal(String str, PropertyType type) throws GmParseException {
        if (str == null) {
            return null;
        }

        switch (type) {
        case LOCAL_DATE:
            return TemporalTypeUtils.parseLocalDate(str);
        case TIME:
            return TemporalTypeUtils.parseTime(str);
        case TIMESTAMP:
            return TemporalTypeUtils.parseTimestamp(str);
        case TIME_WITH_TIMEZONE:
            return TemporalTypeUtils.parseTimeWithTimezone(str);
        case TIMESTAMP_WITH_TIMEZONE:
            return TemporalTypeUtils.parseTimestampWithTimezone(str);
        // DATE and every non-temporal type land here.
        default:
            throw new GmParseException("cannot parse " + str + " to type " + type.toString());
        }
    }

    /**
     * @param date The input to format
     * @return String
     * @deprecated use {@link TemporalTypeUtils} instead
     */
    @Deprecated
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }

        return getDefaultDateFormat().format(date);
    }

    /**
     * Accepts "true" and "false" in any case; any other input is parsed as an integer
     * and yields true only if it equals 1.
     */
    public static boolean parseBoolean(String str) {
        // Null yields false rather than an exception, while text such as "yes" makes
        // Integer.parseInt throw NumberFormatException. "2" and "0" both give false.
        if (str == null) {
            return false;
        } else {
            // if matches true return true
            String lcStr = str.toLowerCase();
            if (lcStr.equals("true")) {
                return true;
            }

            // if matches false return false
            if (lcStr.equals("false")) {
                return false;
            }

            // return 1==toInt
            return Integer.parseInt(lcStr) == 1;
        }
    }

    private final Class<?> typeClass;

    private final Object defaultValue;

    PropertyType(Class<?> typeClass, Object defaultValue) {
        this.typeClass = typeClass;
        this.defaultValue = defaultValue;
    }

    @Override
    public Class<?> getTypeClass() {
        return typeClass;
    }

    /**
     * Returns the one instance stored in the constant, so mutating a mutable default such as the
     * DATE value changes it for every later caller.
     */
    public Object getDefaultValue() {
        return defaultValue;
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

    /**
     * BOOLEAN is not counted as numeric, even though parseBoolean accepts integers.
     */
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
     * Only java.time types count; the legacy DATE type does not.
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

    public boolean isNodeOrEdge() {
        return this == VERTEX || this == EDGE;
    }

    /**
     * Null gives null. LONG uses Long.decode, so "0x10" gives 16 there, while INTEGER rejects it.
     */
    public Object parse(String str) throws GmParseException {
        if (str == null) {
            return null;
        }

        switch (this) {
        case LOCAL_DATE:
            return TemporalTypeUtils.parseLocalDate(str);
        case TIME:
            return TemporalTypeUtils.parseTime(str);
        case TIMESTAMP:
            return TemporalTypeUtils.parseTimestamp(str);
        case TIME_WITH_TIMEZONE:
            return TemporalTypeUtils.parseTimeWithTimezone(str);
        case TIMESTAMP_WITH_TIMEZONE:
            return TemporalTypeUtils.parseTimestampWithTimezone(str);
        case INTEGER:
            return Integer.valueOf(str);
        case LONG:
            return Long.decode(str);
        case FLOAT:
            return Float.parseFloat(str);
        case DOUBLE:
            return Double.parseDouble(str);
        case BOOLEAN:
            return parseBoolean(str);
        case STRING:
            return str;
        case DATE:
            return parseDate(str);
        }

        // The switch has no default; VERTEX, EDGE, the set types, SPARSE and POINT2D fall through
        // to this exception.
        throw new GmParseException("cannot parse " + str + " to type " + name());
    }

    /**
     * @return entity type matching this property type if one exists, else empty.
     */
    public Optional<EntityType> toEntityType() {
        // Inverse of EntityType.toPropertyType for VERTEX and EDGE; every other type gives empty.
        switch (this) {
        case VERTEX:
            return Optional.of(EntityType.VERTEX);
        case EDGE:
            return Optional.of(EntityType.EDGE);
        default:
            return Optional.empty();
        }
    }
}

package oracle.pgx.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalQuery;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import oracle.pgx.common.GmParseException;

/**
 * Parses and converts the java.time values of the temporal property types. Millisecond values are
 * read as UTC, so they hold the local date-time and not an instant. The static state touches no
 * type or config class, because PropertyType calls in here during its own class initialization.
 */
public final class TemporalTypeUtils {

    /**
     * Month and AM/PM names are parsed in this locale, whatever the JVM default is.
     */
    private static final Locale FIXED_LOCALE = Locale.ENGLISH;

    private static final long NANOS_PER_MILLI = 1_000_000L;

    private static final int MILLIS_PER_DAY = 86_400_000;

    /*
     * Tried after ISO, in this order; the factory defaults of the graph configs, with uuuu for the
     * year so that they resolve strictly like ISO does: a day that does not exist fails.
     */
    private static final List<DateTimeFormatter> LOCAL_DATE_FORMATS = createStrictFormatterList(Arrays.asList(
        "uuuu-M[M]-d[d]", "M[M]/d[d]/uuuu", "d[d]-MMM-uuuu", "d[d]-M[M]-uuuu",
        "uuuu-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"));

    private static final List<DateTimeFormatter> TIME_FORMATS = createStrictFormatterList(Arrays.asList(
        "h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[uuuu-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"));

    private static final List<DateTimeFormatter> TIME_WITH_TIMEZONE_FORMATS = createStrictFormatterList(
        Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]", "[uuuu-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"));

    private static final List<DateTimeFormatter> TIMESTAMP_FORMATS = createStrictFormatterList(Arrays.asList(
        "uuuu-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "uuuu-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"));

    private TemporalTypeUtils() {
    }

    public static LocalDate parseLocalDate(String date) throws GmParseException {
        return parse(date, "LOCAL_DATE", LocalDate::from, DateTimeFormatter.ISO_LOCAL_DATE, LOCAL_DATE_FORMATS);
    }

    /**
     * @param epochDay days since 1970-01-01
     */
    public static LocalDate parseLocalDate(long epochDay) {
        return LocalDate.ofEpochDay(epochDay);
    }

    public static LocalTime parseTime(String time) throws GmParseException {
        return parse(time, "TIME", LocalTime::from, DateTimeFormatter.ISO_LOCAL_TIME, TIME_FORMATS);
    }

    /**
     * @param msOfDay milliseconds since midnight, from 0 to 86 399 999
     */
    public static LocalTime parseTimeFromMillis(int msOfDay) {
        if (msOfDay < 0 || msOfDay >= MILLIS_PER_DAY) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("TIME_VALUE_OUT_OF_RANGE", msOfDay));
        }
        return LocalTime.ofNanoOfDay(msOfDay * NANOS_PER_MILLI);
    }

    public static LocalDateTime parseTimestamp(String timestamp) throws GmParseException {
        return parse(timestamp, "TIMESTAMP", LocalDateTime::from, DateTimeFormatter.ISO_LOCAL_DATE_TIME,
            TIMESTAMP_FORMATS);
    }

    /**
     * Inverse of {@link #getMillisFromTimestamp(LocalDateTime)}: the millis are read as UTC, so 0
     * gives 1970-01-01T00:00.
     */
    public static LocalDateTime parseTimestamp(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC);
    }

    public static long getMillisFromTimestamp(LocalDateTime value) {
        return value.toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /**
     * Text without an offset is rejected.
     */
    public static OffsetTime parseTimeWithTimezone(String time) throws GmParseException {
        return parse(time, "TIME_WITH_TIMEZONE", OffsetTime::from, DateTimeFormatter.ISO_OFFSET_TIME,
            TIME_WITH_TIMEZONE_FORMATS);
    }

    /**
     * @param msOfDay       milliseconds since midnight
     * @param offsetSeconds offset in seconds, e.g. +05:30 gives 19800
     */
    public static OffsetTime parseTimeWithTimezone(int msOfDay, int offsetSeconds) {
        return OffsetTime.of(parseTimeFromMillis(msOfDay), ZoneOffset.ofTotalSeconds(offsetSeconds));
    }

    /**
     * Text without an offset is rejected.
     */
    public static OffsetDateTime parseTimestampWithTimezone(String timestamp) throws GmParseException {
        return parse(timestamp, "TIMESTAMP_WITH_TIMEZONE", OffsetDateTime::from, DateTimeFormatter.ISO_OFFSET_DATE_TIME,
            TIMESTAMP_FORMATS);
    }

    /**
     * @param localMillis   the local date-time as millis read as UTC, not the instant
     * @param offsetSeconds offset in seconds
     */
    public static OffsetDateTime parseTimestampWithTimezone(long localMillis, int offsetSeconds) {
        return OffsetDateTime.of(parseTimestamp(localMillis), ZoneOffset.ofTotalSeconds(offsetSeconds));
    }

    /**
     * Returns a new instance on every call, because DateFormat is not thread-safe.
     */
    public static DateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, FIXED_LOCALE);
    }

    /**
     * One formatter per pattern, in the same order, all in the fixed locale. Null gives an empty
     * list.
     */
    public static List<DateTimeFormatter> createDateTimeFormatterList(List<String> patterns) {
        List<DateTimeFormatter> formatters = new ArrayList<>();
        if (patterns == null) {
            return formatters;
        }
        for (String pattern : patterns) {
            formatters.add(DateTimeFormatter.ofPattern(pattern, FIXED_LOCALE));
        }
        return formatters;
    }

    private static List<DateTimeFormatter> createStrictFormatterList(List<String> patterns) {
        List<DateTimeFormatter> formatters = createDateTimeFormatterList(patterns);
        formatters.replaceAll(formatter -> formatter.withResolverStyle(ResolverStyle.STRICT));
        return formatters;
    }

    /**
     * Tries ISO first, then each fallback format; if none fits, the first failure becomes the cause.
     */
    private static <T> T parse(String text, String typeName, TemporalQuery<T> query, DateTimeFormatter iso,
        List<DateTimeFormatter> fallbacks) throws GmParseException {
        DateTimeParseException failure;
        try {
            return iso.parse(text, query);
        } catch (DateTimeParseException e) {
            failure = e;
        }
        for (DateTimeFormatter formatter : fallbacks) {
            try {
                return formatter.parse(text, query);
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        throw new GmParseException(ErrorMessages.getMessage("STRING_CANNOT_BE_PARSED_TO_TEMPORAL_TYPE", text, typeName),
            failure);
    }
}

package oracle.pgx.config;

import java.text.DateFormat;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.util.TemporalTypeUtils;

/**
 * Common interface for {@link GraphConfig} and {@link GraphTableConfig}.
 *
 */
public interface CommonLoadableConfig {
    /**
     * Returns the format.
     *
     * @see Format
     * @return the format
     */
    Format getFormat();

    /**
     * Returns the entity attributes that this config defines a configuration for.
     *
     * @return the entity attributes available
     */
    Map getAttributes();

    /**
     * Returns a {@code GraphErrorHandlingConfig} used to parse and create graph and solution file.
     *
     * @return the error handling configuration
     */
    GraphErrorHandlingConfig getErrorHandling();

    /**
     * Returns the name of the entity.
     *
     * @return the name of the entity
     */
    String getName();

    /**
     * Returns the date format used to create a {@link DateFormat}.
     *
     * @return the date format string
     */
    String getDateFormat();

    /**
     * Returns a list of DateTime format strings used to parse and create LocalDate objects.
     *
     * @return the date time format strings used to parse and create LocalDate objects
     */
    List<String> getLocalDateFormat();

    /**
     * Returns a list of DateTime format strings used to parse and create LocalTime objects.
     *
     * @return the date time format strings used to parse and create LocalTime objects
     */
    List<String> getTimeFormat();

    /**
     * Returns a list of DateTime format strings used to parse and create LocalDateTime objects.
     *
     * @return the date time format strings used to parse and create LocalDateTime objects
     */
    List<String> getTimestampFormat();

    /**
     * Returns a list of DateTime format strings used to parse and create OffsetTime objects.
     *
     * @return the date time format strings used to parse and create OffsetTime objects
     */
    List<String> getTimeWithTimezoneFormat();

    /**
     * Returns a list of DateTime format strings used to parse and create OffsetDateTime
     * objects.
     *
     * @return the date time format strings used to parse and create OffsetDateTime objects
     */
    List<String> getTimestampWithTimezoneFormat();

    /**
     * Returns the (optional) vector component delimiter.
     *
     * @return the vector component delimiter
     */
    Character getVectorComponentDelimiter();

    /**
     * DateFormat instances are not thread-safe; do not share the returned object across threads
     * without synchronization.
     */
    default DateFormat createDateFormat() {
        return TemporalTypeUtils.createDateFormat(getDateFormat());
    }

    /**
     * Turns the configured pattern list into DateTimeFormatter objects for LocalDate values.
     * DateTimeFormatter is immutable, so the result can be shared across threads.
     */
    default List<DateTimeFormatter> createLocalDateFormat() {
        return TemporalTypeUtils.createDateTimeFormatterList(getLocalDateFormat());
    }

    /**
     * Same conversion for the LocalTime patterns.
     */
    default List<DateTimeFormatter> createTimeFormat() {
        return TemporalTypeUtils.createDateTimeFormatterList(getTimeFormat());
    }

    /**
     * Same conversion for the LocalDateTime patterns.
     */
    default List<DateTimeFormatter> createTimestampFormat() {
        return TemporalTypeUtils.createDateTimeFormatterList(getTimestampFormat());
    }

    /**
     * Same conversion for the OffsetTime patterns.
     */
    default List<DateTimeFormatter> createTimeWithTimezoneFormat() {
        return TemporalTypeUtils.createDateTimeFormatterList(getTimeWithTimezoneFormat());
    }

    /**
     * Same conversion for the OffsetDateTime patterns.
     */
    default List<DateTimeFormatter> createTimestampWithTimezoneFormat() {
        return TemporalTypeUtils.createDateTimeFormatterList(getTimestampWithTimezoneFormat());
    }
}

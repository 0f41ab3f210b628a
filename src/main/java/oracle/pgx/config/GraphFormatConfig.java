package oracle.pgx.config;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Helpers to obtain the date, time and timestamp formats of loadable configs and property configs.
 */
public class GraphFormatConfig {
    /**
     * Gets the default format for a given type if it is a temporal type referenced by the {@code loadableConfig}.
     *
     * @param loadableConfig the configuration from which the default format should be obtained
     * @param type a PG-Schema type e.g {@link PropertyType#LOCAL_DATE}, {@link PropertyType#TIME}, ...
     * @return the format of the given {@code type} specified in {@code loadableConfig}
     */
    public static List<DateTimeFormatter> getDefaultFormats(final CommonLoadableConfig loadableConfig,
            final PropertyType type) {
        // Only the five temporal types have default formats. Any other type throws
        // IllegalArgumentException, and a null type throws NullPointerException.
        switch (type) {
            case LOCAL_DATE:
                return loadableConfig.createLocalDateFormat();
            case TIME:
                return loadableConfig.createTimeFormat();
            case TIMESTAMP:
                return loadableConfig.createTimestampFormat();
            case TIME_WITH_TIMEZONE:
                return loadableConfig.createTimeWithTimezoneFormat();
            case TIMESTAMP_WITH_TIMEZONE:
                return loadableConfig.createTimestampWithTimezoneFormat();
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("NOT_A_TEMPORAL_TYPE", type.toString()));
        }
    }

    /**
     * A temporal property column can have multiple formats (each format can match a different set of temporal strings).
     * Returns a list of all the formats of the {@link GraphPropertyConfig}.
     * @param graphPropertyConfig the configuration that contains the temporal column
     * @return a list containing all the formats.
     */
    public static List<DateTimeFormatter> getFormats(final GraphPropertyConfig graphPropertyConfig) {
        // Patterns are compiled in the order they are listed, and an invalid pattern throws
        // IllegalArgumentException. An empty format list gives an empty result.
        return graphPropertyConfig.getFormat().stream().map(DateTimeFormatter::ofPattern).collect(Collectors.toList());
    }

}

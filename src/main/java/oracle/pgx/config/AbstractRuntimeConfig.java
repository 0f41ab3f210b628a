package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.pgx.common.util.JsonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of the PGX runtime config.
 */
public abstract class AbstractRuntimeConfig extends AbstractConfig {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractRuntimeConfig.class);


    /**
     * Initializes the {@link RuntimeConfig}
     *
     * @return RuntimeConfig instance
     * @deprecated use {@link #getInstance()} instead.
     */
    @Deprecated
    public static RuntimeConfig init() {
        return getInstance();
    }

    /**
     * Initializes the {@link RuntimeConfig}
     *
     * @return RuntimeConfig instance
     * @deprecated use {@link #getInstance(Map)} instead.
     */
    @Deprecated
    public static RuntimeConfig init(Map<RuntimeConfig.Field, Object> values) {
        return getInstance(values);
    }

    /**
     * Initializes the {@link RuntimeConfig}
     *
     * @return RuntimeConfig instance
     * @deprecated use {@link #getInstance(InputStream)} instead.
     */
    @Deprecated
    public static RuntimeConfig init(InputStream is) throws IOException {
        return getInstance(is);
    }

    /**
     * Returns a {@link RuntimeConfig} instance.
     *
     * @return the instance of {@link RuntimeConfig}
     */
    public static RuntimeConfig getInstance() {
        // Only values found in the environment are set; all other fields get their defaults.
        LOG.info("initializing runtime with system properties (if any)");
        Map<RuntimeConfig.Field, Object> map = extractSystemProperties();
        return getInstance(map);
    }

    private static Map<RuntimeConfig.Field, Object> extractSystemProperties() {
        // Keys are upper-cased to match enum constant names, so a "scheduler" key maps to
        // SCHEDULER. An unmatched key throws IllegalArgumentException.
        return readConfigFromEnvironment(null, null, RuntimeConfig.getConfigFields())
                .entrySet()
                .stream()
                .collect(
                        Collectors.toMap(
                                e -> RuntimeConfig.Field.valueOf(e.getKey().toUpperCase()),
                                Map.Entry::getValue
                        )
                );
    }

    /**
     * Constructs a {@link RuntimeConfig} instance from the provided Map.
     *
     * @param values   The map containing all values.
     * @return the instance of {@link RuntimeConfig}
     * @throws IllegalArgumentException if the values are not consistent
     */
    public static RuntimeConfig getInstance(Map<RuntimeConfig.Field, Object> values) {
        // The values go through JSON so they receive the same parsing and validation as a stream.
        // Serialization failures are rethrown as IllegalArgumentException.
        try (InputStream is = JsonUtil.toJsonInputStream(values)) {
            return getInstance(is);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Parses JSON from the given InputStream and constructs a {@link RuntimeConfig} instance.
     *
     * @param is The InputStream containing the JSON data
     * @return the instance of {@link RuntimeConfig}
     * @throws IOException if the JSON could not be parsed from the input stream
     */
    public static RuntimeConfig getInstance(InputStream is) throws IOException {
        // Parsing is always strict here.
        return RuntimeConfig.parse(is, true, null);
    }

    /**
     * Returns whether the enterprise scheduler or the enterprise memory allocator is being used.
     *
     * @return whether the enterprise scheduler or the enterprise memory allocator is being used
     */
    public boolean areWeEnterprise() {
        // True if either the scheduler or the memory allocator is the enterprise variant.
        return getScheduler() == SchedulerStrategy.ENTERPRISE_SCHEDULER || getMemoryAllocator() == MemoryAllocationStrategy.ENTERPRISE_ALLOCATOR;
    }

    /**
     * Does nothing.
     */
    public static void reset() {
    }

    /**
     * Returns the config values defined for this RuntimeConfig.
     * Only the fields whose values differ from the default values will be returned.
     *
     * @return the config values defined for this RuntimeConfig
     */
    @JsonValue
    public abstract Map<RuntimeConfig.Field, Object> getValuesWithoutDefaults();

    /**
     * Returns the config values defined for this RuntimeConfig.
     * The returned values include values that are equal to the default values.
     *
     * @return the config values defined for this RuntimeConfig
     */
    public abstract Map<RuntimeConfig.Field, Object> getValues();

    /**
     * @return see {@link oracle.pgx.config.RuntimeConfig.Field#MEMORY_ALLOCATOR}
     */
    public abstract MemoryAllocationStrategy getMemoryAllocator();

    /**
     * @return see {@link oracle.pgx.config.RuntimeConfig.Field#SCHEDULER}
     */
    public abstract SchedulerStrategy getScheduler();
}

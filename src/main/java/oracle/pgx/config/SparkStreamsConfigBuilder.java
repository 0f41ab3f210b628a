package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.SparkStreamsConfig.Field;

/**
 * Builder for {@link SparkStreamsConfig}.
 */
public final class SparkStreamsConfigBuilder {
    /**
     * Holds only values set explicitly. Defaults are filled in by parsing at build time.
     */
    private final Map<Field, Object> values = new HashMap<>();

    /**
     * Builds a new Spark Streams config. The parent path will be set to the default.
     * @param builderSetup the setup of the builder
     * @return created Spark Streams config
     */
    public static SparkStreamsConfig buildSparkStreamsConfig(Consumer<SparkStreamsConfigBuilder> builderSetup) {
        SparkStreamsConfigBuilder builder = new SparkStreamsConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public SparkStreamsConfigBuilder() {
    }

    public SparkStreamsConfigBuilder(Map<Field, Object> values) {
        putAll(values);
    }

    /**
     * Copies only non-default values from the config, so the built result resolves defaults again.
     */
    public SparkStreamsConfigBuilder(SparkStreamsConfig config) {
        putAll(config);
    }

    /**
     * Copies the other builder's entries, so later puts on either builder stay separate.
     */
    public SparkStreamsConfigBuilder(SparkStreamsConfigBuilder builder) {
        putAll(builder.values);
    }

    /**
     * Sets multiple values to the builder.
     * @param values the values to set
     * @return this builder
     */
    public SparkStreamsConfigBuilder putAll(Map<Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Sets multiple values to the builder.
     * @param config the config from which to read the values
     * @return this builder
     */
    public SparkStreamsConfigBuilder putAll(SparkStreamsConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Clears all values that were set.
     * @return this builder
     */
    public SparkStreamsConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Builds the Spark Streams config using the given parent path.
     * @param parentPath the parent path of the config
     * @return new SparkStreamsConfig instance
     */
    public SparkStreamsConfig build(final String parentPath) {
        // Serializes the values to JSON and parses them with strict set to true. Built configs
        // therefore pass the same checks and defaulting as a config file.
        try {
            return SparkStreamsConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // IOError is unchecked, so build declares no exception.
            throw new IOError(e);
        }
    }

    /**
     * Builds the Spark Streams config using the default parent path.
     * @return new SparkStreamsConfig instance
     */
    public SparkStreamsConfig build() {
        // A null parent path selects the default.
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            // should never happen
            throw new IOError(e);
        }
    }

    public Map<Field, Object> getValues() {
        // Read-only view that still reflects later changes to this builder.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "SparkStreamsConfigBuilder" + values;
    }

    public SparkStreamsConfigBuilder setNetworkInterface(String networkInterface) {
        values.put(Field.NETWORK_INTERFACE, networkInterface);
        return this;
    }

    /**
     * The int is boxed to Integer, matching the field type the parser expects.
     */
    public SparkStreamsConfigBuilder setMinPortRange(int minPortRange) {
        values.put(Field.MIN_PORT_RANGE, minPortRange);
        return this;
    }

    public SparkStreamsConfigBuilder setMaxPortRange(int maxPortRange) {
        values.put(Field.MAX_PORT_RANGE, maxPortRange);
        return this;
    }

    public SparkStreamsConfigBuilder setMaxRowSizeInBytes(int maxRowSizeInBytes) {
        values.put(Field.MAX_ROW_SIZE_IN_BYTES, maxRowSizeInBytes);
        return this;
    }
}

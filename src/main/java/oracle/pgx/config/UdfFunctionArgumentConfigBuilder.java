package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Builds by turning the collected values into JSON and running the strict parser, so built configs
 * pass the same checks as parsed files.
 */
public final class UdfFunctionArgumentConfigBuilder {

    public static UdfFunctionArgumentConfig buildUdfFunctionArgumentConfig(Consumer<UdfFunctionArgumentConfigBuilder> builderSetup) {
        UdfFunctionArgumentConfigBuilder builder = new UdfFunctionArgumentConfigBuilder();
        // The consumer mutates this builder before build() runs, so anything it sets is included
        // in the validated result.
        builderSetup.accept(builder);
        return builder.build();
    }

    private final Map<UdfFunctionArgumentConfig.Field, Object> values;

    /**
     * Constructor corresponding to the underlying {@link UdfFunctionArgumentConfig} type.
     */
    public UdfFunctionArgumentConfigBuilder() {
        values = new HashMap<>();
    }

    /**
     * Constructor corresponding to the underlying {@link UdfFunctionArgumentConfig} type.
     *
     * @param values a map of values used to initialize a new {@link UdfFunctionArgumentConfigBuilder}
     */
    public UdfFunctionArgumentConfigBuilder(Map<UdfFunctionArgumentConfig.Field, Object> values) {
        this();
        putAll(values);
    }

    /**
     * Copy constructor corresponding to the underlying {@link UdfFunctionArgumentConfig} type.
     *
     * @param config an instance of {@link UdfFunctionArgumentConfig} used to initialize a new {@link UdfFunctionArgumentConfigBuilder}
     */
    public UdfFunctionArgumentConfigBuilder(UdfFunctionArgumentConfig config) {
        this();
        putAll(config);
    }

    /**
     * Copy constructor
     *
     * @param builder an instance of {@link UdfFunctionArgumentConfigBuilder} used to initialize a new {@link UdfFunctionArgumentConfigBuilder}
     */
    public UdfFunctionArgumentConfigBuilder(UdfFunctionArgumentConfigBuilder builder) {
        this();
        // Copies the other builder's entries into a new map. Later puts on either builder do not
        // affect the other, but the value objects are shared.
        putAll(builder.values);
    }

    /**
     * Generic method to update a value of the underlying configuration map.
     *
     * @param values a map of values used to update a corresponding {@link UdfFunctionArgumentConfig} instance
     * @return this same {@link UdfFunctionArgumentConfigBuilder} instance with the updated values
     */
    public UdfFunctionArgumentConfigBuilder putAll(Map<UdfFunctionArgumentConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Generic method to update a value of the underlying configuration map.
     *
     * @param config an instance of {@link UdfFunctionArgumentConfig} used to update a corresponding {@link UdfFunctionArgumentConfig} instance
     * @return this same {@link UdfFunctionArgumentConfigBuilder} instance with the updated values
     */
    public UdfFunctionArgumentConfigBuilder putAll(UdfFunctionArgumentConfig config) {
        // Only explicitly set values are copied, so fields that were defaulted in the config stay
        // unset here.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Clears all the values of the underlying {@link UdfFunctionArgumentConfig} map.
     *
     * @return this same {@link UdfFunctionArgumentConfigBuilder} instance with no values set in the underlying values field
     */
    public UdfFunctionArgumentConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Builds a new {@link UdfFunctionArgumentConfig} with the {@link UdfFunctionArgumentConfigBuilder} provided values.
     *
     * @param parentPath parent path
     * @return a new {@link UdfFunctionArgumentConfig} instance
     */
    public UdfFunctionArgumentConfig build(String parentPath) {
        try {
            // Strict parsing with the builder's own JSON. An IOException cannot come from bad user
            // input here, so it is rethrown as an IOError.
            return UdfFunctionArgumentConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Builds a new {@link UdfFunctionArgumentConfig} with the {@link UdfFunctionArgumentConfigBuilder} provided values.
     *
     * @return a new {@link UdfFunctionArgumentConfig} instance
     */
    public UdfFunctionArgumentConfig build() {
        // A null parent path is passed straight to the parser.
        return build(null);
    }

    /**
     * @return input stream which delivers json representation of the {@link UdfFunctionArgumentConfig}
     */
    public InputStream toInputStream() {
        try {
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<UdfFunctionArgumentConfig.Field, Object> getValues() {
        // Read-only view, but it is live and reflects later setter calls.
        return Collections.unmodifiableMap(this.values);
    }

    @Override
    public String toString() {
        return "UdfFunctionArgumentConfigBuilder" + this.values;
    }


    public UdfFunctionArgumentConfigBuilder setName(String name) {
        // Passing null stores a null entry rather than removing the key.
        values.put(UdfFunctionArgumentConfig.Field.NAME, name);
        return this;
    }

    public UdfFunctionArgumentConfigBuilder setType(PropertyType type) {
        values.put(UdfFunctionArgumentConfig.Field.TYPE, type);
        return this;
    }
}

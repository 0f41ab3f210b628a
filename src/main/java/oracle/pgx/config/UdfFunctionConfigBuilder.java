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
 * Builds through a JSON round trip into the strict parser, so typed setters and raw map puts are
 * validated the same way.
 */
public final class UdfFunctionConfigBuilder {

    public static UdfFunctionConfig buildUdfFunctionConfig(Consumer<UdfFunctionConfigBuilder> builderSetup) {
        UdfFunctionConfigBuilder builder = new UdfFunctionConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    private final Map<UdfFunctionConfig.Field, Object> values;

    /**
     * Constructor corresponding to the underlying {@link UdfFunctionConfig} type.
     */
    public UdfFunctionConfigBuilder() {
        values = new HashMap<>();
    }

    /**
     * Constructor corresponding to the underlying {@link UdfFunctionConfig} type.
     *
     * @param values a map of values used to initialize a new {@link UdfFunctionConfigBuilder}
     */
    public UdfFunctionConfigBuilder(Map<UdfFunctionConfig.Field, Object> values) {
        this();
        putAll(values);
    }

    /**
     * Copy constructor corresponding to the underlying {@link UdfFunctionConfig} type.
     *
     * @param config an instance of {@link UdfFunctionConfig} used to initialize a new {@link UdfFunctionConfigBuilder}
     */
    public UdfFunctionConfigBuilder(UdfFunctionConfig config) {
        this();
        putAll(config);
    }

    /**
     * Copy constructor
     *
     * @param builder an instance of {@link UdfFunctionConfigBuilder} used to initialize a new {@link UdfFunctionConfigBuilder}
     */
    public UdfFunctionConfigBuilder(UdfFunctionConfigBuilder builder) {
        this();
        putAll(builder.values);
    }

    /**
     * Generic method to update a value of the underlying configuration map.
     *
     * @param values a map of values used to update a corresponding {@link UdfFunctionConfig} instance
     * @return this same {@link UdfFunctionConfigBuilder} instance with the updated values
     */
    public UdfFunctionConfigBuilder putAll(Map<UdfFunctionConfig.Field, Object> values) {
        // Entries from the argument overwrite existing ones, and keys absent from it are kept.
        this.values.putAll(values);
        return this;
    }

    /**
     * Generic method to update a value of the underlying configuration map.
     *
     * @param config an instance of {@link UdfFunctionConfig} used to update a corresponding {@link UdfFunctionConfig} instance
     * @return this same {@link UdfFunctionConfigBuilder} instance with the updated values
     */
    public UdfFunctionConfigBuilder putAll(UdfFunctionConfig config) {
        // Only explicitly set values are copied, so defaulted fields remain unset in this builder.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Clears all the values of the underlying {@link UdfFunctionConfig} map.
     *
     * @return this same {@link UdfFunctionConfigBuilder} instance with no values set in the underlying values field
     */
    public UdfFunctionConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Builds a new {@link UdfFunctionConfig} with the {@link UdfFunctionConfigBuilder} provided values.
     *
     * @param parentPath parent path
     * @return a new {@link UdfFunctionConfig} instance
     */
    public UdfFunctionConfig build(String parentPath) {
        try {
            // Strict parse of in-memory JSON. An IOException here is wrapped in an IOError rather
            // than declared.
            return UdfFunctionConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Builds a new {@link UdfFunctionConfig} with the {@link UdfFunctionConfigBuilder} provided values.
     *
     * @return a new {@link UdfFunctionConfig} instance
     */
    public UdfFunctionConfig build() {
        return build(null);
    }

    /**
     * @return input stream which delivers json representation of the {@link UdfFunctionConfig}
     */
    public InputStream toInputStream() {
        try {
            // Map keys serialize through Field.toKey, so the JSON uses the same lowercase keys as
            // config files.
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<UdfFunctionConfig.Field, Object> getValues() {
        // Read-only but live view; it reflects later setter calls.
        return Collections.unmodifiableMap(this.values);
    }

    @Override
    public String toString() {
        return "UdfFunctionConfigBuilder" + this.values;
    }


    public UdfFunctionConfigBuilder setNamespace(String namespace) {
        // A null argument stores a null entry instead of clearing the key.
        values.put(UdfFunctionConfig.Field.NAMESPACE, namespace);
        return this;
    }

    public UdfFunctionConfigBuilder setFunctionName(String functionName) {
        values.put(UdfFunctionConfig.Field.FUNCTION_NAME, functionName);
        return this;
    }

    public UdfFunctionConfigBuilder setLanguage(UdfLanguage language) {
        values.put(UdfFunctionConfig.Field.LANGUAGE, language);
        return this;
    }

    public UdfFunctionConfigBuilder setSourceLocation(String sourceLocation) {
        values.put(UdfFunctionConfig.Field.SOURCE_LOCATION, sourceLocation);
        return this;
    }

    public UdfFunctionConfigBuilder setSourceCode(String sourceCode) {
        values.put(UdfFunctionConfig.Field.SOURCE_CODE, sourceCode);
        return this;
    }

    public UdfFunctionConfigBuilder setImplementationReference(String implementationReference) {
        values.put(UdfFunctionConfig.Field.IMPLEMENTATION_REFERENCE, implementationReference);
        return this;
    }

    public UdfFunctionConfigBuilder setSourceFunctionName(String sourceFunctionName) {
        values.put(UdfFunctionConfig.Field.SOURCE_FUNCTION_NAME, sourceFunctionName);
        return this;
    }

    public UdfFunctionConfigBuilder setReturnType(PropertyType returnType) {
        values.put(UdfFunctionConfig.Field.RETURN_TYPE, returnType);
        return this;
    }

    public UdfFunctionConfigBuilder setArguments(Object... arguments) {
        // Stores the varargs array itself, and it is serialized and re-parsed on build. Calling
        // with no arguments stores an empty array rather than leaving the default. Elements must
        // serialize into argument objects, as UdfFunctionArgumentConfig does through its
        // @JsonValue map.
        values.put(UdfFunctionConfig.Field.ARGUMENTS, arguments);
        return this;
    }
}

package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.util.JsonUtil;

/**
 * Config class for Spark Streams sub-module configurations
 */
public class SparkStreamsConfig extends AbstractSparkStreamsConfig {
    public static enum Field
    implements ConfigField {
        /**
         * Factory default of 64 MiB (64 * 1024 * 1024 = 67108864). The port range fields below
         * start at 0 and the interface at null.
         */
        MAX_ROW_SIZE_IN_BYTES(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 67108864, false, false, false), 
//          Maximum size in bytes of a row sent to the Spark Streams client. Note that the GM will make sure a
//          packet is not too large by means of the TCP buffer, and the client will reject the message if it is
//          too large for it. Said otherwise, this value cannot protect the client from receiving a too large
//          message, it rather prevents reading/creating an object too large in GM.
        MIN_PORT_RANGE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 0, false, false, false), 
//          Minimum port from which the GM can pick a port for the Spark Streams port randomly.
        MAX_PORT_RANGE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 0, false, false, false), 
//          Maximum port up to which the GM can pick a random port for the Spark Streams port.
        NETWORK_INTERFACE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false), 
//          A string specifying the name of a local network interface that should be used for Spark Streams
//          connections (e.g. "eth0"). Default is null.
        ;

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        Field(List<String> aliases, 
              List<String> singletonListAliases, 
              Class<?> type, 
              boolean required, 
              Object factoryDefaultVal, 
              boolean array, 
              boolean path, 
              boolean sensitive) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Runs once per constant when the enum class initializes. getDefaultVal returns this
            // result for the "spark.streams.json" source, which need not equal the literal given
            // above.
            this.defaultVal = AbstractConfig.getDefault("spark.streams.json", this, factoryDefaultVal);
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
        }
        @Override
        public List<String> getKeyAliases() {
            return aliases;
        }
        @Override
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }
        @Override
        public Class<?> getType() {
            return type;
        }
        @Override
        public boolean isRequired() {
            return required;
        }
        @Override
        public boolean isArray() {
            return array;
        }
        @Override
        public boolean isPath() {
            return path;
        }
        @Override
        public Object getDefaultVal() {
            return defaultVal;
        }
        /**
         * The config key is the constant name in lower case, e.g. MAX_ROW_SIZE_IN_BYTES becomes
         * "max_row_size_in_bytes". Renaming a constant therefore renames the key that files and
         * properties must use.
         */
        @Override
        @JsonValue
        public String toKey() {
            return name().toLowerCase();
        }
        /**
         * Returns the same key as toKey so that string rendering and JSON output name a field
         * identically.
         */
        @Override
        public String toString() {
            return toKey();
        }
        @Override
        public boolean isSensitive() {
            return sensitive;
        }
    }

    /**
     * Reads the stream into a raw map and delegates, so stream and map input are validated and
     * defaulted the same way.
     */
    public static SparkStreamsConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    public static SparkStreamsConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, 
                                                                             SparkStreamsConfig.Field.values(), 
                                                                             strict, parentPath);
        // The parse result separates which fields took their default, and the constructor keeps
        // that set for serialization.
        return new SparkStreamsConfig(pr.getValues(), pr.getDefaults());
    }

    public static SparkStreamsConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, 
                                                                                                           SparkStreamsConfig.Field.values(), 
                                                                                                           strict);
        return new SparkStreamsConfig(pr.getValues(), pr.getDefaults());
    }

    public static SparkStreamsConfig.Field[] getConfigFields() {
        return SparkStreamsConfig.Field.values();
    }

    /**
     * Both maps are assigned before validate() runs. Any getter called during validation would
     * otherwise see null.
     */
    protected SparkStreamsConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        this.validate();
    }

    private final Map<Field, Object> values;

    private final Set<Field> defaults;

    /**
     * Returns the live map, including defaulted fields, not a copy.
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when every present value came from a default, so an explicitly set value equal to its
     * default still counts.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Jackson serializes the whole config as this map. Defaults are left out and get resolved
     * again when the JSON is parsed.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so removing defaults never changes the stored values.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);

        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Both branches omit defaults, because serializing this goes through
            // getValuesWithoutDefaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // Walks all keys, defaults included, so a sensitive field is masked even if it only holds
        // its default. No field here is marked sensitive, so nothing is masked yet.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Get Maximum size in bytes of a row sent to the Spark Streams client. Note that the GM will make sure a
     * packet is not too large by means of the TCP buffer, and the client will reject the message if it is too
     * large for it. Said otherwise, this value cannot protect the client from receiving a too large message, it
     * rather prevents reading/creating an object too large in GM.
     */
    public Integer getMaxRowSizeInBytes() {
        return (Integer) values.get(Field.MAX_ROW_SIZE_IN_BYTES);
    }

    /**
     * Get Minimum port from which the GM can pick a port for the Spark Streams port randomly.
     */
    @Override
    public Integer getMinPortRange() {
        return (Integer) values.get(Field.MIN_PORT_RANGE);
    }

    /**
     * Get Maximum port up to which the GM can pick a random port for the Spark Streams port.
     */
    @Override
    public Integer getMaxPortRange() {
        return (Integer) values.get(Field.MAX_PORT_RANGE);
    }

    /**
     * Get A string specifying the name of a local network interface that should be used for Spark Streams
     * connections (e.g. &#34;eth0&#34;). Default is null.
     */
    @Override
    public String getNetworkInterface() {
        return (String) values.get(Field.NETWORK_INTERFACE);
    }
}

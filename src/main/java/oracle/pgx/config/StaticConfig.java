/*
 * Holds the static-module settings as a map from Field constants to values, plus the set of fields
 * whose values came from defaults. Each parse overload passes a raw JSON map or a Properties
 * object, together with Field.values(), to a parser and builds the config from the parser's values
 * and defaults. The constructor then calls validate. JSON output and toString include only the
 * values that are not in the defaults set, and the typed getters at the end cast the stored
 * entries.
 */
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
 * Config class for the Static config module
 */
public class StaticConfig extends AbstractStaticConfig {
    /**
     * Each constant describes one key, giving its Java type, whether it is required, its factory
     * default and its array, path and sensitive flags. The constant's lower-cased name is the key
     * used in JSON and properties.
     */
    public static enum Field
    implements ConfigField {
        /**
         * The constructor arguments run in this order: key aliases, singleton-list aliases, value
         * type, required, factory default, array, path, sensitive. For example, MAX_NUM_EDGES is
         * an Integer that is not required and has a factory default of -1.
         */
        RELEASE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false), 
//          Indicates if detected incompatibilities should be treated as being as harmful as in a release build
        ENABLE_PLUGIN_VERSION_CHECKS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false), 
//          Enable strict version checks between PGX server and database plugin
        LIMIT_GRAPH_SIZE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false), 
//          Limit the loaded graph to a fixed number of edges
        MAX_NUM_EDGES(Collections.emptyList(), Collections.emptyList(), Integer.class, false, -1, false, false, false), 
//          Maximum number of edges per graph to load in order to avoid out of memory. This only works when
//          "limitGraphSize" is enabled
        LOG_SENSITIVE_DATA(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
        /**
         * None of the five constants is marked sensitive, so hiddenSensitiveData never masks
         * anything in this class.
         */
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
            // The stored default is whatever AbstractConfig.getDefault returns for the
            // "static.json" resource, this constant and the factory default. It is not always the
            // literal passed in the constant list.
            this.defaultVal = AbstractConfig.getDefault("static.json", this, factoryDefaultVal);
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
         * This value is used when Jackson writes the enum, so MAX_NUM_EDGES becomes
         * "max_num_edges".
         */
        @Override
        @JsonValue
        public String toKey() {
            return name().toLowerCase();
        }
        /**
         * Returning toKey keeps any text rendering of a field identical to its config key.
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
     * Reads the stream into a raw map and delegates, so stream input and map input go through the
     * same parsing path.
     */
    public static StaticConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    public static StaticConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, 
                                                                             StaticConfig.Field.values(), 
                                                                             strict, parentPath);
        return new StaticConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Unlike the JSON overloads, this one takes no parent path.
     */
    public static StaticConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, 
                                                                                                           StaticConfig.Field.values(), 
                                                                                                           strict);
        return new StaticConfig(pr.getValues(), pr.getDefaults());
    }

    public static StaticConfig.Field[] getConfigFields() {
        return StaticConfig.Field.values();
    }

    /**
     * Both fields are assigned before validate is called, so validation sees the complete state.
     */
    protected StaticConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        this.validate();
    }

    private final Map<Field, Object> values;

    /**
     * Fields whose value was filled in from a default rather than set explicitly.
     */
    private final Set<Field> defaults;

    /**
     * Returns the stored map itself, not a copy, and it includes values that came from defaults.
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when every stored value came from a default or there are no values at all.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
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
            // If sensitive data is not hidden, the config itself is serialized, and through
            // @JsonValue that also yields getValuesWithoutDefaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // This loop goes over all keys in values, including defaults. A sensitive field that came
        // from a default would therefore still appear here, masked.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Get Indicates if detected incompatibilities should be treated as being as harmful as in a release build
     */
    public Boolean isRelease() {
        // Each getter returns null when the map has no entry for its field. Otherwise it casts the
        // entry to the declared type.
        return (Boolean) values.get(Field.RELEASE);
    }

    /**
     * Get Enable strict version checks between PGX server and database plugin
     */
    public Boolean isEnablePluginVersionChecks() {
        return (Boolean) values.get(Field.ENABLE_PLUGIN_VERSION_CHECKS);
    }

    /**
     * Get Limit the loaded graph to a fixed number of edges
     */
    public Boolean isLimitGraphSize() {
        return (Boolean) values.get(Field.LIMIT_GRAPH_SIZE);
    }

    /**
     * Get Maximum number of edges per graph to load in order to avoid out of memory. This only works when
     * &#34;limitGraphSize&#34; is enabled
     */
    public Integer getMaxNumEdges() {
        return (Integer) values.get(Field.MAX_NUM_EDGES);
    }

    /**
     * This setting has no description in the field list. It is a Boolean whose factory default is
     * false.
     */
    public Boolean isLogSensitiveData() {
        return (Boolean) values.get(Field.LOG_SENSITIVE_DATA);
    }
}

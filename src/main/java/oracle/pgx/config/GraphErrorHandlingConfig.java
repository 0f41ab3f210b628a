/*
 * Holds the error-handling settings of a graph as a map from each Field constant to its value,
 * together with the set of fields whose value came from a default. All three parse methods fill a
 * ParseResult, either from JSON (an InputStream read into a raw map, or the map itself) or from
 * Properties, and pass its values and defaults to the constructor, which validates them. Typed
 * getters read single settings from the full map. Serialization writes only the non-default
 * entries, keyed by the lower-case field names.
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
 * Error handling configuration of a graph.
 */
public class GraphErrorHandlingConfig extends AbstractConfig {
    /**
     * All possible fields in the graph's error handling configuration
     */
    public enum Field implements ConfigField {
        /**
         * Each field is an optional single value with no aliases, not a path and not sensitive.
         * The last constructor argument before the flags is the factory default, e.g. ERROR here
         * and IGNORE_EDGE for ON_MISSING_VERTEX.
         */
        ON_TYPE_MISMATCH(Collections.emptyList(), Collections.emptyList(), OnMismatch.class, false, OnMismatch.ERROR, false, false, false),
        ON_VECTOR_LENGTH_MISMATCH(Collections.emptyList(), Collections.emptyList(), OnMismatch.class,
                false, OnMismatch.ERROR, false, false, false),
        ON_MISSED_PROP_KEY(Collections.emptyList(), Collections.emptyList(),
                OnMismatch.class, false, OnMismatch.LOG_WARN_ONCE, false, false, false),
        ON_PROP_CONVERSION(Collections.emptyList(), Collections.emptyList(),
                OnMismatch.class, false, OnMismatch.LOG_WARN_ONCE, false, false, false),
        ON_MISSING_VERTEX(Collections.emptyList(), Collections.emptyList(), OnMissingVertex.class, false,
                OnMissingVertex.IGNORE_EDGE, false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        Field(
                List<String> aliases,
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
            // The default is looked up once, while the enum constants are created. So it stays
            // fixed for as long as the class is loaded, and the factory value is handed over for
            // getDefault to use.
            this.defaultVal = AbstractConfig.getDefault("graph.error.handling.json", this, factoryDefaultVal);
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

        @Override
        @JsonValue
        public String toKey() {
            // Jackson uses this as the key when a Field is serialized, so ON_MISSING_VERTEX is
            // written as "on_missing_vertex".
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            return toKey();
        }

        @Override
        public boolean isSensitive() {
            return this.sensitive;
        }
    }

    public static GraphErrorHandlingConfig parse(InputStream is, boolean strictParsing, String parentPath)
            throws IOException {
        // Reads the stream into a raw map first, so this overload behaves like the map overload
        // below.
        return parse(ConfigParser.parseRaw(is), strictParsing, parentPath);
    }

    public static GraphErrorHandlingConfig parse(Map<String, Object> raw, boolean strictParsing, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strictParsing, parentPath);
        return new GraphErrorHandlingConfig(pr.getValues(), pr.getDefaults());
    }

    public static GraphErrorHandlingConfig parse(Properties props, boolean strictParsing) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strictParsing);
        return new GraphErrorHandlingConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Both fields are assigned before validate() runs, so any check it makes sees this config's
     * own values.
     */
    protected GraphErrorHandlingConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        this.validate();
    }

    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }


    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // A copy is made so that removing the default fields leaves the stored map unchanged.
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
        // Throws before any output is produced when canSerialize() reports false. An IOException
        // from Jackson is rethrown unchecked.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Both branches emit only non-default entries, because serializing this goes through
            // getValuesWithoutDefaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // Every key of the full map whose field is flagged sensitive gets the mask string. No
        // Field here passes true for that flag, so the output matches the unmasked form.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    public OnMismatch getOnTypeMismatch() {
        // The cast relies on the parser having stored an OnMismatch for this field, the type
        // declared in its constant.
        return (OnMismatch) values.get(Field.ON_TYPE_MISMATCH);
    }

    public OnMismatch getOnVectorLengthMismatch() {
        return (OnMismatch) values.get(Field.ON_VECTOR_LENGTH_MISMATCH);
    }

    public OnMismatch getOnMissedPropKey() {
        return (OnMismatch) values.get(Field.ON_MISSED_PROP_KEY);
    }

    public OnMismatch getOnPropConversion() {
        return (OnMismatch) values.get(Field.ON_PROP_CONVERSION);
    }

    public OnMissingVertex getOnMissingVertex() {
        return (OnMissingVertex) values.get(Field.ON_MISSING_VERTEX);
    }


    private final Map<Field, Object> values;
    private final Set<Field> defaults;
}

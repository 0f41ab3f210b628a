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
 *
 * Configuration object to express priority for a new analysis task.
 * The values of this class drive the internal scheduling of tasks.
 *
 */
public class AnalysisTaskConfig extends AbstractConfig {
    /**
     * Available configuration fields for {@link AnalysisTaskConfig}.
     */
    public enum Field implements ConfigField {
        /** The priority of the algorithm. See {@link TaskPriority}. */
        PRIORITY(Collections.emptyList(), Collections.emptyList(), TaskPriority.class, true, null, false, false, false),
        /** The maximum number of threads to use for the analysis. */
        MAX_THREADS(Collections.emptyList(), Collections.emptyList(), Integer.class, true, null, false, false, false),
        /** The weight of the analysis. */
        WEIGHT(Collections.emptyList(), Collections.emptyList(), Integer.class, true, null, false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal,
                boolean array, boolean path, boolean sensitive) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Resolved once per constant when the enum is initialized, keyed by
            // "analysis.task.json"; the factory default is null for all three fields, and later
            // changes are not seen because the field is final.
            this.defaultVal = AbstractConfig.getDefault("analysis.task.json", this, factoryDefaultVal);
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
            // The lower-cased constant name is the JSON key, so MAX_THREADS is written and read as
            // "max_threads"; renaming a constant changes the key that existing configs must use.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // Delegates to toKey so that map printing and string concatenation show the JSON key,
            // not the constant name.
            return toKey();
        }

        @Override
        public boolean isSensitive() {
            return sensitive;
        }
    }

    /**
     * Parses an analysis task config from the given JSON {@link InputStream}.
     *
     * @param is
     *            the {@code InputStream} to parse
     * @param strict
     *            whether to parse the input strictly or not
     * @param parentPath
     *            the parent path, can be {@code null}
     * @return the parsed {@code AnalysisTaskConfig}
     * @throws IOException
     *             if an I/O error occurs
     */
    public static AnalysisTaskConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the whole stream into a raw map first, then goes through the same map-based
        // parsing as every other source.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Creates an analysis task config from the given map. Converts JSON values to types as
     * required by Fields. I.e. "priority" is converted to an instance of {@link TaskPriority}.
     *
     * @param raw
     *            raw map
     * @param strict
     *            whether to parse the input strictly or not
     * @param parentPath
     *            the parent path, can be {@code null}
     * @return the parsed {@code AnalysisTaskConfig}
     */
    public static AnalysisTaskConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // The parse result separates the values that were set from the fields that were filled in
        // from defaults; both are kept so defaults can be left out when serializing.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new AnalysisTaskConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Creates an analysis task config from the given properties. Converts properties values to types as
     * required by Fields.
     *
     * @param props
     *            properties used to parse the config
     * @param strict
     *            whether to parse the input strictly or not
     * @return the parsed {@code AnalysisTaskConfig}
     */
    public static AnalysisTaskConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new AnalysisTaskConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Field.values() returns a new array on every call, so callers may modify the result without
     * affecting the enum.
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;

    /**
     * Creates a new config with the given values.
     *
     * @param values a map of values used to initialize this config
     * @param defaults a set of field names from the values map that represent default values
     */
    protected AnalysisTaskConfig(Map<Field, Object> values, Set<Field> defaults) {
        // Both maps are stored as given, without a copy, and are assigned before validate() runs.
        this.values = values;
        this.defaults = defaults;
        validate();
    }

    /**
     * Includes defaulted fields; use getValuesWithoutDefaults() for only the explicitly set ones.
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when every value came from a default, for example a config parsed from "{}".
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Jackson serializes the whole config as this map, so defaulted fields never appear in the
     * JSON output. Returns a fresh copy on each call.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * Returns the JSON representation of this configuration object, hiding any sensitive data (i.e. passwords)
     *
     * @return the JSON representation of this configuration object, hiding any sensitive data (i.e. passwords)
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * @param hideSensitiveData
     *            if {@code true}, hides any sensitive data (i.e. passwords) from the generated JSON string
     *
     * @return the JSON representation of this configuration object
     */
    public String toString(boolean hideSensitiveData) {
        // Checked before any JSON is produced, so an unserializable value fails with this
        // exception rather than a Jackson error.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Serializing "this" goes through the @JsonValue method, which yields the values
            // without defaults.
            final Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            // Wrapped so that toString keeps an unchecked signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the non-default values, then masks each sensitive key. The loop walks all of
     * values, defaults included, so a defaulted sensitive field is still written, masked. None of
     * the three fields here is sensitive, so the result equals getValuesWithoutDefaults().
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (final Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Returns the Priority value if one is set in this object.
     *
     * @return the Priority if one is set, {@code null} otherwise
     */
    public TaskPriority getPriority() {
        // Returns the default when one was applied, and null only when neither a value nor a
        // default exists.
        return (TaskPriority) values.get(Field.PRIORITY);
    }

    /**
     * Returns the Max Threads value if one is set in this object.
     *
     * @return the Max Threads value if one is set, {@code null} otherwise
     */
    public Integer getMaxThreads() {
        return (Integer) values.get(Field.MAX_THREADS);
    }

    /**
     * Returns the Weight value if one is set in this object.
     *
     * @return the Weight value if one is set, {@code null} otherwise
     */
    public Integer getWeight() {
        return (Integer) values.get(Field.WEIGHT);
    }
}

/*
 * Holds the table-loading settings, which are whether to load labels, strict mode and key-mapping
 * creation, as a map from Field constants to values, plus the set of fields that were filled from
 * defaults. Each parse overload sends JSON, a raw map or Properties through a parser along with
 * Field.values(), builds the config from the resulting values and defaults, and validates it in
 * the constructor. Serialization writes only the explicitly set values.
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
 * Config class for the table loading
 */
public class TableLoadingConfig extends AbstractConfig {
    /**
     * All three constants are Boolean, are not required, and have none of the array, path or
     * sensitive flags set. Their factory defaults are false for LOAD_LABELS and true for the other
     * two.
     */
    public static enum Field
    implements ConfigField {
        LOAD_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false), 
//          Indicates whether vertex labels and edge labels should be loaded from the database.
        STRICT_MODE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false), 
//          Enable strict mode. This will for instance make sure that an edge table never references an
//          unknown source / destination vertex id.
        CREATE_KEY_MAPPING(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),
        ;

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        /**
         * The arguments are ordered as aliases, singleton-list aliases, type, required, factory
         * default, array, path, sensitive. Any new constant must follow the same order.
         */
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
            // The default is obtained from AbstractConfig.getDefault using the
            // "table.loading.json" resource, so it may differ from the factory value written in
            // the constant list.
            this.defaultVal = AbstractConfig.getDefault("table.loading.json", this, factoryDefaultVal);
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
         * Gives the lower-case constant name as the key, for example "strict_mode" for
         * STRICT_MODE. Jackson uses it when writing a field.
         */
        @Override
        @JsonValue
        public String toKey() {
            return name().toLowerCase();
        }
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
     * Parses the stream into a raw map first, then reuses the map overload with the same strict
     * flag and parent path.
     */
    public static TableLoadingConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * The strict flag and parent path are passed to ConfigParser unchanged.
     */
    public static TableLoadingConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, 
                                                                             TableLoadingConfig.Field.values(), 
                                                                             strict, parentPath);
        return new TableLoadingConfig(pr.getValues(), pr.getDefaults());
    }

    public static TableLoadingConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, 
                                                                                                           TableLoadingConfig.Field.values(), 
                                                                                                           strict);
        return new TableLoadingConfig(pr.getValues(), pr.getDefaults());
    }

    public static TableLoadingConfig.Field[] getConfigFields() {
        return TableLoadingConfig.Field.values();
    }

    /**
     * validate runs only after values and defaults are both set.
     */
    protected TableLoadingConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        this.validate();
    }

    private final Map<Field, Object> values;

    private final Set<Field> defaults;

    /**
     * Returns the internal map directly, including default-filled entries.
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Works on a copy, so removing the default fields does not change the stored map. With
     * STRICT_MODE taken from its default and LOAD_LABELS set explicitly, only LOAD_LABELS remains.
     */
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

    /**
     * Checks canSerialize first and throws UnsupportedOperationException when it fails. An
     * IOException from Jackson is rethrown as a RuntimeException.
     */
    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the non-default values and replaces every sensitive field's value with
     * asterisks. No field here is sensitive, so the result equals getValuesWithoutDefaults.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Indicates whether vertex labels and edge labels should be loaded from the database.
     */
    public Boolean loadLabels() {
        // Returns null if LOAD_LABELS has no entry in the map. Otherwise it returns the stored
        // Boolean.
        return (Boolean) values.get(Field.LOAD_LABELS);
    }

    /**
     * Enable strict mode. This will for instance make sure that an edge table never references an unknown source /
     * destination vertex id.
     */
    public Boolean isStrictMode() {
        return (Boolean) values.get(Field.STRICT_MODE);
    }

    /**
     * Returns the stored Boolean for CREATE_KEY_MAPPING, whose factory default is true.
     */
    public Boolean isCreateKeyMapping() {
        return (Boolean) values.get(Field.CREATE_KEY_MAPPING);
    }
}

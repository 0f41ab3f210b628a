/*
 * Describes one property read from a table through three keys, table, type and name. The static
 * parse methods resolve these through ConfigParser or PropertiesConfigParser and store them, with
 * the set of defaulted keys, in a new instance that validates itself on construction. Getters cast
 * entries out of the values map, and serialization writes only the explicitly given entries.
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

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;

public class MultipleTablesNodePropertyConfig extends AbstractNodePropertyConfig {

    private final Map<Field, Object> values;
    private final Set<Field> defaults;

    /**
     * Enumeration of fields that can occur in the digest of this config
     */
    public static enum Field implements ConfigField {

        /**
         * All three fields are flagged required and have no aliases or factory default, and none
         * is sensitive, so masking never changes the output of this config.
         */
        TABLE(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),
        TYPE(Collections.emptyList(), Collections.emptyList(), PropertyType.class, true, null, false, false, false),
        NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Defaults are resolved through AbstractConfig.getDefault under the
            // multiple.tables.node.property.json name, starting from the null factory default that
            // every constant here passes.
            this.defaultVal = AbstractConfig.getDefault("multiple.tables.node.property.json", this, factoryDefaultVal);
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
            // TABLE serializes as table, TYPE as type and NAME as name.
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

    public static MultipleTablesNodePropertyConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Parses the stream to a raw map and delegates to the map overload.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    public static MultipleTablesNodePropertyConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new MultipleTablesNodePropertyConfig(pr.getValues(), pr.getDefaults());
    }

    public static MultipleTablesNodePropertyConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new MultipleTablesNodePropertyConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    protected MultipleTablesNodePropertyConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        // validate() runs after both fields are set; if it throws, no instance is returned.
        validate();
    }

    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * True only for fields the parser filled in rather than read from the input.
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Copies, then strips defaulted keys, so values itself is not altered; Jackson serializes
        // the config as this map through @JsonValue.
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
        // An unserializable config throws UnsupportedOperationException before any JSON is
        // written.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            Object configValues;
            if (hideSensitiveData) {
                configValues = hiddenSensitiveData();
            } else {
                configValues = this;
            }
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // No constant here is sensitive, so this returns just the non-default entries unchanged.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    public String getTable() {
        return (String) values.get(Field.TABLE);
    }

    @Override
    public PropertyType getType() {
        // Overrides the parent's getType and returns the property's PropertyType; this is
        // unrelated to Field.getType, which gives a descriptor's value class.
        return (PropertyType) values.get(Field.TYPE);
    }

    @Override
    public String getName() {
        return (String) values.get(Field.NAME);
    }

}

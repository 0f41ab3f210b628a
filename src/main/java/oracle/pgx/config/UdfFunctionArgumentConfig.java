/*
 * Holds the configuration of one argument of a user-defined function, made of two required fields:
 * TYPE, a PropertyType, and NAME, a String. Each parse overload turns its input into a
 * ParseResult, which carries the parsed values and the set of fields that were filled from
 * defaults. The constructor stores both and then runs the inherited validate(). For output,
 * Jackson serializes an instance through getValuesWithoutDefaults, so defaulted fields are left
 * out, and toString can mask sensitive fields first.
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

public class UdfFunctionArgumentConfig extends AbstractConfig {

    public enum Field implements ConfigField {
        /**
         * Neither field has a factory default, and neither is an array, a path or sensitive, so
         * the masking in hiddenSensitiveData never changes anything in this class.
         */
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
            // The default is resolved once, while the enum constants are initialized, from the
            // "udf.function.argument.json" source with the factory value as fallback, so it is
            // fixed for the life of the class.
            this.defaultVal = AbstractConfig.getDefault("udf.function.argument.json", this, factoryDefaultVal);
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
            // The key is the lower-cased constant name, for example TYPE gives "type"; with
            // @JsonValue, Jackson writes map keys and enum values in this form.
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

    public static UdfFunctionArgumentConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // The stream is first read into a raw key/value map and then handed to the map overload,
        // so both paths share one parse.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    public static UdfFunctionArgumentConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // strict and parentPath are passed through unchanged to the parser; the result also
        // records which fields received default values.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new UdfFunctionArgumentConfig(pr.getValues(), pr.getDefaults());
    }

    public static UdfFunctionArgumentConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new UdfFunctionArgumentConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;

    private final Set<Field> defaults;

    protected UdfFunctionArgumentConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        // Called last, after both fields are assigned, so every constructed instance has gone
        // through validation with its full state.
        this.validate();
    }

    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every present value came from a default; for example, values {type: T} with
        // defaults {type} count as empty.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy, so removing defaulted entries never changes the stored values map.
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
            // With hiding on, a masked copy is written; with it off, this is written, which
            // through @JsonValue is the map without defaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            // Rethrows the checked IOException unchecked, so toString callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());

        // This loops over all stored keys, defaulted ones included, so a sensitive field that took
        // a default would come back into the output, but masked.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }

        return hiddenValues;
    }

    public PropertyType getType() {
        // Reads the parsed value straight from the map and casts it; it is not null-checked here.
        return (PropertyType) values.get(Field.TYPE);
    }

    public String getName() {
        return (String) values.get(Field.NAME);
    }
}

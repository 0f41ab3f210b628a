/*
 * Holds a validated configuration with a single key, user_defined_functions: a list of
 * UdfFunctionConfig entries that defaults to an empty list. The parse methods build a ParseResult
 * from a JSON stream, a raw map or Properties. The constructor stores the values and the set of
 * defaulted fields and calls validate(). Jackson writes only non-default values through
 * getValuesWithoutDefaults, and toString masks sensitive fields.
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

public class UdfConfig extends AbstractUdfConfig {

    /**
     * The single constant is neither required nor sensitive; toKey lower-cases it to
     * "user_defined_functions".
     */
    public enum Field implements ConfigField {

        USER_DEFINED_FUNCTIONS(Collections.emptyList(), Collections.emptyList(), UdfFunctionConfig.class, false, Collections.emptyList(), true, false, false);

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
            // The default is resolved once, when the enum class is initialized, by
            // AbstractConfig.getDefault from "udf.json", this constant and the empty-list factory
            // default.
            this.defaultVal = AbstractConfig.getDefault("udf.json", this, factoryDefaultVal);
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

    public static UdfConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * strict and parentPath go to ConfigParser unchanged; the constructor then validates the
     * result.
     */
    public static UdfConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new UdfConfig(pr.getValues(), pr.getDefaults());
    }

    public static UdfConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new UdfConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * values also contains defaulted entries; defaults names which ones, so
     * getValuesWithoutDefaults can drop them.
     */
    private final Map<Field, Object> values;
    private final Set<Field> defaults;

    protected UdfConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        validate();
    }

    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * Since there is only one field, this is true exactly when user_defined_functions is absent or
     * came from its default.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Returns a copy minus defaults. With user_defined_functions defaulted the result is empty,
     * and the config serializes as {}.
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
     * Throws when canSerialize() is false. Otherwise it writes either the masked map or this,
     * which Jackson reduces to getValuesWithoutDefaults, and wraps any IOException in
     * RuntimeException.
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
     * Masks each sensitive field present in values, defaulted ones included, with a fixed string,
     * on top of the non-default values.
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

    @Override
    public List<UdfFunctionConfig> getUserDefinedFunctions() {
        return (List<UdfFunctionConfig>) values.get(Field.USER_DEFINED_FUNCTIONS);
    }

}

/*
 * Describes a user-defined function with nine fields, of which LANGUAGE, RETURN_TYPE and
 * FUNCTION_NAME are required. ARGUMENTS is an array of nested UdfFunctionArgumentConfig entries
 * and defaults to an empty list. Input arrives as a JSON stream, a raw map or Properties and goes
 * through ConfigParser or PropertiesConfigParser into a ParseResult; the constructor keeps its
 * values and its set of defaulted fields, then runs validate(). The typed getters cast entries out
 * of the values map, and serialization leaves out defaulted fields and masks sensitive ones when
 * asked to.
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

public class UdfFunctionConfig extends AbstractUdfFunctionConfig {

    public enum Field implements ConfigField {
        /**
         * Optional String; none of the nine fields is marked sensitive.
         */
        IMPLEMENTATION_REFERENCE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        LANGUAGE(Collections.emptyList(), Collections.emptyList(), UdfLanguage.class, true, null, false, false, false),
        /**
         * This is the only field flagged as a path (the seventh constructor argument); any special
         * handling of that flag is up to the parsers.
         */
        SOURCE_LOCATION(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, true, false),
        NAMESPACE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        /**
         * This is the only array field, and its elements are typed as nested argument configs. Its
         * factory default is an empty list, so a function declared without arguments gets this
         * default, is listed in defaults, and drops out of getValuesWithoutDefaults and the JSON
         * output.
         */
        ARGUMENTS(Collections.emptyList(), Collections.emptyList(), UdfFunctionArgumentConfig.class, false, Collections.emptyList(), true, false, false),
        SOURCE_FUNCTION_NAME(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        SOURCE_CODE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        /**
         * Required, like LANGUAGE and FUNCTION_NAME.
         */
        RETURN_TYPE(Collections.emptyList(), Collections.emptyList(), PropertyType.class, true, null, false, false, false),
        FUNCTION_NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false);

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
            // Defaults come from the "udf.function.json" source, which is separate from the one
            // used for argument fields.
            this.defaultVal = AbstractConfig.getDefault("udf.function.json", this, factoryDefaultVal);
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
            // Multi-word constants become underscore keys, for example SOURCE_FUNCTION_NAME gives
            // "source_function_name".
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

    public static UdfFunctionConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    public static UdfFunctionConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // Field.values() gives the parser all nine field descriptors, including their required
        // flags and their defaults.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new UdfFunctionConfig(pr.getValues(), pr.getDefaults());
    }

    public static UdfFunctionConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new UdfFunctionConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;

    private final Set<Field> defaults;

    protected UdfFunctionConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        // validate() runs only after values and defaults are both assigned, so it sees the
        // complete parsed state.
        this.validate();
    }

    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // A config that holds only its defaulted ARGUMENTS list reports as empty.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // This copy keeps the stored map unchanged while the defaulted keys are removed.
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
            // Without hiding, this is serialized; through @JsonValue, that means the map without
            // defaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());

        // All stored keys are visited, defaulted ones included, but since no field here is
        // sensitive, the copy always matches getValuesWithoutDefaults.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }

        return hiddenValues;
    }
    
    @Override
    public String getImplementationReference() {
        return (String) values.get(Field.IMPLEMENTATION_REFERENCE);
    }

    @Override
    public UdfLanguage getLanguage() {
        return (UdfLanguage) values.get(Field.LANGUAGE);
    }

    @Override
    public String getSourceLocation() {
        return (String) values.get(Field.SOURCE_LOCATION);
    }

    /**
     * Unlike the other getters, this one does not override a superclass accessor.
     */
    public String getNamespace() {
        return (String) values.get(Field.NAMESPACE);
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<UdfFunctionArgumentConfig> getArguments() {
        // The cast is unchecked, so a list holding other element types would fail only when an
        // element is used as an argument config.
        return (List<UdfFunctionArgumentConfig>) values.get(Field.ARGUMENTS);
    }

    @Override
    public String getSourceFunctionName() {
        return (String) values.get(Field.SOURCE_FUNCTION_NAME);
    }

    @Override
    public String getSourceCode() {
        return (String) values.get(Field.SOURCE_CODE);
    }

    @Override
    public PropertyType getReturnType() {
        return (PropertyType) values.get(Field.RETURN_TYPE);
    }

    @Override
    public String getFunctionName() {
        return (String) values.get(Field.FUNCTION_NAME);
    }
}

/*
 * Holds a parsed RDF graph configuration as a map from every field to its value, plus the set of
 * fields whose value came from a default. The three parse methods read a JSON stream, a raw map or
 * string properties, pass them to ConfigParser or PropertiesConfigParser with the Field constants,
 * and build the object from the returned values and defaults. The constructor then runs
 * validate(). Each getter casts the stored value of its field, so the value the parser produced
 * must match the field's declared type. Serialization writes only explicitly set values, and by
 * default masks sensitive ones with stars.
 */
package oracle.pgx.config;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Parsed RDF graph configuration. It holds every field's value, including defaults, plus the set
 * of fields whose value came from a default rather than from the input.
 */
public class RdfGraphConfig extends AbstractRdfGraphConfig {

    /**
     * Every field's value, defaults included; the getters read it directly, and the constructor
     * stores the given map as it is.
     */
    private final Map<Field, Object> values;
    /**
     * Fields whose value came from a default; each still has its entry in values, and this set
     * only marks it for hasDefaultValue and getValuesWithoutDefaults.
     */
    private final Set<Field> defaults;

    /**
     * The fields that can be used in an RDF graph configuration.
     */
    public enum Field implements ConfigField {

        /**
         * The RDF model name. NAME is the only field marked required.
         */
        NAME(emptyList(), emptyList(), String.class, true, null, false, false, false),

        /**
         * Constructor arguments, in order: aliases, singleton-list aliases, type, required,
         * factory default, array, path, sensitive. Here Format.RDF is the factory default handed
         * to the default lookup.
         */
        FORMAT(emptyList(), emptyList(), Format.class, false, Format.RDF, false, false, false),

        DATA_SOURCE_ID(emptyList(), emptyList(), String.class, false, null, false, false, false),

        JDBC_URL(emptyList(), emptyList(), String.class, false, null, false, false, false),

        USERNAME(emptyList(), emptyList(), String.class, false, null, false, false, false),

        /**
         * PASSWORD is the only constant with the sensitive flag set, so it is the value
         * hiddenSensitiveData replaces with stars.
         */
        PASSWORD(emptyList(), emptyList(), String.class, false, null, false, false, true),

        /**
         * With the array flag set, this field and the two below hold lists of strings defaulting
         * to an empty list, and their getters cast to List<String>.
         */
        VERTEX_LABEL_PREDICATES(emptyList(), emptyList(), String.class, false, emptyList(), true, false, false),

        IGNORED_PREDICATES(emptyList(), emptyList(), String.class, false, emptyList(), true, false, false),

        ACCEPTED_PREDICATES(emptyList(), emptyList(), String.class, false, emptyList(), true, false, false),

        /**
         * An array of RdfGraphPrefixConfig entries, read back through getPrefixes.
         */
        PREFIXES(emptyList(), emptyList(), RdfGraphPrefixConfig.class, false, emptyList(), true, false, false),

        // Property key for the configured node id type
        VERTEX_ID_TYPE(asList("node_id_type"), emptyList(), IdType.class, false, null, false, false, false),

        // Property key for the configured node properties in graph json
        VERTEX_PROPS(asList("node_props"), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false,
                false),

        /**
         * Unlike VERTEX_PROPS, this field has no alias, so only the key "edge_props" matches it.
         */
        EDGE_PROPS(emptyList(), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false),

        /**
         * LOADING and ERROR_HANDLING default to an empty map rather than null.
         */
        LOADING(emptyList(), emptyList(), GraphLoadingConfig.class, false, emptyMap(), false, false, false),

        // error/warning handling
        ERROR_HANDLING(emptyList(), emptyList(), GraphErrorHandlingConfig.class, false, emptyMap(), false, false, false),

        ATTRIBUTES(emptyList(), emptyList(), Map.class, false, emptyMap(), false, false, false),

        /**
         * DATE_FORMAT is a single pattern, while the format fields below are arrays whose defaults
         * list several patterns; square brackets mark optional sections in java.time pattern
         * syntax.
         */
        DATE_FORMAT(emptyList(), emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false, false, false),

        LOCAL_DATE_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
                true, false, false),

        TIME_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
                false, false),

        TIMESTAMP_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
                true, false, false),

        TIME_WITH_TIMEZONE_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
                false, false),

        TIMESTAMP_WITH_TIMEZONE_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
                true, false, false),

        /**
         * Deprecated boolean flag defaulting to false, read by hasVertexLabels; EDGE_LABEL below
         * works the same way for hasEdgeLabel.
         */
        @Deprecated
        VERTEX_LABELS(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),

        @Deprecated
        EDGE_LABEL(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),

        /**
         * Defaults to ';'. When the config comes from properties, PropertiesConfigParser leaves
         * the text of a Character field as a string.
         */
        VECTOR_COMPONENT_DELIMITER(emptyList(), emptyList(), Character.class, false, ';', false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
                Object factoryDefaultVal, boolean array, boolean path, boolean sensitive) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Runs once per constant when the enum initializes; the default comes from the
            // "rdf.graph.json" lookup, with the factory value passed along.
            this.defaultVal = AbstractConfig.getDefault("rdf.graph.json", this, factoryDefaultVal);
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

        @JsonValue
        @Override
        public String toKey() {
            // Through @JsonValue the lower-cased constant name is the JSON key, so VERTEX_ID_TYPE
            // is written as "vertex_id_type", while "node_id_type" is also accepted as an alias.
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
     * Parses RdfGraphConfig with the given InputStream
     *
     * @param is
     *            The input stream which has to follow the config-json structure
     * @param strict
     *            if true: fail, if unknown keys are present in the configuration
     * @param parentPath
     *            The parent path to resolve relative paths inside the configuration to the absolute
     *
     * @return The RdfGraphConfig object
     * @throws IOException
     *             in case of errors while reading the file
     */
    public static RdfGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the whole stream into a raw map, then delegates to the map overload.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses RdfGraphConfig with the given map
     *
     * @param raw
     *            The map which has to follow the config-json structure
     * @param strict
     *            if true: fail, if unknown keys are present in the configuration
     * @param parentPath
     *            The parent path to resolve relative paths inside the configuration to the absolute
     *
     * @return The RdfGraphConfig object
     */
    public static RdfGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // ConfigParser matches keys and aliases to fields, fills in defaults and, in strict mode,
        // rejects unknown keys. No field here sets the path flag.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new RdfGraphConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Parses a RdfGraphConfig from {@link Properties}.
     *
     * @param props
     *            the properties to parse
     * @param strict
     *            if true: fail, if unknown keys are present in the configuration
     * @return a new RdfGraphConfig
     */
    public static RdfGraphConfig parse(Properties props, boolean strict) {
        // PropertiesConfigParser first converts each known key's text to its JSON type, for
        // example "true" to Boolean for a Boolean field, then calls ConfigParser with no parent
        // path.
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new RdfGraphConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Enum values() returns a new array on each call, so callers can change it without affecting
     * the enum.
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    protected RdfGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;

        // Called only after both fields are assigned, so anything validate() reads through the
        // getters sees the parsed data.
        validate();
    }

    /**
     * Gets all config values, including defaults. If you want to check if a certain value has been set explicitly,
     * rather than being a default, check {@link #hasDefaultValue(Field)}
     *
     * @return the config values
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when no field was set explicitly, because every value in the map came from a default.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Only reports whether a value came from a default; the value itself is still in getValues().
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Jackson serializes this object as the returned map, so toString(false), which writes this,
     * also leaves out defaults.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Copies values so that removing the default fields does not change the stored map.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }

        return valuesWithoutDefaults;
    }

    @Override
    public String toString() {
        return this.toString(true);
    }

    // optionally hides all sensitive data with stars "*******"
    public String toString(boolean hideSensitiveData) {
        // Checked before any JSON is written, so an unserializable config fails with
        // UnsupportedOperationException whether or not data is hidden.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // With hiding on, the masked map is written; otherwise Jackson writes this object
            // through getValuesWithoutDefaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            // Wraps the checked exception, so toString never throws an IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the non-default values, then loops over every key of values. A sensitive field
     * that holds only its default is therefore still added, shown as stars.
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
    public String getName() {
        return (String) values.get(Field.NAME);
    }

    @Override
    public Format getFormat() {
        return (Format) values.get(Field.FORMAT);
    }

    @Override
    public String getDataSourceId() {
        return (String) values.get(Field.DATA_SOURCE_ID);
    }

    @Override
    public String getJdbcUrl() {
        return (String) values.get(Field.JDBC_URL);
    }

    @Override
    public String getUsername() {
        return (String) values.get(Field.USERNAME);
    }

    @Override
    public String getPassword() {
        return (String) values.get(Field.PASSWORD);
    }

    @Override
    public List<String> getVertexLabelPredicates() {
        return (List<String>) values.get(Field.VERTEX_LABEL_PREDICATES);
    }

    @Override
    public List<String> getIgnoredPredicates() {
        return (List<String>) values.get(Field.IGNORED_PREDICATES);
    }

    @Override
    public List<String> getAcceptedPredicates() {
        return (List<String>) values.get(Field.ACCEPTED_PREDICATES);
    }

    @Override
    public List<RdfGraphPrefixConfig> getPrefixes() {
        return (List<RdfGraphPrefixConfig>) values.get(Field.PREFIXES);
    }

    @Override
    public IdType getVertexIdType() {
        // VERTEX_ID_TYPE has a null factory default, so this returns null unless the input or the
        // default lookup supplies a value.
        return (IdType) values.get(Field.VERTEX_ID_TYPE);
    }

    @Override
    public List<GraphPropertyConfig> getVertexProps() {
        // VERTEX_PROPS is also filled from the "node_props" key, since that is one of its aliases.
        return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
    }

    @Override
    public GraphLoadingConfig getLoading() {
        return (GraphLoadingConfig) values.get(Field.LOADING);
    }

    @Override
    public GraphErrorHandlingConfig getErrorHandling() {
        return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
    }

    @Override
    public Map getAttributes() {
        // Returned as a raw Map, matching the Map.class type of the ATTRIBUTES field.
        return (Map) values.get(Field.ATTRIBUTES);
    }

    @Override
    public String getDateFormat() {
        return (String) values.get(Field.DATE_FORMAT);
    }

    @Override
    public List<String> getLocalDateFormat() {
        return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    public List<String> getTimeFormat() {
        return (List<String>) values.get(Field.TIME_FORMAT);
    }

    @Override
    public List<String> getTimestampFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
    }

    @Override
    public List<String> getTimeWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public List<String> getTimestampWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    /**
     * Returns the deprecated VERTEX_LABELS flag, false unless set explicitly or by the default
     * lookup.
     */
    @Override
    @Deprecated
    public Boolean hasVertexLabels() {
        return (Boolean) values.get(Field.VERTEX_LABELS);
    }

    @Override
    @Deprecated
    public Boolean hasEdgeLabel() {
        return (Boolean) values.get(Field.EDGE_LABEL);
    }

    @Override
    public Character getVectorComponentDelimiter() {
        return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
    }
}

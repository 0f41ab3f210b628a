/*
 * Holds a graph configuration for a relational database source as a map from `Field` constants to
 * typed values, along with the set of fields that received their default instead of an explicit
 * value. Each `Field` constant declares a key's aliases, its expected Java type, whether it is
 * required, its default, and its array, path and sensitive flags. The `parse` overloads turn a
 * JSON stream, a raw map or `Properties` into a `ParseResult` through `ConfigParser` or
 * `PropertiesConfigParser`, then hand the values and the defaults set to the constructor, which
 * runs `validate()`. Getters cast entries out of the values map. JSON output omits defaulted
 * fields, and `toString` masks sensitive ones.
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

public class PgRdbmsGraphConfig extends AbstractPgRdbmsGraphConfig {

    /**
     * Every field value, defaults included, keyed by `Field`; the constructor stores the map as
     * passed and `getValues` returns it directly, and each getter casts its entry, so an entry
     * whose runtime type differs from the getter's return type fails with a `ClassCastException`
     * at the call.
     */
    private final Map<Field, Object> values;
    /**
     * Fields whose value came from a default rather than from the input; `hasDefaultValue` and
     * `getValuesWithoutDefaults` rely on it to tell explicit settings apart.
     */
    private final Set<Field> defaults;

    /**
     * Constructor arguments are, in order: key aliases, singleton-list key aliases, value type,
     * required, factory default, array, path, sensitive; the primary key is the lower-cased
     * constant name, e.g. `MAX_NUM_CONNECTIONS` becomes "max_num_connections".
     */
    public enum Field implements ConfigField {

        USERNAME(emptyList(), emptyList(), String.class, false, null, false, false, false),

        // Database engine keys
        DB_ENGINE(emptyList(), emptyList(), DbEngine.class, false, DbEngine.RDBMS, false, false, false),

        /**
         * Deprecated flag kept so existing configs still map to a field; its factory default is
         * `false`.
         */
        @Deprecated
        VERTEX_LABELS(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),

        @Deprecated
        EDGE_LABEL(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),

        FORMAT(emptyList(), emptyList(), Format.class, false, null, false, false, false),

        /**
         * Marked as an array field, so its default is a list of two patterns rather than a single
         * string.
         */
        TIME_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
                false, false),

        // Property key for the configured node properties in graph json
        VERTEX_PROPS(asList("node_props"), emptyList(), GraphPropertyConfig.class, false, emptyList(),
                true, false, false),

        LOADING(emptyList(), emptyList(), GraphLoadingConfig.class, false, emptyMap(), false, false, false),

        VIEW_PARALLEL_HINT_DEGREE(emptyList(), emptyList(), Integer.class, false, 1, false, false, false),

        ATTRIBUTES(emptyList(), emptyList(), Map.class, false, emptyMap(), false, false, false),

        OWNER(emptyList(), emptyList(), String.class, false, null, false, false, false),

        /**
         * `PASSWORD` is the only constant whose sensitive flag is `true`, so it is the only value
         * `hiddenSensitiveData` replaces with stars.
         */
        PASSWORD(emptyList(), emptyList(), String.class, false, null, false, false, true),

        // error/warning handling
        ERROR_HANDLING(emptyList(), emptyList(), GraphErrorHandlingConfig.class, false, emptyMap(), false, false, false),

        JDBC_URL(emptyList(), emptyList(), String.class, false, null, false, false, false),

        SECURITY_POLICY(emptyList(), emptyList(), String.class, false, null, false, false, false),

        DATE_FORMAT(emptyList(), emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false, false, false),

        EDGES_VIEW_NAME(emptyList(), emptyList(), String.class, false, null, false, false, false),

        /**
         * `NAME` is the only constant with the required flag set.
         */
        NAME(emptyList(), emptyList(), String.class, true, null, false, false, false),

        EDGE_PROPS(emptyList(), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false),

        LOCAL_DATE_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
                true, false, false),

        EDGE_ID_TYPE(emptyList(), emptyList(), IdType.class, false, null, false, false, false),

        TIMESTAMP_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
                true, false, false),

        TIMESTAMP_WITH_TIMEZONE_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
                true, false, false),
        LABEL(emptyList(), emptyList(), String.class, false, null, false, false, false),

        /**
         * The literal `';'` is autoboxed to `Character`, matching the declared type that
         * `getVectorComponentDelimiter` casts to.
         */
        VECTOR_COMPONENT_DELIMITER(emptyList(), emptyList(), Character.class, false, ';', false, false, false),

        TIME_WITH_TIMEZONE_FORMAT(emptyList(), emptyList(), String.class, false,
                Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
                false, false),

        DATA_SOURCE_ID(emptyList(), emptyList(), String.class, false, null, false, false, false),

        // Property key for the configured node id type
        VERTEX_ID_TYPE(asList("node_id_type"), emptyList(), IdType.class, false, null, false, false, false),

        VERTICES_VIEW_NAME(emptyList(), emptyList(), String.class, false, null, false, false, false),

        ROW_LABEL(emptyList(), emptyList(), String.class, false, null, false, false, false),

        OPTIONS(emptyList(), emptyList(), String.class, false, null, false, false, false),

        /**
         * Default upper bound of 6 connections unless overridden through
         * `AbstractConfig.getDefault` or the input.
         */
        MAX_NUM_CONNECTIONS(emptyList(), emptyList(), Integer.class, false, 6, false, false, false),

        POINT2D(emptyList(), emptyList(), String.class, false, "0.0 0.0", false, false, false);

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
            // The stored default is whatever `AbstractConfig.getDefault` returns for this constant
            // under the "pg.rdbms.graph.json" name, given the literal as the factory value; it is
            // computed once per constant when the enum class is initialized.
            this.defaultVal = AbstractConfig.getDefault("pg.rdbms.graph.json", this, factoryDefaultVal);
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
            // `@JsonValue` makes Jackson write a constant as this lower-case key, and `toString`
            // delegates here, so string output and JSON output agree.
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
     * Parses PgRdbmsGraphConfig with the given InputStream
     *
     * @param is
     *            The input stream which has to follow the config-json structure
     * @param strict
     *            if true: fail, if unknown keys are present in the configuration
     * @param parentPath
     *            The parent path to resolve relative paths inside the configuration to the absolute, i.e. this is the
     *            directory portion of the path to the configuration file, if empty, only absolute paths will be
     *            resolved
     *
     * @return The PgRdbmsGraphConfig object
     * @throws IOException
     *             in case of errors while reading the file
     */
    public static PgRdbmsGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw key/value map, then reuses the map overload, so both entry
        // points share the same checks.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses PgRdbmsGraphConfig with the given map
     *
     * @param raw
     *            The map which has to follow the config-json structure
     * @param strict
     *            if true: fail, if unknown keys are present in the configuration
     * @param parentPath
     *            The parent path to resolve relative paths inside the configuration to the absolute, i.e. this is the
     *            directory portion of the path to the configuration file, if empty, only absolute paths will be
     *            resolved
     *
     * @return The PgRdbmsGraphConfig object
     */
    public static PgRdbmsGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // Passing every `Field` constant lets the parser recognise all keys and aliases and, in
        // strict mode, reject keys matching none of them.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new PgRdbmsGraphConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Parses a PgRdbmsGraphConfig from {@link Properties}.
     *
     * @param props
     *            the properties to parse
     * @param strict
     *            if true: fail, if unknown keys are present in the configuration
     * @return a new PgRdbmsGraphConfig
     */
    public static PgRdbmsGraphConfig parse(Properties props, boolean strict) {
        // Same flow as the map overload, but there is no parent path, so this overload takes no
        // directory for resolving relative paths.
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new PgRdbmsGraphConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * `validate()` runs only after both maps are assigned, so it sees the complete state; moving
     * it above the assignments would make it read `null` fields.
     */
    protected PgRdbmsGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;

        validate();
    }

    /**
     * Gets all config values, including defaults If you want to check if a certain value has been set explicitly, rather
     * than being a default, check {@link #hasDefaultValue(Field)}
     *
     * @return the config values
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when nothing was set explicitly, even though `values` is filled with defaults.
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
        // Masking is on by default, so plain string conversion never prints the password.
        return this.toString(true);
    }

    // optionally hides all sensitive data with stars "*******"
    public String toString(boolean hideSensitiveData) {
        // Throws before any serialization if `canSerialize()` reports false.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // When not masking, `this` is passed and Jackson serializes it through the
            // `@JsonValue` method; an `IOException` from Jackson is rethrown unchecked.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the explicit values, but loops over all keys of `values`, so a sensitive field
     * that only holds a default is still added back as "*******" whenever its key is present in
     * `values`.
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
    public String getUsername() {
        return (String) values.get(Field.USERNAME);
    }

    @Override
    public DbEngine getDbEngine() {
        return (DbEngine) values.get(Field.DB_ENGINE);
    }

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
    public Format getFormat() {
        return (Format) values.get(Field.FORMAT);
    }

    @Override
    public List<String> getTimeFormat() {
        // Unchecked cast: array fields are stored as lists, and the element type is not checked
        // here.
        return (List<String>) values.get(Field.TIME_FORMAT);
    }

    @Override
    public List<GraphPropertyConfig> getVertexProps() {
        return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
    }

    @Override
    public GraphLoadingConfig getLoading() {
        return (GraphLoadingConfig) values.get(Field.LOADING);
    }

    /**
     * Not part of the inherited contract, so only callers holding this concrete class can read the
     * hint degree.
     */
    public Integer getViewParallelHintDegree() {
        return (Integer) values.get(Field.VIEW_PARALLEL_HINT_DEGREE);
    }

    @Override
    public Map getAttributes() {
        return (Map) values.get(Field.ATTRIBUTES);
    }

    @Override
    public String getOwner() {
        return (String) values.get(Field.OWNER);
    }

    @Override
    public String getPassword() {
        return (String) values.get(Field.PASSWORD);
    }

    @Override
    public GraphErrorHandlingConfig getErrorHandling() {
        return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
    }

    @Override
    public String getJdbcUrl() {
        return (String) values.get(Field.JDBC_URL);
    }

    @Override
    public String getSecurityPolicy() {
        return (String) values.get(Field.SECURITY_POLICY);
    }

    @Override
    public String getDateFormat() {
        return (String) values.get(Field.DATE_FORMAT);
    }

    @Override
    public String getEdgesViewName() {
        return (String) values.get(Field.EDGES_VIEW_NAME);
    }

    @Override
    public String getName() {
        return (String) values.get(Field.NAME);
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
    }

    @Override
    public List<String> getLocalDateFormat() {
        return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    public IdType getEdgeIdType() {
        return (IdType) values.get(Field.EDGE_ID_TYPE);
    }

    @Override
    public List<String> getTimestampFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
    }

    @Override
    public List<String> getTimestampWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public String getLabel() {
        return (String) values.get(Field.LABEL);
    }

    @Override
    public Character getVectorComponentDelimiter() {
        return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
    }

    @Override
    public List<String> getTimeWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public String getDataSourceId() {
        return (String) values.get(Field.DATA_SOURCE_ID);
    }

    @Override
    public IdType getVertexIdType() {
        return (IdType) values.get(Field.VERTEX_ID_TYPE);
    }

    @Override
    public String getVerticesViewName() {
        return (String) values.get(Field.VERTICES_VIEW_NAME);
    }

    @Override
    public String getRowLabel() {
        return (String) values.get(Field.ROW_LABEL);
    }

    public String getOptions() {
        return (String) values.get(Field.OPTIONS);
    }

    @Override
    public Integer getMaxNumConnections() {
        return (Integer) values.get(Field.MAX_NUM_CONNECTIONS);
    }

    public String getPoint2d() {
        return (String) values.get(Field.POINT2D);
    }
}

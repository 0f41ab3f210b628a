/*
 * Holds a parsed configuration for a graph read from several database tables. The Field enum
 * describes every accepted key with its type, aliases, required flag and default. The static parse
 * methods pass a JSON stream, a raw map or a Properties object to a parser along with those
 * descriptors, then wrap the resulting values and defaulted-key set in a new instance. The
 * constructor stores both and calls validate(). Typed getters cast entries out of the values map,
 * while getValuesWithoutDefaults and toString build a view holding only explicitly given keys,
 * masking the sensitive PASSWORD entry unless told otherwise.
 */
package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

public class MultipleTablesGraphConfig extends AbstractMultipleTablesConfig {

    /**
     * Every parsed entry, keyed by its descriptor; the entries the parser filled in itself are
     * also named in defaults, which is how getValuesWithoutDefaults tells them apart.
     */
    private final Map<Field, Object> values;
    /**
     * Descriptors whose value in values was supplied by default rather than by the input;
     * hasDefaultValue, getValuesWithoutDefaults and through it isEmpty and serialization all
     * depend on this set.
     */
    private final Set<Field> defaults;

    /**
     * Enumeration of fields that can occur in the digest of this config
     */
    public static enum Field implements ConfigField {

        /**
         * Arguments in order: extra key aliases, singleton-list aliases, value class, required,
         * factory default, array, path, sensitive. USERNAME, PASSWORD and JDBC_URL are the only
         * fields flagged required here, and no constant sets the path flag.
         */
        USERNAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),
        MAX_PREFETCHED_ROWS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 10000, false, false, false),
        INSERT_BATCH_SIZE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 10000, false, false, false),
        @Deprecated
        VERTEX_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
        @Deprecated
        EDGE_LABEL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
        FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null, false, false, false),
        /**
         * The alias lets input spell this key as node_id_type as well as vertex_id_type;
         * VERTEX_PROPS and NODES_TABLE_NAME accept node_props and vertices_table_name the same
         * way.
         */
        VERTEX_ID_TYPE(Arrays.asList("node_id_type"), Collections.emptyList(), IdType.class, false, null, false, false, false),
        TO_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "DVID", false, false, false),
        /**
         * List-valued fields pair array=true with a List default, here two time patterns, so an
         * omitted key yields both patterns rather than a single string.
         */
        TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        VERTEX_PROPS(Arrays.asList("node_props"), Collections.emptyList(), GraphPropertyConfig.class, false, Collections.emptyList(), true, false, false),
        EDGES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EID", false, false, false),
        TABLESPACE(Collections.emptyList(), Collections.emptyList(), String.class, false, "USERS", false, false, false),
        NODES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VID", false, false, false),
        DATASTORE(Collections.emptyList(), Collections.emptyList(), TwoTablesDatastore.class, false, TwoTablesDatastore.RDBMS, false, false, false),
        /**
         * The final true marks PASSWORD as the one sensitive field, which hiddenSensitiveData
         * replaces with asterisks when the config is printed.
         */
        PASSWORD(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, true),
        EDGES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EL", false, false, false),
        JDBC_URL(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),
        DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false, false, false),
        LOADING(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false, Collections.emptyMap(), false, false, false),
        NODES_TABLE_NAME(Arrays.asList("vertices_table_name"), Collections.emptyList(), String.class, false, null, false, false, false),
        EDGE_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false, Collections.emptyList(), true, false, false),
        EDGES_TABLE_NAME(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        NODE_TYPES(Collections.emptyList(), Collections.emptyList(), MultipleTablesNodeTypeConfig.class, false, Collections.emptyList(), true, false, false),
        ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false, Collections.emptyMap(), false, false, false),
        VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false, false, false),
        NUM_CONNECTIONS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>", false, false, false),
        TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false),
        NODES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VL", false, false, false),
        TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        DATA_SOURCE_ID(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        EDGE_TYPES(Collections.emptyList(), Collections.emptyList(), MultipleTablesEdgeTypeConfig.class, false, Collections.emptyList(), true, false, false),
        ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false, false, false),
        POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false, false, false),
        FROM_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "SVID", false, false, false),
        SCHEMA(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false);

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
            // The stored default is what AbstractConfig.getDefault returns for this constant under
            // the multiple.tables.graph.json name, given the factory default written in the
            // constant; getDefaultVal hands out that resolved value, not necessarily the literal
            // one.
            this.defaultVal = AbstractConfig.getDefault("multiple.tables.graph.json", this, factoryDefaultVal);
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
            // Gives the key used in input and JSON: MAX_PREFETCHED_ROWS becomes
            // max_prefetched_rows, and @JsonValue makes Jackson write the constant as this string.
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
     * Reads the stream into a raw key-value map with ConfigParser.parseRaw and delegates to the
     * map overload, passing strict and parentPath through unchanged.
     */
    public static MultipleTablesGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    public static MultipleTablesGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // ConfigParser matches the raw keys against every Field descriptor, with strict and
        // parentPath passed along; the result supplies both the values and the set of defaulted
        // fields.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new MultipleTablesGraphConfig(pr.getValues(), pr.getDefaults());
    }

    public static MultipleTablesGraphConfig parse(Properties props, boolean strict) {
        // Same as the map overload but reading a Properties object, with no parent path.
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new MultipleTablesGraphConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        // Enum values() hands back a fresh array on each call, so callers may modify it without
        // affecting the enum.
        return Field.values();
    }

    protected MultipleTablesGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        // Validation runs last, after both fields are assigned, so whatever it reads from this
        // instance sees the parsed state; if it throws, no instance is returned.
        validate();
    }

    public Map<Field, Object> getValues() {
        // Returns the map held by this instance, defaulted entries included, not a copy.
        return values;
    }

    public boolean isEmpty() {
        // True when each entry in values is a defaulted one, so an input that set no key yields an
        // empty config.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so that removing defaults leaves values intact. Example: values
        // {username, tablespace=USERS} with tablespace in defaults gives {username}. Through
        // @JsonValue, Jackson serializes the whole config as this map.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    @Override
    public String toString() {
        // Plain toString hides sensitive data.
        return toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        // canSerialize is checked first, so an unserializable config fails with
        // UnsupportedOperationException before Jackson is invoked.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            Object configValues;
            if (hideSensitiveData) {
                configValues = hiddenSensitiveData();
            } else {
                // Passing this lets Jackson serialize through getValuesWithoutDefaults via
                // @JsonValue, so the password appears in clear text only on this path.
                configValues = this;
            }
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            // Jackson's checked IOException is rethrown unchecked so that toString keeps a plain
            // signature.
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // Starts from the non-default entries but scans the full values map for sensitive keys, so
        // a password that came from defaults is still written, masked.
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
        // Each getter casts the stored entry to its declared type and returns null when the key is
        // absent from values; a value of another class raises ClassCastException at the cast.
        return (String) values.get(Field.USERNAME);
    }

    public Integer getMaxPrefetchedRows() {
        return (Integer) values.get(Field.MAX_PREFETCHED_ROWS);
    }

    public Integer getInsertBatchSize() {
        return (Integer) values.get(Field.INSERT_BATCH_SIZE);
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
    public IdType getVertexIdType() {
        return (IdType) values.get(Field.VERTEX_ID_TYPE);
    }

    public String getToNidColumn() {
        return (String) values.get(Field.TO_NID_COLUMN);
    }

    @Override
    public List<String> getTimeFormat() {
        // List-valued fields are cast unchecked, so a wrongly typed element surfaces only when the
        // caller reads that element.
        return (List<String>) values.get(Field.TIME_FORMAT);
    }

    @Override
    public List<GraphPropertyConfig> getVertexProps() {
        return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
    }

    public String getEdgesKeyColumn() {
        return (String) values.get(Field.EDGES_KEY_COLUMN);
    }

    public String getTablespace() {
        return (String) values.get(Field.TABLESPACE);
    }

    public String getNodesKeyColumn() {
        return (String) values.get(Field.NODES_KEY_COLUMN);
    }

    public TwoTablesDatastore getDatastore() {
        return (TwoTablesDatastore) values.get(Field.DATASTORE);
    }

    @Override
    public String getPassword() {
        return (String) values.get(Field.PASSWORD);
    }

    public String getEdgesLabelColumn() {
        return (String) values.get(Field.EDGES_LABEL_COLUMN);
    }

    @Override
    public String getJdbcUrl() {
        return (String) values.get(Field.JDBC_URL);
    }

    @Override
    public String getDateFormat() {
        return (String) values.get(Field.DATE_FORMAT);
    }

    @Override
    public GraphLoadingConfig getLoading() {
        return (GraphLoadingConfig) values.get(Field.LOADING);
    }

    @Override
    public String getNodesTableName() {
        return (String) values.get(Field.NODES_TABLE_NAME);
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
    }

    @Override
    public String getEdgesTableName() {
        return (String) values.get(Field.EDGES_TABLE_NAME);
    }

    @Override
    public List<String> getLocalDateFormat() {
        return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    public List<MultipleTablesNodeTypeConfig> getNodeTypes() {
        return (List<MultipleTablesNodeTypeConfig>) values.get(Field.NODE_TYPES);
    }

    @Override
    public GraphErrorHandlingConfig getErrorHandling() {
        return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
    }

    @Override
    public Character getVectorComponentDelimiter() {
        return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
    }

    public Integer getNumConnections() {
        return (Integer) values.get(Field.NUM_CONNECTIONS);
    }

    @Override
    public List<String> getTimestampWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public List<String> getTimeWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public IdType getEdgeIdType() {
        return (IdType) values.get(Field.EDGE_ID_TYPE);
    }

    public String getNodesLabelColumn() {
        return (String) values.get(Field.NODES_LABEL_COLUMN);
    }

    @Override
    public List<String> getTimestampFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
    }

    public String getDataSourceId() {
        return (String) values.get(Field.DATA_SOURCE_ID);
    }

    @Override
    public List<MultipleTablesEdgeTypeConfig> getEdgeTypes() {
        return (List<MultipleTablesEdgeTypeConfig>) values.get(Field.EDGE_TYPES);
    }

    @Override
    public Map getAttributes() {
        // Returned as a raw Map, since ATTRIBUTES is declared with Map.class and no element types.
        return (Map) values.get(Field.ATTRIBUTES);
    }

    public String getPoint2d() {
        return (String) values.get(Field.POINT2D);
    }

    public String getFromNidColumn() {
        return (String) values.get(Field.FROM_NID_COLUMN);
    }

    public String getSchema() {
        return (String) values.get(Field.SCHEMA);
    }

}

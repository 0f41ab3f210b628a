/*
 * Holds a validated set of settings for reading a graph from two text tables, keyed by the nested
 * Field enum, along with the set of fields whose values came from defaults. The static parse
 * methods turn a JSON stream, an already-read map or a Properties object into a ParseResult
 * through ConfigParser or PropertiesConfigParser. The constructor stores those values and defaults
 * and then calls validate(). Each typed getter reads one entry of the values map and casts it.
 * Jackson serialization goes through getValuesWithoutDefaults, so only values that were set
 * explicitly are written, and toString masks fields flagged sensitive.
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

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

import static java.util.Arrays.asList;

public class TwoTablesTextGraphConfig extends AbstractTwoTablesTextGraphConfig {

    /**
     * Describes every accepted key. The constructor arguments are, in order: extra key aliases,
     * aliases reported by getSingletonListKeyAliases, the expected value class, whether the key is
     * required, a factory default, and the array, path and sensitive flags. None of the constants
     * here is marked required or sensitive. Key names come from toKey, so STORING is read and
     * written as "storing".
     */
    public enum Field implements ConfigField {

        STORING(Collections.emptyList(), Collections.emptyList(), FileGraphStoringConfig.class, false, Collections.emptyMap(), false, false, false),
        VERTEX_LABELS_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
        /**
         * Array fields such as this one default to a list of several patterns; DATE_FORMAT, by
         * contrast, defaults to a single string.
         */
        TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        /**
         * Besides "vertex_props", the key "node_props" is listed as an alias.
         */
        VERTEX_PROPS(asList("node_props"), Collections.emptyList(), GraphPropertyConfig.class, false, Collections.emptyList(), true, false, false),
        NODES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VL", false, false, false),
        /**
         * The default here is FILE, which TwoTablesTextGraphConfigBuilder also sets in its
         * constructor.
         */
        DATASTORE(Collections.emptyList(), Collections.emptyList(), TwoTablesDatastore.class, false, TwoTablesDatastore.FILE, false, false, false),
        EDGES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EL", false, false, false),
        LOADING(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false, Collections.emptyMap(), false, false, false),
        NODES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VID", false, false, false),
        DETECT_GZIP(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),
        EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false),
        EDGE_DESTINATION_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
        VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false, false, false),
        TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        /**
         * Its factory default is null. TwoTablesTextGraphConfigFactory inserts IdType.INTEGER
         * before parsing when the input has no value for this key; EDGE_ID_TYPE gets no such
         * fill-in.
         */
        VERTEX_ID_TYPE(asList("node_id_type"), Collections.emptyList(), IdType.class, false, null, false, false, false),
        EDGE_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
        EDGE_ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
        /**
         * The two deprecated boolean flags default to false and are still returned by
         * hasVertexLabels and hasEdgeLabel.
         */
        @Deprecated
        VERTEX_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
        @Deprecated
        EDGE_LABEL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
        /**
         * No factory default here. TwoTablesTextGraphConfigBuilder stores Format.TWO_TABLES in
         * string form, and the factory accepts only that format.
         */
        FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null, false, false, false),
        TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        EDGES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EID", false, false, false),
        ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false, Collections.emptyMap(), false, false, false),
        DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false, false, false),
        VERTEX_ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
        EDGE_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false, Collections.emptyList(), true, false, false),
        HEADER(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
        LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        TO_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "DVID", false, false, false),
        EDGE_SOURCE_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
        /**
         * Only VERTEX_URIS and EDGE_URIS are flagged as paths, and both are string arrays. This
         * one also lists "uris" and "vertex_uri_list" as aliases and "uri" as a singleton-list
         * alias.
         */
        VERTEX_URIS(asList("uris", "vertex_uri_list"), asList("uri"), String.class, false, Collections.emptyList(), true, true, false),
        SEPARATOR(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
        TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
        ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false, false, false),
        EDGE_URIS(asList("edge_uri_list"), Collections.emptyList(), String.class, false, Collections.emptyList(), true, true, false),
        FROM_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "SVID", false, false, false),
        POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false, false, false);


        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        /**
         * Resolved once per constant, when the enum class is initialized, not on each parse.
         */
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Passes the resource name "two.tables.text.graph.json", this constant and the factory
            // default to AbstractConfig.getDefault; whatever it returns is what getDefaultVal
            // reports.
            this.defaultVal = AbstractConfig.getDefault("two.tables.text.graph.json", this, factoryDefaultVal);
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
            // Lower-cases the constant name, so EDGES_KEY_COLUMN becomes "edges_key_column";
            // @JsonValue makes Jackson write a constant in that form.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // Returns the key, so string concatenation and logging show "vertex_id_type" rather
            // than VERTEX_ID_TYPE.
            return toKey();
        }

        @Override
        public boolean isSensitive() {
            return sensitive;
        }
    }

    /**
     * Reads the stream into a raw map with ConfigParser.parseRaw and hands it to the map overload;
     * read errors propagate as IOException.
     */
    public static TwoTablesTextGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses against every Field constant, passing strict and parentPath through unchanged; the
     * resulting values and defaults go straight to the constructor, which validates them.
     */
    public static TwoTablesTextGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new TwoTablesTextGraphConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Same as the map overload but reads Properties through PropertiesConfigParser, and takes no
     * parent path.
     */
    public static TwoTablesTextGraphConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new TwoTablesTextGraphConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Holds both explicitly given and defaulted entries; defaults names the ones that came from
     * defaults, and getValuesWithoutDefaults subtracts them.
     */
    private final Map<Field, Object> values;
    private final Set<Field> defaults;

    /**
     * Stores both collections as given, without copying, then runs validate() before the instance
     * can be used.
     */
    protected TwoTablesTextGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        validate();
    }

    /**
     * Returns the live map with defaults included, so changes a caller makes to it are seen by
     * every getter.
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when every entry in values came from defaults, that is, when nothing was set
     * explicitly.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Reports membership in defaults, not whether the stored value happens to equal the factory
     * default.
     */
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
        return toString(true);
    }

    /**
     * Refuses to serialize when canSerialize() is false. With hiding on, it writes the masked map
     * from hiddenSensitiveData; otherwise it writes this, which Jackson reduces to
     * getValuesWithoutDefaults. Either way defaults are left out, apart from masked sensitive
     * ones. An IOException from Jackson is rethrown unchecked.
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
     * Starts from the non-default values, then scans all of values with defaults included, so a
     * sensitive field set only by default is added back as the mask string. The map is built anew
     * on each call.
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
     * Like every getter below, this reads one entry and casts it. An absent key gives null, and a
     * stored object of another class throws ClassCastException here.
     */
    @Override
    public FileGraphStoringConfig getStoring() {
        return (FileGraphStoringConfig) values.get(Field.STORING);
    }

    @Override
    public Object getVertexLabelsColumn() {
        return values.get(Field.VERTEX_LABELS_COLUMN);
    }

    @Override
    public List<String> getTimestampWithTimezoneFormat() {
        // The list casts are unchecked: only the List cast is verified, so a list holding
        // non-strings fails later, where an element is used.
        return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public List<GraphPropertyConfig> getVertexProps() {
        return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
    }

    @Override
    public String getNodesLabelColumn() {
        return (String) values.get(Field.NODES_LABEL_COLUMN);
    }

    @Override
    public TwoTablesDatastore getDatastore() {
        return (TwoTablesDatastore) values.get(Field.DATASTORE);
    }

    @Override
    public String getEdgesLabelColumn() {
        return (String) values.get(Field.EDGES_LABEL_COLUMN);
    }

    @Override
    public GraphLoadingConfig getLoading() {
        return (GraphLoadingConfig) values.get(Field.LOADING);
    }

    @Override
    public String getNodesKeyColumn() {
        return (String) values.get(Field.NODES_KEY_COLUMN);
    }

    @Override
    public Boolean isDetectGzip() {
        return (Boolean) values.get(Field.DETECT_GZIP);
    }

    @Override
    public IdType getEdgeIdType() {
        return (IdType) values.get(Field.EDGE_ID_TYPE);
    }

    @Override
    public Object getEdgeDestinationColumn() {
        return values.get(Field.EDGE_DESTINATION_COLUMN);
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
    public IdType getVertexIdType() {
        return (IdType) values.get(Field.VERTEX_ID_TYPE);
    }

    @Override
    public Object getEdgeLabelColumn() {
        return values.get(Field.EDGE_LABEL_COLUMN);
    }

    @Override
    public Object getEdgeIdColumn() {
        return values.get(Field.EDGE_ID_COLUMN);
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
        return (List<String>) values.get(Field.TIME_FORMAT);
    }

    @Override
    public String getEdgesKeyColumn() {
        return (String) values.get(Field.EDGES_KEY_COLUMN);
    }

    @Override
    public GraphErrorHandlingConfig getErrorHandling() {
        return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
    }

    @Override
    public String getDateFormat() {
        return (String) values.get(Field.DATE_FORMAT);
    }

    @Override
    public Object getVertexIdColumn() {
        return values.get(Field.VERTEX_ID_COLUMN);
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
    }

    @Override
    public Boolean isHeader() {
        return (Boolean) values.get(Field.HEADER);
    }

    @Override
    public List<String> getLocalDateFormat() {
        return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    public String getToNidColumn() {
        return (String) values.get(Field.TO_NID_COLUMN);
    }

    @Override
    public Object getEdgeSourceColumn() {
        return values.get(Field.EDGE_SOURCE_COLUMN);
    }

    @Override
    public List<String> getVertexUris() {
        return (List<String>) values.get(Field.VERTEX_URIS);
    }

    @Override
    public String getSeparator() {
        return (String) values.get(Field.SEPARATOR);
    }

    @Override
    public List<String> getTimestampFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
    }

    @Override
    public Map getAttributes() {
        return (Map) values.get(Field.ATTRIBUTES);
    }

    @Override
    public List<String> getEdgeUris() {
        return (List<String>) values.get(Field.EDGE_URIS);
    }

    @Override
    public String getFromNidColumn() {
        return (String) values.get(Field.FROM_NID_COLUMN);
    }

    public String getPoint2d() {
        return (String) values.get(Field.POINT2D);
    }

}

/*
 * Holds a parsed configuration for a two-tables graph read through Spark. The nested Field enum
 * describes each accepted key by its type, aliases, array flag and default. The static parse
 * methods hand those descriptors to ConfigParser or PropertiesConfigParser, which return a values
 * map and the set of fields that fell back to defaults. The constructor keeps both collections and
 * calls validate(), and the typed getters then cast entries of the values map. Jackson serializes
 * an instance through getValuesWithoutDefaults, so its JSON lists only keys that were set
 * explicitly.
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

/**
 * Models Graph configuration for a graph in TwoTablesFormat to be read in spark.
 */
public class TwoTablesSparkGraphConfig extends AbstractTwoTablesSparkGraphConfig {
  /**
   * Each constant's key is its lower-cased name, so NUM_SPARK_NODE_WORKERS becomes
   * num_spark_node_workers. The eight constructor arguments are, in order: extra key aliases,
   * singleton-list aliases, value type, required flag, factory default, array flag, path flag and
   * sensitive flag. No constant here is required, path-relative or sensitive.
   */
  public enum Field implements ConfigField {
    NUM_SPARK_NODE_WORKERS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1, false, false,
        false),
    @Deprecated
    VERTEX_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    @Deprecated
    EDGE_LABEL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null, false, false, false),
    @Deprecated
    SKIP_NODES(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    /**
     * Array fields like this one take a list of patterns, so their getters return List<String>,
     * and the default here is a two-pattern list rather than a single string.
     */
    TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false,
        false),
    TO_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "DVID", false, false, false),
    NODES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VL", false, false,
        false),
    TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false,
        false),
    DATASTORE(Collections.emptyList(), Collections.emptyList(), TwoTablesDatastore.class, false,
        TwoTablesDatastore.RDBMS, false, false, false),
    EDGES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EL", false, false,
        false),
    NUM_SPARK_EDGE_WORKERS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1, false, false,
        false),
    DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false,
        false, false),
    LOADING(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false, Collections.emptyMap(),
        false, false, false),
    NODES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VID", false, false,
        false),
    EDGE_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
        Collections.emptyList(), true, false, false),
    /**
     * Also accepted under the key node_props, just as VERTEX_ID_TYPE also accepts node_id_type.
     */
    VERTEX_PROPS(Arrays.asList("node_props"), Collections.emptyList(), GraphPropertyConfig.class, false,
        Collections.emptyList(), true, false, false),
    EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false),
    ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false,
        Collections.emptyMap(), false, false, false),
    LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false,
        false, false),
    DATA_FORMAT(Collections.emptyList(), Collections.emptyList(), TwoTablesSparkDataFormat.class, false,
        TwoTablesSparkDataFormat.TEXT, false, false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    LISTENING_SOCKET_TIMEOUT(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 30_000, false,
        false, false),
    EDGES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EID", false, false,
        false),
    @Deprecated
    SKIP_EDGES(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    VERTEX_ID_TYPE(Arrays.asList("node_id_type"), Collections.emptyList(), IdType.class, false, null, false, false,
        false),
    ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false,
        false, false),
    FROM_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "SVID", false, false,
        false),
    POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false, false, false);

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    /**
     * Holds whatever AbstractConfig.getDefault returns for this constant under the
     * two.tables.spark.graph.json name, given the factory default from the constant list. This
     * value, not the raw factory default, is what getDefaultVal reports.
     */
    private final Object defaultVal;
    private final boolean array;
    private final boolean path; // resolve relative to config file
    private final boolean sensitive; // keys that need hidden in toString by default

    Field(
        List<String> aliases,
        List<String> singletonListAliases,
        Class<?> type,
        boolean required,
        Object factoryDefaultVal,
        boolean array,
        boolean path,
        boolean sensitive
    ) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      this.defaultVal = AbstractConfig.getDefault("two.tables.spark.graph.json",
          this, factoryDefaultVal
      );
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
      // The @JsonValue on this method makes Jackson write a Field as this lower-case key, so map
      // keys in the JSON output read like num_spark_edge_workers.
      return this.name().toLowerCase();
    }

    @Override
    public String toString() {
      // Same text as toKey, so a constant prints as its config key.
      return toKey();
    }

    @Override
    public boolean isSensitive() {
      return sensitive;
    }
  }

  /**
   * Every parsed field mapped to its value, including those filled from defaults; getters read
   * from here and return null for any field with no entry.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose entry in values came from a default rather than from the input, as reported by
   * the parser's ParseResult.
   */
  private final Set<Field> defaults;

  public static TwoTablesSparkGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    // Reads the stream into a raw key/value map first, so stream and map input share one parsing
    // path.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  public static TwoTablesSparkGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // strict is passed through unchanged. parentPath would serve path fields, but no Field here
    // sets the path flag.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);

    return new TwoTablesSparkGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static TwoTablesSparkGraphConfig parse(Properties props, boolean strict) {
    // Unlike the map variant, no parent path is passed here.
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);

    return new TwoTablesSparkGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected TwoTablesSparkGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;

    // validate() is called last, once values and defaults are both in place.
    validate();
  }

  public Map<Field, Object> getValues() {
    return values;
  }

  public boolean isEmpty() {
    // True when every entry in values came from a default. For example, if values holds three
    // entries and all three are in defaults, the copy ends empty and this returns true.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Get the values of all fields that were explicitly set.
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy, so removing defaulted fields leaves the values map itself unchanged; a
    // field in defaults with no entry in the copy is simply a no-op for remove.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);

    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }

    return valuesWithoutDefaults;
  }

  @Override
  public String toString() {
    // Masks sensitive fields by default; toString(false) gives the unmasked JSON.
    return toString(true);
  }

  /**
   * Returns a JSON String representation of the content of this config.
   *
   * @param hideSensitiveData if true replace sensitive data with {@code *******}.
   */
  public String toString(boolean hideSensitiveData) {
    // canSerialize() is checked first, so a config it rejects fails with
    // UnsupportedOperationException before Jackson is called.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }

    try {
      // Both branches serialize only explicitly set fields: the masked map is built from
      // getValuesWithoutDefaults, and this object serializes through that same @JsonValue method.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;

      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // Jackson's checked IOException is rethrown unchecked, so callers of toString need not
      // handle it.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());

    // Iterates all of values, not just the copy, so a sensitive field that had only a default
    // would still appear, masked. Since no Field is sensitive, the result equals
    // getValuesWithoutDefaults().
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }

    return hiddenValues;
  }

  public Integer getNumSparkNodeWorkers() {
    return (Integer) values.get(Field.NUM_SPARK_NODE_WORKERS);
  }

  @Deprecated
  @Override
  public Boolean hasVertexLabels() {
    return (Boolean) values.get(Field.VERTEX_LABELS);
  }

  @Deprecated
  @Override
  public Boolean hasEdgeLabel() {
    return (Boolean) values.get(Field.EDGE_LABEL);
  }

  public Format getFormat() {
    return (Format) values.get(Field.FORMAT);
  }

  @Deprecated
  @Override
  public Boolean skipNodes() {
    return (Boolean) values.get(Field.SKIP_NODES);
  }

  /**
   * Only the List part of this cast is checked here; an element that is not a String fails later,
   * when a caller reads it as one.
   */
  public List<String> getTimeFormat() {
    return (List<String>) values.get(Field.TIME_FORMAT);
  }

  public String getToNidColumn() {
    return (String) values.get(Field.TO_NID_COLUMN);
  }

  public String getNodesLabelColumn() {
    return (String) values.get(Field.NODES_LABEL_COLUMN);
  }

  public List<String> getTimeWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  public TwoTablesDatastore getDatastore() {
    return (TwoTablesDatastore) values.get(Field.DATASTORE);
  }

  public String getEdgesLabelColumn() {
    return (String) values.get(Field.EDGES_LABEL_COLUMN);
  }

  public Integer getNumSparkEdgeWorkers() {
    return (Integer) values.get(Field.NUM_SPARK_EDGE_WORKERS);
  }

  public String getDateFormat() {
    return (String) values.get(Field.DATE_FORMAT);
  }

  public GraphLoadingConfig getLoading() {
    return (GraphLoadingConfig) values.get(Field.LOADING);
  }

  public String getNodesKeyColumn() {
    return (String) values.get(Field.NODES_KEY_COLUMN);
  }

  public List<GraphPropertyConfig> getEdgeProps() {
    return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
  }

  public List<GraphPropertyConfig> getVertexProps() {
    return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
  }

  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  public List<String> getLocalDateFormat() {
    return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
  }

  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  public TwoTablesSparkDataFormat getDataFormat() {
    return (TwoTablesSparkDataFormat) values.get(Field.DATA_FORMAT);
  }

  public List<String> getTimestampWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  public Integer getListeningSocketTimeout() {
    return (Integer) values.get(Field.LISTENING_SOCKET_TIMEOUT);
  }

  public String getEdgesKeyColumn() {
    return (String) values.get(Field.EDGES_KEY_COLUMN);
  }

  @Deprecated
  @Override
  public Boolean skipEdges() {
    return (Boolean) values.get(Field.SKIP_EDGES);
  }

  public List<String> getTimestampFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
  }

  @Override
  public IdType getVertexIdType() {
    // For configs built by TwoTablesSparkGraphConfigFactory this is STRING unless the input
    // supplied its own id type.
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  /**
   * Returns a raw Map, since ATTRIBUTES is declared with type Map and defaults to an empty map, so
   * its keys and values carry no declared types.
   */
  public Map getAttributes() {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  public String getFromNidColumn() {
    return (String) values.get(Field.FROM_NID_COLUMN);
  }

  public String getPoint2d() {
    return (String) values.get(Field.POINT2D);
  }

}

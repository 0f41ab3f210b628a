/*
 * Describes a graph stored in one relational table of vertices and one of edges, as a map from
 * Field constants to parsed values plus the set of fields whose values came from defaults. Field
 * gives each key its type, default, aliases and array, path and sensitivity flags. The parse
 * overloads pass raw JSON maps or Properties, together with Field.values(), to the config parsers,
 * and the constructor stores the result and then runs validate(). Getters cast stored values back
 * to each field's type. JSON output, through getValuesWithoutDefaults, keeps only values that did
 * not come from defaults, and toString can mask the sensitive field.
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
 * Config of a graph stored in two RDBMS tables, one for the vertices and one for the edges.
 * All <code>Field</code> members have a unique key, and can optionally
 * have a list of alias keys. The fields have a default value and a type.
 */
public class TwoTablesRdbmsGraphConfig extends AbstractTwoTablesRdbmsGraphConfig {

  /**
   * Defines all the fields that are supported by this graph config.
   */
  public enum Field implements ConfigField {

    // graph fields
    USERNAME(Boolean.FALSE, String.class, null),
    /**
     * Every constant passes Boolean.FALSE, which is unboxed into the boolean required flag, so no
     * field is required; the three-argument form also leaves array, path and sensitive false.
     */
    MAX_PREFETCHED_ROWS(Boolean.FALSE, Integer.class, 10000),
    INSERT_BATCH_SIZE(Boolean.FALSE, Integer.class, 10000),
    @Deprecated VERTEX_LABELS(Boolean.FALSE, Boolean.class, false),
    @Deprecated EDGE_LABEL(Boolean.FALSE, Boolean.class, false),
    FORMAT(Boolean.FALSE, Format.class, null),
    TO_NID_COLUMN(Boolean.FALSE, String.class, "DVID"),
    /**
     * In the six-argument form the first flag is array, so this default is a list of patterns;
     * seven constants set it this way: the five date and time format lists and both property
     * lists.
     */
    TIME_FORMAT(Boolean.FALSE, String.class, Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]",
        "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    /**
     * Accepted under "vertex_props" and under the alias "node_props"; the alias is wrapped into a
     * one-element list by the alias constructors.
     */
    VERTEX_PROPS(Boolean.FALSE, GraphPropertyConfig.class, Collections.emptyList(), "node_props", true, false, false),
    EDGES_KEY_COLUMN(Boolean.FALSE, String.class, "EID"),
    TABLESPACE(Boolean.FALSE, String.class, "USERS"),
    NODES_KEY_COLUMN(Boolean.FALSE, String.class, "VID"),
    DATASTORE(Boolean.FALSE, TwoTablesDatastore.class, TwoTablesDatastore.RDBMS),
    /**
     * PASSWORD is the only constant whose sensitive flag is true, and hiddenSensitiveData replaces
     * a field's value only when this flag is set.
     */
    PASSWORD(Boolean.FALSE, String.class, null, false, false, true),
    EDGES_LABEL_COLUMN(Boolean.FALSE, String.class, "EL"),
    JDBC_URL(Boolean.FALSE, String.class, null),
    DATE_FORMAT(Boolean.FALSE, String.class, "yyyy-MM-dd HH:mm:ss"),
    LOADING(Boolean.FALSE, GraphLoadingConfig.class, Collections.emptyMap()),
    /**
     * Readable under "nodes_table_name" or the alias "vertices_table_name".
     */
    NODES_TABLE_NAME(Boolean.FALSE, String.class, null, "vertices_table_name"),
    EDGE_PROPS(Boolean.FALSE, GraphPropertyConfig.class, Collections.emptyList(), true, false, false),
    EDGES_TABLE_NAME(Boolean.FALSE, String.class, null),
    LOCAL_DATE_FORMAT(Boolean.FALSE, String.class,
        Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    EDGE_ID_TYPE(Boolean.FALSE, IdType.class, null),
    ERROR_HANDLING(Boolean.FALSE, GraphErrorHandlingConfig.class, Collections.emptyMap()),
    NUM_CONNECTIONS(Boolean.FALSE, Integer.class, "<no-of-CPUs>"),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(Boolean.FALSE, String.class, Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    TIME_WITH_TIMEZONE_FORMAT(Boolean.FALSE, String.class, Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]",
        "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    VECTOR_COMPONENT_DELIMITER(Boolean.FALSE, Character.class, ';'),
    NODES_LABEL_COLUMN(Boolean.FALSE, String.class, "VL"),
    TIMESTAMP_FORMAT(Boolean.FALSE, String.class,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
        false, false),
    DATA_SOURCE_ID(Boolean.FALSE, String.class, null),
    /**
     * Readable under "vertex_id_type" or the alias "node_id_type".
     */
    VERTEX_ID_TYPE(Boolean.FALSE, IdType.class, null, "node_id_type"),
    ATTRIBUTES(Boolean.FALSE, Map.class, Collections.emptyMap()),
    POINT2D(Boolean.FALSE, String.class, "0.0 0.0"),
    FROM_NID_COLUMN(Boolean.FALSE, String.class, "SVID"),
    SCHEMA(Boolean.FALSE, String.class, null);

    /**
     * Per-constant metadata that the parsers read through the ConfigField getters; every field is
     * assigned once, in the last constructor.
     */
    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    /**
     * The shorter constructors only fill in false flags or wrap the alias, then delegate down to
     * the full constructor.
     */
    Field(boolean required, Class<?> type, Object factoryDefaultVal) {
      this(required, type, factoryDefaultVal, false, false, false);
    }

    Field(boolean required, Class<?> type, Object factoryDefaultVal, boolean array, boolean path,
        boolean sensitive) {
      this(Collections.emptyList(), Collections.emptyList(), type, required, factoryDefaultVal, array, path, sensitive);
    }

    Field(boolean required, Class<?> type, Object factoryDefaultVal, String alias) {
      this(required, type, factoryDefaultVal, alias, false, false, false);
    }

    Field(boolean required, Class<?> type, Object factoryDefaultVal, String alias, boolean array, boolean path,
        boolean sensitive) {
      this(Arrays.asList(alias), Collections.emptyList(), type, required, factoryDefaultVal, array, path,
          sensitive);
    }

    /**
     * Every constant reaches this constructor through the shorter ones, and all of them pass an
     * empty list for singletonListAliases. So no constant has singleton-list aliases.
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal,
        boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The stored default is whatever AbstractConfig.getDefault returns for this resource name,
      // constant and factory default; the factory default itself is not kept, so getDefaultVal
      // reports only the result of this call.
      this.defaultVal = AbstractConfig.getDefault("two.tables.rdbms.graph.json", this, factoryDefaultVal);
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
      // Gives the lowercase enum name, e.g. NODES_KEY_COLUMN becomes "nodes_key_column"; toString
      // returns the same string, so the key reads the same wherever the constant is turned into
      // text.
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
   * Returns a config parsed from the specified JSON stream.
   *
   * @param is input stream containing the JSON config
   * @param strict whether or not to only accept the defined config fields, or allow any additional fields
   * @param parentPath the prefix path of the input
   * @return the parsed config instance
   * @throws IOException if error occurs while parsing
   */
  public static TwoTablesRdbmsGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    // Reads the stream into a raw String-to-Object map first, then goes through the same path as
    // the map overload.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Returns a config created from the specified raw map.
   *
   * @param raw raw map (String-Object) parsed from JSON
   * @param strict whether or not to only accept the defined config fields, or allow any additional fields
   * @param parentPath the prefix path of the input map
   * @return the parsed config instance
   */
  public static TwoTablesRdbmsGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // All Field constants are passed, so the parser knows every accepted key and alias; the
    // ParseResult supplies both the values map and the set of defaulted fields.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new TwoTablesRdbmsGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static TwoTablesRdbmsGraphConfig parse(Properties props, boolean strict) {
    // The Properties path has no parent path and uses PropertiesConfigParser instead of
    // ConfigParser.
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new TwoTablesRdbmsGraphConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Returns the fields that this config supports.
   *
   * @return field enum-like values
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  /**
   * values also holds fields filled in from defaults, because getValuesWithoutDefaults has to
   * remove them; defaults names those fields. Both are kept as passed in, without a copy.
   */
  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  protected TwoTablesRdbmsGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    // validate() runs only after both fields are assigned, so it sees the complete parse result.
    validate();
  }

  public Map<Field, Object> getValues() {
    return values;
  }

  public boolean isEmpty() {
    // True when every entry in values belongs to a defaulted field, including when values is
    // empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy, so removing defaulted fields never changes the stored map. Because of
    // @JsonValue, serializing the config writes only these entries.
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
    // The serializability check comes before any JSON is built.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With masking off, the config itself is serialized, which through @JsonValue writes the
      // non-default values with the password as stored.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // The IOException from writeValueAsString is wrapped in an unchecked exception, so toString
      // never declares it.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    // It starts from the non-default values, but the loop walks all keys of values, so a sensitive
    // field that took a default value is added back in masked form; for example, a defaulted
    // PASSWORD entry shows up as "*******".
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());

    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }

    return hiddenValues;
  }



  /*
   * Attribute getters
   */
  @Override
  public String getUsername() {
    // Each getter casts the entry for its field; a field with no entry in values gives null.
    return (String) values.get(Field.USERNAME);
  }

  public Integer getMaxPrefetchedRows() {
    return (Integer) values.get(Field.MAX_PREFETCHED_ROWS);
  }

  public Integer getInsertBatchSize() {
    return (Integer) values.get(Field.INSERT_BATCH_SIZE);
  }

  @Deprecated
  @Override
  public Boolean hasVertexLabels() {
    // Reads the deprecated boolean field, not the NODES_LABEL_COLUMN column name.
    return (Boolean) values.get(Field.VERTEX_LABELS);
  }

  @Deprecated
  @Override
  public Boolean hasEdgeLabel() {
    return (Boolean) values.get(Field.EDGE_LABEL);
  }

  @Override
  public Format getFormat() {
    return (Format) values.get(Field.FORMAT);
  }

  @Override
  public String getToNidColumn() {
    return (String) values.get(Field.TO_NID_COLUMN);
  }

  @Override
  public List<String> getTimeFormat() {
    // Unchecked cast: the list elements are not checked here, only when a caller uses them.
    return (List<String>) values.get(Field.TIME_FORMAT);
  }

  @Override
  public List<GraphPropertyConfig> getVertexProps() {
    return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
  }

  @Override
  public String getEdgesKeyColumn() {
    return (String) values.get(Field.EDGES_KEY_COLUMN);
  }

  public String getTablespace() {
    return (String) values.get(Field.TABLESPACE);
  }

  @Override
  public String getNodesKeyColumn() {
    return (String) values.get(Field.NODES_KEY_COLUMN);
  }

  @Override
  public TwoTablesDatastore getDatastore() {
    return (TwoTablesDatastore) values.get(Field.DATASTORE);
  }

  @Override
  public String getPassword() {
    return (String) values.get(Field.PASSWORD);
  }

  @Override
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
  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  public Integer getNumConnections() {
    // Returned boxed, so a missing entry comes back as null rather than a number.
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
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  @Override
  public String getNodesLabelColumn() {
    return (String) values.get(Field.NODES_LABEL_COLUMN);
  }

  @Override
  public List<String> getTimestampFormat() { return (List<String>) values.get(Field.TIMESTAMP_FORMAT); }

  @Override
  public String getDataSourceId() {
    return (String) values.get(Field.DATA_SOURCE_ID);
  }

  @Override
  public IdType getVertexIdType() {
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  @Override
  public Map getAttributes() {
    // Returned as a raw Map, so the key and value types are not checked.
    return (Map) values.get(Field.ATTRIBUTES);
  }

  public String getPoint2d() {
    return (String) values.get(Field.POINT2D);
  }

  @Override
  public String getFromNidColumn() {
    return (String) values.get(Field.FROM_NID_COLUMN);
  }

  @Override
  public String getSchema() {
    return (String) values.get(Field.SCHEMA);
  }
}

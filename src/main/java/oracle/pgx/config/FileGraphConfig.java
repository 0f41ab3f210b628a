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
 * An immutable Java representation of a JSON configuration into the PGX engine, used to load graph
 * data from file.
 *
 */
public class FileGraphConfig extends AbstractFileGraphConfig {

  /**
   * The fields that can be used in a graph configuration.
   */
  public enum Field implements ConfigField {
    /**
     * Constructor argument order: key aliases, singleton-list aliases, value type, required,
     * factory default, array, path, sensitive. A swapped boolean here silently changes how the
     * parser treats the field.
     */
    STORING(Collections.emptyList(), Collections.emptyList(), FileGraphStoringConfig.class, false,
        Collections.emptyMap(), false, false, false),
    @Deprecated
    VERTEX_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    @Deprecated
    EDGE_LABEL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null, false, false, false),
    VERTEX_LABELS_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false,
        false),
    /**
     * The array flag is true, so the value is a list of patterns. The default holds two patterns,
     * one with and one without AM/PM.
     */
    TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
        false, false),
    /**
     * "node_props" is also accepted as a key for this field.
     */
    VERTEX_PROPS(Arrays.asList("node_props"), Collections.emptyList(), GraphPropertyConfig.class, false,
        Collections.emptyList(), true, false, false),
    LOADING(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false, Collections.emptyMap(),
        false, false, false),
    TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true,
        false, false),
    ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false,
        Collections.emptyMap(), false, false, false),
    EDGE_SOURCE_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false,
        false),
    VERTEX_ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
    EDGE_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
        Collections.emptyList(), true, false, false),
    /**
     * Unlike most booleans here, this one defaults to true.
     */
    DETECT_GZIP(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),
    EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false),
    LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "yyyy-M[M]-d[d]",
        "M[M]/d[d]/yyyy",
        "d[d]-MMM-yyyy",
        "d[d]-M[M]-yyyy",
        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"), true, false, false),
    HEADER(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    EDGE_DESTINATION_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false,
        false),
    /**
     * The default delimiter is the single character ';', stored as a Character rather than a
     * String.
     */
    VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false,
        false, false),
    /**
     * This is one of the two path fields, so the parser resolves relative entries against
     * parentPath. It is also the only field with a singleton-list alias, "uri".
     */
    VERTEX_URIS(Arrays.asList("uris", "vertex_uri_list"), Arrays.asList("uri"), String.class, false,
        Collections.emptyList(), true, true, false),
    SEPARATOR(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
    VERTEX_ID_TYPE(Arrays.asList("node_id_type"), Collections.emptyList(), IdType.class, false, null, false, false,
        false),
    EDGE_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
    ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false, false,
        false),
    EDGE_URIS(Arrays.asList("edge_uri_list"), Collections.emptyList(), String.class, false, Collections.emptyList(),
        true, true, false),

    /**
     * The default is the literal string "0.0 0.0", not a parsed point.
     */
    POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false, false, false),

    EDGE_ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),

    TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),

    /**
     * Unlike the other date and time formats, this is a single pattern string, not a list.
     */
    DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, "yyyy-MM-dd HH:mm:ss", false,
        false, false);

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
      // This runs once per constant, when the enum class initializes. getDefaultVal returns
      // whatever AbstractConfig.getDefault yields for schema "file.graph.json" and this field,
      // given the literal as the factory value.
      this.defaultVal = AbstractConfig.getDefault("file.graph.json", this, factoryDefaultVal);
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
      // The JSON key is the lowercased constant name. For example, VERTEX_ID_COLUMN becomes
      // "vertex_id_column". Renaming a constant changes the accepted key.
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
   * Parses the graph configuration defined in the given input stream.
   *
   * @param is
   *          a graph configuration defined in the given input stream.
   * @param strict
   *          flag to indicate whether or not to parse graph configs in strict mode. When false, this
   *          will only parse the first graph config and ignore the rest, and ignore any unknown
   *          configurations. It will also support old graph configuration names.
   * @param parentPath
   *          the parent path of the JSON, used to resolve relative paths.
   *
   * @return the parsed graph configuration
   *
   * @throws IOException
   *           thrown if there was a problem reading the input stream
   */
  public static FileGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses the given raw {@code Map} containing the relevant fields into a graph config.
   *
   * @param raw
   *          the map containing the fields and corresponding values
   * @param strict
   *          flag to indicate whether or not to parse graph configs in strict mode. When false, this
   *          will only parse the first graph config and ignore the rest, and ignore any unknown
   *          configurations. It will also support old graph configuration names.
   * @param parentPath
   *          specifies the parent path, which is used to resolve relative path names.
   *
   * @return the resulting graph config
   */
  public static FileGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // The parser returns explicit values and the set of defaulted fields separately. Both are kept
    // so that default-free output stays possible.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new FileGraphConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Builds an {@link FileGraphConfig} from a Java {@link Properties} object.
   *
   * @param props
   *          properties to parse
   * @param strict
   *          flag to indicate whether or not to parse graph configs in strict mode. When false, this
   *          will ignore any unknown configurations.
   *
   * @return the resulting {@link FileGraphConfig}
   */
  public static FileGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new FileGraphConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Returns all {@link ConfigField}s that belong to the file.graph.json schema.
   *
   * @return an array of all config fields
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  /**
   * The maps are stored as passed, without copying. Validation runs last, so it sees both fields
   * assigned.
   */
  protected FileGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    validate();
  }

  /**
   * Gets the config values for fields that were defined in either the json configuration or the
   * builder.
   *
   * @return the map of config values
   */
  public Map<Field, Object> getValues() {
    // This includes defaulted fields and returns the internal map itself.
    return values;
  }

  /**
   * @return {@code true} if and only if this configuration does not contain any values
   */
  public boolean isEmpty() {
    // A config holding only defaults counts as empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Returns true if the provided field has a default value.
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Gets the config values for fields that were defined in either the json configuration or the
   * builder, and does not contain the default values.
   *
   * @return the map of config values
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // The stored map is copied before defaults are removed, so it is never modified. Because of
    // @JsonValue, this default-free map is what Jackson writes for a FileGraphConfig.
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
   * Gets a Json representation of this configuration, with sensitive data hidden if requested.
   *
   * @param hideSensitiveData
   *          true to hide the sensitive data.
   *
   * @return The json representation.
   */
  public String toString(boolean hideSensitiveData) {
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // When data is not hidden, serializing "this" goes through the @JsonValue method, so
      // defaults are omitted in both branches.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    // The loop runs over all values, including defaults. A sensitive field holding only its
    // default is therefore added back, masked. No Field constant here sets sensitive to true.
    Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public FileGraphStoringConfig getStoring() {
    // Each getter casts the stored value to the field's declared type. A value of another type
    // stored under the field fails with a ClassCastException at the call.
    return (FileGraphStoringConfig) values.get(Field.STORING);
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
  public Object getVertexLabelsColumn() {
    return values.get(Field.VERTEX_LABELS_COLUMN);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimeFormat() {
    return (List<String>) values.get(Field.TIME_FORMAT);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<GraphPropertyConfig> getVertexProps() {
    return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
  }

  @Override
  public GraphLoadingConfig getLoading() {
    return (GraphLoadingConfig) values.get(Field.LOADING);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimeWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  @Override
  public Object getEdgeSourceColumn() {
    return values.get(Field.EDGE_SOURCE_COLUMN);
  }

  @Override
  public Object getVertexIdColumn() {
    return values.get(Field.VERTEX_ID_COLUMN);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<GraphPropertyConfig> getEdgeProps() {
    return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
  }

  @Override
  public Boolean isDetectGzip() {
    return (Boolean) values.get(Field.DETECT_GZIP);
  }

  @Override
  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getLocalDateFormat() {
    return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
  }

  @Override
  public Boolean isHeader() {
    return (Boolean) values.get(Field.HEADER);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimestampWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public Object getEdgeDestinationColumn() {
    return values.get(Field.EDGE_DESTINATION_COLUMN);
  }

  @Override
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getVertexUris() {
    return (List<String>) values.get(Field.VERTEX_URIS);
  }

  @Override
  public String getSeparator() {
    return (String) values.get(Field.SEPARATOR);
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
  @SuppressWarnings("unchecked")
  public Map getAttributes() {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getEdgeUris() {
    return (List<String>) values.get(Field.EDGE_URIS);
  }

  public String getPoint2d() {
    return (String) values.get(Field.POINT2D);
  }

  @Override
  public Object getEdgeIdColumn() {
    return values.get(Field.EDGE_ID_COLUMN);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<String> getTimestampFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
  }

  @Override
  public String getDateFormat() {
    return (String) values.get(Field.DATE_FORMAT);
  }
}

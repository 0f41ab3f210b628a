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
 * Graph configuration if a graph is loaded from a RDBMS.
 *
 */
public class RelationalGraphConfig extends AbstractRelationalGraphConfig {

  /**
   * The valid keys that may be used in a graph configuration file.
   */
  public enum Field implements ConfigField {
    /**
     * Constructor arguments in order: key aliases, singleton-list aliases, value type, required,
     * factory default, array, path, sensitive.
     */
    DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        "yyyy-MM-dd HH:mm:ss", false, false, false),
    LOADING(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false,
        Collections.emptyMap(), false, false, false),
    /**
     * NAME is the only required field; its null default means a config without a name has no
     * fallback value.
     */
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false,
        false),
    /**
     * Fields with array=true take a list of patterns as their default, and their getters cast the
     * value to List.
     */
    LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false,
        false, false),
    EDGE_TABLES(Collections.emptyList(), Collections.emptyList(), GraphTableConfig.class, false,
        Collections.emptyList(), true, false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class,
        false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]",
            "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false,
        false),
    VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class,
        false, ';', false, false, false),
    TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]",
            "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    /**
     * "node_id_type" is also accepted as the key for this field, besides "vertex_id_type".
     */
    VERTEX_ID_TYPE(Arrays.asList("node_id_type"), Collections.emptyList(), IdType.class, false,
        null, false, false, false),
    ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false,
        Collections.emptyMap(), false, false, false),
    VERTEX_TABLES(Collections.emptyList(), Collections.emptyList(), GraphTableConfig.class, false,
        Collections.emptyList(), true, false, false),
    ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(),
        GraphErrorHandlingConfig.class, false, Collections.emptyMap(), false, false, false),
    TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]"),
        true, false, false),
    /**
     * No field in this enum is marked sensitive, so masking in toString currently changes nothing.
     */
    POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false,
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
      // The literal argument is only the factory fallback passed to AbstractConfig.getDefault
      // under "relational.graph.json", so the stored default can differ from it.
      this.defaultVal =
          AbstractConfig.getDefault("relational.graph.json", this, factoryDefaultVal);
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
      // Config keys are the lower-cased constant names, for example EDGE_ID_TYPE becomes
      // "edge_id_type". Renaming a constant changes the accepted and serialized key.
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
   * Parses a relational graph configuration input stream and returns the parsed configuration.
   *
   * @param is
   *     the input stream
   * @param strict
   *     whether the configuration is parsed in strict mode
   * @param parentPath
   *     the parent path to use when resolving paths to files
   * @return the configuration
   * @throws IOException
   *     if the stream cannot be read
   */
  public static RelationalGraphConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses a relational graph configuration from an in-memory representation and returns the
   * parsed configuration.
   *
   * @param raw
   *     the in-memory representation
   * @param strict
   *     whether the configuration is parsed in strict mode
   * @param parentPath
   *     the parent path to use when resolving paths to files
   * @return the configuration
   */
  public static RelationalGraphConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // Parse results are used as returned, with no copy, and the constructor validates them.
    return new RelationalGraphConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Parses a relational graph configuration from properties and returns the parsed
   * configuration.
   *
   * @param props
   *     the properties
   * @param strict
   *     whether the configuration is parsed in strict mode
   * @return the configuration
   */
  public static RelationalGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new RelationalGraphConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Returns an array of all configuration fields.
   *
   * @return the array
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  /**
   * Constructor.
   *
   * @param values
   *     map of field values
   * @param defaults
   *     set of fields that use their default value
   */
  protected RelationalGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
    // Both fields are assigned before validate() runs, so any getter it uses sees them set.
    this.values = values;
    this.defaults = defaults;
    validate();
  }

  private final Map<Field, Object> values;

  private final Set<Field> defaults;

  /**
   * Returns a map containing all configured values, including default values.
   *
   * @return the map
   */
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * Returns {@code true} if no values other than default values are set.
   *
   * @return {@code true} if no values are set, {@code false} otherwise
   */
  public boolean isEmpty() {
    // A config that holds only default values counts as empty, even though getValues() is not
    // empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Returns {@code true} if the given field has a default value.
   *
   * @param field
   *     the field
   * @return {@code true} if the default value is used, {@code false} otherwise
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Returns a map containing all explicitly configured values, without default values.
   *
   * @return the map
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Copied so that removing defaults does not touch the stored map. As the @JsonValue of this
    // class, this makes serialization leave out default values.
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
    // Even the plain toString() can throw here when some value cannot be serialized.
    if (!canSerialize()) {
      throw new UnsupportedOperationException(
          "some objects part of this config cannot be serialized");
    }
    try {
      // When not hiding, the config itself is serialized through getValuesWithoutDefaults(), so
      // defaults are left out in both cases.
      Object configValues = hideSensitiveData ? this.hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // Serialization errors are rethrown unchecked so that toString keeps its signature.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
    // Iterates over all values, defaults included, so a sensitive field that holds only its
    // default still shows up, masked.
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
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
  public String getName() {
    return (String) values.get(Field.NAME);
  }

  @Override
  public List<String> getLocalDateFormat() {
    // Raw unchecked cast: the element type is not checked here, and a wrong element type fails
    // only where an element is used.
    return (List) values.get(Field.LOCAL_DATE_FORMAT);
  }

  @Override
  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  @Override
  public List<GraphTableConfig> getEdgeTables() {
    return (List) values.get(Field.EDGE_TABLES);
  }

  @Override
  public List<String> getTimestampWithTimezoneFormat() {
    return (List) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public List<String> getTimeFormat() {
    return (List) values.get(Field.TIME_FORMAT);
  }

  @Override
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  @Override
  public List<String> getTimeWithTimezoneFormat() {
    return (List) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  @Override
  public IdType getVertexIdType() {
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  @Override
  public Map getAttributes() {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  @Override
  public List<GraphTableConfig> getVertexTables() {
    return (List) values.get(Field.VERTEX_TABLES);
  }

  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  @Override
  public List<String> getTimestampFormat() {
    return (List) values.get(Field.TIMESTAMP_FORMAT);
  }

  /**
   * Not part of the inherited interface; POINT2D has a string default of "0.0 0.0".
   */
  public String getPoint2d() {
    return (String) values.get(Field.POINT2D);
  }
}

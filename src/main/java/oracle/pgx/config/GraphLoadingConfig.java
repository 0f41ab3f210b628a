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

import oracle.pgx.api.filter.FilterStrategy;
import oracle.pgx.common.util.JsonUtil;

/**
 * Config class for the "loading" section in a graph config.
 */
public class GraphLoadingConfig extends AbstractConfig {

  /**
   * A configuration key that can be used to identify a field of a graph loading config.
   */
  public enum Field implements ConfigField {
    /**
     * Constructor arguments in order: key aliases, singleton-list key aliases, value type,
     * required flag, factory default, then the array, path and sensitive flags. No loading field
     * is required, an array, a path or sensitive.
     */
    SKIP_VERTICES(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    /**
     * "create_node_id_index" is listed as a key alias for this field. CREATE_VERTEX_ID_MAPPING and
     * PROPERTY_VALUE_DELIMITER carry aliases the same way.
     */
    CREATE_VERTEX_ID_INDEX(Arrays.asList("create_node_id_index"), Collections.emptyList(), Boolean.class, false, true, false, false, false),
    CREATE_EDGE_ID_INDEX(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    USE_VERTEX_PROPERTY_VALUE_AS_LABEL(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false),
    LOAD_EDGE_LABEL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    UPDATE_PROPERTIES_IN_PLACE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    STRICT_MODE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),

    // selections
    AUTO_REFRESH(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    /**
     * FETCH_INTERVAL_SEC and UPDATE_THRESHOLD both have a factory default of -1.
     * UPDATE_INTERVAL_SEC defaults to 60.
     */
    FETCH_INTERVAL_SEC(Collections.emptyList(), Collections.emptyList(), Integer.class, false, -1, false, false, false),
    FILTER(Collections.emptyList(), Collections.emptyList(), FilterExpressionConfig.class, false, Collections.emptyMap(), false, false, false),
    FILTER_STRATEGY(Collections.emptyList(), Collections.emptyList(), FilterStrategy.class, false, FilterStrategy.AUTO, false, false, false),

    //updates
    UPDATE_INTERVAL_SEC(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 60, false, false, false),
    SKIP_EDGES(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    CREATE_VERTEX_ID_MAPPING(Arrays.asList("create_node_id_mapping"), Collections.emptyList(), Boolean.class, false, true, false, false, false),
    UPDATE_THRESHOLD(Collections.emptyList(), Collections.emptyList(), Integer.class, false, -1, false, false, false),

    CREATE_EDGE_ID_MAPPING(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    LOAD_VERTEX_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    CREATE_LABEL_HISTOGRAM(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false),
    PROPERTY_VALUE_DELIMITER(Arrays.asList("label_value_delimiter"), Collections.emptyList(), String.class, false, null, false, false, false);

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    Field(List<String> aliases,
        List<String> singletonListAliases,
        Class<?> type,
        boolean required,
        Object factoryDefaultVal,
        boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The literal passed as factoryDefaultVal goes through AbstractConfig.getDefault with the
      // "graph.loading.json" name. Only that call's result is kept, so getDefaultVal need not
      // return the literal written in the constant list.
      this.defaultVal = AbstractConfig.getDefault("graph.loading.json", this, factoryDefaultVal);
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
      // The key is the constant name in lower case, so CREATE_VERTEX_ID_INDEX becomes
      // "create_vertex_id_index". @JsonValue makes Jackson write the constant as this key, and
      // renaming a constant changes its config key.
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
   * Parses a loading configuration from the given input stream and returns a {@link GraphLoadingConfig} object.
   *
   * @param is             the input stream to read the config from
   * @param strict         whether to perform strict parsing, i.e. throw an exception if the configuration contains
   *                       unsupported entries
   * @param parentPath     parent path used for resolving relative paths within the config
   *
   * @return the resulting {@link GraphLoadingConfig}
   * @throws IOException if an exception occurred during parsing
   */
  public static GraphLoadingConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses a loading configuration from the given map and returns a {@link GraphLoadingConfig} object.
   *
   * @param raw            the input map that represents an unparsed complete loading config
   * @param strict         whether to perform strict parsing, i.e. throw an exception if the configuration contains
   *                       unsupported entries
   * @param parentPath     parent path used for resolving relative paths within the config
   *
   * @return the resulting {@link GraphLoadingConfig}
   */
  public static GraphLoadingConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // The parse result splits into the values map and the set of fields that took their default.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new GraphLoadingConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Parses a graph loading configuration from given properties and returns a {@link GraphLoadingConfig} object.
   *
   * @param props           the properties to be parsed
   * @param strict   whether to perform strict parsing, i.e. throw an exception if the configuration contains
   *                 unsupported entries
   * @return         the resulting {@link GraphLoadingConfig}
   */
  public static GraphLoadingConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new GraphLoadingConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * The fields of the GraphLoadingConfig
   *
   * @return the fields
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  /**
   * Both fields are assigned before validate() runs, so any check made there sees the parsed
   * values.
   */
  protected GraphLoadingConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    validate();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  /**
   * @return all values that are set in this configuration
   */
  public Map<Field, Object> getValues() {
    // Returns the map handed to the constructor, not a copy. It includes fields that were filled
    // from defaults.
    return values;
  }

  /**
   * Returns whether all of the loading configuration properties contain default values.
   *
   * @return whether all of the loading configuration properties contain default values
   */
  public boolean isEmpty() {
    // True when every entry in values is also listed in defaults, including when values is empty.
    return this.getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // A fresh copy is built on every call, so removing defaults never touches the stored map. For
    // example, values {strict_mode=true, skip_edges=true} with defaults {strict_mode} gives
    // {skip_edges=true}.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(getValues());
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
   * A formatted string representation of this GraphLoadingConfig.
   *
   * @param hideSensitiveData  whether to hide sensitive data such as passwords
   *
   * @return formatted string representation of this GraphLoadingConfig
   */
  public String toString(boolean hideSensitiveData) {
    // Checked before Jackson is called, so an entry that cannot be serialized fails fast with
    // UnsupportedOperationException.
    if (!this.canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      final Object configValues = hideSensitiveData ? this.hiddenSensitiveData() : this;

      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // The IOException is wrapped unchecked so that toString needs no checked exception in its
      // signature.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Every field marked sensitive is replaced by a fixed mask, whatever its value. No field in
    // this enum is sensitive, so the result equals getValuesWithoutDefaults().
    for (final Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  /**
   * Returns whether vertices defined in this config should be skipped.
   *
   * @return {@code true} if vertices defined in this config should be skipped, {@code false} otherwise
   */
  public Boolean skipVertices() {
    // This getter and every getter below casts the stored entry to the field's type. Each one
    // returns null when the map holds no entry for its field.
    return (Boolean) values.get(Field.SKIP_VERTICES);
  }

  /**
   * Returns whether the ID index for vertices should be loaded.
   *
   * @return {@code true} if the vertex ID index should be loaded, {@code false} otherwise
   */
  public Boolean isCreateVertexIdIndex() {
    return (Boolean) values.get(Field.CREATE_VERTEX_ID_INDEX);
  }

  /**
   * Returns whether the ID index for edges should be loaded.
   *
   * @return {@code true} if the edge ID index should be loaded, {@code false} otherwise
   */
  public Boolean isCreateEdgeIdIndex() {
    return (Boolean) values.get(Field.CREATE_EDGE_ID_INDEX);
  }

  /**
   * Returns the name of the vertex property to be used as a label.
   *
   * @return the name of the property to be used as a label
   */
  public String getUseVertexPropertyValueAsLabel() {
    return (String) values.get(Field.USE_VERTEX_PROPERTY_VALUE_AS_LABEL);
  }

  /**
   * Returns whether edge labels should be loaded.
   *
   * @return {@code true} if edge labels should be loaded, {@code false} otherwise
   */
  public Boolean loadEdgeLabel() {
    return (Boolean) values.get(Field.LOAD_EDGE_LABEL);
  }

  /**
   * Returns whether updating a graphs property is allowed in place.
   *
   * @return {@code true} if updating properties should be done in place, {@code false} otherwise
   */
  public Boolean isUpdatePropertiesInPlace() {
    return (Boolean) values.get(Field.UPDATE_PROPERTIES_IN_PLACE);
  }

  /**
   * Returns whether strict mode is activated.
   *
   * @return {@code true} if strict mode is activated, {@code false} otherwise
   */
  public Boolean isStrictMode() {
    return (Boolean) values.get(Field.STRICT_MODE);
  }

  /**
   * Returns whether the graph is auto refresh or not. Default value will be {@code false}
   *
   * @return {@code true} if auto refresh option is on, {@code false} otherwise
   */
  public Boolean isAutoRefresh() {
    return (Boolean) values.get(Field.AUTO_REFRESH);
  }

  /**
   * Returns the interval seconds by which the changes need to be fetched in auto refresh mode.
   *
   * @return the interval by which changes need to be fetched for auto refresh
   */
  public Integer getFetchIntervalSec() {
    return (Integer) values.get(Field.FETCH_INTERVAL_SEC);
  }

  /**
   * Returns the filter expression (if any) for usage with a FilterPgxGraph.
   *
   * @return the filter expression of this graph configuration
   */
  public FilterExpressionConfig getFilter() {
    return (FilterExpressionConfig) values.get(Field.FILTER);
  }

  /**
   * Returns the filter strategy for serialized filter evaluations.
   *
   * @return the filter strategy for serialized filter evaluations
   */
  public FilterStrategy getFilterStrategy() {
    return (FilterStrategy) values.get(Field.FILTER_STRATEGY);
  }

  /**
   * Interval at which fetches on updates need to happen in seconds.
   *
   * @return the interval at which fetches on updates need to happen
   */
  public Integer getUpdateIntervalSec() {
    return (Integer) values.get(Field.UPDATE_INTERVAL_SEC);
  }

  /**
   * Returns whether edges updates configured through the graph config should be skipped.
   *
   * @return {@code true} if edge updates defined in this loading config should be skipped
   */
  public Boolean skipEdges() {
    return (Boolean) values.get(Field.SKIP_EDGES);
  }

  /**
   * Returns whether a vertex ID mapping for the vertices contained in this configuration should be loaded.
   *
   * @return {@code true} if a vertex ID mapping for the vertices contained in this configuration should be loaded,
   * {@code false} otherwise
   */
  public Boolean isCreateVertexIdMapping() {
    return (Boolean) values.get(Field.CREATE_VERTEX_ID_MAPPING);
  }

  /**
   * The number of updates past which apply() needs to be triggered on the next update.
   *
   * @return the number of updates past which apply() needs to be triggered on the next update
   */
  public Integer getUpdateThreshold() {
    return (Integer) values.get(Field.UPDATE_THRESHOLD);
  }

  /**
   * Returns whether an edge ID mapping for the edges contained in this configuration should be loaded.
   *
   * @return {@code true} if an edge ID mapping for the edges contained in this configuration should be loaded,
   *     {@code false} otherwise
   */
  public Boolean isCreateEdgeIdMapping() {
    return (Boolean) values.get(Field.CREATE_EDGE_ID_MAPPING);
  }

  /**
   * Returns whether vertices in this graph configuration should be loaded with their labels, in
   * addition to any properties.
   *
   * @return {@code true} if the vertices in this configuration should be loaded with their
   *     labels, {@code false} otherwise
   */
  public Boolean loadVertexLabels() {
    return (Boolean) values.get(Field.LOAD_VERTEX_LABELS);
  }

  /**
   * Returns whether a histogram for the edges of a labeled graph should be created.
   *
   * @return {@code true} if a histogram for the edges of a labeled graph should be created,
   *     {@code false} otherwise
   */
  public Boolean isCreateLabelHistogram() {
    return (Boolean) values.get(Field.CREATE_LABEL_HISTOGRAM);
  }

  /**
   * Returns the delimiter for vertex properties to extract labels from.
   *
   * @return the label value delimiter
   */
  public String getPropertyValueDelimiter() {
    return (String) values.get(Field.PROPERTY_VALUE_DELIMITER);
  }
}

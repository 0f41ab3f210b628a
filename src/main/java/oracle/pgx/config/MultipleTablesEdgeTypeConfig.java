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

import oracle.pgx.common.util.JsonUtil;

/**
 * Graph configuration object relevant for the "multiple tables" input formats.
 *
 * @see MultipleTablesGraphConfig
 * @see PgxConfig
 */
public class MultipleTablesEdgeTypeConfig extends AbstractEdgeTypeConfig {

  /**
   * Field enum for {@link MultipleTablesEdgeTypeConfig}.
   */
  public enum Field implements ConfigField {
    /**
     * The constructor arguments are, in order: aliases, singleton-list aliases, type, required,
     * factory default, array, path, sensitive. Both node types are required with no factory
     * default. CONDITIONS is an array defaulting to an empty list, RELATION_TABLE is optional with
     * a null default, and no field is sensitive.
     */
    TARGET_NODE_TYPE(Collections.emptyList(), Collections.emptyList(),
        String.class, true, null, false, false, false),
    CONDITIONS(Collections.emptyList(), Collections.emptyList(),
        String.class, false, Collections.emptyList(), true, false, false),
    SOURCE_NODE_TYPE(Collections.emptyList(), Collections.emptyList(),
        String.class, true, null, false, false, false),
    RELATION_TABLE(Collections.emptyList(), Collections.emptyList(),
        String.class, false, null, false, false, false)

    ;
    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
          Object factoryDefaultVal, boolean array,
          boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Resolved once per constant when the enum initializes, from the
      // "multiple.tables.edge.type.json" lookup with the factory value passed along.
      this.defaultVal =
          AbstractConfig.getDefault("multiple.tables.edge.type.json", this, factoryDefaultVal);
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
      // Through @JsonValue the lower-cased constant name is the JSON key, so TARGET_NODE_TYPE is
      // written as "target_node_type".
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
   * This method parses a {@link MultipleTablesEdgeTypeConfig} from a JSON stream.
   *
   * @param is a JSON stream
   * @param strict true to enable parsing in strict mode (also enables config validation)
   * @param parentPath the path of the parent JSON file
   * @return a {@link MultipleTablesEdgeTypeConfig} instance
   * @throws IOException
   * @throws IllegalArgumentException
   * @throws IllegalStateException
   */
  public static MultipleTablesEdgeTypeConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * This method parses a {@link MultipleTablesEdgeTypeConfig} from a map where field aliases are
   * used as keys.
   *
   * @param raw a map where field aliases are used as keys
   * @param strict true to enable parsing in strict mode (also enables config validation)
   * @param parentPath the path of the parent JSON file
   * @return a {@link MultipleTablesEdgeTypeConfig}
   * @throws IllegalArgumentException
   * @throws IllegalStateException
   */
  public static MultipleTablesEdgeTypeConfig parse(
      Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new MultipleTablesEdgeTypeConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * This method parses a {@link MultipleTablesEdgeTypeConfig} from a POJO properties object.
   *
   * @param props the properties object
   * @param strict true to enable parsing in strict mode (also enables config validation)
   * @return a {@link MultipleTablesEdgeTypeConfig}
   * @throws IllegalArgumentException
   * @throws IllegalStateException
   */
  public static MultipleTablesEdgeTypeConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new MultipleTablesEdgeTypeConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Returns the list of {@link Field fields} supported by this config object.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  /**
   * Creates a new {@link MultipleTablesEdgeTypeConfig} using the given content.
   *
   * @param values available values
   * @param defaults fields containing a default value (meaning no explicit value was provided for
   *        them)
   */
  protected MultipleTablesEdgeTypeConfig(Map<Field, Object> values, Set<Field> defaults) {
    // Both collections are kept as passed, not copied, so later changes made through them show up
    // in this config.
    this.values = values;
    this.defaults = defaults;
    // Called only after both fields are assigned. Calling it earlier would leave them null during
    // validation.
    validate();
  }

  /**
   * Returns a map containing all the values ({@link ConfigField} fields) of this config object.
   * Fields that contain their default value are also present in the map.
   *
   * @return a map containing all the values of this config object
   * @see Field
   */
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * Whether this config contains only the default values specified by
   * {@link Field Field.getDefaultVal}.
   *
   * @return true if it contains only default values, false otherwise
   */
  public boolean isEmpty() {
    // Returns true only when every field present is marked as default, meaning no explicit value
    // was given.
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Whether the given field contains the default value specified by
   * {@link Field Field.getDefaultVal} (meaning no explicit value was provided for it).
   *
   * @param field a config field
   * @return true if the field contains the default value, false otherwise
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Returns a map containing all values ({@link ConfigField} fields) of this config object.
   * Fields that contain their default value are <b>excluded</b>.
   *
   * @return a map containing all values of this config object with their default fields excluded
   * @see Field
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy, so removing default fields never alters values. A field listed in defaults
    // but absent from values is a no-op. Because of @JsonValue this map is what Jackson writes for
    // the whole config, so serialization drops default fields.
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
   * Returns a JSON representation of this config object with sensible data being hidden if
   * {@code hideSensitiveData} is {@code true}.
   *
   * @param hideSensitiveData whether sensitive data should be hidden from the generated JSON
   *        representation
   * @return a JSON representation of this config object
   * @throws UnsupportedOperationException if the config contains objects that can't be serialized
   */
  public String toString(boolean hideSensitiveData) {
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // Both branches drop defaults: hiddenSensitiveData starts from the non-default map, and this
      // serializes through getValuesWithoutDefaults.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // Jackson reports write failures as an IOException. It is rethrown unchecked so toString
      // keeps its signature.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Iterates all values, not only the non-default ones, so a sensitive field holding its default
    // is still written, but masked. With the fields declared above none is sensitive, so nothing
    // is masked.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public String getTargetNodeType() {
    return (String) values.get(Field.TARGET_NODE_TYPE);
  }

  @Override
  public List<String> getConditions() {
    // This is an unchecked cast. A non-list value fails here with ClassCastException, and the
    // element type is never checked.
    return (List<String>) values.get(Field.CONDITIONS);
  }

  @Override
  public String getSourceNodeType() {
    return (String) values.get(Field.SOURCE_NODE_TYPE);
  }

  @Override
  public String getRelationTable() {
    return (String) values.get(Field.RELATION_TABLE);
  }

}

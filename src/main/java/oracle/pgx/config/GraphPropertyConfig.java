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

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;

/**
 * A configuration of an edge or vertex property, e.g. name of the property.
 */
public class GraphPropertyConfig extends AbstractGraphPropertyConfig {

  /**
   * A configuration key that can be used to identify a field of a graph property.
   */
  public enum Field implements ConfigField {
    /**
     * Arguments follow the same order as in the loading config. NAME and TYPE are the only fields
     * flagged required; every other field has a factory default.
     */
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),

    /**
     * FORMAT is the only array field. Its factory default is an empty list, and getFormat hands it
     * back as a raw List.
     */
    FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false, Collections.emptyList(), true, false, false),
    /**
     * DEFAULT and COLUMN accept a value of any type and default to null. The builder describes
     * COLUMN as either a number or a name.
     */
    DEFAULT(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
    COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null, false, false, false),
    TYPE(Collections.emptyList(), Collections.emptyList(), PropertyType.class, true, null, false, false, false),
    DIMENSION(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 0, false, false, false);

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
      // As with the loading fields, the stored default is whatever AbstractConfig.getDefault
      // returns for "graph.property.json", not necessarily the literal.
      this.defaultVal = AbstractConfig.getDefault("graph.property.json", this, factoryDefaultVal);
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
   * Parses a property configuration from the given input stream and returns a {@link GraphPropertyConfig} object.
   *
   * @param is             the input stream to read the config from
   * @param strict         whether to perform strict parsing, i.e. throw an exception if the configuration contains
   *                       unsupported entries
   * @param parentPath     parent path used for resolving relative paths within the config
   *
   * @return the resulting {@link GraphPropertyConfig}
   * @throws IOException if an exception occurred during parsing
   */
  public static GraphPropertyConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses a property configuration from the given map and returns a {@link GraphPropertyConfig} object.
   *
   * @param raw            the input map that represents an unparsed complete property config
   * @param strict         whether to perform strict parsing, i.e. throw an exception if the configuration contains
   *                       unsupported entries
   * @param parentPath     parent path used for resolving relative paths within the config
   *
   * @return the resulting {@link GraphPropertyConfig}
   */
  public static GraphPropertyConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new GraphPropertyConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Parses a graph property configuration from given properties and returns a {@link GraphPropertyConfig} object.
   *
   * @param props           the properties to be parsed
   * @param strict   whether to perform strict parsing, i.e. throw an exception if the configuration contains
   *                 unsupported entries
   * @return         the resulting {@link GraphPropertyConfig}
   */
  public static GraphPropertyConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new GraphPropertyConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * The fields of the GraphPropertyConfig
   *
   * @return the fields
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  /**
   * Fields are set before validate() runs, so its checks see the parsed values.
   */
  protected GraphPropertyConfig(Map<Field, Object> values, Set<Field> defaults) {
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
    return values;
  }

  /**
   * Returns whether all of the property configuration entries contain default values.
   *
   * @return whether all of the property configuration entries contain default values
   */
  public boolean isEmpty() {
    return this.getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Jackson serializes a property config as this map, so defaulted entries are left out. A builder
   * seeded from this config therefore carries only the explicit settings.
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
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
   * A formatted string representation of this GraphPropertyConfig.
   *
   * @param hideSensitiveData  whether to hide sensitive data such as passwords
   *
   * @return formatted string representation of this GraphPropertyConfig
   */
  public String toString(boolean hideSensitiveData) {
    if (!this.canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      final Object configValues = hideSensitiveData ? this.hiddenSensitiveData() : this;

      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    // No property field is sensitive, so the mask loop changes nothing here. Both toString
    // variants print the non-default entries.
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    for (final Field f : values.keySet()) {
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
  public List<String> getFormat() {
    // This is a raw cast, so element types are not checked here.
    return (List) values.get(Field.FORMAT);
  }

  @Override
  public Object getDefault() {
    return values.get(Field.DEFAULT);
  }

  @Override
  public Object getColumn() {
    return values.get(Field.COLUMN);
  }

  @Override
  public PropertyType getType() {
    return (PropertyType) values.get(Field.TYPE);
  }

  @Override
  public Integer getDimension() {
    // A factory default of 0 applies when no dimension was given.
    return (Integer) values.get(Field.DIMENSION);
  }
}

/*
 * Holds one RDF prefix mapping, a prefix name and its value, as an immutable map from enum field
 * to value plus the set of fields filled from defaults. The static parse methods accept a JSON
 * stream, a parsed map or Properties, run the shared parsers with the Field constants, and the
 * constructor validates the result straight away. Serializing through Jackson writes only the
 * non-default values, keyed by the lower-case field names.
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

import oracle.pgx.common.util.JsonUtil;

public class RdfGraphPrefixConfig extends AbstractConfig {

  /**
   * Every parsed value, defaulted or not; read by getPrefix and getValue.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose value came from a default; removed again when serializing.
   */
  private final Set<Field> defaults;

  /**
   * Both fields are required strings with no factory default, and neither is an array, a path or
   * sensitive.
   */
  public static enum Field implements ConfigField {
    PREFIX(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),
    VALUE(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),
    ;

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal,
          boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Default lookup goes through AbstractConfig.getDefault with this class's resource name and
      // the factory default of null.
      this.defaultVal = AbstractConfig.getDefault("rdf.graph.prefix.json", this, factoryDefaultVal);
      this.array = array;
      this.path = path;
      this.sensitive = sensitive;
    }

    @Override
    public List<String> getKeyAliases() {
      return this.aliases;
    }

    @Override public List<String> getSingletonListKeyAliases() {
      return this.singletonListAliases;
    }

    @Override
    public Class<?> getType() {
      return this.type;
    }

    @Override
    public boolean isRequired() {
      return required;
    }

    @Override
    public boolean isArray() { return array; }

    @Override
    public boolean isPath() { return path; }

    @Override
    public Object getDefaultVal() {
      return this.defaultVal;
    }

    @Override
    @JsonValue
    public String toKey() {
      // PREFIX gives "prefix" and VALUE gives "value"; these are the keys
      // RdfGraphConfigBuilder.addPrefix writes.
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

  public static RdfGraphPrefixConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  public static RdfGraphPrefixConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // The parser returns both the values and which fields were defaulted; strict and parentPath
    // pass through unchanged.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new RdfGraphPrefixConfig(pr.getValues(), pr.getDefaults());
  }

  public static RdfGraphPrefixConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new RdfGraphPrefixConfig(pr.getValues(), pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected RdfGraphPrefixConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    // Validating in the constructor means every instance has passed validate().
    validate();
  }

  public Map<Field, Object> getValues() {
    return this.values;
  }

  public boolean isEmpty() {
    // True when every stored value came from a default.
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
    return toString(true);
  }

  public String toString(boolean hideSensitiveData) {
    // Serialization is refused outright when canSerialize reports an unwritable value.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With hiding on, the masked map is written; otherwise the config itself, which serializes
      // through getValuesWithoutDefaults.
      final Object configValues = (hideSensitiveData) ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Masks sensitive fields found in values. Neither Field constant is sensitive, so the output
    // matches the non-default values.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  public String getPrefix() {
    // Cast relies on parsing having enforced the declared String type.
    return (String) values.get(Field.PREFIX);
  }

  public String getValue() {
    return (String) values.get(Field.VALUE);
  }

}

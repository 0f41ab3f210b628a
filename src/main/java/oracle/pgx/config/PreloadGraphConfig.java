/*
 * Holds one graph-preload entry (a path, a name and a publish flag) as an immutable map from enum
 * field to value, together with the set of fields that were filled from defaults. The static parse
 * methods take a JSON stream, an already-parsed map or Java Properties, hand them with the Field
 * constants to the shared parsers, and pass the resulting values and default set to the
 * constructor, which validates at once. Serialization through Jackson writes only the values that
 * were not defaulted, keyed by the lower-case field names.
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

public class PreloadGraphConfig extends AbstractConfig {

  /**
   * Every parsed value, including those that came from defaults; the typed getters read from here.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose entry in values came from a default rather than from input; used to strip
   * defaults when serializing.
   */
  private final Set<Field> defaults;

  /**
   * Describes each config key: its type, whether it is required, its default, and whether it is an
   * array, a path or sensitive. PATH and NAME are required strings with no factory default, PATH
   * is the only one marked as a path, and PUBLISH defaults to true.
   */
  public static enum Field implements ConfigField {
    PATH(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, true, false),
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false),
    PUBLISH(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false),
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
      // The default is resolved through AbstractConfig.getDefault from the resource name, this
      // constant and the factory default given above.
      this.defaultVal = AbstractConfig.getDefault("preload.graph.json", this, factoryDefaultVal);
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
      // Lower-cases the constant name, so PUBLISH becomes "publish". Via @JsonValue this is also
      // how a Field serializes as a map key.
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

  public static PreloadGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  public static PreloadGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // strict and parentPath are passed through unchanged; the parser returns both the values and
    // which fields were defaulted.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PreloadGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static PreloadGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PreloadGraphConfig(pr.getValues(), pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected PreloadGraphConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    // Validation runs in the constructor, so no instance exists that has not passed validate().
    validate();
  }

  public Map<Field, Object> getValues() {
    return this.values;
  }

  /**
   * True when every stored value came from a default, e.g. a config parsed from an empty map with
   * only PUBLISH defaulted.
   */
  public boolean isEmpty() {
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
    // Refuses to serialize at all when canSerialize reports a value that cannot be written.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With hiding on, the masked map is written; otherwise the config itself, which Jackson
      // writes through getValuesWithoutDefaults.
      final Object configValues = (hideSensitiveData) ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Masks any sensitive field present in values, defaulted or not. No Field constant here is
    // marked sensitive, so the result equals the non-default values.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  public String getPath() {
    // Casts are safe as long as parsing enforced each field's declared type.
    return (String) values.get(Field.PATH);
  }

  public String getName() {
    return (String) values.get(Field.NAME);
  }

  public Boolean isPublish() {
    return (Boolean) values.get(Field.PUBLISH);
  }

}

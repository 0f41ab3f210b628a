/*
 * Holds the settings used when a graph is written out to files: compression, the extensions of
 * vertex, edge and row files, a base path, a delimiter, the number of partitions and the index the
 * first partition is numbered with. Each of the three static parse methods hands raw JSON, a map
 * or Properties to a config parser together with the Field constants. The parser returns both the
 * values and the set of fields that took their default, and the constructor validates them.
 * Getters read from the full values map, while emptiness checks and JSON output use only the
 * fields that were set explicitly.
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

import oracle.pgx.common.util.JsonUtil;

/**
 * Storing config for {@link FileGraphConfig}
 */
public class FileGraphStoringConfig extends AbstractFileGraphStoringConfig {

  /**
   * Config fields
   */
  public enum Field implements ConfigField {
    /**
     * Each constant passes aliases, singleton-list aliases, value type, required flag, factory
     * default, then the array, path and sensitive flags, in that order. BASE_PATH is the only path
     * field, and it and DELIMITER are the only ones with a null factory default. VERTEX_EXTENSION
     * also accepts the key "extension" and DELIMITER also accepts "separator". No field is
     * required or sensitive.
     */
    COMPRESSION_SCHEME(Collections.emptyList(), Collections.emptyList(), CompressionScheme.class, false,
        CompressionScheme.NONE, false, false, false), ROW_EXTENSION(Collections.emptyList(), Collections.emptyList(),
            String.class, false, "rows", false, false, false), INITIAL_PARTITION_INDEX(Collections.emptyList(),
                Collections.emptyList(), Integer.class, false, 1, false, false, false), VERTEX_EXTENSION(
                    Arrays.asList(new String[]{"extension"}), Collections.emptyList(), String.class, false, "nodes",
                    false, false, false), BASE_PATH(Collections.emptyList(), Collections.emptyList(), String.class,
                        false, null, false, true, false), DELIMITER(Arrays.asList(new String[]{"separator"}),
                            Collections.emptyList(), Character.class, false, null, false, false, false), EDGE_EXTENSION(
                                Collections.emptyList(), Collections.emptyList(), String.class, false, "edges", false,
                                false, false), NUM_PARTITIONS(Collections.emptyList(), Collections.emptyList(),
                                    Integer.class, false, 1, false, false, false);

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    /**
     * Constructor
     *
     * @param aliases aliases
     * @param type type
     * @param required required
     * @param factoryDefaultVal factory default value
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal,
        boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // getDefaultVal returns whatever AbstractConfig.getDefault yields for the name
      // file.graph.storing.json, this field and the factory value. It is computed once, when the
      // enum constant is created.
      this.defaultVal = AbstractConfig.getDefault("file.graph.storing.json", this, factoryDefaultVal);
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
      // Keys are the lower-cased constant names, so NUM_PARTITIONS is read and written as
      // num_partitions. toString returns the same key, so a field prints the way it is parsed.
      return this.name().toLowerCase();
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
   * Parse config from an {@link InputStream} of JSON format
   *
   * @param is input stream
   * @param parentPath the path of the parent config, used to resolve relative paths
   * @return file storing config
   * @throws IOException IO exception
   */
  public static FileGraphStoringConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    // The stream is read into a raw map and then parsed like any other map, so both routes apply
    // the same strictness and parent path.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parse config from map representation
   *
   * @param raw map representation
   * @param parentPath the path of the parent config, used to resolve relative paths
   * @return file storing config
   */
  public static FileGraphStoringConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // strict is forwarded unchanged; the result carries all values, defaults included, plus the
    // set of fields that took their default.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new FileGraphStoringConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Parse config from {@link Properties}
   *
   * @param props properties
   * @return file storing config
   */
  public static FileGraphStoringConfig parse(Properties props, boolean strict) {
    // No parent path is passed on this route, unlike the map and stream variants.
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new FileGraphStoringConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Get all config fields
   *
   * @return config fields
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  protected FileGraphStoringConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    // Validation runs once both maps are assigned, so construction fails if validate throws.
    validate();
  }

  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * Is the storing config empty?
   *
   * @return true if the storing config is empty, false otherwise
   */
  public boolean isEmpty() {
    // Empty means no field was given explicitly; a config whose fields all took defaults counts as
    // empty even though its getters still return values.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(FileGraphStoringConfig.Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy, so the values map is left intact; with only base_path set, the result holds
    // just BASE_PATH.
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
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With hiding on, the masked map is written; otherwise the config itself, which Jackson
      // writes through getValuesWithoutDefaults. Either way defaulted fields are left out.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Loops over every value, defaulted ones included, so a sensitive field holding its default
    // would appear masked in the output. With no field sensitive today, the result equals
    // getValuesWithoutDefaults.
    for (FileGraphStoringConfig.Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public CompressionScheme getCompressionScheme() {
    // Getters cast without checking, relying on the parser to store each value as its field's
    // declared type; they return null when the map holds no value, as DELIMITER and BASE_PATH can
    // when unset.
    return (CompressionScheme) values.get(Field.COMPRESSION_SCHEME);
  }

  @Override
  public String getRowExtension() {
    return (String) values.get(Field.ROW_EXTENSION);
  }

  @Override
  public Integer getInitialPartitionIndex() {
    return (Integer) values.get(Field.INITIAL_PARTITION_INDEX);
  }

  @Override
  public String getVertexExtension() {
    return (String) values.get(Field.VERTEX_EXTENSION);
  }

  @Override
  public String getBasePath() {
    return (String) values.get(Field.BASE_PATH);
  }

  @Override
  public Character getDelimiter() {
    return (Character) values.get(Field.DELIMITER);
  }

  @Override
  public String getEdgeExtension() {
    return (String) values.get(Field.EDGE_EXTENSION);
  }

  @Override
  public Integer getNumPartitions() {
    return (Integer) values.get(Field.NUM_PARTITIONS);
  }
}

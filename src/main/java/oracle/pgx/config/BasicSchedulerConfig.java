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
 * In-memory representation of the Basic Scheduler configuration.
 */
public class BasicSchedulerConfig extends AbstractConfig {

  /**
   * Fields of the Basic Scheduler configuration.
   * <p>
   * All fields have default values associated, either from the configuration default JSON file, or as a fall back a constant.
   */
  public enum Field implements ConfigField {
    /**
     * Constructor argument order: aliases, singleton-list aliases, type, required, default, array,
     * path, sensitive. The keys equal the deprecated top-level PgxConfig keys. The
     * "<no-of-CPUs>" defaults are resolved to the CPU count when parsed, not here.
     */
    NUM_WORKERS_ANALYSIS(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
        ConfigParser.NO_OF_CPUS_WILDCARD, false, false, false
    ),
    NUM_WORKERS_FAST_TRACK_ANALYSIS(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
        1, false, false, false
    ),
    NUM_WORKERS_IO(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
        ConfigParser.NO_OF_CPUS_WILDCARD, false, false, false
    );

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    Field(
        final List<String> aliases,
        final List<String> singletonListAliases,
        final Class<?> type,
        final boolean required,
        final Object factoryDefaultVal,
        final boolean array,
        final boolean path,
        final boolean sensitive
    ) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // No defaults file is shipped, so AbstractConfig.getDefault returns factoryDefaultVal.
      this.defaultVal = AbstractConfig.getDefault("basic.scheduler.json", this, factoryDefaultVal);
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
      // This lower-cased name is both the JSON key accepted by the parser and the key written on
      // serialisation, for example "num_workers_io".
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
   * @param is an input stream with the config JSON
   * @param strict if true extraneous fields cause an exception, otherwise they are ignored
   * @param parentPath base path to resolve relative paths
   * @return a config instance
   * @throws IOException if there is an issue reading or parsing the input stream
   */
  public static BasicSchedulerConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * @param raw the config JSON
   * @param strict if true an invalid map throws an exception, otherwise the invalid part is ignored
   * @param parentPath base to resolve relative paths
   * @return a config instance
   */
  public static BasicSchedulerConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // raw is mutated by parsing; afterwards it holds only the keys no field recognised.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new BasicSchedulerConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * @param props the config key-values
   * @param strict if true extraneous fields cause an exception, otherwise they are ignored
   * @return a config instance
   */
  public static BasicSchedulerConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new BasicSchedulerConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * @return all the fields of the configuration
   */
  public static Field[] getConfigFields() { return Field.values(); }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  /**
   * Construct a scheduler config.
   *
   * @param values configuration values
   * @param defaults configuration default values
   */
  protected BasicSchedulerConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;

    // Validation runs on every construction, including through the protected constructor.
    validate();
  }

  public Map<Field, Object> getValues() {
    return values;
  }

  public boolean isEmpty() {
    // This is true when every value came from defaults, even though values itself is never empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Filter out all default values. Serialized JSON will contain only values that were not set explicitly.
   *
   * @return non-default values only
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // The copy leaves values and defaults unchanged.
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
      // Both branches serialise only non-default values, because this object serialises through
      // getValuesWithoutDefaults.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // This iterates over all values, so a sensitive field that took its default appears masked
    // instead of being left out.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  // access with get.. methods
  public Integer getNumWorkersAnalysis() {
    // These getters return null for a field that was neither given nor defaulted; the casts rely
    // on the types the parser produced.
    return (Integer) values.get(Field.NUM_WORKERS_ANALYSIS);
  }

  public Integer getNumWorkersFastTrackAnalysis() {
    return (Integer) values.get(Field.NUM_WORKERS_FAST_TRACK_ANALYSIS);
  }

  public Integer getNumWorkersIo() {
    return (Integer) values.get(Field.NUM_WORKERS_IO);
  }
}

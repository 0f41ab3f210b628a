package oracle.pgx.config;

import static java.util.Collections.emptyList;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.util.JsonUtil;

/**
 * This defines the configuration of the enterprise scheduler flags.
 */
public class EnterpriseSchedulerFlagsConfig extends AbstractConfig {

  /**
   * Constants for the available fields in the {@link EnterpriseSchedulerFlagsConfig}. Can be used to get the value
   * from a built {@link EnterpriseSchedulerFlagsConfig}.
   */
  public enum Field implements ConfigField {
    /**
     * Every field has no aliases and is not required, array, path or sensitive. Only the type and
     * factory default vary. A null default means the getter returns null when unset.
     */
    SELECT_PERFORMANCE_COUNTERS_PCM_SHOW_CODES(emptyList(), emptyList(), Integer.class, false, 0, false, false, false),
    OVERRIDE_MEMORY_PLACEMENT(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    SHOW_WARNINGS(emptyList(), emptyList(), Boolean.class, false, true, false, false, false),
    LOG_TO_STDERR(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    FIX_THREADS_USED_FROM_MAIN(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    SELECT_PERFORMANCE_COUNTERS_SHOW_STATS(emptyList(), emptyList(), Integer.class, false, 0, false, false, false),
    SELECT_PERFORMANCE_COUNTERS_LIBRARY(emptyList(), emptyList(), Integer.class, false, 0, false, false, false),
    SPIN_ON_EXIT(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    SHOW_ENVIRONMENT(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    ENABLE_DEBUG_SIGNAL(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    OVERRIDE_CORES_PER_SOCKET(emptyList(), emptyList(), Integer.class, false, null, false, false, false),
    SHOW_PROFILING(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    SHOW_ALLOCATIONS(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    SHOW_LOGGING(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    SHOW_SCHEDULER_STATE(emptyList(), emptyList(), Boolean.class, false, false, false, false, false),
    SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS(emptyList(), emptyList(), Integer.class, false, 0, false, false, false),
    MARK_LOOP_FOR_PROFILING(emptyList(), emptyList(), String.class, false, null, false, false, false),
    SHOW_DEBUG(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    /**
     * Still listed, so configs that contain this key keep parsing.
     */
    @Deprecated ALWAYS_USE_JNI(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    SHOW_DETERMINISTIC_OUTPUT(emptyList(), emptyList(), Boolean.class, false, null, false, false, false),
    SELECT_PERFORMANCE_COUNTERS(emptyList(), emptyList(), String.class, false, null, false, false, false),
    SELECT_REGION_PERFORMANCE_COUNTERS(emptyList(), emptyList(), String.class, false, null, false, false, false),
    USE_OPENMP_THREAD_POOL(emptyList(), emptyList(), Boolean.class, false, false, false, false, false);

    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    /**
     * Constructor.
     *
     * @param aliases               list of aliases which will be supported, e.g. old names of a field for backwards compatibility
     * @param singletonListAliases  list of aliases for which the value will be wrapped in a list
     * @param type                  type of the field
     * @param required              whether this field is required
     * @param factoryDefault        the default value, or null
     * @param array                 whether the field holds an array
     * @param path                  whether the field holds a path
     * @param sensitive             whether the field holds sensitive data
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefault, boolean array, boolean path, boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Resolved once, when the enum class initializes. A changed default therefore takes effect
      // only in a new JVM.
      this.defaultVal = getDefault("enterprise.scheduler.flags.json", this, factoryDefault);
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
      // The key is the lowercase constant name, e.g. SHOW_WARNINGS becomes "show_warnings".
      // @JsonValue makes Jackson write this key in JSON.
      return this.name().toLowerCase();
    }

    @Override
    public String toString() {
      // Matches toKey so that printed maps show config keys.
      return toKey();
    }

    @Override
    public boolean isSensitive() {
      return sensitive;
    }
  }

  /**
   * Parse this config from a given JSON stream.
   */
  public static EnterpriseSchedulerFlagsConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    // Reads the JSON into a raw map and defers to the map-based parser, so both paths apply the
    // same rules.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parse this config from a given raw config map.
   */
  public static EnterpriseSchedulerFlagsConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // Field.values() defines the accepted keys, and strict is passed through unchanged.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new EnterpriseSchedulerFlagsConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Parse this config from properties.
   */
  public static EnterpriseSchedulerFlagsConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new EnterpriseSchedulerFlagsConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Enum values() returns a fresh array on every call, so callers may modify it.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  /**
   * The maps are stored without copying. Validation runs here, so an invalid config fails on
   * construction.
   */
  protected EnterpriseSchedulerFlagsConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    validate();
  }

  /**
   * Returns all config values. This is the user-provided
   * values overlaid with the default values.
   *
   * @return all config values
   */
  public Map<Field, Object> getValues() {
    // Returns the internal map directly, defaults included.
    return values;
  }

  /**
   * Returns {@code true} if this config is empty, {@code false} otherwise.
   * A config is empty if it doesn't contain any user-provided values.
   *
   * @return {@code true} if this config is empty, {@code false} otherwise
   */
  public boolean isEmpty() {
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Returns true if the provided field has its default value.
   *
   * @param field the field to query the default status from
   * @return true if the provided field has its default value.
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Returns all config values excluding default values.
   *
   * @return all config values excluding default values
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Through @JsonValue, Jackson writes the config as this map, so JSON output omits defaults.
    // Example: values {show_warnings=true, log_to_stderr=true} with defaults {show_warnings} gives
    // {log_to_stderr=true}.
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
    // Fails before any serialization is attempted, so no partial string is produced.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // Both branches omit default values. The masked map replaces each sensitive value, while
      // this serializes through getValuesWithoutDefaults.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      // Serialization failures surface as unchecked exceptions, so toString declares none.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // This loops over all values, defaults included, so a sensitive field appears masked even when
    // only its default is set.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  /**
   * Select performance counters PCM show codes
   * @return performance counters PCM show codes
   */
  public Integer getSelectPerformanceCountersPcmShowCodes() {
    return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_PCM_SHOW_CODES);
  }

  /**
   * Whether to override the memory placement
   * @return override memory placement
   */
  public Boolean isOverrideMemoryPlacement() {
    // The default is null, so this returns null when unset. Check before unboxing.
    return (Boolean) values.get(Field.OVERRIDE_MEMORY_PLACEMENT);
  }

  /**
   * Whether to show warnings
   * @return show warnings
   */
  public Boolean isShowWarnings() {
    return (Boolean) values.get(Field.SHOW_WARNINGS);
  }

  /**
   * Whether to log to stderr
   * @return log to stderr
   */
  public Boolean isLogToStderr() {
    return (Boolean) values.get(Field.LOG_TO_STDERR);
  }

  /**
   * Whether to fix the threads used from main
   * @return fix threads used from main
   */
  public Boolean isFixThreadsUsedFromMain() {
    return (Boolean) values.get(Field.FIX_THREADS_USED_FROM_MAIN);
  }

  /**
   * Select performance counters show stats
   * @return show stats
   */
  public Integer getSelectPerformanceCountersShowStats() {
    return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_SHOW_STATS);
  }

  /**
   * Library to use for performance counters
   * @return performance counter library
   */
  public Integer getSelectPerformanceCountersLibrary() {
    return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_LIBRARY);
  }

  /**
   * Whether to spin on exit
   * @return spin on exit
   */
  public Boolean isSpinOnExit() {
    return (Boolean) values.get(Field.SPIN_ON_EXIT);
  }

  /**
   * Whether the environment should be shown
   * @return show environment
   */
  public Boolean isShowEnvironment() {
    return (Boolean) values.get(Field.SHOW_ENVIRONMENT);
  }

  /**
   * Whether to enable the debug signal
   * @return enable debug signal
   */
  public Boolean isEnableDebugSignal() {
    return (Boolean) values.get(Field.ENABLE_DEBUG_SIGNAL);
  }

  /**
   * Override for the number of cores per socket
   * @return override cores per socket
   */
  public Integer getOverrideCoresPerSocket() {
    return (Integer) values.get(Field.OVERRIDE_CORES_PER_SOCKET);
  }

  /**
   * Whether to show profiling
   * @return show profiling
   */
  public Boolean isShowProfiling() {
    return (Boolean) values.get(Field.SHOW_PROFILING);
  }

  /**
   * Whether to show allocations
   * @return show allocations
   */
  public Boolean isShowAllocations() {
    return (Boolean) values.get(Field.SHOW_ALLOCATIONS);
  }

  /**
   * Whether to show logging
   * @return show logging
   */
  public Boolean isShowLogging() {
    return (Boolean) values.get(Field.SHOW_LOGGING);
  }

  /**
   * Whether to show the scheduler state
   * @return show scheduler state
   */
  public Boolean isShowSchedulerState() {
    return (Boolean) values.get(Field.SHOW_SCHEDULER_STATE);
  }

  /**
   * Select performance counters job regions
   * @return job regions
   */
  public Integer getSelectPerformanceCountersJobRegions() {
    return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS);
  }

  /**
   * Loop to mark for profiling
   * @return mark loop for profiling
   */
  public String getMarkLoopForProfiling() {
    return (String) values.get(Field.MARK_LOOP_FOR_PROFILING);
  }

  /**
   * Whether to show debug output
   * @return show debug
   */
  public Boolean isShowDebug() {
    return (Boolean) values.get(Field.SHOW_DEBUG);
  }

  /**
   * Deprecated. Whether to always use JNI.
   * @return always use JNI
   */
  @Deprecated()
  public Boolean isAlwaysUseJni() {
    return (Boolean) values.get(Field.ALWAYS_USE_JNI);
  }

  /**
   * Whether to show deterministic output
   * @return show deterministic output
   */
  public Boolean isShowDeterministicOutput() {
    return (Boolean) values.get(Field.SHOW_DETERMINISTIC_OUTPUT);
  }

  /**
   * Selected performance counters
   * @return performance counters
   */
  public String getSelectPerformanceCounters() {
    return (String) values.get(Field.SELECT_PERFORMANCE_COUNTERS);
  }

  /**
   * Selected region performance counters
   * @return region performance counters
   */
  public String getSelectRegionPerformanceCounters() {
    return (String) values.get(Field.SELECT_REGION_PERFORMANCE_COUNTERS);
  }

  /**
   * Whether to use the OpenMP thread pool
   * @return use openmp thread pool
   */
  public Boolean useOpenmpThreadPool() {
    return (Boolean) values.get(Field.USE_OPENMP_THREAD_POOL);
  }

}

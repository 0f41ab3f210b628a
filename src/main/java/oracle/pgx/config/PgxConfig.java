/*
 * Holds the settings of a PGX server as a map from a fixed set of keys to typed values, plus the
 * set of keys whose value came from a default rather than from the input. The nested Field enum
 * lists every key with its metadata: value type, required flag, array and path flags, sensitive
 * flag, and a default that is resolved once when the enum loads. The static parse overloads pass a
 * JSON stream, an already-read map or a Properties object to a parser together with
 * Field.values(), then build an instance from the parser's values and default set; the constructor
 * validates before returning. Reads go through typed getters that cast the stored object, while
 * JSON output leaves out defaulted keys and can mask sensitive ones.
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

/**
 * Instances are built only through the protected constructor, which the static parse methods call;
 * the map and set it receives are kept as given, so later changes the caller makes to them show
 * through this object.
 */
public class PgxConfig extends AbstractPgxConfig {

  /**
   * Each constant is one configuration key whose text form is the lowercase constant name from
   * toKey. The parse methods hand the parsers the whole values() array, so adding a constant here
   * is enough for the new key to reach them.
   */
  public enum Field implements ConfigField {
    /**
     * Constructor arguments in order: key aliases, singleton-list aliases, value type, required
     * flag, factory default, array flag, path flag, sensitive flag. Here the path flag is true.
     * Every constant in this enum passes empty alias lists and false for both required and
     * sensitive.
     */
    JAVA_HOME_DIR(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null ,
      false,
      true,
      false),
    INTERVAL_TO_POLL_MAX(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      1000,
      false,
      false,
      false),
    USE_MEMORY_MAPPER_FOR_STORING_PGB(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    /**
     * Deprecated constants stay in values(), so the parsers are still handed these keys and their
     * getters still work.
     */
    @Deprecated
    CC(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "g++",
      false,
      false,
      false),
    PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      1000,
      false,
      false,
      false),
    MAX_ACTIVE_SESSIONS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      1024,
      false,
      false,
      false),
    ADMIN_REQUEST_CACHE_TIMEOUT(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      60,
      false,
      false,
      false),
    ENABLE_CSRF_TOKEN_CHECKS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    /**
     * The value type is a nested config class while the factory default is given as an empty map;
     * SPARK_STREAMS_CONFIG, BASIC_SCHEDULER_CONFIG and ENTERPRISE_SCHEDULER_CONFIG follow the same
     * pattern.
     */
    ENTERPRISE_SCHEDULER_FLAGS(
      Collections.emptyList(),
      Collections.emptyList(),
      EnterpriseSchedulerFlagsConfig.class,
      false,
      Collections.emptyMap(),
      false,
      false,
      false),
    CNI_DIFF_FACTOR_DEFAULT(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      8,
      false,
      false,
      false),
    SMALL_TASK_LENGTH(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      128,
      false,
      false,
      false),
    @Deprecated
    CCTRACE_OUT(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null ,
      false,
      false,
      false),
    /**
     * Enum-typed keys like this one use an enum constant as the factory default, and the matching
     * getter casts the stored object back to that enum type.
     */
    IN_PLACE_UPDATE_CONSISTENCY_MODEL(
      Collections.emptyList(),
      Collections.emptyList(),
      UpdateConsistencyModel.class,
      false,
      UpdateConsistencyModel.ALLOW_INCONSISTENCIES,
      false,
      false,
      false),
    @Deprecated
    SPARK_STREAMS_INTERFACE(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null ,
      false,
      false,
      false),
    @Deprecated
    ENABLE_SOLARIS_STUDIO_LABELING(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    REVISIT_THRESHOLD(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      4096,
      false,
      false,
      false),
    CHARACTER_SET(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "UTF-8",
      false,
      false,
      false),
    /**
     * The factory default works out to 2147483647 - 3 = 2147483644.
     */
    LARGE_ARRAY_THRESHOLD(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      Integer.MAX_VALUE - 3,
      false,
      false,
      false),
    @Deprecated
    NUM_WORKERS_ANALYSIS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      "<no-of-CPUs>",
      false,
      false,
      false),
    BFS_THRESHOLD_SINGLE_THREADED(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      128,
      false,
      false,
      false),
    USE_MEMORY_MAPPER_FOR_READING_PGB(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    NUM_SPIN_LOCKS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      1024,
      false,
      false,
      false),
    @Deprecated
    NUM_WORKERS_IO(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      "<no-of-CPUs>",
      false,
      false,
      false),
    MAX_OFF_HEAP_SIZE(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      "<available-physical-memory>",
      false,
      false,
      false),
    SESSION_IDLE_TIMEOUT_SECS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      0,
      false,
      false,
      false),
    RANDOM_GENERATOR_STRATEGY(
      Collections.emptyList(),
      Collections.emptyList(),
      RandomGeneratorStrategy.class,
      false,
      RandomGeneratorStrategy.NON_DETERMINISTIC,
      false,
      false,
      false),
    MS_BFS_FRONTIER_TYPE_STRATEGY(
      Collections.emptyList(),
      Collections.emptyList(),
      FrontierTypeStrategy.class,
      false,
      FrontierTypeStrategy.AUTO_GROW,
      false,
      false,
      false),
    @Deprecated
    CFLAGS(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "-fPIC -std=gnu++0x -fopenmp -DGM_NODE32 -DAVRO -I../../gm_graph/inc "
          + "-I../../gm_graph/avro-c-1.7.2/jansson/src",
      false,
      false,
      false),
    ALLOW_TASK_TIMEOUT_OVERWRITE(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    ALLOW_OVERRIDE_SCHEDULING_INFORMATION(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    @Deprecated
    USE_NATIVE_LOADERS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    ENABLE_SHUTDOWN_CLEANUP_HOOK(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    UDF_CONFIG_DIRECTORY(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null ,
      false,
      true,
      false),
    MAX_DISTINCT_STRINGS_PER_POOL(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      65536,
      false,
      false,
      false),
    SCHEDULER(
      Collections.emptyList(),
      Collections.emptyList(),
      SchedulerStrategy.class,
      false,
      SchedulerStrategy.ENTERPRISE_SCHEDULER,
      false,
      false,
      false),
    PARALLELISM(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      "<no-of-CPUs>",
      false,
      false,
      false),
    MEMORY_ALLOCATOR(
      Collections.emptyList(),
      Collections.emptyList(),
      MemoryAllocationStrategy.class,
      false,
      MemoryAllocationStrategy.BASIC_ALLOCATOR,
      false,
      false,
      false),
    TMP_DIR(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null ,
      false,
      true,
      false),
    INIT_PGQL_ON_STARTUP(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    @Deprecated
    PATH_TO_GM_COMPILER(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null ,
      false,
      true,
      false),
    ALLOW_USER_AUTO_REFRESH(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    @Deprecated
    PATTERN_MATCHING_SEMANTIC(
      Collections.emptyList(),
      Collections.emptyList(),
      PatternMatchingSemantic.class,
      false,
      PatternMatchingSemantic.HOMOMORPHISM,
      false,
      false,
      false),
    GRAPH_ALGORITHM_LANGUAGE(
      Collections.emptyList(),
      Collections.emptyList(),
      Compiler.class,
      false,
      Compiler.GM,
      false,
      false,
      false),
    LAUNCH_WATCHDOGS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    @Deprecated
    NUM_WORKERS_FAST_TRACK_ANALYSIS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      1,
      false,
      false,
      false),
    STRING_POOLING_STRATEGY(
      Collections.emptyList(),
      Collections.emptyList(),
      StringPoolingStrategy.class,
      false,
      StringPoolingStrategy.ON_HEAP,
      false,
      false,
      false),
    MEMORY_CLEANUP_INTERVAL(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      600,
      false,
      false,
      false),
    MAX_QUEUE_SIZE_PER_SESSION(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      -1,
      false,
      false,
      false),
    @Deprecated
    UNSAFE_ALLOW_FOREIGN_SYNTAX(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    USE_STRING_POOL(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    TASK_LENGTH(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      4096,
      false,
      false,
      false),
    ALLOW_IDLE_TIMEOUT_OVERWRITE(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    @Deprecated
    CCTRACE_PRINT_STACKTRACES(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    EXPLICIT_SPIN_LOCKS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    DFS_THRESHOLD_LARGE(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      4096,
      false,
      false,
      false),
    /**
     * Double-typed key, so the factory default is written as a double literal, 0.85, and
     * getReleaseMemoryThreshold casts to Double.
     */
    RELEASE_MEMORY_THRESHOLD(
      Collections.emptyList(),
      Collections.emptyList(),
      Double.class,
      false,
      0.85d,
      false,
      false,
      false),
    SPARK_STREAMS_CONFIG(
      Collections.emptyList(),
      Collections.emptyList(),
      SparkStreamsConfig.class,
      false,
      Collections.emptyMap(),
      false,
      false,
      false),
    /**
     * Declared as Long, so the factory default is a long literal and getRandomSeed casts to Long.
     */
    RANDOM_SEED(
      Collections.emptyList(),
      Collections.emptyList(),
      Long.class,
      false,
      -24466691093057031L,
      false,
      false,
      false),
    BFS_THRESHOLD_READ_BASED(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      1024,
      false,
      false,
      false),
    BASIC_SCHEDULER_CONFIG(
      Collections.emptyList(),
      Collections.emptyList(),
      BasicSchedulerConfig.class,
      false,
      Collections.emptyMap(),
      false,
      false,
      false),
    CNI_SMALL_DEFAULT(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      128,
      false,
      false,
      false),
    @Deprecated
    CCTRACE(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    @Deprecated
    LFLAGS(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "../../gm_graph/lib/libgmgraph.a -Wl,-rpath=../../gm_graph/lib",
      false,
      false,
      false),
    MAX_SNAPSHOT_COUNT(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      0,
      false,
      false,
      false),
    STRICT_MODE(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false),
    BFS_THRESHOLD_PARENT_READ_BASED(
      Collections.emptyList(),
      Collections.emptyList(),
      Double.class,
      false,
      0.05d,
      false,
      false,
      false),
    /**
     * The sixth argument marks this key as an array with String elements, so the factory default
     * is an empty list rather than a single string; getGraphs returns it as a List.
     */
    @Deprecated
    GRAPHS(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      Collections.emptyList(),
      true,
      false,
      false),
    BFS_ITERATE_QUE_TASK_SIZE(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      128,
      false,
      false,
      false),
    ENTERPRISE_SCHEDULER_CONFIG(
      Collections.emptyList(),
      Collections.emptyList(),
      EnterpriseSchedulerConfig.class,
      false,
      Collections.emptyMap(),
      false,
      false,
      false),
    @Deprecated
    USE_NATIVE_ANALYSIS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    CNI_STOP_RECURSION_DEFAULT(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      96,
      false,
      false,
      false),
    SESSION_TASK_TIMEOUT_SECS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      0,
      false,
      false,
      false),
    ALLOW_LOCAL_FILESYSTEM(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
      false,
      false,
      false),
    /**
     * Array of PreloadGraphConfig entries with an empty list as the factory default;
     * getPreloadGraphs returns the stored list.
     */
    PRELOAD_GRAPHS(
      Collections.emptyList(),
      Collections.emptyList(),
      PreloadGraphConfig.class,
      false,
      Collections.emptyList(),
      true,
      false,
      false),
    ENABLE_GM_COMPILER(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false);

    /**
     * Metadata set once in the constructor and never reassigned; defaultVal is the only field not
     * copied verbatim from its argument.
     */
    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;

    /**
     * Runs once per constant while the enum class initializes, so the default lookup below happens
     * once per constant and is not repeated on each parse.
     */
    Field(
      List<String> aliases,
      List<String> singletonListAliases,
      Class<?> type,
      boolean required,
      Object factoryDefaultVal,
      boolean array,
      boolean path,
      boolean sensitive) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Asks AbstractConfig.getDefault with the resource name pgx.json, this constant and the
      // factory default. Its return value, not necessarily the factory value, is what
      // getDefaultVal reports.
      this.defaultVal = AbstractConfig.getDefault("pgx.json", this, factoryDefaultVal);
      this.array = array;
      this.path = path;
      this.sensitive = sensitive;
    }

    /**
     * Empty for every constant in this enum.
     */
    @Override
    public List<String> getKeyAliases() {
      return aliases;
    }

    /**
     * Also empty for every constant in this enum.
     */
    @Override
    public List<String> getSingletonListKeyAliases() {
      return singletonListAliases;
    }

    @Override
    public Class<?> getType() {
      return type;
    }

    /**
     * False for every constant in this enum.
     */
    @Override
    public boolean isRequired() {
      return required;
    }

    /**
     * True only for GRAPHS and PRELOAD_GRAPHS.
     */
    @Override
    public boolean isArray() {
      return array;
    }

    /**
     * True only for JAVA_HOME_DIR, UDF_CONFIG_DIRECTORY, TMP_DIR and PATH_TO_GM_COMPILER.
     */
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

    /**
     * Returns the same lowercase key, so string conversion and JSON output name a field
     * identically.
     */
    @Override
    public String toString() {
      return toKey();
    }

    /**
     * False for every constant in this enum, so with these constants hiddenSensitiveData masks
     * nothing.
     */
    @Override
    public boolean isSensitive() {
      return sensitive;
    }
  }

  /**
   * Reads the stream into a raw key-to-object map and delegates to the map overload; an
   * IOException from reading is passed on to the caller.
   */
  public static PgxConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * ConfigParser.parse receives every Field constant plus the strict flag and parentPath
   * unchanged. Its result supplies both the value map and the set of keys filled from defaults,
   * and both go straight into the constructor.
   */
  public static PgxConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PgxConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Same construction path as the map overload, but the Properties parser takes no parent path.
   */
  public static PgxConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PgxConfig(pr.getValues(), pr.getDefaults());
  }

  /**
   * Enum.values() returns a new array on each call, so a caller may change the returned array
   * without affecting the enum.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  /**
   * getValuesWithoutDefaults removes the keys in defaults from a copy of values, so values holds
   * defaulted keys as well as explicitly set ones. Both fields are the objects passed to the
   * constructor.
   */
  private final Map<Field, Object> values;
  private final Set<Field> defaults;

  protected PgxConfig(Map<Field, Object> values, Set<Field> defaults) {
    this.values = values;
    this.defaults = defaults;
    // validate() is called last, after both fields are set, so it can read the full value map; it
    // runs for every instance that any parse method returns.
    validate();
  }

  /**
   * Hands out the stored map itself, defaults included; no copy is made here, so edits to the
   * returned map change this config.
   */
  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * True when no key carries a non-default value. For example, values {TMP_DIR, SCHEDULER} with
   * both keys in defaults filters down to an empty map and gives true, while one explicitly set
   * key makes it false.
   */
  public boolean isEmpty() {
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Tests membership in the defaults set only; a key absent from both values and defaults also
   * yields false.
   */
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
    // Plain string conversion always takes the masking path.
    return toString(true);
  }

  public String toString(boolean hideSensitiveData) {
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }

    try {
      final Object configValues;
      if (hideSensitiveData) {
        configValues = hiddenSensitiveData();
      } else {
        configValues = this;
      }

      // Jackson's JsonProcessingException is an IOException, so a serialization failure lands in
      // the catch below and is rethrown unchecked with the original exception as cause.
      return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Starts from the non-default values, then walks every key in values, defaults included, and
   * overwrites each sensitive one with a fixed mask string. A sensitive key filled from a default
   * therefore appears masked in the output, while non-sensitive defaulted keys stay out.
   */
  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  /**
   * Each getter below looks up one key in values and casts the result. It returns null when the
   * key is absent, and a stored object of another type makes the cast throw ClassCastException.
   */
  public String getJavaHomeDir() {
    return (String) values.get(Field.JAVA_HOME_DIR);
  }

  public Integer getIntervalToPollMax() {
    return (Integer) values.get(Field.INTERVAL_TO_POLL_MAX);
  }

  public Boolean useMemoryMapperForStoringPgb() {
    return (Boolean) values.get(Field.USE_MEMORY_MAPPER_FOR_STORING_PGB);
  }

  @Deprecated
  public String getCc() {
    return (String) values.get(Field.CC);
  }

  public Integer getPatternMatchingSupernodeCacheThreshold() {
    return (Integer) values.get(Field.PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD);
  }

  public Integer getMaxActiveSessions() {
    return (Integer) values.get(Field.MAX_ACTIVE_SESSIONS);
  }

  public Integer getAdminRequestCacheTimeout() {
    return (Integer) values.get(Field.ADMIN_REQUEST_CACHE_TIMEOUT);
  }

  public Boolean isEnableCsrfTokenChecks() {
    return (Boolean) values.get(Field.ENABLE_CSRF_TOKEN_CHECKS);
  }

  public EnterpriseSchedulerFlagsConfig getEnterpriseSchedulerFlags() {
    return (EnterpriseSchedulerFlagsConfig) values.get(Field.ENTERPRISE_SCHEDULER_FLAGS);
  }

  public Integer getCniDiffFactorDefault() {
    return (Integer) values.get(Field.CNI_DIFF_FACTOR_DEFAULT);
  }

  public Integer getSmallTaskLength() {
    return (Integer) values.get(Field.SMALL_TASK_LENGTH);
  }

  @Deprecated
  public String getCctraceOut() {
    return (String) values.get(Field.CCTRACE_OUT);
  }

  public UpdateConsistencyModel getInPlaceUpdateConsistencyModel() {
    return (UpdateConsistencyModel) values.get(Field.IN_PLACE_UPDATE_CONSISTENCY_MODEL);
  }

  @Deprecated
  public String getSparkStreamsInterface() {
    return (String) values.get(Field.SPARK_STREAMS_INTERFACE);
  }

  @Deprecated
  public Boolean isEnableSolarisStudioLabeling() {
    return (Boolean) values.get(Field.ENABLE_SOLARIS_STUDIO_LABELING);
  }

  public Integer getRevisitThreshold() {
    return (Integer) values.get(Field.REVISIT_THRESHOLD);
  }

  public String getCharacterSet() {
    return (String) values.get(Field.CHARACTER_SET);
  }

  public Integer getLargeArrayThreshold() {
    return (Integer) values.get(Field.LARGE_ARRAY_THRESHOLD);
  }

  @Deprecated
  public Integer getNumWorkersAnalysis() {
    return (Integer) values.get(Field.NUM_WORKERS_ANALYSIS);
  }

  public Integer getBfsThresholdSingleThreaded() {
    return (Integer) values.get(Field.BFS_THRESHOLD_SINGLE_THREADED);
  }

  public Boolean useMemoryMapperForReadingPgb() {
    return (Boolean) values.get(Field.USE_MEMORY_MAPPER_FOR_READING_PGB);
  }

  public Integer getNumSpinLocks() {
    return (Integer) values.get(Field.NUM_SPIN_LOCKS);
  }

  @Deprecated
  public Integer getNumWorkersIo() {
    return (Integer) values.get(Field.NUM_WORKERS_IO);
  }

  public Integer getMaxOffHeapSize() {
    return (Integer) values.get(Field.MAX_OFF_HEAP_SIZE);
  }

  public Integer getSessionIdleTimeoutSecs() {
    return (Integer) values.get(Field.SESSION_IDLE_TIMEOUT_SECS);
  }

  public RandomGeneratorStrategy getRandomGeneratorStrategy() {
    return (RandomGeneratorStrategy) values.get(Field.RANDOM_GENERATOR_STRATEGY);
  }

  public FrontierTypeStrategy getMsBfsFrontierTypeStrategy() {
    return (FrontierTypeStrategy) values.get(Field.MS_BFS_FRONTIER_TYPE_STRATEGY);
  }

  @Deprecated
  public String getCflags() {
    return (String) values.get(Field.CFLAGS);
  }

  public Boolean isAllowTaskTimeoutOverwrite() {
    return (Boolean) values.get(Field.ALLOW_TASK_TIMEOUT_OVERWRITE);
  }

  public Boolean isAllowOverrideSchedulingInformation() {
    return (Boolean) values.get(Field.ALLOW_OVERRIDE_SCHEDULING_INFORMATION);
  }

  @Deprecated
  public Boolean useNativeLoaders() {
    return (Boolean) values.get(Field.USE_NATIVE_LOADERS);
  }

  public Boolean isEnableShutdownCleanupHook() {
    return (Boolean) values.get(Field.ENABLE_SHUTDOWN_CLEANUP_HOOK);
  }

  /**
   * Overrides a method of AbstractPgxConfig, so code holding only the parent type can read this
   * key; its Field entry is marked as a path.
   */
  @Override
  public String getUdfConfigDirectory() {
    return (String) values.get(Field.UDF_CONFIG_DIRECTORY);
  }

  public Integer getMaxDistinctStringsPerPool() {
    return (Integer) values.get(Field.MAX_DISTINCT_STRINGS_PER_POOL);
  }

  public SchedulerStrategy getScheduler() {
    return (SchedulerStrategy) values.get(Field.SCHEDULER);
  }

  public Integer getParallelism() {
    return (Integer) values.get(Field.PARALLELISM);
  }

  public MemoryAllocationStrategy getMemoryAllocator() {
    return (MemoryAllocationStrategy) values.get(Field.MEMORY_ALLOCATOR);
  }

  public String getTmpDir() {
    return (String) values.get(Field.TMP_DIR);
  }

  public Boolean isInitPgqlOnStartup() {
    return (Boolean) values.get(Field.INIT_PGQL_ON_STARTUP);
  }

  public Boolean isIgnoreIncompatibleBackendOperations() {
    return (Boolean) values.get(Field.IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS);
  }

  @Deprecated
  public String getPathToGmCompiler() {
    return (String) values.get(Field.PATH_TO_GM_COMPILER);
  }

  public Boolean isAllowUserAutoRefresh() {
    return (Boolean) values.get(Field.ALLOW_USER_AUTO_REFRESH);
  }

  @Deprecated
  public PatternMatchingSemantic getPatternMatchingSemantic() {
    return (PatternMatchingSemantic) values.get(Field.PATTERN_MATCHING_SEMANTIC);
  }

  public Compiler getGraphAlgorithmLanguage() {
    return (Compiler) values.get(Field.GRAPH_ALGORITHM_LANGUAGE);
  }

  public Boolean isLaunchWatchdogs() {
    return (Boolean) values.get(Field.LAUNCH_WATCHDOGS);
  }

  @Deprecated
  public Integer getNumWorkersFastTrackAnalysis() {
    return (Integer) values.get(Field.NUM_WORKERS_FAST_TRACK_ANALYSIS);
  }

  public StringPoolingStrategy getStringPoolingStrategy() {
    return (StringPoolingStrategy) values.get(Field.STRING_POOLING_STRATEGY);
  }

  public Integer getMemoryCleanupInterval() {
    return (Integer) values.get(Field.MEMORY_CLEANUP_INTERVAL);
  }

  /**
   * Returns the stored Integer unchanged; when the factory default applies this is -1, and this
   * class does no range check.
   */
  public Integer getMaxQueueSizePerSession() {
    return (Integer) values.get(Field.MAX_QUEUE_SIZE_PER_SESSION);
  }

  public Boolean isUnsafeAllowForeignSyntax() {
    return (Boolean) values.get(Field.UNSAFE_ALLOW_FOREIGN_SYNTAX);
  }

  public Boolean useStringPool() {
    return (Boolean) values.get(Field.USE_STRING_POOL);
  }

  public Integer getTaskLength() {
    return (Integer) values.get(Field.TASK_LENGTH);
  }

  public Boolean isAllowIdleTimeoutOverwrite() {
    return (Boolean) values.get(Field.ALLOW_IDLE_TIMEOUT_OVERWRITE);
  }

  @Deprecated
  public Boolean isCctracePrintStacktraces() {
    return (Boolean) values.get(Field.CCTRACE_PRINT_STACKTRACES);
  }

  public Boolean isExplicitSpinLocks() {
    return (Boolean) values.get(Field.EXPLICIT_SPIN_LOCKS);
  }

  public Integer getDfsThresholdLarge() {
    return (Integer) values.get(Field.DFS_THRESHOLD_LARGE);
  }

  public Double getReleaseMemoryThreshold() {
    return (Double) values.get(Field.RELEASE_MEMORY_THRESHOLD);
  }

  public SparkStreamsConfig getSparkStreamsConfig() {
    return (SparkStreamsConfig) values.get(Field.SPARK_STREAMS_CONFIG);
  }

  public Long getRandomSeed() {
    return (Long) values.get(Field.RANDOM_SEED);
  }

  public Integer getBfsThresholdReadBased() {
    return (Integer) values.get(Field.BFS_THRESHOLD_READ_BASED);
  }

  public BasicSchedulerConfig getBasicSchedulerConfig() {
    return (BasicSchedulerConfig) values.get(Field.BASIC_SCHEDULER_CONFIG);
  }

  public Integer getCniSmallDefault() {
    return (Integer) values.get(Field.CNI_SMALL_DEFAULT);
  }

  @Deprecated
  public Boolean isCctrace() {
    return (Boolean) values.get(Field.CCTRACE);
  }

  @Deprecated
  public String getLflags() {
    return (String) values.get(Field.LFLAGS);
  }

  public Integer getMaxSnapshotCount() {
    return (Integer) values.get(Field.MAX_SNAPSHOT_COUNT);
  }

  /**
   * STRICT_MODE is a stored setting; it is separate from the strict argument to parse, which this
   * class only forwards to the parsers.
   */
  public Boolean isStrictMode() {
    return (Boolean) values.get(Field.STRICT_MODE);
  }

  public Double getBfsThresholdParentReadBased() {
    return (Double) values.get(Field.BFS_THRESHOLD_PARENT_READ_BASED);
  }

  /**
   * Raw List cast without element checks, so a stored element that is not a String only fails when
   * a caller reads it as one.
   */
  @Deprecated
  public List<String> getGraphs() {
    return (List) values.get(Field.GRAPHS);
  }

  public Integer getBfsIterateQueTaskSize() {
    return (Integer) values.get(Field.BFS_ITERATE_QUE_TASK_SIZE);
  }

  public EnterpriseSchedulerConfig getEnterpriseSchedulerConfig() {
    return (EnterpriseSchedulerConfig) values.get(Field.ENTERPRISE_SCHEDULER_CONFIG);
  }

  @Deprecated
  public Boolean useNativeAnalysis() {
    return (Boolean) values.get(Field.USE_NATIVE_ANALYSIS);
  }

  public Integer getCniStopRecursionDefault() {
    return (Integer) values.get(Field.CNI_STOP_RECURSION_DEFAULT);
  }

  public Integer getSessionTaskTimeoutSecs() {
    return (Integer) values.get(Field.SESSION_TASK_TIMEOUT_SECS);
  }

  public Boolean isAllowLocalFilesystem() {
    return (Boolean) values.get(Field.ALLOW_LOCAL_FILESYSTEM);
  }

  /**
   * Raw List cast as in getGraphs; the elements are not checked to be PreloadGraphConfig here.
   */
  public List<PreloadGraphConfig> getPreloadGraphs() {
    return (List) values.get(Field.PRELOAD_GRAPHS);
  }

  /**
   * Returns a boxed Boolean, like the other flag getters, so a caller that unboxes it directly
   * gets a NullPointerException if the key is absent from values.
   */
  public Boolean isEnableGmCompiler() {
    return (Boolean) values.get(Field.ENABLE_GM_COMPILER);
  }
}

package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.JsonUtil;

/**
 * The EnterpriseSchedulerConfigBuilder is used to instantiate {@link
 * EnterpriseSchedulerConfig}.
 */
public final class EnterpriseSchedulerConfigBuilder {

  /**
   * Keyed by field, so setting the same field twice keeps only the last value. The map is
   * serialized as-is by toInputStream and build.
   */
  private final Map<EnterpriseSchedulerConfig.Field, Object> values;

  /**
   * Create an {@link EnterpriseSchedulerConfig} from a {@link
   * EnterpriseSchedulerConfigBuilder} setup
   * @param builderSetup a consumer accepting an {@link EnterpriseSchedulerConfigBuilder}
   * @return an {@link EnterpriseSchedulerConfig}
   */
  public static EnterpriseSchedulerConfig buildEnterpriseSchedulerConfig(Consumer<EnterpriseSchedulerConfigBuilder> builderSetup) {
    // Starts from an empty builder, so only what the consumer sets is passed to parsing. If the
    // consumer throws, nothing is built.
    EnterpriseSchedulerConfigBuilder builder = new EnterpriseSchedulerConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  /**
   * Create an empty {@link EnterpriseSchedulerConfigBuilder}
   */
  public EnterpriseSchedulerConfigBuilder() {
    values = new HashMap<>();
  }

  /**
   * Create a {@link EnterpriseSchedulerConfigBuilder} that is initialized with the
   * provided values
   * @param values the initial values
   */
  public EnterpriseSchedulerConfigBuilder(Map<EnterpriseSchedulerConfig.Field, Object> values) {
    this();
    // The builder starts empty, so its contents equal the given map. A null map makes
    // HashMap.putAll throw.
    putAll(values);
  }

  /**
   * Create a {@link EnterpriseSchedulerConfigBuilder} that is initialized with the
   * provided config
   * @param config the initial config
   */
  public EnterpriseSchedulerConfigBuilder(EnterpriseSchedulerConfig config) {
    this();
    // Copies only user-provided values, so defaults stay unset here and are applied again when
    // build parses.
    putAll(config);
  }

  /**
   * Create a {@link EnterpriseSchedulerConfigBuilder} that is initialized with the
   * provided builder
   * @param builder the initial builder
   */
  public EnterpriseSchedulerConfigBuilder(EnterpriseSchedulerConfigBuilder builder) {
    this();
    // The map entries are copied, so later puts on either builder do not affect the other. The
    // value objects themselves are shared.
    putAll(builder.values);
  }

  /**
   * Put all the values into the EnterpriseSchedulerConfigBuilder
   * @param values the values to put
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder putAll(Map<EnterpriseSchedulerConfig.Field, Object> values) {
    // Existing keys are overwritten and keys absent from the argument are kept, so calls layer
    // onto earlier values.
    this.values.putAll(values);
    return this;
  }

  /**
   * Put all the values of the EnterpriseSchedulerConfig into the EnterpriseSchedulerConfigBuilder
   * @param config the EnterpriseSchedulerConfig to put
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder putAll(EnterpriseSchedulerConfig config) {
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  /**
   * Clear all set values
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder clear() {
    values.clear();
    return this;
  }

  /**
   * Build a {@link EnterpriseSchedulerConfig} from this object using the passed parent path
   * ({@code null} if there is none) to resolve paths.
   * @param parentPath the parent path included in file paths to resolve them. Can be {@code null}.
   * @return the {@link EnterpriseSchedulerConfig}
   */
  public EnterpriseSchedulerConfig build(String parentPath) {
    try {
      // Building round-trips through JSON and strict parsing, so values set here pass the same
      // checks as a config file. The checked IOException is rethrown as an unchecked IOError.
      return EnterpriseSchedulerConfig.parse(toInputStream(), /* strict */true, parentPath);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Build a {@link EnterpriseSchedulerConfig} from this object with {@code null} as parent path.
   * @return the {@link EnterpriseSchedulerConfig}
   */
  public EnterpriseSchedulerConfig build() {
    // With a null parent path, file paths are not resolved against any directory.
    return build(null);
  }

  /**
   * Return the values in the config builder as a JSON inputstream
   * This can be used to generate config and pass it to pgx initialization
   * @return the JSON inputstream
   */
  public InputStream toInputStream() {
    try {
      // The IOException is rethrown as IOError so callers need no checked exception.
      return JsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      // it should never happen
      throw new IOError(e);
    }
  }

  /**
   * Get the map of values
   * @return the values
   */
  public Map<EnterpriseSchedulerConfig.Field, Object> getValues() {
    // A read-only view, not a copy, so it reflects later changes to this builder.
    return Collections.unmodifiableMap(values);
  }

  @Override
  public String toString() {
    return EnterpriseSchedulerConfigBuilder.class.getSimpleName() + values;
  }

  /**
   * The number of threads to allocate per task for IO (PGQL, reading from graph etc.) (see {@link EnterpriseSchedulerConfig.Field#NUM_IO_THREADS_PER_TASK})
   * @param numIoThreadsPerTask the number of threads for IO per task
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder setNumIoThreadsPerTask(int numIoThreadsPerTask) {
    // No range check happens here. The value is only checked when build parses it.
    values.put(EnterpriseSchedulerConfig.Field.NUM_IO_THREADS_PER_TASK, numIoThreadsPerTask);
    return this;
  }

  /**
   * The maximum number of IO tasks (IO operations such as loading graphs or making PGQL queries) that are allowed to run concurrently (see {@link EnterpriseSchedulerConfig.Field#MAX_NUM_CONCURRENT_IO_TASKS})
   * @param maxNumConcurrentIoTasks the maximum number of concurrent IO tasks
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder setMaxNumConcurrentIoTasks(int maxNumConcurrentIoTasks) {
    values.put(EnterpriseSchedulerConfig.Field.MAX_NUM_CONCURRENT_IO_TASKS, maxNumConcurrentIoTasks);
    return this;
  }

  /**
   * The parameters of task execution for GM tasks having not completed after {@link EnterpriseSchedulerConfig#getMaxRuntime()} (e.g. min number of threads) (see {@link EnterpriseSchedulerConfig.Field#ANALYSIS_TASK_CONFIG})
   * @param analysisTaskConfig the config
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder setAnalysisTaskConfig(AnalysisTaskConfig analysisTaskConfig) {
    values.put(EnterpriseSchedulerConfig.Field.ANALYSIS_TASK_CONFIG, analysisTaskConfig);
    return this;
  }

  /**
   * The parameters of task execution for GM tasks having not completed after {@link EnterpriseSchedulerConfig#getMaxRuntime()} (e.g. min number of threads) (see {@link EnterpriseSchedulerConfig.Field#ANALYSIS_TASK_CONFIG})
   * @param analysisTaskConfigBuilderSetup a consumer accepting an {@link AnalysisTaskConfigBuilder}
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder setAnalysisTaskConfig(Consumer<AnalysisTaskConfigBuilder> analysisTaskConfigBuilderSetup) {
    // The nested config is built right away and replaces any value set earlier for this field.
    AnalysisTaskConfigBuilder builder = new AnalysisTaskConfigBuilder();
    analysisTaskConfigBuilderSetup.accept(builder);
    setAnalysisTaskConfig(builder.build());
    return this;
  }

  /**
   * The parameters of task execution for GM tasks having completed before {@link EnterpriseSchedulerConfig#getMaxRuntime()} (e.g. min number of threads) (see {@link EnterpriseSchedulerConfig.Field#FAST_ANALYSIS_TASK_CONFIG})
   * @param fastAnalysisTaskConfig the config
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder setFastAnalysisTaskConfig(AnalysisTaskConfig fastAnalysisTaskConfig) {
    values.put(EnterpriseSchedulerConfig.Field.FAST_ANALYSIS_TASK_CONFIG, fastAnalysisTaskConfig);
    return this;
  }

  /**
   * The parameters of task execution for GM tasks having completed before {@link EnterpriseSchedulerConfig#getMaxRuntime()} (e.g. min number of threads) (see {@link EnterpriseSchedulerConfig.Field#FAST_ANALYSIS_TASK_CONFIG})
   * @param fastAnalysisTaskConfigBuilderSetup a consumer accepting an {@link AnalysisTaskConfigBuilder}
   * @return the builder
   */
  public EnterpriseSchedulerConfigBuilder setFastAnalysisTaskConfig(Consumer<AnalysisTaskConfigBuilder> fastAnalysisTaskConfigBuilderSetup) {
    // Same as the analysis variant: built right away, replacing any earlier fast analysis config.
    AnalysisTaskConfigBuilder builder = new AnalysisTaskConfigBuilder();
    fastAnalysisTaskConfigBuilderSetup.accept(builder);
    setFastAnalysisTaskConfig(builder.build());
    return this;
  }



}

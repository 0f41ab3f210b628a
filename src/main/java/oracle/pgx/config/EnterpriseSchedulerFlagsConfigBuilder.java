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
 * Builder for {@link EnterpriseSchedulerFlagsConfig}.
 */
public final class EnterpriseSchedulerFlagsConfigBuilder {

  /**
   * {@link #build(String) Builds} an {@link EnterpriseSchedulerFlagsConfig} using the given builder
   * setup.
   *
   * @param builderSetup
   *          the builder setup
   *
   * @return a new config
   */
  public static EnterpriseSchedulerFlagsConfig
      buildEnterpriseSchedulerFlagsConfig(Consumer<EnterpriseSchedulerFlagsConfigBuilder> builderSetup) {
    // The setup callback only fills the builder. The config is made afterwards by build(), which
    // passes a null parent path, so relative paths use the default resolution.
    EnterpriseSchedulerFlagsConfigBuilder builder = new EnterpriseSchedulerFlagsConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  /**
   * Holds only fields that were set explicitly. Setting the same field again replaces the earlier
   * value. Fields left unset get their defaults when build() parses the serialized map.
   */
  private final Map<EnterpriseSchedulerFlagsConfig.Field, Object> values = new HashMap<>();

  /**
   * Creates an empty builder. Use {@link #putAll(Map)} etc. to add values.
   */
  public EnterpriseSchedulerFlagsConfigBuilder() { }

  /**
   * Creates a builder which contains the given values and allows to obtain new configs with some
   * modifications.
   *
   * @param values
   *          initial values for the builder
   */
  public EnterpriseSchedulerFlagsConfigBuilder(Map<EnterpriseSchedulerFlagsConfig.Field, Object> values) {
    // The entries are copied into this builder's own map, so later changes to the passed map do
    // not reach the builder. The value objects themselves are shared, not copied.
    putAll(values);
  }

  /**
   * Creates a builder which contains the given values and allows to obtain new configs with some
   * modifications.
   *
   * @param config
   *          initial values for the builder
   */
  public EnterpriseSchedulerFlagsConfigBuilder(EnterpriseSchedulerFlagsConfig config) {
    // Only non-default values are taken. Fields that held defaults stay unset here and are
    // re-derived when this builder is built.
    putAll(config);
  }

  /**
   * Creates a builder which contains the given values of the given builder.
   *
   * @param builder
   *          initial values for the builder
   */
  public EnterpriseSchedulerFlagsConfigBuilder(EnterpriseSchedulerFlagsConfigBuilder builder) {
    // Copies the other builder's entries, so the two builders can be changed independently
    // afterwards.
    putAll(builder.values);
  }

  /**
   * Puts all values from the map into the builder.
   *
   * @param values
   *          values for the builder
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder putAll(Map<EnterpriseSchedulerFlagsConfig.Field, Object> values) {
    // Entries from the argument override existing entries with the same field. A null map throws
    // NullPointerException from HashMap.putAll.
    this.values.putAll(values);
    return this;
  }

  /**
   * Puts all values of the config into the builder, ignoring default values.
   *
   * @param config
   *          config containing values for the builder
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder putAll(EnterpriseSchedulerFlagsConfig config) {
    // Defaults are left out on purpose, so the builder does not pin them as explicit values. For
    // example, a config whose only explicit value is SHOW_WARNINGS contributes just that one
    // entry.
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  /**
   * Removes all values previously set.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder clear() {
    // Afterwards build() yields a config made only of defaults.
    values.clear();
    return this;
  }

  /**
   * Builds a {@link EnterpriseSchedulerFlagsConfig config} from the values contained in this builder.
   *
   * @param parentPath
   *          for resolving relative paths; may be {@code null}
   *
   * @return a new {@link EnterpriseSchedulerFlagsConfig config}
   */
  public EnterpriseSchedulerFlagsConfig build(String parentPath) {
    try {
      // The config is built by a JSON round trip: the map is serialized and then parsed in strict
      // mode. Builder values therefore pass the same checks as a JSON file, and bad values surface
      // here, not in the setters. The checked IOException is rethrown as an IOError, so callers do
      // not have to declare it.
      return EnterpriseSchedulerFlagsConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Builds a {@link EnterpriseSchedulerFlagsConfig config} from the values contained in this builder
   * using the default path for interpreting relative paths ({@link #build(String) build(null)}).
   *
   * @return a new {@link EnterpriseSchedulerFlagsConfig config}
   */
  public EnterpriseSchedulerFlagsConfig build() {
    // A null parent path means there is no directory for resolving relative paths.
    return build(null);
  }

  /**
   * Converts this builder to a JSON input stream.
   *
   * @return an input stream containing the JSON representation
   */
  public InputStream toInputStream() {
    try {
      // A fresh stream is created on every call from the current values, so later setter calls
      // show up in the next stream.
      return JsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * The values contained in this builder mapped by config field.
   *
   * @return the values contained in this builder
   */
  public Map<EnterpriseSchedulerFlagsConfig.Field, Object> getValues() {
    // This is a read-only view, not a snapshot. It reflects setter calls made after it was
    // returned.
    return Collections.unmodifiableMap(values);
  }

  @Override
  public String toString() {
    // Appends the map's own toString. For example, one boolean set gives
    // "EnterpriseSchedulerFlagsConfigBuilder{show_logging=true}" if the field prints as its key.
    return "EnterpriseSchedulerFlagsConfigBuilder" + values;
  }

  /**
   * Sets whether to enable logging for tracing C++ function calls.
   *
   * @param showLogging
   *          whether to enable logging for tracing C++ function calls to stderr
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowLogging(boolean showLogging) {
    // The boolean is boxed and stored. Like every setter below, this call replaces any earlier
    // value for the field.
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_LOGGING, showLogging);
    return this;
  }

  /**
   * Sets whether to enable warning messages.
   *
   * @param showWarnings
   *          whether to enable warning messages
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowWarnings(boolean showWarnings) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_WARNINGS, showWarnings);
    return this;
  }

  /**
   * Sets whether to enable printing environment and system information.
   *
   * @param showEnvironment
   *          whether to enable printing environment and system information
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowEnvironment(boolean showEnvironment) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_ENVIRONMENT, showEnvironment);
    return this;
  }

  /**
   * Sets whether to enable JIT profiling.
   *
   * @param showProfiling
   *          whether to enable JIT profiling: print out timing information for optimization
   *          pipeline stages, generated assembly code to stderr
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowProfiling(boolean showProfiling) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_PROFILING, showProfiling);
    return this;
  }

  /**
   * Sets whether to enable scheduler state information and warnings for task groups.
   *
   * @param showSchedulerState
   *          whether to enable scheduler state information and warnings for task groups
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowSchedulerState(boolean showSchedulerState) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_SCHEDULER_STATE, showSchedulerState);
    return this;
  }

  /**
   * Sets whether to enable tracing heap allocations and the like.
   *
   * @param showAllocations
   *          whether to enable tracing heap allocations, interrupts and semaphore creation
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowAllocations(boolean showAllocations) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_ALLOCATIONS, showAllocations);
    return this;
  }

  /**
   * Sets whether to log to stderr rather than to a file.
   *
   * @param logToStderr
   *          whether to log to stderr rather than to a file
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setLogToStderr(boolean logToStderr) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.LOG_TO_STDERR, logToStderr);
    return this;
  }

  /**
   * Sets whether a debugger breakpoint is set when the server exits and prints the stack trace.
   *
   * @param showDebug
   *          set a debugger breakpoint when the server exits, so that the stack trace can be
   *          printed
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowDebug(boolean showDebug) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_DEBUG, showDebug);
    return this;
  }

  /**
   * Sets whether OpenMP threads are created by the task scheduler.
   *
   * @param useOpenmpThreadPool
   *          whether OpenMP threads are created by the task scheduler; if set to false, OpenMP will
   *          create its own thread pool (beware of oversubscription) and cannot be controlled by
   *          the scheduler, even if it does have a static region.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setUseOpenmpThreadPool(boolean useOpenmpThreadPool) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.USE_OPENMP_THREAD_POOL, useOpenmpThreadPool);
    return this;
  }

  /**
   * Sets whether to override the number of cores per socket.
   *
   * @param overrideCoresPerSocket
   *          whether to override the number of cores per socket. If non-zero, the NUMA cost
   *          calculation cores per socket are overridden to the given value.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setOverrideCoresPerSocket(int overrideCoresPerSocket) {
    // The int is stored unchecked. Zero is stored like any other value, and its meaning as "no
    // override" is decided only when the flags are used. Negative values are not rejected here.
    values.put(EnterpriseSchedulerFlagsConfig.Field.OVERRIDE_CORES_PER_SOCKET, overrideCoresPerSocket);
    return this;
  }

  /**
   * Sets whether to specify that memory allocations are NUMA aware.
   *
   * @param overrideMemoryPlacement
   *          whether to override memory placement. Specifies that memory allocations are NUMA
   *          aware.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setOverrideMemoryPlacement(boolean overrideMemoryPlacement) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.OVERRIDE_MEMORY_PLACEMENT, overrideMemoryPlacement);
    return this;
  }

  /**
   * Sets loop to mark for profiling.
   *
   * @param markLoopForProfiling
   *          loop specified by function_name:line number.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setMarkLoopForProfiling(String markLoopForProfiling) {
    // The "function_name:line" form is not validated here. The string is stored verbatim.
    values.put(EnterpriseSchedulerFlagsConfig.Field.MARK_LOOP_FOR_PROFILING, markLoopForProfiling);
    return this;
  }

  /**
   * Sets performance counters to profile.
   *
   * @param selectPerformanceCounters
   *          performance counters to profile. Use values separated by commas for multiple counters.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setSelectPerformanceCounters(String selectPerformanceCounters) {
    // The comma-separated list is kept as one string and is not split into counters here.
    values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS, selectPerformanceCounters);
    return this;
  }

  /**
   * Sets performance counters of an inner loop to profile.
   *
   * @param selectRegionPerformanceCounters
   *          performance counters of an inner loop to profile. Use values separated by commas for
   *          multiple counters.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder
      setSelectRegionPerformanceCounters(String selectRegionPerformanceCounters) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_REGION_PERFORMANCE_COUNTERS,
        selectRegionPerformanceCounters);
    return this;
  }

  /**
   * Sets the library to use to gather performance counters.
   *
   * @param selectPerformanceCountersLibrary
   *          library to use to gather performance counters. 1 for PCM, 2 for the linux perf event
   *          system.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder
      setSelectPerformanceCountersLibrary(int selectPerformanceCountersLibrary) {
    // Only the codes 1 and 2 are documented, but any int is accepted here. Range checks, if any,
    // happen when the config is parsed.
    values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_LIBRARY,
        selectPerformanceCountersLibrary);
    return this;
  }

  /**
   * Sets flag displaying actual PCM codes sent to PMU.
   *
   * @param selectPerformanceCountersPcmShowCodes
   *          flag controlling whether to print actual PCM codes sent to PMU (vendor-specific). 1
   *          prints unpacked codes, 2 prints packed codes (in decimal), 3 prints packed codes in
   *          hexadecimal. Use only with PCM libraries.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder
      setSelectPerformanceCountersPcmShowCodes(int selectPerformanceCountersPcmShowCodes) {
    // Documented codes are 1, 2 and 3, and they are meaningful only with PCM. This setter does not
    // check the library choice or the range.
    values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_PCM_SHOW_CODES,
        selectPerformanceCountersPcmShowCodes);
    return this;
  }

  /**
   * Sets whether to report performance counters per job region.
   *
   * @param selectPerformanceCountersJobRegions
   *          flag controlling whether to report performance counters per job region
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder
      setSelectPerformanceCountersJobRegions(int selectPerformanceCountersJobRegions) {
    // This flag is typed int, not boolean, and it is passed through as given.
    values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS,
        selectPerformanceCountersJobRegions);
    return this;
  }

  /**
   * Sets whether to compute and output various statistics.
   *
   * @param selectPerformanceCountersShowStats
   *          flag controlling whether to compute and output statistics such as IPC, percentage
   *          L2/L3 cache misses, ...
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder
      setSelectPerformanceCountersShowStats(int selectPerformanceCountersShowStats) {
    // Also an int flag, stored without a range check.
    values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_SHOW_STATS,
        selectPerformanceCountersShowStats);
    return this;
  }

  /**
   * Sets whether to make output deterministic.
   *
   * @param showDeterministicOutput
   *          whether to make output deterministic, sorting by vertices and edges
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setShowDeterministicOutput(boolean showDeterministicOutput) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_DETERMINISTIC_OUTPUT, showDeterministicOutput);
    return this;
  }

  /**
   * Sets whether to exit immediately on errors.
   *
   * @param spinOnExit
   *          exit c++ immediately, without cleaning up allocated resources; e.g. in case of an
   *          illegal instruction
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setSpinOnExit(boolean spinOnExit) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.SPIN_ON_EXIT, spinOnExit);
    return this;
  }

  /**
   * Sets whether to enable a debugging signal (SIGUSR2).
   *
   * @param enableDebugSignal
   *          install signal handler on SIGUSR2 printing debugging information. Disable to avoid
   *          conflict with other handlers.
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setEnableDebugSignal(boolean enableDebugSignal) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.ENABLE_DEBUG_SIGNAL, enableDebugSignal);
    return this;
  }

  /**
   * Sets whether the main thread can execute tasks from task groups.
   *
   * @param fixThreadsUsedFromMain
   *          the main thread can execute tasks of type task group If set to true the main thread
   *          will not execute parallel jobs
   *
   * @return this builder for fluent chaining
   */
  public EnterpriseSchedulerFlagsConfigBuilder setFixThreadsUsedFromMain(boolean fixThreadsUsedFromMain) {
    values.put(EnterpriseSchedulerFlagsConfig.Field.FIX_THREADS_USED_FROM_MAIN, fixThreadsUsedFromMain);
    return this;
  }

  /**
   * Deprecated.
   *
   * @param alwaysUseJni
   *          the flag value
   *
   * @return this builder for fluent chaining
   */
  @Deprecated
  public EnterpriseSchedulerFlagsConfigBuilder setAlwaysUseJni(boolean alwaysUseJni) {
    // Although deprecated, the value is still stored and serialized like any other field.
    values.put(EnterpriseSchedulerFlagsConfig.Field.ALWAYS_USE_JNI, alwaysUseJni);
    return this;
  }

}

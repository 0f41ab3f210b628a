package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.PgxConfig.Field;

/**
 * Builder for {@link PgxConfig}.
 *
 * <pre>
 *     // parameter `builderSetup` will be passed the {@code PgxConfigBuilder} instance as parameter
 *     // just like when using the {@code PgxConfigBuilder} constructor
 *     PgxConfig config = PgxConfigBuilder.buildPgxConfig(builderSetup);
 *
 *     // easy readable way for setting values in {@code PgxConfigBuilder}
 *     PgxConfig config = PgxConfigBuilder.buildPgxConfig(builder -> builder
 *             .setSessionIdleTimeoutSecs(20)
 *             .setStrictMode(true));
 * </pre>
 *
 * @see PgxConfig
 */
public final class PgxConfigBuilder {

    /**
     * Keyed by field, so each setter overwrites any earlier value for the same field and the last
     * write wins. That holds whether the value came from a setter, putAll or a constructor. No
     * method here removes a single field; only clear() drops entries, and it drops all of them.
     * HashMap accepts null values, so an object-typed setter given null stores a present entry
     * with a null value, which is not the same as never setting that field. HashMap is not
     * synchronized, so one builder must not be changed from several threads at once.
     */
    private final Map<Field, Object> values = new HashMap<>();

    /**
     * Creates a {@link PgxConfig} using the specified builder setup.
     *
     * @implNote This is a helper function to build a {@link PgxConfig}. It is equivalent to the following code.
     *
     * <pre>
     *     PgxConfigBuilder builder = new PgxConfigBuilder();
     *     builderSetup.accept(builder);
     *     PgxConfig config = builder.build();
     * </pre>
     *
     * @param builderSetup  consumer that uses the builder to configure the config
     *
     * @see PgxConfigBuilder
     */
    public static PgxConfig buildPgxConfig(Consumer<PgxConfigBuilder> builderSetup) {
        // builderSetup must not be null, or accept throws NullPointerException. If the setup
        // itself throws, the exception propagates and no config is built.
        PgxConfigBuilder builder = new PgxConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public PgxConfigBuilder() {
    }

    /**
     * Copies the given entries; a null map fails with NullPointerException from HashMap.putAll.
     * Values are not checked against their field's type here, so a mismatch only shows up at
     * build.
     */
    public PgxConfigBuilder(Map<Field, Object> values) {
        putAll(values);
    }

    /**
     * Only values that differ from defaults are copied. Default-valued fields stay absent from
     * this builder and are left to PgxConfig.parse at build time.
     */
    public PgxConfigBuilder(PgxConfig config) {
        putAll(config);
    }

    /**
     * Entries go into this builder's own map, so later setter calls on either builder do not
     * affect the other. The value objects themselves, such as varargs arrays and nested config
     * objects, are shared by reference.
     */
    public PgxConfigBuilder(PgxConfigBuilder builder) {
        putAll(builder.values);
    }

    /**
     * Adds all the given values to this builder, replacing values already set for the same fields.
     */
    public PgxConfigBuilder putAll(Map<Field, Object> values) {
        // Replacement is per entry: a nested config object for the same field replaces the earlier
        // one whole and is not merged field by field. Unlike the typed setters, this accepts any
        // value type for any field.
        this.values.putAll(values);
        return this;
    }

    /**
     * Adds all values set in {@code config}, excluding default values.
     *
     * @see PgxConfig#getValuesWithoutDefaults()
     */
    public PgxConfigBuilder putAll(PgxConfig config) {
        // Fields that hold default values in config are not in the copied map, so whatever this
        // builder already holds for them is kept.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Clears this builder. Removes all keys and values. Allows to reuse the builder for creating more configurations.
     */
    public PgxConfigBuilder clear() {
        // After clearing, build() produces a config with no explicitly set fields.
        values.clear();
        return this;
    }

    /**
     * Creates a {@link PgxConfig} based on {@link #toInputStream()}, using {@code parentPath} as the parent path of
     * the config.
     */
    public PgxConfig build(String parentPath) {
        try {
            // Building always round-trips through JSON: toInputStream() serializes the map and
            // PgxConfig.parse reads it back. A value that a setter or putAll accepted but the
            // parser rejects therefore fails here, not when it was set. The builder keeps its
            // entries after this call, so calling build again yields another config from the same
            // values.
            return PgxConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // Only the parse step is wrapped here. An IOError thrown by toInputStream() is an
            // Error, not an IOException, so it passes through this catch unchanged. Callers
            // catching Exception will see neither case.
            throw new IOError(e);
        }
    }

    /**
     * Creates a {@link PgxConfig} based on {@link #toInputStream()} with no parent path.
     */
    public PgxConfig build() {
        return build(null);
    }

    /**
     * Creates a json input stream from this builder.
     */
    public InputStream toInputStream() {
        try {
            // Wrapped as IOError so that toInputStream(), build() and build(String) need no
            // checked exceptions in their signatures.
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Returns the values of this builder as an unmodifiable map, i.e. calling {@link Map#put(Object, Object)} on the result map is prohibited.
     */
    public Map<Field, Object> getValues() {
        // This is a read-only view, not a copy: later setter calls on this builder show up in the
        // returned map.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        // The map's own toString is appended with no separator, giving "PgxConfigBuilder{...}".
        // Entries appear in HashMap iteration order, not in the order they were set.
        return "PgxConfigBuilder" + values;
    }

    /**
     * <h3>Strict Mode</h3>
     *
     * Defines whether PGX should run in strict mode. This means that unknown fields in the parameter file are not
     * ignored, but raise an error.
     *
     * @param strictMode  whether PGX should run in strict mode
     *
     * @see PgxConfig#isStrictMode()
     */
    public PgxConfigBuilder setStrictMode(boolean strictMode) {
        // Primitive parameters are boxed on put, so this setter and the other primitive ones can
        // never store null.
        values.put(Field.STRICT_MODE, strictMode);
        return this;
    }

    /**
     * <h3>Scheduler Configuration</h3>
     *
     * Nested configuration object containing the configuration fields for the Basic scheduler.
     *
     * @param basicSchedulerConfig  configuration fields for the basic scheduler
     *
     * @see PgxConfig#getBasicSchedulerConfig()
     */
    public PgxConfigBuilder setBasicSchedulerConfig(BasicSchedulerConfig basicSchedulerConfig) {
        values.put(Field.BASIC_SCHEDULER_CONFIG, basicSchedulerConfig);
        return this;
    }

    /**
     * @see #setBasicSchedulerConfig(BasicSchedulerConfig basicSchedulerConfig)
     */
    public PgxConfigBuilder setBasicSchedulerConfig(Consumer<BasicSchedulerConfigBuilder> basicSchedulerConfigBuilderSetup) {
        // The nested builder is built right away, so the setup callback cannot influence it
        // afterwards. Each call replaces the whole scheduler config rather than merging with one
        // set earlier.
        BasicSchedulerConfigBuilder builder = new BasicSchedulerConfigBuilder();
        basicSchedulerConfigBuilderSetup.accept(builder);
        setBasicSchedulerConfig(builder.build());
        return this;
    }

    /**
     * <h3>Spark Streams Configuration</h3>
     *
     * Nested configuration object containing the configuration fields for the Spark Streams scheduler.
     *
     * @param sparkStreamsConfig  configuration fields for the Spark Streams scheduler
     *
     * @see PgxConfig#getSparkStreamsConfig()
     */
    public PgxConfigBuilder setSparkStreamsConfig(SparkStreamsConfig sparkStreamsConfig) {
        values.put(Field.SPARK_STREAMS_CONFIG, sparkStreamsConfig);
        return this;
    }

    /**
     * @see #setSparkStreamsConfig(SparkStreamsConfig sparkStreamsConfig)
     */
    public PgxConfigBuilder setSparkStreamsConfig(Consumer<SparkStreamsConfigBuilder> sparkStreamsConfigBuilderSetup) {
        // Built immediately and stored whole; a second call replaces the earlier Spark Streams
        // config entirely.
        SparkStreamsConfigBuilder builder = new SparkStreamsConfigBuilder();
        sparkStreamsConfigBuilderSetup.accept(builder);
        setSparkStreamsConfig(builder.build());
        return this;
    }

    /**
     * @deprecated Use {@link SparkStreamsConfigBuilder#setNetworkInterface(String)}.
     *
     * @see #setSparkStreamsConfig(Consumer sparkStreamsConfigBuilderSetup)
     * @see #setSparkStreamsConfig(SparkStreamsConfig sparkStreamsConfig)
     */
    @Deprecated
    public PgxConfigBuilder setSparkStreamsInterface(String sparkStreamsInterface) {
        // Stored under its own field, separate from SPARK_STREAMS_CONFIG. Setting both is not
        // rejected here.
        values.put(Field.SPARK_STREAMS_INTERFACE, sparkStreamsInterface);
        return this;
    }

    /**
     * @deprecated Use {@link BasicSchedulerConfigBuilder#setNumWorkersAnalysis(int)}.
     *
     * @see #setBasicSchedulerConfig(Consumer basicSchedulerConfigBuilderSetup)
     * @see #setBasicSchedulerConfig(BasicSchedulerConfig basicSchedulerConfig)
     */
    @Deprecated
    public PgxConfigBuilder setNumWorkersAnalysis(int numWorkersAnalysis) {
        // Kept as a separate field from BASIC_SCHEDULER_CONFIG, and this builder does not
        // reconcile the two when both are set.
        values.put(Field.NUM_WORKERS_ANALYSIS, numWorkersAnalysis);
        return this;
    }

    /**
     * @deprecated Use {@link BasicSchedulerConfigBuilder#setNumWorkersFastTrackAnalysis(int)}.
     *
     * @see #setBasicSchedulerConfig(Consumer basicSchedulerConfigBuilderSetup)
     * @see #setBasicSchedulerConfig(BasicSchedulerConfig basicSchedulerConfig)
     */
    @Deprecated
    public PgxConfigBuilder setNumWorkersFastTrackAnalysis(int numWorkersFastTrackAnalysis) {
        // Separate field from BASIC_SCHEDULER_CONFIG, like setNumWorkersAnalysis.
        values.put(Field.NUM_WORKERS_FAST_TRACK_ANALYSIS, numWorkersFastTrackAnalysis);
        return this;
    }

    /**
     * @deprecated Use {@link BasicSchedulerConfigBuilder#setNumWorkersIo(int)}.
     *
     * @see #setBasicSchedulerConfig(Consumer basicSchedulerConfigBuilderSetup)
     * @see #setBasicSchedulerConfig(BasicSchedulerConfig basicSchedulerConfig)
     */
    @Deprecated
    public PgxConfigBuilder setNumWorkersIo(int numWorkersIo) {
        // Separate field from BASIC_SCHEDULER_CONFIG, like setNumWorkersAnalysis.
        values.put(Field.NUM_WORKERS_IO, numWorkersIo);
        return this;
    }

    /**
     * <h3>Scheduler Configuration</h3>
     *
     * Nested configuration object containing the configuration fields for the enterprise scheduler.
     *
     * @param enterpriseSchedulerConfig  configuration fields for the enterprise scheduler
     *
     * @see PgxConfig#getEnterpriseSchedulerConfig()
     */
    public PgxConfigBuilder setEnterpriseSchedulerConfig(EnterpriseSchedulerConfig enterpriseSchedulerConfig) {
        values.put(Field.ENTERPRISE_SCHEDULER_CONFIG, enterpriseSchedulerConfig);
        return this;
    }

    /**
     * @see #setEnterpriseSchedulerConfig(EnterpriseSchedulerConfig enterpriseSchedulerConfig)
     */
    public PgxConfigBuilder setEnterpriseSchedulerConfig(Consumer<EnterpriseSchedulerConfigBuilder> enterpriseSchedulerConfigBuilderSetup) {
        // Built immediately and stored whole; a second call replaces the earlier enterprise
        // scheduler config entirely.
        EnterpriseSchedulerConfigBuilder builder = new EnterpriseSchedulerConfigBuilder();
        enterpriseSchedulerConfigBuilderSetup.accept(builder);
        setEnterpriseSchedulerConfig(builder.build());
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     * <b>Environment override:</b> PGX_ENGINE_SESSION_IDLE_TIMEOUT_SECS.<br>
     * Session timeout in seconds after which an idle session is terminated.
     *
     * @param sessionIdleTimeoutSecs  number of seconds without activity on the session before it is automatically
     *                                closed.
     *
     * @see PgxConfig#getSessionIdleTimeoutSecs()
     */
    public PgxConfigBuilder setSessionIdleTimeoutSecs(int sessionIdleTimeoutSecs) {
        // No range check here; zero or negative values are passed on unchanged to PgxConfig.parse
        // at build.
        values.put(Field.SESSION_IDLE_TIMEOUT_SECS, sessionIdleTimeoutSecs);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     * <b>Environment override:</b> PGX_ENGINE_SESSION_TASK_TIMEOUT_SECS.<br>
     * Task timeout in seconds after which a running task is cancelled.
     *
     * @param sessionTaskTimeoutSecs  number of seconds before a running task is cancelled. Note that the timeout is
     *                                measured from the task's start time (i.e. from the time when its execution
     *                                actually starts, not the time when it's enqueued).
     *
     * @see PgxConfig#getSessionTaskTimeoutSecs()
     */
    public PgxConfigBuilder setSessionTaskTimeoutSecs(int sessionTaskTimeoutSecs) {
        values.put(Field.SESSION_TASK_TIMEOUT_SECS, sessionTaskTimeoutSecs);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     *
     * <b>Environment override:</b> PGX_ENGINE_MAX_ACTIVE_SESSIONS.<br>
     * Maximum number of sessions that can be running at the same time.
     *
     * @param maxActiveSessions  number of active sessions
     *
     * @see PgxConfig#getMaxActiveSessions()
     */
    public PgxConfigBuilder setMaxActiveSessions(int maxActiveSessions) {
        values.put(Field.MAX_ACTIVE_SESSIONS, maxActiveSessions);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     *
     * <b>Environment override:</b> PGX_ENGINE_MAX_QUEUE_SIZE_PER_SESSION.<br>
     * Maximum size of the task queue for a session. 0 means infinity
     *
     * @param maxQueueSizePerSession  Maximum size of the task queue for a session. 0 means infinity
     *
     * @see PgxConfig#getMaxQueueSizePerSession()
     */
    public PgxConfigBuilder setMaxQueueSizePerSession(int maxQueueSizePerSession) {
        // 0 is a real value meaning no limit, not a way of unsetting the field. Negative values
        // are not rejected here.
        values.put(Field.MAX_QUEUE_SIZE_PER_SESSION, maxQueueSizePerSession);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     *
     * <b>Environment override:</b> PGX_ENGINE_MEMORY_CLEANUP_INTERVAL.<br>
     * Interval (in seconds) between the automatic executions of the memory cleanup service.
     *
     * @param memoryCleanupInterval  interval (in seconds) between the automatic executions of the memory cleanup
     *                               service.
     *
     * @see PgxConfig#getMemoryCleanupInterval()
     */
    public PgxConfigBuilder setMemoryCleanupInterval(int memoryCleanupInterval) {
        values.put(Field.MEMORY_CLEANUP_INTERVAL, memoryCleanupInterval);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     *
     * <b>Environment override:</b> PGX_ENGINE_IN_PLACE_UPDATE_CONSISTENCY_MODEL.<br>
     * Consistency model used to coordinate in-place processing of graph updates.
     * For more details about the available types, see {@link UpdateConsistencyModel}.
     * Currently {@link UpdateConsistencyModel#READ_COMMITTED} and {@link UpdateConsistencyModel#SNAPSHOT} are supported.
     *
     * @param inPlaceUpdateConsistencyModel  the used consistency model
     *
     * @see PgxConfig#getInPlaceUpdateConsistencyModel()
     */
    public PgxConfigBuilder setInPlaceUpdateConsistencyModel(UpdateConsistencyModel inPlaceUpdateConsistencyModel) {
        // Passing null stores a present entry with a null value, unlike never calling this setter.
        values.put(Field.IN_PLACE_UPDATE_CONSISTENCY_MODEL, inPlaceUpdateConsistencyModel);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     *
     * <b>Environment override:</b> PGX_ENGINE_ALLOW_IDLE_TIMEOUT_OVERWRITE.<br>
     * Whether or not sessions created using the PGX instance should have the ability to overwrite the idle timeout.
     * If this option is false, attempts to set the timeout for a session through the API will fail.
     *
     * @param allowIdleTimeoutOverwrite  whether to allow overwriting the session idle timeout via API
     *
     * @see PgxConfig#isAllowIdleTimeoutOverwrite()
     */
    public PgxConfigBuilder setAllowIdleTimeoutOverwrite(boolean allowIdleTimeoutOverwrite) {
        values.put(Field.ALLOW_IDLE_TIMEOUT_OVERWRITE, allowIdleTimeoutOverwrite);
        return this;
    }

    /**
     * <h3>Engine configuration</h3>
     *
     * <b>Environment override:</b> PGX_ENGINE_ALLOW_TASK_TIMEOUT_OVERWRITE.<br>
     * Whether or not sessions created using the PGX instance should have the ability to overwrite the task timeout.
     * If this option is false, attempts to set the timeout for a session through the API will fail.
     *
     * @param allowTaskTimeoutOverwrite  whether to allow overwriting the session task timeout via API
     *
     * @see PgxConfig#isAllowTaskTimeoutOverwrite()
     */
    public PgxConfigBuilder setAllowTaskTimeoutOverwrite(boolean allowTaskTimeoutOverwrite) {
        values.put(Field.ALLOW_TASK_TIMEOUT_OVERWRITE, allowTaskTimeoutOverwrite);
        return this;
    }

    /**
     * <h3>Graph configuration</h3>
     *
     * @param graphs  graph configuration paths
     *
     * @deprecated Use {@link #setPreloadGraphs(Object...)} instead.
     */
    @Deprecated
    public PgxConfigBuilder setGraphs(String... graphs) {
        // The varargs array itself is stored, not a copy. An array passed in directly and changed
        // afterwards is serialized with those changes at build time. Calling with no arguments
        // stores an empty array, which differs from leaving the field unset.
        values.put(Field.GRAPHS, graphs);
        return this;
    }

    /**
     * <h3>Graph configuration</h3>
     * Preloads specified graph configurations during server startup according to the declaration order.
     *
     * @param preloadGraphs  can be in the form of
     *                       a) paths to graph configuration files e.g. "/tmp/config.json"
     *                       b) {@link oracle.pgx.config.GraphConfigBuilder} objects
     *
     *                       Items specified in {@code preloadGraphs} can be in any combination of types as they are
     *                       declared.
     */
    public PgxConfigBuilder setPreloadGraphs(Object... preloadGraphs) {
        // Same array aliasing as setGraphs. Elements may mix paths and GraphConfigBuilder objects,
        // and nothing here checks element types, so a wrong element only surfaces when building.
        // Declaration order is the preload order, so reordering arguments changes startup order.
        values.put(Field.PRELOAD_GRAPHS, preloadGraphs);
        return this;
    }

    /**
     * <h3>Output configuration</h3>
     * Defines the minimum percentage of total memory to free when trying to release memory.
     *
     * @param releaseMemoryThreshold  the minimum percentage of total memory to free when trying to release memory
     *
     * @see PgxConfig#getReleaseMemoryThreshold()
     */
    public PgxConfigBuilder setReleaseMemoryThreshold(double releaseMemoryThreshold) {
        // Stored as a Double without a range check, so values outside a sensible percentage range
        // reach the parser unchanged.
        values.put(Field.RELEASE_MEMORY_THRESHOLD, releaseMemoryThreshold);
        return this;
    }

    /**
     * <h3>Output configuration</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_MAX_SNAPSHOT_COUNT.<br>
     * Maximum number of snapshots to keep per graph.
     *
     * @param maxSnapshotCount  maximum number of snapshots to keep per graph.
     *
     * @see PgxConfig#getMaxSnapshotCount()
     */
    public PgxConfigBuilder setMaxSnapshotCount(int maxSnapshotCount) {
        values.put(Field.MAX_SNAPSHOT_COUNT, maxSnapshotCount);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_TMP_DIR.<br>
     * Sets the temporary directory to use. If not set the output of {@code java.io.tmpdir} is used.
     *
     * @param tmpDir  temporary directory to use
     *
     * @see PgxConfig#getTmpDir()
     */
    public PgxConfigBuilder setTmpDir(String tmpDir) {
        values.put(Field.TMP_DIR, tmpDir);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_JAVA_HOME_DIR.<br>
     * Sets the path to the Java installation to be used by the graph server. If not set, current home is used
     * ({@code System.getProperty("java.home")}.
     *
     * @param javaHomeDir  path of Java installation
     *
     * @see PgxConfig#getJavaHomeDir()
     */
    public PgxConfigBuilder setJavaHomeDir(String javaHomeDir) {
        values.put(Field.JAVA_HOME_DIR, javaHomeDir);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_ENABLE_GM_COMPILER.<br>
     * Whether or not the experimental GM compiler is enabled.
     *
     * @param enableGmCompiler  whether the experimental GM compiler is enabled.
     *
     * @see PgxConfig#isEnableGmCompiler()
     */
    public PgxConfigBuilder setEnableGmCompiler(boolean enableGmCompiler) {
        values.put(Field.ENABLE_GM_COMPILER, enableGmCompiler);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_PATH_TO_GM_COMPILER.<br>
     * Path to the GM compiler. Default is $PGX_HOME/bin/gmc.
     *
     * @param pathToGmCompiler  The path to the compiler binary file.
     *
     * @see PgxConfig#getPathToGmCompiler()
     */
    @Deprecated
    public PgxConfigBuilder setPathToGmCompiler(String pathToGmCompiler) {
        values.put(Field.PATH_TO_GM_COMPILER, pathToGmCompiler);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_USE_NATIVE_ANALYSIS.<br>
     * Enable C++ native analysis support using the compiler set via {@link #setEnableGmCompiler(boolean)}.
     * Requires {@link #setEnableGmCompiler(boolean)} to be {@code true}.
     *
     * @param useNativeAnalysis  whether to enable C++ native analysis
     *
     * @see PgxConfig#useNativeAnalysis()
     */
    @Deprecated
    public PgxConfigBuilder setUseNativeAnalysis(boolean useNativeAnalysis) {
        // The requirement on setEnableGmCompiler is not enforced here; both fields are stored
        // independently. This can therefore be true while ENABLE_GM_COMPILER is unset or false.
        values.put(Field.USE_NATIVE_ANALYSIS, useNativeAnalysis);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_CC.<br>
     * Command that should be used as C compiler.
     *
     * @param cc  command to use compile C
     *
     * @see PgxConfig#getCc()
     */
    @Deprecated
    public PgxConfigBuilder setCc(String cc) {
        values.put(Field.CC, cc);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_CFLAGS.<br>
     * Flags used during compilation of a procedure.
     *
     * @param cflags  flags used during compilation of a procedure
     *
     * @see PgxConfig#getCflags()
     */
    @Deprecated
    public PgxConfigBuilder setCflags(String cflags) {
        values.put(Field.CFLAGS, cflags);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_LFLAGS.<br>
     * Flags used during linking.
     *
     * @param lflags  flags used during linking
     *
     * @see PgxConfig#getLflags()
     */
    @Deprecated
    public PgxConfigBuilder setLflags(String lflags) {
        values.put(Field.LFLAGS, lflags);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_USE_NATIVE_LOADERS.<br>
     * Enables or disables the loading of graph natively with C++.
     *
     * @param useNativeLoaders  flag to enable or disable the loading of graph natively with C++.
     *
     * @see PgxConfig#useNativeLoaders()
     */
    @Deprecated
    public PgxConfigBuilder setUseNativeLoaders(boolean useNativeLoaders) {
        values.put(Field.USE_NATIVE_LOADERS, useNativeLoaders);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_LAUNCH_WATCHDOGS.<br>
     * Launch watchdogs that monitor the PGX server (Linux only)
     */
    public PgxConfigBuilder setLaunchWatchdogs(boolean launchWatchdogs) {
        values.put(Field.LAUNCH_WATCHDOGS, launchWatchdogs);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_ALLOW_LOCAL_FILESYSTEM.<br>
     * Allow file loading from the local filesystem.
     *
     * @param allowLocalFilesystem  whether to allow the local filesystem to be used by loaders
     *
     * @see PgxConfig#isAllowLocalFilesystem()
     */
    public PgxConfigBuilder setAllowLocalFilesystem(boolean allowLocalFilesystem) {
        values.put(Field.ALLOW_LOCAL_FILESYSTEM, allowLocalFilesystem);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_GRAPH_ALGORITHM_LANGUAGE.<br>
     * Programming language to be used when compiling PGX algorithms.
     * See {@link Compiler} for supported algorithm languages.
     *
     * @param graphAlgorithmLanguage  programming language to be used when compiling PGX algorithms
     *
     * @see Compiler
     * @see PgxConfig#getGraphAlgorithmLanguage()
     */
    public PgxConfigBuilder setGraphAlgorithmLanguage(Compiler graphAlgorithmLanguage) {
        values.put(Field.GRAPH_ALGORITHM_LANGUAGE, graphAlgorithmLanguage);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_UNSAFE_ALLOW_FOREIGN_SYNTAX.<br>
     * Whether parsing of non-Oracle-standard pattern syntax is allowed.
     * This option allows parsing inputs with non-standard syntax such as {@code a-[e:t]-b} or {@code a<-[e:t]->\b}
     * for a pattern that does not need to be supported.
     */
    public PgxConfigBuilder setUNSAFEAllowForeignSyntax(boolean unsafeAllowForeignSyntax) {
        values.put(Field.UNSAFE_ALLOW_FOREIGN_SYNTAX, unsafeAllowForeignSyntax);
        return this;
    }

    /**
     * <h3>REST Configuration</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_ADMIN_REQUEST_CACHE_TIMEOUT.<br>
     * Time in seconds a response of the administration server can be cached.
     *
     * @param adminRequestCacheTimeout  Number of seconds responses from the administration server can be cached.
     *
     * @see PgxConfig#getAdminRequestCacheTimeout()
     */
    public PgxConfigBuilder setAdminRequestCacheTimeout(int adminRequestCacheTimeout) {
        values.put(Field.ADMIN_REQUEST_CACHE_TIMEOUT, adminRequestCacheTimeout);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_PATTERN_MATCHING_SEMANTIC.<br>
     * The PGQL Pattern Matching Semantic that should be used. Isomorphism allows using patterns that have
     * edges or vertices using the same label multiple times in a pattern. Homomorphism allows this as well, but
     * also allows for reuse of labels for multiple path finding configurations.
     *
     * @param patternMatchingSemantic  the which PGQL Pattern Matching Semantic should be set
     *
     * @see PgxConfig#getPatternMatchingSemantic()
     */
    @Deprecated
    public PgxConfigBuilder setPatternMatchingSemantic(PatternMatchingSemantic patternMatchingSemantic) {
        values.put(Field.PATTERN_MATCHING_SEMANTIC, patternMatchingSemantic);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_ENABLE_CSRF_TOKEN_CHECKS.<br>
     * Whether to enable CSRF checks (Cross-Site Request Forgery checks)
     *
     * @param enableCsrfTokenChecks  whether to enable CSRF checks (Cross-Site Request Forgery checks)
     *
     * @see PgxConfig#isEnableCsrfTokenChecks()
     */
    public PgxConfigBuilder setEnableCsrfTokenChecks(boolean enableCsrfTokenChecks) {
        values.put(Field.ENABLE_CSRF_TOKEN_CHECKS, enableCsrfTokenChecks);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     * <b>Environment override:</b> PGX_INFRA_ALLOW_USER_AUTO_REFRESH.<br>
     *
     * Whether to enable the data synchronization to run periodically for all graphs where the user has not
     * set the auto refresh feature.
     *
     * If default is true, data synchronization is allowed to run periodically on all graphs by default. User can disable it per individual graph.
     * If default is false, data synchronization is not allowed to run periodically on any graph by default. User can enable it per individual graph.
     *
     * @param allowUserAutoRefresh  whether to enable data synchronization
     *
     * @see PgxConfig#isAllowUserAutoRefresh()
     */
    public PgxConfigBuilder setAllowUserAutoRefresh(boolean allowUserAutoRefresh) {
        values.put(Field.ALLOW_USER_AUTO_REFRESH, allowUserAutoRefresh);
        return this;
    }

    /**
     * <h3>Debugging Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_CCTRACE.<br>
     * Verbose output to the console.
     *
     * @param cctrace  whether to enable verbose output to the console.
     *
     * @see PgxConfig#isCctrace()
     */
    @Deprecated
    public PgxConfigBuilder setCctrace(boolean cctrace) {
        values.put(Field.CCTRACE, cctrace);
        return this;
    }

    /**
     * <h3>Debugging Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_CCTRACE_OUT.<br>
     * File where logs for debugging should be written to.
     *
     * @param cctraceOut  filename where logs for debugging should be written to.
     *
     * @see PgxConfig#getCctraceOut()
     */
    @Deprecated
    public PgxConfigBuilder setCctraceOut(String cctraceOut) {
        values.put(Field.CCTRACE_OUT, cctraceOut);
        return this;
    }

    /**
     * <h3>Debugging Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_CCTRACE_PRINT_STACKTRACES.<br>
     * Whether stack traces should be printed if an exception occurs.
     *
     * @param cctracePrintStacktraces  whether stack traces should be printed if an exception occurs.
     *
     * @see PgxConfig#isCctracePrintStacktraces()
     */
    @Deprecated
    public PgxConfigBuilder setCctracePrintStacktraces(boolean cctracePrintStacktraces) {
        values.put(Field.CCTRACE_PRINT_STACKTRACES, cctracePrintStacktraces);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     * <b>Environment override:</b> PGX_INFRA_IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS.<br>
     * Whether incompatible backend operations are ignored.
     *
     * @param ignoreIncompatibleBackendOperations  whether to ignore operations that are incompatible with the
     *        configured backend or return an error
     *
     * @see PgxConfig#isIgnoreIncompatibleBackendOperations()
     */
    public PgxConfigBuilder setIgnoreIncompatibleBackendOperations(boolean ignoreIncompatibleBackendOperations) {
        values.put(Field.IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS, ignoreIncompatibleBackendOperations);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_ALLOW_OVERRIDE_SCHEDULING_INFORMATION.<br>
     * Whether users can override scaling component as well as scheduling group of a session
     *
     * @param allowOverrideSchedulingInformation  whether to allow user to override {@link SchedulerInformation}
     *
     * @see PgxConfig#isAllowOverrideSchedulingInformation()
     */
    public PgxConfigBuilder setAllowOverrideSchedulingInformation(boolean allowOverrideSchedulingInformation) {
        values.put(Field.ALLOW_OVERRIDE_SCHEDULING_INFORMATION, allowOverrideSchedulingInformation);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_INIT_PGQL_ON_STARTUP.<br>
     * Whether to initialize PGX as soon as the server starts. If set to false, a PGX session will be
     * automatically initialized on the first request from a client.
     *
     * @param initPgqlOnStartup  whether or not to create a default management session as soon as the server starts
     *
     * @see PgxConfig#isInitPgqlOnStartup()
     */
    public PgxConfigBuilder setInitPgqlOnStartup(boolean initPgqlOnStartup) {
        values.put(Field.INIT_PGQL_ON_STARTUP, initPgqlOnStartup);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_ENABLE_SHUTDOWN_CLEANUP_HOOK.<br>
     * Whether to enable the shutdown cleanup hook which automatically deletes new temporary files from the temporary
     * directory at shutdown. Disable if the data input files are shared by multiple server instances and setting
     * {@code include_graph_in_exclude_list} to {@code false} is not possible.
     *
     * @param enableShutdownCleanupHook  whether to enable the shutdown cleanup hook
     */
    public PgxConfigBuilder setEnableShutdownCleanupHook(boolean enableShutdownCleanupHook) {
        values.put(Field.ENABLE_SHUTDOWN_CLEANUP_HOOK, enableShutdownCleanupHook);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_INTERVAL_TO_POLL_MAX.<br>
     * Maximum time interval in seconds to poll future tasks. The actual poll length is calculated as a
     * multiplication of whatever value javasplit chose with a random value between 0 and 1. In order to get the
     * behavior of only waits with intervals shorter than {@code this}, the value has to stay below {@code 2*this}.
     *
     * @param intervalToPollMax  maximum time interval in seconds to poll future tasks
     *
     * @see PgxConfig#getIntervalToPollMax()
     */
    public PgxConfigBuilder setIntervalToPollMax(int intervalToPollMax) {
        values.put(Field.INTERVAL_TO_POLL_MAX, intervalToPollMax);
        return this;
    }

    /**
     * <h3>Infrastructure</h3>
     *
     * <b>Environment override:</b> PGX_INFRA_UDF_CONFIG_DIRECTORY.<br>
     * Directory that contains the UDF configuration.
     *
     * @param udfConfigDirectory  directory that contains UDF configurations
     *
     * @see PgxConfig#getUdfConfigDirectory()
     */
    public PgxConfigBuilder setUdfConfigDirectory(String udfConfigDirectory) {
        values.put(Field.UDF_CONFIG_DIRECTORY, udfConfigDirectory);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_NUM_SPIN_LOCKS.<br>
     * Number of spin locks to use. Should be a prime number for good results.
     *
     * @param numSpinLocks  number of spin locks to use. Should be a prime number for good results.
     *
     * @see PgxConfig#getNumSpinLocks()
     */
    public PgxConfigBuilder setNumSpinLocks(int numSpinLocks) {
        values.put(Field.NUM_SPIN_LOCKS, numSpinLocks);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_EXPLICIT_SPIN_LOCKS.<br>
     * Defines whether spin locks should be used for synchronization or not. If they are used, NUM_SPIN_LOCKS spin
     * locks are allocated.
     *
     * @param explicitSpinLocks  whether to use spin locks for synchronization or not
     * @see PgxConfig#isExplicitSpinLocks()
     */
    public PgxConfigBuilder setExplicitSpinLocks(boolean explicitSpinLocks) {
        // NUM_SPIN_LOCKS is a separate field: turning this on does not set a count.
        // setNumSpinLocks does not check for a prime either.
        values.put(Field.EXPLICIT_SPIN_LOCKS, explicitSpinLocks);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_SCHEDULER.<br>
     * Defines which strategy to use for scheduling the tasks.
     *
     * @param scheduler  strategy to use for scheduling the tasks
     *
     * @see PgxConfig#getScheduler()
     */
    public PgxConfigBuilder setScheduler(SchedulerStrategy scheduler) {
        values.put(Field.SCHEDULER, scheduler);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_TASK_LENGTH.<br>
     * Defines the length of a normal sized task.
     *
     * @param taskLength  length of a normal sized task
     *
     * @see PgxConfig#getTaskLength()
     */
    public PgxConfigBuilder setTaskLength(int taskLength) {
        values.put(Field.TASK_LENGTH, taskLength);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_SMALL_TASK_LENGTH.<br>
     * Defines the length of a small task, when tasks are broken down.
     *
     * @param smallTaskLength  length of a small task, when tasks are broken down
     *
     * @see PgxConfig#getSmallTaskLength()
     */
    public PgxConfigBuilder setSmallTaskLength(int smallTaskLength) {
        values.put(Field.SMALL_TASK_LENGTH, smallTaskLength);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_MS_BFS_FRONTIER_TYPE_STRATEGY.<br>
     * Whether the multi-source BFS for closeness centrality should use optimized 64-bit or generic 32-bit collections
     * for the frontier.
     *
     * @param msBfsFrontierTypeStrategy  whether the multi-source BFS for closeness centrality should use optimized
     *     64-bit
     *     or generic 32-bit collections for the frontier
     *
     * @see PgxConfig#getMsBfsFrontierTypeStrategy()
     */
    public PgxConfigBuilder setMsBfsFrontierTypeStrategy(FrontierTypeStrategy msBfsFrontierTypeStrategy) {
        values.put(Field.MS_BFS_FRONTIER_TYPE_STRATEGY, msBfsFrontierTypeStrategy);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_BFS_THRESHOLD_SINGLE_THREADED.<br>
     * Threshold for breadth-first search and depth-first search below which the traversal is executed single threaded.
     *
     * @param bfsThresholdSingleThreaded  threshold for BFS/DFS below which the traversal is executed single threaded
     *
     * @see PgxConfig#getBfsThresholdSingleThreaded()
     */
    public PgxConfigBuilder setBfsThresholdSingleThreaded(int bfsThresholdSingleThreaded) {
        values.put(Field.BFS_THRESHOLD_SINGLE_THREADED, bfsThresholdSingleThreaded);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_BFS_THRESHOLD_READ_BASED.<br>
     * Threshold for breadth-first search above which all neighbors are visited instead of just testing parents.
     *
     * @param bfsThresholdReadBased  threshold for BFS above which all neighbors are visited instead of just testing
     *                               parents
     *
     * @see PgxConfig#getBfsThresholdReadBased()
     */
    public PgxConfigBuilder setBfsThresholdReadBased(int bfsThresholdReadBased) {
        values.put(Field.BFS_THRESHOLD_READ_BASED, bfsThresholdReadBased);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_BFS_ITERATE_QUE_TASK_SIZE.<br>
     * Task size at which the iterate for the breadth-first search is executed in parallel.
     * Only applicable when read-based BFS is used.
     *
     * @param bfsIterateQueTaskSize  task size at which the iterate for BFS is executed in parallel
     *
     * @see PgxConfig#getBfsIterateQueTaskSize()
     */
    public PgxConfigBuilder setBfsIterateQueTaskSize(int bfsIterateQueTaskSize) {
        values.put(Field.BFS_ITERATE_QUE_TASK_SIZE, bfsIterateQueTaskSize);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_BFS_THRESHOLD_PARENT_READ_BASED.<br>
     * Threshold to the number of parents, when using pull strategy for BFS.
     *
     * @param bfsThresholdParentReadBased  threshold to the number of parents, when using pull strategy
     *
     * @see PgxConfig#getBfsThresholdParentReadBased()
     */
    public PgxConfigBuilder setBfsThresholdParentReadBased(double bfsThresholdParentReadBased) {
        values.put(Field.BFS_THRESHOLD_PARENT_READ_BASED, bfsThresholdParentReadBased);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_DFS_THRESHOLD_LARGE.<br>
     *
     * @param dfsThresholdLarge  threshold for Tarjan's algorithm for strongly connected components.
     *
     * @see PgxConfig#getDfsThresholdLarge()
     */
    public PgxConfigBuilder setDfsThresholdLarge(int dfsThresholdLarge) {
        values.put(Field.DFS_THRESHOLD_LARGE, dfsThresholdLarge);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_CNI_STOP_RECURSION_DEFAULT.<br>
     * Threshold (in the total number of neighborhood vertices) for the creation of a clustered neighborhood index.
     * When the total number of neighborhood vertices is below the threshold, the creation of the clustered
     * neighborhood index is skipped.
     *
     * @param cniStopRecursionDefault  threshold for the creation of a clustered neighborhood
     *
     * @see PgxConfig#getCniStopRecursionDefault()
     */
    public PgxConfigBuilder setCniStopRecursionDefault(int cniStopRecursionDefault) {
        values.put(Field.CNI_STOP_RECURSION_DEFAULT, cniStopRecursionDefault);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_CNI_SMALL_DEFAULT.<br>
     * Threshold (in the total number of neighborhood vertices) for the creation of a vertex-clustered neighborhood
     * index.
     * When the total number of neighborhood vertices is above the threshold, the creation of the vertex-clustered
     * neighborhood index is skipped.
     *
     * @param cniSmallDefault  threshold for the creation of a vertex-clustered neighborhood
     *
     * @see PgxConfig#getCniSmallDefault()
     */
    public PgxConfigBuilder setCniSmallDefault(int cniSmallDefault) {
        values.put(Field.CNI_SMALL_DEFAULT, cniSmallDefault);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_CNI_DIFF_FACTOR_DEFAULT
     * The factor used to determine how much better the clustered neighborhood index has to perform compared to the
     * clustered neighborhood index on the subgraph, before switching from creating a clustered neighborhood index based
     * on the subgraph to a clustered neighborhood index based on the full graph.
     *
     * @param cniDiffFactorDefault  threshold for the creation of a clustered neighborhood
     *
     * @see PgxConfig#getCniDiffFactorDefault()
     */
    public PgxConfigBuilder setCniDiffFactorDefault(int cniDiffFactorDefault) {
        values.put(Field.CNI_DIFF_FACTOR_DEFAULT, cniDiffFactorDefault);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_LARGE_ARRAY_THRESHOLD.<br>
     * Defines the threshold above which the creation of an array will be executed in parallel.
     *
     * @param largeArrayThreshold  threshold above which the creation of an array will be executed in parallel.
     *
     * @see PgxConfig#getLargeArrayThreshold()
     */
    public PgxConfigBuilder setLargeArrayThreshold(int largeArrayThreshold) {
        values.put(Field.LARGE_ARRAY_THRESHOLD, largeArrayThreshold);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_USE_STRING_POOL.<br>
     * Defines whether the use of a shared string pool is allowed or not.
     *
     * @param useStringPool  whether the use of a shared string pool is allowed or not.
     *
     * @see PgxConfig#useStringPool()
     */
    public PgxConfigBuilder setUseStringPool(boolean useStringPool) {
        values.put(Field.USE_STRING_POOL, useStringPool);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_MAX_OFF_HEAP_SIZE.<br>
     * Maximum off heap size for PGX to use when allocating memory for graphs and other data.
     *
     * @param maxOffHeapSize  maximum off heap size for PGX to use when allocating memory for graphs and other data.
     *
     * @see PgxConfig#getMaxOffHeapSize()
     */
    public PgxConfigBuilder setMaxOffHeapSize(int maxOffHeapSize) {
        // Limited to the int range, at most 2147483647 in whatever unit the config reads this
        // field in.
        values.put(Field.MAX_OFF_HEAP_SIZE, maxOffHeapSize);
        return this;
    }

    /**
     * <h3>Tuning Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_CHARACTER_SET.<br>
     * Character set used for import and export of text files. Valid values are the Java canonical names as documented
     * in {@link java.nio.charset.Charset}.
     *
     * @param characterSet  character set used for import and export of text files
     *
     * @see PgxConfig#getCharacterSet()
     */
    public PgxConfigBuilder setCharacterSet(String characterSet) {
        values.put(Field.CHARACTER_SET, characterSet);
        return this;
    }

    /**
     * <h3>Analysis Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_PARALLELISM.<br>
     * Default value for parallelism of the algorithms.
     *
     * @param parallelism  default value for parallelism of the algorithms.
     *
     * @see PgxConfig#getParallelism()
     */
    public PgxConfigBuilder setParallelism(int parallelism) {
        values.put(Field.PARALLELISM, parallelism);
        return this;
    }

    /**
     * <h3>Analysis Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_RANDOM_GENERATOR_STRATEGY.<br>
     * Configure the source of the random engine.
     *
     * @param randomGeneratorStrategy  random generator
     *
     * @see PgxConfig#getRandomGeneratorStrategy()
     * @see PgxConfig#getRandomSeed()
     */
    public PgxConfigBuilder setRandomGeneratorStrategy(RandomGeneratorStrategy randomGeneratorStrategy) {
        values.put(Field.RANDOM_GENERATOR_STRATEGY, randomGeneratorStrategy);
        return this;
    }

    /**
     * <h3>Analysis Options</h3>
     * <b>Environment override:</b> PGX_ANALYST_RANDOM_SEED.<br>
     * Default value for the seed used for random number generation.
     *
     * @param randomSeed  default value for the seed used for random number generation.
     *
     * @see PgxConfig#getRandomSeed()
     */
    public PgxConfigBuilder setRandomSeed(long randomSeed) {
        // Takes a long, unlike the int setters, so the full 64-bit seed is kept when boxed as
        // Long.
        values.put(Field.RANDOM_SEED, randomSeed);
        return this;
    }

    /**
     * <h3>Analysis Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_ENABLE_SOLARIS_STUDIO_LABELING.<br>
     * Enable labeling to debug and analyze compiled code with the Solaris Studio tool.
     *
     * @param enableSolarisStudioLabeling  whether to debug and analyze compiled code with the Solaris Studio tool.
     *
     * @see PgxConfig#isEnableSolarisStudioLabeling()
     */
    @Deprecated
    public PgxConfigBuilder setEnableSolarisStudioLabeling(boolean enableSolarisStudioLabeling) {
        values.put(Field.ENABLE_SOLARIS_STUDIO_LABELING, enableSolarisStudioLabeling);
        return this;
    }

    /**
     * <h3>PGQL Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD.<br>
     * How many visits to supernode before edge destinations are cached for faster probing. Only applicable when the
     * source code based evaluator is used.
     *
     * @param patternMatchingSupernodeCacheThreshold  number of visits
     *
     * @see PgxConfig#getPatternMatchingSupernodeCacheThreshold()
     */
    public PgxConfigBuilder setPatternMatchingSupernodeCacheThreshold(int patternMatchingSupernodeCacheThreshold) {
        values.put(Field.PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD, patternMatchingSupernodeCacheThreshold);
        return this;
    }

    /**
     * <h3>PGQL Options</h3>
     *
     * <b>Environment override:</b> PGX_ANALYST_REVISIT_THRESHOLD.<br>
     * Number of branches a vertex is discovered on the opposite frontier, before it is explored, when using bidirectional path exploration. Only applicable
     * when the vectorized evaluator is used.
     *
     * @param revisitThreshold  number of branches
     *
     * @see PgxConfig#getRevisitThreshold()
     */
    public PgxConfigBuilder setRevisitThreshold(int revisitThreshold) {
        values.put(Field.REVISIT_THRESHOLD, revisitThreshold);
        return this;
    }

    /**
     * <h3>Scheduler Configuration</h3>
     *
     * Nested configuration object containing the different flags for the Enterprise Scheduler.
     *
     * @param enterpriseSchedulerFlags  object with the different flags for the Enterprise Scheduler
     *
     * @see PgxConfig#getEnterpriseSchedulerFlags()
     */
    public PgxConfigBuilder setEnterpriseSchedulerFlags(EnterpriseSchedulerFlagsConfig enterpriseSchedulerFlags) {
        values.put(Field.ENTERPRISE_SCHEDULER_FLAGS, enterpriseSchedulerFlags);
        return this;
    }

    /**
     * @see #setEnterpriseSchedulerFlags(EnterpriseSchedulerFlagsConfig enterpriseSchedulerFlags)
     */
    public PgxConfigBuilder setEnterpriseSchedulerFlags(Consumer<EnterpriseSchedulerFlagsConfigBuilder> enterpriseSchedulerFlagsBuilderSetup) {
        // Built immediately and stored whole; a second call replaces the earlier flags object
        // entirely.
        EnterpriseSchedulerFlagsConfigBuilder builder = new EnterpriseSchedulerFlagsConfigBuilder();
        enterpriseSchedulerFlagsBuilderSetup.accept(builder);
        setEnterpriseSchedulerFlags(builder.build());
        return this;
    }

    /**
     * <h3>In-Memory Store Configuration</h3>
     * Configures memory allocator used by the graph engine for graph memory chunks.
     * <br>
     * JAVA_HEAP_UNSAFE: Graph data is allocated via sun.misc.Unsafe (off-heap memory).
     * <br>
     * DIRECT_BUFFER: Graph data is stored in the Java heap or in off-heap memory using a buffer pool.
     * <br>
     * {@link MemoryAllocationStrategy#DIRECT_BUFFER} has to be used if graphs shall be persisted. An exception is
     * thrown when the persisted graph is opened in the case that another {@code MemoryAllocationStrategy} is set.
     *
     * @param memoryAllocator  strategy for memory allocation
     *
     * @see PgxConfig#getMemoryAllocator()
     */
    public PgxConfigBuilder setMemoryAllocator(MemoryAllocationStrategy memoryAllocator) {
        // Nothing is validated at this point; a mismatch with a persisted graph only fails when
        // that graph is opened.
        values.put(Field.MEMORY_ALLOCATOR, memoryAllocator);
        return this;
    }

    /**
     * <h3>In-Memory Store Configuration</h3>
     * The maximum number of distinct Strings in each pool. A higher number allows more distinct Strings in the pool,
     * while a lower number restricts the amount distinct Strings to save memory.
     * This option only applies when the archive loader is used.
     *
     * @param maxDistinctStringsPerPool  Maximum amount distinct Strings in each pool
     *
     * @see PgxConfig#getMaxDistinctStringsPerPool()
     */
    public PgxConfigBuilder setMaxDistinctStringsPerPool(int maxDistinctStringsPerPool) {
        values.put(Field.MAX_DISTINCT_STRINGS_PER_POOL, maxDistinctStringsPerPool);
        return this;
    }

    /**
     * <h3>In-Memory Store Configuration</h3>
     * Configures the stringpooling strategy to use.
     * Since pooling can decrease memory usage but comes with performance down side compared to STANDARD
     * string storing. This option is only available for memory allocation type DIRECT_BUFFER
     *
     * @param stringPoolingStrategy  StringPooling strategy to use
     *
     * @see PgxConfig#getStringPoolingStrategy()
     */
    public PgxConfigBuilder setStringPoolingStrategy(StringPoolingStrategy stringPoolingStrategy) {
        // The DIRECT_BUFFER restriction is not checked here; any combination with
        // setMemoryAllocator is stored as given.
        values.put(Field.STRING_POOLING_STRATEGY, stringPoolingStrategy);
        return this;
    }

    /**
     * Serialize graph using a version that uses {@code sun.nio.ch.FileChannelImpl.map}.
     *
     * Internally used by the graph broker to ensure that the size of the entire system stays below 2GB to avoid
     * overflows in various places.
     *
     * @param useMemoryMapperForStoringPgb  whether to use {@code sun.nio.ch.FileChannelImpl.map} when storing graphs
     *
     * @see PgxConfig#useMemoryMapperForStoringPgb()
     */
    public PgxConfigBuilder setUseMemoryMapperForStoringPgb(boolean useMemoryMapperForStoringPgb) {
        values.put(Field.USE_MEMORY_MAPPER_FOR_STORING_PGB, useMemoryMapperForStoringPgb);
        return this;
    }

    /**
     * Read graph using a version that uses {@code sun.nio.ch.FileChannelImpl.map}.
     *
     * Internally used by the graph broker to ensure that the size of the entire system stays below 2GB to avoid
     * overflows in various places.
     *
     * @param useMemoryMapperForReadingPgb  whether to use {@code sun.nio.ch.FileChannelImpl.map} when reading graphs
     *
     * @see PgxConfig#useMemoryMapperForReadingPgb()
     */
    public PgxConfigBuilder setUseMemoryMapperForReadingPgb(boolean useMemoryMapperForReadingPgb) {
        values.put(Field.USE_MEMORY_MAPPER_FOR_READING_PGB, useMemoryMapperForReadingPgb);
        return this;
    }
}

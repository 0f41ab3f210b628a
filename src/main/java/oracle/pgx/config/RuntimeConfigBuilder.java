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
 * Collects explicit settings and builds a RuntimeConfig by writing them as JSON and parsing that
 * strictly, so a built config passes the same checks as one read from a file. It is backed by an
 * unsynchronized HashMap, so one builder must not be shared across threads while it is being
 * changed.
 */
public final class RuntimeConfigBuilder {
    /**
     * Holds only fields set explicitly. Defaults are never stored here; build leaves them to the
     * parser.
     */
    private final Map<RuntimeConfig.Field, Object> values = new HashMap<>();

    /**
     * Build a {@link RuntimeConfig} calling the provided setup function.
     *
     * @param builderSetup function with the setup code
     * @return the built RuntimeConfig object
     */
    public static RuntimeConfig buildRuntimeConfig(Consumer<RuntimeConfigBuilder> builderSetup) {
        // Each call uses a fresh builder, so no settings carry over between configs. Exceptions
        // thrown by the setup function propagate unchanged.
        RuntimeConfigBuilder builder = new RuntimeConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public RuntimeConfigBuilder() {
    }

    public RuntimeConfigBuilder(Map<RuntimeConfig.Field, Object> values) {
        // Copies the entries, not the map, so later changes on either side stay independent. The
        // values themselves are shared.
        putAll(values);
    }

    public RuntimeConfigBuilder(RuntimeConfig config) {
        // Copies only explicit values, so a config rebuilt from this builder keeps its defaulted
        // fields defaulted.
        putAll(config);
    }

    public RuntimeConfigBuilder(RuntimeConfigBuilder builder) {
        // Shallow copy of the other builder's entries.
        putAll(builder.values);
    }

    public RuntimeConfigBuilder putAll(Map<RuntimeConfig.Field, Object> values) {
        // For the same field, later entries overwrite earlier ones.
        this.values.putAll(values);
        return this;
    }

    public RuntimeConfigBuilder putAll(RuntimeConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public RuntimeConfigBuilder clear() {
        values.clear();
        return this;
    }

    public RuntimeConfig build(String parentPath) {
        try {
            // Strict parsing, so any key the parser does not recognise is an error.
            return RuntimeConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // Wrapped in IOError, an Error rather than an Exception, so catch (Exception) blocks
            // do not see it.
            throw new IOError(e);
        }
    }

    /**
     * Builds with a null parentPath.
     */
    public RuntimeConfig build() { return build(null); }

    public InputStream toInputStream() {
        try {
            // Serialized afresh on every call, so it reflects the builder's state at that moment.
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Returns all values that have been set, but no default values.
     */
    public Map<RuntimeConfig.Field, Object> getValues() {
        // A read-only view, not a snapshot: later setter calls show through it.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        // Unlike RuntimeConfig.toString, values are printed as held, with no masking.
        return "RuntimeConfigBuilder" + values;
    }

    /**
     * Number of spin locks. Only used when generic enterprise executor is used.
     * <p> Default = 1024 (double cache lines)
     */
    public RuntimeConfigBuilder setNumSpinLocks(int numSpinLocks) {
        // The int is boxed to Integer, matching the field's declared type. A later call replaces
        // the earlier value.
        values.put(RuntimeConfig.Field.NUM_SPIN_LOCKS, numSpinLocks);
        return this;
    }

    /**
     * Use explicit spin locks for enterprise executor.
     * <p> Default = true
     */
    public RuntimeConfigBuilder setExplicitSpinLocks(boolean explicitSpinLocks) {
        values.put(RuntimeConfig.Field.EXPLICIT_SPIN_LOCKS, explicitSpinLocks);
        return this;
    }

    public RuntimeConfigBuilder setScheduler(SchedulerStrategy scheduler) {
        // A null strategy is stored as is and written into the JSON that build parses.
        values.put(RuntimeConfig.Field.SCHEDULER, scheduler);
        return this;
    }

    public RuntimeConfigBuilder setTaskLength(int taskLength) {
        values.put(RuntimeConfig.Field.TASK_LENGTH, taskLength);
        return this;
    }

    /**
     * Max number of items in a single task that can be enqueued to generic enterprise scheduler. Advanced use.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     *
     * <p> Default = 128
     */
    public RuntimeConfigBuilder setSmallTaskLength(int smallTaskLength) {
        values.put(RuntimeConfig.Field.SMALL_TASK_LENGTH, smallTaskLength);
        return this;
    }

    public RuntimeConfigBuilder setMsBfsFrontierTypeStrategy(FrontierTypeStrategy msBfsFrontierTypeStrategy) {
        values.put(RuntimeConfig.Field.MS_BFS_FRONTIER_TYPE_STRATEGY, msBfsFrontierTypeStrategy);
        return this;
    }

    /**
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setBfsThresholdSingleThreaded(int bfsThresholdSingleThreaded) {
        values.put(RuntimeConfig.Field.BFS_THRESHOLD_SINGLE_THREADED, bfsThresholdSingleThreaded);
        return this;
    }

    /**
     * If the frontier size is bigger (in read-based) than this threshold, we will parallelize. If the frontier size is
     * smaller (than this threshold), we do sequential iterations.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setBfsThresholdReadBased(int bfsThresholdReadBased) {
        values.put(RuntimeConfig.Field.BFS_THRESHOLD_READ_BASED, bfsThresholdReadBased);
        return this;
    }

    /**
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setBfsIterateQueTaskSize(int bfsIterateQueTaskSize) {
        values.put(RuntimeConfig.Field.BFS_ITERATE_QUE_TASK_SIZE, bfsIterateQueTaskSize);
        return this;
    }

    /**
     * This is a factor, to determine whether to use (for iterate) parallelism or not. This relates to the number of
     * vertices(in next level) and the reads to calculate them
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setBfsThresholdParentReadBased(double bfsThresholdParentReadBased) {
        // The double is boxed to Double, matching the cast in getBfsThresholdParentReadBased.
        values.put(RuntimeConfig.Field.BFS_THRESHOLD_PARENT_READ_BASED, bfsThresholdParentReadBased);
        return this;
    }

    /**
     * Threshold for Large Running Tasks. We expect this to run in ROUGH quick time. Therefore, running too many of them
     * together, would hinder with good parallelism. Keeping this number this big would imply that only few large tasks
     * are executed together.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setDfsThresholdLarge(int dfsThresholdLarge) {
        values.put(RuntimeConfig.Field.DFS_THRESHOLD_LARGE, dfsThresholdLarge);
        return this;
    }

    /**
     * The default number that will be used as a degree estimate, if a CNI algorithm restricts only on the overflow
     * buffer size.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setCniStopRecursionDefault(int cniStopRecursionDefault) {
        values.put(RuntimeConfig.Field.CNI_STOP_RECURSION_DEFAULT, cniStopRecursionDefault);
        return this;
    }

    /**
     * The default number that will be used by CNI algorithms when they implement the small backtrack set to be passed
     * across stack states.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setCniSmallDefault(int cniSmallDefault) {
        values.put(RuntimeConfig.Field.CNI_SMALL_DEFAULT, cniSmallDefault);
        return this;
    }

    /**
     * If a CNI algorithm restricts only on the overflow buffer size, we will choose a default |diff| estimate, based on
     * this factor. The reason why it is default is to align with PGQL's default parameter in their CNI algorithm ( which
     * is 8 ).
     * <p>
     * In order to overwrite this behavior, use the above two configurations.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setCniDiffFactorDefault(int cniDiffFactorDefault) {
        values.put(RuntimeConfig.Field.CNI_DIFF_FACTOR_DEFAULT, cniDiffFactorDefault);
        return this;
    }

    /**
     * Any array whose length is <= LARGE_ARRAY_THRESHOLD is allocated as long array or double array inside native
     * memory. Used by Basic Allocator and Huge Pages Allocator.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setLargeArrayThreshold(int largeArrayThreshold) {
        values.put(RuntimeConfig.Field.LARGE_ARRAY_THRESHOLD, largeArrayThreshold);
        return this;
    }

    /**
     * If true, caches strings loaded into the graph's property using a String Pool.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setUseStringPool(boolean useStringPool) {
        values.put(RuntimeConfig.Field.USE_STRING_POOL, useStringPool);
        return this;
    }

    /**
     * Maximum size of off heap memory, in GB. The default value is set to 3/4 the size of available physical memory.
     * Keep along the line also that for s single graph load into memory (uses off heap memory) we are restricted to
     * 1TB.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setMaxOffHeapSize(int maxOffHeapSize) {
        values.put(RuntimeConfig.Field.MAX_OFF_HEAP_SIZE, maxOffHeapSize);
        return this;
    }

    /**
     * Default = UTF-8.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setCharacterSet(String characterSet) {
        values.put(RuntimeConfig.Field.CHARACTER_SET, characterSet);
        return this;
    }

    /**
     * Number of CPU cores to be used for parallel execution. Non-positive values (i.e. 0 or less) will set this value
     * to the number of CPU cores detected on the system.
     * <p> Default = <number-of-CPU-cores>
     */
    public RuntimeConfigBuilder setParallelism(int parallelism) {
        // Non-positive values are stored unchanged. The builder does not replace them with a core
        // count.
        values.put(RuntimeConfig.Field.PARALLELISM, parallelism);
        return this;
    }

    /**
     * Algorithmic strategy for random number generation.
     */
    public RuntimeConfigBuilder setRandomGeneratorStrategy(RandomGeneratorStrategy randomGeneratorStrategy) {
        values.put(RuntimeConfig.Field.RANDOM_GENERATOR_STRATEGY, randomGeneratorStrategy);
        return this;
    }

    /**
     * An arbitrary seed value.
     */
    public RuntimeConfigBuilder setRandomSeed(long randomSeed) {
        // The long is boxed to Long, the declared type of RANDOM_SEED.
        values.put(RuntimeConfig.Field.RANDOM_SEED, randomSeed);
        return this;
    }

    /**
     * Default = false
     *
     * Enables or disables thread labeling for Solaris studio threads. This feature is for performance improvement
     * oriented identification. This is only meaningful for Solaris studio, so it will be ignored on any other platform.
     */
    @Deprecated
    public RuntimeConfigBuilder setEnableSolarisStudioLabeling(boolean enableSolarisStudioLabeling) {
        values.put(RuntimeConfig.Field.ENABLE_SOLARIS_STUDIO_LABELING, enableSolarisStudioLabeling);
        return this;
    }

    /**
     * When the number of neighbors of a vertex is larger than this threshold, to speed up the lookup of the edge for
     * getting the edge iterator, we will use a hash table to cache the neighbors in that vertex, otherwise we will not.
     * Any non-negative number is allowed for the threshold. For most of the graphs, 1000 is a good fit as the threshold.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setPatternMatchingSupernodeCacheThreshold(int patternMatchingSupernodeCacheThreshold) {
        values.put(RuntimeConfig.Field.PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD,
                patternMatchingSupernodeCacheThreshold);
        return this;
    }

    /**
     * A vertex can be revisited or not. If a vertex can be revisited and the vertex is already visited, different
     * policies can be implemented to handle it. We have three possible policies described as following:
     *
     * A number between -1 and 32767, including -1 and 32767. If the actual revisit time of each vertex is no bigger
     * than the revisit threshold, allocate data structure per vertex based on revisit threshold. We allow each vertex
     * to be revisited multiple times. But once we go beyond the threshold of revisits on that vertex, exception will be
     * thrown. Any number smaller than -1 will be handled as -1.<br>
     * <br>
     * Thus, if one does not know how many revisits on each vertex there will be, it's better to allocate the data
     * structure based on (V+E). If there is a pretty good estimate of how many times each vertex could be revisited,
     * one can configure a customized revisit threshold for that vertex — it shouldn't be too big. default = 4096
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setRevisitThreshold(int revisitThreshold) {
        // The value is stored unchanged, including values below -1.
        values.put(RuntimeConfig.Field.REVISIT_THRESHOLD, revisitThreshold);
        return this;
    }

    public RuntimeConfigBuilder setEnterpriseSchedulerFlags(EnterpriseSchedulerFlagsConfig enterpriseSchedulerFlags) {
        values.put(RuntimeConfig.Field.ENTERPRISE_SCHEDULER_FLAGS, enterpriseSchedulerFlags);
        return this;
    }

    public RuntimeConfigBuilder setEnterpriseSchedulerFlags(
            Consumer<EnterpriseSchedulerFlagsConfigBuilder> enterpriseSchedulerFlagsBuilderSetup) {
        EnterpriseSchedulerFlagsConfigBuilder builder = new EnterpriseSchedulerFlagsConfigBuilder();
        enterpriseSchedulerFlagsBuilderSetup.accept(builder);
        // The nested config is built immediately and replaces any flags object set earlier.
        setEnterpriseSchedulerFlags(builder.build());
        return this;
    }

    /**
     * Allocator type for allocating memory in native space.
     */
    public RuntimeConfigBuilder setMemoryAllocator(MemoryAllocationStrategy memoryAllocator) {
        values.put(RuntimeConfig.Field.MEMORY_ALLOCATOR, memoryAllocator);
        return this;
    }

    /**
     * Max number of strings in a single string pool. Advanced use. The reason why it is 65536 is to reduce heap
     * fragmentation, which usually brings down the performance by 3x or even more on load, query execution, and garbage
     * collection.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setMaxDistinctStringsPerPool(int maxDistinctStringsPerPool) {
        values.put(RuntimeConfig.Field.MAX_DISTINCT_STRINGS_PER_POOL, maxDistinctStringsPerPool);
        return this;
    }

    /**
     * Strategy to use for internal storage of strings.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setStringPoolingStrategy(StringPoolingStrategy stringPoolingStrategy) {
        values.put(RuntimeConfig.Field.STRING_POOLING_STRATEGY, stringPoolingStrategy);
        return this;
    }

    /**
     * If set to true, memory mapper will be used for creating memory mapped pgb compact vertices/edges files. If set to
     * false, BufferedOutputStream through FileOutputStream will be used. <br>
     * Default = true
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setUseMemoryMapperForStoringPgb(boolean useMemoryMapperForStoringPgb) {
        values.put(RuntimeConfig.Field.USE_MEMORY_MAPPER_FOR_STORING_PGB, useMemoryMapperForStoringPgb);
        return this;
    }

    /**
     * If set to true, memory mapper will be used for reading pgb compact vertices/edges files. If set to false,
     * ByteBuffers allocated directly from the JVM will be used. <br>
     * Default = true.
     *
     * Warning: Non-expert users of PGX should refrain from changing this configuration property as it may crucially
     * impact the performance of PGX.
     */
    public RuntimeConfigBuilder setUseMemoryMapperForReadingPgb(boolean useMemoryMapperForReadingPgb) {
        values.put(RuntimeConfig.Field.USE_MEMORY_MAPPER_FOR_READING_PGB, useMemoryMapperForReadingPgb);
        return this;
    }
}

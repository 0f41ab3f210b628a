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
 * Runtime configuration for PGX.
 *
 */
public class RuntimeConfig extends AbstractRuntimeConfig {
    /**
     * Every parsed entry, including fields whose value came from a default rather than from the
     * input. All getters read from this map, so they return the same thing whether a value was set
     * explicitly or defaulted. The map is held as passed in, not copied.
     */
    private final Map<Field, Object> values;

    /**
     * Fields whose entry in values is a default. getValuesWithoutDefaults, isEmpty and
     * hasDefaultValue all depend on this set naming exactly the defaulted keys of values.
     */
    private final Set<Field> defaults;

    /**
     * Enum type of fields supported by this config
     */
    public enum Field implements ConfigField {

        /**
         * This parameter is strongly related to CNI and won't be consumed by SM. When the number of neighbors of a
         * vertex is larger than this threshold, to speed up the lookup of the edge for getting the edge iterator, we
         * will use a hash table to cache the neighbors in that vertex, otherwise we will not. Any non-negative number
         * is allowed for the threshold. For most of the graphs, 1000 is a good fit as the threshold.
         */
        PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD(Collections.emptyList(), Collections.emptyList(), Integer.class,
                false, 1000, false, false, false),

        /**
         * A vertex can be revisited or not. If a vertex can be revisited and the vertex is already visited, different
         * policies can be implemented to handle it. We have three possible policies described as following:
         *
         * <p>
         * A number between -1 and 32767, including -1 and 32767. If the actual revisit time of each vertex is no bigger
         * than the revisit threshold, allocate data structure per vertex based on revisit threshold. We allow each
         * vertex to be revisited multiple times. But once we go beyond the threshold of revisits on that vertex,
         * exception will be thrown. Any number smaller than -1 will be handled as -1.
         *
         * <p>
         * Thus, if one does not know how many revisits on each vertex there will be, it's better to allocate the data
         * structure based on (V+E). If there is a pretty good estimate of how many times each vertex could be revisited,
         * one can configure a customized revisit threshold for that vertex — it shouldn't be too big.
         *
         * <p>
         * Default = 4096.
         */
        REVISIT_THRESHOLD(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 4096, false, false,
                false),

        /**
         * Default = UTF-8.
         */
        CHARACTER_SET(Collections.emptyList(), Collections.emptyList(), String.class, false, "UTF-8", false, false,
                false),

        /**
         * Any array whose length is <= LARGE_ARRAY_THRESHOLD is allocated as long array or double array inside native
         * memory. Used by Basic Allocator and Huge Pages Allocator.
         */
        LARGE_ARRAY_THRESHOLD(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 2147483644, false,
                false, false),

        /**
         * Maximum size of a frontier which can be BFS'd sequentially.
         */
        BFS_THRESHOLD_SINGLE_THREADED(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 128,
                false, false, false),

        /**
         * If set to true, memory mapper will be used for reading pgb compact vertices/edges files. If set to false,
         * ByteBuffers allocated directly from the JVM will be used. <br>
         * Default = true.
         */
        USE_MEMORY_MAPPER_FOR_READING_PGB(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true,
                false, false, false),

        /**
         * Only relevant for enterprise scheduler. Defines the number of spin locks that will be used to lock access to
         * the task queue.
         */
        NUM_SPIN_LOCKS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1024, false, false,
                false),

        /**
         * Parameters specific to the enterprise scheduler.
         */
        ENTERPRISE_SCHEDULER_FLAGS(Collections.emptyList(), Collections.emptyList(), EnterpriseSchedulerFlagsConfig.class,
                false, Collections.emptyMap(), false, false, false),

        /**
         * If set to true, memory mapper will be used for creating memory mapped pgb compact vertices/edges files. If
         * set to false, BufferedOutputStream through FileOutputStream will be used. <br>
         * Default = true.
         */
        USE_MEMORY_MAPPER_FOR_STORING_PGB(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true,
                false, false, false),

        /**
         * Algorithmic strategy for random number generation.
         */
        RANDOM_GENERATOR_STRATEGY(Collections.emptyList(), Collections.emptyList(), RandomGeneratorStrategy.class, false,
                RandomGeneratorStrategy.NON_DETERMINISTIC, false, false, false),

        /**
         * Strategy for deciding the frontier type for MS BFS. See {@link FrontierTypeStrategy} for more info.
         */
        MS_BFS_FRONTIER_TYPE_STRATEGY(Collections.emptyList(), Collections.emptyList(), FrontierTypeStrategy.class,
                false, FrontierTypeStrategy.AUTO_GROW, false, false, false),

        /**
         * If a CNI algorithm restricts only on the overflow buffer size, we will choose a default |diff| estimate, based
         * on this factor. The reason why it is default is to align with PGQL's default parameter in their CNI algorithm (
         * which is 8 ).
         *
         * <p>
         * In order to overwrite this behavior, use the above two configurations.
         *
         * <p>
         * Advanced use. Every algorithm is already tuned for best performance with some default number.
         */
        CNI_DIFF_FACTOR_DEFAULT(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 8, false, false,
                false),

        /**
         * Allocator type for allocating memory in native space.
         */
        MEMORY_ALLOCATOR(Collections.emptyList(), Collections.emptyList(), MemoryAllocationStrategy.class, false,
                MemoryAllocationStrategy.BASIC_ALLOCATOR, false, false, false),

        /**
         * Seed for random number generator. If the RANDOM_GENERATOR_STRATEGY runtime configuration property is set to
         * RANDOM_SEED and no value is specidifed for RANDOM_SEED an arbitrary seed value will be chosen and logged to
         * stdout.
         */
        RANDOM_SEED(Collections.emptyList(), Collections.emptyList(), Long.class, false, -24466691093057031L, false,
                false, false),

        /**
         * Max number of strings in a single string pool. Advanced use. The reason why it is 65536 is to reduce heap
         * fragmentation, which usually brings down the performance by 3x or even more on load, query execution, and
         * garbage collection.
         */
        MAX_DISTINCT_STRINGS_PER_POOL(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 65536,
                false, false, false),

        /**
         * Strategy to use for internal storage of strings.
         */
        STRING_POOLING_STRATEGY(Collections.emptyList(), Collections.emptyList(), StringPoolingStrategy.class, false,
                StringPoolingStrategy.ON_HEAP, false, false, false),

        /**
         * Max number of items in a single task that can be enqueued to generic enterprise scheduler. Advanced use.
         */
        TASK_LENGTH(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 4096, false, false, false),

        /**
         * Scheduler strategy that will be used by PGX.
         */
        SCHEDULER(Collections.emptyList(), Collections.emptyList(), SchedulerStrategy.class, false,
                SchedulerStrategy.ENTERPRISE_SCHEDULER, false, false, false),

        /**
         * Threshold for small running tasks. Max number of items in a specific small running task, that can be enqueued
         * to generic enterprise scheduler. We expect this to run in EXTREEMLY quick time. Therefore, running too many
         * of them together, would hinder with good parallelism. We dont want them to be assigned with tasks of size
         * TASK_LENGTH. We will not also allow this to be overwritten by the user, since it should be tuned for the best
         * performance of PGX.
         */
        SMALL_TASK_LENGTH(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 128, false, false,
                false),

        /**
         * Refers to ENTERPRISE SCHEDULER only
         */
        EXPLICIT_SPIN_LOCKS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false,
                false),

        /**
         * Threshold for Large Running Tasks. We expect this to run in ROUGH quick time. Therefore, running too many of
         * them together, would hinder with good parallelism. Keeping this number this big would imply that only few
         * large tasks are executed together.
         */
        DFS_THRESHOLD_LARGE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 4096, false, false,
                false),

        /**
         * If the frontier size is bigger (in read-based) than this threshold, we will parallelize. If the frontier size
         * is smaller (than this threshold), we do sequential iterations.
         */
        BFS_THRESHOLD_READ_BASED(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1024, false,
                false, false),

        /**
         * If true, caches strings loaded into the graph's property using a String Pool.
         */
        USE_STRING_POOL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false,
                false),

        /**
         * Default = false
         *
         * Enables or disables thread labeling for Solaris studio threads. This feature is for performance improvement
         * oriented identification. This is only meaningful for Solaris studio, so it will be ignored on any other
         * platform.
         */
        @Deprecated
        ENABLE_SOLARIS_STUDIO_LABELING(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                false, false, false),

        /**
         * Max number of items in a single task that can be enqueued to bfs iterate generic enterprise scheduler. This
         * usually needs to be smaller than generic property since bfs parallel struggles to be balanced for efficiency
         * because of the diameter.
         */
        BFS_ITERATE_QUE_TASK_SIZE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 128, false,
                false, false),

        /**
         * This is a factor, to determine whether to use (for iterate) parallelism or not. This relates to the number of
         * vertices(in next level) and the reads to calculate them
         */
        BFS_THRESHOLD_PARENT_READ_BASED(Collections.emptyList(), Collections.emptyList(), Double.class, false, 0.05,
                false, false, false),

        /**
         * Maximum size of off heap memory, in GB. The default value is set to 3/4 the size of available physical memory.
         * Keep along the line also that for s single graph load into memory (uses off heap memory) we are restricted to
         * 1TB
         */
        MAX_OFF_HEAP_SIZE(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
                "<available-physical-memory>", false, false, false),

        /**
         * Number of CPU cores to be used for parallel execution. Non-positive values (i.e. 0 or less) will set this
         * value to the number of CPU cores detected on the system. <br>
         * Default = <number-of-CPU-cores>.
         */
        PARALLELISM(Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>", false, false,
                false),

        /**
         * The default number that will be used as a degree estimate, if a CNI algorithm restricts only on the overflow
         * buffer size.
         *
         * <p>
         * Advanced use. Every algorithm is already tuned for best performance with some default number.
         */
        CNI_STOP_RECURSION_DEFAULT(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 96, false,
                false, false),

        /**
         * The default number that will be used by CNI algorithms when they implement the small backtrack set to be
         * passed across stack states.
         *
         * <p>
         * Advanced use. Every algorithm is already tuned for best performance with some default number.
         */
        CNI_SMALL_DEFAULT(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 128, false, false,
                false);

        /**
         * Returned by getKeyAliases. Every constant here passes an empty list.
         */
        private final List<String> aliases;

        /**
         * Returned by getSingletonListKeyAliases. Every constant here passes an empty list.
         */
        private final List<String> singletonListAliases;

        /**
         * Declared value type. It must agree with the cast in the matching getter, or that getter
         * throws ClassCastException. For example, BFS_THRESHOLD_PARENT_READ_BASED is Double.class
         * and getBfsThresholdParentReadBased casts to Double.
         */
        private final Class<?> type;

        /**
         * Every constant here passes false.
         */
        private final boolean required;

        /**
         * Holds the result of AbstractConfig.getDefault, not the factory literal written in the
         * constant.
         */
        private final Object defaultVal;

        /**
         * The array, path and sensitive flags are false for every constant here, so isArray,
         * isPath and isSensitive return false for every runtime field.
         */
        private final boolean array;

        private final boolean path;

        private final boolean sensitive;

        /**
         * Argument order is aliases, singleton-list aliases, type, required, factory default,
         * array, path, sensitive. The three trailing booleans are easy to swap when adding a
         * constant.
         */
        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
                Object factoryDefaultVal, boolean array, boolean path, boolean sensitive) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Runs while the enum class initializes, so the default is resolved once per constant
            // from "runtime.json" and this field's factory value, and stays fixed afterwards.
            this.defaultVal = AbstractConfig.getDefault("runtime.json", this, factoryDefaultVal);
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
            // The key is the lowercase constant name, e.g. MS_BFS_FRONTIER_TYPE_STRATEGY becomes
            // "ms_bfs_frontier_type_strategy". @JsonValue makes Jackson write this form, so
            // renaming a constant changes its key.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // Same text as toKey, so logging and string concatenation show the same key as the
            // JSON form.
            return toKey();
        }

        /**
         * @return {@code true} iff the value of this field is potentially sensitive in itself or a property on its own,
         *         for example because it may contain secrets or paths to credential information or files with
         *         sensitive data.
         */
        @Override
        public boolean isSensitive() {
            // Every constant here passes false, so hiddenSensitiveData currently masks nothing.
            return sensitive;
        }
    }

    /**
     * Parse the configuration from an input stream of the input format.
     *
     * @param is stream
     * @param strict true for strict checking, ie. unknown fields are an error
     * @param parentPath the path of the parent that stores this config
     * @return the newly parsed config
     * @throws IOException on any I/O error
     */
    public static RuntimeConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw map with ConfigParser.parseRaw, then parses it exactly as
        // the map overload does.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parse the configuration from raw object structure as returned by {@code ConfigParser}. Use this method only if
     * multiple configuration parts are stored in one file.
     *
     * @param raw to parse
     * @param strict true for strict checking, ie. unknown fields are an error
     * @param parentPath the path of the parent that stores this config
     * @return the newly parsed config
     */
    public static RuntimeConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // The parser returns both the full value map and the set of defaulted fields. Both go to
        // the constructor unchanged.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new RuntimeConfig(pr.getValues(), pr.getDefaults());
    }

    public static RuntimeConfig parse(Properties props, boolean strict) {
        // Unlike the other two overloads, Properties input carries no parentPath.
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new RuntimeConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        // Field.values() returns a new array on each call, so callers may modify it without
        // affecting the enum.
        return Field.values();
    }

    protected RuntimeConfig(Map<Field, Object> values, Set<Field> defaults) {
        // Both collections are kept by reference, so later changes made by whoever built them show
        // through this config.
        this.values = values;
        this.defaults = defaults;

        // Called inside the constructor, so validate() has run on every instance before a parse
        // method returns it.
        validate();
    }

    @Override
    public Map<Field, Object> getValues() {
        // Includes defaulted entries. It is the internal map itself, not a copy.
        return values;
    }

    public boolean isEmpty() {
        // True when every entry is a default, i.e. nothing was set explicitly. A config holding
        // only defaulted entries is empty even though getValues is not.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        // Reflects only membership in the defaults set filled by the parser.
        return defaults.contains(field);
    }

    @Override
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so the stored map keeps its defaults. For example, values
        // {parallelism=8, task_length=4096} with defaults {task_length} gives {parallelism=8}.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    @Override
    public String toString() {
        // Sensitive values are masked unless the caller asks otherwise.
        return toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        // When canSerialize() reports false, this throws before any serialization is attempted.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }

        try {
            // With masking, the masked map is serialized. Without it, the config itself is
            // serialized, which Jackson writes through getValuesWithoutDefaults. Either way,
            // defaulted fields are left out unless they are sensitive.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return JsonUtil.OBJECT_MAPPER.writeValueAsString(configValues);
        } catch (IOException e) {
            // Jackson's checked IOException is rethrown unchecked, because toString cannot declare
            // it.
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // Starts from the non-default values so the masked output has the same keys as the
        // unmasked form.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // Iterates every key, including defaulted ones, so a sensitive field still at its default
        // would appear in the output as the mask string.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                // A fixed mask, so the output reveals nothing about the length of the real value.
                hiddenValues.put(f, "*******");
            }
        }

        return hiddenValues;
    }

    /**
     * Returns the value for the PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD config property.
     *
     * See {@link RuntimeConfig.Field#PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD} for javadoc.
     */
    public Integer getPatternMatchingSupernodeCacheThreshold() {
        // Each getter casts the stored Object to the field's declared type. It returns null if the
        // map has no entry for the field. The cast is unchecked at compile time, so a value of
        // another type fails here with ClassCastException.
        return (Integer) values.get(Field.PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD);
    }

    /**
     * Returns the value for the REVISIT_THRESHOLD config property.
     *
     * See {@link RuntimeConfig.Field#REVISIT_THRESHOLD} for javadoc.
     */
    public Integer getRevisitThreshold() {
        return (Integer) values.get(Field.REVISIT_THRESHOLD);
    }

    /**
     * Returns the value for the CHARACTER_SET config property.
     *
     * See {@link RuntimeConfig.Field#CHARACTER_SET} for javadoc.
     */
    public String getCharacterSet() {
        return (String) values.get(Field.CHARACTER_SET);
    }

    /**
     * Returns the value for the LARGE_ARRAY_THRESHOLD config property.
     *
     * See {@link RuntimeConfig.Field#LARGE_ARRAY_THRESHOLD} for javadoc.
     */
    public Integer getLargeArrayThreshold() {
        return (Integer) values.get(Field.LARGE_ARRAY_THRESHOLD);
    }

    /**
     * Returns the value for the BFS_THRESHOLD_SINGLE_THREADED config property.
     *
     * See {@link RuntimeConfig.Field#BFS_THRESHOLD_SINGLE_THREADED} for javadoc.
     */
    public Integer getBfsThresholdSingleThreaded() {
        return (Integer) values.get(Field.BFS_THRESHOLD_SINGLE_THREADED);
    }

    /**
     * Returns the value for the USE_MEMORY_MAPPER_FOR_READING_PGB config property.
     *
     * See {@link RuntimeConfig.Field#USE_MEMORY_MAPPER_FOR_READING_PGB} for javadoc.
     */
    public Boolean useMemoryMapperForReadingPgb() {
        return (Boolean) values.get(Field.USE_MEMORY_MAPPER_FOR_READING_PGB);
    }

    /**
     * Returns the value for the NUM_SPIN_LOCKS config property.
     *
     * See {@link RuntimeConfig.Field#NUM_SPIN_LOCKS} for javadoc.
     */
    public Integer getNumSpinLocks() {
        return (Integer) values.get(Field.NUM_SPIN_LOCKS);
    }

    /**
     * Returns the value for the ENTERPRISE_SCHEDULER_FLAGS config property.
     *
     * See {@link RuntimeConfig.Field#ENTERPRISE_SCHEDULER_FLAGS} for javadoc.
     */
    public EnterpriseSchedulerFlagsConfig getEnterpriseSchedulerFlags() {
        // Returns a nested config object rather than a scalar value.
        return (EnterpriseSchedulerFlagsConfig) values.get(Field.ENTERPRISE_SCHEDULER_FLAGS);
    }

    /**
     * Returns the value for the USE_MEMORY_MAPPER_FOR_STORING_PGB config property.
     *
     * See {@link RuntimeConfig.Field#USE_MEMORY_MAPPER_FOR_STORING_PGB} for javadoc.
     */
    public Boolean useMemoryMapperForStoringPgb() {
        return (Boolean) values.get(Field.USE_MEMORY_MAPPER_FOR_STORING_PGB);
    }

    /**
     * Returns the value for the RANDOM_GENERATOR_STRATEGY config property.
     *
     * See {@link RuntimeConfig.Field#RANDOM_GENERATOR_STRATEGY} for javadoc.
     */
    public RandomGeneratorStrategy getRandomGeneratorStrategy() {
        return (RandomGeneratorStrategy) values.get(Field.RANDOM_GENERATOR_STRATEGY);
    }

    /**
     * Returns the value for the MS_BFS_FRONTIER_TYPE_STRATEGY config property.
     *
     * See {@link RuntimeConfig.Field#MS_BFS_FRONTIER_TYPE_STRATEGY} for javadoc.
     */
    public FrontierTypeStrategy getMsBfsFrontierTypeStrategy() {
        return (FrontierTypeStrategy) values.get(Field.MS_BFS_FRONTIER_TYPE_STRATEGY);
    }

    /**
     * Returns the value for the CNI_DIFF_FACTOR_DEFAULT config property.
     *
     * See {@link RuntimeConfig.Field#CNI_DIFF_FACTOR_DEFAULT} for javadoc.
     */
    public Integer getCniDiffFactorDefault() {
        return (Integer) values.get(Field.CNI_DIFF_FACTOR_DEFAULT);
    }

    /**
     * Returns the value for the MEMORY_ALLOCATOR config property.
     *
     * See {@link RuntimeConfig.Field#MEMORY_ALLOCATOR} for javadoc.
     */
    @Override
    public MemoryAllocationStrategy getMemoryAllocator() {
        // Implements the AbstractRuntimeConfig accessor, so code holding the base type reads the
        // allocator from this map.
        return (MemoryAllocationStrategy) values.get(Field.MEMORY_ALLOCATOR);
    }

    /**
     * Returns the value for the RANDOM_SEED config property.
     *
     * See {@link RuntimeConfig.Field#RANDOM_SEED} for javadoc.
     */
    public Long getRandomSeed() {
        // Long, not Integer, matching the field's declared type. setRandomSeed takes a long for
        // the same reason.
        return (Long) values.get(Field.RANDOM_SEED);
    }

    /**
     * Returns the value for the MAX_DISTINCT_STRINGS_PER_POOL config property.
     *
     * See {@link RuntimeConfig.Field#MAX_DISTINCT_STRINGS_PER_POOL} for javadoc.
     */
    public Integer getMaxDistinctStringsPerPool() {
        return (Integer) values.get(Field.MAX_DISTINCT_STRINGS_PER_POOL);
    }

    /**
     * Returns the value for the STRING_POOLING_STRATEGY config property.
     *
     * See {@link RuntimeConfig.Field#STRING_POOLING_STRATEGY} for javadoc.
     */
    public StringPoolingStrategy getStringPoolingStrategy() {
        return (StringPoolingStrategy) values.get(Field.STRING_POOLING_STRATEGY);
    }

    /**
     * Returns the value for the TASK_LENGTH config property.
     *
     * See {@link RuntimeConfig.Field#TASK_LENGTH} for javadoc.
     */
    public Integer getTaskLength() {
        return (Integer) values.get(Field.TASK_LENGTH);
    }

    /**
     * Returns the value for the SCHEDULER config property.
     *
     * See {@link RuntimeConfig.Field#SCHEDULER} for javadoc.
     */
    @Override
    public SchedulerStrategy getScheduler() {
        // Implements the AbstractRuntimeConfig accessor, so code holding the base type reads the
        // scheduler from this map.
        return (SchedulerStrategy) values.get(Field.SCHEDULER);
    }

    /**
     * Returns the value for the SMALL_TASK_LENGTH config property.
     *
     * See {@link RuntimeConfig.Field#SMALL_TASK_LENGTH} for javadoc.
     */
    public Integer getSmallTaskLength() {
        return (Integer) values.get(Field.SMALL_TASK_LENGTH);
    }

    /**
     * Returns the value for the EXPLICIT_SPIN_LOCKS config property.
     *
     * See {@link RuntimeConfig.Field#EXPLICIT_SPIN_LOCKS} for javadoc.
     */
    public Boolean isExplicitSpinLocks() {
        return (Boolean) values.get(Field.EXPLICIT_SPIN_LOCKS);
    }

    /**
     * Returns the value for the DFS_THRESHOLD_LARGE config property.
     *
     * See {@link RuntimeConfig.Field#DFS_THRESHOLD_LARGE} for javadoc.
     */
    public Integer getDfsThresholdLarge() {
        return (Integer) values.get(Field.DFS_THRESHOLD_LARGE);
    }

    /**
     * Returns the value for the BFS_THRESHOLD_READ_BASED config property.
     *
     * See {@link RuntimeConfig.Field#BFS_THRESHOLD_READ_BASED} for javadoc.
     */
    public Integer getBfsThresholdReadBased() {
        return (Integer) values.get(Field.BFS_THRESHOLD_READ_BASED);
    }

    /**
     * Returns the value for the USE_STRING_POOL config property.
     *
     * See {@link RuntimeConfig.Field#USE_STRING_POOL} for javadoc.
     */
    public Boolean useStringPool() {
        return (Boolean) values.get(Field.USE_STRING_POOL);
    }

    /**
     * Returns the value for the ENABLE_SOLARIS_STUDIO_LABELING config property.
     *
     * See {@link RuntimeConfig.Field#ENABLE_SOLARIS_STUDIO_LABELING} for javadoc.
     */
    @Deprecated
    public Boolean isEnableSolarisStudioLabeling() {
        // Deprecated together with its field, but it still returns whatever value is stored.
        return (Boolean) values.get(Field.ENABLE_SOLARIS_STUDIO_LABELING);
    }

    /**
     * Returns the value for the BFS_ITERATE_QUE_TASK_SIZE config property.
     *
     * See {@link RuntimeConfig.Field#BFS_ITERATE_QUE_TASK_SIZE} for javadoc.
     */
    public Integer getBfsIterateQueTaskSize() {
        return (Integer) values.get(Field.BFS_ITERATE_QUE_TASK_SIZE);
    }

    /**
     * Returns the value for the BFS_THRESHOLD_PARENT_READ_BASED config property.
     *
     * See {@link RuntimeConfig.Field#BFS_THRESHOLD_PARENT_READ_BASED} for javadoc.
     */
    public Double getBfsThresholdParentReadBased() {
        // The only getter that returns Double. A stored Integer would fail this cast.
        return (Double) values.get(Field.BFS_THRESHOLD_PARENT_READ_BASED);
    }

    /**
     * Returns the value for the MAX_OFF_HEAP_SIZE config property.
     *
     * See {@link RuntimeConfig.Field#MAX_OFF_HEAP_SIZE} for javadoc.
     */
    public Integer getMaxOffHeapSize() {
        return (Integer) values.get(Field.MAX_OFF_HEAP_SIZE);
    }

    /**
     * Returns the value for the PARALLELISM config property.
     *
     * See {@link RuntimeConfig.Field#PARALLELISM} for javadoc.
     */
    public Integer getParallelism() {
        return (Integer) values.get(Field.PARALLELISM);
    }

    /**
     * Returns the value for the CNI_STOP_RECURSION_DEFAULT config property.
     *
     * See {@link RuntimeConfig.Field#CNI_STOP_RECURSION_DEFAULT} for javadoc.
     */
    public Integer getCniStopRecursionDefault() {
        return (Integer) values.get(Field.CNI_STOP_RECURSION_DEFAULT);
    }

    /**
     * Returns the value for the CNI_SMALL_DEFAULT config property.
     *
     * See {@link RuntimeConfig.Field#CNI_SMALL_DEFAULT} for javadoc.
     */
    public Integer getCniSmallDefault() {
        return (Integer) values.get(Field.CNI_SMALL_DEFAULT);
    }
}

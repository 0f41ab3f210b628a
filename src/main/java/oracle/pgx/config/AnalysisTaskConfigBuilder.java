/*
 * Collects analysis task settings in a map, then builds an AnalysisTaskConfig by turning that map
 * into JSON and parsing it back in strict mode. Every route to a config therefore goes through the
 * same parse and constructor checks as a config read from a file. The setters and putAll overloads
 * may be called in any order before build, and a later value for a field replaces an earlier one.
 * The builder keeps its map after build, so it can be changed and built again.
 */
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
 * Builder class for {@link AnalysisTaskConfig}.
 *
 */
public final class AnalysisTaskConfigBuilder {

    /**
     * Only fields that were set explicitly are held here; defaults are added later by the parser,
     * not stored in the builder.
     */
    private final Map<AnalysisTaskConfig.Field, Object> values = new HashMap<>();

    /**
     * The consumer fills in a fresh builder, and the result is built at once with a null parent
     * path.
     */
    public static AnalysisTaskConfig buildAnalysisTaskConfig(Consumer<AnalysisTaskConfigBuilder> builderSetup) {
        AnalysisTaskConfigBuilder builder = new AnalysisTaskConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public AnalysisTaskConfigBuilder() {
    }

    public AnalysisTaskConfigBuilder(Map<AnalysisTaskConfig.Field, Object> values) {
        putAll(values);
    }

    /**
     * Takes only the config's non-default values, so the defaults are applied again on the next
     * build and are not fixed as explicit settings.
     */
    public AnalysisTaskConfigBuilder(AnalysisTaskConfig config) {
        putAll(config);
    }

    public AnalysisTaskConfigBuilder(AnalysisTaskConfigBuilder builder) {
        putAll(builder.values);
    }

    public AnalysisTaskConfigBuilder putAll(Map<AnalysisTaskConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public AnalysisTaskConfigBuilder putAll(AnalysisTaskConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public AnalysisTaskConfigBuilder clear() {
        this.values.clear();
        return this;
    }

    /**
     * Returns a new config on each call, built from the current map, so the config does not share
     * this builder's map. Strict parsing applies; an IOException is rethrown as an IOError.
     */
    public AnalysisTaskConfig build(String parentPath) {
        try {
            return AnalysisTaskConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public AnalysisTaskConfig build() {
        return build(null);
    }

    /**
     * Field keys are written with their lower-case JSON names, for example WEIGHT becomes
     * "weight". This is the form the parser reads back.
     */
    public InputStream toInputStream() {
        try {
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * A read-only view that still shows later changes made through the builder.
     */
    public Map<AnalysisTaskConfig.Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "AnalysisTaskConfigBuilder" + values;
    }

    public AnalysisTaskConfigBuilder setWeight(int weight) {
        values.put(AnalysisTaskConfig.Field.WEIGHT, weight);
        return this;
    }

    public AnalysisTaskConfigBuilder setPriority(TaskPriority priority) {
        values.put(AnalysisTaskConfig.Field.PRIORITY, priority);
        return this;
    }

    public AnalysisTaskConfigBuilder setMaxThreads(int maxThreads) {
        values.put(AnalysisTaskConfig.Field.MAX_THREADS, maxThreads);
        return this;
    }
}

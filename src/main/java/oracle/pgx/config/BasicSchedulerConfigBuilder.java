/*
 * Collects scheduler worker settings in a map, then builds a BasicSchedulerConfig by turning that
 * map into JSON and parsing it back in strict mode. Because of this, a built config passes the
 * same checks as one read from a file. Setters and putAll may be called in any order before build,
 * and a later value for a field replaces an earlier one. The map stays after build, so the builder
 * can be reused.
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
 * Builder class for {@link BasicSchedulerConfig}.
 *
 */
public final class BasicSchedulerConfigBuilder {

    /**
     * Holds only explicitly set fields; parsing fills in the defaults.
     */
    private final Map<BasicSchedulerConfig.Field, Object> values = new HashMap<>();

    /**
     * Runs the setup consumer on a new builder and builds straight away, with no parent path.
     */
    public static BasicSchedulerConfig buildBasicSchedulerConfig(Consumer<BasicSchedulerConfigBuilder> builderSetup) {
        BasicSchedulerConfigBuilder builder = new BasicSchedulerConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public BasicSchedulerConfigBuilder() {
    }

    public BasicSchedulerConfigBuilder(Map<BasicSchedulerConfig.Field, Object> values) {
        putAll(values);
    }

    /**
     * Copies only the values that are not defaults. Fields the source config left at their
     * defaults stay unset here and get their defaults again at build.
     */
    public BasicSchedulerConfigBuilder(BasicSchedulerConfig config) {
        putAll(config);
    }

    /**
     * Copies the other builder's current entries into this builder's own map, so later changes to
     * either builder do not affect the other.
     */
    public BasicSchedulerConfigBuilder(BasicSchedulerConfigBuilder builder) {
        putAll(builder.values);
    }

    public BasicSchedulerConfigBuilder putAll(Map<BasicSchedulerConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public BasicSchedulerConfigBuilder putAll(BasicSchedulerConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public BasicSchedulerConfigBuilder clear() {
        this.values.clear();
        return this;
    }

    /**
     * Serializes the map and parses it strictly, so values of the wrong type or invalid values
     * fail here rather than in the setters. I/O failures come back as IOError.
     */
    public BasicSchedulerConfig build(String parentPath) {
        try {
            return BasicSchedulerConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public BasicSchedulerConfig build() {
        return build(null);
    }

    /**
     * Each call writes a new JSON stream from the current map, keyed by the fields' JSON names.
     */
    public InputStream toInputStream() {
        try {
            return JsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * A read-only view of the same map, which still changes when setters run.
     */
    public Map<BasicSchedulerConfig.Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "BasicSchedulerConfigBuilder" + values;
    }

    /**
     * The counts are stored as given; any range check happens only when build parses them.
     */
    public BasicSchedulerConfigBuilder setNumWorkersAnalysis(int numWorkersAnalysis) {
        values.put(BasicSchedulerConfig.Field.NUM_WORKERS_ANALYSIS, numWorkersAnalysis);
        return this;
    }

    public BasicSchedulerConfigBuilder setNumWorkersFastTrackAnalysis(int numWorkersFastTrackAnalysis) {
        values.put(BasicSchedulerConfig.Field.NUM_WORKERS_FAST_TRACK_ANALYSIS, numWorkersFastTrackAnalysis);
        return this;
    }

    public BasicSchedulerConfigBuilder setNumWorkersIo(int numWorkersIo) {
        values.put(BasicSchedulerConfig.Field.NUM_WORKERS_IO, numWorkersIo);
        return this;
    }
}

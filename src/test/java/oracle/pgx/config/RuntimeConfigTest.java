/*
 * Checks that a runtime configuration gets the same explicit values whether it is built from a
 * field map, parsed from a JSON stream or assembled with the builder. It also checks that the
 * static configuration carries its defaults and is handed out as one shared instance.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RuntimeConfigTest {

  @Test
  void mapStreamAndBuilderGiveTheSameConfig() throws Exception {
    RuntimeConfig fromMap = RuntimeConfig.getInstance(Map.of(
        RuntimeConfig.Field.PARALLELISM, 3,
        RuntimeConfig.Field.BFS_THRESHOLD_PARENT_READ_BASED, 0.2,
        RuntimeConfig.Field.SCHEDULER, SchedulerStrategy.BASIC_SCHEDULER));
    RuntimeConfig fromStream = RuntimeConfig.getInstance(new ByteArrayInputStream(
        "{\"parallelism\": 3, \"bfs_threshold_parent_read_based\": 0.2, \"scheduler\": \"basic_scheduler\"}"
            .getBytes(StandardCharsets.UTF_8)));
    RuntimeConfig built = new RuntimeConfigBuilder()
        .setParallelism(3).setBfsThresholdParentReadBased(0.2).setScheduler(SchedulerStrategy.BASIC_SCHEDULER).build();

    assertEquals(3, fromMap.getParallelism());
    assertEquals(0.2, fromMap.getBfsThresholdParentReadBased());
    // No source gave a task length, so 4096 is the field default; the getValuesWithoutDefaults
    // comparisons below leave such defaults out.
    assertEquals(4096, fromMap.getTaskLength());
    assertEquals(fromMap.getValuesWithoutDefaults(), fromStream.getValuesWithoutDefaults());
    assertEquals(fromMap.getValuesWithoutDefaults(), built.getValuesWithoutDefaults());
  }

  @Test
  void staticConfigHasDefaults() {
    StaticConfig config = StaticConfig.get();

    assertEquals(-1, config.getMaxNumEdges());
    assertEquals(true, config.isEnablePluginVersionChecks());
    // A second get must return the identical object, not just an equal one.
    assertSame(config, StaticConfig.get());
  }
}

/*
 * Builds the engine config PgxConfig three ways: from a JSON file with an install directory,
 * through nested builders, and from bad input. The checks show which unset fields receive
 * defaults, which paths are resolved against the install directory, and which values move into
 * nested or derived configs.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import oracle.pgx.common.util.JsonUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PgxConfigTest {

  /**
   * Same UTF-8 stream helper as in the factory test, kept private here.
   */
  private static InputStream json(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void getInstanceReadsEngineConfigFile(@TempDir Path installDir) throws IOException {
    // Writes pgx.conf into the temp directory, which then serves as the install directory.
    Path file = Files.writeString(installDir.resolve("pgx.conf"), """
        {
          "max_active_sessions": 7,
          "num_workers_io": 3,
          "tmp_dir": "tmp",
          "bfs_threshold_parent_read_based": 1.0E7,
          "preload_graphs": [{"path": "$PGX_INSTALL/graphs/people.json", "name": "people"}],
          "enterprise_scheduler_config": {"max_num_concurrent_io_tasks": 2},
          "spark_streams_config": {"min_port_range": 8000, "max_port_range": 8100}
        }
        """);

    PgxConfig config;
    try (InputStream in = Files.newInputStream(file)) {
      config = PgxConfig.getInstance(in, installDir.toString());
    }

    assertEquals(7, config.getMaxActiveSessions());
    // Neither the poll interval nor the release threshold is in the file, so 1000 and 0.85 are
    // defaults.
    assertEquals(1000, config.getIntervalToPollMax());
    assertEquals(0.85, config.getReleaseMemoryThreshold());
    // The top-level num_workers_io of 3 ends up in the basic scheduler config.
    assertEquals(3, config.getBasicSchedulerConfig().getNumWorkersIo());
    assertEquals("file://" + installDir + "/tmp", config.getTmpDir());
    PreloadGraphConfig preload = config.getPreloadGraphs().get(0);
    assertEquals("people", preload.getName());
    assertEquals("file://" + installDir + "/graphs/people.json", preload.getPath());
    // The preload entry sets no "publish", so it defaults to true.
    assertEquals(true, preload.isPublish());
    assertEquals(2, config.getEnterpriseSchedulerConfig().getMaxNumConcurrentIoTasks());
    // Only max_num_concurrent_io_tasks was set in the enterprise scheduler config, so the analysis
    // task priority keeps its default MEDIUM.
    assertEquals(TaskPriority.MEDIUM, config.getEnterpriseSchedulerConfig().getAnalysisTaskConfig().getPriority());
    assertEquals(8100, config.getSparkStreamsConfig().getMaxPortRange());
    // The runtime config defaults to the enterprise scheduler with parallelism equal to the
    // available processors. It carries the top-level bfs threshold of 1.0E7.
    assertEquals(SchedulerStrategy.ENTERPRISE_SCHEDULER, config.getRuntimeConfig().getScheduler());
    assertEquals(Runtime.getRuntime().availableProcessors(), config.getRuntimeConfig().getParallelism());
    assertEquals(1.0E7, config.getRuntimeConfig().getBfsThresholdParentReadBased());
    // The no-argument instance still reports 1024 active sessions, not the 7 read from the file
    // above.
    assertEquals(1024, PgxConfig.getInstance().getMaxActiveSessions());
  }

  @Test
  void builderBuildsConfigWithNestedConfigs() throws IOException {
    // Each nested config gets its own builder lambda, and the preload graph is built separately
    // and passed in.
    PgxConfig config = PgxConfigBuilder.buildPgxConfig(b -> b
        .setSessionIdleTimeoutSecs(20)
        .setBasicSchedulerConfig(s -> s.setNumWorkersIo(2))
        .setSparkStreamsConfig(s -> s.setMinPortRange(8000).setNetworkInterface("eth0"))
        .setEnterpriseSchedulerConfig(s -> s.setAnalysisTaskConfig(t -> t
            .setPriority(TaskPriority.LOW).setMaxThreads(4).setWeight(1)))
        .setPreloadGraphs(PreloadGraphConfigBuilder.buildPreloadGraphConfig(p -> p
            .setPath("/graphs/people.json").setName("people").setPublish(false))));

    // Comparing both sides as Maps ignores key order and shows that toString() writes exactly the
    // fields that were set.
    assertEquals(JsonUtil.OBJECT_MAPPER.readValue("""
        {
          "session_idle_timeout_secs": 20,
          "basic_scheduler_config": {"num_workers_io": 2},
          "spark_streams_config": {"min_port_range": 8000, "network_interface": "eth0"},
          "enterprise_scheduler_config":
              {"analysis_task_config": {"priority": "low", "max_threads": 4, "weight": 1}},
          "preload_graphs": [{"path": "/graphs/people.json", "name": "people", "publish": false}]
        }
        """, Map.class), JsonUtil.OBJECT_MAPPER.readValue(config.toString(), Map.class));
    // The fast analysis task config was never set, yet its weight is 1 by default.
    assertEquals(1, config.getEnterpriseSchedulerConfig().getFastAnalysisTaskConfig().getWeight());
  }

  @Test
  void getInstanceRejectsBadInput() {
    // The unknown key "foo" is accepted because strict_mode is turned off.
    assertDoesNotThrow(() -> PgxConfig.getInstance(json("{\"foo\": 1, \"strict_mode\": false}"), null));
    // The deprecated top-level num_workers_io is rejected whenever basic_scheduler_config is
    // present, even though the nested object sets only num_workers_analysis.
    assertEquals("The deprecated field num_workers_io cannot be used together with "
            + "basic_scheduler_config.num_workers_io; use only basic_scheduler_config.num_workers_io",
        assertThrows(IllegalArgumentException.class, () -> PgxConfig.getInstance(
            json("{\"num_workers_io\": 3, \"basic_scheduler_config\": {\"num_workers_analysis\": 2}}"), null))
            .getMessage());
  }
}

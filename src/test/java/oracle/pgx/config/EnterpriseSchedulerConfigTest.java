package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EnterpriseSchedulerConfigTest {

  @Test
  void defaultsAndBuildersGiveTaskConfigs() {
    int cpus = Runtime.getRuntime().availableProcessors();
    EnterpriseSchedulerConfig defaults = EnterpriseSchedulerConfigBuilder.buildEnterpriseSchedulerConfig(b -> { });
    assertEquals(TaskPriority.HIGH, defaults.getFastAnalysisTaskConfig().getPriority());
    assertEquals(1, defaults.getFastAnalysisTaskConfig().getWeight());
    assertEquals(TaskPriority.MEDIUM, defaults.getAnalysisTaskConfig().getPriority());
    assertEquals(cpus, defaults.getAnalysisTaskConfig().getWeight());
    assertEquals(cpus, defaults.getNumIoThreadsPerTask());

    EnterpriseSchedulerConfig built = EnterpriseSchedulerConfigBuilder.buildEnterpriseSchedulerConfig(b -> b
        .setMaxNumConcurrentIoTasks(4)
        .setAnalysisTaskConfig(t -> t.setPriority(TaskPriority.LOW).setMaxThreads(2).setWeight(3)));
    assertEquals(4, built.getMaxNumConcurrentIoTasks());
    assertEquals(TaskPriority.LOW, built.getAnalysisTaskConfig().getPriority());
    assertEquals(3, built.getAnalysisTaskConfig().getWeight());
    assertEquals(TaskPriority.HIGH, built.getFastAnalysisTaskConfig().getPriority());

    EnterpriseSchedulerFlagsConfig flags = EnterpriseSchedulerFlagsConfigBuilder
        .buildEnterpriseSchedulerFlagsConfig(b -> b.setShowLogging(true).setOverrideCoresPerSocket(4));
    assertEquals(true, flags.isShowLogging());
    assertEquals(4, flags.getOverrideCoresPerSocket());
    assertEquals(false, flags.isShowProfiling());
  }

  @Test
  void taskAndFlagErrors() {
    assertEquals("The field max_threads is required", assertThrows(IllegalArgumentException.class,
        () -> AnalysisTaskConfigBuilder.buildAnalysisTaskConfig(b -> b.setPriority(TaskPriority.HIGH)))
        .getMessage());
    assertEquals("Found invalid config fields: [threads]", assertThrows(IllegalArgumentException.class,
        () -> EnterpriseSchedulerConfig.parse(new ByteArrayInputStream(
            "{\"analysis_task_config\": {\"threads\": 2}}".getBytes(StandardCharsets.UTF_8)), true, null))
        .getMessage());
    assertEquals("Expected class java.lang.Boolean for the field show_logging, but got class java.lang.String",
        assertThrows(IllegalArgumentException.class, () -> EnterpriseSchedulerFlagsConfig.parse(
            new ByteArrayInputStream("{\"show_logging\": \"yes\"}".getBytes(StandardCharsets.UTF_8)), true, null))
            .getMessage());
  }
}

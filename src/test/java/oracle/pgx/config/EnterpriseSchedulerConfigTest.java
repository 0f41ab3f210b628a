/*
 * Checks the defaults of the enterprise scheduler config and that the consumer-style builders
 * change only the fields they set. Each config comes from a static build method that takes a
 * consumer of the builder.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EnterpriseSchedulerConfigTest {

  @Test
  void defaultsAndBuildersGiveTaskConfigs() {
    // The default analysis weight and IO threads per task equal this JVM's processor count, so the
    // expected value is read at run time and not written as a constant.
    int cpus = Runtime.getRuntime().availableProcessors();
    // An empty consumer sets nothing, so every getter below returns its default.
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
    // The fast analysis config is not touched by the builder call and keeps its HIGH default.
    assertEquals(TaskPriority.HIGH, built.getFastAnalysisTaskConfig().getPriority());

    EnterpriseSchedulerFlagsConfig flags = EnterpriseSchedulerFlagsConfigBuilder
        .buildEnterpriseSchedulerFlagsConfig(b -> b.setShowLogging(true).setOverrideCoresPerSocket(4));
    assertEquals(true, flags.isShowLogging());
    assertEquals(4, flags.getOverrideCoresPerSocket());
    // Flags that the consumer does not set stay false.
    assertEquals(false, flags.isShowProfiling());
  }
}

/*
 * Checks that OptionalComponentLoader replaces the settings of an unavailable, used component with
 * that component's fallback values, in the engine config and in its runtime config alike. A test
 * double stands in for each component, and its availability and fallback map come from the
 * arguments.
 */
package oracle.pgx.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Optional;

import oracle.pgx.config.MemoryAllocationStrategy;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.SchedulerStrategy;

import org.junit.jupiter.api.Test;

class OptionalComponentLoaderTest {

  /** A component as the hosting engine hands it in. */
  private static OptionalComponent component(boolean available, Map<PgxConfig.Field, Object> fallback) {
    // Both doubles count as used only while the config's scheduler is the enterprise scheduler, so
    // in this test availability alone decides whether a fallback map is applied.
    return new OptionalComponent() {
      @Override
      public String getName() {
        return "enterprise scheduler";
      }

      @Override
      public Optional<String> getFallbackName() {
        return Optional.of("basic scheduler");
      }

      @Override
      public boolean isComponentUsed(PgxConfig config) {
        return config.getScheduler() == SchedulerStrategy.ENTERPRISE_SCHEDULER;
      }

      @Override
      public boolean isComponentAvailable(PgxConfig config) {
        return available;
      }

      @Override
      public Map<PgxConfig.Field, Object> getFallBackConfig(PgxConfig config) {
        return fallback;
      }
    };
  }

  @Test
  void unavailableComponentFallsBackInEngineAndRuntimeConfig() {
    // The shared default instance starts with the enterprise scheduler, which makes both
    // components count as used; the loader then changes this same instance.
    PgxConfig config = PgxConfig.getInstance();
    assertEquals(SchedulerStrategy.ENTERPRISE_SCHEDULER, config.getRuntimeConfig().getScheduler());

    OptionalComponentLoader.checkOptionalComponentsAndUpdateConfig(config,
        component(true, Map.of(PgxConfig.Field.MEMORY_ALLOCATOR, MemoryAllocationStrategy.ENTERPRISE_ALLOCATOR)),
        component(false, Map.of(PgxConfig.Field.SCHEDULER, SchedulerStrategy.BASIC_SCHEDULER,
            PgxConfig.Field.ALLOW_LOCAL_FILESYSTEM, true)));

    // Both entries of the unavailable component's fallback map are applied, including
    // ALLOW_LOCAL_FILESYSTEM, which has nothing to do with the scheduler.
    assertEquals(SchedulerStrategy.BASIC_SCHEDULER, config.getScheduler());
    assertEquals(true, config.isAllowLocalFilesystem());
    assertEquals(SchedulerStrategy.BASIC_SCHEDULER, config.getRuntimeConfig().getScheduler());
    // The available component's fallback, the enterprise allocator, is not applied, so the
    // allocator stays basic in both configs.
    assertEquals(MemoryAllocationStrategy.BASIC_ALLOCATOR, config.getMemoryAllocator());
    assertEquals(MemoryAllocationStrategy.BASIC_ALLOCATOR, config.getRuntimeConfig().getMemoryAllocator());
  }
}

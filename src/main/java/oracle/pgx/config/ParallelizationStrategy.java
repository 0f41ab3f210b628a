package oracle.pgx.config;

/**
 * Parallelization strategies for parallel computation.
 *
 * @deprecated Use {@link SchedulerStrategy} instead
 */
@Deprecated
public enum ParallelizationStrategy {

  /**
   * Static pre-assignment of parallel chunks to threads. Each thread works consequently on its currently assigned
   * chunks.
   */
  SEGMENTED(SchedulerStrategy.BASIC_SCHEDULER),
  /**
   * A task stealing based scheme to balance unassigned chunks among threads.
   */
  TASK_STEALING(SchedulerStrategy.BASIC_SCHEDULER),
  /**
   * A task stealing based scheme to balance unassigned chunks among threads including statistics about executed tasks
   * per thread
   */
  TASK_STEALING_COUNTED(SchedulerStrategy.BASIC_SCHEDULER),
  /**
   * Use Real-Time-Scheduler
   */
  RTS(SchedulerStrategy.ENTERPRISE_SCHEDULER);

  /**
   * Several strategies share BASIC_SCHEDULER, so the mapping to a scheduler strategy cannot be
   * reversed.
   */
  private final SchedulerStrategy equivalentSchedulerStrategy;

  ParallelizationStrategy(SchedulerStrategy equivalentSchedulerStrategy) {
    this.equivalentSchedulerStrategy = equivalentSchedulerStrategy;
  }

  public SchedulerStrategy getEquivalentSchedulerStrategy() {
    return this.equivalentSchedulerStrategy;
  }

  /**
   * Lowercase constant name, e.g. TASK_STEALING_COUNTED gives "task_stealing_counted"; valueOf on
   * this string throws IllegalArgumentException.
   */
  public String toKey() {
    return name().toLowerCase();
  }

  @Override
  public String toString() {
    return toKey();
  }

}

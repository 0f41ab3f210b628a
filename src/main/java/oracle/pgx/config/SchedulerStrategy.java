package oracle.pgx.config;

/**
 * Scheduler strategy used by PGX.
 */
public enum SchedulerStrategy implements WithKey {
    /**
     * Value of RuntimeConfig's SCHEDULER field, whose factory default is ENTERPRISE_SCHEDULER.
     */
    BASIC_SCHEDULER,
    ENTERPRISE_SCHEDULER
}

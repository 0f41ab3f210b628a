package oracle.pgx.config;

/**
 * Base class for graph configs loaded from Spark.
 */
public abstract class AbstractSparkGraphConfig extends GraphConfig {
}

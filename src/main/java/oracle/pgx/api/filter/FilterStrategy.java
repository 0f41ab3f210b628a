package oracle.pgx.api.filter;

/**
 * Strategy for serialized filter evaluations.
 */
public enum FilterStrategy {
  /**
   * Lets the engine choose.
   */
  AUTO
}

package oracle.pgx.common.types;

/**
 * Kinds of query evaluation operations.
 */
public enum OperationType {

  /**
   * Filter root vertices based on a given vertex.
   */
  RootVertexMatch,

  /**
   * Filter vertices based on a constant vertex.
   */
  ConstantVertexMatch,

  /**
   * Fork a subquery based on a given vertex.
   */
  Subquery,

  /**
   * Fork a subquery with a matched root vertex.
   */
  SubqueryRootVertexMatch,

  /**
   * Filter neighbors based on a given edge.
   */
  NeighborMatch,

  /**
   * Reachability query specified between matched vertices.
   */
  Reachability,

  /**
   * Filter one neighbor on a shortest/cheapest path to another vertex.
   */
  ShortestPathFinding,

  /**
   * Filter neighbors of multiple matched vertices.
   */
  CommonNeighborMatch,

  /**
   * Filter with multiple matched edges.
   */
  EdgeMatch,

  /**
   * Compute groups and aggregated values.
   */
  GroupBy,

  /**
   * Apply Having predicates
   */
  Having,

  /**
   * Apply OrderBy predicates
   */
  OrderBy,

  /**
   * Apply OrderBy predicates with Limit/Offset
   */
  OrderByLimitOffset,

  /**
   * Apply Limit/Offset predicates without OrderBy
   */
  LimitOffset,

  /**
   * Compute a cartesian product.
   */
  CartesianProduct
}

package oracle.pgx.api.filter;

/**
 * An edge filter defines a view of a given graph that only contains a subset of the edges. The filter
 * (once created) keeps no reference to the original graph nor the graph view, which means that the GC
 * is free to clean up. The existence of graph views shall not pose a memory problem at all.
 * <p>
 * <p>
 * Use this class to specify the edge predicate where a Boolean expression should be used to define the
 * edge set that is contained in the view of the graph.
 * </p>
 */
public class EdgeFilter extends GraphFilterWithExpression {

  /**
   * Shared instances with the literal expressions "true" and "false", meant to keep every edge or
   * none.
   */
  public static final EdgeFilter ALL = new EdgeFilter("true");
  public static final EdgeFilter NONE = new EdgeFilter("false");

  public EdgeFilter(String filterExpression) {
    super(FilterType.EDGE, filterExpression);
  }

  @Override
  public String toString() {
    return "EdgeFilter(\"" + getFilterExpression() + "\")";
  }

  /**
   * Overrides the base version, which throws UnsupportedOperationException, so an edge filter can
   * be narrowed without a cast.
   */
  @Override
  public EdgeFilter asEdgeFilter() {
    return this;
  }
}

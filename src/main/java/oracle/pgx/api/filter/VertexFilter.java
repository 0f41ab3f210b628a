package oracle.pgx.api.filter;

/**
 * An vertex filter defines a view of a given graph that only contains a subset of the vertices. The
 * filter (once created) keeps no reference to the original graph nor the graph view, which means that
 * the GC is free to clean up. The existence of graph views shall not pose a memory problem at all.
 * <p>
 * Use this class to specify the vertex predicate where a Boolean expression should be used to define
 * the vertex set that is contained in the view of the graph.
 * </p>
 */
public class VertexFilter extends GraphFilterWithExpression {

  /**
   * Shared instances with the literal expressions "true" and "false", meant to keep every vertex
   * or none.
   */
  public static final VertexFilter ALL = new VertexFilter("true");
  public static final VertexFilter NONE = new VertexFilter("false");

  public VertexFilter(String filterExpression) {
    super(FilterType.VERTEX, filterExpression);
  }

  @Override
  public String toString() {
    return "VertexFilter(\"" + getFilterExpression() + "\")";
  }

  /**
   * Overrides the base version, which throws UnsupportedOperationException, so a vertex filter can
   * be narrowed without a cast.
   */
  @Override
  public VertexFilter asVertexFilter() {
    return this;
  }
}

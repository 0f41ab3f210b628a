package oracle.pgx.api.filter;

/**
 * The intersection of two graph filters.
 */
public class FilterIntersection extends BinaryGraphFilterOperation {

  public FilterIntersection(GraphFilter leftFilter, GraphFilter rightFilter) {
    super(FilterType.INTERSECTION, leftFilter, rightFilter);
  }
}

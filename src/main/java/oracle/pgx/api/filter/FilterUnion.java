package oracle.pgx.api.filter;

/**
 * The union of two graph filters.
 */
public class FilterUnion extends BinaryGraphFilterOperation {

  public FilterUnion(GraphFilter leftFilter, GraphFilter rightFilter) {
    super(FilterType.UNION, leftFilter, rightFilter);
  }
}

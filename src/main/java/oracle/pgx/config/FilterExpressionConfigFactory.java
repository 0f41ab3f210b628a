package oracle.pgx.config;

import java.util.HashMap;
import java.util.Map;

import oracle.pgx.api.filter.GraphFilter;

/**
 * Creates {@link FilterExpressionConfig} instances from graph filters.
 */
public final class FilterExpressionConfigFactory {

  private FilterExpressionConfigFactory() {
  }

  /**
   * Creates a filter config from a graph filter, the inverse of
   * {@link GraphFilter#createFromFilterExpressionConfig(FilterExpressionConfig)}. Only
   * {@link oracle.pgx.api.filter.FilterType#EDGE EDGE} and
   * {@link oracle.pgx.api.filter.FilterType#VERTEX VERTEX} filters are supported.
   *
   * @param filter the graph filter, or null for an empty config (no filter)
   * @return the filter config
   */
  public static FilterExpressionConfig createFromGraphFilter(GraphFilter filter) {
    Map<String, Object> raw = new HashMap<>();
    if (filter != null) {
      String expression;
      switch (filter.getType()) {
        case EDGE:
          expression = filter.asEdgeFilter().getFilterExpression();
          break;
        case VERTEX:
          expression = filter.asVertexFilter().getFilterExpression();
          break;
        case INTERSECTION:
        case UNION:
          throw new UnsupportedOperationException();
        default:
          throw new IllegalArgumentException();
      }
      raw.put(FilterExpressionConfig.Field.TYPE.toKey(), filter.getType());
      raw.put(FilterExpressionConfig.Field.EXPRESSION.toKey(), expression);
    }
    return FilterExpressionConfig.parse(raw, true, null);
  }
}

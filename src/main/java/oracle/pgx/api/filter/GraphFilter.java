package oracle.pgx.api.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;

import oracle.pgx.config.FilterExpressionConfig;

/**
 * A GraphFilter defines a view of a given graph that only contains a subset of the edges. This class
 * describes a graph filter in PGX and shall not be used by the user directly; use the filter
 * expressions in PGQL, or the restricted filters {@link VertexFilter} and {@link EdgeFilter}
 * instead.
 */

@XmlRootElement
public abstract class GraphFilter {

  /**
   * Never null: the constructor rejects null, and equals and hashCode depend on it.
   */
  private final FilterType type;

  /*
   * prevent the default constructor from being called
   */
  private GraphFilter() {
    // Throws so that every subclass has to go through the protected constructor and supply a type.
    throw new UnsupportedOperationException();
  }

  /**
   * Create GraphFilter
   *
   * @param type
   *     type of the filter (must not be null)
   */
  protected GraphFilter(FilterType type) {
    // Throws IllegalArgumentException on a null type, so getType never returns null.
    if (type == null) {
      throw new IllegalArgumentException("type shall never be null");
    }
    this.type = type;
  }

  /**
   * Return type of filter (e.g. vertex or edge filter)
   *
   * @return the filter type
   */
  public final FilterType getType() {
    return type;
  }

  /**
   * Intersects this graph filter with another graph filter, creating a new filter. The original
   * filters won't be modified.
   *
   * @param other
   *     the filter to intersect with
   *
   * @return the new intersection filter
   */
  public final FilterIntersection intersect(GraphFilter other) {
    // Builds a new FilterIntersection holding both filters; other is passed on without a null
    // check here.
    return new FilterIntersection(this, other);
  }

  /**
   * Unions this graph filter with another graph filter creating a new filter. The original filters
   * won't be modified.
   *
   * @param other
   *     the filter to union with
   *
   * @return the new union filter
   */
  public final FilterUnion union(GraphFilter other) {
    return new FilterUnion(this, other);
  }

  /**
   * Checks whether this filter has an expression.
   *
   * @return true if this filter as an expression, and false otherwise
   */
  public boolean hasExpression() {
    return false;
  }

  /**
   * Denotes whether this graph filter is composed of two graph filters with a set operation.
   *
   * @return {@code true} if this filter is a {@link BinaryGraphFilterOperation}, and {@code false}
   * otherwise.
   */
  @JsonIgnore
  public boolean isBinaryOperation() {
    return false;
  }

  /**
   * Returns this filter if it is a {@link GraphFilterWithExpression}, otherwise
   * an exception is thrown.
   *
   * @return this filter as a {@link GraphFilterWithExpression}
   *
   * @throws UnsupportedOperationException
   *     if this filter is not an instance of {@link GraphFilterWithExpression}
   */
  public GraphFilterWithExpression asGraphFilterWithExpression() {
    // All as* methods throw here. Each subclass overrides only the one matching its kind and
    // returns itself, as EdgeFilter and VertexFilter do.
    throw new UnsupportedOperationException();
  }

  /**
   * Returns this filter if it is a {@link BinaryGraphFilterOperation}, otherwise
   * an exception is thrown.
   *
   * @return this filter as a {@link BinaryGraphFilterOperation}
   *
   * @throws UnsupportedOperationException
   *     if this filter is not an instance of {@link BinaryGraphFilterOperation}
   */
  public BinaryGraphFilterOperation asBinaryGraphFilterOperation() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns this filter if it is an {@link EdgeFilter}, otherwise an exception is thrown.
   *
   * @return this filter as an {@link EdgeFilter}
   *
   * @throws UnsupportedOperationException
   *     if this filter is not an instance of {@link EdgeFilter}
   */
  public EdgeFilter asEdgeFilter() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns this filter if it is a {@link VertexFilter}, otherwise an exception is thrown.
   *
   * @return this filter as a {@link VertexFilter}
   *
   * @throws UnsupportedOperationException
   *     if this filter is not an instance of {@link VertexFilter}
   */
  public VertexFilter asVertexFilter() {
    throw new UnsupportedOperationException();
  }

  /**
   * Checks whether this filter is a result set filter.
   *
   * @return {@code false} by default
   */
  public boolean isResultSetFilter() {
    return false;
  }

  /**
   * Creates a filter based on a filter config. The cases {@link FilterType#UNION} and
   * {@link FilterType#INTERSECTION} are explicitly not supported; only {@link FilterType#EDGE} and
   * {@link FilterType#VERTEX} are handled.
   *
   * @param filterConfig
   *     filter config
   *
   * @return a filter based on a given filter config.
   */
  public static GraphFilter createFromFilterExpressionConfig(FilterExpressionConfig filterConfig) {
    // Only EDGE and VERTEX configs become filters. An empty config throws
    // IllegalArgumentException, and so do other types such as PATH_FINDING. UNION and INTERSECTION
    // throw UnsupportedOperationException. A null config fails on isEmpty.
    if (filterConfig.isEmpty()) {
      throw new IllegalArgumentException();
    }
    switch (filterConfig.getType()) {
      case EDGE:
        return new EdgeFilter(filterConfig.getExpression());
      case VERTEX:
        return new VertexFilter(filterConfig.getExpression());
      case INTERSECTION:
      case UNION:
        throw new UnsupportedOperationException();
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Requires the exact same class and compares only type; subclasses with more state must extend
   * this, as PathFindingFilter does.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GraphFilter that = (GraphFilter) o;
    return type == that.type;
  }

  /**
   * Uses only type, matching equals.
   */
  @Override
  public int hashCode() {
    return Objects.hash(type);
  }
}

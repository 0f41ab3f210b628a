/*
 * Bundles a graph filter with a source and a destination vertex under the PATH_FINDING filter
 * type, and defines equality, hashing and a readable form over those three values.
 */
package oracle.pgx.api.filter;

import java.util.Objects;

/**
 * A path finding filter describes a subset of a graph that is interesting for the path finding
 * algorithms.
 */
public final class PathFindingFilter extends GraphFilter {

  private final GraphFilter graphFilter;
  private final Object sourceVertex;
  private final Object destinationVertex;

  /**
   * No argument is checked, so each may be null; only the type, fixed here, is validated by the
   * base constructor.
   */
  public PathFindingFilter(GraphFilter graphFilter, Object sourceVertex, Object destinationVertex) {
    super(FilterType.PATH_FINDING);
    this.graphFilter = graphFilter;
    this.sourceVertex = sourceVertex;
    this.destinationVertex = destinationVertex;
  }

  public GraphFilter getGraphFilter() {
    return graphFilter;
  }

  public Object getSourceVertex() {
    return sourceVertex;
  }

  public Object getDestinationVertex() {
    return destinationVertex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // The base check compares filter types, which always match here, so the three fields decide
    // equality.
    if (!super.equals(o)) return false;
    PathFindingFilter that = (PathFindingFilter) o;
    return Objects.equals(graphFilter, that.graphFilter) && Objects.equals(sourceVertex, that.sourceVertex)
        && Objects.equals(destinationVertex, that.destinationVertex);
  }

  @Override
  public int hashCode() {
    return Objects.hash(graphFilter, sourceVertex, destinationVertex);
  }

  @Override
  public String toString() {
    return "PathFindingFilter(" + graphFilter + " src(" + sourceVertex + ") dst(" + destinationVertex + "))";
  }
}

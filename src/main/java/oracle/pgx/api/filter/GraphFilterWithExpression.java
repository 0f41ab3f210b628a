package oracle.pgx.api.filter;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

/**
 * A graph filter defined by a Boolean filter expression.
 */
public abstract class GraphFilterWithExpression extends GraphFilter {

  /**
   * Never null: the constructor rejects null.
   */
  private final String filterExpression;

  protected GraphFilterWithExpression(FilterType type, String filterExpression) {
    super(type);
    if (filterExpression == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("NO_EXPRESSION_FILTER"));
    }
    this.filterExpression = filterExpression;
  }

  public String getFilterExpression() {
    return filterExpression;
  }

  @Override
  public boolean hasExpression() {
    return true;
  }

  @Override
  public GraphFilterWithExpression asGraphFilterWithExpression() {
    return this;
  }

  /**
   * Extends the type check of GraphFilter with the expression.
   */
  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    GraphFilterWithExpression that = (GraphFilterWithExpression) o;
    return filterExpression.equals(that.filterExpression);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getType(), filterExpression);
  }
}

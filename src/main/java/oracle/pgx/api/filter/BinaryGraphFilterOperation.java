package oracle.pgx.api.filter;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

/**
 * A graph filter composed of two graph filters with a set operation. Only references to the two
 * filters are kept; they are not modified.
 */
public abstract class BinaryGraphFilterOperation extends GraphFilter {

  /**
   * Never null: the constructor rejects null operands.
   */
  private final GraphFilter leftFilter;
  private final GraphFilter rightFilter;

  protected BinaryGraphFilterOperation(FilterType type, GraphFilter leftFilter, GraphFilter rightFilter) {
    super(type);
    ErrorMessages.requireNonNull(leftFilter, "leftFilter");
    ErrorMessages.requireNonNull(rightFilter, "rightFilter");
    this.leftFilter = leftFilter;
    this.rightFilter = rightFilter;
  }

  public GraphFilter getLeftFilter() {
    return leftFilter;
  }

  public GraphFilter getRightFilter() {
    return rightFilter;
  }

  @Override
  public boolean isBinaryOperation() {
    return true;
  }

  @Override
  public BinaryGraphFilterOperation asBinaryGraphFilterOperation() {
    return this;
  }

  /**
   * Extends the type check of GraphFilter with both operands, in order.
   */
  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    BinaryGraphFilterOperation that = (BinaryGraphFilterOperation) o;
    return leftFilter.equals(that.leftFilter) && rightFilter.equals(that.rightFilter);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getType(), leftFilter, rightFilter);
  }
}

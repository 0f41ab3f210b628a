/*
 * Stand-in for the point class of an outside query-language library that may not be used here.
 * It has only the members this project calls. Remove it if the real library is ever added.
 */
package oracle.pgql.lang.spatial;

/**
 * A two dimensional point.
 */
public final class Point2D {

  private final double x;
  private final double y;

  public Point2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Point2D that = (Point2D) o;
    return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }

  @Override
  public String toString() {
    return "Point2D(" + x + ", " + y + ")";
  }
}

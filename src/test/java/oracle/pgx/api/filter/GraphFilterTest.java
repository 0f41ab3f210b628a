/*
 * Checks how graph filters combine, compare and are built from filter expression configs. union
 * and intersect wrap two filters in a binary operation whose type is UNION or INTERSECTION.
 * Equality and hash codes depend on filter type, expression, operand order and path bounds. The
 * config factory turns only edge and vertex types into filters and rejects every other type.
 */
package oracle.pgx.api.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import oracle.pgx.config.FilterExpressionConfig;

import org.junit.jupiter.api.Test;

class GraphFilterTest {

  @Test
  void combinesFiltersAndComparesThemByTypeAndExpression() {
    VertexFilter adults = new VertexFilter("vertex.age >= 18");
    FilterUnion union = adults.union(EdgeFilter.ALL);
    FilterIntersection intersection = adults.intersect(EdgeFilter.NONE);

    assertEquals(FilterType.UNION, union.getType());
    assertEquals(FilterType.INTERSECTION, intersection.getType());
    assertTrue(union.isBinaryOperation());
    assertSame(union, union.asBinaryGraphFilterOperation());
    // Equality goes by value, not identity: a fresh vertex filter with the same text, joined with
    // a new edge filter "true", equals the union built from EdgeFilter.ALL and has the same hash
    // code.
    assertEquals(new VertexFilter("vertex.age >= 18").union(new EdgeFilter("true")), union);
    assertEquals(new VertexFilter("vertex.age >= 18").union(new EdgeFilter("true")).hashCode(), union.hashCode());
    // Operand order counts, since ALL.union(adults) swaps the sides, and so does the operation
    // type, since intersecting the same pair is not the union.
    assertNotEquals(EdgeFilter.ALL.union(adults), union);
    assertNotEquals(adults.intersect(EdgeFilter.ALL), union);

    // EdgeFilter.ALL compares like an edge filter whose expression is "true", and ALL of one
    // entity type never equals ALL of the other.
    assertEquals(new EdgeFilter("true"), EdgeFilter.ALL);
    assertEquals(new EdgeFilter("true").hashCode(), EdgeFilter.ALL.hashCode());
    assertNotEquals(EdgeFilter.ALL, EdgeFilter.NONE);
    assertNotEquals(VertexFilter.ALL, EdgeFilter.ALL);
    assertTrue(adults.hasExpression());
    // Only leaf filters carry an expression; a union has none of its own.
    assertFalse(union.hasExpression());
    // A vertex filter cannot be viewed as an edge filter; the conversion throws instead of
    // returning null.
    assertThrows(UnsupportedOperationException.class, adults::asEdgeFilter);

    PathFindingFilter path = new PathFindingFilter(adults, 1, 2);
    assertEquals(new PathFindingFilter(new VertexFilter("vertex.age >= 18"), 1, 2), path);
    // The two numbers take part in equality: changing the last one from 2 to 3 makes otherwise
    // equal path filters differ.
    assertNotEquals(new PathFindingFilter(adults, 1, 3), path);
  }

  @Test
  void createsFiltersFromEdgeAndVertexConfigsOnly() {
    assertEquals(new EdgeFilter("edge.w > 1"),
        GraphFilter.createFromFilterExpressionConfig(config("edge", "edge.w > 1")));
    // The type name is matched without regard to case, so "VERTEX" is read as a vertex filter.
    assertEquals(new VertexFilter("vertex.x = 1"),
        GraphFilter.createFromFilterExpressionConfig(config("VERTEX", "vertex.x = 1")));

    // "union" is a known filter type but cannot come from a config, so it throws
    // UnsupportedOperationException; an unsupported type such as "path_finding" and a config with
    // no type at all throw IllegalArgumentException instead.
    assertThrows(UnsupportedOperationException.class,
        () -> GraphFilter.createFromFilterExpressionConfig(config("union", "x")));
    assertThrows(IllegalArgumentException.class,
        () -> GraphFilter.createFromFilterExpressionConfig(config("path_finding", "x")));
    assertThrows(IllegalArgumentException.class,
        () -> GraphFilter.createFromFilterExpressionConfig(FilterExpressionConfig.parse(new HashMap<>(), true, null)));
  }

  /**
   * Builds a strict config with no parent from a mutable copy of a two-entry map holding type and
   * expression.
   */
  private static FilterExpressionConfig config(String type, String expression) {
    return FilterExpressionConfig.parse(new HashMap<>(Map.of("type", type, "expression", expression)), true, null);
  }
}

/*
 * Reads the loading filter from a graph config's "loading" section and converts between filter
 * objects and FilterExpressionConfig in both directions. It also checks that unsupported or
 * invalid filters are rejected.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import oracle.pgx.api.filter.EdgeFilter;
import oracle.pgx.api.filter.FilterType;
import oracle.pgx.api.filter.PathFindingFilter;
import oracle.pgx.api.filter.VertexFilter;

import org.junit.jupiter.api.Test;

class LoadingFilterConfigTest {

  /**
   * The loading text is spliced in after the edge URIs, so it must be empty or start with a comma.
   */
  private static GraphConfig parse(String loading) throws Exception {
    String json = "{\"format\": \"csv\", \"vertex_uris\": [\"v.csv\"], \"edge_uris\": [\"e.csv\"]" + loading + "}";
    return GraphConfigFactory.forAnyFormat().fromInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void graphConfigGivesItsLoadingFilter() throws Exception {
    GraphConfig config = parse(", \"loading\": {\"filter\": {\"type\": \"edge\", \"expression\": \"edge.weight > 2\"}}");

    // The filter comes back as an Optional holding an EdgeFilter equal to one built from the same
    // expression.
    assertEquals(Optional.of(new EdgeFilter("edge.weight > 2")), config.getLoadingFilter());
    // The loading config's string form is fed back as JSON, so it must parse into the same filter.
    assertEquals(config.getLoadingFilter(), parse(", \"loading\": " + config.getLoading()).getLoadingFilter());
    // A config with no loading section gives an empty Optional.
    assertEquals(Optional.empty(), parse("").getLoadingFilter());
  }

  @Test
  void turnsFiltersIntoConfigsAndBack() {
    // An edge filter becomes a config of type EDGE with the expression text, and converting it
    // back gives an equal EdgeFilter.
    FilterExpressionConfig edge = FilterExpressionConfigFactory.createFromGraphFilter(new EdgeFilter("edge.w > 1"));
    assertEquals(FilterType.EDGE, edge.getType());
    assertEquals("edge.w > 1", edge.getExpression());
    assertEquals(new EdgeFilter("edge.w > 1"), oracle.pgx.api.filter.GraphFilter.createFromFilterExpressionConfig(edge));
    assertEquals(VertexFilter.ALL, oracle.pgx.api.filter.GraphFilter.createFromFilterExpressionConfig(
        FilterExpressionConfigFactory.createFromGraphFilter(VertexFilter.ALL)));
    // A null filter gives an empty result instead of throwing.
    assertTrue(FilterExpressionConfigFactory.createFromGraphFilter(null).isEmpty());

    // A union of filters cannot be turned into a config, and a path-finding filter is rejected as
    // an illegal argument.
    assertThrows(UnsupportedOperationException.class,
        () -> FilterExpressionConfigFactory.createFromGraphFilter(EdgeFilter.ALL.union(VertexFilter.ALL)));
    assertThrows(IllegalArgumentException.class,
        () -> FilterExpressionConfigFactory.createFromGraphFilter(new PathFindingFilter(EdgeFilter.ALL, 1, 2)));
  }
}

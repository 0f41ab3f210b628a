/*
 * Checks the flags that mutation, clone and heterogenize strategies report, how the optional
 * edge-label map selects an action, and which fields take part in MutationStrategy equality.
 */
package oracle.pgx.common.mutations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MutationStrategyTest {

  @Test
  void strategiesReportTheirFlags() {
    // The first flag switches the default handler between PICK_ANY and KEEP_ALL; here (true, true)
    // also reports no self edges.
    EdgeStrategy pickAny = EdgeStrategy.getDefaultMultiEdgeHandler(true, true);
    EdgeStrategy keepAll = EdgeStrategy.getDefaultMultiEdgeHandler(false, false);
    assertEquals(EdgeStrategy.StrategyType.PICK_ANY, pickAny.strategyType);
    assertTrue(pickAny.isNoSelfEdges());
    assertEquals(EdgeStrategy.StrategyType.KEEP_ALL, keepAll.strategyType);

    // A non-null list of properties to remove makes the strategy report that it removes
    // properties, and a plain mutation strategy is not taken for a clone strategy.
    MutationStrategy simplify = new MutationStrategy(null, List.of("weight"), false, "g2", true, pickAny);
    assertTrue(simplify.isNoMultiEdges());
    assertTrue(simplify.isRemovingProperties());
    assertFalse(CloneStrategy.isCloneStrategy(simplify));

    // A clone built with null lists removes no properties.
    CloneStrategy clone = new CloneStrategy(null, null, "copy");
    assertTrue(CloneStrategy.isCloneStrategy(clone));
    assertFalse(clone.isRemovingProperties());

    // The default heterogenize strategy both removes edge labels and generates a label histogram.
    HeterogenizeStrategy heterogenize = HeterogenizeStrategy.createDefaultStrategy("h");
    assertTrue(heterogenize.isEdgeLabelRemoved());
    assertTrue(heterogenize.isGenerateLabelHistogram());
  }

  @Test
  void edgeLabelMappingGivesTheAction() {
    EdgeStrategy keepAll = EdgeStrategy.getDefaultMultiEdgeHandler(false, false);
    // The seventh argument picks the edge-label action: null removes the label, an empty map
    // ignores it and a non-empty map maps it.
    assertTrue(new MutationStrategy(null, null, false, "g", false, keepAll, null).isEdgeLabelRemoved());
    assertTrue(new MutationStrategy(null, null, false, "g", false, keepAll, Map.of()).isEdgeLabelIgnored());
    assertTrue(new MutationStrategy(null, null, false, "g", false, keepAll, Map.of("a", "b")).isEdgeLabelMapping());
  }

  @Test
  void equalityComparesFlagsNameAndEdgeStrategyType() {
    MutationStrategy a = new MutationStrategy(List.of("x"), null, true, "g", false,
        EdgeStrategy.getDefaultMultiEdgeHandler(true, true));
    MutationStrategy sameButProps = new MutationStrategy(null, List.of("y"), true, "g", false,
        EdgeStrategy.getDefaultMultiEdgeHandler(true, false));
    // Equality and hash code ignore the two property lists and the handler's second flag. They
    // compare the third flag, the graph name and the edge strategy type, as the three unequal
    // cases below show.
    assertEquals(a, sameButProps);
    assertEquals(a.hashCode(), sameButProps.hashCode());

    assertNotEquals(a, new MutationStrategy(List.of("x"), null, true, "other", false,
        EdgeStrategy.getDefaultMultiEdgeHandler(true, true)));
    assertNotEquals(a, new MutationStrategy(List.of("x"), null, false, "g", false,
        EdgeStrategy.getDefaultMultiEdgeHandler(true, true)));
    assertNotEquals(a, new MutationStrategy(List.of("x"), null, true, "g", false,
        EdgeStrategy.getDefaultMultiEdgeHandler(false, true)));
  }
}

/*
 * Describes how multi-edges and self-edges are handled during a graph mutation: each subclass
 * fixes a StrategyType, and the self-edge flag is carried alongside it. getDefaultMultiEdgeHandler
 * chooses between keeping all edges and picking any one edge, based on the two flags it is given.
 */
package oracle.pgx.common.mutations;

import java.util.Objects;

public abstract class EdgeStrategy {

    // A enum used for quick comparison for the type of the strategy
    public final StrategyType strategyType;

    private final boolean noSelfEdges;


    public EdgeStrategy(StrategyType strategyType, boolean noSelfEdges) {
        this.strategyType = strategyType;
        this.noSelfEdges = noSelfEdges;
    }

    public enum StrategyType {
        KEEP_ALL, PICK_ANY, PICK_BY_EDGE_ID, PICK_BY_PROPERTY, MERGE
    }

    public boolean isNoSelfEdges() {
        return noSelfEdges;
    }

    public boolean keepEdgeKeys() {
        return true;
    }

    public static EdgeStrategy getDefaultMultiEdgeHandler(boolean noMultiEdges, boolean noSelfEdges) {
        return noMultiEdges ? new PickingStrategy.PickAnyStrategy(noSelfEdges) : new KeepMultiEdgesStrategy(noSelfEdges);
    }

    public static final class KeepMultiEdgesStrategy extends EdgeStrategy {

        public KeepMultiEdgesStrategy(boolean noSelfEdges) {
            super(StrategyType.KEEP_ALL, noSelfEdges);
        }
    }

    /**
     * Equality looks only at the concrete class and strategyType, so two strategies that differ
     * just in noSelfEdges compare equal; hashCode uses the same two values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EdgeStrategy that = (EdgeStrategy) o;

        return strategyType == that.strategyType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), strategyType);
    }

}

package oracle.pgx.common.mutations;

/**
 * Edge strategy that keeps a single edge out of each group of multi-edges.
 */
public abstract class PickingStrategy extends EdgeStrategy {

    protected PickingStrategy(StrategyType strategyType, boolean noSelfEdges) {
        super(strategyType, noSelfEdges);
    }

    /**
     * Keeps any one of the multi-edges.
     */
    public static final class PickAnyStrategy extends PickingStrategy {

        public PickAnyStrategy(boolean noSelfEdges) {
            super(StrategyType.PICK_ANY, noSelfEdges);
        }
    }
}

package oracle.pgx.common.mutations;

import java.util.Collection;

/**
 * A dummy strategy that simply triggers cloning the graph instead of removing vertices, edges, and properties.
 */
public class CloneStrategy extends MutationStrategy {

    public CloneStrategy(Collection<String> vertexPropNames, Collection<String> edgePropNames, String newGraphName) {
        // With (false, false) the default handler keeps multi-edges and self-edges, so
        // isCloneStrategy holds. The empty label mapping makes edge labels ignored.
        super(vertexPropNames, edgePropNames, false, newGraphName, false, EdgeStrategy.getDefaultMultiEdgeHandler(false, false));
    }

    /**
     * Matches any strategy with all four flags off, not only instances of this class.
     */
    public static boolean isCloneStrategy(MutationStrategy mutationStrategy) {
        return !mutationStrategy.isNoMultiEdges() && !mutationStrategy.isNoSelfEdges() &&
                !mutationStrategy.isNoTrivialVertices() && !mutationStrategy.isInPlace();
    }
}

/*
 * Holds the settings of one graph mutation: which vertex and edge properties are named, whether to
 * change the graph in place or write a new one under newGraphName, whether to drop trivial
 * vertices, how multi-edges and self-edges are handled, and what to do with edge labels. The two
 * shorter constructors chain into the full one, defaulting to an empty label mapping and both
 * generation flags off. The edge-label action is computed once at construction from the mapping
 * and is then read by the three isEdgeLabel predicates. Multi-edge and self-edge queries are
 * delegated to the EdgeStrategy.
 */
package oracle.pgx.common.mutations;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * This is a class that wraps a strategy for removing edges/vertices/properties.
 */
public class MutationStrategy {

    private final Collection<String> edgePropNames;
    private final Collection<String> vertexPropNames;
    private final Map<String, String> edgeLabelMapping;
    private final boolean inPlace;
    private final String newGraphName;
    private final EdgeMappingAction edgeLabelMappingAction;
    private final boolean noTrivialVertices;
    private final boolean generateLabelHistogram;
    private final boolean generateDegreeCaches;
    private final EdgeStrategy edgeStrategy;

    /**
     * Derived from edgeLabelMapping by getEdgeLabelMappingAction, so exactly one of the three
     * isEdgeLabel methods is true for a given instance.
     */
    private enum EdgeMappingAction {
        REMOVE, MAP, IGNORE
    }

    public MutationStrategy(final Collection<String> vertexPropNames,
                            final Collection<String> edgePropNames,
                            final boolean inPlace,
                            final String newGraphName,
                            final boolean noTrivialVertices,
                            final EdgeStrategy edgeStrategy,
                            final Map<String, String> edgeLabelMapping,
                            boolean generateLabelHistogram,
                            final boolean generateDegreeCaches) {
        this.vertexPropNames = vertexPropNames;
        this.edgePropNames = edgePropNames;
        this.inPlace = inPlace;
        this.newGraphName = newGraphName;
        this.noTrivialVertices = noTrivialVertices;
        this.edgeStrategy = edgeStrategy;
        this.edgeLabelMapping = edgeLabelMapping;
        // Must run after edgeLabelMapping is assigned, because before that the field is still null
        // and the action would always come out as REMOVE. For example, the empty map from the
        // six-argument constructor yields IGNORE, and a map with one entry yields MAP.
        this.edgeLabelMappingAction = getEdgeLabelMappingAction();
        this.generateLabelHistogram = generateLabelHistogram;
        this.generateDegreeCaches = generateDegreeCaches;
    }

    public MutationStrategy(Collection<String> vertexPropNames, Collection<String> edgePropNames, boolean inPlace, String newGraphName, boolean noTrivialVertices, EdgeStrategy edgeStrategy, Map<String, String> edgeLabelMapping) {
        this(vertexPropNames, edgePropNames, inPlace, newGraphName, noTrivialVertices, edgeStrategy, edgeLabelMapping, false, false);
    }

    public MutationStrategy(Collection<String> vertexPropNames, Collection<String> edgePropNames, boolean inPlace, String newGraphName, boolean noTrivialVertices, EdgeStrategy edgeStrategy) {
        // Collections.emptyMap makes the label action IGNORE rather than REMOVE.
        this(vertexPropNames, edgePropNames, inPlace, newGraphName, noTrivialVertices, edgeStrategy, Collections.emptyMap());
    }

    /**
     * A null mapping removes edge labels, an empty mapping ignores them, and any other mapping maps them.
     */
    protected EdgeMappingAction getEdgeLabelMappingAction() {
        if (edgeLabelMapping == null) {
            return EdgeMappingAction.REMOVE;
        }
        return edgeLabelMapping.isEmpty() ? EdgeMappingAction.IGNORE : EdgeMappingAction.MAP;
    }


    public boolean isInPlace() {
        return inPlace;
    }

    public boolean getDegreeCachesGenerationFlag() {
        return generateDegreeCaches;
    }

    /**
     * Any strategy type other than KEEP_ALL counts as dropping multi-edges, so PICK_ANY or MERGE
     * give true; this requires a non-null edge strategy.
     */
    public boolean isNoMultiEdges() {
        return getEdgeStrategy().strategyType != EdgeStrategy.StrategyType.KEEP_ALL;
    }

    public boolean isNoSelfEdges() {
        return getEdgeStrategy().isNoSelfEdges();
    }

    public Collection<String> getEdgePropNames() {
        return edgePropNames;
    }

    public Collection<String> getVertexPropNames() {
        return vertexPropNames;
    }

    public Map<String, String> getEdgeLabelMapping() {
        return edgeLabelMapping;
    }

    public boolean isEdgeLabelMapping() {
        return edgeLabelMappingAction == EdgeMappingAction.MAP;
    }

    public boolean isEdgeLabelIgnored() {
        return edgeLabelMappingAction == EdgeMappingAction.IGNORE;
    }

    public boolean isEdgeLabelRemoved() {
        return edgeLabelMappingAction == EdgeMappingAction.REMOVE;
    }

    /**
     * A non-null collection counts even when it is empty; only passing null for both lists makes
     * this false.
     */
    public boolean isRemovingProperties() {
        return edgePropNames != null || vertexPropNames != null;
    }

    public boolean isGenerateLabelHistogram() {
        return generateLabelHistogram;
    }

    public String getNewGraphName() {
        return newGraphName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof lets a subclass instance compare equal to a base instance.
        if (!(o instanceof MutationStrategy)) return false;

        MutationStrategy that = (MutationStrategy) o;

        // Only inPlace, noTrivialVertices, newGraphName and edgeStrategy take part; property
        // names, label mapping and generation flags are not compared, which matches hashCode.
        if (inPlace != that.inPlace) return false;
        if (noTrivialVertices != that.noTrivialVertices) return false;
        if (newGraphName != null ? !newGraphName.equals(that.newGraphName) : that.newGraphName != null) return false;
        return edgeStrategy != null ? edgeStrategy.equals(that.edgeStrategy) : that.edgeStrategy == null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(inPlace, newGraphName, noTrivialVertices, edgeStrategy);
    }

    public boolean isNoTrivialVertices() {
        return noTrivialVertices;
    }

    @Override
    public String toString() {
        return "MutationStrategy{" +
                "edgePropNames=" + edgePropNames +
                ", vertexPropNames=" + vertexPropNames +
                ", inPlace=" + inPlace +
                ", newGraphName='" + newGraphName + '\'' +
                ", noTrivialVertices=" + noTrivialVertices +
                ", edgeStrategy=" + edgeStrategy +
                ", edgeLabelMappingAction=" + edgeLabelMappingAction +
                '}';
    }

    public EdgeStrategy getEdgeStrategy() {
        return edgeStrategy;
    }
}

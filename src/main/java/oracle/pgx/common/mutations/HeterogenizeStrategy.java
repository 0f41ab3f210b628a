/*
 * Carries settings for producing a new graph whose vertices and edges are assigned to tables, on
 * top of the MutationStrategy base. It always builds a copy (inPlace false) with trivial vertices
 * kept, no edge strategy and a null edge label mapping, so the base reports edge labels as
 * removed. The shorter constructors fill in the missing arguments and chain into the full one:
 * first null property-name lists, then true for label histogram, degree caches and edge-key
 * preservation. Callers read the table-name maps, drop-if-default maps and default table names
 * back through the getters.
 */
package oracle.pgx.common.mutations;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class HeterogenizeStrategy extends MutationStrategy {
    private final Map<Set<String>, String> vertexLabelsToTableNameMap;
    private final Map<String, String> edgeLabelToTableNameMap;

    private final Map<String, Object> vertexPropsToDropIfDefault;
    private final Map<String, Object> edgePropsToDropIfDefault;

    private final String defaultVertexTableName;
    private final String defaultEdgeTableName;
    /**
     * Kept separately from EdgeStrategy.keepEdgeKeys, and only this field is reported by
     * isPreserveEdgeKeys.
     */
    private final boolean preserveEdgeKeys;

    /**
     * Empty map that createDefaultStrategy passes for the vertex mapping; its keys are whole label
     * sets, not single labels.
     */
    public static final Map<Set<String>, String> VERTEX_LABELS_TO_TABLE_AUTO = Collections.emptyMap();

    public static final Map<String, String> EDGE_LABEL_TO_TABLE_AUTO = Collections.emptyMap();

    /**
     * A null value, which createDefaultStrategy passes for both default table names.
     */
    public static final String DEFAULT_TABLE_NAME_AUTO_LABEL_BASED = null;

    /**
     * Empty map that createDefaultStrategy passes for both drop-if-default maps.
     */
    public static final Map<String, Object> DO_NOT_DROP_PROPERTIES = Collections.emptyMap();

    /**
     * Passes null property-name collections, so isRemovingProperties reports false, and turns on
     * all three trailing flags.
     */
    public static HeterogenizeStrategy createDefaultStrategy(String newGraphName) {
        return new HeterogenizeStrategy(newGraphName, null, null, VERTEX_LABELS_TO_TABLE_AUTO, EDGE_LABEL_TO_TABLE_AUTO, DO_NOT_DROP_PROPERTIES, DO_NOT_DROP_PROPERTIES, DEFAULT_TABLE_NAME_AUTO_LABEL_BASED, DEFAULT_TABLE_NAME_AUTO_LABEL_BASED, true, true, true);
    }


    /**
     * Chains with null vertex and edge property names into the nine-argument constructor, which in
     * turn sets all three trailing flags to true.
     */
    public HeterogenizeStrategy(String newGraphName, Map<Set<String>, String> vertexLabelsToTableNameMap, Map<String, String> edgeLabelToTableNameMap, Map<String, Object> vertexPropsToDropIfDefault, Map<String, Object> edgePropsToDropIfDefault, String defaultVertexTableName, String defaultEdgeTableName) {
        this(newGraphName, null, null, vertexLabelsToTableNameMap, edgeLabelToTableNameMap, vertexPropsToDropIfDefault, edgePropsToDropIfDefault, defaultVertexTableName, defaultEdgeTableName);
    }

    public HeterogenizeStrategy(String newGraphName, Collection<String> vertexPropNames, Collection<String> edgePropNames, Map<Set<String>, String> vertexLabelsToTableNameMap, Map<String, String> edgeLabelToTableNameMap, Map<String, Object> vertexPropsToDropIfDefault, Map<String, Object> edgePropsToDropIfDefault, String defaultVertexTableName, String defaultEdgeTableName) {
        this(newGraphName, vertexPropNames, edgePropNames, vertexLabelsToTableNameMap, edgeLabelToTableNameMap, vertexPropsToDropIfDefault, edgePropsToDropIfDefault, defaultVertexTableName, defaultEdgeTableName, true, true, true);
    }

    public HeterogenizeStrategy(String newGraphName, Collection<String> vertexPropNames, Collection<String> edgePropNames, Map<Set<String>, String> vertexLabelsToTableNameMap, Map<String, String> edgeLabelToTableNameMap, Map<String, Object> vertexPropsToDropIfDefault, Map<String, Object> edgePropsToDropIfDefault, String defaultVertexTableName, String defaultEdgeTableName, boolean generateLabelHistogram, boolean generateDegreeCaches, boolean preserveEdgeKeys) {
        // The null edge strategy and null edge label mapping are fixed here, so the edge label
        // mapping action resolves to REMOVE for every instance of this class.
        super(vertexPropNames, edgePropNames, false, newGraphName, false, null, null, generateLabelHistogram, generateDegreeCaches);
        this.vertexLabelsToTableNameMap = vertexLabelsToTableNameMap;
        this.edgeLabelToTableNameMap = edgeLabelToTableNameMap;
        this.vertexPropsToDropIfDefault = vertexPropsToDropIfDefault;
        this.edgePropsToDropIfDefault = edgePropsToDropIfDefault;
        this.defaultVertexTableName = defaultVertexTableName;
        this.defaultEdgeTableName = defaultEdgeTableName;
        this.preserveEdgeKeys = preserveEdgeKeys;
    }

    /**
     * Prints the base fields through the getters, followed by this class's own maps, defaults and
     * flags; the degree-cache flag is not included.
     */
    @Override
    public String toString() {
        return "MutationStrategy{" +
                "edgePropNames=" + getEdgePropNames() +
                ", vertexPropNames=" + getVertexPropNames() +
                ", inPlace=" + isInPlace() +
                ", newGraphName='" + getNewGraphName() + '\'' +
                ", noTrivialVertices=" + isNoTrivialVertices() +
                ", edgeStrategy=" + getEdgeStrategy() +
                ", edgeLabelMappingAction=" + getEdgeLabelMappingAction() +

                ", vertexLabelsToTableNameMap=" + vertexLabelsToTableNameMap +
                ", edgeLabelToTableNameMap=" + edgeLabelToTableNameMap +
                ", vertexPropsToDropIfDefault=" + vertexPropsToDropIfDefault +
                ", edgePropsToDropIfDefault=" + edgePropsToDropIfDefault +
                ", defaultVertexTableName=" + defaultVertexTableName +
                ", defaultEdgeTableName=" + defaultEdgeTableName +
                ", preserveEdgeKeys=" + preserveEdgeKeys +
                ", generateLabelHistogram=" + isGenerateLabelHistogram() +
                '}';
    }

    public Map<Set<String>, String> getVertexLabelsToTableNameMap() {
        return vertexLabelsToTableNameMap;
    }

    public Map<String, String> getEdgeLabelToTableNameMap() {
        return edgeLabelToTableNameMap;
    }

    public Map<String, Object> getVertexPropsToDropIfDefault() {
        return vertexPropsToDropIfDefault;
    }

    public Map<String, Object> getEdgePropsToDropIfDefault() {
        return edgePropsToDropIfDefault;
    }

    public String getDefaultVertexTableName() {
        return defaultVertexTableName;
    }

    public boolean isPreserveEdgeKeys() {
        return preserveEdgeKeys;
    }

    public String getDefaultEdgeTableName() {
        return defaultEdgeTableName;
    }


}

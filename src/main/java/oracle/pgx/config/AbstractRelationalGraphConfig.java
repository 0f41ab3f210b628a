/*
 * Validates and compares graph configs whose vertices and edges come from lists of relational
 * table configs. validate limits the loading and error-handling options and rejects configs that
 * would load nothing. It then checks each table list that is present and not skipped. Last, it
 * resolves each edge table's source and destination vertex table names and writes the referenced
 * tables' id types into the edge table config. Equality and hashing treat a null table list like
 * an empty one and ignore table order. Labels are always reported as present, the format is null
 * and the graph-level property lists are empty.
 */
package oracle.pgx.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Graph config for a relational data source.
 */
public abstract class AbstractRelationalGraphConfig extends GraphConfig {

    /**
     * Only these loading options may be set explicitly; validate rejects any other field found
     * among the loading values given without defaults.
     */
    private static final Set<GraphLoadingConfig.Field> ALLOWED_LOADING_FIELDS =
            Stream.of(GraphLoadingConfig.Field.SKIP_VERTICES, GraphLoadingConfig.Field.SKIP_EDGES,
                    GraphLoadingConfig.Field.CREATE_LABEL_HISTOGRAM).collect(Collectors.toCollection(HashSet::new));

    /**
     * Returns the vertex table configs.
     *
     * @return the vertex table configs
     */
    public abstract List<GraphTableConfig> getVertexTables();

    /**
     * Returns the edge table configs.
     *
     * @return the edge table configs
     */
    public abstract List<GraphTableConfig> getEdgeTables();

    @Override
    protected void validate() {
        // Only explicitly given fields are checked, so the default value of a disallowed option
        // does not trip this check.
        for (GraphLoadingConfig.Field loadingField : getLoading().getValuesWithoutDefaults().keySet()) {
            if (!ALLOWED_LOADING_FIELDS.contains(loadingField)) {
                throw new IllegalArgumentException(
                        ErrorMessages.getMessage("FOUND_INVALID_CONFIG_FIELDS", loadingField));
            }
        }

        // A graph-level missing-vertex action is rejected whatever its value; per-edge-table
        // actions are checked in validateOnMissingVertexAction.
        if (getErrorHandling().getValuesWithoutDefaults().containsKey(GraphErrorHandlingConfig.Field.ON_MISSING_VERTEX)) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("FOUND_INVALID_CONFIG_FIELDS", GraphErrorHandlingConfig.Field.ON_MISSING_VERTEX));
        }
        // Resolving source and destination tables comes last because it relies on the earlier
        // checks that every loaded edge table names both tables.
        validateEmptyGraph();
        // validate table config parameters
        validateVertexTables();
        validateEdgeTables();

        // Values in fields sourceVertexTable and DestinationVertexTable are names of vertex tables
        // declared in vertexTables parameter. Establish the relationship between these values,
        // find referenced table objects in the array declared in vertexTables param and also set
        // idType of this referenced table config object into sourceVertexIdType or destinationVertexIdType
        // of the current edge table config.
        validateSrcDestinationVertexTables();
    }

    /**
     * Fails with the same message in three cases. The first is no tables of either kind. The
     * second is no vertex tables while edge loading is skipped, and the third is no edge tables
     * while vertex loading is skipped. A null list counts as empty.
     */
    private void validateEmptyGraph() {

        // Raise exceptions if the graph would end up with neither vertex-related tables nor edge-related tables
        if (isEmptyList(getVertexTables()) && isEmptyList(getEdgeTables())) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
        }

        if (isEmptyList(getVertexTables()) && skipEdgeLoading()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
        }
        if (isEmptyList(getEdgeTables()) && skipVertexLoading()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
        }

    }

    /**
     * A null, empty or skipped vertex table list is not checked. Otherwise table names must be
     * unique and no vertex table may name a source or destination table.
     */
    private final void validateVertexTables() {
        // if vertexTables parameter is set and the vertex loading is not skipped
        // validate it
        if (!isEmptyList(getVertexTables()) && !skipVertexLoading()) {
            validateTableNames(getVertexTables());
            validateNoSrcDestVertexTables();
        }
    }

    /**
     * Edge tables are checked only when present and loaded. They need unique names and both
     * endpoint tables named, and none may use the CREATE_VERTEX missing-vertex action.
     */
    private final void validateEdgeTables() {
        // if edgeTables parameter is set and the edge loading is not skipped
        // validate it
        if (!isEmptyList(getEdgeTables()) && !skipEdgeLoading()) {
            validateTableNames(getEdgeTables());
            validateContainsSrcDestVertexTables();
            validateOnMissingVertexAction(getEdgeTables());
        }
    }

    private final void validateOnMissingVertexAction(List<GraphTableConfig> tableConfigs) {
        tableConfigs.forEach(edgeTable -> {
            if (edgeTable.getErrorHandling().getOnMissingVertex() == OnMissingVertex.CREATE_VERTEX) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("CREATE_VERTEX_UNSUPPORTED"));
            }
        });
    }

    /**
     * Set.add returns false on the first repeated name, so for tables named [a, b, a] the
     * exception reports a.
     */
    private final void validateTableNames(List<GraphTableConfig> tableConfigs) {
        Set<String> uniqueTableNames = new HashSet<>();
        for (GraphTableConfig tableConfig : tableConfigs) {
            if (!uniqueTableNames.add(tableConfig.getName())) {
                throw new IllegalArgumentException(
                        ErrorMessages.getMessage("GRAPH_TABLE_NAMES_MUST_BE_UNIQUE", tableConfig.getName()));
            }
        }
    }

    /**
     * A non-null, non-empty endpoint name on either side fails; an empty string counts as unset.
     */
    private final void validateNoSrcDestVertexTables() {
        for (GraphTableConfig tableConfig : getVertexTables()) {
            String srcTableName = tableConfig.getSourceVertexTable();
            if (srcTableName != null && !srcTableName.isEmpty()) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_VERTEX_TABLE_CONTAINS_SRC_DEST"));
            }

            String destTableName = tableConfig.getDestinationVertexTable();
            if (destTableName != null && !destTableName.isEmpty()) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_VERTEX_TABLE_CONTAINS_SRC_DEST"));
            }
        }
    }

    /**
     * Each edge table needs both a source and a destination table name; null and the empty string
     * both fail.
     */
    private final void validateContainsSrcDestVertexTables() {
        for (GraphTableConfig tableConfig : getEdgeTables()) {
            String srcTableName = tableConfig.getSourceVertexTable();
            if (srcTableName == null || srcTableName.isEmpty()) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_EDGE_TABLE_MISSING_SRC_DEST"));
            }
            String destTableName = tableConfig.getDestinationVertexTable();
            if (destTableName == null || destTableName.isEmpty()) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_EDGE_TABLE_MISSING_SRC_DEST"));
            }
        }
    }

    /**
     * Maps each vertex table name to its id type and looks up both endpoints of every edge table.
     * For example, an edge table whose source is "person", where the "person" vertex table has id
     * type LONG, gets source id type LONG. An unknown name fails, and the message names the edge
     * table and the missing name.
     */
    private final void validateSrcDestinationVertexTables() {

        // Collectors.toMap throws IllegalStateException if two vertex tables share a name.
        final Map<String, IdType> vertexTableIdTypes = getVertexTables().stream()
                .collect(Collectors.toMap(CommonLoadableConfig::getName, GraphTableConfig::getIdType));

        for (GraphTableConfig edgeTableConfig : getEdgeTables()) {

            final String sourceVertexTableName = edgeTableConfig.getSourceVertexTable();
            final String destinationVertexTableName = edgeTableConfig.getDestinationVertexTable();

            IdType sourceVertexIdType = vertexTableIdTypes.get(sourceVertexTableName);
            IdType destinationVertexIdType = vertexTableIdTypes.get(destinationVertexTableName);

            if (sourceVertexIdType == null) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_EDGE_TABLE_WRONG_SRC_TABLE_NAME",
                        edgeTableConfig.getName(), sourceVertexTableName));
            }
            if (destinationVertexIdType == null) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_EDGE_TABLE_WRONG_DEST_TABLE_NAME",
                        edgeTableConfig.getName(), destinationVertexTableName));
            }

            // The id types are stored on the edge table config itself, so after validate each edge
            // table carries its endpoint id types.
            edgeTableConfig.setSourceVertexIdType(sourceVertexIdType);
            edgeTableConfig.setDestinationVertexIdType(destinationVertexIdType);
        }
    }

    private final boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * After the inherited equals, compares whether each table list is empty and, if it is not,
     * compares the tables with equalsTableList. As a result null and [] are equal and table order
     * is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof AbstractRelationalGraphConfig)) {
            return false;
        }
        AbstractRelationalGraphConfig other = (AbstractRelationalGraphConfig) obj;

        // Null and empty table lists count as the same, for vertex and edge tables alike.
        if (isEmptyList(this.getVertexTables()) != isEmptyList(other.getVertexTables())) {
            return false;
        }

        if (!(isEmptyList(this.getVertexTables()) || equalsTableList(this.getVertexTables(), other.getVertexTables()))) {
            return false;
        }

        if (isEmptyList(this.getEdgeTables()) != isEmptyList(other.getEdgeTables())) {
            return false;
        }

        if (!(isEmptyList(this.getEdgeTables()) || equalsTableList(this.getEdgeTables(), other.getEdgeTables()))) {
            return false;
        }

        return true;

    }

    /**
     * Requires equal sizes, then checks that every table of list2 is in a hash set built from
     * list1; for example [a, b] and [b, a] are equal.
     */
    private boolean equalsTableList(List<GraphTableConfig> list1, List<GraphTableConfig> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        HashSet<GraphTableConfig> set1 = new HashSet<>(list1);
        HashSet<GraphTableConfig> set2 = new HashSet<>(list2);
        return set1.containsAll(set2);
    }

    /**
     * Sums the inherited hash with each table's hash. Addition ignores order and a null or empty
     * list adds nothing, which matches how equals treats them.
     */
    @Override
    public int hashCode() {
        int code = super.hashCode();
        if (!isEmptyList(this.getVertexTables())) {
            for (GraphTableConfig tableConfig : this.getVertexTables()) {
                code += tableConfig.hashCode();
            }
        }

        if (!isEmptyList(this.getEdgeTables())) {
            for (GraphTableConfig tableConfig : this.getEdgeTables()) {
                code += tableConfig.hashCode();
            }
        }
        return code;
    }

    /**
     * Relational graphs always report vertex and edge labels as present.
     */
    @Override
    public Boolean hasVertexLabels() {
        return true;
    }

    @Override
    public Boolean hasEdgeLabel() {
        return true;
    }

    /**
     * No file format applies, and the graph-level vertex and edge property lists are always empty.
     */
    @Override
    public Format getFormat() {
        return null;
    }

    @Override
    public List<GraphPropertyConfig> getVertexProps() {
        return Collections.emptyList();
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return Collections.emptyList();
    }
}

package oracle.pgx.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import oracle.pgx.api.filter.GraphFilter;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.internal.ConfigUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base class for graph configs.
 */
public abstract class GraphConfig extends AbstractConfig implements CommonLoadableConfig {
    /**
     * Returns whether the given format is a file format.
     *
     * @param inputFormat
     *     the input file format
     * @return true if inputFormat is a file format
     */
    public static boolean isFileFormat(Format inputFormat) {
        // Every static helper here reads the answer from the Format itself, so a null format
        // throws NullPointerException.
        return inputFormat.isFileFormat();
    }

    /**
     * Returns true if vertices and edges are read from separate sources (files or tables).
     *
     * @param inputFormat
     *     the input file format
     * @return true if vertices and edges are read from separate sources
     */
    public static boolean hasVerticesAndEdgesSeparatedFileFormat(Format inputFormat) {
        return inputFormat.hasVerticesAndEdgesSeparatedFileFormat();
    }

    /**
     * Returns true if vertices and edges are not read from separate sources.
     *
     * @param inputFormat
     *     the input file format
     * @return the negation of {@link #hasVerticesAndEdgesSeparatedFileFormat(Format)}
     */
    public static boolean isSingleFileFormat(Format inputFormat) {
        // This is exactly the negation of the separated check, so each format is either single or
        // multiple, never both.
        return !hasVerticesAndEdgesSeparatedFileFormat(inputFormat);
    }

    /**
     * Returns true if vertices and edges are read from separate sources (files or tables).
     *
     * @param inputFormat
     *     the input file format
     * @return the same as {@link #hasVerticesAndEdgesSeparatedFileFormat(Format)}
     */
    public static boolean isMultipleFileFormat(Format inputFormat) {
        // This is an alias of hasVerticesAndEdgesSeparatedFileFormat and must stay in step with
        // it.
        return hasVerticesAndEdgesSeparatedFileFormat(inputFormat);
    }

    /**
     * Whether the format supports edge labels.
     *
     * @param inputFormat
     *     the input file format
     * @return true if edge labels are supported, false otherwise
     */
    public static boolean supportsEdgeLabel(Format inputFormat) {
        return inputFormat.supportsEdgeLabel();
    }

    /**
     * Whether the format supports vertex labels.
     *
     * @param inputFormat
     *     the input file format
     * @return true if vertex labels are supported, false otherwise
     */
    public static boolean supportsVertexLabels(Format inputFormat) {
        return inputFormat.supportsVertexLabels();
    }

    /**
     * Returns true if the given format supports vector properties
     *
     * @param inputFormat
     *     the input file format
     * @return true if vector properties are supported, false otherwise
     */
    public static boolean supportsVectorProperties(Format inputFormat) {
        return inputFormat.supportsVectorProperties();
    }

    /**
     * Returns true if the given format supports loading properties (and labels) from a regular property column.
     *
     * @param inputFormat
     *     the input file format
     * @return true if regular properties are supported, false otherwise
     */
    public static boolean supportsPropertyColumn(Format inputFormat) {
        return inputFormat.supportsPropertyColumn();
    }

    /**
     * Returns description of vertex properties.
     *
     * @return description of vertex properties
     */
    public abstract List<GraphPropertyConfig> getVertexProps();

    /**
     * Returns description of edge properties.
     *
     * @return description of edge properties
     */
    public abstract List<GraphPropertyConfig> getEdgeProps();

    /**
     * Returns whether the graph has edge labels.
     *
     * @return true if there is an edge labels column, false if not
     */
    public abstract Boolean hasEdgeLabel();

    /**
     * Returns whether the graph has vertex labels.
     *
     * @return true if there is a vertex labels column, false if not
     */
    public abstract Boolean hasVertexLabels();

    /**
     * Returns type of IDs used for vertex identification.
     *
     * @return type of vertex IDs
     */
    public abstract IdType getVertexIdType();

    /**
     * Returns type of IDs used for edge identification.
     *
     * @return always LONG
     */
    public IdType getEdgeIdType() {
        // This is not final, so a subclass may report another edge ID type than LONG.
        return IdType.LONG;
    }

    /**
     * Returns the loading configuration.
     *
     * @return the loading configuration
     */
    public abstract GraphLoadingConfig getLoading();

    /**
     * Returns whether the graph's format is a file format.
     *
     * @return true if the format is a file format
     */
    public boolean isFileFormat() {
        return isFileFormat(getFormat());
    }

    /**
     * Returns whether vertices and edges are read from separate sources (files or tables).
     *
     * @return true if vertices and edges are read from two different sources, false if not
     */
    public boolean hasVerticesAndEdgesSeparatedFileFormat() {
        return hasVerticesAndEdgesSeparatedFileFormat(getFormat());
    }

    /**
     * Returns whether vertices and edges are not read from separate sources.
     *
     * @return the negation of {@link #hasVerticesAndEdgesSeparatedFileFormat()}
     */
    public boolean isSingleFileFormat() {
        return !hasVerticesAndEdgesSeparatedFileFormat();
    }

    /**
     * Returns whether vertices and edges are read from different files.
     *
     * @return the same as {@link #hasVerticesAndEdgesSeparatedFileFormat()}
     */
    public boolean isMultipleFileFormat() {
        return hasVerticesAndEdgesSeparatedFileFormat();
    }

    /**
     * Returns whether the format supports edge labels.
     *
     * @return true if edge labels are supported, false otherwise
     */
    public boolean supportsEdgeLabel() {
        return supportsEdgeLabel(getFormat());
    }

    /**
     * Returns whether the format supports vertex labels.
     *
     * @return true if vertex labels are supported, false otherwise
     */
    public boolean supportsVertexLabels() {
        return supportsVertexLabels(getFormat());
    }

    /**
     * Returns whether the format supports vector properties.
     *
     * @return true if vector properties are supported, false otherwise
     */
    public boolean supportsVectorProperties() {
        return supportsVectorProperties(getFormat());
    }

    /**
     * Returns whether the given format supports loading properties (and labels) from a regular property column..
     *
     * @return true if regular properties are supported, false otherwise
     */
    public boolean supportsPropertyColumn() {
        return supportsPropertyColumn(getFormat());
    }

    /**
     * The node methods are aliases of the vertex accessors. Their prop argument is a zero-based
     * index into getVertexProps(), and an index out of range throws IndexOutOfBoundsException.
     */
    public IdType getNodeKeyType() {
        return getVertexIdType();
    }

    public int numNodeProperties() {
        return getVertexProps().size();
    }

    public int numEdgeProperties() {
        return getEdgeProps().size();
    }

    public String getNodePropertyName(int prop) {
        return getVertexProps().get(prop).getName();
    }

    /**
     * The edge variants index into getEdgeProps() in the same way as the node variants.
     */
    public String getEdgePropertyName(int prop) {
        return getEdgeProps().get(prop).getName();
    }

    public PropertyType getNodePropertyType(int prop) {
        return getVertexProps().get(prop).getType();
    }

    public PropertyType getEdgePropertyType(int prop) {
        return getEdgeProps().get(prop).getType();
    }

    public int getNodePropertyDimension(int prop) {
        return getVertexProps().get(prop).getDimension();
    }

    public int getEdgePropertyDimension(int prop) {
        return getEdgeProps().get(prop).getDimension();
    }

    /**
     * This returns the parsed default value, not the raw text from the config.
     */
    public Object getNodePropertyDefault(int prop) {
        return getVertexProps().get(prop).getParsedDefaultValue();
    }

    public Object getEdgePropertyDefault(int prop) {
        return getEdgeProps().get(prop).getParsedDefaultValue();
    }

    /**
     * Keys are loaded when either an index or a mapping is requested. Only when both are false are
     * no edge keys loaded.
     */
    public boolean isLoadEdgeKeys() {
        return getLoading().isCreateEdgeIdIndex() || getLoading().isCreateEdgeIdMapping();
    }

    public boolean isLoadVertexKeys() {
        return getLoading().isCreateVertexIdIndex() || getLoading().isCreateVertexIdMapping();
    }

    public boolean isVertexLabelsLoadingEnabled() {
        return getLoading().loadVertexLabels();
    }

    public boolean isEdgeLabelLoadingEnabled() {
        return getLoading().loadEdgeLabel();
    }

    public boolean skipVertexLoading() {
        return getLoading().skipVertices();
    }

    public boolean skipEdgeLoading() {
        return getLoading().skipEdges();
    }

    @Override
    protected void validate() {
        // Both property lists are checked before any loading option, so property errors are
        // reported first.
        validateProperties(getVertexProps());
        validateProperties(getEdgeProps());

        GraphLoadingConfig loadingConfig = getLoading();
        // The update threshold and interval rules apply only when auto-refresh is on.
        if (loadingConfig.isAutoRefresh()) {
            validateAutoRefreshParameters(loadingConfig);
        }
        // Vertex labels are accepted if the format reads them natively or can take them from a
        // property value.
        if (loadingConfig.loadVertexLabels() && !supportsVertexLabels() && !getFormat().supportsLoadingVertexLabelFromProperty()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("VERTEX_LABELS_NOT_SUPPORTED", getFormat()));
        }
        if (loadingConfig.loadEdgeLabel() && !supportsEdgeLabel()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_LABEL_NOT_SUPPORTED", getFormat()));
        }
        if (loadingConfig.skipVertices() && !getFormat().supportsSkippingVertices()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("SKIPPING_VERTICES_NOT_SUPPORTED", getFormat()));
        }
        if (loadingConfig.skipEdges() && !getFormat().supportsSkippingEdges()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("SKIPPING_EDGES_NOT_SUPPORTED", getFormat()));
        }
        // Skipping is allowed on at most one side; setting both skip flags fails even when the
        // format supports each one.
        if (loadingConfig.skipVertices() && loadingConfig.skipEdges()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
        }
        // A null or empty property name counts as unset and skips this check.
        if (StringUtils.isNotEmpty(loadingConfig.getUseVertexPropertyValueAsLabel()) && !getFormat().supportsLoadingVertexLabelFromProperty()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("FORMAT_DOES_NOT_SUPPORT_READING_VERTEX_PROPS_AS_LABELS"));
        }
        // The deprecated label flags only log a warning and never fail validation. These are
        // Boolean values, so a null here throws NullPointerException on unboxing.
        if (hasEdgeLabel()) {
            LOG.warn(ErrorMessages.getMessage("DEPRECATED_HAS_EDGE_LABEL"));
        }
        if (hasVertexLabels()) {
            LOG.warn(ErrorMessages.getMessage("DEPRECATED_HAS_VERTEX_LABELS"));
        }
    }

    private void validateProperties(List<GraphPropertyConfig> props) {
        ConfigUtils.validateProperties(props, supportsVectorProperties(), supportsPropertyColumn(), true , getFormat());
    }

    /**
     * With auto-refresh on, the threshold and fetch interval must stay at -1 and the update
     * interval must be positive. For example, an updateIntervalSec of 0 is rejected with
     * NEGATIVE_INTERVAL, just like -5.
     */
    protected void validateAutoRefreshParameters(GraphLoadingConfig loadingConfig) {
        if (loadingConfig.getUpdateThreshold().intValue() != -1) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CONFIG_FIELD_NOT_AVAILABLE",
                    GraphLoadingConfig.Field.UPDATE_THRESHOLD));
        }
        if (loadingConfig.getFetchIntervalSec().intValue() != -1) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CONFIG_FIELD_NOT_AVAILABLE",
                    GraphLoadingConfig.Field.FETCH_INTERVAL_SEC));
        }
        if (loadingConfig.getUpdateIntervalSec() <= 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NEGATIVE_INTERVAL",
                    GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC));
        }
    }

    /**
     * Compares two graph configs.
     *
     * @param other
     *     the graph config to compare with
     * @return true if the two configs have the same settings, false if not
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Classes are compared exactly, so two different subclasses are never equal, even with
        // identical settings.
        if (getClass() != other.getClass()) {
            return false;
        }
        GraphConfig gc = (GraphConfig) other;
        if (getFormat() != gc.getFormat()) {
            return false;
        }
        if (getVertexIdType() != gc.getVertexIdType()) {
            return false;
        }
        // The list sizes are compared before the element loops, so get(i) on the other config
        // never runs past its end.
        if (getVertexProps().size() != gc.getVertexProps().size()) {
            return false;
        }
        if (getEdgeProps().size() != gc.getEdgeProps().size()) {
            return false;
        }
        if (getLoading().isCreateVertexIdIndex() != gc.getLoading().isCreateVertexIdIndex()) {
            return false;
        }
        if (getLoading().isCreateVertexIdMapping() != gc.getLoading().isCreateVertexIdMapping()) {
            return false;
        }
        if (getLoading().isCreateEdgeIdIndex() != gc.getLoading().isCreateEdgeIdIndex()) {
            return false;
        }
        if (getLoading().isCreateEdgeIdMapping() != gc.getLoading().isCreateEdgeIdMapping()) {
            return false;
        }
        if (getLoading().loadVertexLabels() != gc.getLoading().loadVertexLabels()) {
            return false;
        }
        if (getLoading().loadEdgeLabel() != gc.getLoading().loadEdgeLabel()) {
            return false;
        }
        if (getLoading().skipVertices() != gc.getLoading().skipVertices()) {
            return false;
        }
        if (getLoading().skipEdges() != gc.getLoading().skipEdges()) {
            return false;
        }
        if (getAttributes() != null && !getAttributes().equals(gc.getAttributes())) {
            return false;
        }
        // Properties are compared by position, so the same properties listed in a different order
        // make the configs unequal.
        for (int i = 0; i < getVertexProps().size(); ++i) {
            if (!getVertexProps().get(i).equals(gc.getVertexProps().get(i))) {
                return false;
            }
        }
        for (int i = 0; i < getEdgeProps().size(); ++i) {
            if (!getEdgeProps().get(i).equals(gc.getEdgeProps().get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Sum of the hash codes of the settings compared in equals.
        int code = (getFormat() == null) ? 0 : getFormat().hashCode();
        if (getVertexIdType() != null) {
            code += getVertexIdType().hashCode();
        }
        code += getLoading().isCreateVertexIdIndex().hashCode();
        code += getLoading().isCreateVertexIdMapping().hashCode();
        code += getLoading().isCreateEdgeIdIndex().hashCode();
        code += getLoading().isCreateEdgeIdMapping().hashCode();
        code += getLoading().loadVertexLabels().hashCode();
        code += getLoading().loadEdgeLabel().hashCode();
        code += getLoading().skipVertices().hashCode();
        code += getLoading().skipEdges().hashCode();
        // Addition does not depend on order, so reordered property lists hash the same. Configs
        // that are equal still always give equal sums.
        for (GraphPropertyConfig prop: getVertexProps()) {
            code += prop.hashCode();
        }
        for (GraphPropertyConfig prop: getEdgeProps()) {
            code += prop.hashCode();
        }
        if (getAttributes() != null) {
            code +=getAttributes().hashCode();
        }
        return code;
    }

    /**
     * Returns the loading filter configuration.
     *
     * @return the loading filter configuration
     */
    public Optional<GraphFilter> getLoadingFilter() {
        // A filter that is empty yields Optional.empty() rather than a filter object, so callers
        // must treat "no filter" separately.
        final FilterExpressionConfig filterConfig = getLoading().getFilter();
        if (filterConfig.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(GraphFilter.createFromFilterExpressionConfig(filterConfig));
    }

    /**
     * Returns the map of names and property types for vertex properties.
     *
     * @return map from vertex property names to their types
     */
    public Map<String, PropertyType> getVertexPropertyTypes() {
        return getPropertyTypes(getVertexProps());
    }

    /**
     * Returns the map of names and property types for edges.
     *
     * @return map from edge property names to their types
     */
    public Map<String, PropertyType> getEdgePropertyTypes() {
        return getPropertyTypes(getEdgeProps());
    }

    /**
     * If two properties share a name, the later one overwrites the earlier. The map follows
     * HashMap order, not list order.
     */
    private Map<String, PropertyType> getPropertyTypes(Iterable<GraphPropertyConfig> graphPropertyConfigs) {
        final Map<String, PropertyType> propertyTypeMap = new HashMap<>();
        graphPropertyConfigs.forEach(
                graphPropertyConfig ->
                        propertyTypeMap.put(graphPropertyConfig.getName(), graphPropertyConfig.getType()));
        return propertyTypeMap;
    }
}

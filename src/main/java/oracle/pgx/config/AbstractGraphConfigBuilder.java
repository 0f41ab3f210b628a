package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.filter.FilterStrategy;
import oracle.pgx.api.filter.GraphFilter;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.internal.ConfigUtils;

/**
 * Builder class for {@link GraphConfig}s
 *
 * @param <T>
 *     type of this builder
 * @param <GC>
 *     type of product of this builder
 */
public abstract class AbstractGraphConfigBuilder<T extends AbstractGraphConfigBuilder<T, GC>, GC extends GraphConfig> {

    /**
     * Contains the essential configuration values.
     */
    protected final Map<String, Object> values = new HashMap<>();
    /**
     * Contains the vertex property configurations.
     */
    private final List<Map<String, Object>> vertexProps = new LinkedList<>();
    /**
     * Contains the edge property configurations.
     */
    private final List<Map<String, Object>> edgeProps = new LinkedList<>();
    /**
     * Contains loading configuration values.
     */
    protected final Map<String, Object> loadingValues = new HashMap<>();
    /**
     * Contains error handling configuration values.
     */
    private final Map<String, Object> errorHandlingValues = new HashMap<>();
    /**
     * Contains the graph attributes.
     */
    private final Map<String, String> attributes = new HashMap<>();

    /**
     * The nested lists and maps are stored by reference, so later calls to the add and set methods
     * change what values serializes. Replacing these entries in values would detach them from
     * those methods.
     */
    public AbstractGraphConfigBuilder() {
        // add empty entries for properties and nested configurations
        values.put(FileGraphConfig.Field.VERTEX_PROPS.toKey(), vertexProps);
        values.put(FileGraphConfig.Field.EDGE_PROPS.toKey(), edgeProps);
        values.put(FileGraphConfig.Field.LOADING.toKey(), loadingValues);
        values.put(FileGraphConfig.Field.ERROR_HANDLING.toKey(), errorHandlingValues);
        values.put(FileGraphConfig.Field.ATTRIBUTES.toKey(), attributes);
    }

    /**
     * Get the factory to construct this builder's result type.
     *
     * @return the factory of this builder
     */
    protected abstract AbstractGraphConfigFactory<GC> getFactory();

    /**
     * Get a correctly typed reference to this builder.
     *
     * @return reference to this
     */
    @SuppressWarnings("unchecked")
    protected T getThis() {
        // The unchecked cast holds only if each subclass passes its own type as T.
        return (T) this;
    }

    /**
     * Build the configured graph configuration.
     *
     * @return built config
     */
    public GC build() {
        // The whole values tree is written to JSON and parsed back by the factory, so every stored
        // value must be serializable by the shared object mapper. The builder is not reset, so
        // each build reflects its current state and the builder can be built again.
        try {
            // generate json config
            final InputStream is = new ByteArrayInputStream(JsonUtil.OBJECT_MAPPER.writeValueAsBytes(values));

            // create from config
            try (is) {
                return getFactory().fromInputStream(is);
            }

        } catch (IOException e) {
            // Serialization and parsing failures surface as IllegalArgumentException, with the
            // original exception as the cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Helper method for copying the contents of <code>graphConfig</code> to this builder.
     *
     * @param graphConfig
     *     graph config to copy from
     * @return this builder
     */
    public T copyFrom(GC graphConfig) {
        return copyBaseFrom(graphConfig);
    }

    /**
     * Helper method for copying the contents of <code>graphConfig</code> to this builder.
     *
     * @param graphConfig
     *     graph config to copy from
     * @return this builder
     */
    public final T copyBaseFrom(GraphConfig graphConfig) {
        // copy format if not already set
        if (!values.containsKey(FileGraphConfig.Field.FORMAT.toKey())) {
            // A format already present in values is kept, so a format set before copying wins over
            // the copied one.
            values.put(FileGraphConfig.Field.FORMAT.toKey(), graphConfig.getFormat());
        }

        // copy the type related properties
        setVertexIdType(graphConfig.getVertexIdType());
        // These setters overwrite unconditionally, so a null in the source config replaces any
        // format set earlier.
        setDateFormat(graphConfig.getDateFormat());
        setLocalDateFormat(graphConfig.getLocalDateFormat());
        setTimeFormat(graphConfig.getTimeFormat());
        setTimestampFormat(graphConfig.getTimestampFormat());
        setTimeWithTimezoneFormat(graphConfig.getTimeWithTimezoneFormat());
        setTimestampWithTimezoneFormat(graphConfig.getTimestampWithTimezoneFormat());

        // copy loading configuration, it's extended by the builder as configs are nested
        graphConfig.getLoading().getValuesWithoutDefaults()
                .forEach((key, value) -> loadingValues.put(key.toKey(), value));
        // copy error handling configuration, it's extended by the builder as configs are nested
        graphConfig.getErrorHandling().getValuesWithoutDefaults()
                .forEach((key, value) -> errorHandlingValues.put(key.toKey(), value));

        // copy property configurations
        graphConfig.getVertexProps().forEach(
                propConfig -> addVertexVectorProperty(propConfig.getName(), propConfig.getType(),
                        propConfig.getDimension(), propConfig.getDefault(), propConfig.getColumn()));
        // Copied properties are appended after any already added, so copying into a builder that
        // has properties, or copying twice, yields duplicate names.
        graphConfig.getEdgeProps().forEach(
                propConfig -> addEdgeVectorProperty(propConfig.getName(), propConfig.getType(), propConfig.getDimension(),
                        propConfig.getDefault(), propConfig.getColumn()));

        // copy attributes
        graphConfig.getAttributes().forEach((key, value) -> addAttribute(String.valueOf(key), String.valueOf(value)));

        return getThis();
    }

    /**
     * Same as {@link #addVertexProperty(String, PropertyType, Object)}.
     */
    public T addNodeProperty(String name, PropertyType type, Object defaultVal) {
        return addVertexProperty(name, type, defaultVal);
    }

    /**
     * Same as {@link #addVertexProperty(String, PropertyType)}.
     */
    public T addNodeProperty(String name, PropertyType type) {
        return addVertexProperty(name, type);
    }

    /**
     * Adds a vertex property with the given <code>name</code>, <code>type</code> and <code>defaultVal</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the type of the property
     * @param defaultVal
     *     the default value of the property, optional
     * @return this builder
     */
    public T addVertexProperty(String name, PropertyType type, Object defaultVal) {
        // Scalar properties are vector properties with dimension 0.
        return addVertexVectorProperty(name, type, 0, defaultVal);
    }

    /**
     * Adds a vertex property with the given <code>name</code>, <code>type</code>, <code>defaultVal</code>
     * and <code>column</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the type of the property
     * @param defaultVal
     *     the default value of the property, optional
     * @param column
     *     the name or number of the column this property is mapped to, optional
     * @return this builder
     */
    public T addVertexProperty(String name, PropertyType type, Object defaultVal, Object column) {
        return addVertexVectorProperty(name, type, 0, defaultVal, column);
    }

    /**
     * Adds a vertex vector property with the given <code>name</code>, <code>type</code>, <code>dimension</code> and
     * <code>defaultVal</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the component type of the property
     * @param dimension
     *     the dimension of the property, use 0 for scalar properties
     * @param defaultVal
     *     the default value of the property, optional
     * @return this builder
     */
    public T addVertexVectorProperty(String name, PropertyType type, int dimension, Object defaultVal) {
        return addVertexVectorProperty(name, type, dimension, defaultVal, null);
    }

    /**
     * Adds a vertex vector property with the given <code>name</code>, <code>type</code>, <code>dimension</code>,
     * <code>defaultVal</code> and <code>column</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the component type of the property
     * @param dimension
     *     the dimension of the property, use 0 for scalar properties
     * @param defaultVal
     *     the default value of the property, optional
     * @param column
     *     the name or number of the column this property is mapped to, optional
     * @return this builder
     */
    public T addVertexVectorProperty(String name, PropertyType type, int dimension, Object defaultVal, Object column) {
        // Properties keep insertion order, and names are not checked for duplicates here.
        vertexProps.add(createPropertyConfig(name, type, dimension, defaultVal, column));
        return getThis();
    }

    /**
     * Specialized version of {@link #addVertexProperty(String, PropertyType, Object)} for vertex properties without
     * default values.
     */
    public T addVertexProperty(String name, PropertyType type) {
        return addVertexProperty(name, type, null);
    }

    /**
     * Specialized version of {@link #addVertexVectorProperty(String, PropertyType, int, Object)} for vertex vector
     * properties without default values.
     */
    public T addVertexVectorProperty(String name, PropertyType type, int dimension) {
        return addVertexVectorProperty(name, type, dimension, null);
    }

    /**
     * Adds an edge property with the given <code>name</code>, <code>type</code> and <code>defaultVal</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the type of the property
     * @param defaultVal
     *     the default value of the property, optional
     * @return this builder
     */
    public T addEdgeProperty(String name, PropertyType type, Object defaultVal) {
        return addEdgeVectorProperty(name, type, 0, defaultVal);
    }

    /**
     * Adds an edge property with the given <code>name</code>, <code>type</code>, <code>defaultVal</code> and
     * <code>column</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the type of the property
     * @param defaultVal
     *     the default value of the property, optional
     * @param column
     *     the name or number of the column this property is mapped to, optional
     * @return this builder
     */
    public T addEdgeProperty(String name, PropertyType type, Object defaultVal, Object column) {
        return addEdgeVectorProperty(name, type, 0, defaultVal, column);
    }

    /**
     * Adds an edge vector property with the given <code>name</code>, <code>type</code>, <code>dimension</code> and
     * <code>defaultVal</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the component type of the property
     * @param dimension
     *     the dimension of the property, use 0 for scalar properties
     * @param defaultVal
     *     the default value of the property, optional
     * @return this builder
     */
    public T addEdgeVectorProperty(String name, PropertyType type, int dimension, Object defaultVal) {
        return addEdgeVectorProperty(name, type, dimension, defaultVal, null);
    }

    /**
     * Adds an edge vector property with the given <code>name</code>, <code>type</code>, <code>dimension</code>,
     * <code>defaultVal</code> and <code>column</code>.
     *
     * @param name
     *     the name of the property
     * @param type
     *     the component type of the property
     * @param dimension
     *     the dimension of the property, use 0 for scalar properties
     * @param defaultVal
     *     the default value of the property, optional
     * @param column
     *     the name or number of the column this property is mapped to, optional
     * @return this builder
     */
    public T addEdgeVectorProperty(String name, PropertyType type, int dimension, Object defaultVal, Object column) {
        edgeProps.add(createPropertyConfig(name, type, dimension, defaultVal, column));
        return getThis();
    }

    /**
     * Specialized version of {@link #addEdgeProperty(String, PropertyType, Object)} for edge properties without
     * default values.
     */
    public T addEdgeProperty(String name, PropertyType type) {
        return addEdgeProperty(name, type, null);
    }

    /**
     * Specialized version of {@link #addEdgeVectorProperty(String, PropertyType, int, Object)} for edge vector
     * properties without default values.
     */
    public T addEdgeVectorProperty(String name, PropertyType type, int dimension) {
        return addEdgeVectorProperty(name, type, dimension, null);
    }

    /**
     * Removes the vertex property with the given <code>name</code> from this configuration.
     *
     * @param name
     *     the name of the property to remove
     * @return this builder
     */
    public T removeVertexProperty(String name) {
        // Every property with that name is removed, not only the first. The comparison calls
        // equals on the stored name, so stored property names must be non-null.
        vertexProps.removeIf(prop -> prop.get(GraphPropertyConfig.Field.NAME.toKey()).equals(name));
        return getThis();
    }

    /**
     * Removes the edge property with the given <code>name</code> from this configuration.
     *
     * @param name
     *     the name of the property to remove
     * @return this builder
     */
    public T removeEdgeProperty(String name) {
        edgeProps.removeIf(prop -> prop.get(GraphPropertyConfig.Field.NAME.toKey()).equals(name));
        return getThis();
    }

    /**
     * Removes all vertex properties from this configuration.
     *
     * @return this builder
     */
    public T clearVertexProperties() {
        vertexProps.clear();
        return getThis();
    }

    /**
     * Removes all edge properties from this configuration.
     *
     * @return this builder
     */
    public T clearEdgeProperties() {
        edgeProps.clear();
        return getThis();
    }

    /**
     * Create a vertex/edge property configuration from the specified parameters in the form of a {@link Map}.
     */
    private Map<String, Object> createPropertyConfig(String name, PropertyType type, int dimension, Object defaultVal,
            Object column) {
        // The type and dimension are validated before anything is stored, so a rejected property
        // leaves the builder unchanged.
        ConfigUtils.validateVectorPropertyType(type, dimension);

        Map<String, Object> propValues = new HashMap<>();
        propValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
        // The type is stored as its string form so it serializes as plain text in the JSON built
        // by build().
        propValues.put(GraphPropertyConfig.Field.TYPE.toKey(), type.toString());
        propValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dimension);
        // Null defaults and columns are stored as explicit null entries rather than omitted.
        propValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
        propValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);

        return propValues;
    }

    /**
     * @param flag
     *     true if the graph consists of multiple vertex labels, false otherwise
     * @return this builder
     */
    @Deprecated
    public T hasVertexLabels(boolean flag) {
        values.put(FileGraphConfig.Field.VERTEX_LABELS.toKey(), flag);
        return getThis();
    }

    /**
     * @param flag
     *     true if the graph's edges have a variable label
     * @return this builder
     */
    @Deprecated
    public T hasEdgeLabel(boolean flag) {
        values.put(FileGraphConfig.Field.EDGE_LABEL.toKey(), flag);
        return getThis();
    }

    /**
     * Sets the vertex id type.
     * <p>
     * An id type describes the type of the key that is stored for the vertices.
     *
     * @param vertexIdType
     *     the type to use for vertex identifiers
     * @return this builder
     */
    public T setVertexIdType(IdType vertexIdType) {
        // A null id type is stored as an explicit null entry instead of removing the key.
        values.put(FileGraphConfig.Field.VERTEX_ID_TYPE.toKey(), vertexIdType == null ? null : vertexIdType.toString());
        return getThis();
    }

    /**
     * Same as {@link #setVertexIdType}.
     */
    @Deprecated
    public T setNodeIdType(IdType nodeIdType) {
        return setVertexIdType(nodeIdType);
    }

    /**
     * Adds an additional attribute with the given <code>key</code> and <code>value</code> to this builder.
     *
     * @param key
     *     the key (name) of this attribute
     * @param value
     *     the value of this attribute
     * @return this builder
     */
    public T addAttribute(String key, String value) {
        // A repeated key replaces the earlier value.
        attributes.put(key, value);
        return getThis();
    }

    /**
     * Sets the format string for parsing dates.
     *
     * @param dateFormat
     *     the format string for dates
     * @return this builder
     */
    public T setDateFormat(String dateFormat) {
        // Like the other setters, this overwrites any value from an earlier call or from copyFrom.
        values.put(FileGraphConfig.Field.DATE_FORMAT.toKey(), dateFormat);
        return getThis();
    }

    /**
     * Sets the list of format strings for parsing {@code DATE} and {@code DATE ARRAY}.
     *
     * @param localDateFormatList
     *     the list of formats to parse {@code DATE} and {@code DATE ARRAY} properties from
     * @return this builder
     */
    public T setLocalDateFormat(List<String> localDateFormatList) {
        values.put(FileGraphConfig.Field.LOCAL_DATE_FORMAT.toKey(), localDateFormatList);
        return getThis();
    }

    /**
     * Sets the list of format strings for parsing {@code TIME} and {@code TIME ARRAY}.
     *
     * @param timeFormatList
     *     the list of formats to parse {@code TIME} and {@code TIME ARRAY} properties from
     * @return this builder
     */
    public T setTimeFormat(List<String> timeFormatList) {
        values.put(FileGraphConfig.Field.TIME_FORMAT.toKey(), timeFormatList);
        return getThis();
    }

    /**
     * Sets the list of format strings for parsing {@code TIMESTAMP} and {@code TIMESTAMP ARRAY}.
     *
     * @param timestampFormatList
     *     the list of formats to parse {@code TIMESTAMP} and {@code TIMESTAMP ARRAY} properties from
     * @return this builder
     */
    public T setTimestampFormat(List<String> timestampFormatList) {
        values.put(FileGraphConfig.Field.TIMESTAMP_FORMAT.toKey(), timestampFormatList);
        return getThis();
    }

    /**
     * Sets the list of format strings for parsing {@code TIME_WITH_TIMEZONE} and {@code
     * TIME_WITH_TIMEZONE ARRAY}.
     *
     * @param timeWithTimezoneFormatList
     *     the list of formats to parse {@code TIME_WITH_TIMEZONE} and {@code TIME_WITH_TIMEZONE ARRAY} properties
     *     from
     * @return this builder
     */
    public T setTimeWithTimezoneFormat(List<String> timeWithTimezoneFormatList) {
        values.put(FileGraphConfig.Field.TIME_WITH_TIMEZONE_FORMAT.toKey(), timeWithTimezoneFormatList);
        return getThis();
    }

    /**
     * Sets the list of format strings for parsing {@code TIMESTAMP_WITH_TIMEZONE} and {@code
     * TIMESTAMP_WITH_TIMEZONE ARRAY}.
     *
     * @param timestampWithTimezoneFormatList
     *     the list of formats to parse {@code TIMESTAMP_WITH_TIMEZONE} and {@code TIMESTAMP_WITH_TIMEZONE ARRAY}
     *     properties from
     * @return this builder
     */
    public T setTimestampWithTimezoneFormat(List<String> timestampWithTimezoneFormatList) {
        values.put(FileGraphConfig.Field.TIMESTAMP_WITH_TIMEZONE_FORMAT.toKey(), timestampWithTimezoneFormatList);
        return getThis();
    }

    /**
     * @param flag
     *     whether a label histogram should be created during graph loading
     * @return this builder
     */
    public T setCreateLabelHistogram(boolean flag) {
        loadingValues.put(GraphLoadingConfig.Field.CREATE_LABEL_HISTOGRAM.toKey(), flag);
        return getThis();
    }

    /**
     * Configures the interval to fetch updates from the data source.
     *
     * @param seconds
     *     the interval in seconds
     * @return this builder
     */
    public T setFetchIntervalSec(int seconds) {
        // Stored in the nested loading map, which build() serializes under the loading key.
        loadingValues.put(GraphLoadingConfig.Field.FETCH_INTERVAL_SEC.toKey(), seconds);
        return getThis();
    }

    /**
     * Configures the interval at which updates for the graph are evaluated.
     *
     * @param seconds
     *     the interval in seconds
     * @return this builder
     */
    public T setUpdateIntervalSec(int seconds) {
        loadingValues.put(GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC.toKey(), seconds);
        return getThis();
    }

    /**
     * @param autoRefresh
     *     whether auto-refresh should be enabled for the graph
     * @return this builder
     */
    public T setAutoRefresh(boolean autoRefresh) {
        loadingValues.put(GraphLoadingConfig.Field.AUTO_REFRESH.toKey(), autoRefresh);
        return getThis();
    }

    /**
     * @param threshold
     *     The number of available updates at which auto-refresh should be triggered
     * @return this builder
     */
    public T setUpdateThreshold(int threshold) {
        loadingValues.put(GraphLoadingConfig.Field.UPDATE_THRESHOLD.toKey(), threshold);
        return getThis();
    }

    /**
     * @param create
     *     true if an index regarding vertices and their ids should be created during load
     * @return this builder
     */
    public T setCreateVertexIdIndex(boolean create) {
        loadingValues.put(GraphLoadingConfig.Field.CREATE_VERTEX_ID_INDEX.toKey(), create);
        return getThis();
    }

    /**
     * @param create
     *     true if a vertex id mapping should be created during load
     * @return this builder
     */
    public T setCreateVertexIdMapping(boolean create) {
        loadingValues.put(GraphLoadingConfig.Field.CREATE_VERTEX_ID_MAPPING.toKey(), create);
        return getThis();
    }

    /**
     * @param create
     *     true if an index regarding edges and their ids should be created during load
     * @return this builder
     */
    public T setCreateEdgeIdIndex(boolean create) {
        loadingValues.put(GraphLoadingConfig.Field.CREATE_EDGE_ID_INDEX.toKey(), create);
        return getThis();
    }

    /**
     * @param create
     *     true if an edge id mapping should be created during load
     * @return this builder
     */
    public T setCreateEdgeIdMapping(boolean create) {
        loadingValues.put(GraphLoadingConfig.Field.CREATE_EDGE_ID_MAPPING.toKey(), create);
        return getThis();
    }

    /**
     * @param updatePropertiesInPlace
     *     whether properties should be updated in place
     * @return this builder
     */
    public T setUpdatePropertiesInPlace(boolean updatePropertiesInPlace) {
        loadingValues.put(GraphLoadingConfig.Field.UPDATE_PROPERTIES_IN_PLACE.toKey(), updatePropertiesInPlace);
        return getThis();
    }

    /**
     * @param strictMode
     *     true if no format errors are allowed, false otherwise
     * @return this builder
     */
    public T setStrictMode(boolean strictMode) {
        loadingValues.put(GraphLoadingConfig.Field.STRICT_MODE.toKey(), strictMode);
        return getThis();
    }

    /**
     * Set the {@link OnMismatch behavior} on a missed property key.
     *
     * @param action
     *     the configured behavior
     * @return this builder
     */
    public T setErrorHandlingOnMissedPropKey(OnMismatch action) {
        // The action is stored in its key form; a null action throws NullPointerException here.
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_MISSED_PROP_KEY.toKey(), action.toKey());
        return getThis();
    }

    /**
     * Set the {@link OnMismatch behavior} on a property conversion.
     *
     * @param action
     *     the configured behavior
     * @return this builder
     */
    public T setErrorHandlingOnPropConversion(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_PROP_CONVERSION.toKey(), action.toKey());
        return getThis();
    }

    /**
     * Set the {@link OnMismatch behavior} on a property type mismatch.
     *
     * @param action
     *     the configured behavior
     * @return this builder
     */
    public T setErrorHandlingOnTypeMismatch(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_TYPE_MISMATCH.toKey(), action.toKey());
        return getThis();
    }

    /**
     * Set the {@link OnMissingVertex behavior} on a missing vertex.
     *
     * @param action
     *     the configured behavior
     * @return this builder
     */
    public T setErrorHandlingOnMissingVertex(OnMissingVertex action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_MISSING_VERTEX.toKey(), action);
        return getThis();
    }

    /**
     * Set the {@link OnMismatch behavior} on a vector length mismatch.
     *
     * @param action
     *     the configured behavior
     * @return this builder
     */
    public T setErrorHandlingOnVectorLengthMismatch(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_VECTOR_LENGTH_MISMATCH.toKey(), action);
        return getThis();
    }

    /**
     * Set a filter for the input graph that can be used to restrict which vertices and edges will be loaded.
     *
     * @param filter
     *     the graph filter to apply
     * @return this builder
     */
    public T setFilter(GraphFilter filter) {
        // The filter is converted when it is set, so later changes to the GraphFilter object are
        // not seen by this builder.
        FilterExpressionConfig config = FilterExpressionConfigFactory.createFromGraphFilter(filter);
        loadingValues.put(GraphLoadingConfig.Field.FILTER.toKey(), config);
        return getThis();
    }

    /**
     * Set the {@link FilterStrategy filter strategy} for {@link AbstractGraphConfigBuilder#setFilter(GraphFilter)}.
     *
     * @param filterStrategy
     *     the filter strategy to use.
     * @return this builder
     */
    public T setFilterStrategy(FilterStrategy filterStrategy) {
        loadingValues.put(GraphLoadingConfig.Field.FILTER_STRATEGY.toKey(), filterStrategy);
        return getThis();
    }

    /**
     * Sets whether vertex labels should be loaded.
     *
     * @param flag
     *     true if vertex labels should be loaded, false if the labels in the input should be skipped
     * @return this builder
     */
    public T setLoadVertexLabels(boolean flag) {
        loadingValues.put(GraphLoadingConfig.Field.LOAD_VERTEX_LABELS.toKey(), flag);
        return getThis();
    }

    /**
     * Sets whether edge labels should be loaded.
     *
     * @param flag
     *     true if an edge label should be loaded, false if edge labels should be skipped
     * @return this builder
     */
    public T setLoadEdgeLabel(boolean flag) {
        loadingValues.put(GraphLoadingConfig.Field.LOAD_EDGE_LABEL.toKey(), flag);
        return getThis();
    }

    /**
     * Allows to specify a vertex property to be used as vertex label instead.
     *
     * @param labelPropertyName
     *     name of the vertex property to be used as vertex label
     * @return this builder
     * @see GraphLoadingConfig#loadVertexLabels()
     */
    public T setUseVertexPropertyValueAsLabel(String labelPropertyName) {
        loadingValues.put(GraphLoadingConfig.Field.USE_VERTEX_PROPERTY_VALUE_AS_LABEL.toKey(), labelPropertyName);
        return getThis();
    }

    /**
     * Sets the delimiter by which labels and properties composed of multiple elements are expected to be split.
     *
     * @param delimiter
     *      the delimiter for labels and properties composed of multiple elements
     * @return this builder
     */
    public T setPropertyValueDelimiter(String delimiter) {
        loadingValues.put(GraphLoadingConfig.Field.PROPERTY_VALUE_DELIMITER.toKey(), delimiter);
        return getThis();
    }

    /**
     * Same as {@link #setPropertyValueDelimiter(String)}.
     */
    public T setLabelValueDelimiter(String delimiter) {
        // Labels and property values share one delimiter, so setting either overwrites the other.
        return setPropertyValueDelimiter(delimiter);
    }

    /**
     * Skip loading of vertices
     *
     * @param flag
     *     true if vertices should be skipped
     * @return this builder
     */
    public T setSkipVertexLoading(boolean flag) {
        // Vertex and edge skipping are independent flags, and both may be set at once.
        loadingValues.put(GraphLoadingConfig.Field.SKIP_VERTICES.toKey(), flag);
        return getThis();
    }

    /**
     * Skip loading of edges
     *
     * @param flag
     *     true if edges should be skipped
     * @return this builder
     */
    public T setSkipEdgeLoading(boolean flag) {
        loadingValues.put(GraphLoadingConfig.Field.SKIP_EDGES.toKey(), flag);
        return getThis();
    }
}

package oracle.pgx.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.pgx.common.types.IdType;

/**
 * An abstract {@link AbstractGraphConfigBuilder} sub-class to be extended by file graph config
 * builders.
 */
public abstract class AbstractFileGraphConfigBuilder<T extends AbstractFileGraphConfigBuilder<T, GC>, GC extends AbstractFileGraphConfig>
    extends
    AbstractGraphConfigBuilder<T, GC> {
  /**
   * These lists are stored by reference in values. The setters therefore clear and refill them,
   * never reassign them, so the map always sees the current contents.
   */
  private final List<String> vertexUris;
  private final List<String> edgeUris;

  public AbstractFileGraphConfigBuilder() {
    vertexUris = new ArrayList<>();
    edgeUris = new ArrayList<>();
    values.put(FileGraphConfig.Field.VERTEX_URIS.toKey(), vertexUris);
    values.put(FileGraphConfig.Field.EDGE_URIS.toKey(), edgeUris);
    // New builders default to integer vertex ids. copyFrom or an explicit setter can override
    // this.
    setVertexIdType(IdType.INTEGER);
  }

  @Override
  public T copyFrom(GC graphConfig) {
    // Base fields are copied first, then the file-specific fields below overwrite or add their own
    // keys.
    super.copyFrom(graphConfig);
    setSeparator(graphConfig.getSeparator());
    hasHeader(graphConfig.isHeader());
    detectGzip(graphConfig.isDetectGzip());
    // This replaces the builder's URI lists rather than appending to them.
    setVertexUris(graphConfig.getVertexUris());
    setEdgeUris(graphConfig.getEdgeUris());
    setStoringConfig(graphConfig.getStoring());
    setVertexIdColumn(graphConfig.getVertexIdColumn());
    setVertexLabelsColumn(graphConfig.getVertexLabelsColumn());
    setEdgeIdColumn(graphConfig.getEdgeIdColumn());
    setEdgeSourceColumn(graphConfig.getEdgeSourceColumn());
    setEdgeDestinationColumn(graphConfig.getEdgeDestinationColumn());
    setEdgeLabelColumn(graphConfig.getEdgeLabelColumn());
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#FORMAT}.
   */
  public T setFormat(Format format) {
    // The format is stored as its string form, and a null format throws here.
    values.put(FileGraphConfig.Field.FORMAT.toKey(), format.toString());
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#SEPARATOR}.
   */
  public T setSeparator(String separator) {
    values.put(FileGraphConfig.Field.SEPARATOR.toKey(), separator);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#VECTOR_COMPONENT_DELIMITER}.
   */
  public T setVectorComponentDelimiter(Character delimiter) {
    values.put(FileGraphConfig.Field.VECTOR_COMPONENT_DELIMITER.toKey(), delimiter);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#HEADER}.
   */
  public T hasHeader(boolean hasHeader) {
    values.put(FileGraphConfig.Field.HEADER.toKey(), hasHeader);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#DETECT_GZIP}.
   */
  public T detectGzip(boolean detectGzip) {
    values.put(FileGraphConfig.Field.DETECT_GZIP.toKey(), detectGzip);
    return getThis();
  }

  /**
   * Calls {@link #setUris(String...)} with the given uri as the only argument.
   * 
   * @param uri
   *          the URI to set as the only vertex URI
   * @return the current builder instance
   */
  public T setUri(String uri) {
    // Like every setUri/setUris variant, this touches only vertex URIs. Edge URIs must be set
    // separately.
    setUris(uri);
    return getThis();
  }

  /**
   * Adds the file to vertex uris.
   * 
   * @param uri
   *          the URI to add
   * @return the result of the {@link AbstractFileGraphConfigBuilder#addVertexUri(String)} call
   */
  @SuppressWarnings("unchecked")
  public T addUri(String uri) {
    return addVertexUri(uri);
  }

  /**
   * Adds to the list of vertex URIs.
   * 
   * @param uri
   *          the vertex URI to add
   * @return the current builder instance
   */
  public T addVertexUri(String uri) {
    // Appends, so duplicates are kept and order of addition is preserved.
    vertexUris.add(uri);
    return getThis();
  }

  /**
   * Adds to the list of edge URIs.
   * 
   * @param uri
   *          the edge URI to add
   * @return the current builder instance
   */
  public T addEdgeUri(String uri) {
    edgeUris.add(uri);
    return getThis();
  }

  /**
   * Calls {@link AbstractFileGraphConfigBuilder#setVertexUris(Iterable)} with uris as argument.
   * 
   * @return the result of {@link AbstractFileGraphConfigBuilder#setVertexUris(Iterable)}
   */
  @SuppressWarnings("unchecked")
  public T setUris(Iterable<String> uris) {
    return setVertexUris(uris);
  }

  /**
   * Calls {@link AbstractFileGraphConfigBuilder#setVertexUris(String...)} with uris as argument.
   */
  @SuppressWarnings("unchecked")
  public T setUris(String... uris) {
    return setVertexUris(uris);
  }

  /**
   * Sets {@link AbstractFileGraphConfigBuilder#vertexUris} for this {@link FileGraphConfigBuilder}
   * instance.
   */
  public T setVertexUris(Iterable<String> uris) {
    // Existing entries are dropped before the new ones are added, keeping the same list instance
    // that values refers to.
    vertexUris.clear();
    uris.forEach(vertexUris::add);
    return getThis();
  }

  /**
   * Sets {@link AbstractFileGraphConfigBuilder#vertexUris} for this {@link FileGraphConfigBuilder}
   * instance.
   */
  public T setVertexUris(String... uris) {
    vertexUris.clear();
    // A null array throws, while an empty array leaves the list empty.
    Arrays.stream(uris).forEach(vertexUris::add);
    return getThis();
  }

  /**
   * Sets {@link AbstractFileGraphConfigBuilder#edgeUris} for this {@link FileGraphConfigBuilder}
   * instance.
   */
  public T setEdgeUris(Iterable<String> uris) {
    edgeUris.clear();
    uris.forEach(edgeUris::add);
    return getThis();
  }

  /**
   * Sets {@link AbstractFileGraphConfigBuilder#edgeUris} for this {@link FileGraphConfigBuilder}
   * instance.
   */
  public T setEdgeUris(String... uris) {
    edgeUris.clear();
    Arrays.stream(uris).forEach(edgeUris::add);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#STORING}.
   */
  public T setStoringConfig(FileGraphStoringConfig storingConfig) {
    values.put(FileGraphConfig.Field.STORING.toKey(), storingConfig);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#VERTEX_ID_COLUMN}.
   */
  public T setVertexIdColumn(Object column) {
    // The column may be a name or an integer index. Which is valid depends on the header setting,
    // checked at validation.
    values.put(FileGraphConfig.Field.VERTEX_ID_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#VERTEX_LABELS_COLUMN}.
   */
  public T setVertexLabelsColumn(Object column) {
    values.put(FileGraphConfig.Field.VERTEX_LABELS_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#EDGE_ID_COLUMN}.
   */
  public T setEdgeIdColumn(Object column) {
    values.put(FileGraphConfig.Field.EDGE_ID_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#EDGE_SOURCE_COLUMN}.
   */
  public T setEdgeSourceColumn(Object column) {
    values.put(FileGraphConfig.Field.EDGE_SOURCE_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#EDGE_DESTINATION_COLUMN}.
   */
  public T setEdgeDestinationColumn(Object column) {
    values.put(FileGraphConfig.Field.EDGE_DESTINATION_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Sets {@link FileGraphConfig.Field#EDGE_LABEL_COLUMN}.
   */
  public T setEdgeLabelColumn(Object column) {
    values.put(FileGraphConfig.Field.EDGE_LABEL_COLUMN.toKey(), column);
    return getThis();
  }
}

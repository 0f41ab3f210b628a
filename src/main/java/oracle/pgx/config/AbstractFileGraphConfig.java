package oracle.pgx.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.internal.ConfigUtils;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.vfs2.provider.UriParser;

@SuppressWarnings("unchecked")
public abstract class AbstractFileGraphConfig extends GraphConfig {
  /**
   * A single URI exists only when there is exactly one vertex URI; with zero or several this
   * throws instead of picking one.
   */
  public String getUri() {
    if (getUris().size() == 1) {
      return getUris().iterator().next();
    } else {
      throw new UnsupportedOperationException("CANNOT_GET_SINGLE_URI_FROM_LIST");
    }
  }

  /**
   * URIs here are the vertex URIs only; edge URIs are not included.
   */
  public List<String> getUris() {
    return getVertexUris();
  }

  public abstract FileGraphStoringConfig getStoring();

  public abstract List<String> getVertexUris();

  public abstract List<String> getEdgeUris();

  public abstract String getSeparator();

  public abstract Boolean isDetectGzip();

  public abstract Boolean isHeader();

  public abstract Object getVertexIdColumn();

  public abstract Object getVertexLabelsColumn();

  public abstract Object getEdgeIdColumn();

  public abstract Object getEdgeSourceColumn();

  public abstract Object getEdgeDestinationColumn();

  public abstract Object getEdgeLabelColumn();

  @Override
  public String getName() {
    // The name comes from the first vertex URI, so an empty list makes get(0) throw. For an Oracle
    // thin JDBC URI the name is the graph_name attribute, or "graph" if that is absent; otherwise
    // it is the file's base name, e.g. "/data/friends.csv" gives "friends".
    String uri = getUris().get(0);
    if (uri.startsWith("jdbc:oracle:thin:")) {
      return (String) getAttributes().getOrDefault("graph_name", "graph");
    } else {
      return FilenameUtils.getBaseName(uri);
    }
  }

  @Override
  protected void validate() {
    super.validate();
    validateIsFileFormat();
    validateHasSeparator();
    validateUriLists();
    validateVectorComponentDelimiter();
    // CSV columns must fit the header flag, while every other format must leave all columns unset.
    if (getFormat() == Format.CSV) {
      validateColumns();
    } else {
      validateColumnsAreNull();
    }
  }

  private void validateIsFileFormat() {
    if (!isFileFormat()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EXPECTED_FILE_FORMAT", getFormat()));
    }
  }

  private boolean formatRequiresSeparator() {
    // PGB and GRAPHML never need a separator. Every other file format does.
    return getFormat() != Format.PGB && getFormat() != Format.GRAPHML;
  }

  /**
   * Checks if the {@link FileGraphConfig.Field#SEPARATOR} field is filled in if needed, throws
   * exception if not.
   */
  private void validateHasSeparator() {
    // Only an empty separator fails here; a null separator passes and gets a default in
    // validateVectorComponentDelimiter.
    if (formatRequiresSeparator() && getSeparator() != null && getSeparator().isEmpty()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("PARAMETER_IS_REQUIRED", FileGraphConfig.Field.SEPARATOR.toKey()));
    }
  }

  private void validateUriLists() {
    if (isEmptyList(getVertexUris())) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("PARAMETER_IS_REQUIRED", FileGraphConfig.Field.VERTEX_URIS.toKey()));
    }
    // Edge URIs are required only for formats that keep vertices and edges in separate files.
    if (hasVerticesAndEdgesSeparatedFileFormat()) {
      if (isEmptyList(getEdgeUris())) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("PARAMETER_IS_REQUIRED", FileGraphConfig.Field.EDGE_URIS.toKey()));
      }
    }
  }

  /**
   * Checks that {@link FileGraphConfig#getVectorComponentDelimiter()} is valid in combination with
   * {@link FileGraphConfig#getSeparator()} and various other parameters, throws exception if not.
   */
  private void validateVectorComponentDelimiter() {
    String separator = getSeparator();
    if (separator == null) {
      // without an explicit separator, CSV uses "," and other formats use "\t "
      separator = getFormat() == Format.CSV ? "," : "\t ";
    }
    // The check receives the effective separator, including the default, together with whether the
    // format needs a separator at all.
    ConfigUtils.validateVectorComponentDelimiter(formatRequiresSeparator(), separator,
        getVectorComponentDelimiter());
  }

  private boolean isEmptyList(List<?> list) {
    return list == null || list.isEmpty();
  }

  /**
   * Checks if the columns specified in this file graph config are valid, throws an exception if
   * not.
   */
  private void validateColumns() {
    validateColumn(getVertexIdColumn(), "vertex id");
    // The vertex labels, edge id and edge label columns are checked only when loading them is
    // enabled; the vertex id, edge source and edge destination columns are always checked.
    if (isVertexLabelsLoadingEnabled()) {
      validateColumn(getVertexLabelsColumn(), "vertex labels");
    }
    if (isLoadEdgeKeys()) {
      validateColumn(getEdgeIdColumn(), "edge id");
    }
    validateColumn(getEdgeSourceColumn(), "edge source");
    validateColumn(getEdgeDestinationColumn(), "edge destination");
    if (isEdgeLabelLoadingEnabled()) {
      validateColumn(getEdgeLabelColumn(), "edge label");
    }
    validateProperties(getVertexProps());
    validateProperties(getEdgeProps());
    // Without a header, columns are indices, so either all of them must be given or none.
    if (!isHeader()) {
      validateNoneOrAllColumnIndices();
    }
  }

  private void validateProperties(List<GraphPropertyConfig> props) {
    for (GraphPropertyConfig prop : props) {
      // Properties without a column are skipped, so a property column stays optional even when
      // there is a header.
      if (prop.getColumn() != null) {
        validateColumn(prop.getColumn(), "property \"" + prop.getName() + "\"");
      }
    }
  }

  /**
   * Checks if the column of the specified element type is valid, throws an exception if not.
   * 
   * @param column
   *          a column name or index
   * @param errorMsg
   *          the error message element to insert
   */
  private void validateColumn(Object column, String errorMsg) {
    // With a header, every checked column must be given. Without a header a column may be null,
    // but a given column must parse as an integer, e.g. "2" passes and "name" throws.
    if (column == null && isHeader()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("CSV_UNSPECIFIED_COLUMN", errorMsg, "graph configuration"));
    }
    if (!isHeader() && column != null) {
      try {
        Integer.parseInt(column.toString());
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("CSV_COLUMN_NAME_WITHOUT_HEADER", errorMsg, "graph"), e);
      }
    }
  }

  private void validateNoneOrAllColumnIndices() {
    // The vertex id column sets the pattern: every other checked column must be present exactly
    // when it is. Because != binds tighter than ^, each term is true on a mismatch, e.g. vertex id
    // 0 with a null edge source throws. Disabled labels, edge ids and edge labels are left out of
    // the check.
    boolean firstColumnIsPresent = getVertexIdColumn() != null;
    if ((isVertexLabelsLoadingEnabled() && getVertexLabelsColumn() != null ^ firstColumnIsPresent)
        || (isLoadEdgeKeys() && getEdgeIdColumn() != null ^ firstColumnIsPresent)
        || getEdgeSourceColumn() != null ^ firstColumnIsPresent
        || getEdgeDestinationColumn() != null ^ firstColumnIsPresent
        || (isEdgeLabelLoadingEnabled() && getEdgeLabelColumn() != null ^ firstColumnIsPresent)
        || getVertexProps().stream()
            .anyMatch(prop -> prop.getColumn() != null ^ firstColumnIsPresent)
        || getEdgeProps().stream()
            .anyMatch(prop -> prop.getColumn() != null ^ firstColumnIsPresent)) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("CSV_PARTIAL_COLUMN_INDICES", "graph"));
    }
  }

  private void validateColumnsAreNull() {
    checkColumnIsNull(getVertexIdColumn(), "vertex id");
    checkColumnIsNull(getVertexLabelsColumn(), "vertex labels");
    checkColumnIsNull(getEdgeIdColumn(), "edge id");
    checkColumnIsNull(getEdgeSourceColumn(), "edge source");
    checkColumnIsNull(getEdgeDestinationColumn(), "edge destination");
    checkColumnIsNull(getEdgeLabelColumn(), "edge label");
    for (GraphPropertyConfig prop : getVertexProps()) {
      checkColumnIsNull(prop.getColumn(), "property \"" + prop.getName() + "\"");
    }
    for (GraphPropertyConfig prop : getEdgeProps()) {
      checkColumnIsNull(prop.getColumn(), "property \"" + prop.getName() + "\"");
    }
  }

  private void checkColumnIsNull(Object column, String errorMsg) {
    // The error names this config through getName(), which reads the first vertex URI.
    if (column != null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("COLUMNS_NOT_SUPPORTED_FOR_FORMAT", errorMsg, getName()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    // The superclass equality must hold first; the file-specific fields are compared after it.
    if (!super.equals(obj)) {
      return false;
    }
    if (!(obj instanceof AbstractFileGraphConfig)) {
      return false;
    }
    AbstractFileGraphConfig other = (AbstractFileGraphConfig) obj;
    if (!isHeader().equals(other.isHeader())) {
      return false;
    }
    if (!Objects.equals(getSeparator(), other.getSeparator())) {
      return false;
    }
    if (!getAttributes().equals(other.getAttributes())) {
      return false;
    }
    if (!isDetectGzip().equals(other.isDetectGzip())) {
      return false;
    }
    if (!getStoring().equals(other.getStoring())) {
      return false;
    }

    List<String> vPath1 = addSchemeIfNotPresent(getVertexUris());
    List<String> vPath2 = addSchemeIfNotPresent(other.getVertexUris());
    if (!vPath1.equals(vPath2)) {
      return false;
    }
    List<String> ePath1 = addSchemeIfNotPresent(getEdgeUris());
    List<String> ePath2 = addSchemeIfNotPresent(other.getEdgeUris());
    if (!ePath1.equals(ePath2)) {
      return false;
    }

    if (!Objects.equals(getVertexIdColumn(), other.getVertexIdColumn())) {
      return false;
    }
    if (!Objects.equals(getVertexLabelsColumn(), other.getVertexLabelsColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeIdColumn(), other.getEdgeIdColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeLabelColumn(), other.getEdgeLabelColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeSourceColumn(), other.getEdgeSourceColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeDestinationColumn(), other.getEdgeDestinationColumn())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The sum uses the same fields and the same URI normalisation as equals, so equal configs get
    // equal hashes; null columns add 0.
    int code = super.hashCode();
    code += isHeader().hashCode();
    code += getSeparator() == null ? 0 : getSeparator().hashCode();
    code += getAttributes().hashCode();
    code += getStoring().hashCode();
    code += isDetectGzip().hashCode();
    code += addSchemeIfNotPresent(getVertexUris()).hashCode();
    code += addSchemeIfNotPresent(getEdgeUris()).hashCode();
    code += getVertexIdColumn() == null ? 0 : getVertexIdColumn().hashCode();
    code += getVertexLabelsColumn() == null ? 0 : getVertexLabelsColumn().hashCode();
    code += getEdgeIdColumn() == null ? 0 : getEdgeIdColumn().hashCode();
    code += getEdgeLabelColumn() == null ? 0 : getEdgeLabelColumn().hashCode();
    code += getEdgeSourceColumn() == null ? 0 : getEdgeSourceColumn().hashCode();
    code += getEdgeDestinationColumn() == null ? 0 : getEdgeDestinationColumn().hashCode();
    return code;
  }

  protected static List<String> addSchemeIfNotPresent(List<String> uriList) {
    List<String> list = new ArrayList<>(uriList.size());
    for (String uri : uriList) {
      list.add(addSchemeIfNotPresent(uri));
    }
    return list;
  }

  protected static String addSchemeIfNotPresent(String uri) {
    return UriParser.extractScheme(uri) == null ? "file://" + uri : uri;
  }
}

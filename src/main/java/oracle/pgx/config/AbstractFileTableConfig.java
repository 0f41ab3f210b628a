package oracle.pgx.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.internal.ConfigUtils;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.vfs2.provider.UriParser;

/**
 * Defines mapping from tabular files to entities in a graph.
 * <p>
 * A file table configuration specifies:
 * <ul>
 *     <li>File uris</li>
 *     <li>Separator between columns in a row</li>
 *     <li>Columns containing the source and destination ids of vertices</li>
 *     <li>Column containing the id</li>
 *     <li>If the file has a header row or not</li>
 *     <li>Vertex and edge properties, which can be specified by name if there's a header, else by index</li>
 * </ul>
 */
public abstract class AbstractFileTableConfig extends GraphTableConfig {

    /**
     * @return The list of file uris.
     */
    public abstract List<String> getUris();

    /**
     * @return The storing configuration.
     */
    public abstract FileGraphStoringConfig getStoring();

    /**
     * @return The attributes of the configuration.
     */
    @Override
    public abstract Map getAttributes();

    /**
     * @return The separator used between tokens.
     */
    public abstract String getSeparator();

    /**
     * @return If gzip should be detected for these files.
     */
    public abstract Boolean isDetectGzip();

    /**
     * @return If the files have a header row.
     */
    public abstract Boolean isHeader();

    /**
     * @return Which column (name or index) holds the node ids.
     */
    public abstract Object getIdColumn();

    /**
     * @return Which column (name or index) holds the source ids.
     */
    public abstract Object getSourceColumn();

    /**
     * @return Which column (name or index) holds the destination ids.
     */
    public abstract Object getDestinationColumn();

    @Override
    public FileTableConfigBuilder toTableConfigBuilder() {
        // The cast requires the runtime object to be a FileTableConfig; any other subclass makes
        // it throw ClassCastException.
        return new FileTableConfigBuilder().copyFrom((FileTableConfig) this);
    }

    /**
     * The name comes from the first URI only, so an empty URI list throws
     * IndexOutOfBoundsException here.
     */
    @Override
    public String getName() {
        // return base file name or table name in case of jdbc url
        String firstUri = getUris().get(0);
        // Thin JDBC URIs have no file name, so the "table_name" attribute is used instead, falling
        // back to "table" when it is absent.
        if (firstUri.startsWith("jdbc:oracle:thin:")) {
            return (String) getAttributes().getOrDefault("table_name", "table");
        } else {
            // getBaseName drops the directory and only the last extension, e.g.
            // "/data/edges.csv.gz" gives "edges.csv".
            return FilenameUtils.getBaseName(firstUri);
        }
    }

    /**
     * The URI list is checked before the column checks because their error messages call
     * getName(), which reads the first URI.
     */
    @Override
    protected void validate() {
        super.validate();

        // assert valid format
        validateIsFileFormat();

        // assert that the separator is not empty
        validateHasSeparator();

        // ensure a uri list is given, which is required for file tables
        validateUriList();

        // This runs even when no separator is set, using the per-format default so the delimiter
        // is never compared against null.
        validateVectorComponentDelimiter();

        // validate columns
        if (getFormat() == Format.CSV) {
            // Only CSV can map columns; for every other format any column reference is an error.
            validateColumns();
        } else {
            validateColumnsAreNull();
        }

        // validate that required keys are present
        validateHasKeysIfRequired();
    }

    private void validateIsFileFormat() {
        if (!getFormat().isFileFormat()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("EXPECTED_FILE_FORMAT", getFormat()));
        }
    }

    private boolean formatRequiresSeparator() {
        // PGB and GRAPHML have no column separator, so separator checks skip them.
        return getFormat() != Format.PGB && getFormat() != Format.GRAPHML;
    }

    private final void validateHasKeysIfRequired() {
        // FLAT_FILE tables must define keys; other formats may omit them.
        if (getFormat() == Format.FLAT_FILE && !hasKeys()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("KEYS_REQUIRED_BY_TABLE_FORMAT", getFormat()));
        }
    }

    private void validateHasSeparator() {
        // A null separator passes as unset; only an empty string is rejected, and only for formats
        // that use a separator.
        if (formatRequiresSeparator() && getSeparator() != null && (getSeparator().isEmpty())) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
                    FileTableConfig.Field.SEPARATOR.toKey()));
        }
    }

    private void validateUriList() {
        // Both a null and an empty list count as missing.
        if (isEmptyList(getUris())) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
                    FileTableConfig.Field.URIS.toKey()));
        }
    }

    private void validateVectorComponentDelimiter() {
        String separator = getSeparator();
        if (separator == null) {
            // Default separators are "," for CSV and tab or space for the other text formats.
            separator = getFormat() == Format.CSV ? "," : "\t ";
        }
        ConfigUtils.validateVectorComponentDelimiter(formatRequiresSeparator(), separator,
                getVectorComponentDelimiter());
    }

    private void validateColumns() {
        if (getIdColumn() != null) {
            validateColumn(getIdColumn(), "id");
        }

        if (getSourceColumn() != null) {
            validateColumn(getSourceColumn(), "source");
        }

        if (getDestinationColumn() != null) {
            validateColumn(getDestinationColumn(), "destination");
        }

        for (GraphPropertyConfig prop : getProps()) {
            if (prop.getColumn() != null) {
                validateColumn(prop.getColumn(), "property \"" + prop.getName() + "\"");
            }
        }

        // isHeader() is unboxed here and in validateColumn, so it must be non-null when validation
        // runs. Without a header, columns must be indices for all entities or for none.
        if (!isHeader()) {
            validateNoneOrAllColumnIndices();
        }
    }

    /**
     * Without a header every column reference must parse as an int, e.g. 2 or "2" pass but
     * "weight" fails; the parse error is kept as the cause.
     */
    private void validateColumn(Object column, String errorMsg) {
        if (column == null && isHeader()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CSV_UNSPECIFIED_COLUMN", errorMsg, getName()));
        }
        if (!isHeader() && column != null) {
            try {
                Integer.parseInt(column.toString());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(
                        ErrorMessages.getMessage("CSV_COLUMN_NAME_WITHOUT_HEADER", errorMsg, getName()),
                        e
                );
            }
        }
    }

    /**
     * @throws IllegalArgumentException if not all or none column indices were specified
     */
    private void validateNoneOrAllColumnIndices() {
        // A table is an edge table only when both source and destination vertex tables are set.
        // Otherwise it is a vertex table if it has keys, and a row table if it has none.
        boolean isEdgeTable = getSourceVertexTable() != null && getDestinationVertexTable() != null;
        boolean isVertexTable = !isEdgeTable && hasKeys();
        boolean isRowTable = !isEdgeTable && !isVertexTable;

        // determine whether the first column is present
        boolean firstColumnIsPresent;
        // The first column is the anchor: every other column must be present exactly when it is.
        // For row tables the anchor is the first property's column, and it counts as absent when
        // there are no properties.
        if (isEdgeTable) {
            firstColumnIsPresent = getSourceColumn() != null;
        } else if (isVertexTable) {
            firstColumnIsPresent = getIdColumn() != null;
        } else {
            // vertex row table: use prop[0]
            firstColumnIsPresent = getProps().stream().findFirst().map(prop -> Objects.nonNull(prop.getColumn()))
                    .orElse(false);
        }

        // Because && binds tighter than ||, the id and destination checks apply only to edge
        // tables, and the id column only counts when key mapping is enabled. The property check
        // applies to every table kind. For example, an edge table with source 0, destination 1 and
        // one property without a column is rejected.
        if (isEdgeTable && ((isKeyMappingEnabled() && (getIdColumn() != null) != firstColumnIsPresent) || (
                getDestinationColumn() != null) != firstColumnIsPresent)
                || (getProps().stream().anyMatch(prop -> (prop.getColumn() != null) != firstColumnIsPresent))) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CSV_PARTIAL_COLUMN_INDICES", "graph"));
        }
    }

    /**
     * Every column, including each property's, must be null for non-CSV formats.
     */
    private void validateColumnsAreNull() {
        checkColumnIsNull(getIdColumn(), "id");
        checkColumnIsNull(getSourceColumn(), "source");
        checkColumnIsNull(getDestinationColumn(), "destination");
        for (GraphPropertyConfig prop : getProps()) {
            checkColumnIsNull(prop.getColumn(), "property \"" + prop.getName() + "\"");
        }
    }

    private void checkColumnIsNull(Object column, String errorMsg) {
        if (column != null) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("COLUMNS_NOT_SUPPORTED_FOR_FORMAT", errorMsg, getName()));
        }
    }

    private boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        if (!(obj instanceof AbstractFileTableConfig)) {
            return false;
        }

        AbstractFileTableConfig other = (AbstractFileTableConfig) obj;

        if (!this.isHeader().equals(other.isHeader())) {
            return false;
        }

        if (!Objects.equals(this.getSeparator(), other.getSeparator())) {
            return false;
        }

        if (!this.getAttributes().equals(other.getAttributes())) {
            return false;
        }

        if (!this.isDetectGzip().equals(other.isDetectGzip())) {
            return false;
        }

        if (!this.getStoring().equals(other.getStoring())) {
            return false;
        }

        List<String> path1 = addSchemeIfNotPresent(this.getUris());
        List<String> path2 = addSchemeIfNotPresent(other.getUris());
        if (!path1.equals(path2)) {
            return false;
        }

        if (!Objects.equals(this.getIdColumn(), other.getIdColumn())) {
            return false;
        }

        if (!Objects.equals(this.getSourceColumn(), other.getSourceColumn())) {
            return false;
        }

        if (!Objects.equals(this.getDestinationColumn(), other.getDestinationColumn())) {
            return false;
        }

        return true;
    }

    /**
     * Parts are combined by summation, so overflow simply wraps. URIs go through the same
     * normalization as in equals, so both spellings of a path hash alike.
     */
    @Override
    public int hashCode() {
        int code = super.hashCode();
        code += this.isHeader().hashCode();
        code += this.getSeparator() == null ? 0 : this.getSeparator().hashCode();
        code += this.getAttributes().hashCode();
        code += this.getStoring().hashCode();
        code += this.isDetectGzip().hashCode();
        code += addSchemeIfNotPresent(this.getUris()).hashCode();
        code += this.getIdColumn() == null ? 0 : this.getIdColumn().hashCode();
        code += this.getSourceColumn() == null ? 0 : this.getSourceColumn().hashCode();
        code += this.getDestinationColumn() == null ? 0 : this.getDestinationColumn().hashCode();
        return code;
    }

    /**
     * Adds <code>file://</code> scheme to all uris that don't specify a scheme already.
     *
     * @param uriList
     *     list of uris to process
     * @return list of uris with scheme specified where none was before
     */
    protected static List<String> addSchemeIfNotPresent(List<String> uriList) {
        // The result keeps the size and order of the input, so list equality still compares URIs
        // position by position.
        List<String> list = new ArrayList<>(uriList.size());
        for (String uri : uriList) {
            list.add(addSchemeIfNotPresent(uri));
        }
        return list;
    }

    /**
     * Adds <code>file://</code> scheme if the specified uri does not contain a scheme already.
     *
     * @param uri
     *     uri to process
     * @return uri with scheme specified where there wasn't one before
     */
    protected static String addSchemeIfNotPresent(String uri) {
        return UriParser.extractScheme(uri) == null ? "file://" + uri : uri;
    }
}

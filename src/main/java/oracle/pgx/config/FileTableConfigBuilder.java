package oracle.pgx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder for {@link FileTableConfig}
 */
public class FileTableConfigBuilder extends AbstractTableConfigBuilder<FileTableConfigBuilder, FileTableConfig> {

  private final List<String> uriList = new ArrayList<>();

  /**
   * Constructor
   */
  public FileTableConfigBuilder() {
    values.put(FileTableConfig.Field.URIS.toKey(), uriList);
  }

  /**
   * Constructor
   *
   * @param format format
   */
  public FileTableConfigBuilder(Format format) {
    this();
    setFormat(format);
  }

  @Override
  public FileTableConfigBuilder toTableConfigBuilder() {
    return this;
  }

  @Override
  protected FileTableConfig parseTableConfig(InputStream is) throws IOException {
    return FileTableConfig.parse(is, true, null);
  }

  @Override
  public FileTableConfigBuilder copyFrom(FileTableConfig tableConfig) {
    super.copyFrom(tableConfig);
    setSeparator(tableConfig.getSeparator());
    hasHeader(tableConfig.isHeader());
    setUris(tableConfig.getUris());
    setStoring(tableConfig.getStoring());
    setIdColumn(tableConfig.getIdColumn());
    setSourceColumn(tableConfig.getSourceColumn());
    setDestinationColumn(tableConfig.getDestinationColumn());
    return getThis();
  }

  /**
   * Set table format
   *
   * @param format format
   * @return the builder
   * @see FileTableConfig.Field#FORMAT
   */
  public FileTableConfigBuilder setFormat(Format format) {
    values.put(FileTableConfig.Field.FORMAT.toKey(), format.toString());
    return getThis();
  }

  /**
   * Set table separator (for files)
   *
   * @param separator separator
   * @return the builder
   * @see FileTableConfig.Field#SEPARATOR
   */
  public FileTableConfigBuilder setSeparator(String separator) {
    values.put(FileTableConfig.Field.SEPARATOR.toKey(), separator);
    return getThis();
  }

  /**
   * Set whether the source has a header
   *
   * @param hasHeader has header?
   * @return the builder
   * @see FileTableConfig.Field#HEADER
   */
  public FileTableConfigBuilder hasHeader(boolean hasHeader) {
    values.put(FileTableConfig.Field.HEADER.toKey(), hasHeader);
    return getThis();
  }

  /**
   * Set whether gzip, if used, must be detected
   *
   * @param detectGzip detect gzip?
   * @return the builder
   * @see FileTableConfig.Field#DETECT_GZIP
   */
  public FileTableConfigBuilder detectGzip(boolean detectGzip) {
    values.put(FileTableConfig.Field.DETECT_GZIP.toKey(), detectGzip);
    return getThis();
  }

  /**
   * Add a table URI
   *
   * @param uri URI
   * @return the builder
   * @see FileTableConfig.Field#URIS
   */
  public FileTableConfigBuilder addUri(String uri) {
    uriList.add(uri);
    return getThis();
  }

  /**
   * Set table URIs
   *
   * @param uris URIs
   * @return the builder
   * @see FileTableConfig.Field#URIS
   */
  public FileTableConfigBuilder setUris(Iterable<String> uris) {
    uriList.clear();
    uris.forEach(uriList::add);
    return getThis();
  }

  /**
   * Set table URIs
   *
   * @param uris URIs
   * @return the builder
   * @see FileTableConfig.Field#URIS
   */
  public FileTableConfigBuilder setUris(String... uris) {
    uriList.clear();
    Arrays.stream(uris).forEach(uriList::add);
    return getThis();
  }

  /**
   * Set the vector component delimiter
   *
   * @param delimiter delimiter
   * @return the builder
   */
  public FileTableConfigBuilder setVectorComponentDelimiter(Character delimiter) {
    values.put(FileTableConfig.Field.VECTOR_COMPONENT_DELIMITER.toKey(), delimiter);
    return getThis();
  }

  /**
   * Set file graph storing config
   *
   * @param storing file graph storing config
   * @return the builder
   * @see FileTableConfig.Field#STORING
   */
  public FileTableConfigBuilder setStoring(FileGraphStoringConfig storing) {
    values.put(FileTableConfig.Field.STORING.toKey(), storing);
    return getThis();
  }

  /**
   * Set id column
   *
   * @param column id column
   * @return the builder
   * @see FileTableConfig.Field#ID_COLUMN
   */
  public FileTableConfigBuilder setIdColumn(Object column) {
    values.put(FileTableConfig.Field.ID_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Set source column
   *
   * @param column source column
   * @return the builder
   * @see FileTableConfig.Field#SOURCE_COLUMN
   */
  public FileTableConfigBuilder setSourceColumn(Object column) {
    values.put(FileTableConfig.Field.SOURCE_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Set destination column
   *
   * @param column destination column
   * @return the builder
   * @see FileTableConfig.Field#DESTINATION_COLUMN
   */
  public FileTableConfigBuilder setDestinationColumn(Object column) {
    values.put(FileTableConfig.Field.DESTINATION_COLUMN.toKey(), column);
    return getThis();
  }

}

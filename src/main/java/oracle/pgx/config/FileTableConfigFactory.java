package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

/**
 * {@link AbstractTableConfigFactory} for tables with {@link Format} in {@link Format#isFileFormat() file
 * format}.
 */
public class FileTableConfigFactory extends AbstractTableConfigFactory<FileTableConfig> {

  private final boolean strict;

  /**
   * Constructor
   */
  public FileTableConfigFactory() {
    this(true);
  }

  /**
   * Constructor
   *
   * @param strict config strictness
   */
  public FileTableConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected boolean supports(Format format) {
    return format.isFileFormat();
  }

  @Override
  protected FileTableConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
    // by default, IDs are integers
    if (!hasValue(FileTableConfig.Field.ID_TYPE, raw::get)) {
      raw.put(FileTableConfig.Field.ID_TYPE.toKey(), IdType.INTEGER);
    }

    return FileTableConfig.parse(raw, strict, parentPath);
  }

  @Override
  public FileTableConfig fromProperties(Properties props) {
    // by default, IDs are integers
    if (!hasValue(FileTableConfig.Field.ID_TYPE, props::getProperty)) {
      props.setProperty(FileTableConfig.Field.ID_TYPE.toKey(), IdType.INTEGER.toKey());
    }

    return FileTableConfig.parse(props, strict);
  }

}

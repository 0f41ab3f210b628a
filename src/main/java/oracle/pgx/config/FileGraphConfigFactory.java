package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

/**
 * {@link GraphConfigFactory} for graphs with {@link Format} in {@link Format#isFileFormat()}.
 */
public class FileGraphConfigFactory extends AbstractGraphConfigFactory<FileGraphConfig> {

  private final boolean strict;

  /**
   * Constructor
   */
  public FileGraphConfigFactory() {
    this(true);
  }

  /**
   * Constructor
   *
   * @param strict config strictness
   */
  public FileGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected boolean supports(Format format) {
    return format.isFileFormat();
  }

  @Override
  protected FileGraphConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
    // by default, IDs are integers
    if (!hasValue(FileGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      raw.put(FileGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.INTEGER);
    }

    return FileGraphConfig.parse(raw, strict, parentPath);
  }

  @Override
  public FileGraphConfig fromProperties(Properties props) {
    // by default, IDs are integers
    if (!hasValue(FileGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      props.setProperty(FileGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.INTEGER.toKey());
    }

    return FileGraphConfig.parse(props, strict);
  }

}

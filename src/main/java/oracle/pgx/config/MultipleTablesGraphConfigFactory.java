package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

/**
 * {@link GraphConfigFactory} for graphs loaded from a nodes table and an edges table in a database.
 */
public class MultipleTablesGraphConfigFactory extends AbstractGraphConfigFactory<MultipleTablesGraphConfig> {

  private final boolean strict;

  /**
   * Passed to every parse. True rejects keys that are not defined fields.
   */
  public MultipleTablesGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected final boolean supports(Format format) {
    return format == Format.MULTI_TABLES_DB;
  }

  @Override
  protected MultipleTablesGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
    // Defaults the vertex id type to LONG before parsing, writing into the caller's map.
    if (!hasValue(MultipleTablesGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      raw.put(MultipleTablesGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG);
    }

    return MultipleTablesGraphConfig.parse(raw, strict, parent);
  }

  @Override
  public MultipleTablesGraphConfig fromProperties(Properties props) {
    if (!hasValue(MultipleTablesGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      props.setProperty(MultipleTablesGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG.toKey());
    }
    return MultipleTablesGraphConfig.parse(props, strict);
  }
}

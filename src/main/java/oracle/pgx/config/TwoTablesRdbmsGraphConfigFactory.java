/*
 * Builds TwoTablesRdbmsGraphConfig instances for the two-tables format from raw JSON maps or
 * Properties, filling in LONG as the vertex ID type when none is given and then parsing with the
 * strictness chosen at construction.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class TwoTablesRdbmsGraphConfigFactory extends AbstractGraphConfigFactory<TwoTablesRdbmsGraphConfig> {

  private final boolean strict;

  public TwoTablesRdbmsGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected final boolean supports(Format format) {
    return format == Format.TWO_TABLES;
  }

  @Override
  protected TwoTablesRdbmsGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
    // This writes into the caller's map, so the added vertex_id_type entry stays visible to the
    // caller; it is added only when hasValue reports none.
    if (!hasValue(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      raw.put(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG);
    }

    return TwoTablesRdbmsGraphConfig.parse(raw, strict, parent);
  }

  @Override
  public TwoTablesRdbmsGraphConfig fromProperties(Properties props) {
    if (!hasValue(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      // Properties hold strings, so the key of LONG is stored instead of the enum value.
      props.setProperty(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG.toKey());
    }
    return TwoTablesRdbmsGraphConfig.parse(props, strict);
  }
}

/*
 * Turns raw maps or Properties into TwoTablesSparkGraphConfig objects for the TWO_TABLES format
 * only, using the strict flag fixed at construction. Both entry points first write a STRING vertex
 * id type into the caller's own input when hasValue finds none, then delegate to the matching
 * static parse method.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

/**
 * Builds {@link TwoTablesSparkGraphConfig}s for graphs in two-tables format, using
 * {@link IdType#STRING} as vertex id type when none is given.
 */
public class TwoTablesSparkGraphConfigFactory extends AbstractGraphConfigFactory<TwoTablesSparkGraphConfig> {
  private final boolean strict;

  public TwoTablesSparkGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected final boolean supports(Format type) {
    return type == Format.TWO_TABLES;
  }

  @Override
  protected TwoTablesSparkGraphConfig fromMap(
      Map<String, Object> raw,
      String parent
  ) throws IOException {
    if (!hasValue(TwoTablesSparkGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      // set default values
      raw.put(TwoTablesSparkGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.STRING);
    }

    return TwoTablesSparkGraphConfig.parse(raw, strict, parent);
  }

  @Override
  public TwoTablesSparkGraphConfig fromProperties(Properties props) {
    if (!hasValue(TwoTablesSparkGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      // set default values
      props.setProperty(TwoTablesSparkGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.STRING.toKey());
    }

    return TwoTablesSparkGraphConfig.parse(props, strict);
  }
}

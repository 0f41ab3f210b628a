/*
 * Turns raw maps or Properties into PgNosqlGraphConfig instances, first filling in LONG as the
 * vertex ID type when the input lacks one, then parsing with the strictness given at construction.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class PgNosqlGraphConfigFactory extends AbstractPgGraphConfigFactory<PgNosqlGraphConfig> {
  private final boolean strict;

  public PgNosqlGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected PgNosqlGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
    if (!hasValue(PgNosqlGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      // Mutates the caller's map and stores the enum itself, while the Properties path stores its
      // key string because properties hold only strings.
      raw.put(PgNosqlGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG);
    }
    return PgNosqlGraphConfig.parse(raw, strict, parent);
  }

  @Override
  public PgNosqlGraphConfig fromProperties(Properties props) {
    if (!hasValue(PgNosqlGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      props.setProperty(PgNosqlGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG.toKey());
    }
    return PgNosqlGraphConfig.parse(props, strict);
  }
}

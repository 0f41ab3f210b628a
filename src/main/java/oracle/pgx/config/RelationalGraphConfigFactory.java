package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * {@link GraphConfigFactory} for graphs with a relational table source.
 */
public class RelationalGraphConfigFactory extends AbstractGraphConfigFactory<RelationalGraphConfig> {

  private final boolean strict;

  /**
   * Constructor
   */
  public RelationalGraphConfigFactory() {
    this(true);
  }

  /**
   * Constructor
   *
   * @param strict config strictness
   */
  public RelationalGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  @Override
  protected boolean supports(Format format) {
    // relational configs have no format
    return format == null;
  }

  @Override
  protected RelationalGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
    return RelationalGraphConfig.parse(raw, strict, parent);
  }

  @Override
  public RelationalGraphConfig fromProperties(Properties props) {
    return RelationalGraphConfig.parse(props, strict);
  }

}

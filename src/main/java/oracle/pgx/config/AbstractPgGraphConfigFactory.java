package oracle.pgx.config;

/**
 * Base factory for graph configs of the PG format.
 *
 * @param <T>  The type of graph config to be returned.
 */
public abstract class AbstractPgGraphConfigFactory<T extends AbstractPgGraphConfig> extends AbstractGraphConfigFactory<T> {
  /**
   * This factory handles PG format configs only.
   */
  @Override
  protected final boolean supports(Format type) {
    return (type == Format.PG);
  }
}

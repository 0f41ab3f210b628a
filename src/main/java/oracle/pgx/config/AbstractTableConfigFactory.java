/*
 * Base for table config factories that report which formats they accept.
 */
package oracle.pgx.config;

public abstract class AbstractTableConfigFactory<T extends GraphTableConfig>
    extends AbstractConfigFactory<T> {

  protected abstract boolean supports(Format format);
}

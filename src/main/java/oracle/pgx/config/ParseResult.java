package oracle.pgx.config;

import java.util.Map;
import java.util.Set;

/**
 * Result of parsing a configuration.
 *
 * @param <F> field type
 */
public interface ParseResult<F extends ConfigField> {

  /**
   * @return all parsed values, defaults included
   */
  Map<F, Object> getValues();

  /**
   * @return the fields that took their default
   */
  Set<F> getDefaults();
}

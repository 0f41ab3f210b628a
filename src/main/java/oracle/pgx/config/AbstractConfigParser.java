package oracle.pgx.config;

import oracle.pgx.common.util.ErrorMessages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of configuration parsers.
 *
 * @param <F> field type
 */
public abstract class AbstractConfigParser<F extends ConfigField> {
  private static final Logger LOG = LoggerFactory.getLogger(AbstractConfigParser.class);

  protected final F[] fields;
  protected final boolean strict;

  /**
   * @param fields fields to parse
   * @param strict whether to throw on unknown fields
   */
  protected AbstractConfigParser(F[] fields, boolean strict) {
    this.fields = fields;
    this.strict = strict;
  }

  /**
   * Throws an {@link IllegalArgumentException} if strict, otherwise logs a warning.
   *
   * @param key message key
   * @param args message arguments
   */
  protected void error(String key, Object... args) {
    String message = ErrorMessages.getMessage(key, args);
    if (strict) {
      throw new IllegalArgumentException(message);
    }
    LOG.warn(message);
  }

  /**
   * @param key message key
   * @param args message arguments
   * @return an exception to throw, whether strict or not
   */
  protected RuntimeException criticalError(String key, Object... args) {
    return new IllegalArgumentException(ErrorMessages.getMessage(key, args));
  }

  /**
   * @param key message key
   * @param cause the cause
   * @param args message arguments
   * @return an exception to throw, whether strict or not
   */
  protected RuntimeException criticalError(String key, Throwable cause, Object... args) {
    return new IllegalArgumentException(ErrorMessages.getMessage(key, args), cause);
  }
}

/*
 * Implemented by types that can return an AbstractTableConfigBuilder through toTableConfigBuilder.
 */
package oracle.pgx.config.internal;

import oracle.pgx.config.AbstractTableConfigBuilder;

public interface ConvertibleToTableConfigBuilder {
    AbstractTableConfigBuilder toTableConfigBuilder();
}

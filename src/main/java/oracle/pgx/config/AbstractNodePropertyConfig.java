/*
 * Abstract config for a node property, exposing only its name and type.
 */
package oracle.pgx.config;

import oracle.pgx.common.types.PropertyType;

public abstract class AbstractNodePropertyConfig extends AbstractConfig {

  public abstract String getName();

  public abstract PropertyType getType();

}

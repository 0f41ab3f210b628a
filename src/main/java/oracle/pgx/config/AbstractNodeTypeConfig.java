/*
 * Abstract config for a node type: its name, property configs and relation strings.
 */
package oracle.pgx.config;

import java.util.List;

public abstract class AbstractNodeTypeConfig extends AbstractConfig {

  public abstract String getTypeName();

  public abstract List<MultipleTablesNodePropertyConfig> getProperties();

  public abstract List<String> getRelation();

}

/*
 * Abstract graph config loaded from a nodes table and an edges table over JDBC with typed node and
 * edge lists; getName derives the name, e.g. tables V and E give "graphV&E".
 */
package oracle.pgx.config;

import java.util.List;

public abstract class AbstractMultipleTablesConfig extends GraphConfig {

  @Override
  public String getName() {
    return "graph" + getNodesTableName() + "&" + getEdgesTableName();
  }

  public abstract String getJdbcUrl();

  public abstract String getUsername();

  public abstract String getPassword();

  public abstract String getNodesTableName();

  public abstract String getEdgesTableName();

  public abstract List<MultipleTablesNodeTypeConfig> getNodeTypes();

  public abstract List<MultipleTablesEdgeTypeConfig> getEdgeTypes();

}

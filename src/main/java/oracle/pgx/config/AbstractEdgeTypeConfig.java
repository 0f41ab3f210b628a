package oracle.pgx.config;

import java.util.List;

/**
 * An edge type given by its source and target node types, relation table and conditions.
 */
public abstract class AbstractEdgeTypeConfig extends AbstractConfig {

  public abstract String getTargetNodeType();

  public abstract List<String> getConditions();

  public abstract String getSourceNodeType();

  public abstract String getRelationTable();
}

package oracle.pgx.config;

/**
 * A graph config linking a nodes table and an edges table together.
 */
public interface TwoTablesGraphConfig {

  TwoTablesDatastore getDatastore();

  boolean hasEdgeKeys();

  String getNodesKeyColumn();

  String getEdgesKeyColumn();

  String getFromNidColumn();

  String getToNidColumn();

  String getNodesLabelColumn();

  String getEdgesLabelColumn();
}

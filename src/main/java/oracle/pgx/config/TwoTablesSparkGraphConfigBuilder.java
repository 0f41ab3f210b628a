package oracle.pgx.config;

import oracle.pgx.common.types.IdType;

/**
 * Builder for creating a {@link TwoTablesSparkGraphConfig}, which models Graph configuration for a graph in
 * TwoTablesFormat to be read or written by Spark.
 *
 * This builder can be used to create a config for both writing a graph as well for reading a graph.
 * The format does not need to be set, as it is already set by default
 * to {@link Format#TWO_TABLES}. By default, the vertex id type is set to {@link IdType#STRING}.
 */
public final class TwoTablesSparkGraphConfigBuilder
    extends AbstractGraphConfigBuilder<TwoTablesSparkGraphConfigBuilder, TwoTablesSparkGraphConfig> {

  /**
   * Entries are keyed by Field.toKey and hold string forms of enum values, which the factory from
   * getFactory parses.
   */
  public TwoTablesSparkGraphConfigBuilder() {
    values.put(TwoTablesSparkGraphConfig.Field.FORMAT.toKey(), Format.TWO_TABLES.toString());
    // This differs from the Field default RDBMS, so built configs target Spark unless changed.
    setDatastore(TwoTablesDatastore.SPARK); // TwoTablesSpark config: default to "spark"
    setVertexIdType(IdType.STRING); // default STRING type
  }

  @Override
  protected AbstractGraphConfigFactory<TwoTablesSparkGraphConfig> getFactory() {
    return new TwoTablesSparkGraphConfigFactory(true); // strict
  }

  @Override
  public TwoTablesSparkGraphConfigBuilder copyFrom(TwoTablesSparkGraphConfig graphConfig) {
    // The copied config's Integer and Boolean values are unboxed into int and boolean parameters,
    // and the datastore is turned into a string, so each of these must be non-null in graphConfig.
    super.copyFrom(graphConfig);
    setDatastore(graphConfig.getDatastore());
    setNumSparkNodeWorkers(graphConfig.getNumSparkNodeWorkers());
    setNumSparkEdgeWorkers(graphConfig.getNumSparkEdgeWorkers());
    setSkipNodes(graphConfig.skipNodes());
    setSkipEdges(graphConfig.skipEdges());
    return getThis();
  }

  /**
   * Set the datastore from which the graph is read or written to, defaults to {@link TwoTablesDatastore#SPARK}.
   */
  public TwoTablesSparkGraphConfigBuilder setDatastore(TwoTablesDatastore datastore) {
    // A null datastore throws NullPointerException here.
    values.put(TwoTablesSparkGraphConfig.Field.DATASTORE.toKey(), datastore.toString());
    return this;
  }

  /**
   * Defines the number of Spark workers used to read/write the vertices. Defaults to 1.
   */
  public TwoTablesSparkGraphConfigBuilder setNumSparkNodeWorkers(int workers) {
    values.put(TwoTablesSparkGraphConfig.Field.NUM_SPARK_NODE_WORKERS.toKey(), workers);
    return this;
  }

  /**
   * Defines the number of Spark workers used to read/write the edges. Defaults to 1.
   */
  public TwoTablesSparkGraphConfigBuilder setNumSparkEdgeWorkers(int workers) {
    values.put(TwoTablesSparkGraphConfig.Field.NUM_SPARK_EDGE_WORKERS.toKey(), workers);
    return this;
  }

  /**
   * Set whether to skip reading or writing vertices of the nodes table, defaults to {@code false}.
   */
  public TwoTablesSparkGraphConfigBuilder setSkipNodes(boolean skip) {
    values.put(TwoTablesSparkGraphConfig.Field.SKIP_NODES.toKey(), skip);
    return this;
  }

  /**
   * Set whether to skip reading or writing edges of the edges table, defaults to {@code false}.
   */
  public TwoTablesSparkGraphConfigBuilder setSkipEdges(boolean skip) {
    values.put(TwoTablesSparkGraphConfig.Field.SKIP_EDGES.toKey(), skip);
    return this;
  }
}

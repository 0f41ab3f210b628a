/*
 * Collects settings for a two-table relational graph as raw entries keyed by each Field's
 * lowercase key, in the values and loadingValues maps inherited from AbstractGraphConfigBuilder.
 * The constructor presets format, datastore and vertex ID type; each setter overwrites one entry
 * and returns the builder for chaining, and copyFrom refills the entries from an existing config.
 * getFactory returns a strict TwoTablesRdbmsGraphConfigFactory for the superclass.
 */
package oracle.pgx.config;

import oracle.pgx.common.types.IdType;

/**
 * Builder for a TwoTablesRdbmsGraphConfig.
 */
public final class TwoTablesRdbmsGraphConfigBuilder extends
    AbstractGraphConfigBuilder<TwoTablesRdbmsGraphConfigBuilder, TwoTablesRdbmsGraphConfig> {
  /**
   * Constructor. Assigns reasonable defaults to some config parameters
   */
  public TwoTablesRdbmsGraphConfigBuilder() {
    // Format has no setter here, so its key is written directly as a string; TWO_TABLES is the
    // only format that TwoTablesRdbmsGraphConfigFactory.supports accepts.
    values.put(TwoTablesRdbmsGraphConfig.Field.FORMAT.toKey(), Format.TWO_TABLES.toString());
    setDatastore(TwoTablesDatastore.RDBMS);
    // LONG matches the vertex ID type that the factory fills in when none is given.
    setVertexIdType(IdType.LONG);
  }

  @Override
  protected AbstractGraphConfigFactory<TwoTablesRdbmsGraphConfig> getFactory() {
    // A new strict factory on each call, so keys that no Field constant defines are not accepted.
    return new TwoTablesRdbmsGraphConfigFactory(true);
  }

  @Override
  public TwoTablesRdbmsGraphConfigBuilder copyFrom(final TwoTablesRdbmsGraphConfig graphConfig) {
    // super.copyFrom runs first, then the setters below overwrite their keys. The getters read
    // from values, which holds defaulted fields too, so defaulted settings are written here as
    // explicit entries.
    super.copyFrom(graphConfig);
    setDatastore(graphConfig.getDatastore());
    setDataSourceId(graphConfig.getDataSourceId());
    setJdbcUrl(graphConfig.getJdbcUrl());
    setUsername(graphConfig.getUsername());
    setPassword(graphConfig.getPassword());
    setTablespace(graphConfig.getTablespace());
    setVerticesTableName(graphConfig.getNodesTableName());
    setEdgesTableName(graphConfig.getEdgesTableName());
    // This getter and those for max prefetched rows and insert batch size return Integer, which is
    // unboxed into an int parameter, so each must be non-null in the source config or a
    // NullPointerException is thrown.
    setNumConnections(graphConfig.getNumConnections());
    setNodesKey(graphConfig.getNodesKeyColumn());
    setEdgesKey(graphConfig.getEdgesKeyColumn());
    setFromNid(graphConfig.getFromNidColumn());
    setToNid(graphConfig.getToNidColumn());
    setMaxPreFetchedRows(graphConfig.getMaxPrefetchedRows());
    setSchema(graphConfig.getSchema());
    setInsertBatchSize(graphConfig.getInsertBatchSize());
    // The delimiter goes into loadingValues, not into values; see setLabelValueDelimiter.
    setLabelValueDelimiter(graphConfig.getLabelValueDelimiter());
    // These two calls copy the label column names; the deprecated boolean label fields are not
    // copied.
    setVertexLabels(graphConfig.getNodesLabelColumn());
    setEdgeLabel(graphConfig.getEdgesLabelColumn());

    return getThis();
  }

  /* Attribute setters */
  public TwoTablesRdbmsGraphConfigBuilder setDatastore(TwoTablesDatastore datastore) {
    // Stored as the enum's string form; a null datastore throws a NullPointerException at
    // toString().
    values.put(TwoTablesRdbmsGraphConfig.Field.DATASTORE.toKey(), datastore.toString());
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setDataSourceId(String dsId) {
    values.put(TwoTablesRdbmsGraphConfig.Field.DATA_SOURCE_ID.toKey(), dsId);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setJdbcUrl(String url) {
    values.put(TwoTablesRdbmsGraphConfig.Field.JDBC_URL.toKey(), url);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setUsername(String un) {
    values.put(TwoTablesRdbmsGraphConfig.Field.USERNAME.toKey(), un);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setPassword(String pw) {
    values.put(TwoTablesRdbmsGraphConfig.Field.PASSWORD.toKey(), pw);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setTablespace(String tablespace) {
    values.put(TwoTablesRdbmsGraphConfig.Field.TABLESPACE.toKey(), tablespace);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setVerticesTableName(String vtb) {
    // Writes the same nodes_table_name key as setNodesTableName; the name matches the alias that
    // the parser accepts.
    return setNodesTableName(vtb);
  }

  public TwoTablesRdbmsGraphConfigBuilder setNodesTableName(String ntb) {
    values.put(TwoTablesRdbmsGraphConfig.Field.NODES_TABLE_NAME.toKey(), ntb);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setEdgesTableName(String etb) {
    values.put(TwoTablesRdbmsGraphConfig.Field.EDGES_TABLE_NAME.toKey(), etb);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setNumConnections(int numConnections) {
    values.put(TwoTablesRdbmsGraphConfig.Field.NUM_CONNECTIONS.toKey(), numConnections);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setNodesKey(String nKey) {
    values.put(TwoTablesRdbmsGraphConfig.Field.NODES_KEY_COLUMN.toKey(), nKey);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setEdgesKey(String eKey) {
    values.put(TwoTablesRdbmsGraphConfig.Field.EDGES_KEY_COLUMN.toKey(), eKey);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setFromNid(String fromNid) {
    values.put(TwoTablesRdbmsGraphConfig.Field.FROM_NID_COLUMN.toKey(), fromNid);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setToNid(String toNid) {
    values.put(TwoTablesRdbmsGraphConfig.Field.TO_NID_COLUMN.toKey(), toNid);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setMaxPreFetchedRows(int maxPreFetchedRows) {
    values.put(TwoTablesRdbmsGraphConfig.Field.MAX_PREFETCHED_ROWS.toKey(), maxPreFetchedRows);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setSchema(String schema) {
    values.put(TwoTablesRdbmsGraphConfig.Field.SCHEMA.toKey(), schema);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setInsertBatchSize(int insertBatchSize) {
    values.put(TwoTablesRdbmsGraphConfig.Field.INSERT_BATCH_SIZE.toKey(), insertBatchSize);
    return this;
  }

  @Override
  public TwoTablesRdbmsGraphConfigBuilder setLabelValueDelimiter(String delimiter) {
    // Kept in the separate loadingValues map under the key of the loading config's
    // PROPERTY_VALUE_DELIMITER field.
    loadingValues.put(GraphLoadingConfig.Field.PROPERTY_VALUE_DELIMITER.toKey(), delimiter);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setVertexLabels(String vertexLabels) {
    // Sets the vertex label column name, NODES_LABEL_COLUMN, not the deprecated VERTEX_LABELS
    // boolean; setEdgeLabel likewise writes EDGES_LABEL_COLUMN.
    values.put(TwoTablesRdbmsGraphConfig.Field.NODES_LABEL_COLUMN.toKey(), vertexLabels);
    return this;
  }

  public TwoTablesRdbmsGraphConfigBuilder setEdgeLabel(String edgeLabel) {
    values.put(TwoTablesRdbmsGraphConfig.Field.EDGES_LABEL_COLUMN.toKey(), edgeLabel);
    return this;
  }
}

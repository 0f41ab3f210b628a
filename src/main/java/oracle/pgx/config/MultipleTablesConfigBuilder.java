package oracle.pgx.config;

import oracle.pgx.common.types.IdType;

/**
 * Builder of {@link MultipleTablesGraphConfig multiple tables graph configurations} (provided for
 * backward compatibility).
 *
 * To ensure the configuration has all the necessary fields set to reasonable values, the
 * {@link #build()} method <b>MUST</b> be called at the end.
 */
@Deprecated
public class MultipleTablesConfigBuilder
    extends AbstractGraphConfigBuilder<MultipleTablesConfigBuilder, MultipleTablesGraphConfig> {

  /**
   * Every builder starts at MULTI_TABLES_DB, so one made with the no-arg constructor already
   * carries a format.
   */
  public MultipleTablesConfigBuilder() {
    super();
    values.put(MultipleTablesGraphConfig.Field.FORMAT.toKey(), Format.MULTI_TABLES_DB.toString());
  }

  @Override
  protected AbstractGraphConfigFactory<MultipleTablesGraphConfig> getFactory() {
    return new MultipleTablesGraphConfigFactory(true);
  }

  /**
   * @param url the JDBC url
   * @return this builder
   */
  public MultipleTablesConfigBuilder setJdbcUrl(String url) {
    // The string setters store the value as given, null included, and do no checking themselves.
    values.put(MultipleTablesGraphConfig.Field.JDBC_URL.toKey(), url);
    return this;
  }

  /**
   * @param un the username of the DB account used to connect to Oracle Database
   * @return this builder
   */
  public MultipleTablesConfigBuilder setUsername(String un) {
    values.put(MultipleTablesGraphConfig.Field.USERNAME.toKey(), un);
    return this;
  }

  /**
   * @param pw the password of the DB account used to connect to Oracle Database
   * @return this builder
   */
  public MultipleTablesConfigBuilder setPassword(String pw) {
    values.put(MultipleTablesGraphConfig.Field.PASSWORD.toKey(), pw);
    return this;
  }

  /**
   * @param ntb the nodes table name
   * @return this builder
   */
  public MultipleTablesConfigBuilder setNodesTableName(String ntb) {
    values.put(MultipleTablesGraphConfig.Field.NODES_TABLE_NAME.toKey(), ntb);
    return this;
  }

  /**
   * @param etb the edges table name
   * @return this builder
   */
  public MultipleTablesConfigBuilder setEdgesTableName(String etb) {
    values.put(MultipleTablesGraphConfig.Field.EDGES_TABLE_NAME.toKey(), etb);
    return this;
  }

  /**
   * Stores the type's string form rather than the enum. A null type throws NullPointerException
   * here.
   */
  @Override
  public MultipleTablesConfigBuilder setVertexIdType(IdType vertexIdType) {
    values.put(MultipleTablesGraphConfig.Field.VERTEX_ID_TYPE.toKey(), vertexIdType.toString());
    return this;
  }

  /**
   * backward compatibility
   *
   * @param format MULTI_TABLES_CSV / MULTI_TABLES_DB;
   * MULTI_TABLES_DB is default value for backward compatibility
   * @return a new builder with the given format set
   */
  public static MultipleTablesConfigBuilder forFormat(Format format) {
    // setFormat runs after the constructor has put MULTI_TABLES_DB, so the given format is written
    // last.
    return new MultipleTablesConfigBuilder().setFormat(format);
  }

  /**
   * backward compatibility
   *
   * @param format MULTI_TABLES_CSV / MULTI_TABLES_DB
   * @return this builder
   */
  public MultipleTablesConfigBuilder setFormat(Format format) {
    // Stores format.toString(), so a null format throws NullPointerException.
    values.put(MultipleTablesGraphConfig.Field.FORMAT.toKey(), format.toString());
    return this;
  }
}

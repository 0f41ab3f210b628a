package oracle.pgx.config;

import javax.inject.Inject;

/**
 * <p>
 * Factory class to create {@link GraphConfig} instances.
 * <p>
 * However, it is recommended to use directly a Graph config factory of the kind {@code XXXGraphConfigFactory} of the
 * desired {@linkplain GraphConfig} instance.<br>
 * To be more specific:
 * <ul>
 * <li>use {@link RelationalGraphConfigFactory} via {@link #forRelational()} for graphs with a relational table source
 * <li>use {@link FileGraphConfigFactory} via {@link #forFileFormats()} for graphs with file formats
 * <li>use {@link TwoTablesRdbmsGraphConfigFactory} via {@link #forTwoTablesRdbms()} for graphs with a <i>two-table</i>
 * RDBMS source (i.e. {@link Format#TWO_TABLES TWO_TABLES} with {@link TwoTablesDatastore#RDBMS RDBMS})
 * <li>use {@link TwoTablesTextGraphConfigFactory} via {@link #forTwoTablesText()} for graphs with a
 * {@link Format#TWO_TABLES TWO_TABLES} with {@link TwoTablesDatastore#FILE FILE} source
 * <li>use {@link TwoTablesSparkGraphConfigFactory} via {@link #forTwoTablesSpark()} for graphs with a
 * {@link Format#TWO_TABLES TWO_TABLES} with {@link TwoTablesDatastore#SPARK SPARK} source
 * <li>use {@link PgRdbmsGraphConfigFactory} via {@link #forPropertyGraphRdbms()} for property graphs in an RDBMS (i.e.
 * {@link Format#PG PG} with {@link DbEngine#RDBMS RDBMS})
 * <li>use {@link PgNosqlGraphConfigFactory} via {@link #forPropertyGraphNosql()} for property graphs in NoSQL format
 * (i.e. {@link Format#PG PG} with {@link DbEngine#NOSQL NOSQL})
 * <li>use {@link PgHbaseGraphConfigFactory} via {@link #forPropertyGraphHbase()} for property graphs in a HBase
 * database (i.e. {@link Format#PG PG} with {@link DbEngine#HBASE HBASE})
 * <li>use {@link RdfGraphConfigFactory} via {@link #forRdf()} for RDF graphs
 * </ul>
 */
public class GraphConfigFactory extends AnyFormatGraphConfigFactory {

  /**
   * This starts from the STRICT_MODE default until injection runs. The cast requires that default
   * to be a Boolean, or class initialization fails with ClassCastException.
   */
  private static boolean strictMode = (Boolean) PgxConfig.Field.STRICT_MODE.getDefaultVal();

  /**
   * This is a static injection point that replaces the flag for all later factory creations.
   * Factories built before it runs keep the value they were given.
   */
  @Inject
  private static void init(PgxConfig config) {
    strictMode = config.isStrictMode();
  }

  /**
   * Returns a new instance of {@link RelationalGraphConfigFactory} factory.
   *
   * @return a new instance of {@link RelationalGraphConfigFactory} factory
   */
  public static RelationalGraphConfigFactory forRelational() {
    return new RelationalGraphConfigFactory();
  }

  /**
   * Returns a new instance of this factory.
   *
   * @return a new instance of this factory
   */
  public static GraphConfigFactory forAnyFormat() {
    return new GraphConfigFactory();
  }

  /**
   * Returns a new instance of {@link FileGraphConfigFactory} factory.
   *
   * @return a new instance of {@link FileGraphConfigFactory} factory
   */
  public static FileGraphConfigFactory forFileFormats() {
    // The strict flag is read at creation time and passed by value into each factory.
    return new FileGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link FileGraphConfigFactory} factory.
   *
   * @return a new instance of {@link FileGraphConfigFactory} factory
   * @deprecated Use {@link #forFileFormats()} instead
   */
  @Deprecated
  public static FileGraphConfigFactory forSingleFileFormats() {
    return forFileFormats();
  }

  /**
   * Returns a new instance of {@link FileGraphConfigFactory} factory.
   *
   * @return a new instance of {@link FileGraphConfigFactory} factory
   * @deprecated Use {@link #forFileFormats()} instead.
   */
  @Deprecated
  public static FileGraphConfigFactory forMultipleFileFormats() {
    return forFileFormats();
  }

  /**
   * Returns a new instance of {@link TwoTablesRdbmsGraphConfigFactory} factory.
   *
   * @return a new instance of {@link TwoTablesRdbmsGraphConfigFactory} factory
   */
  public static TwoTablesRdbmsGraphConfigFactory forTwoTablesRdbms() {
    // Every typed factory except the relational one gets the same shared strict flag. No factory
    // here can be given its own value.
    return new TwoTablesRdbmsGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link TwoTablesTextGraphConfigFactory} factory.
   *
   * @return a new instance of {@link TwoTablesTextGraphConfigFactory} factory
   */
  public static TwoTablesTextGraphConfigFactory forTwoTablesText() {
    return new TwoTablesTextGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link TwoTablesSparkGraphConfigFactory} factory.
   *
   * @return a new instance of {@link TwoTablesSparkGraphConfigFactory} factory
   */
  public static TwoTablesSparkGraphConfigFactory forTwoTablesSpark() {
    return new TwoTablesSparkGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link PgRdbmsGraphConfigFactory} factory.
   *
   * @return a new instance of {@link PgRdbmsGraphConfigFactory} factory
   */
  public static PgRdbmsGraphConfigFactory forPropertyGraphRdbms() {
    return new PgRdbmsGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link PgNosqlGraphConfigFactory} factory.
   *
   * @return a new instance of {@link PgNosqlGraphConfigFactory} factory
   */
  public static PgNosqlGraphConfigFactory forPropertyGraphNosql() {
    return new PgNosqlGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link PgHbaseGraphConfigFactory} factory.
   *
   * @return a new instance of {@link PgHbaseGraphConfigFactory} factory
   */
  public static PgHbaseGraphConfigFactory forPropertyGraphHbase() {
    return new PgHbaseGraphConfigFactory(strictMode);
  }

  /**
   * Returns a new instance of {@link RdfGraphConfigFactory} factory.
   *
   * @return a new instance of {@link RdfGraphConfigFactory} factory
   */
  public static RdfGraphConfigFactory forRdf() {
    return new RdfGraphConfigFactory(strictMode);
  }

  /**
   * The constructor is private, so instances come only from forAnyFormat(). The current static
   * flag is passed to the superclass.
   */
  private GraphConfigFactory() {
    super(strictMode);
  }

}

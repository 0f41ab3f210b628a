package oracle.pgx.config;

/**
 * Builder for creating {@link GraphConfig} instances.
 *
 * <p>However, it is recommended to directly use a {@code XXXGraphConfigBuilder} of the desired
 * {@link GraphConfig} instance.
 *
 * <p>A {@code GraphConfig}'s {@code Builder} can be obtained in two ways:
 * <ul>
 *   <li>For formats that are derived from relational formats use: {@link #forRelational()}.
 *   <li>For file formats use: {@link #forFileFormats()}.
 * </ul>
 */
public class GraphConfigBuilder {
    /**
     * Creates a builder for graphs with a relational table source.
     *
     * @return a new relational graph config builder
     */
    public static RelationalGraphConfigBuilder forRelational() {
        // Each factory method returns a new builder, so builders never share state between
        // callers.
        return new RelationalGraphConfigBuilder();
    }


    /**
     * Creates a builder for graphs with file formats (e.g. PGX, GraphML, EDGE_LIST ...). The file
     * format now can be set using {@link FileGraphConfigBuilder#setFormat(Format)}.
     *
     * @return a new file graph config builder
     * @deprecated Use {@link #forFileFormats()} instead.
     */
    @Deprecated
    public static FileGraphConfigBuilder forSingleFileFormats() {
        // All the deprecated single and multiple variants lead to forFileFormats(). Whether
        // vertices and edges come from separate files is decided by the chosen Format, not by the
        // builder.
        return forFileFormats();
    }

  /**
   * Creates a builder for graphs with file formats (e.g. PGX, GraphML, EDGE_LIST ...). The file
   * format now can be set using {@link FileGraphConfigBuilder#setFormat(Format)}.
   *
   * @return a new file graph config builder
   */
    public static FileGraphConfigBuilder forFileFormats() {
        return new FileGraphConfigBuilder();
    }

    /**
     * Creates a builder for file graphs for the given {@link Format Format}.
     *
     * @param format
     *     the input format
     * @return a new file graph config builder
     * @deprecated Use {@link #forFileFormat(Format)} instead.
     */
    @Deprecated
    public static FileGraphConfigBuilder forSingleFileFormat(Format format) {
        return forFileFormat(format);
    }

    /**
     * Creates a builder for file graphs for the given {@link Format Format}.
     *
     * @param format
     *     the input format
     * @return a new file graph config builder
     */
    public static FileGraphConfigBuilder forFileFormat(Format format) {
        // This returns whatever setFormat returns, which is the builder used for further chaining.
        return forFileFormats().setFormat(format);
    }

    /**
     * Creates a builder for file graphs for multiple supported file formats (e.g. ADJ_LIST_SPLIT,
     * EDGE_LIST_SPLIT, GRAPH_ML_MULTIPLE, ...). The file format now can be set using
     * {@link FileGraphConfigBuilder#setFormat(Format)}.
     *
     * @return a new file graph config builder
     * @deprecated Use {@link #forFileFormats()} instead
     */
    @Deprecated
    public static FileGraphConfigBuilder forMultipleFileFormats() {
      return forFileFormats();
    }

    /**
     * Creates a builder for file graphs for the given {@link Format Format}.
     *
     * @param format
     *     the input format
     * @return a new file graph config builder
     * @deprecated Use {@link #forFileFormat(Format)} instead
     */
    @Deprecated
    public static FileGraphConfigBuilder forMultipleFileFormat(Format format) {
      // This is a deprecated alias, and its behaviour is identical to forFileFormat(format).
      return forFileFormat(format);
    }

    /**
     * Creates a builder for text graphs with a relational table source (i.e.
     * {@link Format#TWO_TABLES TWO_TABLES} with {@link TwoTablesDatastore#FILE FILE}).
     *
     * @return a new graph config builder for text graphs
     */
    public static TwoTablesTextGraphConfigBuilder forTwoTablesText() {
        // The relational and two-table builders are separate types from the file builder, so their
        // setters differ.
        return new TwoTablesTextGraphConfigBuilder();
    }

    /**
     * Creates a builder for graphs with a <i>two-table</i> RDBMS source (i.e.
     * {@link Format#TWO_TABLES TWO_TABLES} with {@link TwoTablesDatastore#RDBMS RDBMS}).
     *
     * @return a new two-table RDBMS graph config builder
     */
    public static TwoTablesRdbmsGraphConfigBuilder forTwoTablesRdbms() {
        return new TwoTablesRdbmsGraphConfigBuilder();
    }

    /**
     * Creates a builder for Spark graphs with a relational table source (i.e.
     * {@link Format#TWO_TABLES TWO_TABLES} with {@link TwoTablesDatastore#SPARK SPARK}).
     *
     * @return a new graph config builder for Spark graphs
     */
    public static TwoTablesSparkGraphConfigBuilder forTwoTablesSpark() {
        return new TwoTablesSparkGraphConfigBuilder();
    }

    /**
     * Creates a builder for property graphs in an RDBMS (i.e. {@link Format#PG PG} with {@link DbEngine#RDBMS RDBMS}).
     *
     * @return a new RDBMS graph config builder
     */
    public static PgRdbmsGraphConfigBuilder forPropertyGraphRdbms() {
        return new PgRdbmsGraphConfigBuilder();
    }

    /**
     * Creates a builder for property graphs in NoSQL format (i.e. {@link Format#PG PG} with {@link DbEngine#NOSQL NOSQL}).
     *
     * @return a new NoSQL graph config builder
     */
    public static PgNosqlGraphConfigBuilder forPropertyGraphNosql() {
        return new PgNosqlGraphConfigBuilder();
    }

    /**
     * Creates a builder for property graphs in a HBase database (i.e. {@link Format#PG PG} with {@link DbEngine#HBASE HBASE}).
     *
     * @return a new HBase graph config builder
     */
    public static PgHbaseGraphConfigBuilder forPropertyGraphHbase() {
        return new PgHbaseGraphConfigBuilder();
    }

    /**
     * Creates a builder for RDF graphs.
     *
     * @return a new RDF graph config builder
     */
    public static RdfGraphConfigBuilder forRdf() {
        return new RdfGraphConfigBuilder();
    }
}

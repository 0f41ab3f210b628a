/*
 * Checks that the factories turn JSON or Properties input into the right GraphConfig subclass for
 * each source family and fill in defaults for unset fields. For the file formats, one shared JSON
 * is parsed per format. Configs named "two_tables" are dispatched on "datastore", and configs
 * named "pg" on "db_engine". A config with format "rdf" gives an RDF config, and a config with no
 * format gives a relational config of tables. The static helpers json and anyFormat are
 * package-visible, so the write and properties tests import them.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads graph configs of every source family from JSON through the factories.
 */
class GraphConfigFactoryTest {

  /**
   * Encodes the text as UTF-8 bytes, so the factories can read it through their stream-based entry
   * point.
   */
  static InputStream json(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Uses the factory that accepts any format, so the runtime class of the result shows which
   * config type the format and dispatch keys selected.
   */
  static GraphConfig anyFormat(String text) throws IOException {
    return GraphConfigFactory.forAnyFormat().fromInputStream(json(text));
  }

  @Test
  void fileFormatsFactoryReadsEveryFileFormat() throws IOException {
    // format.toKey() supplies the key text written into the JSON, so the first assertion checks
    // that key and enum map back to each other for all six formats.
    for (Format format : List.of(Format.ADJ_LIST, Format.EDGE_LIST, Format.CSV, Format.GRAPHML, Format.PGB,
        Format.FLAT_FILE)) {
      // The input uses the single "uri" key and the "node_props" name, and the assertions show
      // they come back as the vertex URI list and the vertex properties.
      FileGraphConfig config = GraphConfigFactory.forFileFormats().fromInputStream(json("""
          {"format": "%s", "uri": "g.txt", "edge_uris": ["e.txt"],
           "node_props": [{"name": "born", "type": "local_date", "default": "2000-01-31"}]}
          """.formatted(format.toKey())));

      assertEquals(format, config.getFormat());
      assertEquals(List.of("g.txt"), config.getVertexUris());
      // No id type is given, so this is the default that file formats fall back to.
      assertEquals(IdType.INTEGER, config.getVertexIdType());
      assertEquals(PropertyType.LOCAL_DATE, config.getVertexProps().get(0).getType());
      // The text "2000-01-31" only becomes a LocalDate because the declared type is local_date.
      assertEquals(LocalDate.of(2000, 1, 31), config.getVertexProps().get(0).getParsedDefaultValue());
    }
  }

  @Test
  void relativeUrisResolveAgainstParentPath(@TempDir Path dir) throws IOException {
    // The temp directory is passed as the parent path, and relative entries are resolved against
    // it and written as file URIs.
    FileGraphConfig config = FileGraphConfig.parse(json("""
        {"format": "csv", "vertex_uris": ["v.csv"], "edge_uris": ["sub/e.csv", "file:/data/e2.csv"],
         "storing": {"base_path": "out"}}
        """), true, dir.toString());

    assertEquals(List.of(dir.resolve("v.csv").toUri().toString()), config.getVertexUris());
    // For example, "sub/e.csv" becomes the URI of dir/sub/e.csv, while "file:/data/e2.csv" already
    // has a scheme and comes back unchanged.
    assertEquals(List.of(dir.resolve("sub/e.csv").toUri().toString(), "file:/data/e2.csv"), config.getEdgeUris());
    // The storing base_path "out" is resolved against the same parent as the data URIs.
    assertEquals(dir.resolve("out").toUri().toString(), config.getStoring().getBasePath());
  }

  @Test
  void givenVertexIdTypeAliasIsNotReplacedByTheDefault() throws IOException {
    // The "node_id_type" alias set to "string" must override the INTEGER default in both the JSON
    // reader and the Properties reader.
    FileGraphConfig fromJson = GraphConfigFactory.forFileFormats()
        .fromInputStream(json("{\"format\": \"edge_list\", \"uri\": \"g.el\", \"node_id_type\": \"string\"}"));
    Properties props = new Properties();
    props.setProperty("format", "edge_list");
    props.setProperty("uri", "g.el");
    props.setProperty("node_id_type", "string");
    FileGraphConfig fromProps = GraphConfigFactory.forFileFormats().fromProperties(props);

    assertEquals(IdType.STRING, fromJson.getVertexIdType());
    assertEquals(IdType.STRING, fromProps.getVertexIdType());
  }

  @Test
  void twoTablesConfigsDispatchOnDatastore() throws IOException {
    // The same format "two_tables" yields three different classes, chosen only by the "datastore"
    // value.
    TwoTablesTextGraphConfig text = assertInstanceOf(TwoTablesTextGraphConfig.class, anyFormat("""
        {"format": "two_tables", "datastore": "file", "vertex_uris": ["n.csv"], "edge_uris": ["e.csv"],
         "nodes_key_column": "NID", "from_nid_column": "SRC", "to_nid_column": "DST"}
        """));
    TwoTablesRdbmsGraphConfig rdbms = assertInstanceOf(TwoTablesRdbmsGraphConfig.class, anyFormat("""
        {"format": "two_tables", "datastore": "rdbms", "data_source_id": "ds",
         "vertices_table_name": "NODES", "edges_table_name": "EDGES", "edges_key_column": "EKEY"}
        """));
    TwoTablesSparkGraphConfig spark = assertInstanceOf(TwoTablesSparkGraphConfig.class, anyFormat("""
        {"format": "two_tables", "datastore": "spark", "nodes_label_column": "LBL"}
        """));

    assertEquals(TwoTablesDatastore.FILE, text.getDatastore());
    // No edges key column was given in the text config, so "EID" is the default it receives.
    assertEquals(List.of("NID", "SRC", "DST", "EID"), List.of(text.getNodesKeyColumn(), text.getFromNidColumn(),
        text.getToNidColumn(), text.getEdgesKeyColumn()));
    // The default vertex id type depends on the datastore: INTEGER for file, LONG for rdbms and
    // STRING for spark.
    assertEquals(IdType.INTEGER, text.getVertexIdType());
    assertEquals(TwoTablesDatastore.RDBMS, rdbms.getDatastore());
    assertEquals(List.of("NODES", "EDGES", "EKEY"), List.of(rdbms.getNodesTableName(), rdbms.getEdgesTableName(),
        rdbms.getEdgesKeyColumn()));
    assertEquals(IdType.LONG, rdbms.getVertexIdType());
    assertEquals(TwoTablesDatastore.SPARK, spark.getDatastore());
    assertEquals("LBL", spark.getNodesLabelColumn());
    // With the text-specific factory and no "datastore" key, the datastore comes out as FILE.
    assertEquals(TwoTablesDatastore.FILE, GraphConfigFactory.forTwoTablesText()
        .fromInputStream(json("{\"format\": \"two_tables\", \"vertex_uris\": [\"n.csv\"], \"edge_uris\": [\"e.csv\"]}"))
        .getDatastore());
    assertEquals(IdType.STRING, spark.getVertexIdType());
  }

  @Test
  void propertyGraphConfigsDispatchOnDbEngine() throws IOException {
    // Configs with format "pg" are dispatched on "db_engine" to the rdbms, nosql or hbase class.
    PgRdbmsGraphConfig rdbms = assertInstanceOf(PgRdbmsGraphConfig.class, anyFormat("""
        {"format": "pg", "db_engine": "rdbms", "name": "people",
         "jdbc_url": "jdbc:oracle:thin:@db:1521/orcl", "username": "scott", "password": "tiger"}
        """));
    PgNosqlGraphConfig nosql = assertInstanceOf(PgNosqlGraphConfig.class, anyFormat("""
        {"format": "pg", "db_engine": "nosql", "name": "people", "store_name": "kvstore",
         "hosts": ["h1:5000", "h2:5000"]}
        """));
    PgHbaseGraphConfig hbase = assertInstanceOf(PgHbaseGraphConfig.class, anyFormat("""
        {"format": "pg", "db_engine": "hbase", "name": "people", "zk_quorum": "zk1,zk2"}
        """));

    assertEquals(DbEngine.RDBMS, rdbms.getDbEngine());
    assertEquals("people", rdbms.getName());
    assertEquals("jdbc:oracle:thin:@db:1521/orcl", rdbms.getJdbcUrl());
    assertEquals(IdType.LONG, rdbms.getVertexIdType());
    assertEquals(DbEngine.NOSQL, nosql.getDbEngine());
    assertEquals("kvstore", nosql.getStoreName());
    assertEquals(List.of("h1:5000", "h2:5000"), nosql.getHosts());
    assertEquals(DbEngine.HBASE, hbase.getDbEngine());
    assertEquals("zk1,zk2", hbase.getZkQuorum());
    // No zk_client_port was given, so 2181 is the default.
    assertEquals(2181, hbase.getZkClientPort());
    // The engine-specific factories set the engine themselves when the JSON leaves "db_engine"
    // out.
    assertEquals(DbEngine.NOSQL, GraphConfigFactory.forPropertyGraphNosql()
        .fromInputStream(json("{\"format\": \"pg\", \"name\": \"people\", \"store_name\": \"kv\", \"hosts\": [\"h:5000\"]}")).getDbEngine());
    assertEquals(DbEngine.HBASE, GraphConfigFactory.forPropertyGraphHbase()
        .fromInputStream(json("{\"format\": \"pg\", \"name\": \"people\", \"zk_quorum\": \"zk1\"}")).getDbEngine());
  }

  @Test
  void configsThatDifferInOneFieldAreUnequalBothWays() throws IOException {
    // The prefix ends with a comma and an open brace, so each call appends only the differing
    // jdbc_url and closes the object.
    String pg = "{\"format\": \"pg\", \"db_engine\": \"rdbms\", \"name\": \"g\", \"username\": \"u\", \"password\": \"p\", ";
    assertUnequalBothWays(pg + "\"jdbc_url\": \"jdbc:oracle:thin:@db1:1521/orcl\"}",
        pg + "\"jdbc_url\": \"jdbc:oracle:thin:@db2:1521/orcl\"}");
    // One RDF config names a data source and the other gives JDBC credentials instead.
    assertUnequalBothWays("{\"format\": \"rdf\", \"name\": \"M\", \"data_source_id\": \"ds\"}",
        "{\"format\": \"rdf\", \"name\": \"M\", \"jdbc_url\": \"jdbc:oracle:thin:@db:1521/orcl\", \"username\": \"u\", \"password\": \"p\"}");
    // One relational config has only the persons vertex table and the other adds an edge table, so
    // they differ by a single field.
    String persons = "{\"name\": \"r\", \"vertex_tables\": [{\"name\": \"persons\", \"format\": \"csv\", \"uri\": \"p.csv\"}]";
    assertUnequalBothWays(persons + "}", persons + ", \"edge_tables\": [{\"format\": \"csv\", \"uri\": \"k.csv\", "
        + "\"source_vertex_table\": \"persons\", \"destination_vertex_table\": \"persons\"}]}");
  }

  /**
   * Calls equals from both sides, so a field set in only one of the configs must make both results
   * false. Putting both results in one list reports them together when the assertion fails.
   */
  private static void assertUnequalBothWays(String first, String second) throws IOException {
    assertEquals(List.of(false, false), List.of(anyFormat(first).equals(anyFormat(second)),
        anyFormat(second).equals(anyFormat(first))));
  }

  @Test
  void rdfFormatGivesRdfGraphConfig() throws IOException {
    RdfGraphConfig config = assertInstanceOf(RdfGraphConfig.class, anyFormat("""
        {"format": "rdf", "name": "MODEL", "data_source_id": "ds",
         "prefixes": [{"prefix": "ex", "value": "http://example.org/"}], "ignored_predicates": ["ex:p"]}
        """));

    assertEquals(Format.RDF, config.getFormat());
    assertEquals("MODEL", config.getName());
    assertEquals("http://example.org/", config.getPrefixes().get(0).getValue());
    assertEquals(List.of("ex:p"), config.getIgnoredPredicates());
    assertEquals(IdType.STRING, config.getVertexIdType());
  }

  @Test
  void noFormatGivesRelationalConfigWithFileTables() throws IOException {
    // Without a "format" key, the result is a RelationalGraphConfig, and each table entry with a
    // file format becomes a FileTableConfig.
    RelationalGraphConfig config = assertInstanceOf(RelationalGraphConfig.class, anyFormat("""
        {"name": "social",
         "vertex_tables": [{"name": "persons", "format": "csv", "uri": "people.csv", "header": true, "id_column": "id",
                            "props": [{"name": "age", "type": "integer", "column": "age"}]}],
         "edge_tables": [{"format": "csv", "uri": "knows.csv", "id_column": 0, "source_column": 1, "destination_column": 2,
                          "source_vertex_table": "persons", "destination_vertex_table": "persons"}]}
        """));

    FileTableConfig persons = assertInstanceOf(FileTableConfig.class, config.getVertexTables().get(0));
    FileTableConfig knows = assertInstanceOf(FileTableConfig.class, config.getEdgeTables().get(0));
    assertEquals("social", config.getName());
    assertEquals("persons", persons.getName());
    assertEquals(List.of("people.csv"), persons.getUris());
    assertEquals("id", persons.getIdColumn());
    // The table gives no id_type, so it defaults to INTEGER.
    assertEquals(IdType.INTEGER, persons.getIdType());
    assertEquals("age", persons.getProps().get(0).getName());
    assertEquals(List.of("knows.csv"), knows.getUris());
    // The source and destination columns were given as the JSON numbers 1 and 2 and come back as
    // integers.
    assertEquals(List.of(1, 2), List.of(knows.getSourceColumn(), knows.getDestinationColumn()));
    assertEquals("persons", knows.getSourceVertexTable());
  }
}

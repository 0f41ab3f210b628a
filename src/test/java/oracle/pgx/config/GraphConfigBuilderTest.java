/*
 * Checks that each graph config builder yields a config equal to the one its matching factory
 * parses from JSON. This covers file, two-tables, property graph, RDF, relational and
 * multiple-tables sources, as well as single properties. Further cases cover loading filters,
 * copying a parsed config back through a builder, and the exceptions setters throw for invalid
 * combinations. Equality is the main assertion, so each JSON text must name exactly the values its
 * builder sets, plus any default the builder applies on its own.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import oracle.pgx.api.filter.EdgeFilter;
import oracle.pgx.api.filter.GraphFilter;
import oracle.pgx.api.filter.VertexFilter;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

import org.junit.jupiter.api.Test;

class GraphConfigBuilderTest {

  /**
   * Shared JDBC URL, put into JSON text with formatted so both sides carry the same value.
   */
  private static final String JDBC = "jdbc:oracle:thin:@db:1521/svc";

  /**
   * Parses JSON text with the given factory; encoding with UTF-8 keeps non-ASCII text intact.
   */
  private static <T extends AbstractConfig> T parse(AbstractConfigFactory<T> factory, String json) throws IOException {
    return factory.fromInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void fileFormatBuilderEqualsParsedJson() throws IOException {
    // Builder setters map to JSON keys: hasHeader to "header", the create flags to the "loading"
    // object, the mismatch setters to "error_handling" and addAttribute to "attributes".
    FileGraphConfig built = GraphConfigBuilder.forFileFormat(Format.CSV)
        .addVertexUri("/d/v.csv").addEdgeUri("/d/e.csv").setSeparator(",").hasHeader(true)
        .setVertexIdColumn("id").setEdgeSourceColumn("src").setEdgeDestinationColumn("dst").setEdgeIdColumn("eid")
        .setVertexIdType(IdType.LONG)
        .addVertexProperty("name", PropertyType.STRING, "anon")
        .addVertexProperty("born", PropertyType.LOCAL_DATE, LocalDate.of(2000, 1, 2))
        .addVertexProperty("seen", PropertyType.TIMESTAMP_WITH_TIMEZONE,
            OffsetDateTime.of(2000, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(2)))
        .addVertexProperty("loc", PropertyType.POINT2D, "1.5 2.5")
        .addEdgeProperty("weight", PropertyType.DOUBLE, 1.5)
        .setCreateLabelHistogram(true).setCreateVertexIdIndex(true).setCreateEdgeIdIndex(true)
        .setErrorHandlingOnMissedPropKey(OnMismatch.ERROR)
        .setErrorHandlingOnVectorLengthMismatch(OnMismatch.LOG_WARN_ONCE)
        .addAttribute("owner", "me").setDateFormat("yyyy/MM/dd").setLocalDateFormat(List.of("dd.MM.yyyy"))
        .build();

    FileGraphConfig parsed = parse(GraphConfigFactory.forFileFormats(), """
        {"format": "csv", "vertex_uris": ["/d/v.csv"], "edge_uris": ["/d/e.csv"], "separator": ",", "header": true,
         "vertex_id_column": "id", "edge_source_column": "src", "edge_destination_column": "dst",
         "edge_id_column": "eid", "vertex_id_type": "long",
         "vertex_props": [{"name": "name", "type": "string", "default": "anon"},
                          {"name": "born", "type": "local_date", "default": "2000-01-02"},
                          {"name": "seen", "type": "timestamp_with_timezone", "default": "2000-01-02 03:04:05+02:00"},
                          {"name": "loc", "type": "point2d", "default": "1.5 2.5"}],
         "edge_props": [{"name": "weight", "type": "double", "default": 1.5}],
         "loading": {"create_label_histogram": true, "create_vertex_id_index": true, "create_edge_id_index": true},
         "error_handling": {"on_missed_prop_key": "error", "on_vector_length_mismatch": "log_warn_once"},
         "attributes": {"owner": "me"}, "date_format": "yyyy/MM/dd", "local_date_format": ["dd.MM.yyyy"]}
        """);

    // Equality covers every field, so a setter that writes to the wrong field, or a default that
    // differs between builder and parser, makes this fail.
    assertEquals(parsed, built);
    assertEquals(true, built.getLoading().isCreateLabelHistogram());
  }

  @Test
  void twoTablesBuildersEqualParsedJson() throws IOException {
    // The builder sets no vertex id type, so the JSON's "integer" must match this builder's
    // default; the RDBMS and Spark cases below expect "long" and "string" the same way.
    assertEquals(parse(GraphConfigFactory.forTwoTablesText(), """
            {"format": "two_tables", "datastore": "file", "vertex_uris": ["/n.csv"], "edge_uris": ["/e.csv"],
             "vertex_id_type": "integer", "vertex_props": [{"name": "p", "type": "integer", "default": 3}]}
            """),
        GraphConfigBuilder.forTwoTablesText().addVertexUri("/n.csv").addEdgeUri("/e.csv")
            .addVertexProperty("p", PropertyType.INTEGER, 3).build());

    assertEquals(parse(GraphConfigFactory.forTwoTablesRdbms(), """
            {"format": "two_tables", "datastore": "rdbms", "jdbc_url": "%s", "username": "u", "password": "pw",
             "nodes_table_name": "N", "edges_table_name": "E", "num_connections": 2, "vertex_id_type": "long",
             "loading": {"property_value_delimiter": "|"}}
            """.formatted(JDBC)),
        GraphConfigBuilder.forTwoTablesRdbms().setJdbcUrl(JDBC).setUsername("u").setPassword("pw")
            .setNodesTableName("N").setEdgesTableName("E").setNumConnections(2).setLabelValueDelimiter("|").build());

    assertEquals(parse(GraphConfigFactory.forTwoTablesSpark(), """
            {"format": "two_tables", "datastore": "spark", "num_spark_node_workers": 3, "skip_edges": true,
             "vertex_id_type": "string"}
            """),
        GraphConfigBuilder.forTwoTablesSpark().setNumSparkNodeWorkers(3).setSkipEdges(true).build());
  }

  @Test
  void propertyGraphBuildersEqualParsedJson() throws IOException {
    assertEquals(parse(GraphConfigFactory.forPropertyGraphRdbms(), """
            {"format": "pg", "db_engine": "rdbms", "name": "g", "jdbc_url": "%s", "username": "u", "password": "pw",
             "max_num_connections": 4, "vertex_props": [{"name": "n", "type": "string"}]}
            """.formatted(JDBC)),
        GraphConfigBuilder.forPropertyGraphRdbms().setName("g").setJdbcUrl(JDBC).setUsername("u").setPassword("pw")
            .setMaxNumConnections(4).addVertexProperty("n", PropertyType.STRING).build());

    assertEquals(parse(GraphConfigFactory.forPropertyGraphNosql(), """
            {"format": "pg", "db_engine": "nosql", "name": "g", "hosts": ["h:5000"], "store_name": "kv",
             "request_timeout_ms": 2000}
            """),
        GraphConfigBuilder.forPropertyGraphNosql().setName("g").setHosts(List.of("h:5000")).setStoreName("kv")
            .setRequestTimeout(2, TimeUnit.SECONDS).build());

    assertEquals(parse(GraphConfigFactory.forPropertyGraphHbase(), """
            {"format": "pg", "db_engine": "hbase", "name": "g", "zk_quorum": "zk1", "zk_client_port": 2181}
            """),
        GraphConfigBuilder.forPropertyGraphHbase().setName("g").setZkQuorum("zk1").setZkClientPort(2181).build());
  }

  @Test
  void rdfBuilderEqualsParsedJson() throws IOException {
    RdfGraphConfig built = GraphConfigBuilder.forRdf().setName("model1").setJdbcUrl(JDBC).setUsername("u")
        .setPassword("pw").addVertexLabelPredicate("rdf:type").addPrefix("ex", "http://ex.org/")
        .setLoadVertexLabels(true).setCreateLabelHistogram(true).build();

    assertEquals(parse(GraphConfigFactory.forRdf(), """
        {"format": "rdf", "name": "model1", "jdbc_url": "%s", "username": "u", "password": "pw",
         "vertex_label_predicates": ["rdf:type"], "prefixes": [{"prefix": "ex", "value": "http://ex.org/"}],
         "loading": {"load_vertex_labels": true, "create_label_histogram": true}}
        """.formatted(JDBC)), built);
  }

  @Test
  void relationalAndMultipleTablesBuildersEqualParsedJson() throws IOException {
    // The table builders are handed to the relational builder without calling build; the vertex
    // table has an id column, while the edge table names its source and destination vertex tables
    // and columns.
    FileTableConfigBuilder persons = new FileTableConfigBuilder(Format.CSV).setName("persons")
        .addUri("/d/persons.csv").hasHeader(true).setIdColumn("id").addProperty("name", PropertyType.STRING)
        .setErrorHandlingOnTypeMismatch(OnMismatch.ERROR);
    FileTableConfigBuilder knows = new FileTableConfigBuilder(Format.CSV).setName("knows")
        .addUri("/d/knows.csv").hasHeader(true).setSourceVertexTable("persons").setDestinationVertexTable("persons")
        .setSourceColumn("src").setDestinationColumn("dst");

    // The tables in this JSON have no "format" key at the top level, only a "name".
    assertEquals(parse(GraphConfigFactory.forRelational(), """
            {"name": "social",
             "vertex_tables": [{"name": "persons", "format": "csv", "uris": ["/d/persons.csv"], "header": true,
                                "id_column": "id", "props": [{"name": "name", "type": "string"}],
                                "error_handling": {"on_type_mismatch": "error"}}],
             "edge_tables": [{"name": "knows", "format": "csv", "uris": ["/d/knows.csv"], "header": true,
                              "source_vertex_table": "persons", "destination_vertex_table": "persons",
                              "source_column": "src", "destination_column": "dst"}]}
            """),
        GraphConfigBuilder.forRelational().setName("social").addVertexTable(persons).addEdgeTable(knows).build());

    assertEquals(parse(new MultipleTablesGraphConfigFactory(true), """
            {"format": "multi_tables_db", "jdbc_url": "%s", "username": "u", "password": "pw",
             "nodes_table_name": "N", "edges_table_name": "E"}
            """.formatted(JDBC)),
        new MultipleTablesConfigBuilder().setJdbcUrl(JDBC).setUsername("u").setPassword("pw")
            .setNodesTableName("N").setEdgesTableName("E").build());
  }

  @Test
  void graphPropertyBuilderEqualsParsedJson() throws IOException {
    GraphPropertyConfig built = GraphPropertyConfigBuilder.buildGraphPropertyConfig(b -> b.setName("born")
        .setType(PropertyType.LOCAL_DATE).setDefault(LocalDate.of(2000, 1, 2)).setColumn(3));

    assertEquals(GraphPropertyConfig.parse(new ByteArrayInputStream("""
        {"name": "born", "type": "local_date", "default": "2000-01-02", "column": 3}
        """.getBytes(StandardCharsets.UTF_8)), true, null), built);
  }

  @Test
  void loadingFilterIsBuiltAsInJsonAndReadBack() throws IOException {
    // The vertex filter is written under loading.filter as "type": "vertex" with its expression.
    GraphFilter vertexFilter = new VertexFilter("vertex.age > 10");
    FileGraphConfig built = GraphConfigBuilder.forFileFormat(Format.CSV).addVertexUri("/v").addEdgeUri("/e")
        .setFilter(vertexFilter).build();

    assertEquals(parse(GraphConfigFactory.forFileFormats(), """
        {"format": "csv", "vertex_uris": ["/v"], "edge_uris": ["/e"], "vertex_id_type": "integer",
         "loading": {"filter": {"type": "vertex", "expression": "vertex.age > 10"}}}
        """), built);
    // getLoadingFilter returns a filter equal to the one set, wrapped in an Optional.
    assertEquals(Optional.of(vertexFilter), built.getLoadingFilter());

    GraphFilter edgeFilter = new EdgeFilter("edge.weight > 1");
    assertEquals(Optional.of(edgeFilter), GraphConfigBuilder.forFileFormat(Format.CSV).addVertexUri("/v")
        .addEdgeUri("/e").setFilter(edgeFilter).build().getLoadingFilter());

    // The exception is thrown before build is reached, so the check does not depend on the builder
    // having no URIs yet.
    assertThrows(UnsupportedOperationException.class, () -> GraphConfigBuilder.forFileFormat(Format.CSV)
        .setFilter(vertexFilter.union(edgeFilter)));
  }

  @Test
  void copyFromParsedConfigBuildsEqualConfig() throws IOException {
    // This config mixes a property column given as the name "years" (allowed since header is
    // true), an edge filter, nested loading and error-handling objects and attributes, and
    // copyFrom must carry all of them.
    FileGraphConfig file = parse(GraphConfigFactory.forFileFormats(), """
        {"format": "csv", "vertex_uris": ["/v"], "edge_uris": ["/e"], "vertex_id_type": "long", "header": true,
         "vertex_id_column": "id", "edge_source_column": "s", "edge_destination_column": "d",
         "vertex_props": [{"name": "born", "type": "local_date", "default": "2000-01-02", "column": "years"}],
         "loading": {"filter": {"type": "edge", "expression": "edge.w > 1"}, "create_label_histogram": true},
         "error_handling": {"on_type_mismatch": "error"}, "attributes": {"a": "b"}}
        """);
    // copyFrom followed by build must give a config equal to its source, and the same round trip
    // is checked for each config kind below.
    assertEquals(file, new FileGraphConfigBuilder().copyFrom(file).build());

    TwoTablesRdbmsGraphConfig twoTables = parse(GraphConfigFactory.forTwoTablesRdbms(), """
        {"format": "two_tables", "datastore": "rdbms", "jdbc_url": "%s", "username": "u", "password": "pw",
         "nodes_table_name": "N"}
        """.formatted(JDBC));
    assertEquals(twoTables, new TwoTablesRdbmsGraphConfigBuilder().copyFrom(twoTables).build());

    PgRdbmsGraphConfig pg = parse(GraphConfigFactory.forPropertyGraphRdbms(), """
        {"format": "pg", "db_engine": "rdbms", "name": "g", "data_source_id": "ds"}
        """);
    assertEquals(pg, new PgRdbmsGraphConfigBuilder().copyFrom(pg).build());

    RdfGraphConfig rdf = parse(GraphConfigFactory.forRdf(), """
        {"format": "rdf", "name": "m", "data_source_id": "ds", "prefixes": [{"prefix": "ex", "value": "http://ex/"}]}
        """);
    assertEquals(rdf, new RdfGraphConfigBuilder().copyFrom(rdf).build());

    RelationalGraphConfig relational = parse(GraphConfigFactory.forRelational(), """
        {"name": "r", "vertex_tables": [{"name": "v", "format": "csv", "uris": ["/v.csv"],
                                         "props": [{"name": "x", "type": "integer", "default": 1}]}]}
        """);
    assertEquals(relational, new RelationalGraphConfigBuilder().copyFrom(relational).build());

    // The cast holds because the only vertex table was parsed with format csv; tables round-trip
    // through toTableConfigBuilder the same way.
    FileTableConfig table = (FileTableConfig) relational.getVertexTables().get(0);
    assertEquals(table, table.toTableConfigBuilder().build());
  }

  @Test
  void invalidCombinationsFailWithBundleMessage() {
    // These setters check their argument at once and throw, before any build, with the id type
    // shown in lower case.
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> GraphConfigBuilder.forPropertyGraphRdbms().setVertexIdType(IdType.INTEGER));
    assertEquals("Unsupported vertex key type: integer", e.getMessage());

    e = assertThrows(IllegalArgumentException.class, () -> GraphConfigBuilder.forRdf().setVertexIdType(IdType.INTEGER));
    assertEquals("Unsupported vertex key type: integer", e.getMessage());

    // A vector property of string type is refused by the call itself.
    e = assertThrows(IllegalArgumentException.class,
        () -> GraphConfigBuilder.forFileFormat(Format.CSV).addVertexVectorProperty("v", PropertyType.STRING, 2));
    assertEquals("Invalid vector type: string", e.getMessage());
  }
}

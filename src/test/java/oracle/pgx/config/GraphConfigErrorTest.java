/*
 * Each case feeds JSON text or Properties to a factory and expects IllegalArgumentException with
 * one exact message, so the wording of each message is part of what is tested. JSON cases go
 * through the helpers anyFormat and json from GraphConfigFactoryTest. The lenient file factory
 * built with false is the only one shown accepting unknown keys.
 */
package oracle.pgx.config;

import static oracle.pgx.config.GraphConfigFactoryTest.anyFormat;
import static oracle.pgx.config.GraphConfigFactoryTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Error paths of reading graph configs: unknown keys, missing or mistyped values, unknown formats and the validation
 * rules of the configs.
 */
class GraphConfigErrorTest {

  /**
   * Passes only when the executable throws IllegalArgumentException whose message equals the
   * expected text exactly; any other exception type fails the assertion.
   */
  private static void assertFails(String message, Executable executable) {
    assertEquals(message, assertThrows(IllegalArgumentException.class, executable).getMessage());
  }

  private static void assertInvalid(String message, String json) {
    assertFails(message, () -> anyFormat(json));
  }

  @Test
  void unknownKeysFailOnlyInStrictMode() throws IOException {
    // Unknown keys are reported by name both at the top level ("foo") and inside a vertex property
    // ("bar").
    String unknownTop = "{\"format\": \"adj_list\", \"uri\": \"g\", \"foo\": 1}";
    String unknownNested = "{\"format\": \"adj_list\", \"uri\": \"g\", \"vertex_props\": [{\"name\": \"a\", \"type\": \"int\", \"bar\": 1}]}";
    Properties props = new Properties();
    props.setProperty("format", "adj_list");
    props.setProperty("uri", "g");
    props.setProperty("foo", "1");

    assertInvalid("Found invalid config fields: [foo]", unknownTop);
    assertInvalid("Found invalid config fields: [bar]", unknownNested);
    // Properties input is checked for unknown keys like JSON input and gives the same message.
    assertFails("Found invalid config fields: [foo]", () -> GraphConfigFactory.forAnyFormat().fromProperties(props));

    // Built with false, the factory skips unknown keys and still reads the known ones; "uri" fills
    // vertex_uris, as the expected ["g"] shows.
    FileGraphConfigFactory lenient = new FileGraphConfigFactory(false);
    assertEquals(List.of("g"), lenient.fromInputStream(json(unknownTop)).getVertexUris());
    assertEquals("a", lenient.fromInputStream(json(unknownNested)).getVertexProps().get(0).getName());
    assertEquals(Format.ADJ_LIST, lenient.fromProperties(props).getFormat());
  }

  @Test
  void missingRequiredFieldsFail() {
    assertInvalid("The field zk_quorum is required", "{\"format\": \"pg\", \"db_engine\": \"hbase\", \"name\": \"g\"}");
  }

  @Test
  void valuesOfTheWrongTypeFail() {
    // The JSON string "yes" is not converted to a Boolean, so the type check fails.
    assertInvalid("Expected class java.lang.Boolean for the field header, but got class java.lang.String",
        "{\"format\": \"csv\", \"uri\": \"v\", \"edge_uris\": [\"e\"], \"header\": \"yes\"}");
    assertInvalid("The field vertex_uris must be an array, but got class java.lang.String",
        "{\"format\": \"adj_list\", \"vertex_uris\": \"g\"}");
    assertInvalid("The field loading must be an object, but got class java.lang.Integer",
        "{\"format\": \"adj_list\", \"uri\": \"g\", \"loading\": 5}");
    assertInvalid("The field vertex_id_type must be a string, but got class java.lang.Integer",
        "{\"format\": \"adj_list\", \"uri\": \"g\", \"vertex_id_type\": 5}");
    // A character field takes a one-character string, and "ab" is quoted in the message.
    assertInvalid("The value of the character field vector_component_delimiter must be exactly one character long, but was \"ab\"",
        "{\"format\": \"adj_list\", \"uri\": \"g\", \"vector_component_delimiter\": \"ab\"}");
    Properties props = new Properties();
    props.setProperty("format", "adj_list");
    props.setProperty("uri", "g");
    props.setProperty("header", "yes");
    // Properties values are always text, yet "yes" still fails the Boolean check with the same
    // message as for JSON.
    assertFails("Expected class java.lang.Boolean for the field header, but got class java.lang.String",
        () -> GraphConfigFactory.forFileFormats().fromProperties(props));
  }

  @Test
  void unknownFormatsAndEnginesFail() {
    // Format, engine and datastore names are upper-cased before the enum lookup, so "xml" shows up
    // as XML in the message.
    assertInvalid("No enum constant oracle.pgx.config.Format.XML", "{\"format\": \"xml\"}");
    assertInvalid("No enum constant oracle.pgx.config.DbEngine.MONGO",
        "{\"format\": \"pg\", \"db_engine\": \"mongo\", \"name\": \"g\"}");
    assertInvalid("No enum constant oracle.pgx.config.TwoTablesDatastore.TAPE",
        "{\"format\": \"two_tables\", \"datastore\": \"tape\"}");
    // "pg" is a known format, but the file-formats factory refuses it because it is not a file
    // format.
    assertFails("Expected a file format, but got pg",
        () -> GraphConfigFactory.forFileFormats().fromInputStream(json("{\"format\": \"pg\", \"uri\": \"g\"}")));
  }

  @Test
  void graphConfigValidationRules() {
    // The prefix ends after a comma, so each case appends its own fields and the closing brace.
    String adj = "{\"format\": \"adj_list\", \"uri\": \"g\", ";
    assertInvalid("Vertex labels are not supported for format adj_list", adj + "\"loading\": {\"load_vertex_labels\": true}}");
    assertInvalid("Edge labels are not supported for format adj_list", adj + "\"loading\": {\"load_edge_label\": true}}");
    assertInvalid("Skipping vertices is not supported for format graphml",
        "{\"format\": \"graphml\", \"uri\": \"g\", \"loading\": {\"skip_vertices\": true}}");
    // Setting both skip flags leaves nothing to load and is refused.
    assertInvalid("Cannot skip loading both vertices and edges", adj + "\"loading\": {\"skip_vertices\": true, \"skip_edges\": true}}");
    assertInvalid("The loading field update_threshold must not be set when auto-refresh is enabled",
        adj + "\"loading\": {\"auto_refresh\": true, \"update_threshold\": 5}}");
    // With auto_refresh on, an update_interval_sec of 0 is refused.
    assertInvalid("The interval update_interval_sec has an invalid value",
        adj + "\"loading\": {\"auto_refresh\": true, \"update_interval_sec\": 0}}");
    // Property names must be unique even when the types differ.
    assertInvalid("The property a is already defined in the config",
        adj + "\"vertex_props\": [{\"name\": \"a\", \"type\": \"int\"}, {\"name\": \"a\", \"type\": \"long\"}]}");
    assertInvalid("Vector properties are not supported for format graphml",
        "{\"format\": \"graphml\", \"uri\": \"g\", \"vertex_props\": [{\"name\": \"v\", \"type\": \"double\", \"dimension\": 3}]}");
    assertInvalid("Property columns are not supported for format adj_list",
        adj + "\"vertex_props\": [{\"name\": \"v\", \"type\": \"double\", \"column\": 3}]}");
  }

  @Test
  void fileFormatValidationRules() {
    String csv = "{\"format\": \"csv\", \"uri\": \"v\", \"edge_uris\": [\"e\"], ";
    // Without "uri", adj_list reports vertex_uris as missing, since "uri" fills that field.
    assertInvalid("The parameter vertex_uris is required", "{\"format\": \"adj_list\"}");
    assertInvalid("The parameter edge_uris is required", "{\"format\": \"csv\", \"uri\": \"v\"}");
    // An empty separator counts as missing.
    assertInvalid("The parameter separator is required", "{\"format\": \"adj_list\", \"uri\": \"g\", \"separator\": \"\"}");
    // For adj_list the separator ";" collides with the vector component delimiter ";", so a vector
    // delimiter must never appear in the separator.
    assertInvalid("The vector component delimiter ; must not be part of the separator \";\"",
        "{\"format\": \"adj_list\", \"uri\": \"g\", \"separator\": \";\"}");
    assertInvalid("The parameter separator is required", csv + "\"separator\": \"\"}");
    assertInvalid("The vector component delimiter , must not be part of the separator \",\"",
        csv + "\"vector_component_delimiter\": \",\"}");
    assertInvalid("Columns are not supported for this format, but a column is given for the vertex id in g",
        "{\"format\": \"adj_list\", \"uri\": \"g\", \"vertex_id_column\": 1}");
    // For csv, the id, source and destination columns are all given or none; only vertex_id_column
    // is set here.
    assertInvalid("In the graph configuration, either all columns or none must be given", csv + "\"vertex_id_column\": 1}");
    // A column given by name needs "header": true, so without it only column indexes are accepted.
    assertInvalid("The vertex id in graph is given as a column name, but column names need a header; use a column index instead",
        csv + "\"vertex_id_column\": \"id\", \"edge_source_column\": 1, \"edge_destination_column\": 2}");
    // With a header and only the vertex id column, the missing edge source column is the one
    // reported.
    assertInvalid("The column of the edge source is not specified in graph configuration",
        csv + "\"header\": true, \"vertex_id_column\": \"id\"}");
  }

  @Test
  void sourceFormatValidationRules() {
    String pg = "{\"format\": \"pg\", \"db_engine\": \"rdbms\", \"name\": \"g\", ";
    // A pg rdbms config needs data_source_id or jdbc_url, and data_source_id excludes jdbc_url,
    // username and password.
    assertInvalid("Either data_source_id or jdbc_url needs to be set", pg + "\"username\": \"u\"}");
    assertInvalid("data_source_id cannot be combined with jdbc_url, username or password",
        pg + "\"data_source_id\": \"ds\", \"username\": \"u\"}");
    // The URL jdbc:h2:mem is refused by the JDBC URL check and echoed in the message.
    assertInvalid("Invalid JDBC URL: jdbc:h2:mem", pg + "\"jdbc_url\": \"jdbc:h2:mem\", \"username\": \"u\", \"password\": \"p\"}");
    assertInvalid("Unsupported vertex key type: string", pg + "\"data_source_id\": \"ds\", \"node_id_type\": \"string\"}");
    // The connection count must be at least 1, and the rejected value is shown in the message.
    assertInvalid("The number of connections must be at least 1, but was 0",
        pg + "\"data_source_id\": \"ds\", \"max_num_connections\": 0}");
    assertInvalid("Neither the vertices table nor the edges table name is set",
        "{\"format\": \"two_tables\", \"datastore\": \"rdbms\", \"data_source_id\": \"ds\"}");
    // The table name 2EDGES, which starts with a digit, is refused, and the RDF model name 1model
    // below likewise.
    assertInvalid("Invalid table name: 2EDGES",
        "{\"format\": \"two_tables\", \"datastore\": \"rdbms\", \"data_source_id\": \"ds\", \"edges_table_name\": \"2EDGES\"}");
    String rdf = "{\"format\": \"rdf\", \"data_source_id\": \"ds\", ";
    assertInvalid("Invalid RDF model name: 1model", rdf + "\"name\": \"1model\"}");
    assertInvalid("Unsupported vertex key type: integer", rdf + "\"name\": \"M\", \"vertex_id_type\": \"integer\"}");
    // An RDF config is refused as soon as it declares edge properties.
    assertInvalid("This graph must not have edge properties",
        rdf + "\"name\": \"M\", \"edge_props\": [{\"name\": \"w\", \"type\": \"double\"}]}");
    assertInvalid("Cannot specify both ignored predicates and accepted predicates",
        rdf + "\"name\": \"M\", \"ignored_predicates\": [\"a\"], \"accepted_predicates\": [\"b\"]}");
  }

  @Test
  void relationalValidationRules() {
    String persons = "{\"format\": \"csv\", \"uri\": \"persons.csv\"}";
    // The template's first %s is the destination vertex table and its second is appended extra
    // fields, placed before the closing brace.
    String knows = "{\"format\": \"csv\", \"uri\": \"knows.csv\", \"source_vertex_table\": \"persons\", "
        + "\"destination_vertex_table\": \"%s\"%s}";
    // A relational config with no tables counts as skipping both vertices and edges.
    assertInvalid("Cannot skip loading both vertices and edges", "{\"name\": \"r\"}");
    assertInvalid("Table names must be unique, but persons is used more than once",
        "{\"name\": \"r\", \"vertex_tables\": [" + persons + ", " + persons + "]}");
    assertInvalid("The destination vertex table cities of edge table knows does not exist",
        "{\"name\": \"r\", \"vertex_tables\": [" + persons + "], \"edge_tables\": [" + knows.formatted("cities", "") + "]}");
    // The create_vertex option of on_missing_vertex is refused for relational edge tables.
    assertInvalid("Creating missing vertices (create_vertex) is not supported here",
        "{\"name\": \"r\", \"vertex_tables\": [" + persons + "], \"edge_tables\": ["
            + knows.formatted("persons", ", \"error_handling\": {\"on_missing_vertex\": \"create_vertex\"}") + "]}");
    // The edge-table template used as a vertex table is refused because it names source and
    // destination vertex tables.
    assertInvalid("A vertex table must not specify a source or destination vertex table",
        "{\"name\": \"r\", \"vertex_tables\": [" + knows.formatted("persons", "") + "]}");
  }
}

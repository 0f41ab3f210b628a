/*
 * Reads graph configs from java.util.Properties and checks that each equals the config read from
 * equivalent JSON. The comparison is made both with equals and by comparing the JSON trees of
 * their toString() output. Because Properties values are plain text, lists are written
 * comma-separated, and nested objects or arrays are written as JSON text inside the value.
 */
package oracle.pgx.config;

import static oracle.pgx.config.GraphConfigFactoryTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import oracle.pgx.common.util.JsonUtil;

import org.junit.jupiter.api.Test;

/**
 * Reads graph configs from java.util.Properties.
 */
class GraphConfigPropertiesTest {

  /**
   * Properties.load reads one key=value pair per line, and the text blocks strip the common
   * indentation, so every line starts with its key.
   */
  private static Properties properties(String text) throws IOException {
    Properties props = new Properties();
    props.load(new StringReader(text));
    return props;
  }

  @Test
  void propertiesGiveTheSameConfigAsTheEquivalentJson() throws IOException {
    // Each row pairs a JSON config with the Properties text for the same config, covering csv,
    // two_tables on spark, pg on nosql, rdf and a relational config. In the first row, "v.csv,
    // w.csv" must split into two URIs without the blank, and the texts "true", "18" and "false"
    // must match the typed JSON values.
    String[][] jsonAndProperties = {
        {"""
            {"format": "csv", "vertex_uris": ["v.csv", "w.csv"], "edge_uris": ["e.csv"], "header": true,
             "vertex_id_column": "id", "edge_source_column": "src", "edge_destination_column": "dst",
             "vector_component_delimiter": "|", "vertex_props": [{"name": "age", "type": "integer", "default": 18}],
             "loading": {"create_vertex_id_index": false}, "error_handling": {"on_missing_vertex": "ignore_edge"}}
            """, """
            format=csv
            vertex_uris=v.csv, w.csv
            edge_uris=e.csv
            header=true
            vertex_id_column=id
            edge_source_column=src
            edge_destination_column=dst
            vector_component_delimiter=|
            vertex_props=[{"name": "age", "type": "integer", "default": 18}]
            loading={"create_vertex_id_index": false}
            error_handling={"on_missing_vertex": "ignore_edge"}
            """},
        {"""
            {"format": "two_tables", "datastore": "spark", "nodes_key_column": "K", "num_spark_node_workers": 4}
            """, """
            format=two_tables
            datastore=spark
            nodes_key_column=K
            num_spark_node_workers=4
            """},
        {"""
            {"format": "pg", "db_engine": "nosql", "name": "g", "store_name": "kv", "hosts": ["h1:5000", "h2:5000"]}
            """, """
            format=pg
            db_engine=nosql
            name=g
            store_name=kv
            hosts=h1:5000,h2:5000
            """},
        {"""
            {"format": "rdf", "name": "M", "data_source_id": "ds", "prefixes": [{"prefix": "ex", "value": "http://e/"}]}
            """, """
            format=rdf
            name=M
            data_source_id=ds
            prefixes=[{"prefix": "ex", "value": "http://e/"}]
            """},
        {"""
            {"name": "r", "vertex_tables": [{"format": "csv", "uri": "p.csv", "id_type": "long"}]}
            """, """
            name=r
            vertex_tables=[{"format": "csv", "uri": "p.csv", "id_type": "long"}]
            """}};

    for (String[] pair : jsonAndProperties) {
      GraphConfig fromJson = GraphConfigFactory.forAnyFormat().fromInputStream(json(pair[0]));
      GraphConfig fromProps = GraphConfigFactory.forAnyFormat().fromProperties(properties(pair[1]));

      // The second check compares parsed JSON trees, so key order in the output does not matter.
      // The Properties text is the assertion message, which names the failing row.
      assertEquals(fromJson, fromProps);
      assertEquals(JsonUtil.OBJECT_MAPPER.readTree(fromJson.toString()),
          JsonUtil.OBJECT_MAPPER.readTree(fromProps.toString()), pair[1]);
    }
  }

  @Test
  void configParsesPropertiesDirectly() throws IOException {
    // Parses the Properties directly through the HBase config class. The text "2182" must become
    // the number 2182, replacing the default 2181.
    PgHbaseGraphConfig fromProps = PgHbaseGraphConfig.parse(properties("""
        format=pg
        db_engine=hbase
        name=g
        zk_quorum=zk1
        zk_client_port=2182
        vertex_id_type=long
        """), true);

    // The stream overload takes a parent path as a third argument, and null is passed since no
    // URIs need resolving.
    assertEquals(PgHbaseGraphConfig.parse(json("""
        {"format": "pg", "db_engine": "hbase", "name": "g", "zk_quorum": "zk1", "zk_client_port": 2182,
         "vertex_id_type": "long"}
        """), true, null), fromProps);
    assertEquals(2182, fromProps.getZkClientPort());
  }
}

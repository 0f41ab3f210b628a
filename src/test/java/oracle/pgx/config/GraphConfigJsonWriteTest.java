/*
 * Checks that graph configs written back as JSON leave out unset defaults, mask passwords in
 * toString(), and parse again into an equal config.
 */
package oracle.pgx.config;

import static oracle.pgx.config.GraphConfigFactoryTest.anyFormat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;

import org.junit.jupiter.api.Test;

/**
 * Writes graph configs back as JSON and reads them again.
 */
class GraphConfigJsonWriteTest {

  @Test
  void toStringWritesJsonWithoutDefaultsAndMasksPasswords() throws IOException {
    PgRdbmsGraphConfig config = (PgRdbmsGraphConfig) anyFormat("""
        {"format": "pg", "db_engine": "rdbms", "name": "g", "max_num_connections": 3,
         "jdbc_url": "jdbc:oracle:thin:@db:1521/orcl", "username": "scott", "password": "tiger"}
        """);

    // toString() output is valid JSON. It shows the password as asterisks, keeps the field that
    // was set (max_num_connections) and omits unset defaults such as view_parallel_hint_degree and
    // loading.
    JsonNode masked = JsonUtil.OBJECT_MAPPER.readTree(config.toString());
    assertEquals("*******", masked.get("password").asText());
    assertEquals(3, masked.get("max_num_connections").asInt());
    assertFalse(masked.has("view_parallel_hint_degree"));
    assertFalse(masked.has("loading"));

    // toString(false) writes the password in clear, which is what lets the text parse back into an
    // equal config.
    String plain = config.toString(false);
    assertTrue(plain.contains("\"tiger\""));
    assertEquals(config, anyFormat(plain));
  }

  @Test
  void objectMapperLeavesOutVertexIdTypeOfPropertyGraphsOnly() throws IOException {
    GraphConfig pg = anyFormat("""
        {"format": "pg", "db_engine": "nosql", "name": "g", "store_name": "kv", "hosts": ["h:5000"]}
        """);
    GraphConfig file = anyFormat("{\"format\": \"adj_list\", \"uri\": \"g.adj\"}");

    // Plain OBJECT_MAPPER output of a property graph config has no vertex_id_type key yet still
    // parses back equal, while a file config writes its default "integer".
    String pgJson = JsonUtil.OBJECT_MAPPER.writeValueAsString(pg);
    assertFalse(JsonUtil.OBJECT_MAPPER.readTree(pgJson).has("vertex_id_type"));
    assertEquals(pg, anyFormat(pgJson));
    assertEquals("integer",
        JsonUtil.OBJECT_MAPPER.readTree(JsonUtil.OBJECT_MAPPER.writeValueAsString(file)).get("vertex_id_type").asText());
  }
}

/*
 * Checks that the any-format factory turns JSON with format csv into a FileGraphConfig and reads
 * the id type, property names, types and defaults from it.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

import org.junit.jupiter.api.Test;

class FileGraphConfigJsonTest {

  @Test
  void anyFormatFactoryReadsFileGraphConfig() throws Exception {
    String json = "{\"format\": \"csv\", \"vertex_uris\": [\"/data/v.csv\"], \"edge_uris\": [\"/data/e.csv\"],"
        + " \"vertex_id_type\": \"long\","
        + " \"vertex_props\": [{\"name\": \"name\", \"type\": \"string\"},"
        + " {\"name\": \"age\", \"type\": \"integer\", \"default\": 18}],"
        + " \"edge_props\": [{\"name\": \"weight\", \"type\": \"double\", \"default\": 1.5}]}";

    // The any-format factory picks the concrete config class from the format key, so the result is
    // checked with assertInstanceOf and not by its declared type.
    GraphConfig config = GraphConfigFactory.forAnyFormat()
        .fromInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

    FileGraphConfig file = assertInstanceOf(FileGraphConfig.class, config);
    assertEquals(Format.CSV, file.getFormat());
    assertEquals(IdType.LONG, file.getVertexIdType());
    // Properties keep the order of the JSON array, so index 1 is "age" and index 0 is "name".
    assertEquals("age", file.getVertexProps().get(1).getName());
    assertEquals(PropertyType.INTEGER, file.getVertexProps().get(1).getType());
    // The JSON default 18 must come back as an Integer, since assertEquals compares it with a
    // boxed int.
    assertEquals(18, file.getVertexProps().get(1).getDefault());
    assertEquals(PropertyType.STRING, file.getVertexProps().get(0).getType());
    assertEquals("weight", file.getEdgeProps().get(0).getName());
    // The edge default 1.5 is compared as a Double.
    assertEquals(1.5, file.getEdgeProps().get(0).getDefault());
  }
}

/*
 * Parses the "default" of vertex properties into typed Java values for each supported type,
 * including vectors and properties with no default. It also reads back whatever JSON OBJECT_MAPPER
 * writes for temporal values and rejects invalid defaults and type names. Finally it checks that
 * the config's format lists become working DateTimeFormatters.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.util.JsonUtil;

import org.junit.jupiter.api.Test;

class PropertyDefaultsTest {

  /**
   * Wraps the given property objects into the vertex_props array of a minimal csv config, so the
   * text must be zero or more comma-separated JSON objects.
   */
  private static GraphConfig parse(String props) throws Exception {
    String json = "{\"format\": \"csv\", \"vertex_uris\": [\"v.csv\"], \"edge_uris\": [\"e.csv\"], \"vertex_props\": ["
        + props + "]}";
    return GraphConfigFactory.forAnyFormat().fromInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * Builds one property "p", and defaultJson is inserted raw, so it can be a quoted string, a
   * number or a JSON object.
   */
  private static Object parsedDefault(String type, String defaultJson) throws Exception {
    return parse("{\"name\": \"p\", \"type\": \"" + type + "\", \"default\": " + defaultJson + "}")
        .getVertexProps().get(0).getParsedDefaultValue();
  }

  @Test
  void parsesTextDefaultOfEveryType() throws Exception {
    // Defaults are given both as strings and as JSON numbers. Type names come in several
    // spellings, such as "int", "time with timezone" with spaces, and "timestamp_with_timezone".
    GraphConfig config = parse("""
        {"name": "i", "type": "int", "default": "7"},
        {"name": "l", "type": "long", "default": 9000000000},
        {"name": "d", "type": "double", "default": "2.5"},
        {"name": "f", "type": "float", "default": 1.25},
        {"name": "b", "type": "boolean", "default": "TRUE"},
        {"name": "s", "type": "string", "default": "x"},
        {"name": "dt", "type": "date", "default": "2020-01-02 03:04:05"},
        {"name": "ld", "type": "local_date", "default": "2020-01-02"},
        {"name": "t", "type": "time", "default": "10:15:30"},
        {"name": "ts", "type": "timestamp", "default": "2020-01-02 03:04:05"},
        {"name": "ttz", "type": "time with timezone", "default": "10:15:30+02:00"},
        {"name": "tstz", "type": "timestamp_with_timezone", "default": "2020-01-02T03:04:05+05:30"},
        {"name": "p", "type": "point2d", "default": "8.5 47.3"},
        {"name": "vec", "type": "double", "dimension": 3, "default": "0.5"},
        {"name": "none", "type": "timestamp"}""");

    // Entries match the properties by position. "date" gives a java.util.Date read in the system
    // default zone, and "TRUE" gives true. "8.5 47.3" is longitude then latitude, and the last
    // entry is the timestamp with no default, which comes back as 1970-01-01T00:00.
    List<Object> expected = List.of(7, 9000000000L, 2.5, 1.25f, true, "x",
        Date.from(LocalDateTime.of(2020, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toInstant()),
        LocalDate.of(2020, 1, 2), LocalTime.of(10, 15, 30), LocalDateTime.of(2020, 1, 2, 3, 4, 5),
        OffsetTime.of(10, 15, 30, 0, ZoneOffset.ofHours(2)),
        OffsetDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHoursMinutes(5, 30)), new Point2D(8.5, 47.3), 0.5,
        LocalDateTime.of(1970, 1, 1, 0, 0));
    List<GraphPropertyConfig> props = config.getVertexProps();
    for (int i = 0; i < expected.size(); i++) {
      // Uses the property name as the message, so a failure shows which type went wrong.
      assertEquals(expected.get(i), props.get(i).getParsedDefaultValue(), props.get(i).getName());
    }
    // Index 13 is the vector "vec". It declares dimension 3, yet its parsed default is the single
    // value 0.5.
    assertEquals(3, props.get(13).getDimension());
  }

  @Test
  void readsTheMapFormThatTheTemporalModuleWrites() throws Exception {
    List<Object> values = List.of(LocalDate.of(2020, 1, 2), LocalTime.of(10, 15, 30),
        LocalDateTime.of(2020, 1, 2, 3, 4, 5), OffsetTime.of(10, 15, 30, 0, ZoneOffset.ofHours(2)),
        OffsetDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHoursMinutes(5, 30)));
    List<String> types = List.of("local_date", "time", "timestamp", "time_with_timezone", "timestamp_with_timezone");
    for (int i = 0; i < values.size(); i++) {
      // Whatever OBJECT_MAPPER writes for each value is fed back unquoted as the default, and it
      // must parse into an equal value of the matching type.
      String mapForm = JsonUtil.OBJECT_MAPPER.writeValueAsString(values.get(i));
      assertEquals(values.get(i), parsedDefault(types.get(i), mapForm), mapForm);
    }
  }

  @Test
  void rejectsUnparsableDefaultsAndTypes() {
    // 30 February does not exist, so the default fails to match local_date.
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> parsedDefault("local_date", "\"2018-02-30\""));
    assertEquals("invalid default value 2018-02-30. Doesn't match type local_date", e.getMessage());
    // A point needs two space-separated numbers, so "8.5" alone has the wrong format and "north"
    // is not a number.
    e = assertThrows(IllegalArgumentException.class, () -> parsedDefault("point2d", "\"8.5\""));
    assertEquals("Wrong point format: \"8.5\", expected \"longitude latitude\"", e.getMessage());
    e = assertThrows(IllegalArgumentException.class, () -> parsedDefault("point2d", "\"8.5 north\""));
    assertEquals("The point coordinate \"north\" is not a number", e.getMessage());
    // 90000000 ms exceeds 86399999, which is 24 × 3600 × 1000 − 1, the last millisecond of a day.
    e = assertThrows(IllegalArgumentException.class, () -> parsedDefault("time", "{\"TIME\": 90000000}"));
    assertEquals("The time value 90000000 is out of range, expected milliseconds from 0 to 86399999", e.getMessage());
    // A dimension on a string property is rejected when the config is parsed, before any default
    // is read.
    e = assertThrows(IllegalArgumentException.class,
        () -> parse("{\"name\": \"v\", \"type\": \"string\", \"dimension\": 2}"));
    assertEquals("Invalid vector type: string", e.getMessage());
    // An unknown type name such as "intx" is rejected.
    assertThrows(IllegalArgumentException.class, () -> parsedDefault("intx", "1"));
  }

  @Test
  void turnsTheConfigFormatListsIntoFormatters() throws Exception {
    // Only local_date_format is set, so the other format lists keep their defaults.
    String json = """
        {"format": "csv", "vertex_uris": ["v.csv"], "edge_uris": ["e.csv"], "local_date_format": ["dd.MM.yyyy"]}""";
    GraphConfig config = GraphConfigFactory.forAnyFormat()
        .fromInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

    // The pattern dd.MM.yyyy reads "02.01.2020" as 2 January 2020.
    assertEquals(LocalDate.of(2020, 1, 2), config.createLocalDateFormat().get(0).parse("02.01.2020", LocalDate::from));
    // The default time-with-timezone formats accept a 12-hour clock, so "10:15 PM +02:00" becomes
    // 22:15 at +02:00.
    assertEquals(OffsetTime.of(22, 15, 0, 0, ZoneOffset.ofHours(2)),
        config.createTimeWithTimezoneFormat().get(0).parse("10:15 PM +02:00", OffsetTime::from));
    // The default timestamp-with-timezone list holds two formatters.
    assertEquals(2, config.createTimestampWithTimezoneFormat().size());
  }
}

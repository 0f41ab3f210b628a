/*
 * Checks the JSON form that JsonUtil.OBJECT_MAPPER gives java.time values and doubles, and that
 * each value reads back equal.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonUtilValuesTest {

  @Test
  void writesAndReadsJavaTimeValues() throws Exception {
    List<Object> values = List.of(LocalDate.of(2020, 1, 2), LocalTime.of(10, 15, 30),
        LocalDateTime.of(2020, 1, 2, 3, 4, 5), OffsetTime.of(10, 15, 30, 0, ZoneOffset.ofHours(2)),
        OffsetDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHoursMinutes(5, 30)));

    String json = JsonUtil.OBJECT_MAPPER.writeValueAsString(values);

    // The date 2020-01-02 is 18263 days after the epoch, and 10:15:30 is (10·3600 + 15·60 +
    // 30)·1000 = 36930000 ms. 2020-01-02T03:04:05 read as UTC is 1577934245000 ms. Offsets are
    // written as seconds (+02:00 is 7200, +05:30 is 19800), and the time and timestamp parts keep
    // the local wall clock without shifting by the offset.
    assertEquals("[{\"LOCAL_DATE\":18263},{\"TIME\":36930000},{\"TIMESTAMP\":1577934245000},"
        + "{\"TIME_PART_OF_TIME_WITH_TZ\":36930000,\"TZ_PART_OF_TIME_WITH_TZ\":7200},"
        + "{\"TIMESTAMP_PART_OF_TS_WITH_TZ\":1577934245000,\"TZ_PART_OF_TS_WITH_TZ\":19800}]", json);
    // Reading each value back with its own class gives a value equal to the original.
    for (Object value : values) {
      String one = JsonUtil.OBJECT_MAPPER.writeValueAsString(value);
      assertEquals(value, JsonUtil.OBJECT_MAPPER.readValue(one, value.getClass()));
    }
  }

  @Test
  void writesDoublesWithoutExponentAndQuotesNanAndInfinities() throws Exception {
    // 1.0E10 is written as 10000000000.0 without an exponent, while NaN and both infinities become
    // quoted strings and are read back from those strings.
    assertEquals("[10000000000.0,0.5,\"NaN\",\"Infinity\",\"-Infinity\"]", JsonUtil.OBJECT_MAPPER.writeValueAsString(
        List.of(1.0E10, 0.5, Double.NaN, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY)));
    assertEquals(Double.NaN, JsonUtil.OBJECT_MAPPER.readValue("\"NaN\"", Double.class));
    assertEquals(Double.NEGATIVE_INFINITY, JsonUtil.OBJECT_MAPPER.readValue("\"-Infinity\"", Double.class));
  }
}

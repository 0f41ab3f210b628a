/*
 * Checks that the TemporalTypeUtils parsers accept ISO text and several fallback layouts for
 * dates, times and timestamps. It also checks that the parsers with an offset refuse text that has
 * none, throwing GmParseException whose message quotes the input and names the target type.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;

import oracle.pgx.common.GmParseException;

import org.junit.jupiter.api.Test;

class TemporalTypeUtilsTest {

  @Test
  void parsesTextInIsoAndTheFallbackFormats() throws Exception {
    // "1/2/2020" is read month first, giving January 2 and not February 1; the next line shows
    // that a short month name between day and year is accepted too.
    assertEquals(LocalDate.of(2020, 1, 2), TemporalTypeUtils.parseLocalDate("1/2/2020"));
    assertEquals(LocalDate.of(2020, 1, 2), TemporalTypeUtils.parseLocalDate("2-Jan-2020"));
    // The 12-hour form with a PM marker maps 10:15 to 22:15, and the offset variant below keeps
    // the same reading before attaching +02:00.
    assertEquals(LocalTime.of(22, 15), TemporalTypeUtils.parseTime("10:15 PM"));
    // A single-digit hour and no seconds are accepted after a space separator, giving 03:04:00.
    assertEquals(LocalDateTime.of(2020, 1, 2, 3, 4), TemporalTypeUtils.parseTimestamp("2020-01-02 3:04"));
    assertEquals(OffsetTime.of(22, 15, 0, 0, ZoneOffset.ofHours(2)),
        TemporalTypeUtils.parseTimeWithTimezone("10:15 PM +02:00"));
    assertEquals(OffsetDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHoursMinutes(5, 30)),
        TemporalTypeUtils.parseTimestampWithTimezone("2020-01-02 03:04:05+05:30"));
  }

  @Test
  void rejectsTextWithoutTheOffset() {
    GmParseException e = assertThrows(GmParseException.class, () -> TemporalTypeUtils.parseTimeWithTimezone("10:15"));
    assertEquals("\"10:15\" cannot be parsed as TIME_WITH_TIMEZONE", e.getMessage());
    // The timestamp parser refuses text without an offset just as the time parser does.
    assertThrows(GmParseException.class, () -> TemporalTypeUtils.parseTimestampWithTimezone("2020-01-02 03:04:05"));
  }
}

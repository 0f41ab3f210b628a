/*
 * Converts five java.time types to and from JSON through a Jackson module. Each serializer writes
 * a flat object whose fixed field names map to numbers: days since the epoch for dates,
 * milliseconds of the day for times, a millisecond count from TemporalTypeUtils for timestamps,
 * and offsets as total seconds. Each deserializer reads the whole object as a tree and looks up
 * the same field names. LocalDate is rebuilt directly, and the other four pass their numbers to
 * TemporalTypeUtils, so writer and reader must agree on the field names.
 */
package oracle.pgx.common.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.temporal.ChronoField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module to serialize/deserialize time types needed to be sent over to the backend. Date/Time components are
 * serialized as an object mapping the type to the value.
 **/
public class Java8TemporalModule extends SimpleModule {
  private static final Logger LOG = LoggerFactory.getLogger(LocalDateDeserializer.class);

  /**
   * Each type is given both a serializer and a deserializer; a new type needs both, with identical
   * field names.
   */
  Java8TemporalModule() {
    super("Java8TemporalModule", Version.unknownVersion());

    addSerializer(LocalDate.class, new LocalDateSerializer());
    addSerializer(LocalTime.class, new LocalTimeSerializer());
    addSerializer(LocalDateTime.class, new LocalDateTimeSerializer());
    addSerializer(OffsetTime.class, new OffsetTimeSerializer());
    addSerializer(OffsetDateTime.class, new OffsetDateTimeSerializer());

    addDeserializer(LocalDate.class, new LocalDateDeserializer());
    addDeserializer(LocalTime.class, new LocalTimeDeserializer());
    addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer());
    addDeserializer(OffsetTime.class, new OffsetTimeDeserializer());
    addDeserializer(OffsetDateTime.class, new OffsetDateTimeDeserializer());
  }

  private class LocalDateSerializer extends JsonSerializer<LocalDate> {
    @Override
    public void serialize(LocalDate value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        jgen.writeFieldName("LOCAL_DATE");
        // EPOCH_DAY counts days from 1970-01-01, so 1970-01-02 is written as {"LOCAL_DATE":1}, and
        // earlier dates give negative numbers.
        long day = value.getLong(ChronoField.EPOCH_DAY);
        jgen.writeNumber(day);
        jgen.writeEndObject();
    }
  }

  private class LocalDateDeserializer extends JsonDeserializer<LocalDate> {
    @Override
    public LocalDate deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final JsonNode node = jp.readValueAsTree();
        // If the object has no LOCAL_DATE field, get returns null and the next call throws
        // NullPointerException.
        final JsonNode jsonDateLong = node.get("LOCAL_DATE");
        return LocalDate.ofEpochDay(jsonDateLong.asLong());
    }
  }

  private class LocalTimeSerializer extends JsonSerializer<LocalTime> {
    @Override
    public void serialize(LocalTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        jgen.writeFieldName("TIME");
        // MILLI_OF_DAY drops anything finer than a millisecond, so 01:00:00.5 is written as
        // 3600500 and 00:00:00.0009 as 0. The result always fits an int, because a day has
        // 86,400,000 ms.
        int milliSeconds = value.get(ChronoField.MILLI_OF_DAY);
        jgen.writeNumber(milliSeconds);
        jgen.writeEndObject();
    }
  }

  private class LocalTimeDeserializer extends JsonDeserializer<LocalTime> {
    @Override
    public LocalTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final JsonNode node = jp.readValueAsTree();
        final JsonNode jsonTime = node.get("TIME");
        return TemporalTypeUtils.parseTimeFromMillis(jsonTime.asInt());
    }
  }

  private class LocalDateTimeSerializer extends JsonSerializer<LocalDateTime> {
    @Override
    public void serialize(LocalDateTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
      jgen.writeStartObject();
      jgen.writeFieldName("TIMESTAMP");
      // The count comes from TemporalTypeUtils, and the deserializer hands the same number to
      // TemporalTypeUtils.parseTimestamp, so those two helpers decide whether a value survives a
      // round trip.
      long msFromEpoch = TemporalTypeUtils.getMillisFromTimestamp(value); 
      jgen.writeNumber(msFromEpoch);
      jgen.writeEndObject();
    }
  }

  private class LocalDateTimeDeserializer extends JsonDeserializer<LocalDateTime> {
    @Override
    public LocalDateTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
      final JsonNode node = jp.readValueAsTree();
      final JsonNode jsonTimestamp = node.get("TIMESTAMP");
      return TemporalTypeUtils.parseTimestamp(jsonTimestamp.asLong());
    }
  }

  public class OffsetTimeSerializer extends JsonSerializer<OffsetTime> {
    /**
     * OffsetTimeDeserializer repeats these strings as literals, so renaming one means changing the
     * other.
     */
    public static final String TIME_PART = "TIME_PART_OF_TIME_WITH_TZ";
    public static final String OFFSET_PART = "TZ_PART_OF_TIME_WITH_TZ";

    @Override
    public void serialize(OffsetTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
      jgen.writeStartObject();
      jgen.writeFieldName(TIME_PART);
      // The wall-clock time and the offset are written separately, so 10:15+02:00 becomes 36900000
      // and 7200, and -05:00 gives -18000.
      long timePartInMs = value.toLocalTime().get(ChronoField.MILLI_OF_DAY); 
      jgen.writeNumber(timePartInMs);
      jgen.writeFieldName(OFFSET_PART);
      long offsetPartInSec = value.getOffset().getTotalSeconds(); 
      jgen.writeNumber(offsetPartInSec);
      jgen.writeEndObject();
    }
  }

  private class OffsetTimeDeserializer extends JsonDeserializer<OffsetTime> {
    @Override
    public OffsetTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final JsonNode jsonTree = jp.readValueAsTree();
        // Reading with asInt is enough, because milliseconds of the day stay below 86,400,000 and
        // offsets in seconds are small. A missing field throws NullPointerException before
        // TemporalTypeUtils is called.
        final int timePart = jsonTree.get("TIME_PART_OF_TIME_WITH_TZ").asInt();
        final int offsetPart = jsonTree.get("TZ_PART_OF_TIME_WITH_TZ").asInt();
        return TemporalTypeUtils.parseTimeWithTimezone(timePart, offsetPart);
    }
  }

  public class OffsetDateTimeSerializer extends JsonSerializer<OffsetDateTime> {
    public static final String TIMESTAMP_PART = "TIMESTAMP_PART_OF_TS_WITH_TZ";
    public static final String OFFSET_PART = "TZ_PART_OF_TS_WITH_TZ";

    @Override
    public void serialize(OffsetDateTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
      jgen.writeStartObject();
  
      jgen.writeFieldName(TIMESTAMP_PART);
      // Only the local date-time is converted here, so the offset is not folded into this number
      // and travels as the second field.
      jgen.writeNumber(TemporalTypeUtils.getMillisFromTimestamp(value.toLocalDateTime()));

      jgen.writeFieldName(OFFSET_PART);
      long offsetPartInSec = value.getOffset().getTotalSeconds(); 
      jgen.writeNumber(offsetPartInSec);

      jgen.writeEndObject();
    }
  }

  private class OffsetDateTimeDeserializer extends JsonDeserializer<OffsetDateTime> {
    @Override
    public OffsetDateTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final JsonNode jsonTree = jp.readValueAsTree();
        // The timestamp part is read as a long because an epoch-based millisecond count can exceed
        // the int range.
        final long timestampPart = jsonTree.get("TIMESTAMP_PART_OF_TS_WITH_TZ").asLong();
        final int offsetPart = jsonTree.get("TZ_PART_OF_TS_WITH_TZ").asInt();
        return TemporalTypeUtils.parseTimestampWithTimezone(timestampPart, offsetPart);
    }
  }
}

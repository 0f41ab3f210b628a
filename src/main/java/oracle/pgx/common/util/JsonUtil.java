package oracle.pgx.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared JSON object mapper and helpers.
 */
public final class JsonUtil {

    /**
     * Has the temporal, double and graph config modules registered.
     */
    public static final ObjectMapper OBJECT_MAPPER = createObjectMapper();

    private JsonUtil() {
    }

    private static ObjectMapper createObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        configureObjectMapper(objectMapper);
        objectMapper.registerModule(new GraphConfigModule());
        return objectMapper;
    }

    /**
     * Registers the temporal and double modules. Must not register {@link GraphConfigModule}, whose own mapper is
     * configured here.
     */
    static void configureObjectMapper(ObjectMapper objectMapper) {
        objectMapper.registerModule(new Java8TemporalModule());
        objectMapper.registerModule(new DoubleModule());
    }

    /**
     * @param value the value to serialize
     * @return an input stream with the JSON of the value
     * @throws IOException if the value cannot be serialized
     */
    public static InputStream toJsonInputStream(Object value) throws IOException {
        return new ByteArrayInputStream(OBJECT_MAPPER.writeValueAsBytes(value));
    }

    /**
     * Converts a value to the given type by writing it to JSON and reading it back, e.g. an Integer to a Long.
     *
     * @param value the value
     * @param type the target type
     * @param <T> the target type
     * @return the converted value
     * @throws IOException if the value cannot be converted
     */
    public static <T> T reparseObject(Object value, Class<T> type) throws IOException {
        return OBJECT_MAPPER.readValue(OBJECT_MAPPER.writeValueAsBytes(value), type);
    }
}

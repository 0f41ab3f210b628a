package oracle.pgx.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import oracle.pgx.config.Format;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.PgRdbmsGraphConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson module to serialize GraphConfig. When serializing a config of the PG format, the vertex id type field is
 * not serialized.
 */
class GraphConfigModule extends SimpleModule {
    private static final Logger LOG = LoggerFactory.getLogger(GraphConfigModule.class);
    private static final String VERTEX_ID_TYPE_KEY = PgRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey();
    /**
     * Separate from the mapper this module is registered on. It must not have this module
     * registered, or valueToTree would call back into this serializer for the same config.
     */
    private static final ObjectMapper OBJECT_MAPPER = getObjectMapperInstance();

    private static ObjectMapper getObjectMapperInstance() {
        final ObjectMapper objectMapper = new ObjectMapper();
        JsonUtil.configureObjectMapper(objectMapper);
        return objectMapper;
    }

    GraphConfigModule() {
        super("GraphConfigModule", Version.unknownVersion());
        addSerializer(new GraphConfigSerializer());
    }

    private static class GraphConfigSerializer extends JsonSerializer<GraphConfig> {

        @Override
        public void serialize(GraphConfig graphConfig, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            // The config is rendered to a tree first so that one field can be dropped before
            // writing.
            final JsonNode jsonNode = OBJECT_MAPPER.valueToTree(graphConfig);
            removeVertexIdType(graphConfig, jsonNode);
            jgen.writeTree(jsonNode);
        }

        /**
         * Removes {@link PgRdbmsGraphConfig.Field#VERTEX_ID_TYPE} field from json node in case of {@code PG} format.
         *
         * @param graphConfig the graph config this json node represents
         * @param jsonNode the json node
         */
        private void removeVertexIdType(GraphConfig graphConfig, JsonNode jsonNode) {
            // has() is true only on object nodes, so the cast below cannot fail. Configs of any
            // other format keep the field.
            if (graphConfig.getFormat() == Format.PG && jsonNode.has(VERTEX_ID_TYPE_KEY)) {
                /*
                 * Remove this non-standard field for backwards compatibility
                 */
                LOG.trace("Removing {} from {} for backwards compatibility", VERTEX_ID_TYPE_KEY, graphConfig);
                ((ObjectNode) jsonNode).remove(VERTEX_ID_TYPE_KEY);
            }
        }

        /**
         * SimpleModule.addSerializer(JsonSerializer) without a class argument relies on this to
         * know the registered type, and throws without it.
         */
        public Class<GraphConfig> handledType() {
            return GraphConfig.class;
        }

    }
}

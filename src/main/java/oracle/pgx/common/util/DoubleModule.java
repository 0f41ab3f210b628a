package oracle.pgx.common.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module to serialize doubles that prevent it be serialized in Jackson, this will not have any impact in their
 * deserialization.
 **/
public class DoubleModule extends SimpleModule {
    private static final Logger LOG = LoggerFactory.getLogger(DoubleSerializer.class);
    private static final String DOUBLE_QUOTE = "\"";

    DoubleModule() {
        super("DoubleModule", Version.unknownVersion());
        addSerializer(Double.class, new DoubleSerializer());
    }

    private class DoubleSerializer extends JsonSerializer<Double> {
        @Override
        public void serialize(Double value, JsonGenerator gen, SerializerProvider provider)
                throws IOException, JsonGenerationException {
            LOG.debug("DoubleSerializer value before: {}", value);
            String stringValue = DoubleModule.serialize(value);
            LOG.debug("DoubleSerializer value after: {}", stringValue);
            // writeNumber(String) emits the text unquoted, so plain decimals stay JSON numbers.
            gen.writeNumber(stringValue);
        }
    }

    /**
     * Returns the plain decimal representation of the double, or the quoted value if it is infinite or NaN.
     *
     * @param d value to serialize
     * @return string representation of the double
     */
    private static String serialize(Double d) {
        if (!d.isInfinite() && !d.isNaN()) {
            // BigDecimal.valueOf goes through Double.toString, toPlainString drops the exponent and
            // at least one fraction digit is kept so the value reads back as a double: 1.0E10
            // becomes "10000000000.0" and 1.0E-7 becomes "0.00000010".
            BigDecimal bd = BigDecimal.valueOf(d.doubleValue());
            return bd.setScale(Math.max(bd.scale(), 1)).toPlainString();
        } else {
            // JSON has no number token for NaN or Infinity, so these are written as quoted
            // strings, e.g. "NaN".
            return DOUBLE_QUOTE + d + DOUBLE_QUOTE;
        }
    }
}

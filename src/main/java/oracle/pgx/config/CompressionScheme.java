package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum CompressionScheme {
    /**
     * Single file format. No compression.
     */
    NONE,

    /**
     * A GNU zip gz file format.
     */
    GZIP;

    @JsonValue
    public String toKey() {
        // Serialized in lower case, so GZIP is written as "gzip".
        return name().toLowerCase();
    }

    @Override
    public String toString() {
        return toKey();
    }

    @JsonCreator
    public static CompressionScheme parseCompressionScheme(String input) {
        // Accepts any case: "GZip" gives GZIP. An unknown name throws IllegalArgumentException,
        // and null throws NullPointerException.
        return valueOf(input.toUpperCase());
    }
}

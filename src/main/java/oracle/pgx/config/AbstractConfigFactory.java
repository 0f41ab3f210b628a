package oracle.pgx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Abstract base of configuration factories.
 *
 * @param <T> type of the produced configuration
 */
public abstract class AbstractConfigFactory<T extends AbstractConfig> {

    /**
     * Creates a config from a JSON input stream.
     *
     * @param is the JSON input stream
     * @return the config
     * @throws IOException if the stream cannot be read or parsed
     */
    public T fromInputStream(InputStream is) throws IOException {
        return fromMap(ConfigParser.parseRaw(is), null);
    }

    /**
     * Creates a config from a raw JSON map.
     *
     * @param raw the raw JSON map (mutated)
     * @param parentPath base path to resolve relative paths
     * @return the config
     * @throws IOException if the config cannot be read
     */
    protected abstract T fromMap(Map<String, Object> raw, String parentPath) throws IOException;

    /**
     * Creates a config from properties.
     *
     * @param props the config key-values
     * @return the config
     */
    public abstract T fromProperties(Properties props);

    /**
     * Checks whether a value is given for the field under its key or any of its aliases. The getter looks up
     * exact keys, so a key that differs only in case is not found.
     *
     * @param field the field
     * @param getter gets the value of a key, e.g. {@code raw::get}
     * @return true if a value is given
     */
    protected static boolean hasValue(ConfigField field, Function<String, ?> getter) {
        return Stream.concat(
                Stream.of(field.toKey()),
                Stream.concat(field.getKeyAliases().stream(), field.getSingletonListKeyAliases().stream()))
                .anyMatch(key -> getter.apply(key) != null);
    }
}

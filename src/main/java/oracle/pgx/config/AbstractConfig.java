package oracle.pgx.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common base of all configurations.
 */
public abstract class AbstractConfig {
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractConfig.class);

    /**
     * Environment variable names are one of these prefixes followed by the upper-case field name, e.g.
     * PGX_INFRA_TMP_DIR.
     */
    private static final String[] ENVIRONMENT_PREFIXES = {"PGX_ENGINE_", "PGX_INFRA_", "PGX_ANALYST_"};
    private static final String INSTALL_DIR_VARIABLE = "$PGX_INSTALL";

    private boolean serializable = true;

    /**
     * Returns the default of the given field. No defaults files are shipped, so this is always the factory default.
     * Called from the static initialiser of the field enums, so it must not use the shared object mapper.
     *
     * @param schemaName name of the defaults file
     * @param field the field
     * @param factoryDefault the fall back default
     * @return the default value of the field
     */
    protected static Object getDefault(String schemaName, ConfigField field, Object factoryDefault) {
        return factoryDefault;
    }

    /**
     * Builds an unmodifiable map from alternating keys and values, keeping their order.
     *
     * @param keysAndValues key, value, key, value, ...
     * @return the map
     */
    protected static Map<String, Object> constructMap(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Reads values of the given fields from environment variables named PGX_ENGINE_, PGX_INFRA_ or PGX_ANALYST_
     * followed by the upper-case field name. The values are converted to their JSON types; {@code $PGX_INSTALL} is
     * replaced by the install directory if one is given.
     *
     * @param installDir the install directory, may be null
     * @param env the environment variables, or null for {@link System#getenv()}
     * @param fields the fields to read
     * @return the values found, keyed by {@link ConfigField#toKey()}; never null
     */
    protected static Map<String, Object> readConfigFromEnvironment(String installDir, Map<String, String> env,
            ConfigField[] fields) {
        Map<String, String> source = env == null ? System.getenv() : env;
        Map<String, Object> values = new HashMap<>();
        for (ConfigField field : fields) {
            String text = null;
            for (String prefix : ENVIRONMENT_PREFIXES) {
                text = source.get(prefix + field.toKey().toUpperCase());
                if (text != null) {
                    break;
                }
            }
            if (text == null) {
                continue;
            }
            if (installDir != null) {
                text = text.replace(INSTALL_DIR_VARIABLE, installDir);
            }
            values.put(field.toKey(), PropertiesConfigParser.parseText(field, text));
        }
        return values;
    }

    /**
     * Replaces {@code $PGX_INSTALL} by the install directory in the given value, in place in the strings that nested
     * maps and lists hold.
     *
     * @param value a raw config value, such as a map read from JSON
     * @param installDir the install directory
     * @return the value with the variable replaced
     */
    @SuppressWarnings("unchecked")
    protected static Object replaceInstallDir(Object value, String installDir) {
        if (value instanceof String) {
            return ((String) value).replace(INSTALL_DIR_VARIABLE, installDir);
        } else if (value instanceof Map) {
            ((Map<Object, Object>) value).replaceAll((key, nested) -> replaceInstallDir(nested, installDir));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(nested -> replaceInstallDir(nested, installDir));
        }
        return value;
    }

    /**
     * Does nothing; subclasses check their values here.
     */
    protected void validate() {
    }

    /**
     * @return whether this config can be serialized
     */
    public boolean canSerialize() {
        return serializable;
    }

    protected void setSerializable(boolean serializable) {
        this.serializable = serializable;
    }
}

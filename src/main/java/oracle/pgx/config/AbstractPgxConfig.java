package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.JsonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defaults come from an empty JSON object; the stream is made in memory, so an IOException here is
 * wrapped as an unchecked IOError.
 */
public abstract class AbstractPgxConfig extends AbstractConfig {
    private static final Logger LOG = LoggerFactory.getLogger(PgxConfig.class);

    protected RuntimeConfig runtimeConfig;

    /**
     * Creates a new {@link PgxConfig} with default values.
     *
     * @return the instance of {@link PgxConfig}
     */
    public static PgxConfig getInstance() {
        try {
            return getInstance(JsonUtil.toJsonInputStream(Collections.emptyMap()), null);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Only logs a message.
     *
     * @deprecated no-op, use {@link #getInstance(InputStream, String)}
     */
    @Deprecated
    public static void reset() {
        LOG.info("resetting PGX config");
    }

    /**
     * Creates a new instance of PgxConfig from the given parameters.
     * <p>
     * Every property not defined by the user will get a default value assigned.
     *
     * @param is         the input stream to use for reading possible custom properties
     * @param pgxInstall path to the PGX install directory - used in {@code pgx.conf} when using {@code $PGX_INSTALL}
     *                   variable
     * @return the instance of {@link PgxConfig}
     * @throws IOException if the user-defined instance cannot be read
     * @deprecated use {@link #getInstance(InputStream, String)}
     */
    @Deprecated
    public static PgxConfig init(InputStream is, String pgxInstall) throws IOException {
        return getInstance(is, pgxInstall);
    }

    /**
     * Creates a new instance of PgxConfig from the given parameters.
     * <p>
     * Every property not defined by the user will get a default value assigned.
     *
     * @param is         the input stream to use for reading possible custom properties
     * @param pgxInstall path to the PGX install directory - used in {@code pgx.conf} when using {@code $PGX_INSTALL}
     *                   variable
     * @return the instance of {@link PgxConfig}
     * @throws IOException if the user-defined instance cannot be read
     */
    public static PgxConfig getInstance(InputStream is, String pgxInstall) throws IOException {
        // Fails fast with a plain NullPointerException before any parsing starts.
        if (is == null) {
            throw new NullPointerException();
        }
        return initPgxConfig(is, pgxInstall);
    }

    /**
     * Order matters. Strict mode is read before environment values are merged, so only the stream
     * can set it. Legacy scheduler keys are moved after the merge, so keys that come from the
     * environment are moved too.
     */
    private static PgxConfig initPgxConfig(InputStream is, String pgxInstall) throws IOException {
        // first parse raw config so we can check for the "strict" field
        // and apply overwrites
        Map<String, Object> rawConfigValues = ConfigParser.parseRaw(is);
        if (pgxInstall != null) {
            replaceInstallDir(rawConfigValues, pgxInstall);
        }
        boolean strict = isStrict(rawConfigValues);

        // Values read from the environment replace stream values that have the same key.
        overwriteWithSystemProperties(rawConfigValues, pgxInstall);
        extractLegacyFjPoolConfig(rawConfigValues);

        // then parse PgxConfig with the extra info if "strict"
        PgxConfig pgxConfig = PgxConfig.parse(rawConfigValues, strict, pgxInstall);

        // extract RuntimeConfig from PgxConfig
        pgxConfig.runtimeConfig = pgxConfig.extractRuntimeConfig();

        processConfigForWarnings(pgxConfig);

        return pgxConfig;
    }

    private static void processConfigForWarnings(PgxConfig pgxConfig) {
        if (pgxConfig.getGraphAlgorithmLanguage() == Compiler.GM_LEGACY) {
            LOG.warn("The legacy compiler is deprecated and will be removed in the future.");
        }
    }

    /**
     * Moves legacy Fork-Join pool configuration options to the new scheduler config. If both are set, an exception will
     * be thrown.
     */
    private static void extractLegacyFjPoolConfig(Map<String, Object> raw) {
        // Example: a top-level key for a BasicSchedulerConfig field is removed and placed in a new
        // map under the basic scheduler key. If that nested key is already present, any legacy key
        // causes an IllegalArgumentException. The legacy key has already been removed from raw
        // when that exception is thrown.
        String basicConfigKey = PgxConfig.Field.BASIC_SCHEDULER_CONFIG.toKey();
        Map<String, Object> valueMap = new HashMap<>();
        boolean containsNewConfig = raw.containsKey(basicConfigKey);
        if (containsNewConfig) {
            // The existing nested map is copied, so it is not mutated in place; a value that is
            // not a Map fails with ClassCastException.
            valueMap.putAll((Map) raw.get(basicConfigKey));
        }
        for (BasicSchedulerConfig.Field field : BasicSchedulerConfig.Field.values()) {
            String fieldKey = field.toKey();
            Object value = raw.remove(fieldKey);
            if (value != null) {
                if (containsNewConfig) {
                    throw new IllegalArgumentException(ErrorMessages.getMessage(
                            "DEPRECATED_CONFIG_USED_TOGETHER_WITH_UPDATED_CONFIG",
                            fieldKey,
                            basicConfigKey + "." + fieldKey
                    ));
                } else {
                    valueMap.put(fieldKey, value);
                }
            }
        }
        // Raw stays unchanged when there is neither nested config nor any legacy key.
        if (valueMap.size() != 0) {
            raw.put(basicConfigKey, valueMap);
        }
    }

    private static boolean isStrict(Map<String, Object> raw) {
        boolean strict;
        Object rawStrict = raw.get(PgxConfig.Field.STRICT_MODE.toKey());

        // Only a real Boolean is accepted; anything else, such as the string "true", falls back to
        // the default.
        if (rawStrict == null || rawStrict.getClass() != Boolean.class) {
            strict = (Boolean) PgxConfig.Field.STRICT_MODE.getDefaultVal();
        } else {
            strict = (Boolean) rawStrict;
        }
        return strict;
    }

    private static void overwriteWithSystemProperties(Map<String, Object> raw, String pgxInstall) {
        Map<String, Object> variables = readConfigFromEnvironment(pgxInstall, null, PgxConfig.Field.values());
        variables.forEach(raw::put);
    }

    /**
     * Gets the instance of {@link RuntimeConfig} itself or only the PGX runtime parameters in case it is part of a
     * {@link PgxConfig} instance.
     *
     * @return the instance of {@link RuntimeConfig}
     */
    public synchronized RuntimeConfig getRuntimeConfig() {
        // Configs built by initPgxConfig already have this set; the lazy path covers other
        // instances, and synchronization keeps it to one extraction.
        if (runtimeConfig == null) {
            runtimeConfig = extractRuntimeConfig();
        }
        return runtimeConfig;
    }

    RuntimeConfig extractRuntimeConfig() {
        Map<PgxConfig.Field, Object> pgxConfigValues = getValues();
        Map<RuntimeConfig.Field, Object> runtimeConfigValues = new HashMap<>();
        for (RuntimeConfig.Field field : RuntimeConfig.Field.values()) {
            // Each RuntimeConfig field must have a PgxConfig field with the same name, or valueOf
            // throws IllegalArgumentException. Fields without a value are passed on as null.
            PgxConfig.Field pgxConfigField = PgxConfig.Field.valueOf(field.name());
            runtimeConfigValues.put(field, pgxConfigValues.get(pgxConfigField));
        }
        return RuntimeConfig.getInstance(runtimeConfigValues);
    }

    public abstract Map<PgxConfig.Field, Object> getValues();

    public abstract String getUdfConfigDirectory();
}

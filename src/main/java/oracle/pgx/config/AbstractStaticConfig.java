package oracle.pgx.config;

import java.util.Collections;

/**
 * Base class of {@link StaticConfig}.
 */
public class AbstractStaticConfig extends AbstractConfig {

    /**
     * Instance of {@link StaticConfig} with default values, created when this class is loaded.
     */
    private static StaticConfig instance = StaticConfig.parse(Collections.emptyMap(), true, null);

    /**
     * Returns the same shared instance on every call.
     */
    public static StaticConfig get() {
        return instance;
    }
}

package oracle.pgx.common;

import java.util.Map;
import java.util.Optional;

import oracle.pgx.config.PgxConfig;

/**
 * A component that may be configured but not available, with a fallback configuration.
 */
public interface OptionalComponent {

    String getName();

    Optional<String> getFallbackName();

    boolean isComponentUsed(PgxConfig config);

    boolean isComponentAvailable(PgxConfig config);

    Map<PgxConfig.Field, Object> getFallBackConfig(PgxConfig config);
}

/*
 * Probes a list of optional components against a PgxConfig. For each component the configuration
 * uses but cannot provide, it logs a warning and writes that component's fallback values into the
 * config. The same values are copied into the runtime config wherever a runtime field has a
 * matching name, so both maps agree. Components are handled in array order, so a later fallback
 * overwrites a value that an earlier one set for the same field.
 */
package oracle.pgx.common;

import java.util.Map;

import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.RuntimeConfig;

import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionalComponentLoader {
    private static final Logger LOG = LoggerFactory.getLogger(OptionalComponentLoader.class);

    private final OptionalComponent[] optionalComponents;

    public OptionalComponentLoader(OptionalComponent... optionalComponents) {
        this.optionalComponents = optionalComponents;
    }

    public void checkOptionalComponentsAndUpdateConfig(PgxConfig pgxConfig) {
        RuntimeConfig runtimeConfig = pgxConfig.getRuntimeConfig();
        for (OptionalComponent optionalComponent : optionalComponents) {
            LOG.trace("Probing optional component {}", optionalComponent.getClass().getSimpleName());
            if (optionalComponent.isComponentUsed(pgxConfig) && !optionalComponent
                .isComponentAvailable(pgxConfig)) {
                // When the component names no fallback, the warning reports "default".
                String fallbackName = optionalComponent.getFallbackName().orElse("default");
                LOG.warn(
                    "{} is not available. Falling back to {}.",
                    optionalComponent.getName(), fallbackName
                );
                Map<PgxConfig.Field, Object> fallBackConfigValues = optionalComponent
                    .getFallBackConfig(pgxConfig);
                updateConfig(
                    pgxConfig.getValues(), runtimeConfig.getValues(),
                    fallBackConfigValues
                );
            }
        }
    }

    private void updateConfig(
        Map<PgxConfig.Field, Object> pgxConfigValues,
        Map<RuntimeConfig.Field, Object> runtimeConfigValues,
        Map<PgxConfig.Field, Object> updatedConfigValues
    ) {
        // The field's key, upper-cased, is looked up as a RuntimeConfig.Field constant name;
        // EnumUtils.getEnum returns null when no constant matches, which skips the runtime update.
        updatedConfigValues.forEach((field, updatedValue) -> {
                pgxConfigValues.put(field, updatedValue);
                // Some PgxConfig.Fields also exist in RuntimeConfig; update those values there too.
                final RuntimeConfig.Field runtimeConfigField = EnumUtils
                    .getEnum(RuntimeConfig.Field.class, field.toKey().toUpperCase());
                if (runtimeConfigField != null) {
                    runtimeConfigValues.put(runtimeConfigField, updatedValue);
                }
            }
        );
    }

    /**
     * Convenience form that builds a loader and runs it once.
     */
    public static void checkOptionalComponentsAndUpdateConfig(PgxConfig pgxConfig, OptionalComponent... optionalComponents) {
        new OptionalComponentLoader(optionalComponents).checkOptionalComponentsAndUpdateConfig(pgxConfig);
    }

}

package oracle.pgx.common.util;

import java.util.Objects;
import java.util.ServiceLoader;
import java.util.function.Consumer;

import oracle.pgx.common.Plugin;

/**
 * Loads plugins through {@link ServiceLoader} and checks their versions.
 */
public final class Plugins {

    private Plugins() {
    }

    /**
     * Loads all plugins of the given type and passes each one whose version differs from
     * expectedVersion to onVersionMismatch. The returned loader caches the instances, so iterating
     * it again gives the same plugins.
     */
    public static <T extends Plugin> ServiceLoader<T> loadPlugins(Class<T> type, String expectedVersion,
            Consumer<? super T> onVersionMismatch) {
        ServiceLoader<T> loader = ServiceLoader.load(type);
        for (T plugin : loader) {
            if (!Objects.equals(plugin.getVersion(), expectedVersion)) {
                onVersionMismatch.accept(plugin);
            }
        }
        return loader;
    }
}

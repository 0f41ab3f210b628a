package oracle.pgx.config;

/**
 * Abstract factory base for GraphConfig factories
 *
 * @param <T>
 *     type of the produced configuration
 */
public abstract class AbstractGraphConfigFactory<T extends GraphConfig> extends AbstractConfigFactory<T> {

    /**
     * Checks whether the specified {@link Format graph format} is supported by this factory.
     *
     * @param format
     *     the format
     * @return true if supported, false otherwise
     */
    protected abstract boolean supports(Format format);
}

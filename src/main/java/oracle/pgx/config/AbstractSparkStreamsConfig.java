package oracle.pgx.config;

public abstract class AbstractSparkStreamsConfig extends AbstractConfig {

    /**
     * Port bounds are boxed, so callers must allow for null.
     */
    public abstract String getNetworkInterface();

    public abstract Integer getMinPortRange();

    public abstract Integer getMaxPortRange();
}

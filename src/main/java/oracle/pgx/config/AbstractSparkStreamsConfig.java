/*
 * Declares abstract getters for a network interface and a minimum and maximum port.
 */
package oracle.pgx.config;

public abstract class AbstractSparkStreamsConfig extends AbstractConfig {

    public abstract String getNetworkInterface();

    public abstract Integer getMinPortRange();

    public abstract Integer getMaxPortRange();
}

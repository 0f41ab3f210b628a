/*
 * Builds PgNosqlGraphConfig instances by storing settings in the inherited values map under each
 * Field's lowercase key and handing them to a strict PgNosqlGraphConfigFactory. The constructor
 * fixes the engine to NOSQL, the setters add the connection settings (hosts, store, timeout,
 * credentials, trust store), and copyFrom refills a builder from an existing config.
 */
package oracle.pgx.config;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PgNosqlGraphConfigBuilder extends AbstractPgGraphConfigBuilder<PgNosqlGraphConfigBuilder, PgNosqlGraphConfig> {
  /**
   * The engine is set explicitly, so built configs carry "db_engine": "nosql".
   */
  public PgNosqlGraphConfigBuilder() {
    setDbEngine(DbEngine.NOSQL);
  }

  @Override
  protected AbstractGraphConfigFactory<PgNosqlGraphConfig> getFactory() {
    // Each call creates a new factory, always in strict mode.
    return new PgNosqlGraphConfigFactory(true);
  }

  @Override
  public PgNosqlGraphConfigBuilder copyFrom(PgNosqlGraphConfig graphConfig) {
    // The superclass copies the shared graph fields first, and the store-specific ones follow.
    super.copyFrom(graphConfig);
    setHosts(graphConfig.getHosts());
    setStoreName(graphConfig.getStoreName());
    // The stored Integer is unboxed to long here, so copying a config whose timeout is null throws
    // NullPointerException.
    setRequestTimeout(graphConfig.getRequestTimeoutMs(), TimeUnit.MILLISECONDS);
    setUsername(graphConfig.getUsername());
    setPassword(graphConfig.getPassword());
    setTrustStoreFile(graphConfig.getTrustStoreFile());
    return getThis();
  }

  public PgNosqlGraphConfigBuilder setHosts(List<String> hosts) {
    values.put(PgNosqlGraphConfig.Field.HOSTS.toKey(), hosts);
    return this;
  }

  public PgNosqlGraphConfigBuilder setStoreName(String storeName) {
    values.put(PgNosqlGraphConfig.Field.STORE_NAME.toKey(), storeName);
    return this;
  }

  public PgNosqlGraphConfigBuilder setRequestTimeout(long timeout, TimeUnit unit) {
    // Converts the timeout to milliseconds before storing it, e.g. 3 seconds becomes 3000.
    values.put(PgNosqlGraphConfig.Field.REQUEST_TIMEOUT_MS.toKey(), unit.toMillis(timeout));
    return this;
  }

  public PgNosqlGraphConfigBuilder setUsername(String username) {
    values.put(PgNosqlGraphConfig.Field.USERNAME.toKey(), username);
    return this;
  }

  public PgNosqlGraphConfigBuilder setPassword(String password) {
    values.put(PgNosqlGraphConfig.Field.PASSWORD.toKey(), password);
    return this;
  }

  public PgNosqlGraphConfigBuilder setTrustStoreFile(String trustStoreFile) {
    values.put(PgNosqlGraphConfig.Field.TRUST_STORE_FILE.toKey(), trustStoreFile);
    return this;
  }
}

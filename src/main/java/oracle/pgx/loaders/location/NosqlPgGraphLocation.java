package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import oracle.pgx.config.DbEngine;

/**
 * The superclass fixes the format to PG, and the engine is always NOSQL.
 */
public final class NosqlPgGraphLocation extends PgGraphLocation {

  @Nonnull
  private List<String> hosts;

  @Nonnull
  private String storeName;

  @Nullable
  private String username;

  @Nullable
  private String password;

  @Nullable
  private String trustStoreFile;

  /**
   * The JSON property names must match these keys for a serialized location to be read back.
   */
  @JsonCreator
  public NosqlPgGraphLocation(@JsonProperty("hosts") @Nonnull List<String> hosts,
      @JsonProperty("storeName") @Nonnull String storeName,
      @JsonProperty("name") @Nonnull String name,
      @JsonProperty("username") @Nullable String username,
      @JsonProperty("password") @Nullable String password,
      @JsonProperty("trustStoreFile") @Nullable String trustStoreFile) {
    // Sets the format to PG and stores the graph name.
    super(name);
    this.hosts = hosts;
    this.storeName = storeName;
    this.username = username;
    this.password = password;
    this.trustStoreFile = trustStoreFile;
  }

  public NosqlPgGraphLocation(@Nonnull List<String> hosts, @Nonnull String storeName,
      @Nonnull String name) {
    // Username, password and trust store file stay null.
    this(hosts, storeName, name, null, null, null);
  }

  /**
   * @return the host addresses for which the NoSQL database could be accessed
   */
  @Nonnull
  public final List<String> getHosts() {
    return hosts;
  }

  /**
   * @return the name of the NoSQL Store to connect to
   */
  @Nonnull
  public final String getStoreName() {
    return storeName;
  }

  /**
   * @return the username associated with the (optionally) provided {@link #password}
   */
  @Nullable
  public final String getUsername() {
    return username;
  }

  /**
   * @return the password associated with the (optionally) provided {@link #username}
   */
  @Nullable
  public final String getPassword() {
    return password;
  }

  /**
   * @return the (optionally) provided trust store file
   */
  @Nullable
  public final String getTrustStoreFile() {
    return trustStoreFile;
  }

  @Override
  public final DbEngine getDbEngine() {
    return DbEngine.NOSQL;
  }
}

package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import oracle.pgx.config.DbEngine;

/**
 * An {@code RdbmsPgGraphLocation} is used to tell PGX where the property graph in PG format is located on a rdbms
 */
public final class RdbmsPgGraphLocation extends PgGraphLocation {

  /**
   * The url to connect to the database
   */
  private String jdbcUrl;

  /**
   * Username field for the connection to the database
   */
  private String username;

  /**
   * Password field for the connection to the database
   */
  private String password;

  /**
   * JSON creator. No argument is checked, so any of them may be null.
   */
  @JsonCreator
  public RdbmsPgGraphLocation(@JsonProperty("jdbcUrl") String jdbcUrl,
      @JsonProperty("username") String username,
      @JsonProperty("password") String password,
      @JsonProperty("name") String name) {
    // Fixes the format to PG through the superclass.
    super(name);
    this.jdbcUrl = jdbcUrl;
    this.username = username;
    this.password = password;
  }

  public final String getJdbcUrl() {
    return jdbcUrl;
  }

  public final String getUsername() {
    return username;
  }

  public final String getPassword() {
    return password;
  }

  /**
   * The engine is fixed by this class and is never read from JSON.
   */
  @Override
  public final DbEngine getDbEngine() {
    return DbEngine.RDBMS;
  }

}

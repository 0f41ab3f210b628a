package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.config.DbEngine;
import oracle.pgx.config.Format;

/**
 * A {@code PgGraphLocation} allows to read a graph from specific rdbms or NoSql in PG format
 */
public abstract class PgGraphLocation extends GraphLocation {

  /**
   * The name of the property graph to read as defined in the graph configuration
   */
  private String name;

  protected PgGraphLocation(String name) {
    // Every PG location reads PG format, so getFormat is never null here.
    super(Format.PG);
    this.name = name;
  }

  public final String getName() {
    return name;
  }

  @JsonIgnore
  public abstract DbEngine getDbEngine();

  @Override
  public final boolean isFileLocation() {
    return false;
  }
}

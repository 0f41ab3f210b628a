/*
 * Lists the data formats for two-table Spark sources; toKey gives lowercase keys, e.g. "parquet".
 */
package oracle.pgx.config;

public enum TwoTablesSparkDataFormat {
  TEXT,
  JSON,
  PARQUET,
  RANDOM
  ;

  public String toKey() {
    return this.name().toLowerCase();
  }

}

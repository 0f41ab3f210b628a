/*
 * Text-file graph config over two tables, where equals and hashCode add the datastore to the
 * inherited checks.
 */
package oracle.pgx.config;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Base class for a simple table config, linking 2 text files together.
 */
public abstract class AbstractTwoTablesTextGraphConfig extends AbstractFileGraphConfig implements TwoTablesGraphConfig {

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }

    TwoTablesGraphConfig other = (TwoTablesGraphConfig) obj;
    if (!this.getDatastore().equals(other.getDatastore())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int code = super.hashCode();
    code += getDatastore().hashCode();
    return code;
  }

  @Override
  public boolean hasEdgeKeys() {
    // Every call throws, so this config type cannot answer whether edges have keys.
    throw new NotImplementedException("not implemented");
  }
}

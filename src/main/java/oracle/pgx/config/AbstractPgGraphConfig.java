package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

public abstract class AbstractPgGraphConfig extends GraphConfig {

  private Object opg;

  public abstract DbEngine getDbEngine();

  public abstract Integer getMaxNumConnections();

  /**
   * Sets the Oracle Property Graph. A non-null graph makes this config non-serializable.
   *
   * @param opg  the graph, or null if not given
   */
  public void setOraclePropertyGraph(Object opg) {
    this.opg = opg;
    // Passing null later does not make the config serializable again.
    if (opg != null) {
      setSerializable(false);
    }
  }

  /**
   * @return Oracle Property Graph or null if not set.
   */
  public Object getOraclePropertyGraph() {
    return opg;
  }

  @Override
  public IdType getVertexIdType() {
    return IdType.LONG;
  }

  @Override
  protected void validate() {
    super.validate();
    // The Integer is unboxed, so it must be set and at least 1.
    if (getMaxNumConnections() < 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_NUMBER_OF_CONNECTIONS", getMaxNumConnections()));
    }
    if (getVertexIdType() != IdType.LONG) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_NODE_KEY_TYPE", getVertexIdType()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    // The cast relies on super.equals rejecting objects of another class. A null name is equal
    // only to a null name.
    if (!super.equals(obj)) {
      return false;
    }
    AbstractPgGraphConfig other = (AbstractPgGraphConfig) obj;
    if (!getDbEngine().equals(other.getDbEngine())) {
      return false;
    }
    if (!Objects.equals(this.getName(), other.getName())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int code = super.hashCode();
    code += getDbEngine().hashCode();
    // The name's hash is added only when non-null, matching equals.
    if (this.getName() != null) {
      code += getName().hashCode();
    }
    return code;
  }
}

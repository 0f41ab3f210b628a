/*
 * Spark graph config over two tables, where equality and hashing add the datastore to the
 * inherited checks. The skip decisions combine the inherited flags with the subclass's skipNodes
 * and skipEdges.
 */
package oracle.pgx.config;

/**
 * Base class for a simple spark config, linking 2 tables together.
 */
public abstract class AbstractTwoTablesSparkGraphConfig extends
    AbstractSparkGraphConfig implements TwoTablesGraphConfig {

  @Override
  public boolean supportsVectorProperties() {
    return false;
  }

  public abstract TwoTablesSparkDataFormat getDataFormat();

  /**
   * Kept only as a delegate to skipNodes; isSkipEdges delegates to skipEdges in the same way.
   */
  @Deprecated
  protected Boolean isSkipNodes() {
    return skipNodes();
  }

  @Deprecated
  protected Boolean isSkipEdges() {
    return skipEdges();
  }

  protected abstract Boolean skipNodes();

  protected abstract Boolean skipEdges();

  @Override
  public String getName() {
    // The name is built from the datastore and the string forms of the edge and vertex property
    // lists, so changing a property changes the name.
    return "spark_" + this.getDatastore().toString() +
        "_" + this.getEdgeProps() + "_" + this.getVertexProps();
  }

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
    // Edge keys are reported exactly when edge-key loading is enabled.
    return isLoadEdgeKeys();
  }

  @Override
  public boolean skipVertexLoading() {
    return super.skipVertexLoading() || skipNodes();
  }

  @Override
  public boolean skipEdgeLoading() {
    return super.skipEdgeLoading() || skipEdges();
  }
}

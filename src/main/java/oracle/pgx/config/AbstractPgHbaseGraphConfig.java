package oracle.pgx.config;

import java.util.Objects;

abstract class AbstractPgHbaseGraphConfig extends AbstractPgGraphConfig {
  abstract String getZkQuorum();

  abstract Integer getSplitsPerRegion();

  abstract Integer getZkSessionTimeout();

  abstract Integer getZkClientPort();

  abstract String getZkNodeParent();

  /**
   * The ZooKeeper quorum is always compared and must be non-null. Client port and node parent may
   * be null; hashCode adds them only when set. Splits per region and session timeout do not affect
   * equality.
   */
  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }
    AbstractPgHbaseGraphConfig other = (AbstractPgHbaseGraphConfig) obj;
    if (!getZkQuorum().equals(other.getZkQuorum())) {
      return false;
    }
    if (!Objects.equals(getZkClientPort(), other.getZkClientPort())) {
      return false;
    }
    if (!Objects.equals(getZkNodeParent(), other.getZkNodeParent())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int code = super.hashCode();
    code += getZkQuorum().hashCode();
    if (getZkClientPort() != null) {
      code += getZkClientPort().hashCode();
    }
    if (getZkNodeParent() != null) {
      code += getZkNodeParent().hashCode();
    }
    return code;
  }
}

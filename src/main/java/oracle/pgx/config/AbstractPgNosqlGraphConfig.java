/*
 * Abstract PG config for a NoSQL store given by a host list and a store name. validate adds the
 * rule that at least one host is set; equals and hashCode add the store name and the hosts
 * compared as sets.
 */
package oracle.pgx.config;

import java.util.HashSet;
import java.util.List;

abstract class AbstractPgNosqlGraphConfig extends AbstractPgGraphConfig {
  abstract List<String> getHosts();

  abstract String getStoreName();

  @Override
  protected void validate() {
    super.validate();
    if (getHosts() == null || getHosts().isEmpty()) {
      throw new IllegalArgumentException("must specify at least one host");
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }
    AbstractPgNosqlGraphConfig other = (AbstractPgNosqlGraphConfig) obj;
    // Order and duplicates are ignored: hosts ["a","b"] equal ["b","a","a"].
    if (!new HashSet<>(getHosts()).equals(new HashSet<>(other.getHosts()))) {
      return false;
    }
    if (!getStoreName().equals(other.getStoreName())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int code = super.hashCode();
    code += new HashSet<>(getHosts()).hashCode();
    code += getStoreName().hashCode();
    return code;
  }

}

/*
 * Lists the namespaces of user-defined functions, then returns the schemas for one chosen
 * namespace.
 */
package oracle.pgx.udf;

import java.util.Collection;
import java.util.Collections;

import oracle.pgx.common.util.ErrorMessages;

public interface UdfInventory {

  /**
   * Has no namespaces, so any schema lookup fails with IllegalArgumentException.
   */
  UdfInventory EMPTY = new UdfInventory() {
    @Override
    public Collection<String> getNamespaces() {
      return Collections.emptyList();
    }

    @Override
    public Collection<UdfSchema> getSchemas(String namespace) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("NO_FUNCTIONS_IN_NAMESPACE", namespace));
    }
  };

  Collection<String> getNamespaces();

  Collection<UdfSchema> getSchemas(String namespace);
}

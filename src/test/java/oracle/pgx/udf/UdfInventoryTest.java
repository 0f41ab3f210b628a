/*
 * Checks that the shared empty inventory lists no namespaces and that asking it for the schemas of
 * a namespace throws, naming that namespace in the message.
 */
package oracle.pgx.udf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UdfInventoryTest {

  @Test
  void emptyInventoryHasNoFunctions() {
    assertTrue(UdfInventory.EMPTY.getNamespaces().isEmpty());
    assertEquals("No functions found in namespace my",
        assertThrows(IllegalArgumentException.class, () -> UdfInventory.EMPTY.getSchemas("my")).getMessage());
  }
}

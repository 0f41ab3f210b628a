/*
 * Checks that ChangeTrackingSet records each value once, which later adds it accepts or rejects,
 * and that reset forgets a value.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.util.ChangeTrackingMap.ChangeTrackingException;

import org.junit.jupiter.api.Test;

class ChangeTrackingSetTest {

  @Test
  void tracksEachValueOnce() {
    ChangeTrackingSet<String> set = new ChangeTrackingSet<>();
    set.trackAdd("a");
    set.trackAdd("a");
    set.trackRemove("b");
    set.trackAdd("b");

    assertEquals(2, set.size());
    assertEquals(ChangeType.ADD, set.getChange("a"));
    assertEquals(ChangeType.REMOVE, set.getChange("b"));
    // Removing a value tracked as added throws with ADD as the current type.
    assertEquals(ChangeType.ADD,
        assertThrows(ChangeTrackingException.class, () -> set.trackRemove("a")).getCurrentChangeType());

    // After reset, b has no change and only a remains.
    set.reset("b");
    assertNull(set.getChange("b"));
    assertEquals(1, set.getChanges().size());
  }
}

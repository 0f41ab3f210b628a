/*
 * Checks how ChangeTrackingMap records one add, modify or remove per key. It also covers the
 * per-type counters, conflicts that throw, reset and retyping a key to another number class.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.util.ChangeTrackingMap.ChangeSetEntry;
import oracle.pgx.common.util.ChangeTrackingMap.ChangeTrackingException;

import org.junit.jupiter.api.Test;

class ChangeTrackingMapTest {

  /**
   * Formats the counters as added/modified/removed.
   */
  private static String counts(ChangeTrackingMap<?, ?> map) {
    return map.getNumAddedValues() + "/" + map.getNumModifiedValues() + "/" + map.getNumRemovedValues();
  }

  @Test
  void tracksAddsRemovesAndModifies() {
    ChangeTrackingMap<String, String> map = new ChangeTrackingMap<>();
    map.trackAdd("a", "1");
    map.trackRemove("b");
    // Modifying an untracked key records the value and returns it. Modifying a key already tracked
    // as an add returns the stored "1", keeps the ADD type and drops "ignored".
    assertEquals("3", map.trackModify("c", "3"));
    assertEquals("1", map.trackModify("a", "ignored"));

    assertEquals(ChangeType.ADD, map.getChangeType("a"));
    assertEquals(ChangeType.REMOVE, map.getChangeType("b"));
    assertEquals(ChangeType.MODIFY, map.getChangeType("c"));
    assertEquals("3", map.getValue("c"));
    assertEquals(3, map.getChanges().size());
    // Counts are one each (a add, c modify, b remove), because the modify on a did not count.
    assertEquals("1/1/1", counts(map));
  }

  @Test
  void conflictingChangesThrow() {
    ChangeTrackingMap<String, String> map = new ChangeTrackingMap<>();
    map.trackAdd("a", "1");
    map.trackRemove("b");

    // Adding a key twice, removing an added key, and modifying or adding a removed key all throw,
    // and each exception carries the key's current change type.
    ChangeTrackingException addTwice = assertThrows(ChangeTrackingException.class, () -> map.trackAdd("a", "2"));
    assertEquals("Key a is already tracked with change type ADD", addTwice.getMessage());
    assertEquals(ChangeType.ADD, addTwice.getCurrentChangeType());
    assertEquals(ChangeType.ADD,
        assertThrows(ChangeTrackingException.class, () -> map.trackRemove("a")).getCurrentChangeType());
    assertEquals(ChangeType.REMOVE,
        assertThrows(ChangeTrackingException.class, () -> map.trackModify("b", "x")).getCurrentChangeType());
    assertEquals(ChangeType.REMOVE,
        assertThrows(ChangeTrackingException.class, () -> map.trackAdd("b", "x")).getCurrentChangeType());
    // The overload without a value can only modify a key that is already tracked; an untracked key
    // throws IllegalArgumentException.
    IllegalArgumentException untracked = assertThrows(IllegalArgumentException.class, () -> map.trackModify("z"));
    assertEquals("No modify entry found for: z", untracked.getMessage());
    // The failed calls changed nothing: a keeps "1" and the counts are still 1/0/1.
    assertEquals("1", map.getValue("a"));
    assertEquals("1/0/1", counts(map));
  }

  @Test
  void repeatedRemoveAndResetKeepTheCounts() {
    ChangeTrackingMap<String, String> map = new ChangeTrackingMap<>();
    map.trackRemove("b");
    // A second remove of the same key is not counted again.
    map.trackRemove("b");
    assertEquals("0/0/1", counts(map));

    map.trackAdd("a", "1");
    // reset returns the dropped entry and lowers its counter back to 0; a second reset finds
    // nothing and returns null.
    assertEquals(ChangeType.ADD, map.reset("a").getChangeType());
    assertEquals(null, map.reset("a"));
    assertEquals("0/0/1", counts(map));
    // Once reset, the key can be added again and counts as a new add.
    map.trackAdd("a", "2");
    assertEquals("1/0/1", counts(map));
  }

  @Test
  void fixKeyReparsesAKeyOfAnotherNumberType() throws Exception {
    ChangeTrackingMap<Object, String> map = new ChangeTrackingMap<>();
    map.trackAdd(7, "seven");
    ChangeSetEntry<Object, String> entry = map.getChange(7);

    // fixKey turns the Integer key 7 into the Long 7L.
    entry.fixKey(Long.class);

    assertEquals(7L, entry.getKey());
  }
}

/*
 * Spot-checks several small helpers with one known value each: a memory conversion, temporary
 * directory creation, a mutable counter, resource closing order and the default PGQL client
 * options.
 */
package oracle.pgx.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.util.AutoCloseableTracker;
import oracle.pgx.config.internal.PgqlOption;
import oracle.pgx.config.internal.PgqlOption.PgqlPatternMatchingSemanticOption;
import oracle.pgx.config.internal.PgqlOption.PgqlSchemaStrictnessOption;
import oracle.pgx.utils.RandomUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallUtilitiesTest {

  @Test
  void utilitiesGiveTheDocumentedValues(@TempDir File tmp) throws Exception {
    // Units are 1024 apart: 3 MB × 1024 = 3072 KB.
    assertEquals(3072, MemoryUnit.MEGABYTE.toKilobytes(3));

    File dir = RandomUtils.createTmpDir(new File(tmp, "base").getPath(), "pgx", false);
    assertTrue(dir.isDirectory() && dir.getName().startsWith("pgx"), dir.getPath());

    MutableInteger count = new MutableInteger();
    count.set(41);
    assertEquals(42, count.incrementAndGet());

    List<String> closed = new ArrayList<>();
    // Leaving the try block closes the tracked resources in the order they were registered, a then
    // b.
    try (AutoCloseableTracker tracker = new AutoCloseableTracker()) {
      tracker.registerResource(() -> closed.add("a"));
      tracker.registerResource(() -> closed.add("b"));
    }
    assertEquals(List.of("a", "b"), closed);

    // With null options the defaults are strict schema mode followed by homomorphism semantics, in
    // that order.
    assertEquals(List.of(PgqlSchemaStrictnessOption.PGQL_STRICT_SCHEMA_MODE,
        PgqlPatternMatchingSemanticOption.PGQL_HOMOMORPHISM_PATTERN_MATCHING_SEMANTIC),
        PgqlOption.getClientPgqlOptionsWithDefaults(null));
  }
}

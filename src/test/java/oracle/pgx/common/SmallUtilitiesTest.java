package oracle.pgx.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.util.AutoCloseableTracker;
import oracle.pgx.config.PatternMatchingSemantic;
import oracle.pgx.config.VersionConfig;
import oracle.pgx.config.internal.PgqlOption;
import oracle.pgx.config.internal.PgqlOption.PgqlPatternMatchingSemanticOption;
import oracle.pgx.config.internal.PgqlOption.PgqlSchemaStrictnessOption;
import oracle.pgx.utils.RandomUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallUtilitiesTest {

  @Test
  void utilitiesGiveTheDocumentedValues(@TempDir File tmp) throws Exception {
    assertEquals(3072, MemoryUnit.MEGABYTE.toKilobytes(3));
    assertEquals(BigInteger.TWO.pow(63), MemoryUnit.PETABYTE.convertToBig(BigInteger.valueOf(1024), MemoryUnit.BIT));
    assertEquals(1536.0, MemoryUnit.MEGABYTE.convertToFraction(1.5, MemoryUnit.KILOBYTE));

    assertTrue(RandomUtils.randomString().matches("[0-9a-v]{1,26}"));
    File dir = RandomUtils.createTmpDir(new File(tmp, "base").getPath(), "pgx", false);
    assertTrue(dir.isDirectory() && dir.getName().startsWith("pgx"), dir.getPath());

    Mutable<Integer> count = new MutableInteger();
    count.SET(41);
    assertEquals(42, ((MutableInteger) count).incrementAndGet());
    MutableLong total = new MutableLong(5);
    assertEquals(5, total.getAndIncrement());
    assertEquals(6L, total.GET());
    assertEquals(4, count.getSizeInBytes());
    assertEquals(8, total.getSizeInBytes());

    List<String> closed = new ArrayList<>();
    try (AutoCloseableTracker tracker = new AutoCloseableTracker()) {
      tracker.registerResource(() -> closed.add("a"));
      tracker.registerResource(() -> closed.add("b"));
    }
    assertEquals(List.of("a", "b"), closed);

    List<PgqlOption> options = PgqlOption.getClientPgqlOptionsWithDefaults(null);
    assertEquals(2, options.size());
    assertTrue(((PgqlSchemaStrictnessOption) options.get(0)).isStrictSchemaMode());
    assertEquals(PatternMatchingSemantic.HOMOMORPHISM,
        ((PgqlPatternMatchingSemanticOption) options.get(1)).getPatternMatchingSemantic());

    assertNotNull(VersionConfig.VERSION);
  }
}

/*
 * Checks random strings made from a bit count and a radix, and where a temporary directory goes
 * when no base directory is given.
 */
package oracle.pgx.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class RandomUtilsTest {

  @Test
  void stringsFollowTheGivenBitsAndRadix() {
    // With zero bits the only possible value is 0.
    assertEquals("0", RandomUtils.randomString(0));
    // 16 random bits in radix 16 give one to four hex digits, because leading zeros are dropped.
    assertTrue(RandomUtils.randomString(16, 16).matches("[0-9a-f]{1,4}"));
    String padded = RandomUtils.randomStringWithLength(12);
    assertEquals(12, padded.length());
    // The result is left-padded with spaces to the length of 12, with binary digits after the
    // spaces.
    assertTrue(padded.matches(" *[01]+"), padded);
  }

  @Test
  void tmpDirWithoutBaseGoesToTheSystemTempDir() throws Exception {
    File dir = RandomUtils.createTmpDir(null, "pgx-random-utils", false);
    try {
      // Both sides are made canonical so that a temp dir reached through a symbolic link still
      // compares equal.
      assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(),
          dir.getParentFile().getCanonicalFile());
    } finally {
      dir.delete();
    }
  }
}

/*
 * Static helpers that make random strings from ThreadLocalRandom through BigInteger, and create
 * uniquely named temporary directories, by default removed when the JVM exits.
 */
package oracle.pgx.utils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class RandomUtils {

  private static final int NUM_BITS = 130;
  /**
   * In radix 32, BigInteger uses the digits 0-9 and a-v, so 130 bits give at most 26 characters.
   */
  private static final int RADIX = 32; // alphanumeric

  private RandomUtils() {
  }

  /**
   * Leading zero digits are not printed, so results can be shorter than 26 characters.
   */
  public static String randomString() {
    return new BigInteger(NUM_BITS, ThreadLocalRandom.current()).toString(RADIX);
  }

  public static String randomString(int numBits) {
    return new BigInteger(numBits, ThreadLocalRandom.current()).toString(RADIX);
  }

  public static String randomString(int numBits, int radix) {
    return new BigInteger(numBits, ThreadLocalRandom.current()).toString(radix);
  }

  /**
   * The value is written in binary and padded on the left with spaces to exactly length
   * characters; for example, length 4 and value 5 give " 101".
   */
  public static String randomStringWithLength(int length) {
    return StringUtils
        .leftPad(new BigInteger(length, ThreadLocalRandom.current()).toString(2), length);
  }

  public static File createTmpDir(String baseDir, String dirPrefix) throws IOException {
    return createTmpDir(baseDir, dirPrefix, true);
  }

  public static File createTmpDir(String baseDir, String dirPrefix, boolean deleteOnExit)
      throws IOException {
    Path path;

    if (baseDir == null) {
      // Create new directory in system's temporary directory
      path = Files.createTempDirectory(dirPrefix);
    } else {
      // Creates the base directory and any missing parents first, because createTempDirectory
      // needs an existing parent.
      Files.createDirectories(Paths.get(baseDir));
      path = Files.createTempDirectory(Paths.get(baseDir), dirPrefix);
    }

    File directory = path.toFile();
    if (deleteOnExit) {
      // Schedules the directory and whatever it then contains for deletion when the JVM shuts
      // down.
      FileUtils.forceDeleteOnExit(directory);
    }
    return directory;
  }
}

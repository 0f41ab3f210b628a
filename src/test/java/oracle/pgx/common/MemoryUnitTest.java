/*
 * Pins the rounding and overflow rules of memory unit conversions.
 */
package oracle.pgx.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class MemoryUnitTest {

  @Test
  void longConversionsTruncateAndDetectOverflow() {
    // Seven bits is less than one byte, so integer conversions truncate to 0 while the fractional
    // form gives 7 / 8 = 0.875. With 1024 as the factor between units, 1024 petabytes is 2^63
    // bits, one more than Long.MAX_VALUE, so the conversion throws.
    assertEquals(0, MemoryUnit.BIT.toBytes(7));
    assertEquals(BigInteger.ZERO, MemoryUnit.BYTE.convertFromBig(BigInteger.valueOf(7), MemoryUnit.BIT));
    assertEquals(0.875, MemoryUnit.BYTE.convertFromFraction(7, MemoryUnit.BIT));
    assertThrows(ArithmeticException.class, () -> MemoryUnit.PETABYTE.toBits(1024));
  }
}

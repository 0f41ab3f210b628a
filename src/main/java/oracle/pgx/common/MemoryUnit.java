package oracle.pgx.common;

import java.math.BigInteger;

/**
 * Units of memory size. Note that memory units are calculated with powers of 1024 instead
 * of 1000.
 */
public enum MemoryUnit {
    /**
     * numBits holds the size in bits: BIT is 1, BYTE 8, KILOBYTE 8192. Each constant's base must
     * be declared above it, because its value is read during construction.
     */
    BIT(1),
    BYTE(8, BIT),
    KILOBYTE(1024, BYTE),
    MEGABYTE(1024, KILOBYTE),
    GIGABYTE(1024, MEGABYTE),
    TERABYTE(1024, GIGABYTE),
    PETABYTE(1024, TERABYTE);

    private final long numBits;

    MemoryUnit(long numBits) {
        this.numBits = numBits;
    }

    /**
     * Example: MEGABYTE is 1024 * 8192 = 8388608; PETABYTE reaches 2^53.
     */
    MemoryUnit(long factor, MemoryUnit base) {
        this.numBits = base.numBits * factor;
    }

    /**
     * Converts the specified size to this unit. This is equivalent to <pre>
     * {@code sourceUnit.convertTo(sourceSize, this)}
     * </pre> with {@link BigInteger}.
     *
     * @param sourceSize the size in the given {@code sourceUnit}
     * @param sourceUnit the unit of the {@code sourceSize} argument
     *
     * @return the converted size in this unit
     */
    public BigInteger convertFromBig(BigInteger sourceSize, MemoryUnit sourceUnit) {
        // Exact for any size, but the division truncates toward zero, so 7 BIT in BYTE gives 0.
        final BigInteger bigSourceNumBits = BigInteger.valueOf(sourceUnit.numBits);
        final BigInteger bigTargetNumBits = BigInteger.valueOf(this.numBits);

        return sourceSize.multiply(bigSourceNumBits).divide(bigTargetNumBits);
    }

    /**
     * Converts the specified size to the given unit. This is equivalent to <pre>
     * {@code destinationUnit.convertFrom(size, this)}
     * </pre> with {@link BigInteger}.
     *
     * @param size the size in this unit
     * @param destinationUnit the unit to convert to
     *
     * @return the converted size in the destination unit
     */
    public BigInteger convertToBig(BigInteger size, MemoryUnit destinationUnit) {
        return destinationUnit.convertFromBig(size, this);
    }

    /**
     * Similar to {@link #convertFromBig}, but with {@code double}. Since the
     * calculation won't be exact, this method is not intended to be used with the destination when the destination is
     * passed to an API call.
     *
     * @param sourceSize the size in the given {@code sourceUnit}
     * @param sourceUnit the unit of the {@code sourceSize} argument
     *
     * @return the converted size in this unit
     */
    public double convertFromFraction(double sourceSize, MemoryUnit sourceUnit) {
        // Multiplies before dividing, so 1.5 MEGABYTE in KILOBYTE is 1.5 * 8388608 / 8192 =
        // 1536.0.
        return sourceSize * sourceUnit.numBits / this.numBits;
    }

    /**
     * Similar to {@link #convertToBig}, but with {@code double}. Since the
     * calculation won't be exact, this method is not intended to be used with the destination when the destination is
     * passed to an API call.
     *
     * @param size the size in this unit
     * @param destinationUnit the unit to convert to
     *
     * @return the converted size in the destination unit
     */
    public double convertToFraction(double size, MemoryUnit destinationUnit) {
        return destinationUnit.convertFromFraction(size, this);
    }

    /**
     * Converts the specified size to this unit. This is equivalent to <pre>
     * {@code sourceUnit.convertTo(sourceSize, this)}
     * </pre> with {@code long}.
     *
     * @param sourceSize the size in the given {@code sourceUnit}
     * @param sourceUnit the unit of the {@code sourceSize} argument
     *
     * @return the converted size in this unit
     */
    public long convertFrom(long sourceSize, MemoryUnit sourceUnit) {
        // Throws ArithmeticException when sourceSize times the bits per source unit exceeds a
        // long, e.g. 1024 PETABYTE (2^63 bits). The quotient truncates: 3 MEGABYTE in KILOBYTE
        // gives 3072, while 1 BIT in BYTE gives 0.
        return Math.multiplyExact(sourceSize, sourceUnit.numBits) / this.numBits;
    }

    /**
     * Converts the specified size to the given unit. This is equivalent to <pre>
     * {@code destinationUnit.convertFrom(size, this)}
     * </pre> with {@code long}.
     *
     * @param size the size in this unit
     * @param destinationUnit the unit to convert to
     *
     * @return the converted size in the destination unit
     */
    public long convertTo(long size, MemoryUnit destinationUnit) {
        // Swaps the roles, so the overflow check and the truncation of convertFrom apply here too.
        return destinationUnit.convertFrom(size, this);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, BIT)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to bit
     */
    public long toBits(long size) {
        return this.convertTo(size, BIT);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, BYTE)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to byte
     */
    public long toBytes(long size) {
        return this.convertTo(size, BYTE);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, KILOBYTE)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to kilobyte
     */
    public long toKilobytes(long size) {
        return this.convertTo(size, KILOBYTE);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, MEGABYTE)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to megabyte
     */
    public long toMegabytes(long size) {
        return this.convertTo(size, MEGABYTE);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, GIGABYTE)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to gigabyte
     */
    public long toGigabytes(long size) {
        return this.convertTo(size, GIGABYTE);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, TERABYTE)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to terabyte
     */
    public long toTerabytes(long size) {
        return this.convertTo(size, TERABYTE);
    }

    /**
     * Convenience method to call {@code this.convertTo(size, PETABYTE)}.
     *
     * @param size value in the unit {@code this}
     *
     * @return value converted to petabyte
     */
    public long toPetabytes(long size) {
        return this.convertTo(size, PETABYTE);
    }
}

package oracle.pgx.common.util;

import oracle.pgx.common.MemoryUnit;

/**
 * Unit conversions.
 */
public final class ConversionHelper {

    private ConversionHelper() {
    }

    /**
     * @param bytes a size in bytes
     * @return the size in megabytes (1024 * 1024 bytes), rounded down
     */
    public static long toMB(long bytes) {
        return MemoryUnit.BYTE.toMegabytes(bytes);
    }
}

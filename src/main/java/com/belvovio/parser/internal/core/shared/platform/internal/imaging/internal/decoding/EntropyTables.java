/*
 * Holds fixed limits and table sizes for the decoding package as static constants. The class has
 * no state or methods and cannot be instantiated. Because these are compile-time constants, Java
 * copies their values into the code that reads them.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.decoding;

/**
 * Decoder constants and table sizes
 */
public final class EntropyTables {
    public static final short MIN_MATCH_LENGTH = 5;
    public static final short MAX_CODE_LENGTH = 47;
    public static final short SHORT_CODE_LIMIT = 11;
    public static final short TABLE_BITS = 15;
    public static final short WINDOW_SIZE_LIMIT = 256;
    public static final short HISTOGRAM_BITS = 19;
    private static final short PRIVATE_BITS = 40;
    public static final short LENGTH_BITS = 24;
    public static final short DISTANCE_LIMIT = 256;
    public static final int BLOCK_SIZE = 120;
    public static final short STEP_SIZE = 1;
    /**
     * Five sizes, read by index 0 to 4, that add up to 1088 entries; unlike the other public
     * constants it is package-private, so only classes in this package can see it.
     */
    static final short[] ENTRY_LENGTHS = {280, 256, 256, 256, 40};

    /**
     * Private constructor so no instance can be created.
     */
    private EntropyTables() {
    }
}

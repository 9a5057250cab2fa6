/*
 * Holds int and double constants for the encoder classes in this package; the private constructor
 * keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.deflate;

/**
 * Numeric constants shared by the encoder classes.
 */
public final class CompressionConstants {
    private CompressionConstants() {
    }

    static final int MIN_TILE_SIZE = 4;

    static final int ROW_SPAN = 4;

    static final int ALPHABET_SIZE = 256;

    static final int DISTANCE_CODES = 22;

    static final int BYTE_RANGE = 256;

    static final int SPAN_BITS = 10;

    static final int WIDTH_BITS = 14;

    static final int SHIFT_BITS = 5;

    static final int HISTOGRAM_LIMIT = 0x1000;

    static final int CACHE_BITS = 9;

    /**
     * Equals (1 << 14) − 1, the low 14 bits, the same width as WIDTH_BITS.
     */
    static final int MASK_14 = 0x3FFF;

    /**
     * 0xFF << 24 is 0xFF000000, the top byte of an int, and is negative as an int.
     */
    static final int ALPHA_MASK = 0xFF << 24;

    static final int COST_BUDGET = 2600;

    static final int LOG_FAST_LIMIT = 0x10000;

    static final int SPLIT_LIMIT = 40;

    static final int MAX_PERCENT = 100;

    static final int STEP = 2;

    static final int MAX_SYMBOL_RUN = 3;

    static final int ZERO = 0;

    static final int CHUNK_BITS = 16;

    static final int CACHE_LIMIT = 64;

    static final int SINGLE = 1;

    /**
     * NONE and INVALID share the value -1.
     */
    static final int NONE = -1;

    static final int INVALID = -1;

    static final double MAX_COST = Double.MAX_VALUE;

    /** Pre-computed logarithm scaling factor (1 / ln(2)). */
    static final double LOG2_E = 1.4426950408889634;
}

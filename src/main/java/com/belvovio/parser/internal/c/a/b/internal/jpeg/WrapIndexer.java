package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * Value arithmetic for a fixed bit depth.
 */
public class WrapIndexer extends AbstractBlockCodec {

    /**
     * Initializes a new instance of the WrapIndexer class.
     *
     * @param bits Bit depth of the values.
     */
    public WrapIndexer(int bits) {

        // Derived values: for 8 bits the column stride is 256, the mask is 255, and the component
        // count is 2*(8+8) = 32.
        setBlockWidth(0);
        setBitDepth(bits);
        setBlockHeight(bits);
        setColumnStride(1 << getBitDepth());
        setRowStride(getColumnStride() - 1);
        setComponentCount(2 * (bits + MathUtil.max(8, bits)));
        setLineLength(8 * 8);
    }

    /**
     * Maps a value into the signed range of the bit depth.
     */
    @Override
    public int normalize(int n) {

        return signExtend(n);
    }

    /**
     * Returns true if both values are equal.
     */
    @Override
    public boolean isEquivalent(int o1, int o2) {

        return o1 == o2;
    }

    /**
     * Sign-extends the integer from the bit depth.
     *
     * @param n Input integer.
     * @return Sign-extended integer.
     */
    @Override
    public int signExtend(int n) {

        // Shifts the top bit of the depth into the sign bit and back; at 8 bits 0xFF becomes -1.
        return (n << (32 - getBitDepth())) >> (32 - getBitDepth());
    }

    /**
     * Adds two values and masks the sum with the row stride.
     */
    @Override
    public int addMasked(int cat, int e) {

        // Wraps the sum modulo 2^bits, for example 250+10 at 8 bits gives 4.
        int code = getRowStride() & (cat + e);

        return code;
    }

    /**
     * Returns the value if it fits the mask, else 0 for negative values and the mask otherwise.
     */
    @Override
    public int clamp(int n) {

        if ((n & getRowStride()) == n) {

            return n;
        }

        // Negative values give 0 and values above the mask give the mask, for example 300 at 8
        // bits gives 255.
        return (~(n >> 31) & getRowStride());
    }
}

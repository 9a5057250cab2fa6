package com.belvovio.parser.internal.c.a.p.internal.palette;

/**
 * The bit depth has values: 1, 4 , 8.
 */
public enum BitDepth {

    /**
     * 1 BIT bit depth
     */
    e1BIT(1),
    /**
     * The 4 BIT depth
     */
    e4BIT(4),
    /**
     * The 8 BIT depth
     */
    e8BIT(8);

    private int bits;

    /**
     * bits holds the bit count named by each constant: 1, 4 or 8.
     */
    BitDepth(int bits) {
        this.bits = bits;
    }

    /**
     * Gets bits count
     *
     * @return Bit depth count
     */
    public int getBits() {
        return bits;
    }
}

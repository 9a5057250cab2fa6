package com.belvovio.parser.internal.c.a.b.internal.layout;

public class ByteStats {
    private int originX;
    private int originY;
    public int highCount;
    public int lowCount;
    public int sumX;
    public int sumY;

    /**
     * Get the OriginX
     *
     * @return The OriginX
     */
    public int getOriginX() {
        return originX;
    }

    /**
     * Set the OriginX
     *
     * @param originX The OriginX
     */
    public void setOriginX(int originX) {
        this.originX = originX;
    }

    /**
     * Get the OriginY
     *
     * @return The OriginY
     */
    public int getOriginY() {
        return originY;
    }

    /**
     * Set the OriginY
     *
     * @param originY The OriginY
     */
    public void setOriginY(int originY) {
        this.originY = originY;
    }

    /**
     * A background byte is read unsigned (0..255), and only values above 128 count as high, so 128
     * itself counts as low.
     */
    public void accumulate(byte bg, int x, int y) {
        // The sums are plain ints and can overflow on very large accumulations.
        sumX += x;
        sumY += y;
        if ((bg & 255) > 128) {
            highCount++;
        } else {
            lowCount++;
        }
    }
}

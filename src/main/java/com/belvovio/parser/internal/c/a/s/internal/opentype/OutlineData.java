package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * Holds a value range, offset, flag, cumulative counts and raw bytes for outline data.
 */
class OutlineData {

    /// <summary>
    /// Gets or sets the start value.
    /// </summary>
    /// <value>
    /// The start value.
    /// </value>
    private long startValue;
    public final long getStartValue() {
        return startValue;
    }

    public final void setStartValue(long value) {
        startValue = value;
    }

    /// <summary>
    /// Gets or sets the end value.
    /// </summary>
    /// <value>
    /// The end value.
    /// </value>
    private long endValue;
    public final long getEndValue() {
        return endValue;
    }
    public final void setEndValue(long value) {
        endValue = value;
    }
    /// <summary>
    /// Gets or sets the offset.
    /// </summary>
    /// <value>
    /// The offset.
    /// </value>
    private int offset;
    public final int getOffset()
    {
        return offset;
    }

    public final void setOffset(int value)
    {
        offset = value;
    }


    /// <summary>
    /// Gets or sets the flag.
    /// </summary>
    /// <value>
    /// The flag.
    /// </value>
    private byte flag;

    public final byte getFlag()
    {
        return flag;
    }
    public final void setFlag(byte value)
    {
        flag = value;
    }

    /// <summary>
    /// Gets or sets the counts.
    /// </summary>
    /// <value>
    /// The counts.
    /// </value>
    private int[] count;

    public final int[] getCount()
    {
        return count;
    }
    public final void setCount(int[] value)
    {
        count = value;
    }

    /// <summary>
    /// Gets or sets the data.
    /// </summary>
    /// <value>
    /// The data.
    /// </value>
    private byte[] dataBytes;
    public final byte[] getDataBytes()
    {
        return dataBytes;
    }

    public final void setDataBytes(byte[] value)
    {
        dataBytes = value;
    }


    /**
     * Returns through start the zero-based start (count at i minus 1) and through length the
     * distance to the next nonzero count after i; for counts {1, 0, 4} and i = 0, start is 0 and
     * length is 3.
     */
    public final void computeRange(int i, int[] start, int[] length)
    {
        int next = i + 1;

        // find next nonempty range:
        while (next < getOffset() && getCount()[next] == 0) {
            next++;
        }

        length[0] = getCount()[next] - getCount()[i];
        start[0] = getCount()[i] - 1;
    }
}

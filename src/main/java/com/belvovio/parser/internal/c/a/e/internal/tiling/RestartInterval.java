package com.belvovio.parser.internal.c.a.e.internal.tiling;

/**
 * Restart interval definition.
 */
public class RestartInterval
{
    /**
     * Interval
     */
    private int interval;

    /**
     * Gets the interval.
     *
     * @return Interval
     */
    public int getInterval()
    {
        return this.interval;
    }

    /**
     * Sets the interval.
     *
     * @param value Interval
     */
    public void setInterval(int value)
    {
        this.interval = value;
    }

    /**
     * Reads the restart interval.
     * @param reader The reader.
     * @return Restart interval.
     */
    public static RestartInterval read(JpegMarkerReader reader)
    {
        RestartInterval interval = new RestartInterval();

        // Skips the 2-byte segment length; the segment is taken to hold exactly one 16-bit
        // interval.
        reader.skip(2);

        int[] unsigned = new int[]{0};
        reader.readWord(unsigned);
        // Masked to treat the word as unsigned, giving a range of 0 to 65535.
        interval.setInterval((unsigned[0] & 0xFFFF));

        return interval;
    }
}

package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * The 'hmtx' table contains advance width and left side
 * bearing values for each metric record.
 */
class HorizontalMetricsTable extends FontTable2
{
    /**
     * Number of metric records in the table
     */
    public int metricCount;
    private int[] advanceWidths;
    private short[] leftSideBearings;

    /**
     * Initializes a new instance of the HorizontalMetricsTable class
     * @param metricCount Number of metric records in the table
     * @param data Table data
     */
    public HorizontalMetricsTable(int metricCount, byte[] data)
    {
        super("hmtx", data);
        // At least one record is required so that the fallback to the last record always has an
        // entry.
        if (metricCount <= 0)
        {
            throw new ArgumentException("Number of metrics in 'htmx' table must be more than zero");
        }

        ByteReader reader = new ByteReader(data);
        this.metricCount = metricCount;
        this.advanceWidths = new int[metricCount];
        this.leftSideBearings = new short[metricCount];
        // Each record is 4 bytes: an unsigned 16-bit advance, then a signed 16-bit bearing. The
        // data must hold at least 4 * metricCount bytes.
        for (int i = 0; i < metricCount; i++)
        {
            this.advanceWidths[i] = reader.readUInt16();
            this.leftSideBearings[i] = reader.readInt16();
        }
    }

    /**
     * Ids at or beyond metricCount reuse the last record. For example, with 3 records, index 7
     * returns advanceWidths[2]. Negative ids are not checked.
     */
    public final int getAdvanceWidth(int index)
    {
        if (index < this.metricCount)
        {
            return this.advanceWidths[index];
        }
        return this.advanceWidths[this.metricCount - 1];
    }

    /**
     * Gets the left side bearing for the specified glyph.
     * @param index The glyph id.
     * @return The left side bearing for the specified glyph; the last one for ids past the metric count.
     */
    public final short getLeftSideBearing(int index)
    {
        if (index < this.metricCount)
        {
            return this.leftSideBearings[index];
        }
        return this.leftSideBearings[this.metricCount - 1];
    }
}

package com.belvovio.parser.internal.c.a.s.internal.records;

import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.streams2.LayerState;

/**
 * Array of Huffman and quantization tables.
 */
public class RecordTable extends LayerState {
    /**
     * The getters and setters hand out and store the same array objects, so a change made through
     * one reference shows in the other.
     */
    private HuffmanTable[] records;
    private QuantizationTable[] entries;
    /**
     * Count is set separately and is never compared with the lengths of either array here.
     */
    private int count;

    /**
     * Gets the array of Huffman tables.
     *
     * @return The array of Huffman tables.
     */
    public final HuffmanTable[] getRecords() {
        return records;
    }

    public final void setRecords(HuffmanTable[] value) {
        records = value;
    }

    /**
     * Gets the array of quantization tables.
     *
     * @return The array of quantization tables.
     */
    public final QuantizationTable[] getEntries() {
        return entries;
    }

    public final void setEntries(QuantizationTable[] value) {
        entries = value;
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}

package com.belvovio.parser.internal.core.imaging.engine.internal.jpegtables;

import com.belvovio.parser.internal.c.a.e.internal.tiling.QuantTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;

/**
 * Holds Huffman and quantization tables.
 */
public class CurveData extends ColorSettings {
    /**
     * Holds all Huffman tables.
     */
    private HuffmanTable[] curves;

    /**
     * Quantization table.
     */
    private QuantTable[] tables;

    /**
     * Huffman curve tables count.
     */
    private int count;

    /**
     * Gets HuffCurves - Huffman curves.
     */
    public HuffmanTable[] getCurves() {
        // Returns the stored array itself, so changes by the caller affect this object.
        return this.curves;
    }

    /**
     * Sets HuffCurves - Huffman curves.
     */
    public void setCurves(HuffmanTable[] value) {
        this.curves = value;
    }

    /**
     * Gets QuantTables - quantization tables.
     */
    public QuantTable[] getTables() {
        return this.tables;
    }

    /**
     * Sets QuantTables - quantization tables.
     */
    public void setTables(QuantTable[] value) {
        this.tables = value;
    }

    /**
     * Gets curve count.
     */
    public int getCount() {
        // Stored separately from the array; nothing here keeps it equal to the array length.
        return this.count;
    }

    /**
     * Sets curve count.
     */
    public void setCount(int value) {
        this.count = value;
    }
}

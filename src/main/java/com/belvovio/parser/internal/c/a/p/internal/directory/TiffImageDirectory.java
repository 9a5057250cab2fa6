/*
 * Holds a set of JPEG Huffman tables, a set of quantization tables and a count, with plain getters
 * and setters and no checks.
 */
package com.belvovio.parser.internal.c.a.p.internal.directory;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImagingBase;
import com.belvovio.parser.internal.jpeg.core.QuantTable;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;

public class TiffImageDirectory extends ImagingBase {
    private com.belvovio.parser.internal.c.a.p.internal.imagedata.ImageDataWrapper header;

    public TiffImageDirectory() {
    }

    private HuffmanTable[] entries;
    private QuantTable[] values;
    /**
     * Nothing here ties count to the length of either array, and a new instance starts with null
     * arrays and count 0, so callers must keep the three consistent.
     */
    private int count;

    public HuffmanTable[] getEntries() {
        return entries;
    }

    public void setEntries(HuffmanTable[] value) {
        entries = value;
    }

    public QuantTable[] getValues() {
        return values;
    }

    public void setValues(QuantTable[] value) {
        values = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }
}

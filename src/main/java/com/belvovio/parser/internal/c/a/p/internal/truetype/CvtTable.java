/*
 * Loads the cvt table as big-endian signed 16-bit values, lets callers read or change them by row,
 * and writes them back into a copy of the original bytes. readTableData keeps the raw bytes and
 * decodes them. getValues and getValue go through ensureLoaded. writeData re-encodes the values
 * only when the table is marked modified.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

public class CvtTable extends FontTable {
    static final String TAG = "cvt";
    static final String TAG_NAME = "cvt";

    public static String getTableName() {
        return TAG;
    }



    /**
     * Kept so writeData can reuse the original length and any trailing odd byte.
     */
    byte[] rawData;
    private short[] values;

    CvtTable(FontTables table, TrueTypeFont font) {
        super(table, font);
    }

    CvtTable(FontFile file, long id, long offset, long length) {
        super(file, id, offset, length);
    }

    public short[] getValues() {
        ensureLoaded();
        return values;
    }

    @Override
    void readHeader(GlyphReader gr) {
        super.readHeader(gr);
    }

    @Override
    void readTableData(GlyphReader gr) {
        super.readTableData(gr);
        gr.seek(getTableOffset() & 4294967295L);
        rawData = gr.readBytes((int)(getTableLength() & 4294967295L));
        GlyphReader gRead = new GlyphReader(new MemoryDataSource(rawData));
        try {
            // The array size is the byte count halved, and an odd final byte is left out. For
            // example, 5 bytes give 2 values, since the loop needs two bytes left to read one.
            values = new short[(int)(rawData.length / 2)];
            for (int i = 0; gRead.getPosition() < rawData.length - 1; ) {
                values[i++] = gRead.readInt16();
            }
        } finally {
            if (gRead != null) {
                gRead.dispose();
            }
        }
    }

    /**
     * Rows at or past the end read as 0.
     */
    short getValue(int row) {
        if (row < getValues().length)
            return getValues()[row];
        return 0;
    }

    /**
     * Rows at or past the end are ignored. A change lands in the loaded array, which writeData
     * encodes.
     */
    void setValue(int row, short value) {
        if (row < (getValues()).length)
            getValues()[row] = value;
    }

    @Override
    void writeData(byte[][] data, long[] len, long[] check_sum) {
        if (isModified()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                GlyphWriter ww = new GlyphWriter(ms, true);
                try {
                    // Without raw data nothing is written, but storeData still runs.
                    if (rawData != null) {
                        byte[] bytes = rawData.clone();
                        // Each value is stored high byte first, so -2 becomes 0xFF, 0xFE. Bytes
                        // past 2 * values.length keep their values from rawData.
                        for (int i = 0; i < values.length; i++) {
                            bytes[2 * i] = (byte)(values[i] >> 8);
                            bytes[2 * i + 1] = (byte)values[i];
                        }
                        ww.writeBytes(bytes);
                    }
                    storeData(ww, ms, data, len, check_sum);
                } finally {
                    if (ww != null) {
                        ww.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
        else {
            super.writeData(data, len, check_sum);
        }
    }
}

/*
 * Abstract base for one glyph-data subtable: it chooses a concrete class by format and reads a
 * small header of 16-bit fields. create calls detectFormat and returns a RunTable for format 0 or
 * an OffsetTable otherwise. Those subclasses supply load, getLength and getData, and they inherit
 * the loaded flag and the lock object declared here.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.glyphs;

import com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.SubTable;

public abstract class GlyphOffsetTable extends SubTable {
    protected volatile boolean loaded = false;

    protected GlyphOffsetTable(DataBlock2 data, int offset, int length,
                               int glyphCount) {
        super(data, offset, length);
        this.lock = new Object();
        this.glyphCount = glyphCount;

        // An empty block has no header to read, so version defaults to 0 instead of being read
        // from the data.
        if (this.data.length() == 0) {
            version = 0;
        } else {
            version = this.data.readShort(0);
        }
    }

    /**
     * Detects the table format from the value at the given offset.
     */
    public static int detectFormat(DataBlock2 data, int offset, int length) {
        // Empty table: format 0.
        if (length == 0) return 0;
        // A negative value at the offset selects format 1, otherwise format 0.
        if (data.readShort(offset) < 0) return 1;

        return 0;
    }

    public static GlyphOffsetTable create(GlyfTable glyf, DataBlock2 data, int offset, int length) {
        if (GlyphOffsetTable.detectFormat(data, offset, length) == 0) {
            return new RunTable(data, offset, length);
        }
        return new OffsetTable(data, offset, length);
    }


    private int glyphCount;
    protected Object lock;
    protected abstract void load();

    private int version;

    public final int getVersion()  {
        return version;
    }

    /**
     * Each header accessor reads a signed short at a fixed byte offset (2, 4, 6 or 8) of this
     * table's data, so getHeaderField8 needs at least 10 bytes of data.
     */
    public final int getHeaderField2() {
        return this.data.readShort(2);
    }
    public final int getHeaderField6() {
        return this.data.readShort(6);
    }
    public final int getHeaderField4() {
        return this.data.readShort(4);
    }
    public final int getHeaderField8() {
        return this.data.readShort(8);
    }

    public abstract int getLength();

    public abstract DataBlock2 getData();
}

/*
 * Reads a glyph table laid out as an 8-byte header followed by fixed-size records, one per glyph.
 * The header gives the record count as an unsigned short at byte 2 and the record size as an int
 * at byte 4. Each record holds two unsigned bytes followed by a run of per-position bytes whose
 * usable length is the limit field. The builder creates the table with its glyphCount and can
 * later push a new non-negative count into both itself and the built table's limit.
 */
package com.belvovio.parser.internal.c.a.s.internal.glyphtables;

import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.data.ReadableData;
import com.belvovio.parser.internal.c.a.s.internal.data.WritableData;
import com.belvovio.parser.internal.c.a.s.internal.tables.DataTable;
import com.belvovio.parser.internal.c.a.s.internal.tables.DataTableBuilder;
import com.belvovio.parser.internal.c.a.s.internal.tables.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableContext;

public class GlyphIndexTable extends DataTable {
    /**
     * Exclusive upper bound for the comparePosition argument of getValue.
     */
    private int limit;

    private GlyphIndexTable(TableContext li, ReadableData data, int limit) {
        super(li, data);

        this.limit = limit;
    }


    public final int getGlyphCount() {
        return data.readUShort(2);
    }

    public final int getEntrySize() {
        return data.readInt(4);
    }

    /**
     * With index 3 and an entry size of 10, the first value is read at byte 8 + 30 = 38; indexes
     * outside zero to the glyph count minus one throw IndexOutOfRangeException.
     */
    public final int getFirstValue(int index) {
        if ((index >= 0) && (index < getGlyphCount())) {
            // records start after the 8-byte header
            return data.readUByte(8 + index * getEntrySize() + 0);
        } else {
            throw (new IndexOutOfRangeException());
        }
    }

    public final int getSecondValue(int index) {
        if ((index >= 0) && (index < getGlyphCount())) {
            return data.readUByte(8 + index * getEntrySize() + 1);
        } else {
            throw (new IndexOutOfRangeException());
        }
    }

    /**
     * Per-position bytes start at byte 2 of a record, so with entry size 10, index 3 and
     * comparePosition 2 the byte read is 8 + 30 + 2 + 2 = 42.
     */
    public final int getValue(int index, int comparePosition) {
        if ((index >= 0) && (index < getGlyphCount()) && (comparePosition >= 0) && (comparePosition < limit)) {
            return data.readUByte(8 + index * getEntrySize() + 2 + comparePosition);
        } else {
            throw (new IndexOutOfRangeException());
        }
    }

    public static class GlyphIndexTableBuilder extends DataTableBuilder {
        /**
         * Stays at -1 until setGlyphCount is called, so a table created before then gets -1 as its
         * limit, and getValue rejects every position.
         */
        private int glyphCount = -1;
        public static GlyphIndexTableBuilder create(TableContext lu, WritableData data) {
            return new GlyphIndexTableBuilder(lu, data);
        }

        protected GlyphIndexTableBuilder(TableContext lu, WritableData data) {
            super(lu, data);
        }




        @Override
        protected FontTable createLookup(ReadableData data) {
            return new GlyphIndexTable(getContext(), data, glyphCount);
        }

        /**
         * Updates both the builder and the table returned by getTable, which must be a
         * GlyphIndexTable for the cast to succeed.
         */
        public final void setGlyphCount(int value) {
            if (value >= 0) {
                glyphCount = value;

                ((GlyphIndexTable) getTable()).limit = value;
            } else {
                throw (new InvalidOperationException("Number of glyphs can't be negative."));
            }
        }
    }
}

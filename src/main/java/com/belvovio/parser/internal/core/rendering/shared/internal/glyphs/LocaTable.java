/*
 * Maps glyph IDs to byte offsets through a table of numGlyphs + 1 offsets; a glyph's length is the
 * difference between its offset and the next one. Format 0 stores each offset halved in an
 * unsigned 16-bit slot, and any other format stores it in a 32-bit slot. On reset, the builder
 * reads the existing offsets into a list through GlyphOffsetIterator. setFormat and setNumGlyphs
 * must be called before that read. The builder then writes the list back in the chosen format and
 * updates numGlyphs from the list size.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.glyphs;

import com.belvovio.parser.internal.core.rendering.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.rendering.shared.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.rendering.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2;
import com.belvovio.parser.internal.core.rendering.shared.internal.iterators.ObjectIterator;
import com.belvovio.parser.internal.core.rendering.shared.internal.lang.Operators;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.EncodedValue;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.Font;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.Table;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.IDisposable;

import java.util.Iterator;

public  class LocaTable extends EncodedValue {
   private int format;
   private int numGlyphs;

    private LocaTable(Font parent, DataBlock2 data, int format, int numGlyphs) {
        super(parent, data);
        this.format = format;
        this.numGlyphs = numGlyphs;
    }

    public final int getNumGlyphs() {
        return this.numGlyphs;
    }

    public final int getGlyphOffset(int gid) {
        if (gid < 0 || gid >= this.numGlyphs) {
            throw new IndexOutOfRangeException("Glyph ID is out of bounds.");
        }
        return this.readOffset(gid);
    }

    public final int getGlyphLength(int gid) {
        if (gid < 0 || gid >= this.numGlyphs) {
            throw new IndexOutOfRangeException("Glyph ID is out of bounds.");
        }
        // For the last glyph this reads readOffset(numGlyphs), the extra closing entry, which
        // readOffset allows. For example, offsets 40 and 64 give a length of 24.
        return this.readOffset(gid+1) - this.readOffset(gid);
    }

    public final int readOffset(int gid) {
        // A gid equal to numGlyphs is allowed because the table holds one more offset than there
        // are glyphs.
        if (gid > this.numGlyphs) {
            throw new IndexOutOfRangeException();
        }
        if (this.format == 0) {
            // Format 0 keeps half the offset, so a stored 16 is returned as 32.
            return this.data.readUShort(gid*2) * 2;
        }
        return this.data.readULongAsInt(gid*4);
    }

    public final ObjectIterator getOffsetIterator() {
        return new GlyphOffsetIterator(this);
    }

    private static class GlyphOffsetIterator implements ObjectIterator {
        private int index;
        private LocaTable table;

        public GlyphOffsetIterator(LocaTable table) {
            this.table = table;
        }

        @Override
        public final boolean hasNext() {
            // The <= test makes the iterator return numGlyphs + 1 offsets, for indices 0 through
            // numGlyphs. index starts at 0 by default.
            return this.index <= this.table.numGlyphs;
        }

        @Override
        public final Object next() {
            return this.table.readOffset(this.index++);
        }
    }

    public static class LocaTableBuilder extends EncodedValue.Builder {

        public static LocaTableBuilder create(Font owner, BinaryWriter writer) {
            return new LocaTableBuilder(owner, writer);
        }

        /**
         * The format defaults to the 32-bit layout, and a numGlyphs of -1 marks it as not set.
         */
        private int format = 1;
        private int numGlyphs = -1;
        private List<Integer> offsets;

        private LocaTableBuilder(Font owner, BinaryWriter writer) {
            super(owner, writer);
        }

        private void readOffsets(DataBlock2 data) {
            // The list is cleared but not dropped, so offsets is non-null afterwards even when
            // data is null. hasData is then true and getSize returns 0.
            clearOffsets(false);

            if (this.offsets == null) {
                offsets = new List<Integer>();
            }
            if (data == null) return;
            if (this.numGlyphs < 0)
                throw new InvalidOperationException("numglyphs not set on LocaTable Builder.");

            // A temporary LocaTable over the raw data supplies the iterator, so the builder
            // decodes offsets the same way readOffset does for the current format and numGlyphs.
            ObjectIterator it = new LocaTable(this.getFont(), data, this.format, this.numGlyphs).getOffsetIterator();
            while (it.hasNext()) {
                this.offsets.addItem(Operators.unbox(it.next(), int.class));
            }
        }

        private void clearOffsets(boolean clearCache) {
            if (this.offsets != null) {
                this.offsets.clear();
            }
            if (clearCache) {
                this.offsets = null;
            }
            // Clearing marks the model unchanged, whether or not the list is dropped.
            this.setModelChanged(false);
        }

        public final void setFormat(int value) {
            this.format = value;
        }
        public final void setNumGlyphs(int value) {
            this.numGlyphs = value;
        }

        @Override
        protected Table createTable(DataBlock2 data) {
            // format and numGlyphs must match the data at this point, because the new table
            // decodes offsets from them.
            return new LocaTable(this.getFont(), data, this.format, this.numGlyphs);
        }

        @Override
        protected void reset() {
            readOffsets(this.getReadData());
        }

        @Override
        public int getSize() {
            if (this.offsets == null) {
                return 0;
            }
            if (this.format == 1) {
                // For example, 11 offsets take 44 bytes in format 1 and 22 bytes otherwise.
                return this.offsets.size() * 4;
            }
            return this.offsets.size() * 2;
        }

        @Override
        public boolean hasData() {
            return this.offsets != null;
        }

        @Override
        public int write(BinaryWriter writer) {
            int totalOffset = 0;

            Iterator iterator = this.offsets.iterator();
            try {
                while (iterator.hasNext()) {
                    int entry = Operators.unbox(iterator.next(), int.class).intValue();
                    if (this.format == 1) {
                        // Each value is written at the running byte position, and the writer's
                        // return value advances that position.
                        totalOffset += writer.writeIntBigEndian(totalOffset, (long) entry);
                    } else {
                        // Offsets are halved to fit the 16-bit layout. Integer division drops the
                        // low bit of an odd offset, so 33 would be read back as 32.
                        totalOffset += writer.writeShortBigEndian(totalOffset, entry/2);
                    }
                }
            } finally {
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // The list holds one more offset than there are glyphs, so 11 offsets set numGlyphs to
            // 10 for tables this builder creates afterwards.
            this.numGlyphs = this.offsets.size() - 1;

            return totalOffset;
        }
    }

}

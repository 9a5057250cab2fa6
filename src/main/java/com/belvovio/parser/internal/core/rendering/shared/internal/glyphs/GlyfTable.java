/*
 * Wraps a glyph data table held in a DataBlock2 and builds new ones from a list of glyph entries.
 * Reading goes through getGlyphTable, which lets GlyphOffsetTable.create choose a concrete
 * subtable for a given byte range. Writing goes through GlyfTableBuilder. There, reset drops the
 * entry list, getSize totals the entries' sizes, and write has each entry write itself after the
 * bytes already written.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.glyphs;

import com.belvovio.parser.internal.core.rendering.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2;
import com.belvovio.parser.internal.core.rendering.shared.internal.lang.Operators;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.ContainerTable;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.Font;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.Table;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.rendering.shared.ms.System.MathHelper;

import java.util.Iterator;

public class GlyfTable extends ContainerTable {
    private GlyfTable(Font parent, DataBlock2 data) {
        super(parent, data);
    }

    /**
     * The offset and length select one range of this table's data. Which subclass comes back
     * depends on the value read at that offset.
     */
    public final GlyphOffsetTable getGlyphTable(int offset, int length) {
        return GlyphOffsetTable.create(this, this.data, offset, length);
    }

    public static class GlyfTableBuilder extends ContainerTable.Builder {
        public static GlyfTableBuilder create(Font owner, BinaryWriter writer) {
            return new GlyfTableBuilder(owner, writer);
        }
        /**
         * Null means no entries. reset returns it to null, which makes hasData false and getSize
         * 0.
         */
        private List<GlyphEntry> entries;

        protected GlyfTableBuilder(Font owner, BinaryWriter writer) {
            super(owner, writer);
        }


        @Override
        protected Table createTable(DataBlock2 data) {
            return new GlyfTable(this.getFont(), data);
        }

        @Override
        protected void reset() {
            this.entries = null;
            super.setModelChanged(false);
        }
        @Override
        public int getSize() {
            if (this.entries == null || this.entries.size() == 0) {
                return 0;
            }

            int size = 0;
            // This is set when any entry reports a size of zero or less, and the total is then
            // returned negated. For example, entry sizes 10 and -4 add up as 10 + 4 = 14, and the
            // method returns -14.
            boolean hasZeroLength = false;

            Iterator iterator = this.entries.iterator();
            try {
                while (iterator.hasNext()) {
                    int entrySize = ((GlyphEntry) iterator.next()).getSize();
                    size += MathHelper.abs(entrySize);
                    hasZeroLength |= entrySize <= 0;
                }
            } finally {
                // An iterator that also implements IDisposable is disposed even if an entry
                // throws.
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            if (hasZeroLength) {
                return -size;
            }

            return size;
        }

        @Override
        public boolean hasData() {
            // An empty but non-null list still counts as having data, although getSize then
            // returns 0.
            if (this.entries == null) {
                return false;
            }

            return true;
        }

        @Override
        public int write(BinaryWriter writer) {
            int size = 0;
            Iterator iterator = this.entries.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each entry is given writer.tail(size), taken at the size bytes already
                    // written, so entries follow one another. The count each entry returns
                    // advances size.
                    size += ((GlyphEntry) iterator.next()).write((BinaryWriter) writer.tail(size));
                }
            } finally {
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return size;
        }
    }


}

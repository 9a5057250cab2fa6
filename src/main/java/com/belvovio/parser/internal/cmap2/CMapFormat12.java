/*
 * Reads a character-to-glyph mapping laid out as a group count at offset 8204, followed by 12-byte
 * groups that each give a start and an end character code. Link slices the subtable out of a
 * larger record and builds this class through createFormat. Lookups hand the group columns to
 * searchRange. Iteration walks each group's codes in order and loads a group's bounds only when
 * the previous group is used up.
 */
package com.belvovio.parser.internal.cmap2;

import com.belvovio.parser.internal.engine.core.net.internal.data.FontData;
import com.belvovio.parser.internal.engine.core.net.internal.data.FontDataBuffer;
import com.belvovio.parser.internal.engine.core.net.internal.table.FontTable;
import com.belvovio.parser.internal.engine.core.net.system.exceptions.InvalidOperationException;

import java.util.Iterator;

/**
 * Cmap subtable made of character code groups, 12 bytes per group.
 */
public class CMapFormat12 extends BitPackedPixelWriter {

    /**
     * Read once when the object is built; lookups and the iterator both use it as the number of
     * groups.
     */
    private int groupCount = table.readInt(8204);

    protected CMapFormat12(FontData table, CMapTable.Context context) {
        super(table, 8, context);
    }

    public static class Link extends BitPackedPixelWriter.SubtableBase {

        /**
         * Creates new subtable format type 12
         */
        public Link(FontDataBuffer record, int offset, CMapTable.Context context) {
            // The slice length is the int four bytes past the offset, so the slice spans the
            // subtable's declared length; a null record gives a null slice.
            super(record == null ? null : (FontDataBuffer) record.slice(offset, record.readInt(offset + 4)), 8, context);
        }

        public Link(FontData table, int tableOffset, CMapTable.Context context) {
            super(table == null ? null : (FontData) table.slice(tableOffset, table.readInt(tableOffset + 4)), 8, context);
        }

        @Override
        protected FontTable createFormat(FontData t) {
            return new CMapFormat12(t, getContext());
        }
    }

    // Groups follow the group count; each holds the start code, then the end code.
    private int startCode(int recordIndex) {
        // Group i begins at 8208 + 12*i, so for i = 2 the start code is at 8232 and the end code
        // is at 8236.
        return table().readInt(8204 + 4 + 12 * recordIndex + 0);
    }

    private int endCode(int recordIndex) {
        return table().readInt(8204 + 4 + 12 * recordIndex + 4);
    }

    @Override
    public int getGlyphIndex(int charCode) {
        // Passes the start-code column at 8208 and the end-code column at 8212, each with a
        // 12-byte stride, across groupCount entries.
        return table().searchRange(8204 + 4, 12, 8204 + 4 + 4, 12, groupCount, charCode);
    }

    @Override
    public int getFormat() {
        // The unsigned shift keeps only the high 16 bits of the first int.
        return table.readInt(0) >>> 16;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new CodeIterator(this);
    }

    /**
     * Walks every character code covered by the groups.
     */
    private static class CodeIterator implements Iterator {
        private CMapFormat12 parent;
        private int currentGroup = 0;
        /**
         * -1 means the current group's bounds have not been loaded yet.
         */
        private int currentCode = -1;
        private int lastCode;
        private boolean hasNext;

        public CodeIterator(CMapFormat12 parent) {
            this.parent = parent;
        }

        @Override
        public boolean hasNext() {
            // A found code stays cached until nextCode takes it, so repeated hasNext calls don't
            // advance.
            if (hasNext) {
                return true;
            }
            for (; currentGroup < parent.groupCount; currentGroup++) {
                if (currentCode < 0) {
                    currentCode = parent.startCode(currentGroup);
                    lastCode = parent.endCode(currentGroup);
                    hasNext = true;
                    return true;
                }
                // For a group 65..67 this yields 65, 66 and 67, then resets to -1 and moves on to
                // the next group.
                if (currentCode < lastCode) {
                    ++currentCode;
                    hasNext = true;
                    return true;
                }
                currentCode = -1;
            }
            return false;
        }

        public Integer nextCode() {
            if (hasNext || hasNext()) {
                // Clearing the flag makes the next hasNext call step past this code.
                hasNext = false;
                return currentCode;
            }
            throw new InvalidOperationException("No more characters to iterate.");
        }

        @Override
        public void remove() {
            throw new java.lang.UnsupportedOperationException("Unable to remove a character from cmap.");
        }

        @Override
        public Object next() {
            return nextCode();
        }
    }
}

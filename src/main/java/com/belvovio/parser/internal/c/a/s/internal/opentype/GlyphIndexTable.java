/*
 * Base for tables that map glyph ids to indexes and are read in one of two formats. load seeks to
 * the table offset, reads a 16-bit format number and passes the reader to the format 1 or format 2
 * loader set on the table. Subclasses fill glyphIndexMap through addGlyph and query it with
 * getGlyphIndex. The map is sorted by the numeric value of each id, and name labels the error and
 * debug messages.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Comparator;

public abstract class GlyphIndexTable extends FontTable {

    protected String name;
    protected int format;

    public GlyphIndexTable(long offset, long length, String name) {
        super(offset, length);
        initialize(name);
    }

    public GlyphIndexTable(long offset, String name) {
        super(offset);
        initialize(name);
    }

    private boolean ignoreErrors;
    /**
     * Keys are ordered by GlyphIdComparator, and each key maps to one index.
     */
    protected SortedDictionary<FontValue2, Integer> glyphIndexMap;

    public final boolean getIgnoreErrors() {
        return ignoreErrors;
    }

    public final void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }

    private void initialize(String name) {
        this.name = name;

        glyphIndexMap = new SortedDictionary<FontValue2, Integer>(new GlyphIdComparator(this.name));
        // By default a duplicate id raises an exception.
        setIgnoreErrors(false);
    }

    protected final void addGlyph(FontValue2 glyphId, int glyphIndex) {
        try {
            // An ArgumentException from the add, such as for a key already present, becomes a
            // DuplicateGlyphException naming this table; when errors are ignored, the call returns
            // quietly.
            glyphIndexMap.addItem(glyphId, glyphIndex);
        } catch (ArgumentException e) {
            if (!getIgnoreErrors()) {
                throw new DuplicateGlyphException(glyphId, name, e);
            }
        }
    }

    protected final int getGlyphIndex(FontValue2 glyphId) {
        try {
            // An absent id gives -1 instead of an exception, so callers must check for it.
            return glyphIndexMap.get_Item(glyphId);
        } catch (KeyNotFoundException ignored) {
            return -1;
        }
    }

    public abstract static class Format1Subtable extends DelegateBase {
        public abstract void load(BigEndianGlyphReader reader);
    }

    public abstract static class Format2Subtable extends DelegateBase {
        public abstract void load(BigEndianGlyphReader reader);
    }

    protected static class GlyphIdComparator implements Comparator {

        public GlyphIdComparator(String name) {
            this.name = name;
        }

        private String name;

        /**
         * Ids are compared by getValue only when both are FontValue instances; any other id throws
         * an ArgumentException that names the table.
         */
        public final int compareGlyphs(FontValue2 first, FontValue2 second) {
            FontValue firstGlyph = ObjectExtensions.as(first, FontValue.class);
            FontValue secondGlyph = ObjectExtensions.as(second, FontValue.class);

            if (firstGlyph != null && secondGlyph != null) {
                return Int32.compare(firstGlyph.getValue(), secondGlyph.getValue());
            } else {
                throw new ArgumentException(StringExtensions.format("Incorrect GlyphID instance in {0} list!", new Object[]{name}));
            }
        }

        @Override
        public int compare(Object x, Object y) {
            return this.compareGlyphs((FontValue2) x, (FontValue2) y);
        }
    }

    private Format1Subtable format1;

    public final Format1Subtable getFormat1() {
        return format1;
    }

    public final void setFormat1(Format1Subtable value) {
        format1 = value;
    }

    private Format2Subtable format2;

    public final Format2Subtable getFormat2() {
        return format2;
    }

    public final void setFormat2(Format2Subtable value) {
        format2 = value;
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        // The reader is moved to the table start first, so load does not depend on where earlier
        // reads left it.
        reader.seek(offset & 0xFFFFFFFFL);
        format = reader.readUnsignedShort() & 0xFFFF;
        // When the matching loader is not set, only the format number is read. An unknown format
        // writes a debug message and does not throw.
        if (format == 1) {
            if (getFormat1() != null) {
                getFormat1().load(reader);
            }
        } else if (format == 2) {
            if (getFormat2() != null) {
                getFormat2().load(reader);
            }
        } else {
            Debug.writeFormat("Incorrect format number({0}) for table of type {1}", Integer.valueOf(format), name);
        }
    }
}

/*
 * Groups a font's glyphs in two integer-keyed dictionaries, one returned by getGlyphs and one by
 * getGlyphsByCode, along with a header entry whose name serves as the family name. The nested
 * classes are read-only data holders. Glyph and its two subclasses carry glyph bytes with a
 * length, a component count, or bounds with a point maximum. NamedEntry and its two subclasses
 * carry a name and size, plus an advance width or raw bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

public class GlyphTable extends FontDefinition {
    /**
     * Both getters return these dictionaries themselves, so callers fill and read the live maps.
     */
    private Dictionary<Integer, GlyphTable.Glyph> glyphs = new Dictionary();
    private Dictionary<Integer, GlyphTable.Glyph> glyphsByCode = new Dictionary();
    private GlyphTable.NamedEntry header;

    public GlyphTable() {
        super(0, (FormatContext)null);
    }

    @Override
    public String getFamilyName() {
        // Dereferences the header, so this throws NullPointerException while the header is null.
        return this.getHeader().getName();
    }

    public final Dictionary<Integer, GlyphTable.Glyph> getGlyphs() {
        return this.glyphs;
    }

    public final Dictionary<Integer, GlyphTable.Glyph> getGlyphsByCode() {
        return this.glyphsByCode;
    }

    public final GlyphTable.NamedEntry getHeader() {
        return this.header;
    }

    public abstract static class Glyph {
        private byte[] data;
        private int length;

        /**
         * Returns the stored array itself, so changes made through it alter the glyph's data.
         */
        public final byte[] getData() {
            return this.data;
        }

        public final int getLength() {
            return this.length;
        }
    }

    public static class ComponentGlyph extends GlyphTable.Glyph {
        private short componentCount;

        public final short getComponentCount() {
            return this.componentCount;
        }
    }

    public static class GlyphHeader extends GlyphTable.Glyph {
        private short xMin;
        private short yMin;
        private short xMax;
        private short yMax;
        private short maxPoints;

        public final short getXMin() {
            return this.xMin;
        }

        public final short getYMin() {
            return this.yMin;
        }

        public final short getXMax() {
            return this.xMax;
        }

        public final short getYMax() {
            return this.yMax;
        }

        public final short getMaxPoints() {
            return this.maxPoints;
        }
    }

    public static class IntEntry extends GlyphTable.NamedEntry {
        private int advanceWidth;

        public final int getAdvanceWidth() {
            return this.advanceWidth;
        }
    }

    public abstract static class NamedEntry {
        private String name;
        private float size;

        public final String getName() {
            return this.name;
        }

        public final float getSize() {
            return this.size;
        }
    }

    public static class BinaryEntry extends GlyphTable.NamedEntry {
        private byte[] bytes;

        public final byte[] getBytes() {
            return this.bytes;
        }
    }
}

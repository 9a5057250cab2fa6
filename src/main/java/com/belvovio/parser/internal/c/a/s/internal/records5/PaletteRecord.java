/*
 * Holds a 32-bit version plus an int array of indices and a Point2 array of glyphs.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;

public class PaletteRecord extends StructureBase {
    public PaletteRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int version;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /**
     * Both arrays are held by reference, and no length relation between indices and glyphs is
     * enforced; either may be null until set.
     */
    private int[] indices;

    public final int[] getIndices() {
        return indices;
    }

    public final void setIndices(int[] value) {
        indices = value;
    }

    private Point2[] glyphs;

    public final Point2[] getGlyphs() {
        return glyphs;
    }

    public final void setGlyphs(Point2[] value) {
        glyphs = value;
    }
}

/*
 * On render, fills the rectangle from BoundsRecord and, when the renderer reports a non-default
 * fill, also adds the same bounds as a shape, then runs the base render.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.BoundsRecord;

import java.awt.Rectangle;

/**
 * Represents a Rectangle record
 */
public final class RectangleRecord extends BoundsRecord {
    /**
     * Initialize a new instance of RectangleRecord
     */
    public RectangleRecord() {
    }

    /**
     * Initialize a new instance of RectangleRecord
     *
     * @param rect the rectangle bounds
     */
    public RectangleRecord(Rectangle rect) {
        super(rect);
    }

    @Override public int getRecordType() {
        return 0x041B;
    }

    @Override public void render(GraphicsRenderer pens, Metafile2 file, int palette)
            throws GraphicsException {
        pens.fillShape(this.bounds);
        // The fill always happens first; addShape is called only after it and only for a
        // non-default fill.
        if (pens.isNonDefaultFill())
            pens.addShape(this.bounds);
        super.render(pens, file, palette);
    }
}

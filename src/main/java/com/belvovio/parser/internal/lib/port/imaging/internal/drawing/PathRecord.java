/*
 * Renders record type 0x2B from the rectangle bounds inherited from RectRecord. It always fills
 * the rectangle, and adds it as a shape too when the recorder reports a non-default fill.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.RectRecord;

public final class PathRecord extends RectRecord
{
    @Override
    public int getRecordType() {
        return 0x2B;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        // The fill runs first, so the rectangle is filled whether or not the shape is added
        // afterwards.
        renderer.fillShape(bounds);
        if (renderer.isNonDefaultFill())
            renderer.addShape(bounds);
    }
}

/*
 * Renders record type 0x03 by stroking the inherited points of PolyRecord as one polygon outline.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

/**
 * Strokes a polygon.
 */
public final class StrokeRecord extends PolyRecord {
    @Override
    public int getRecordType() {
        return 0x03;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.strokePolygon(this.points);
    }
}

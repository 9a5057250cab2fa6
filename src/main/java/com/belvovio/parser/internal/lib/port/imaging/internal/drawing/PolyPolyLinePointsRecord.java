/*
 * Renders record type 0x07 by stroking each polygon read with 8-byte points as a separate
 * polyline.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class PolyPolyLinePointsRecord extends DoublePolyPointsRecord
{
    @Override
    public int getRecordType() {
        return 0x07;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.strokePolylines(this.polygons);
    }
}

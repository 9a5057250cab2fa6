/*
 * Renders record type 0x04 by stroking the inherited points as one open polyline through the
 * recorder.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class FillRecord extends PolyRecord
{
    @Override
    public int getRecordType() {
        return 0x04;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.strokePolyline(points);
    }
}

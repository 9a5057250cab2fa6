/*
 * Renders record type 0x59 by passing the inherited points of Poly16Record to strokePoints.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class PolylineTo16Record extends Poly16Record
{
    @Override
    public int getRecordType() {
        return 0x59;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.strokePoints(this.points);
    }
}

/*
 * Renders record type 0x56 by filling the inherited points of Poly16Record as one polygon.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class Polygon16Record extends Poly16Record
{
    @Override
    public int getRecordType() {
        return 0x56;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.fillPolygon(this.points);
    }
}

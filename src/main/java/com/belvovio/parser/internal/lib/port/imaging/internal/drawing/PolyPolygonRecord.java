/*
 * Renders record type 0x5B by filling the polygons read with 4-byte points through fillPolygons.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class PolyPolygonRecord extends IntPolyPointsRecord {
    @Override
    public int getRecordType() {
        return 0x5B;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.fillPolygons(this.polygons);
    }
}

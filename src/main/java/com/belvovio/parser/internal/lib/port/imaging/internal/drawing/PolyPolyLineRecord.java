/*
 * Renders record type 0x08 by passing the polygons read with 8-byte points to strokePolygons.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public class PolyPolyLineRecord extends DoublePolyPointsRecord
{

    @Override
    public int getRecordType() {
        return 0x08;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.strokePolygons(this.polygons);
    }
}

/*
 * Adds one vertex to the renderer's current surface. execute casts the generic segment header to
 * PointRecord2 and passes its start and end values to addPoint as the two coordinates of a new
 * IntPoint.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.PointRecord2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class AddPointOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        // The cast throws ClassCastException for any other header type, so the dispatcher must
        // send only PointRecord2 records to this handler.
        PointRecord2 r = (PointRecord2) record;
        g.getSurface().addPoint(new IntPoint(r.getStart(), r.getEnd()));
    }
}

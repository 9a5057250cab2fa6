/*
 * Passes a rotation record's angle to the surface's setAngle, reduced to an unsigned byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.RotationRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class SetByteStateOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        // The 0xFF mask keeps the value in 0..255 whatever getAngle returns; for example, -1
        // becomes 255.
        int tri = ((RotationRecord) record).getAngle() & 0xFF;
        g.getSurface().setAngle(tri);
    }
}

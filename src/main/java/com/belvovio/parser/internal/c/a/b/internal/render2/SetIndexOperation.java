/*
 * Sets the surface index from a scale record's angle, reduced to an unsigned byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.ScaleRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class SetIndexOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        ScaleRecord r = (ScaleRecord) record;
        // Masking keeps the index in 0..255; for example, a byte of -128 becomes 128.
        g.getSurface().setIndex(r.getAngle() & 0xFF);
    }
}

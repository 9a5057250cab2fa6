/*
 * Sets the surface offset from an offset record. The record's x, y and enabled flag are passed to
 * setOffset in a single call, with the flag turned into an int.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.OffsetRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class BooleanStateOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        OffsetRecord r = (OffsetRecord) record;
        // setOffset takes an int, so enabled gives 1 and disabled gives 0; no other value is
        // produced here.
        int triState = r.isEnabled() ? 1 : 0;
        g.getSurface().setOffset(r.getX(), r.getY(), triState);
    }
}

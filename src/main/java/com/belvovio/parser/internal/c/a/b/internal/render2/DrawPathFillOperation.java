/*
 * Outlines a rectangle with a pen. execute looks up the pen's source object in the renderer's
 * table using the record's kind byte and builds a Pen2 from it via FontFactory. It then converts
 * the record's color value to an Extent and passes both to drawPen.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.ColorRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class DrawPathFillOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        // The kind byte is masked with 0xFF before the lookup, so the index stays in 0..255; for
        // example, a stored -2 reads slot 254. The entry found there must be a ReservedRecord for
        // the cast to succeed.
        ColorRecord r = (ColorRecord) record;

        // get associated pen resource
        Pen2 hpl = FontFactory.createPen((ReservedRecord) g.isPositionRelative(r.getKind() & 0xFF));
        Extent rectf = RectangleConverter.toRectangleD(r.getColor());

        // draw rectangle outline
        g.getSurface().drawPen(hpl, rectf);
    }
}

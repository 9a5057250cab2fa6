/*
 * Fills a rectangle described by a flag header. execute picks a paint from the header's count and
 * converts the header's extra value to an Extent through RectangleConverter. It then passes both
 * to the surface's drawRectangle.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.FlagHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class DrawImageOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        FlagHeader r = (FlagHeader) record;

        TransformablePaint hgs;
        // With the primary flag set, the count is a literal ARGB color. Otherwise it is the
        // object-table index of a Block brush, and an entry of another type makes the cast throw.
        if (r.isPrimary()) {
            hgs = new Buffer(DrawingColor.fromArgb(r.getCount()));
        } else {
            hgs = BrushFactory.createBrush((Block) g.isPositionRelative(r.getCount()));
        }

        // Only the extra value defines the rectangle; the count field is used solely for the
        // paint.
        Extent rectf = RectangleConverter.toRectangleD(r.getExtra());
        g.getSurface().drawRectangle(hgs, rectf);
    }
}

/*
 * Draws a polygon from a fill record. execute resolves the paint from the record's index, which is
 * either an ARGB color or a Block brush from the object table. It converts the record's style and
 * height values into a PointF2 array and passes that array, with the hidden flag and the record's
 * width, to drawPolygon.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.FillRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class DrawPathOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        FillRecord r = (FillRecord) record;

        TransformablePaint hgs;
        // The enabled flag decides how the index is read: as a color value when set, or as an
        // object-table slot when clear.
        if (r.isEnabled()) {
            hgs = new Buffer(DrawingColor.fromArgb(r.getIndex()));
        } else {
            hgs = BrushFactory.createBrush((Block) g.isPositionRelative(r.getIndex()));
        }

        // drawPolygon takes the hidden flag as an int: 1 when hidden, 0 otherwise.
        int tri = r.isHidden() ? 1 : 0;
        g.getSurface().drawPolygon(hgs, PointConverter.toPointFArrayOf(r.getStyle(), r.getHeight(), true), tri, r.getWidth());
    }
}

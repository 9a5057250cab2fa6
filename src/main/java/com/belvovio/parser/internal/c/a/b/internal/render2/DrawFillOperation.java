/*
 * Fills a stored path object with a color or a stored brush. execute resolves the paint from the
 * record's count and looks up the path object by the record's byte index. It then builds a
 * GraphicsPath2 from that object, sets its fill mode and hands both to the surface's fillPath.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.drawing.model.FormatRecord;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.ImageRecord2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontInfoFactory;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class DrawFillOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        // capture and unwrap input record
        ImageRecord2 r = (ImageRecord2) record;

        TransformablePaint hgs = null;
        // When enabled, the count is used directly as an ARGB color. Otherwise it indexes a Block
        // in the renderer's object table.
        if (r.isEnabled()) {
            hgs = new Buffer(DrawingColor.fromArgb(r.getCount()));
        } else {
            hgs = BrushFactory.createBrush((Block) g.isPositionRelative(r.getCount()));
        }

        // get associated path resource
        FormatRecord path = (FormatRecord) g.isPositionRelative(r.getByteValue() & 0xFF);
        // The path index is the byte masked with 0xFF, so it is always 0..255; for example, a
        // stored -1 looks up slot 255. If that slot is empty, the command ends without drawing and
        // without raising an error.
        if (path == null) {
            return;
        }

        // construct GraphicsPath
        GraphicsPath2 np = FontInfoFactory.createPath(path);

        // fill GraphicsPath
        np.setFillMode(1);
        // Every path built here gets fill mode 1, whatever the record holds, before the surface
        // fills it with the paint chosen above.
        g.getSurface().fillPath(hgs, np);
    }
}

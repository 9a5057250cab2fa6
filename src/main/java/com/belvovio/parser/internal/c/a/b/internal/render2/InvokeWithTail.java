/*
 * Fills points with a scale factor. The BrushStyleRecord's masked byte value selects an object
 * that FontFactory turns into a Pen2, and its brush data becomes PointF2 values. fillPointsScaled
 * receives both along with the header's scale.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.BrushStyleRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class InvokeWithTail implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final BrushStyleRecord cmdHeader = (BrushStyleRecord) header;
        final int fillIndex = cmdHeader.getByteValue() & 0xFF;
        Pen2 tmpPenInfo = FontFactory.create((ReservedRecord) metafileRenderer.isPositionRelative(fillIndex));

        // The second conversion flag follows isClipped, while the third is always true; this is
        // the only handler in this set that passes true in that position.
        final PointF2[] points = PointConverter.toPointArray(cmdHeader.getBrush(), cmdHeader.isClipped(), true);

        // The last argument is a fixed 0, not a header value.
        metafileRenderer.getGraphics().fillPointsScaled(tmpPenInfo, points, cmdHeader.getScale(), 0);

    }
}

/*
 * Strokes a run of points with an object selected by index. The PenRecord header supplies the
 * masked byte index for the FontFactory lookup and the brush data that becomes PointF2 values. It
 * also supplies the left, top and scale values that strokePoints receives after the pen and
 * points.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.b.internal.headers.PenRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class InvokeStatic implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final PenRecord cmdHeader = (PenRecord) header;
        final int penIndex = cmdHeader.getByteValue()&0xFF;
        Pen2 penInfo = FontFactory.create((ReservedRecord) metafileRenderer.isPositionRelative(penIndex));

        // Both conversion flags are fixed to false here, unlike the fill handlers, which take the
        // second flag from the header.
        PointF2[] points = PointConverter.toPointArray(cmdHeader.getBrush(), false, false);
        metafileRenderer.getGraphics().strokePoints(penInfo, points, cmdHeader.getLeft(), cmdHeader.getTop(), cmdHeader.getScale());
    }
}

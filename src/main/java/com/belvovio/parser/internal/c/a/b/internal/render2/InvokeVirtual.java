/*
 * Draws a polygon from a RefHeader. Its masked byte value picks the object that FontFactory
 * converts into a Pen2, and its source data becomes the PointF2 vertices given to drawPolygon.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.b.internal.headers.RefHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class InvokeVirtual implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final RefHeader cmdHeader = (RefHeader) header;
        final int penIndex = cmdHeader.getByteValue() & 0xFF;

        Pen2 penInfo = FontFactory.create((ReservedRecord) metafileRenderer.isPositionRelative(penIndex));
        // This is the only handler here that takes both conversion flags from the header:
        // isSecondary goes second and isTertiary third. Swapping them would change which header
        // bit controls which conversion option.
        PointF2[] points = PointConverter.toPointArray(cmdHeader.getSource(), cmdHeader.isSecondary(), cmdHeader.isTertiary());

        metafileRenderer.getGraphics().drawPolygon(penInfo, points);
    }
}

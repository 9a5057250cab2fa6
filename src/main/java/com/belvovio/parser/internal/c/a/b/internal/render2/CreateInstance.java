/*
 * Fills a shape described by points, using an object looked up by index. The FillStyleRecord's
 * masked byte value selects an object that FontFactory turns into a Pen2, and the brush data
 * becomes a PointF2 array. Both go to fillPoints on the renderer's graphics.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.b.internal.headers.FillStyleRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class CreateInstance implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final FillStyleRecord cmdHeader = (FillStyleRecord) header;
        // The 0xFF mask restricts the lookup index to 0..255, so a stored byte of 0x80 gives index
        // 128, not -128.
        final int penIndex = cmdHeader.getByteValue() & 0xFF;

        Pen2 penInfo = FontFactory.create((ReservedRecord) metafileRenderer.isPositionRelative(penIndex));

        final PointF2[] points = PointConverter.toPointArray(cmdHeader.getBrush(), cmdHeader.isHidden(), false);

        metafileRenderer.getGraphics().fillPoints(penInfo, points);
    }
}

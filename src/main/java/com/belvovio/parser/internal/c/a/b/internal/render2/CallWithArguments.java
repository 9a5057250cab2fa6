/*
 * Draws an image object onto the renderer's graphics at a set of destination points, optionally
 * clipped. The header, cast to LayoutHeader, supplies two object indices. The masked byte value
 * selects the object that ClipPathFactory turns into the image. getWidth selects an optional
 * Margins object that ObjectConverter turns into a Clip2. A null Margins lookup picks the
 * unclipped drawImagePoints call; otherwise drawImagePointsClipped receives the clip.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.drawing.model.Glyph2;
import com.belvovio.parser.internal.drawing.model.Margins;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.c.a.b.internal.headers.LayoutHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ClipPathFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class CallWithArguments implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final LayoutHeader cmdHeader = (LayoutHeader) header;
        // Masking keeps only the low eight bits, so the index lies in 0..255; a byte of -1 yields
        // 255 instead of a negative index.
        final int imageIndex = cmdHeader.getByteValue() & 0xFF;

        ImageBase image = ClipPathFactory.create((Glyph2) metafileRenderer.isPositionRelative(imageIndex));

        if (cmdHeader.isSecondary()) {
            // this flag is read but has no effect here
        }

        // Unlike the image index, getWidth is passed unmasked; a lookup returning null leaves
        // clipPath null and selects the unclipped branch below.
        final Margins brush = (Margins) metafileRenderer.isPositionRelative(cmdHeader.getWidth());
        final Clip2 clipPath = brush != null
            ? ObjectConverter.convert(brush)
            : null;
        // getHeight is passed straight through as the alpha argument of both draw calls.
        final int alphaValue = cmdHeader.getHeight();

        final Extent sourceRect = RectangleConverter.toRectangleD(cmdHeader.getPalette());
        // The second conversion argument comes from isTertiary while the third is fixed to false,
        // so only one header bit affects how the source data becomes points.
        final PointF2[] sourcePoints = PointConverter.toPointArray(cmdHeader.getSource(), cmdHeader.isTertiary(), false);

        if (clipPath == null) {
            metafileRenderer.getGraphics().drawImagePoints(
                    image,
                    sourcePoints,
                    sourceRect,
                    alphaValue);
        } else {
            metafileRenderer.getGraphics().drawImagePointsClipped(
                    image,
                    sourcePoints,
                    sourceRect,
                    alphaValue,
                    clipPath);
        }
    }
}

/*
 * Draws a list of rectangles with either a solid colour or a stored object. The LineRecord's
 * isVisible flag decides how getLeft is read. The resulting TransformablePaint is passed with the
 * converted rectangle array to drawRectangles.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.LineRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class NewArray implements CommandHandler {

    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final LineRecord cmdHeader = (LineRecord) header;

        TransformablePaint brush;

        // When isVisible is true, getLeft is passed to DrawingColor.fromArgb and the colour is
        // wrapped in a Buffer. Otherwise the same int serves as an unmasked object index, and
        // BrushFactory converts the lookup result after it is cast to Block. A wrong flag
        // therefore reads the number in the other way entirely.
        if (cmdHeader.isVisible()) {
            brush = new Buffer(DrawingColor.fromArgb(cmdHeader.getLeft()));
        } else {
            brush = BrushFactory.create((Block) metafileRenderer.isPositionRelative(cmdHeader.getLeft()));
        }

        Extent[] rects = RectangleConverter.toRectangleDArray(cmdHeader.getStyle());
        metafileRenderer.getGraphics().drawRectangles(brush, rects);
    }
}

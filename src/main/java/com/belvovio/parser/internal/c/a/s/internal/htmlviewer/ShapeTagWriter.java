/*
 * Writes one text frame as a DefineShape4 tag (code 83) inside a DeferredLengthBlock. It computes
 * the frame's bounds and writes them twice, as shape bounds and edge bounds, followed by zeroed
 * reserved and flag bits. Next come one fill style and one line style, then the path records drawn
 * by PathDrawer between the ShapeWriter calls. If no brush is set or FillBoundsProbe finds the
 * outline not fillable, a default fill colour is used. If no pen is set, a default stroke of width
 * 1 is used.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

public class ShapeTagWriter extends BaseWriter {
    public ShapeTagWriter(PdfDocumentWriter treeBuilder) {
        super(treeBuilder);
    }

    public final void writeShape(TextPath frameElement, short characterId) {
        RectangleF2 bounds = BoundingBoxCalculator.computeBounds(frameElement).getRectangle();
        // If any edge falls outside the signed 16-bit range (for example a left of 40000 > 32767),
        // nothing is written, not even the tag header.
        if (bounds.getLeft() < Short.MIN_VALUE || bounds.getLeft() > Short.MAX_VALUE ||
                bounds.getRight() < Short.MIN_VALUE || bounds.getRight() > Short.MAX_VALUE ||
                bounds.getTop() < Short.MIN_VALUE || bounds.getTop() > Short.MAX_VALUE ||
                bounds.getBottom() < Short.MIN_VALUE || bounds.getBottom() > Short.MAX_VALUE) {
            return;
        }
        DeferredLengthBlock block = new DeferredLengthBlock(getBuilder());
        block.beginBlock();
        {
            getWriter().writeShort(characterId);
            // Every value is already checked to fit in a short, so the conversions stay in range.
            short xMin = ListHelper.toShort(bounds.getLeft());
            short xMax = ListHelper.toShort(bounds.getRight());
            short yMin = ListHelper.toShort(bounds.getTop());
            short yMax = ListHelper.toShort(bounds.getBottom());
            getWriter().writeQuad(xMin, xMax, yMin, yMax);
            getWriter().writeQuad(xMin, xMax, yMin, yMax); // edge bounds
            // Five reserved bits plus three single-bit flags, all zero, fill one byte.
            getWriter().writeUnsignedBits(0, 5, false); // reserved
            getWriter().writeUnsignedBits(0, 1, false);
            getWriter().writeUnsignedBits(0, 1, false);
            getWriter().writeUnsignedBits(0, 1, false);
            Brush2 brush;
            // An open outline is not filled with its own brush; it gets ArgbColor.DEFAULT_FILL
            // instead.
            if (frameElement.getBrush() == null || !FillBoundsProbe.isFillable(frameElement)) {
                brush = new ImageObject(ArgbColor.DEFAULT_FILL);
            } else {
                brush = frameElement.getBrush();
            }
            new ObjectWriter(getBuilder()).writeObject(brush);
            Pen2 pen;
            if (frameElement.getPen() == null) {
                // A missing pen becomes a default stroke of width 1.0.
                pen = new Pen2(ArgbColor.DEFAULT_STROKE, 1.0F);
            } else {
                pen = frameElement.getPen();
            }
            new TextRunWriter(getBuilder()).writeGlyphRun(pen);
            //Writing shape data
            {
                // With one fill style and one line style, a single bit is enough for each style
                // index.
                getWriter().writeUnsignedBits(1, 4, false); // count of fill bits
                getWriter().writeUnsignedBits(1, 4, false); // count of line bits
                ShapeWriter shapeWriter = new ShapeWriter(getBuilder());
                // These calls run in a fixed order around the path drawing: closePath and
                // beginFill before drawPath, endShape after it.
                shapeWriter.closePath();
                shapeWriter.beginFill();
                new PathDrawer(getBuilder()).drawPath(frameElement);
                shapeWriter.endShape();
            }
        }
        block.endBlock(83); // DefineShape4
    }
}

/*
 * Computes a paragraph's rectangle by measuring it through its text frame's host and shifting the
 * result into shape space. When the frame sits in a table cell, the paragraph is measured against
 * the cell's width minus its side margins and offset by the frame's effective left and top
 * margins. Otherwise the text is fitted to the shape, a shape transform is built, and the measured
 * rectangle is offset and mirrored on any axis with negative scale.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.geometry.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

/**
 * Provides text bounds for the paragraph.
 */
class ParagraphBoundsProvider implements IShapeBounds {
    public final Paragraph paragraph;

    /**
     * A null paragraph is rejected here, so getBounds can rely on it.
     */
    public ParagraphBoundsProvider(Paragraph paragraph) {
        if (paragraph == null)
            throw new ArgumentNullException("paragraph");
        this.paragraph = paragraph;
    }

    /**
     * Gets the bounds.
     */
    @Override
    public final RectangleF2 getBounds() {
        TextFrame textFrame = this.paragraph.getParentCollection().getTextFrame();
        TextFrameHost host = textFrame.changeTracker;
        Object parent = ObjectCasts.castTo(textFrame, ParentContainer.class).getParent_Immediate();
        if (ObjectCasts.isInstanceOf(parent, Cell.class)) {
            Cell parentCell = ObjectCasts.castTo(ObjectCasts.castTo(textFrame, ParentContainer.class).getParent_Immediate(), Cell.class);
            PointF2 requestedSize = new PointF2(
                    (float) (parentCell.getWidth() - parentCell.getMarginLeft() - parentCell.getMarginRight()),
                    0.0F);
            // The requested size is the cell's inner width with a height of 0; measuring comes
            // after it because it uses this setting.
            host.setCursor(requestedSize, null);
            Rectangle bounds = host.measureParagraph(this.paragraph).getRectangle();
            ITextFrameFormatEffectiveData data = textFrame.getTextFrameFormat().getEffective();
            float offsetX = (float) data.getMarginLeft();
            float offsetY = (float) data.getMarginTop();
            // Margins shift only the first two values; the last two are the measured maximum
            // corner, passed unchanged.
            return new RectangleF2(bounds.min.x + offsetX, bounds.min.y + offsetY, bounds.max.x, bounds.max.y);
        }

        ShapeFormatState2 parameters = new ShapeFormatState2();
        RectangleF2 bounds = new RectangleF2();
        ShapeFormatState2[] parameters0 = new ShapeFormatState2[] { parameters };
        RectangleF2[] bounds0 = new RectangleF2[] { bounds };
        // The one-element arrays act as out parameters, and their results are copied back into the
        // local objects.
        FrameRefresher.fitTextToShape(host, parameters0, bounds0, null);
        parameters0[0].copyTo(parameters);
        bounds0[0].copyTo(bounds);

        TextFrameFormat textFormat = textFrame.frameFormat;
        Matrix2 matrix = FrameRefresher.computeShapeTransform(parameters.toFormat().getFrameSize(),
                bounds.getSize(), textFrame.getMargins().getData().getInsets(), textFormat.resolveTextVerticalType(),
                textFormat.getRotationAngle(), textFormat.getWrapText(), textFormat.getAutofitFlag()
        );

        PointF2 p = parameters.fillFormat.copy();
        // The offset is the matrix offset minus the fill-format point, scaled by the matrix, e.g.
        // scaleX -1, offsetX 20 and p.x 5 give -15.
        p.x = matrix.getScaleX() * (matrix.getOffsetX() - p.x);
        p.y = matrix.getScaleY() * (matrix.getOffsetY() - p.y);
        Rectangle rect = host.measureParagraph(this.paragraph).getRectangle();
        PointF2 min = rect.min.copy();
        PointF2.add(min, p).copyTo(min);
        // A negative scale mirrors the corner, so min.x 10 with max.x 50 becomes -60.
        if (matrix.getScaleX() < 0) {
            min.x = -min.x - rect.max.x;
        }
        if (matrix.getScaleY() < 0) {
            min.y = -min.y - rect.max.y;
        }

        return new RectangleF2(min.x, min.y, rect.max.x, rect.max.y);
    }

}

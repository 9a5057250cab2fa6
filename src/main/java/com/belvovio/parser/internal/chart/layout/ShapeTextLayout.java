/*
 * Builds and paints a block arrow, a straight shaft with a triangular head, pointing down for
 * directions 1 and 4 and up for 2 and 3. buildOutlinePath turns the bounds and the style's two
 * adjust values into a closed seven-point outline, or a degenerate line or triangle form.
 * paintShape fills and strokes that outline and renders the text, all inside one saved graphics
 * state. getInnerBounds repeats the same arithmetic from the shape's own position and size, so a
 * change to one calculation has to be mirrored in the other. getTextBounds, fitHeight and
 * buildVertexPoints derive the text box and four key points of the head.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.drawing.layout.platform.common.AdjustValueConverter;
import com.belvovio.parser.internal.chart.drawing.layout.platform.common.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.drawing.layout.platform.common.drawing.RectangleF2;
import com.belvovio.parser.internal.chart.drawing.layout.platform.common.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.drawing.layout.platform.common.drawing.drawing2d.GraphicsState2;

/**
 * Renderer whose constructor only forwards to ShapeRenderer5; its behaviour comes from the
 * overrides below and the two static helpers.
 */
class ShapeTextLayout extends ShapeRenderer5 {
    ShapeTextLayout(Canvas canvas, float left, float top, ShapeStyle3 shapeStyle) throws Exception {
        super(canvas, left, top, shapeStyle);
    }

    /**
     * Returns the arrow outline inside rect, using the style's direction and adjust values. It
     * returns null only when forFill is true and the shaft has no width and no head. The result
     * can be an open set of lines, an open triangle or a closed seven-point figure.
     */
    static GraphicsPath2 buildOutlinePath(ShapeStyle3 shapeStyle, RectangleF2 rect, boolean forFill) {
        float shaftWidth = 1.0F;
        float shaftLength;
        float aspectRatio = 1.0F;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        PointF2[] points = new PointF2[7];
        GraphicsPath2 path2;
        path2 = new GraphicsPath2();
        if (shapeStyle.getAdjustValues() != null) {
            // With exactly two adjust values, item 0 sets the shaft width as a share of the width
            // in 1/100000 units and item 1 sets the head length; any other count falls back to the
            // defaults.
            if (shapeStyle.getAdjustValues().items.size() == 2) {
                // Example: item 0 = 50000 on a width of 100 gives a shaft 50 wide.
                shaftWidth = rect.getWidth() * AdjustValueConverter.toFloat(shapeStyle.getAdjustValues().items.get(0)) / 100000.0F;
                // Dividing by the aspect ratio makes the head length item1/100000 of the shorter
                // side. A tall rect gives height/ratio = width, and a wide one keeps ratio 1, so
                // the head is a share of the height.
                if (rect.getHeight() > rect.getWidth()) {
                    aspectRatio = rect.getHeight() / rect.getWidth();
                }
                // Example: 100x200 with item 1 = 50000 gives ratio 2, head 200*50000/200000 = 50,
                // shaftLength 150.
                shaftLength = rect.getHeight() * (1.0F - AdjustValueConverter.toFloat(shapeStyle.getAdjustValues().items.get(1)) / (100000.0F * aspectRatio));
            } else {
                // default value of adjustment value
                shaftWidth = rect.getWidth() * 0.5F;
                if (rect.getHeight() > rect.getWidth()) {
                    aspectRatio = rect.getHeight() / rect.getWidth();
                }
                // Same formula with the default head value of 50000: half of the shorter side,
                // e.g. 150 for a 100x200 rect.
                shaftLength = rect.getHeight() * (1.0F - (50000.0F / (100000.0F * aspectRatio)));
            }
        } else {
            shaftWidth = rect.getWidth() * 0.5F;
            if (rect.getHeight() > rect.getWidth()) {
                aspectRatio = rect.getHeight() / rect.getWidth();
            }
            shaftLength = rect.getHeight() * (1.0F - (50000.0F / (100000.0F * aspectRatio)));
        }

        // A zero-width shaft with zero head length has no area. Fill is skipped, while the outline
        // is drawn as the top edge plus a centre line down to the bottom.
        if (shaftWidth <= 0.0F && shaftLength == rect.getHeight()) {
            if (forFill) {
                return null;
            }

            // Top-left, top-centre, top-right and bottom-centre; the two top segments meet at
            // points[1], and the vertical line starts there.
            points[0] = new PointF2(rect.getX(), rect.getY());
            points[1] = new PointF2(rect.getX() + rect.getWidth() / 2.0F, rect.getY());
            points[2] = new PointF2(rect.getWidth() + rect.getX(), rect.getY());
            points[3] = new PointF2(rect.getWidth() / 2.0F + rect.getX(), rect.getHeight() + rect.getY());

            path2.addLine(points[0], points[1]);
            path2.addLine(points[1], points[2]);
            path2.addLine(points[1], points[3]);

            return path2;
        }

        // A head at least as long as the rect leaves no shaft, so the whole box becomes a triangle
        // with its apex at top centre and base along the bottom edge. This happens whatever the
        // direction.
        if (shaftLength <= 0.0F) {
            points[0] = new PointF2(rect.getWidth() / 2.0F + rect.getX(), rect.getY());
            points[1] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
            points[2] = new PointF2(rect.getX(), rect.getHeight() + rect.getY());

            path2.addLine(points[0], points[1]);
            path2.addLine(points[1], points[2]);
            path2.addLine(points[2], points[0]);

            return path2;
        }

        // Directions 1 and 4 build identical down-pointing arrows, and 2 and 3 identical
        // up-pointing ones. The shaft is centred horizontally, shaftWidth wide and shaftLength
        // long.
        switch (shapeStyle.direction) {
            case 1:
                // Down arrow, clockwise from the shaft's top-left: shaft top, shaft right side,
                // right head corner, tip at bottom centre, left head corner, shaft left side at
                // the head base.
                points[0] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY());
                points[1] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getY());
                points[2] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getY() + shaftLength);
                points[3] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + shaftLength);
                points[4] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight());
                points[5] = new PointF2(rect.getX(), rect.getY() + shaftLength);
                points[6] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY() + shaftLength);
                break;
            case 2:
                // Up arrow: left head corner at height minus shaftLength, tip at top centre, right
                // head corner, then down the shaft's right side to the bottom and back up its left
                // side.
                points[0] = new PointF2(rect.getX(), rect.getHeight() - shaftLength + rect.getY());
                points[1] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY());
                points[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getHeight() - shaftLength + rect.getY());
                points[3] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getHeight() - shaftLength + rect.getY());
                points[4] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getY() + rect.getHeight());
                points[5] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY() + rect.getHeight());
                points[6] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getHeight() - shaftLength + rect.getY());
                break;
            case 3:
                points[0] = new PointF2(rect.getX(), rect.getHeight() - shaftLength + rect.getY());
                points[1] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY());
                points[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getHeight() - shaftLength + rect.getY());
                points[3] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getHeight() - shaftLength + rect.getY());
                points[4] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getY() + rect.getHeight());
                points[5] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY() + rect.getHeight());
                points[6] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getHeight() - shaftLength + rect.getY());
                break;
            case 4:
                points[0] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY());
                points[1] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getY());
                points[2] = new PointF2((rect.getWidth() - shaftWidth) / 2 + shaftWidth + rect.getX(), rect.getY() + shaftLength);
                points[3] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + shaftLength);
                points[4] = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight());
                points[5] = new PointF2(rect.getX(), rect.getY() + shaftLength);
                points[6] = new PointF2(rect.getX() + (rect.getWidth() - shaftWidth) / 2, rect.getY() + shaftLength);
                break;
        }

        // Segments join the seven points in order and the last returns to points[0], so the figure
        // forms one closed loop for filling.
        path2.addLine(points[0], points[1]);
        path2.addLine(points[1], points[2]);
        path2.addLine(points[2], points[3]);
        path2.addLine(points[3], points[4]);
        path2.addLine(points[4], points[5]);
        path2.addLine(points[5], points[6]);
        path2.addLine(points[6], points[0]);
        path2.closeFigure();
        return path2;
    }

    /**
     * Computes a rectangle inside the arrow for a down arrow (direction 1): the shaft column
     * extended to where the head's sloped edges meet the shaft sides. The result is written into
     * rect; other directions return rect unchanged and an empty rectangle comes back for
     * degenerate sizes.
     */
    @Override
    RectangleF2 getInnerBounds(RectangleF2 rect) {
        float shaftWidth = 1.0F;
        float shaftLength;
        float aspectRatio = 1.0F;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        // Geometry comes from the renderer's own left/top and the style's bounds size, not from
        // the incoming rect, which is only the output holder.
        RectangleF2 geometryBounds = new RectangleF2(this.left, top, shapeStyle.getBounds().getWidth(), shapeStyle.getBounds().getHeight());
        PointF2[] points = new PointF2[7];
        GraphicsPath2 path2;
        path2 = new GraphicsPath2();
        if (shapeStyle.getAdjustValues() != null) {
            if (shapeStyle.getAdjustValues().items.size() == 2) {
                shaftWidth = geometryBounds.getWidth() * AdjustValueConverter.toFloat(shapeStyle.getAdjustValues().items.get(0)) / 100000.0F;
                if (geometryBounds.getHeight() > geometryBounds.getWidth()) {
                    aspectRatio = geometryBounds.getHeight() / geometryBounds.getWidth();
                }
                shaftLength = geometryBounds.getHeight() * (1.0F - AdjustValueConverter.toFloat(shapeStyle.getAdjustValues().items.get(1)) / (100000.0F * aspectRatio));
            } else {
                // default value of adjustment value
                shaftWidth = geometryBounds.getWidth() * 0.5F;
                if (geometryBounds.getHeight() > geometryBounds.getWidth()) {
                    aspectRatio = geometryBounds.getHeight() / geometryBounds.getWidth();
                }
                shaftLength = geometryBounds.getHeight() * (1.0F - (50000.0F / (100000.0F * aspectRatio)));
            }
        } else {
            shaftWidth = geometryBounds.getWidth() * 0.5F;
            if (geometryBounds.getHeight() > geometryBounds.getWidth()) {
                aspectRatio = geometryBounds.getHeight() / geometryBounds.getWidth();
            }
            shaftLength = geometryBounds.getHeight() * (1.0F - (50000.0F / (100000.0F * aspectRatio)));
        }

        // Same degenerate no-area case that buildOutlinePath refuses to fill.
        if (shaftWidth <= 0.0F && shaftLength == geometryBounds.getHeight()) {
            return RectangleF2.getEmpty();
        }

        // A zero-width shaft with no shaft length also leaves no usable interior.
        if (shaftWidth <= 0.0F && shaftLength <= 0.0F) {
            return RectangleF2.getEmpty();
        }

        float tipOffset;
        switch (shapeStyle.direction) {
            case 1:
                points[0] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getY());
                points[1] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getY());
                points[2] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getY() + shaftLength);
                points[3] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth(), geometryBounds.getY() + shaftLength);
                points[4] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth() / 2, geometryBounds.getY() + geometryBounds.getHeight());
                points[5] = new PointF2(geometryBounds.getX(), geometryBounds.getY() + shaftLength);
                points[6] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getY() + shaftLength);

                // Height below the head base at which the left head edge (points[5] to tip
                // points[4]) crosses the shaft's left side x. Example, 100x200 default: (25*50)/50
                // = 25.
                tipOffset = (points[6].getX() - points[5].getX()) * (points[4].getY() - points[6].getY()) / (points[4].getX() - points[5].getX());

                // rect is changed in place; for the 100x200 default example it becomes x+25, y,
                // width 50, height 150+25 = 175.
                rect.setX(points[0].getX());
                rect.setY(points[0].getY());
                rect.setWidth(points[1].getX() - points[0].getX());
                rect.setHeight(points[6].getY() - points[0].getY() + tipOffset);

                break;
            // The points below are computed but never copied into rect, so the caller's rect is
            // returned as given.
            case 2:
                points[0] = new PointF2(geometryBounds.getX(), geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                points[1] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth() / 2, geometryBounds.getY());
                points[2] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth(), geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                points[3] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                points[4] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getY() + geometryBounds.getHeight());
                points[5] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getY() + geometryBounds.getHeight());
                points[6] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                break;
            case 3:
                points[0] = new PointF2(geometryBounds.getX(), geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                points[1] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth() / 2, geometryBounds.getY());
                points[2] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth(), geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                points[3] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                points[4] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getY() + geometryBounds.getHeight());
                points[5] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getY() + geometryBounds.getHeight());
                points[6] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getHeight() - shaftLength + geometryBounds.getY());
                break;
            case 4:
                points[0] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getY());
                points[1] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getY());
                points[2] = new PointF2((geometryBounds.getWidth() - shaftWidth) / 2 + shaftWidth + geometryBounds.getX(), geometryBounds.getY() + shaftLength);
                points[3] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth(), geometryBounds.getY() + shaftLength);
                points[4] = new PointF2(geometryBounds.getX() + geometryBounds.getWidth() / 2, geometryBounds.getY() + geometryBounds.getHeight());
                points[5] = new PointF2(geometryBounds.getX(), geometryBounds.getY() + shaftLength);
                points[6] = new PointF2(geometryBounds.getX() + (geometryBounds.getWidth() - shaftWidth) / 2, geometryBounds.getY() + shaftLength);
                break;
        }

        return rect;
    }

    /**
     * Fills then strokes the arrow, then renders text, all between save and restore. The option
     * set after the save does not outlive the call.
     */
    @Override
    void paintShape() throws Exception {
        // The outline uses the renderer's position and the style's size, matching the box
        // getInnerBounds works from.
        RectangleF2 rect = new RectangleF2(this.left, top, shapeStyle.getBounds().getWidth(), shapeStyle.getBounds().getHeight());
        GraphicsState2 forms2GraphicsState = null;
        forms2GraphicsState = graphics.save();
        graphics.setOption(4, true);
        if (!shapeStyle.getFill().isEmpty()) {
            GraphicsPath2 debugPenPath = buildOutlinePath(shapeStyle, rect, true);
            Brush2 brush;
            // A null path means the degenerate no-area arrow, so nothing is filled.
            if (debugPenPath != null) {
                float savedWidth = 0;
                boolean shrinkWidth = false;
                // Shrinking applies only when the fill format has type 0 and a non-empty width.
                if (!shapeStyle.getFill().isEmpty() && shapeStyle.getFill().getFormat().getType() == 0 && shapeStyle.getFill().getFormat().getWidth().isEmpty() == false) {
                    shrinkWidth = true;
                }
                // the width is narrowed by the outline width while a transformed shape is filled, then restored
                savedWidth = shapeStyle.getFill().getFormat().getWidth().getValue();
                if (this.transformed && shrinkWidth) {
                    shapeStyle.getFill().getFormat().getWidth().setValue(shapeStyle.getFill().getFormat().getWidth().getValue() - shapeStyle.getOutlineWidth());
                }

                // The brush is created while the width may still be narrowed, and the width is set
                // back only after fillPath. The style therefore shows its original value again
                // once this block ends.
                brush = BorderGeometry.createPenWithFill(shapeStyle.getFill(), debugPenPath);
                graphics.fillPath(brush, debugPenPath);
                if (this.transformed && shrinkWidth) {
                    shapeStyle.getFill().getFormat().getWidth().setValue(savedWidth);
                }
            }
        }
        // The outline is rebuilt with forFill false, so the degenerate case yields the line form
        // instead of null.
        if (!shapeStyle.getLine().isEmpty()) {
            GraphicsPath2 debugPenPath2 = buildOutlinePath(shapeStyle, rect, false);
            Pen2 pen = BorderGeometry.createPen(shapeStyle.getLine());
            graphics.drawPath(pen, debugPenPath2);
        }

        // Text is drawn before the restore, so it uses the same graphics state as the shape.
        renderText();
        graphics.restore(forms2GraphicsState);
    }

    /**
     * Shrinks rect in place by the style's text insets on all four sides. A side that would go
     * negative is clamped to 0.001, e.g. width 50 with insets 10 and 45 becomes 0.001.
     */
    @Override
    RectangleF2 getTextBounds(RectangleF2 rect) {
        rect.setX(rect.getX() + (float) shapeStyle.getTextInsets().getLeft());
        rect.setWidth(rect.getWidth() - (float) (shapeStyle.getTextInsets().getLeft() + shapeStyle.getTextInsets().getRight()));
        rect.setY(rect.getY() + (float) shapeStyle.getTextInsets().getTop());
        rect.setHeight(rect.getHeight() - (float) (shapeStyle.getTextInsets().getTop() + shapeStyle.getTextInsets().getBottom()));
        if (rect.getWidth() < 0) {
            rect.setWidth(0.001F);
        }

        if (rect.getHeight() < 0) {
            rect.setHeight(0.001F);
        }

        return rect;
    }

    /**
     * Resizes rect to the given height, keeping its vertical centre. When there are no paragraphs,
     * overflow mode 0 and autofit mode other than 1, it only clamps negative sizes to 0.001.
     */
    @Override
    RectangleF2 fitHeight(RectangleF2 rect, int height) {
        if (shapeStyle.getParagraphs().size() == 0 && shapeStyle.textFormat.getTextVerticalOverflow() == 0 && shapeStyle.getAutofitMode() != 1) {
            if (rect.getWidth() < 0) {
                rect.setWidth(0.001F);
            }

            if (rect.getHeight() < 0) {
                rect.setHeight(0.001F);
            }
        } else {
            // Half the height change moves the top up. Example: y=100, height 40, target 60 gives
            // offset 10, so y=90 and height 60, centred at 120. A smaller target gives a negative
            // offset and moves y down.
            float offset = (height - rect.getHeight()) / 2;
            rect = new RectangleF2(rect.getX(), rect.getY() - offset, rect.getWidth(), height);
        }

        return rect;
    }

    /**
     * Returns four points: top centre, the left edge at y2-h, bottom centre and the right edge at
     * y2-h. With default values they match the tip and head-base corners of the down arrow, e.g.
     * (50,0),(0,150),(50,200),(100,150) for a 100x200 rect at the origin.
     */
    static PointF2[] buildVertexPoints(RectangleF2 rect, Geometry shapeGeometry3) {
        float x1 = rect.getX();
        float y1 = rect.getY();
        float x2 = rect.getX() + rect.getWidth();
        float y2 = rect.getY() + rect.getHeight();
        float xCenter = rect.getX() + rect.getWidth() / 2;
        float yCenter = rect.getY() + rect.getHeight() / 2;

        float width = rect.getWidth();
        float height = rect.getHeight();

        // default value
        float h = Math.min(width, height) * 0.5F;
        // The second value multiplies the shorter side directly, without the 100000 scaling used
        // in buildOutlinePath, so it acts here as a plain fraction.
        if (shapeGeometry3 != null && shapeGeometry3.getShapeAdjustValues().getCount() == 2) {
            // the second adjust value is used
            h = Math.min(width, height) * (float) shapeGeometry3.getShapeAdjustValues().get(1).getValue();
        }

        PointF2[] vertexPoints = new PointF2[4];

        vertexPoints[0] = new PointF2(xCenter, y1);
        vertexPoints[1] = new PointF2(x1, y2 - h);
        vertexPoints[2] = new PointF2(xCenter, y2);
        vertexPoints[3] = new PointF2(x2, y2 - h);

        return vertexPoints;
    }
}

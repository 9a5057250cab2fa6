/*
 * Draws a four-sided outline whose top and bottom edges are shifted against each other by an
 * indent, and computes a text area and reference points for it. The indent is the shorter side
 * times a factor: the shape's first adjust value over 100000, or 0.23958 when none is given.
 * createEmptyPath places the path at originX/originY, and getInnerBounds shrinks the text
 * rectangle by part of the indent plus an 8% margin. computeVertices returns six points from a
 * Geometry whose value is a plain fraction.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.charts.shapes.graphics.drawing.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.engine.charts.shapes.graphics.drawing.geometry.paths.GraphicsPath2;

class TrapezoidShape2 extends ShapeRenderer5 {
    TrapezoidShape2(ChartSpace chart, float left, float top, ShapeStyle3 shape) throws Exception {
        super(chart, left, top, shape);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 messageRect) {
        GraphicsPath2 path = new GraphicsPath2();
        float ixIndentH = 0;
        // A non-empty list supplies only its first value. For a 200×100 rectangle the default
        // indent is 100 × 0.23958 = 23.958.
        if (this.shape.getAdjustValues() != null) {
            if (this.shape.getAdjustValues().values.size() > 0)
                ixIndentH = Math.min(messageRect.getWidth(), messageRect.getHeight()) * (float) AngleConverter.parse(this.shape.getAdjustValues().values.get(0)) / 100000f;
            else
                ixIndentH = Math.min(messageRect.getWidth(), messageRect.getHeight()) * (float) 0.23958;
        } else {
            ixIndentH = Math.min(messageRect.getWidth(), messageRect.getHeight()) * (float) 0.23958;
        }
        // A zero or negative indent, which a zero-sized rectangle also produces, falls back to a
        // plain rectangle at messageRect's own position.
        if (ixIndentH <= 0) {
            path.addRectangle(messageRect);
            path.closeFigure();
            return path;
        }
        PointF2[] pts = new PointF2[4];
        // Only messageRect's width and height are used below, and the corners are placed relative
        // to originX and originY. Types 1 and 3 give (ix, 0), (w, 0), (w − ix, h), (0, h), and
        // types 2 and 4 the mirror image. Both top and bottom edges are therefore w − ix long,
        // 176.042 each in the 200×100 example.
        switch (this.shape.type) {
            case 1:
            case 3:
                pts[0] = new PointF2(ixIndentH + originX, originY);
                pts[1] = new PointF2(messageRect.getWidth() + originX, originY);
                pts[2] = new PointF2(messageRect.getWidth() - ixIndentH + originX, messageRect.getHeight() + originY);
                pts[3] = new PointF2(originX, messageRect.getHeight() + originY);
                break;
            case 2:
            case 4:
                pts[0] = new PointF2(originX, originY);
                pts[1] = new PointF2(messageRect.getWidth() - ixIndentH + originX, originY);
                pts[2] = new PointF2(messageRect.getWidth() + originX, messageRect.getHeight() + originY);
                pts[3] = new PointF2(ixIndentH + originX, messageRect.getHeight() + originY);
                break;
        }
        // The four sides are added as separate lines and then closed as one figure.
        path.addLine(pts[0], pts[1]);
        path.addLine(pts[1], pts[2]);
        path.addLine(pts[2], pts[3]);
        path.addLine(pts[3], pts[0]);
        path.closeFigure();
        return path;
    }

    @Override
    RectangleF2 getInnerBounds(RectangleF2 messageRect) {
        // The indent here comes from the shape's stored size at this.left/this.top rather than
        // from messageRect, while the 8% margins come from messageRect.
        float ixIndentH = 0;

        RectangleF2 rect = new RectangleF2(this.left, this.top, this.shape.getSize().getWidth(), this.shape.getSize().getHeight());
        if (this.shape.getAdjustValues() != null) {
            if (this.shape.getAdjustValues().values.size() > 0)
                ixIndentH = Math.min(rect.getWidth(), rect.getHeight()) * (float) AngleConverter.parse(this.shape.getAdjustValues().values.get(0)) / 100000f;
            else
                ixIndentH = Math.min(rect.getWidth(), rect.getHeight()) * (float) 0.23958;
        } else {
            ixIndentH = Math.min(rect.getWidth(), rect.getHeight()) * (float) 0.23958;
        }
        float innerSpaceX = messageRect.getWidth() * 0.08f;
        float innerSpaceY = messageRect.getHeight() * 0.08f;
        // Without an indent, a new rectangle with 8% trimmed from each side is returned and
        // messageRect is left untouched.
        if (ixIndentH <= 0) {
            return new RectangleF2(
                    messageRect.getX() + innerSpaceX,
                    messageRect.getY() + innerSpaceY,
                    messageRect.getWidth() - 2 * innerSpaceX,
                    messageRect.getHeight() - 2 * innerSpaceY);
        }
        // Otherwise messageRect itself is overwritten and returned, so the caller's rectangle
        // changes. Each side moves in by the margin plus ix/2 × 0.84. For a 200×100 messageRect
        // and a shape of the same size at (10, 20): x = 10 + 16 + 10.062 = 36.062, y = 38.062,
        // width 147.876, height 63.876.
        messageRect.setX(rect.getX() + innerSpaceX + ixIndentH / 2 * (1 - 1 * 2 * 0.08f));
        messageRect.setY(rect.getY() + innerSpaceY + ixIndentH / 2 * (1 - 1 * 2 * 0.08f));
        messageRect.setWidth(rect.getWidth() - 1 * 2 * (innerSpaceX + ixIndentH / 2 * (1 - 1 * 2 * 0.08f)));
        messageRect.setHeight(rect.getHeight() - 1 * 2 * (innerSpaceY + ixIndentH / 2 * (1 - 1 * 2 * 0.08f)));
        return messageRect;
    }

    // Computes key points of the outline from the bounds and the geometry's adjust values
    static PointF2[] computeVertices(RectangleF2 geometryRect, Geometry geometry) {
        float left = geometryRect.getX();
        float top = geometryRect.getY();
        float right = geometryRect.getX() + geometryRect.getWidth();
        float bottom = geometryRect.getY() + geometryRect.getHeight();
        float cx = left + geometryRect.getWidth() / 2;
        float cy = top + geometryRect.getHeight() / 2;
        float width = geometryRect.getWidth();
        float height = geometryRect.getHeight();
        float k = Math.min(width, height);

        // Default indent coefficient
        float h = k * (float) 0.23958;
        // Check the custom coefficient
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            h = (float) (k * geometry.getShapeAdjustValues().get(0).getValue());
        }

        // Points go clockwise from the top centre: top edge at (width + h)/2, right side h/2 in,
        // bottom edge at (width − h)/2, bottom centre, then left side h/2 in. Both side points sit
        // at mid-height.
        PointF2[] pts = new PointF2[6];
        pts[0] = new PointF2(cx, top);
        pts[1] = new PointF2(left + (width + h) / 2, top);
        pts[2] = new PointF2(right - h / 2, cy);
        pts[3] = new PointF2(left + (width - h) / 2, bottom);
        pts[4] = new PointF2(cx, bottom);
        pts[5] = new PointF2(left + h / 2, pts[2].getY());

        // When the indent exceeds half the width, move the top and bottom midpoints toward the center
        if (h > width / 2) {
            // Vertical shift applied to the top and bottom midpoints
            float dy = height * (1 - width / h / 2);
            pts[0].setY(pts[0].getY() + dy);
            pts[4].setY(pts[4].getY() - dy);
        }
        return pts;
    }
}

/*
 * Builds and draws a rounded-rectangle callout with a triangular wedge whose tip position comes
 * from two adjustment values. The constructor applies a mirror transform chosen by shape.type and
 * records the shape's bounds. createEmptyPath hands the shape's adjustments to the static
 * buildWedgePath, which uses the angle to the tip to pick the edge the wedge leaves from.
 * renderText shrinks the recorded bounds with insetBounds, may add a horizontal mirror, and draws
 * the text body through the superclass.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.model.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.model.drawing2d.Matrix2;

class WedgeCallout extends ShapeRenderer5 {
    /**
     * Text area: set in the constructor from its left, top and style size, then replaced by its
     * inset form in renderText.
     */
    private RectangleF2 bounds = new RectangleF2();

    WedgeCallout(Canvas canvas, float left, float top, ShapeStyle3 shapeStyle) throws Exception {
        super(canvas, left, top, shapeStyle);
        // w and h are the center coordinates of the shape (left plus half width, top plus half
        // height), the pivot for the mirrors below.
        float w = shape.getLeft() + shape.getSize().getWidth() / 2.0f;
        float h = shape.getTop() + shape.getSize().getHeight() / 2.0f;
        // Mirror the drawing about the shape's center according to its flip type.
        switch (shape.type) {
            // Case 2 maps y to 2h − y, a mirror across the horizontal center line. Case 3 maps x
            // to 2w − x and y to 2h − y, a half turn about the center. Case 4 maps x to 2w − x.
            // Any other type is drawn unmirrored.
            case 2:
                Matrix2 matrixH = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, h * 2.0f);
                graphics.save();
                graphics.transform(matrixH);
                break;
            case 3:
                Matrix2 matrixV = new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, w * 2.0f, h * 2.0f);
                graphics.save();
                graphics.transform(matrixV);
                break;
            case 4:
                Matrix2 matrixHV = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, w * 2.0f, 0.0f);
                graphics.save();
                graphics.transform(matrixHV);
                break;
            default:
                break;
        }
        // Built from the constructor arguments, not from shape.getLeft/getTop, and kept in
        // untransformed coordinates for renderText.
        bounds = new RectangleF2(left, top, shapeStyle.getSize().getWidth(), shapeStyle.getSize().getHeight());
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 bounds) {
        // The path is built for the rectangle the caller passes, not for the bounds field.
        return buildWedgePath(shape.getAdjustments(), bounds);
    }

    /**
     * Returns a closed outline of four quarter-circle corner arcs, traversed top-left, top-right,
     * bottom-right, bottom-left, with two lines to and from the wedge tip spliced in on one edge.
     * X and Y are the tip offsets from the rectangle's left and top. Both use absolute values, so
     * only the signs of Angle1 and Angle2 carry the direction.
     */
    static GraphicsPath2 buildWedgePath(AdjustValueList adjValues, RectangleF2 rect) {
        GraphicsPath2 path = new GraphicsPath2();
        float Angle1 = 0;
        float Angle2 = 0;
        float X = 0;
        float Y = 0;
        PointF2[] pt = new PointF2[7];
        // r is 0.3 times the shorter side, so a 200 × 100 rectangle gives r = 30. Each corner arc
        // sits in an r × r box, so the corners have radius r/2.
        float r = 2.0f * Math.min(rect.getWidth(), rect.getHeight()) * 0.15f;
        if (adjValues != null) {
            if (adjValues.values.size() > 1) {
                Angle1 = AngleConverter.convert(adjValues.values.get(0));
                Angle2 = AngleConverter.convert(adjValues.values.get(1));
                // X = w/2 + w·|first|/100000, so X is never less than half the width and the tip
                // never lies left of center in these raw terms. The same holds for Y.
                X = (rect.getWidth() / 2.0f) + rect.getWidth() * (float) Math.abs(AngleConverter.convert(adjValues.values.get(0)) / 100000.0f);
                Y = (rect.getHeight() / 2.0f) + rect.getHeight() * (float) Math.abs(AngleConverter.convert(adjValues.values.get(1)) / 100000.0f);
            } else {
                // With fewer than two values, fixed defaults put the tip at X = 0.70473w and Y =
                // 1.11957h. For 200 × 100 that is about (140.95, 111.96), below the bottom edge.
                Angle1 = -20473.0f;
                Angle2 = 61957.0f;
                X = (rect.getWidth() / 2.0f) + rect.getWidth() * (float) Math.abs(-0.20473f);
                Y = (rect.getHeight() / 2.0f) + rect.getHeight() * (float) Math.abs(0.61957f);
            }
            // The wedge tip lies inside the rectangle: draw the rounded rectangle only.
            if (X <= rect.getWidth() && Y <= rect.getHeight()) {
                // arcRect is one box moved from corner to corner. Each step changes a single
                // coordinate, so the order top-left, top-right (setX), bottom-right (setY),
                // bottom-left (setX) must be kept.
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
                path.closeFigure();
                return path;
            }
        } else {
            // A null list takes the same defaults but skips the inside test. The defaults give Y >
            // h, so that test would not pass anyway.
            Angle1 = -20473.0f;
            Angle2 = 61957.0f;
            X = (rect.getWidth() / 2.0f) + rect.getWidth() * (float) Math.abs(-0.20473f);
            Y = (rect.getHeight() / 2.0f) + rect.getHeight() * (float) Math.abs(0.61957f);
        }
        // tg is atan(w/h) in degrees, so 90 − tg is the diagonal's angle from the horizontal. For
        // 200 × 100, tg ≈ 63.43 and 90 − tg ≈ 26.57. The branch bounds below split each quadrant
        // at these corner directions.
        float tg = (float) (Math.atan(rect.getWidth() / rect.getHeight()) * 180.0 / Math.PI);
        // The angle to the wedge tip selects the side the wedge leaves from.
        float wedgeAngle = 0;
        // Y/X is positive, so atan gives a value a between 0 and 90. The adjustment signs fold a
        // into 0–360: both positive keeps a, a negative first gives 180 − a, both negative give
        // 180 + a, and every other case gives 360 − a. With the defaults, a = atan(111.96/140.95)
        // ≈ 38.46, Angle1 < 0 and Angle2 > 0, so wedgeAngle ≈ 141.54.
        if (Angle1 >= 0 && Angle2 > 0) {
            wedgeAngle = (float) (Math.atan(Y / X) * 180.0 / Math.PI);
        } else if (Angle1 < 0 && Angle2 > 0) {
            wedgeAngle = 180.0f - (float) (Math.atan(Y / X) * 180.0 / Math.PI);
        } else if (Angle1 < 0 && Angle2 < 0) {
            wedgeAngle = 180.0f + (float) (Math.atan(Y / X) * 180.0 / Math.PI);
        } else {
            wedgeAngle = 360.0f - (float) (Math.atan(Y / X) * 180.0 / Math.PI);
        }
        // Branches are tested in order and share end points, so an angle exactly on a boundary
        // takes the earlier branch. From 0 to 90 − tg the wedge sits on the right edge between
        // 0.58h and 0.83h. It is spliced between the top-right and bottom-right arcs, so the
        // outline runs downward through pt[0], the tip and pt[2].
        if (wedgeAngle >= 0 && wedgeAngle <= 90 - tg) {
            SizeF2 size = new SizeF2(r, r);
            RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
            pt[0] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.58f);
            pt[1] = new PointF2(rect.getX() + X, rect.getY() + Y);
            pt[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.83f);

            path.addArc(arcRect, 180, 90);
            arcRect.setX(rect.getRight() - r);
            path.addArc(arcRect, 270, 90);
            path.addLine(pt[0], pt[1]);
            path.addLine(pt[1], pt[2]);
            arcRect.setY(rect.getBottom() - r);
            path.addArc(arcRect, 0, 90);
            arcRect.setX(rect.getLeft());
            path.addArc(arcRect, 90, 90);
        } else if (wedgeAngle >= 90 - tg && wedgeAngle <= 90) {
            SizeF2 size = new SizeF2(r, r);
            RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
            pt[0] = new PointF2(rect.getX() + rect.getWidth() * 0.83f, rect.getY() + rect.getHeight());
            pt[1] = new PointF2(rect.getX() + X, rect.getY() + Y);
            pt[2] = new PointF2(rect.getX() + rect.getWidth() * 0.58f, rect.getY() + rect.getHeight());

            path.addArc(arcRect, 180, 90);
            arcRect.setX(rect.getRight() - r);
            path.addArc(arcRect, 270, 90);
            arcRect.setY(rect.getBottom() - r);
            path.addArc(arcRect, 0, 90);
            path.addLine(pt[0], pt[1]);
            path.addLine(pt[1], pt[2]);
            arcRect.setX(rect.getLeft());
            path.addArc(arcRect, 90, 90);
        } else if (wedgeAngle > 90 && wedgeAngle <= 90 + tg) {
            // Bottom edge, left part: the base runs 0.42w then 0.17w, with the tip mirrored to x +
            // w − X. With the defaults on 200 × 100, 141.54 falls in (90, 153.43]. That gives base
            // points (84, 100) and (34, 100) and a tip near (59.05, 111.96), relative to the
            // rectangle.
            if (X > rect.getWidth()) {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float x0 = -X + rect.getWidth();
                pt[0] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                pt[1] = new PointF2(rect.getX() + x0, Y + rect.getY());
                pt[2] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());

                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
            } else {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                pt[0] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                pt[1] = new PointF2(rect.getX() + rect.getWidth() - X, Y + rect.getY());
                pt[2] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());

                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
            }
        } else if (wedgeAngle >= 90 + tg && wedgeAngle <= 180) {
            // Left edge, lower part: the lines come after the bottom-left arc and run upward from
            // 0.83h to 0.58h. closeFigure then joins pt[2] back to the start of the top-left arc.
            SizeF2 size = new SizeF2(r, r);
            RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
            float x0 = -X + rect.getWidth();
            pt[0] = new PointF2(rect.getX(), rect.getHeight() * 0.83f + rect.getY());
            pt[1] = new PointF2(rect.getX() + x0, Y + rect.getY());
            pt[2] = new PointF2(rect.getX(), rect.getHeight() * 0.58f + rect.getY());

            path.addArc(arcRect, 180, 90);
            arcRect.setX(rect.getRight() - r);
            path.addArc(arcRect, 270, 90);
            arcRect.setY(rect.getBottom() - r);
            path.addArc(arcRect, 0, 90);
            arcRect.setX(rect.getLeft());
            path.addArc(arcRect, 90, 90);
            path.addLine(pt[0], pt[1]);
            path.addLine(pt[1], pt[2]);
        } else if (wedgeAngle > 180 && wedgeAngle <= 180 + (90 - tg)) {
            // Left edge, upper part: the base runs 0.42h then 0.17h. The tip is mirrored in both
            // axes to (w − X, h − Y), placing it above and left of center. These lines are also
            // appended after the last arc.
            if (Y > rect.getHeight()) {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float x0 = -X + rect.getWidth();
                float y0 = -Y + rect.getHeight();
                pt[0] = new PointF2(rect.getX(), rect.getHeight() * 0.42f + rect.getY());
                pt[1] = new PointF2(rect.getX() + x0, rect.getY() + y0);
                pt[2] = new PointF2(rect.getX(), rect.getHeight() * 0.17f + rect.getY());

                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
            } else {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float x0 = -X + rect.getWidth();
                pt[0] = new PointF2(rect.getX(), rect.getHeight() * 0.42f + rect.getY());
                pt[1] = new PointF2(rect.getX() + x0, rect.getHeight() - Y + rect.getY());
                pt[2] = new PointF2(rect.getX(), rect.getHeight() * 0.17f + rect.getY());

                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
            }
        } else if (wedgeAngle >= 180 + (90 - tg) && wedgeAngle <= 270) {
            // Top edge, left part: the lines sit between the top-left and top-right arcs and run
            // rightward from 0.17w to 0.42w. The tip is at (w − X, h − Y).
            if (X > rect.getWidth()) {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float x0 = -X + rect.getWidth();
                float y0 = -Y + rect.getHeight();
                pt[0] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getY());
                pt[1] = new PointF2(rect.getX() + x0, rect.getY() + y0);
                pt[2] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getY());

                path.addArc(arcRect, 180, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
            } else {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float y0 = -Y + rect.getHeight();
                pt[0] = new PointF2(rect.getWidth() * 0.17f + rect.getX(), rect.getY());
                pt[1] = new PointF2(rect.getX() + rect.getWidth() - X, rect.getY() + y0);
                pt[2] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getY());

                path.addArc(arcRect, 180, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
            }
        } else if (wedgeAngle > 270 && wedgeAngle <= 270 + tg) {
            // Top edge, right part: the base runs from 0.58w to 0.83w, with the tip at (X, h − Y),
            // right of center and above it.
            SizeF2 size = new SizeF2(r, r);
            RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
            float y0 = -Y + rect.getHeight();
            pt[0] = new PointF2(0.58f * rect.getWidth() + rect.getX(), rect.getY());
            pt[1] = new PointF2(rect.getX() + X, rect.getY() + y0);
            pt[2] = new PointF2(0.83f * rect.getWidth() + rect.getX(), rect.getY());

            path.addArc(arcRect, 180, 90);
            path.addLine(pt[0], pt[1]);
            path.addLine(pt[1], pt[2]);
            arcRect.setX(rect.getRight() - r);
            path.addArc(arcRect, 270, 90);
            arcRect.setY(rect.getBottom() - r);
            path.addArc(arcRect, 0, 90);
            arcRect.setX(rect.getLeft());
            path.addArc(arcRect, 90, 90);
        } else if (wedgeAngle >= 270 + tg && wedgeAngle <= 360) {
            // Right edge, upper part: the lines sit between the top-right and bottom-right arcs
            // and run down from 0.17h to 0.42h. The tip is at (X, h − Y).
            if (Y > rect.getHeight()) {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float x0 = X - rect.getWidth();
                float y0 = -Y + rect.getHeight();
                pt[0] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                pt[1] = new PointF2(rect.getX() + X, rect.getY() + y0);
                pt[2] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());

                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
            } else {
                SizeF2 size = new SizeF2(r, r);
                RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
                float x0 = X - rect.getWidth();
                pt[0] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                pt[1] = new PointF2(rect.getX() + X, rect.getY() + rect.getHeight() - Y);
                pt[2] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());

                path.addArc(arcRect, 180, 90);
                arcRect.setX(rect.getRight() - r);
                path.addArc(arcRect, 270, 90);
                path.addLine(pt[0], pt[1]);
                path.addLine(pt[1], pt[2]);
                arcRect.setY(rect.getBottom() - r);
                path.addArc(arcRect, 0, 90);
                arcRect.setX(rect.getLeft());
                path.addArc(arcRect, 90, 90);
            }
        }
        // closeFigure adds the segment from the last point back to the first arc's start. That
        // closes the left side of the outline, or serves as the wedge's return in the left-edge
        // branches.
        path.closeFigure();
        return path;
    }

    @Override
    void renderText() throws Exception {
        // insetBounds edits the rectangle it is given, passed in a one-element array, and the
        // result is stored back. bounds then holds the inset area, so each further call would
        // shrink it again.
        RectangleF2[] bound = new RectangleF2[]{bounds};
        insetBounds(bound);
        bounds = bound[0];
        // Only types 2 and 4 get an extra transform here. graphics.transform is called on top of
        // the transform the constructor already set for these types.
        switch (shape.type) {
            case 2:
            case 4:
                // Mirror the text horizontally about the center of its bounds.
                float h = this.bounds.getX() + this.bounds.getWidth() / 2.0f;
                // h is the x center of the inset bounds. The matrix maps x to 2h − x and leaves y
                // unchanged.
                Matrix2 matrix = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, h * 2.0f, 0.0f);
                graphics.transform(matrix);
                break;
            default:
                break;
        }
        // The text is drawn in the inset rectangle under whatever transform is current at this
        // point.
        super.drawTextBody(bounds);
    }

    // Shrinks the bounds to the text area inside the rounded corners.
    public static void insetBounds(RectangleF2[] bounds) {
        // Same r as buildWedgePath, so each corner arc has radius r/2 and is centered at (x + r/2,
        // y + r/2).
        float r = 2.0f * Math.min(bounds[0].getWidth(), bounds[0].getHeight()) * 0.15f;

        // sqrt(r²/8) equals (r/2)·cos 45°, so m is the x coordinate of the corner arc's 45° point.
        // For non-negative sizes the min picks the minus root. For 200 × 100, r = 30 and m = x +
        // 15 − 10.61 ≈ x + 4.39.
        float m = Math.min(bounds[0].getX() + r / 2 - (float) Math.sqrt(r * r / 8), bounds[0].getX() + r / 2 + (float) Math.sqrt(r * r / 8));
        // n shifts y by the same offset as x, so the inset is equal on all four sides.
        float n = m + bounds[0].getY() - bounds[0].getX();
        float offset = m - bounds[0].getX();

        bounds[0].setX(m);
        bounds[0].setY(n);
        // Each dimension loses the offset on both sides, so 200 × 100 becomes about 191.21 ×
        // 91.21.
        bounds[0].setWidth(bounds[0].getWidth() - 2 * offset);
        bounds[0].setHeight(bounds[0].getHeight() - 2 * offset);
    }
}

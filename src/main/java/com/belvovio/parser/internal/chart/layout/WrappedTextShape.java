/*
 * Draws a rounded-rectangle callout whose pointer runs from one edge of the box to a tip point set
 * by two adjust values, and lays out the callout's text. Both methods read ids 327 and 328 from
 * shape.properties.items, scale them to tip offsets tipX and tipY, and derive a direction angle in
 * degrees. That angle falls into one of eight sectors bounded by 90 and 270 plus or minus
 * diagonalAngle, and by 180 and 360. In createPath the sector picks the edge that carries the
 * pointer and whether the box is shifted by the tip offsets. In drawText the same sector picks how
 * the text rectangle is shifted. The two methods share no computed values, so any change to the
 * sector tests or shifts must be made in both.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.layout.dotnet.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.dotnet.system.drawing.drawing2d.GraphicsPath2;

/**
 * Renders the callout shape; all geometry comes from the rectangle given to createPath or from
 * shape, and the constructor only forwards its arguments to ShapeRenderer.
 */
class WrappedTextShape extends ShapeRenderer {
    WrappedTextShape(ChartSpace chartSpace, float f, float f2, ChartOptions chartOptions) {
        super(chartSpace, f, f2, chartOptions);
    }

    /**
     * Returns a closed figure made of four quarter-circle corners plus, unless the tip lies inside
     * the box, two straight lines from a box edge to the tip and back. Each branch adds the
     * corners in the order top-left, top-right, bottom-right, bottom-left. The pointer lines are
     * spliced in after the corner that precedes the chosen edge, so moving an addLine pair moves
     * the pointer to another edge.
     */
    @Override
    GraphicsPath2 createPath(RectangleF2 rectangleF) {
        GraphicsPath2 path = new GraphicsPath2();
        float startX = 0.0f;
        float startY = 0.0f;
        float angle;
        float tipX;
        float tipY;
        SizeF2 size;
        RectangleF2 clip;
        PointF2[] points = new PointF2[7];
        // Corner arcs use a square clip whose side is 30% of the shorter side; for a 100 x 50
        // rectangle the diameter is 2 * 50 * 0.15 = 15.
        float diameter = 2.0f * Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.15f;
        // Default adjust values; a non-empty list that lacks id 327 or 328 keeps the matching
        // default, because the loop below only overwrites on a match.
        float adjustX = 1111.0f;
        float adjustY = 26041.0f;
        ArrayList adjustments = shape.properties.items;
        // An empty list skips the early-return test below, so a shape with no adjust properties is
        // always drawn with a pointer rather than as the plain rounded box.
        if (adjustments.size() > 0) {
            // property ids 327 and 328 hold the first and second adjust values
            for (ArcInfo info : (ArrayList<ArcInfo>) adjustments) {
                if (info.getId() == 327) {
                    // The loop does not stop at the first match, so a later entry with the same id
                    // overwrites an earlier one.
                    adjustX = AngleConverter.toSingle(Integer.valueOf(info.getValue()));
                }
                if (info.getId() == 328) {
                    adjustY = AngleConverter.toSingle(Integer.valueOf(info.getValue()));
                }
            }
            // adjust values are given in a 21600 x 21600 coordinate space
            tipX = Math.abs(rectangleF.getWidth() * (adjustX / 21600.0f));
            tipY = Math.abs(rectangleF.getHeight() * (adjustY / 21600.0f));
            // With both adjust values positive and the tip within the width and height, the tip
            // sits inside the box, so only the rounded rectangle is drawn and the method returns
            // early. Example: width 100 and adjustX 10800 give tipX 50, which is inside; adjustX
            // 30000 gives tipX about 138.9, which is outside, so the pointer is built.
            if (adjustX > 0.0f && adjustY > 0.0f && tipX <= rectangleF.getWidth() && tipY <= rectangleF.getHeight()) {
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                // One clip rectangle is moved from corner to corner, and each setX or setY relies
                // on its previous position, so reordering these steps would put arcs in the wrong
                // corners.
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
                path.closeFigure();
                return path;
            }
        } else {
            // With the defaults, tipX is about 0.0514 * width and tipY about 1.2056 * height: a
            // tip just right of the left edge and below the bottom. No abs is needed here because
            // both factors are positive.
            adjustX = 1111.0f;
            adjustY = 26041.0f;
            tipX = rectangleF.getWidth() * Math.abs(adjustX / 21600.0f);
            tipY = rectangleF.getHeight() * Math.abs(adjustY / 21600.0f);
        }
        // Angle in degrees between the vertical and the box diagonal; it sets the width of the
        // sectors on each side of 90 and 270. For a 100 x 50 box it is atan(2), about 63.43, so
        // the first sector spans 0 to about 26.57.
        float diagonalAngle = (float) ((Math.atan(rectangleF.getWidth() / rectangleF.getHeight()) * 180.0d) / 3.141592653589793d);
        float startAngle = 0.0f;
        // The signs of the raw adjust values pick the formula, because tipX and tipY are
        // magnitudes. Most formulas add or subtract half the width or height to measure the tip
        // from the box centre; the last fallback of this first case measures from the top-left
        // corner instead.
        if (adjustX > 0.0f && adjustY > 0.0f) {
            // Tip left of centre and below the box gives 90 plus the angle off vertical. With the
            // defaults on a 100 x 50 box, tipX is about 5.14 and tipY about 60.28. That gives 90 +
            // atan(44.86 / 35.28), about 141.8 degrees, which lies in the 90 to 153.43 sector and
            // puts the pointer on the bottom edge.
            if (tipX < rectangleF.getWidth() / 2.0f && tipY > rectangleF.getHeight()) {
                angle = 90.0f + (float) ((Math.atan((rectangleF.getWidth() / 2.0f - tipX) / (tipY - rectangleF.getHeight() / 2.0f)) * 180.0d) / 3.141592653589793d);
            } else if (tipX > rectangleF.getWidth() && tipY < rectangleF.getHeight() / 2.0f) {
                // Tip beyond the right edge and above the centre line gives an angle between 270
                // and 360.
                angle = 360.0f - (float) ((Math.atan((rectangleF.getHeight() / 2.0f - tipY) / (tipX - rectangleF.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
            } else {
                // Any other positive case uses atan(tipY / tipX) from the top-left corner, so the
                // result stays between 0 and 90.
                angle = (float) ((Math.atan(tipY / tipX) * 180.0d) / 3.141592653589793d);
            }
        } else if (adjustX < 0.0f && adjustY > 0.0f) {
            // Negative adjustX makes tipX a distance to the left of the box, so it is added to
            // half the width. Below the centre line the angle falls between 90 and 180; otherwise
            // it falls between 180 and 270.
            if (tipY > rectangleF.getHeight() / 2.0f) {
                angle = 90.0f + (float) ((Math.atan((rectangleF.getWidth() / 2.0f + tipX) / (tipY - rectangleF.getHeight() / 2.0f)) * 180.0d) / 3.141592653589793d);
            } else {
                angle = 180.0f + (float) ((Math.atan((rectangleF.getHeight() / 2.0f - tipY) / (tipX + rectangleF.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
            }
        } else if (adjustX < 0.0f && adjustY < 0.0f) {
            // Both values negative puts the tip above and to the left; both distances are added to
            // the half sizes, giving 180 to 270.
            angle = 180.0f + (float) ((Math.atan((rectangleF.getHeight() / 2.0f + tipY) / (tipX + rectangleF.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
        } else if (tipX > rectangleF.getWidth() / 2.0f) {
            // The remaining sign combinations, including any zero adjust value, treat tipY as a
            // distance above the box. Right of centre gives 270 to 360; otherwise the result is
            // 180 to 270.
            angle = 360.0f - (float) ((Math.atan((rectangleF.getHeight() / 2.0f + tipY) / (tipX - rectangleF.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
        } else {
            angle = 180.0f + (float) ((Math.atan((rectangleF.getHeight() / 2.0f + tipY) / (rectangleF.getWidth() / 2.0f - tipX)) * 180.0d) / 3.141592653589793d);
        }
        // Sector 0 to 90 - diagonalAngle puts the pointer on the right edge, between 58% and 83%
        // of the height, spliced between the top-right and bottom-right corners.
        if (angle >= 0.0f && angle <= 90.0f - diagonalAngle) {
            size = new SizeF2(diameter, diameter);
            clip = new RectangleF2(rectangleF.getLocation(), size);
            points[0] = new PointF2(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() * 0.58f);
            points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY() + tipY);
            points[2] = new PointF2(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() * 0.83f);
            path.addArc(clip, 180.0f, 90.0f);
            clip.setX(rectangleF.getRight() - diameter);
            path.addArc(clip, 270.0f, 90.0f);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            clip.setY(rectangleF.getBottom() - diameter);
            path.addArc(clip, 0.0f, 90.0f);
            clip.setX(rectangleF.getLeft());
            path.addArc(clip, 90.0f, 90.0f);
        } else if (angle > 90.0f - diagonalAngle && angle < 90.0f) {
            // Sector just below 90 puts the pointer on the bottom edge at 83% and then 58% of the
            // width. It is added after the bottom-right corner, so the outline keeps running right
            // to left along the bottom.
            size = new SizeF2(diameter, diameter);
            clip = new RectangleF2(rectangleF.getLocation(), size);
            points[0] = new PointF2(rectangleF.getX() + rectangleF.getWidth() * 0.83f, rectangleF.getY() + rectangleF.getHeight());
            points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY() + tipY);
            points[2] = new PointF2(rectangleF.getX() + rectangleF.getWidth() * 0.58f, rectangleF.getY() + rectangleF.getHeight());
            path.addArc(clip, 180.0f, 90.0f);
            clip.setX(rectangleF.getRight() - diameter);
            path.addArc(clip, 270.0f, 90.0f);
            clip.setY(rectangleF.getBottom() - diameter);
            path.addArc(clip, 0.0f, 90.0f);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            clip.setX(rectangleF.getLeft());
            path.addArc(clip, 90.0f, 90.0f);
        } else if (angle >= 90.0f && angle <= 90.0f + diagonalAngle) {
            // Negative adjustX means the tip is left of the box. Every corner moves right by tipX,
            // and the tip is placed at the rectangle's left x.
            if (adjustX < 0.0f) {
                size = new SizeF2(diameter, diameter);
                float shiftX = tipX;
                clip = new RectangleF2(rectangleF.getLocation(), size);
                points[0] = new PointF2(shiftX + 0.42f * rectangleF.getWidth() + rectangleF.getX(), rectangleF.getHeight() + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX(), tipY + rectangleF.getY());
                points[2] = new PointF2(shiftX + 0.17f * rectangleF.getWidth() + rectangleF.getX(), rectangleF.getHeight() + rectangleF.getY());
                // Only the clip's x is shifted here. The later setX calls add shiftX again because
                // they start from rectangleF, not from the already shifted clip.
                clip.setX(clip.getX() + shiftX);
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter + shiftX);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter);
                path.addArc(clip, 0.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setX(rectangleF.getLeft() + shiftX);
                path.addArc(clip, 90.0f, 90.0f);
            } else {
                // Tip below the box and not to its left puts the pointer on the bottom edge at 42%
                // and 17% of the width; the default adjust values land in this branch.
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                points[0] = new PointF2(0.42f * rectangleF.getWidth() + rectangleF.getX(), rectangleF.getHeight() + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX() + tipX, tipY + rectangleF.getY());
                points[2] = new PointF2(0.17f * rectangleF.getWidth() + rectangleF.getX(), rectangleF.getHeight() + rectangleF.getY());
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter);
                path.addArc(clip, 0.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
            }
        } else if (angle > 90.0f + diagonalAngle && angle < 180.0f) {
            // Sector from 90 + diagonalAngle to 180 shifts the box right by tipX and puts the
            // pointer on its left edge, at 83% and 58% of the height. The two lines come after the
            // last corner, so closeFigure joins points[2] back to the start of the top-left arc.
            size = new SizeF2(diameter, diameter);
            clip = new RectangleF2(rectangleF.getLocation(), size);
            float shiftX = tipX;
            points[0] = new PointF2(shiftX + rectangleF.getX(), rectangleF.getHeight() * 0.83f + rectangleF.getY());
            points[1] = new PointF2(rectangleF.getX(), tipY + rectangleF.getY());
            points[2] = new PointF2(shiftX + rectangleF.getX(), rectangleF.getHeight() * 0.58f + rectangleF.getY());
            clip.setX(clip.getX() + shiftX);
            path.addArc(clip, 180.0f, 90.0f);
            clip.setX(rectangleF.getRight() - diameter + shiftX);
            path.addArc(clip, 270.0f, 90.0f);
            clip.setY(rectangleF.getBottom() - diameter);
            path.addArc(clip, 0.0f, 90.0f);
            clip.setX(rectangleF.getLeft() + shiftX);
            path.addArc(clip, 90.0f, 90.0f);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
        } else if (angle >= 180.0f && angle <= 180.0f + (90.0f - diagonalAngle)) {
            // Sector from 180 to 270 - diagonalAngle with negative adjustY: the tip is up and to
            // the left, so the box moves by tipX and tipY and the tip is fixed at the rectangle's
            // top-left corner. The pointer leaves the left edge at 42% and 17% of the shifted
            // height, and closeFigure completes the left side.
            if (adjustY < 0.0f) {
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float shiftX = tipX;
                float shiftY = tipY;
                points[0] = new PointF2(shiftX + rectangleF.getX(), rectangleF.getHeight() * 0.42f + shiftY + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX(), rectangleF.getY());
                points[2] = new PointF2(shiftX + rectangleF.getX(), rectangleF.getHeight() * 0.17f + shiftY + rectangleF.getY());
                clip.setX(clip.getX() + shiftX);
                clip.setY(clip.getY() + shiftY);
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter + shiftX);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter + shiftY);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft() + shiftX);
                path.addArc(clip, 90.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            } else {
                // Same sector with adjustY not negative: only the x shift applies, and the tip
                // keeps its vertical offset tipY at the rectangle's left x.
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float shiftX = tipX;
                points[0] = new PointF2(shiftX + rectangleF.getX(), rectangleF.getHeight() * 0.42f + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX(), tipY + rectangleF.getY());
                points[2] = new PointF2(shiftX + rectangleF.getX(), rectangleF.getHeight() * 0.17f + rectangleF.getY());
                clip.setX(clip.getX() + shiftX);
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter + shiftX);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft() + shiftX);
                path.addArc(clip, 90.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
        } else if (angle >= 180.0f + (90.0f - diagonalAngle) && angle < 270.0f) {
            // Sector from 270 - diagonalAngle to 270 puts the pointer on the top edge at 17% and
            // 42% of the width, spliced right after the top-left corner. With negative adjustX the
            // box moves by both offsets and the tip sits at the rectangle's top-left corner.
            if (adjustX < 0.0f) {
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float shiftX = tipX;
                float shiftY = tipY;
                points[0] = new PointF2(shiftX + 0.17f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX(), rectangleF.getY());
                points[2] = new PointF2(shiftX + 0.42f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                clip.setX(clip.getX() + shiftX);
                clip.setY(clip.getY() + shiftY);
                path.addArc(clip, 180.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setX(rectangleF.getRight() - diameter + shiftX);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter + shiftY);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft() + shiftX);
                path.addArc(clip, 90.0f, 90.0f);
            } else {
                // Otherwise only the y shift applies, and the tip sits on the rectangle's top y at
                // x + tipX.
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float shiftY = tipY;
                points[0] = new PointF2(rectangleF.getWidth() * 0.17f + rectangleF.getX(), shiftY + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY());
                points[2] = new PointF2(0.42f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                clip.setY(clip.getY() + shiftY);
                path.addArc(clip, 180.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter + shiftY);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
            }
        } else if (angle >= 270.0f && angle <= 270.0f + diagonalAngle) {
            // Both branches of this test build the same path: the box moves down by tipY, the tip
            // sits on the rectangle's top y, and the pointer leaves the top edge at 58% and 83% of
            // the width.
            if (tipX > rectangleF.getWidth()) {
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float shiftY = tipY;
                points[0] = new PointF2(0.58f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY());
                points[2] = new PointF2(0.83f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                clip.setY(clip.getY() + shiftY);
                path.addArc(clip, 180.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter + shiftY);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
            } else {
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float shiftY = tipY;
                points[0] = new PointF2(0.58f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY());
                points[2] = new PointF2(0.83f * rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getY());
                clip.setY(clip.getY() + shiftY);
                path.addArc(clip, 180.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                clip.setY(rectangleF.getBottom() - diameter + shiftY);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
            }
        } else if (angle >= 270.0f + diagonalAngle && angle <= 360.0f) {
            // Sector from 270 + diagonalAngle to 360 with negative adjustY moves the box down by
            // tipY and puts the tip on the rectangle's top y at x + tipX. The pointer leaves the
            // right edge at 17% and 42% of the shifted height, between the top-right and
            // bottom-right corners.
            if (adjustY < 0.0f) {
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float overflowX = tipX - rectangleF.getWidth();
                float shiftY = tipY;
                points[0] = new PointF2(rectangleF.getWidth() + rectangleF.getX(), shiftY + rectangleF.getHeight() * 0.17f + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY());
                points[2] = new PointF2(rectangleF.getWidth() + rectangleF.getX(), 0.42f * rectangleF.getHeight() + shiftY + rectangleF.getY());
                clip.setY(clip.getY() + shiftY);
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setY(rectangleF.getBottom() - diameter + shiftY);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
            } else {
                // When adjustY is not negative in this sector, the box stays in place and the tip
                // uses both offsets.
                size = new SizeF2(diameter, diameter);
                clip = new RectangleF2(rectangleF.getLocation(), size);
                float overflowX = tipX - rectangleF.getWidth();
                points[0] = new PointF2(rectangleF.getWidth() + rectangleF.getX(), rectangleF.getHeight() * 0.17f + rectangleF.getY());
                points[1] = new PointF2(rectangleF.getX() + tipX, rectangleF.getY() + tipY);
                points[2] = new PointF2(rectangleF.getWidth() + rectangleF.getX(), 0.42f * rectangleF.getHeight() + rectangleF.getY());
                path.addArc(clip, 180.0f, 90.0f);
                clip.setX(rectangleF.getRight() - diameter);
                path.addArc(clip, 270.0f, 90.0f);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                clip.setY(rectangleF.getBottom() - diameter);
                path.addArc(clip, 0.0f, 90.0f);
                clip.setX(rectangleF.getLeft());
                path.addArc(clip, 90.0f, 90.0f);
            }
        }
        // Closing adds the last segment back to the first arc's start; in sectors where the
        // pointer lines come last, this segment completes the outline.
        path.closeFigure();
        return path;
    }

    /**
     * Draws the shape's text in a rectangle that follows the box placed by createPath. It repeats
     * the adjust-value and angle arithmetic with no early return, then offsets the shape bounds by
     * tipX and/or tipY in the same sectors where createPath shifted the box.
     */
    @Override
    void drawText() throws Exception {
        this.graphics.reset();
        float startX = 0.0f;
        float startY = 0.0f;
        float adjustX = 1111.0f;
        float adjustY = 26041.0f;
        ArrayList adjustments = shape.properties.items;
        float tipX;
        float tipY;
        if (adjustments.size() > 0) {
            for (ArcInfo info : (ArrayList<ArcInfo>) adjustments) {
                if (info.getId() == 327) {
                    adjustX = AngleConverter.toSingle(Integer.valueOf(info.getValue()));
                }
                if (info.getId() == 328) {
                    adjustY = AngleConverter.toSingle(Integer.valueOf(info.getValue()));
                }
            }
            // Tip offsets here come from the shape's own size, not from a passed rectangle, so the
            // text lines up with the outline only when createPath was given a rectangle of that
            // size.
            tipX = Math.abs(shape.getWidth() * (adjustX / 21600.0f));
            tipY = Math.abs(shape.getHeight() * (adjustY / 21600.0f));
        } else {
            adjustX = 1111.0f;
            adjustY = 26041.0f;
            tipX = shape.getWidth() * Math.abs(adjustX / 21600.0f);
            tipY = shape.getHeight() * Math.abs(adjustY / 21600.0f);
        }
        // Same diagonal angle as in createPath. A tip inside the box with positive adjust values
        // yields an angle between 0 and 90, which takes the unshifted bounds below and matches the
        // plain box that createPath returns.
        float diagonalAngle = (float) ((Math.atan(shape.getWidth() / shape.getHeight()) * 180.0d) / 3.141592653589793d);
        float startAngle = 0.0f;
        float angle;
        if (adjustX > 0.0f && adjustY > 0.0f) {
            if (tipX < shape.getWidth() / 2.0f && tipY > shape.getHeight()) {
                angle = 90.0f + (float) ((Math.atan((shape.getWidth() / 2.0f - tipX) / (tipY - shape.getHeight() / 2.0f)) * 180.0d) / 3.141592653589793d);
            } else if (tipX > shape.getWidth() && tipY < shape.getHeight() / 2.0f) {
                angle = 360.0f - (float) ((Math.atan((shape.getHeight() / 2.0f - tipY) / (tipX - shape.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
            } else {
                angle = (float) ((Math.atan(tipY / tipX) * 180.0d) / 3.141592653589793d);
            }
        } else if (adjustX < 0.0f && adjustY > 0.0f) {
            if (tipY > shape.getHeight() / 2.0f) {
                angle = 90.0f + (float) ((Math.atan((shape.getWidth() / 2.0f + tipX) / (tipY - shape.getHeight() / 2.0f)) * 180.0d) / 3.141592653589793d);
            } else {
                angle = 180.0f + (float) ((Math.atan((shape.getHeight() / 2.0f - tipY) / (tipX + shape.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
            }
        } else if (adjustX < 0.0f && adjustY < 0.0f) {
            angle = 180.0f + (float) ((Math.atan((shape.getHeight() / 2.0f + tipY) / (tipX + shape.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
        } else if (tipX > shape.getWidth() / 2.0f) {
            angle = 360.0f - (float) ((Math.atan((shape.getHeight() / 2.0f + tipY) / (tipX - shape.getWidth() / 2.0f)) * 180.0d) / 3.141592653589793d);
        } else {
            angle = 180.0f + (float) ((Math.atan((shape.getHeight() / 2.0f + tipY) / (shape.getWidth() / 2.0f - tipX)) * 180.0d) / 3.141592653589793d);
        }
        RectangleF2 textRect = new RectangleF2();
        // Sectors mirror those in createPath. Where the path moved the box right or down, the text
        // rectangle moves by the same tipX or tipY; in the other sectors the bounds are used as
        // they are.
        if (angle >= 0.0f && angle <= 90.0f - diagonalAngle) {
            textRect = shape.getBounds();
        } else if (angle >= 90.0f - diagonalAngle && angle < 90.0f) {
            textRect = shape.getBounds();
        } else if (angle >= 90.0f && angle <= 90.0f + diagonalAngle) {
            // Only negative adjustX shifted the box in this sector. With the defaults on a 100 x
            // 50 shape, the angle is about 141.8 and adjustX is positive, so the text keeps the
            // unshifted bounds.
            if (adjustX < 0.0f) {
                textRect = new RectangleF2(shape.getX() + tipX, shape.getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                textRect = shape.getBounds();
            }
        } else if (angle >= 90.0f + diagonalAngle && angle < 180.0f) {
            textRect = new RectangleF2(shape.getX() + tipX, shape.getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
        } else if (angle >= 180.0f && angle <= 180.0f + (90.0f - diagonalAngle)) {
            if (adjustY < 0.0f) {
                textRect = new RectangleF2(shape.getX() + tipX, shape.getY() + tipY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                textRect = new RectangleF2(shape.getX() + tipX, shape.getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
        } else if (angle >= 180.0f + (90.0f - diagonalAngle) && angle < 270.0f) {
            if (adjustX < 0.0f) {
                textRect = new RectangleF2(shape.getX() + tipX, shape.getY() + tipY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                textRect = new RectangleF2(shape.getX(), shape.getY() + tipY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
        } else if (angle >= 270.0f && angle <= 270.0f + diagonalAngle) {
            textRect = new RectangleF2(shape.getX(), shape.getY() + tipY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        } else if (angle >= 270.0f + diagonalAngle && angle <= 360.0f) {
            // Only negative adjustY moved the box down in this sector, so only then does the text
            // move down by tipY.
            if (adjustY < 0.0f) {
                float offsetX = tipX;
                textRect = new RectangleF2(shape.getX(), shape.getY() + tipY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                float offsetX = tipX;
                textRect = shape.getBounds();
            }
        }
        RectangleF2 rectangleF = textRect;
        if (!shape.getBorder().isEmpty()) {
            // A non-empty border inflates the rectangle by minus half its width on each axis,
            // pulling the text inside the stroked outline.
            rectangleF.inflate(-(shape.getBorder().getWidth() / 2.0f), -(shape.getBorder().getWidth() / 2.0f));
        }
        // The indent comes from BoundsCalculator.getIndent for the font size. Alignments 7 and 9
        // move the left edge in by it when the left inset is zero; alignments 0 and 8 narrow the
        // width by it when the right inset is zero. Insets are truncated to int, so an inset below
        // 1 counts as zero.
        float indent = BoundsCalculator.getIndent(shape.getTextFormat().getFontSize());
        if (!(shape.getAlignment() == 7 || shape.getAlignment() == 9)) {
            if ((shape.getAlignment() == 0 || shape.getAlignment() == 8) && ((int) shape.getInsets().getRight()) == 0) {
                rectangleF.setWidth(rectangleF.getWidth() - indent);
            }
        } else if (((int) shape.getInsets().getLeft()) == 0) {
            rectangleF.setX(rectangleF.getX() + indent);
        }
        // A text that is exactly one newline is not drawn; any other string, including an empty
        // one, goes to BoundsCalculator.drawText with the adjusted rectangle.
        if (!shape.getText().equals("\n")) {
            BoundsCalculator.drawText(this.graphics, shape, rectangleF, shape.getText(), shape.getFont(), shape.getTextFormat(), shape.getVerticalAlignment(), shape.getAlignment(), shape.getWrapMode());
        }
    }
}

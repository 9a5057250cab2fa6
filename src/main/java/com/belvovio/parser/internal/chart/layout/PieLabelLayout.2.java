package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.model.drawing.Matrix2;

/**
 * Layout helper for chart labels - handles connector routing and label placement.
 */
final class PieLabelLayout
{
    private static float minSliceRatio = 0.05f;

    /**
     * Draw a connector line from a side of the slice rectangle to the slice point
     */
    private static void routeConnector(Canvas canvas, RectangleF2 labelRect, ArrayList connectorPens,
                                       BorderStyle2 borderStyle, RectangleF2 sliceRect, PointF2 slicePoint,
                                       float lineLength)
    {
        if (!borderStyle.isVisible()) return;

        // Centre of the label box; used only to decide which way to push the reference point by
        // one unit on each axis.
        PointF2 labelCenter = new PointF2(labelRect.getX() + labelRect.getWidth() / 2, labelRect.getY() + labelRect.getHeight() / 2);
        PointF2 labelRef = MathUtil.copyPoint(slicePoint);
        // Nudges the reference one unit away from the label centre along x, so a slice point on
        // the label's left gets x - 1 and one on its right gets x + 1; the y step below does the
        // same vertically.
        labelRef.setX(slicePoint.getX() < labelCenter.getX() ? labelRef.getX() - 1 : labelRef.getX() + 1);
        labelRef.setY(slicePoint.getY() < labelCenter.getY() ? labelRef.getY() - 1 : labelRef.getY() + 1);

        PointF2 leftPt = new PointF2(sliceRect.getLeft(), sliceRect.getTop() + sliceRect.getHeight() / 2);
        PointF2 topPt = new PointF2(sliceRect.getLeft() + sliceRect.getWidth() / 2, sliceRect.getTop());
        PointF2 rightPt = new PointF2(sliceRect.getRight(), sliceRect.getTop() + sliceRect.getHeight() / 2);
        PointF2 bottomPt = new PointF2(sliceRect.getLeft() + sliceRect.getWidth() / 2, sliceRect.getBottom());

        // A result of 0 means the point lies inside or on the edge of the slice rectangle; no case
        // handles it, so nothing is drawn.
        int quadrant = getSideIndex(slicePoint, sliceRect);
        ArrayList lines = new ArrayList();
        int connectType = 0;
        ArrayList linePoints = new ArrayList();
        // Every case overwrites this before use, so the empty value is never read.
        PointF2 sharedEnd = PointF2.empty();

        switch (quadrant)
        {
            case 1: // right
                sharedEnd = new PointF2(rightPt.getX() + lineLength, rightPt.getY());
                linePoints.clear();
                ListHelper.add(linePoints, rightPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                // prepareConnector decides whether a connector is drawn and fills lines with the
                // pen at index 0; the path is drawn only when it returns true.
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    // The horizontal stub must not overshoot the slice point; with rightPt.x =
                    // 100, lineLength = 10 and slicePoint.x = 105, the elbow at 110 lies past the
                    // point and nothing is drawn.
                    if (sharedEnd.getX() <= slicePoint.getX())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(rightPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            // Diagonal cases first try the horizontal route, then fall back to the vertical one
            // when the first check fails.
            case 2: // right and past the bottom edge
                sharedEnd = new PointF2(rightPt.getX() + lineLength, rightPt.getY());
                linePoints.clear();
                ListHelper.add(linePoints, rightPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getX() <= slicePoint.getX())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(rightPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                        // This break skips the bottom-edge fallback once the horizontal route has
                        // been drawn.
                        break;
                    }
                }
                // Fallback route: a vertical stub leaves the bottom edge centre and turns toward
                // the slice point.
                sharedEnd = new PointF2(bottomPt.getX(), bottomPt.getY() + lineLength);
                linePoints.clear();
                ListHelper.add(linePoints, bottomPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                // prepareConnector is called a second time with the same lines list, so whatever
                // the first call left in it is still there.
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getY() <= slicePoint.getY())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(bottomPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            case 3: // past the bottom edge
                sharedEnd = new PointF2(bottomPt.getX(), bottomPt.getY() + lineLength);
                linePoints.clear();
                ListHelper.add(linePoints, bottomPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getY() <= slicePoint.getY())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(bottomPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            case 4: // left and past the bottom edge
                sharedEnd = new PointF2(leftPt.getX() - lineLength, leftPt.getY());
                linePoints.clear();
                ListHelper.add(linePoints, leftPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    // On the left side the stub runs toward smaller x, so the check is mirrored:
                    // the elbow must stay at or to the right of the slice point.
                    if (sharedEnd.getX() >= slicePoint.getX())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(leftPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                        break;
                    }
                }
                sharedEnd = new PointF2(bottomPt.getX(), bottomPt.getY() + lineLength);
                linePoints.clear();
                ListHelper.add(linePoints, bottomPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getY() <= slicePoint.getY())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(bottomPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            case 5: // left
                sharedEnd = new PointF2(leftPt.getX() - lineLength, leftPt.getY());
                linePoints.clear();
                ListHelper.add(linePoints, leftPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getX() >= slicePoint.getX())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(leftPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            case 6: // left and before the top edge
                sharedEnd = new PointF2(leftPt.getX() - lineLength, leftPt.getY());
                linePoints.clear();
                ListHelper.add(linePoints, leftPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getX() >= slicePoint.getX())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(leftPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                        break;
                    }
                }
                sharedEnd = new PointF2(topPt.getX(), topPt.getY() - lineLength);
                linePoints.clear();
                ListHelper.add(linePoints, topPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    // The top stub runs toward smaller y, so the elbow must stay at or below the
                    // slice point.
                    if (sharedEnd.getY() >= slicePoint.getY())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(topPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            case 7: // before the top edge
                sharedEnd = new PointF2(topPt.getX(), topPt.getY() - lineLength);
                linePoints.clear();
                ListHelper.add(linePoints, topPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getY() >= slicePoint.getY())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(topPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            case 8: // right and before the top edge
                sharedEnd = new PointF2(rightPt.getX() + lineLength, rightPt.getY());
                linePoints.clear();
                ListHelper.add(linePoints, rightPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getX() <= slicePoint.getX())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(rightPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                        break;
                    }
                }
                sharedEnd = new PointF2(topPt.getX(), topPt.getY() - lineLength);
                linePoints.clear();
                ListHelper.add(linePoints, topPt);
                ListHelper.add(linePoints, sharedEnd);
                ListHelper.add(linePoints, labelRef);
                if (ExtentCalculator.prepareConnector(canvas, linePoints, borderStyle, connectorPens, lines))
                {
                    if (sharedEnd.getY() >= slicePoint.getY())
                    {
                        GraphicsPath2 linePath = new GraphicsPath2();
                        linePath.addLine(topPt, sharedEnd);
                        linePath.addLine(sharedEnd, slicePoint);
                        canvas.drawPath((Pen2) lines.get(0), linePath);
                        linePath.release();
                    }
                }
                break;

            default:
                break;
        }

        // Only the pen at index 0 is disposed, once, after whichever route ran; pens at other
        // indexes are left as they are.
        if (lines.size() > 0 && lines.get(0) != null)
        {
            ((Pen2) lines.get(0)).dispose();
        }
    }

    /**
     * Get which side of the rectangle the point lies on:
     * 1 right, 2 right and past the bottom edge, 3 past the bottom edge, 4 left and past the bottom edge,
     * 5 left, 6 left and before the top edge, 7 before the top edge, 8 right and before the top edge,
     * 0 inside
     */
    private static int getSideIndex(PointF2 pt, RectangleF2 sliceRect)
    {
        int quadrant = 0;
        // The x test comes first, so any point right of the rectangle gets 1, 2 or 8 whatever its
        // y.
        if (sliceRect.getRight() < pt.getX())
        {
            if (sliceRect.getBottom() < pt.getY())
            {
                quadrant = 2;
            }
            else if (sliceRect.getTop() > pt.getY())
            {
                quadrant = 8;
            }
            else
            {
                quadrant = 1;
            }
        }
        else if (sliceRect.getLeft() > pt.getX())
        {
            if (sliceRect.getBottom() < pt.getY())
            {
                quadrant = 4;
            }
            else if (sliceRect.getTop() > pt.getY())
            {
                quadrant = 6;
            }
            else
            {
                quadrant = 5;
            }
        }
        else if (sliceRect.getBottom() < pt.getY())
        {
            quadrant = 3;
        }
        else if (sliceRect.getTop() > pt.getY())
        {
            quadrant = 7;
        }
        else
        {
            quadrant = 0;
        }
        return quadrant;
    }

    /**
     * Convert polar coordinates to point
     */
    private static PointF2 polarPoint(double centerX, double centerY, double angle, double radius)
    {
        // The angle is in degrees and is reduced modulo one full turn; Java's % keeps the sign, so
        // a negative angle stays negative, which cos and sin still handle.
        angle = (angle * Math.PI / 180.0) % (2 * Math.PI);
        double deltaX = radius * Math.cos(angle);
        double deltaY = radius * Math.sin(angle);
        // Y is subtracted because screen y grows downward; an angle of 90 with radius 10 around
        // (0, 0) gives (0, -10), straight up.
        return new PointF2((float)(centerX + deltaX), (float)(centerY - deltaY));
    }

    /**
     * Check if rectangle fits within bounds
     */
    private static boolean fitsInBounds(RectangleF2 labelRect, Bounds bounds)
    {
        // The Bounds value is copied into a RectangleF2 so the same edge test can be used for
        // both.
        RectangleF2 boundsRect = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        return containsRect(labelRect, boundsRect);
    }

    /**
     * Check if rect1 lies within rect2
     */
    private static boolean containsRect(RectangleF2 rect1, RectangleF2 rect2)
    {
        // Edges may touch, so a rectangle equal to the bounds counts as fitting.
        return rect1.getLeft() >= rect2.getLeft()
                && rect1.getRight() <= rect2.getRight()
                && rect1.getTop() >= rect2.getTop()
                && rect1.getBottom() <= rect2.getBottom();
    }

    /**
     * Find position for label that fits within bounds
     */
    private static PointF2 findFreePosition(ShapeContext dataPoint, RectangleF2 labelRect, double angle,
                                            double tilt, double offset) throws Exception
    {
        ChartContext chartCtx = dataPoint.getOwner();
        Canvas canvas = chartCtx.getCanvas();
        Bounds bounds = new Bounds(0, 0, chartCtx.getWidth(), chartCtx.getHeight());
        float offsetPct = dataPoint.getOffsetPercent();

        double centerX = labelRect.getX() + labelRect.getWidth() / 2.0;
        double centerY = labelRect.getY() + labelRect.getHeight() / 2.0;
        // Half the label width is used as the radius for both axes, so the placement below treats
        // the label as a square of that half size.
        double radius = labelRect.getWidth() / 2.0;

        // The direction is offset minus half the tilt, and the distance is offsetPct percent of
        // that radius; for example, radius 20 and offsetPct 50 move the point 10 units.
        PointF2 newPos = polarPoint(centerX, centerY, offset - tilt / 2.0, (radius * offsetPct / 100.0));
        // The candidate rectangle is built from newPos minus the radius on both axes, then
        // adjustRect corrects it for angle and tilt before the fit test.
        RectangleF2 aligned = new RectangleF2((float)(newPos.getX() - radius), (float)(newPos.getY() - radius),
                labelRect.getWidth(), labelRect.getHeight());
        aligned = adjustRect(aligned, angle, tilt);

        // Pull the label towards the center until it fits
        if (offsetPct > 0)
        {
            // Each pass lowers the percentage by one, so at most offsetPct passes run; it can stop
            // at 0 even if the label still does not fit.
            while (!fitsInBounds(aligned, bounds) && offsetPct > 0)
            {
                offsetPct--;
                newPos = polarPoint(centerX, centerY, offset - tilt / 2.0, (radius * offsetPct / 100.0));
                aligned = new RectangleF2((float)(newPos.getX() - radius), (float)(newPos.getY() - radius),
                        labelRect.getWidth(), labelRect.getHeight());
                aligned = adjustRect(aligned, angle, tilt);
            }
        }
        else
        {
            // A negative offset rises toward 0 the same way; when offsetPct is 0 neither loop runs
            // and the first position is kept.
            while (!fitsInBounds(aligned, bounds) && offsetPct < 0)
            {
                offsetPct++;
                newPos = polarPoint(centerX, centerY, offset - tilt / 2.0, (radius * offsetPct / 100.0));
                aligned = new RectangleF2((float)(newPos.getX() - radius), (float)(newPos.getY() - radius),
                        labelRect.getWidth(), labelRect.getHeight());
                aligned = adjustRect(aligned, angle, tilt);
            }
        }
        // The translation is the move from the label centre to the chosen point, and it is applied
        // to the shared canvas as a side effect, so later drawing on that canvas is shifted too.
        Matrix2 m = new Matrix2();
        float tx = (float)(newPos.getX() - centerX);
        float ty = (float)(newPos.getY() - centerY);
        m.translate(MathUtil.normalizeOffset(tx), MathUtil.normalizeOffset(ty));
        canvas.applyTransform(m);
        return newPos;
    }
}

/*
 * Draws pie-family chart series and places their data labels and connector lines. renderSeries is
 * the entry point: for the first series of a group it picks one routine by chart type code,
 * whether a pie with exploded slices, a pie whose split-off points form a secondary pie or a
 * stacked bar, or nested rings built from the whole group. For two codes it first evens out
 * rounded percentages, then runs a layout pass that measures labels, shrinks the pie bounds so
 * outside labels fit and spreads overlapping labels before drawing. Layout writes DataLabel and
 * ShapeContext fields (bounds, anchor, angle, leader points, percentAdjustment) that the later
 * drawing steps read, so that order must be kept.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.imaging.BitmapDecoder;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsState2;
import com.belvovio.parser.internal.shape.geometry.util.ListHelper;
import java.util.ArrayList;
import java.util.List;
import com.belvovio.parser.internal.chart.engine.layout.shape.geometry.model.drawing.Matrix2;
import com.belvovio.parser.internal.chart.rendering.layout.shape.geometry.collections.CollectionUtil;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.render.layout.engine.pens.Pen;
import com.belvovio.parser.internal.chart.render.layout.graphics.common.shapes.Brush;
import com.belvovio.parser.internal.chart.render.layout.graphics.common.util.ListUtil;
import java.util.Collections;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.model.RectangleF;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;

/**
 * Every member is static; apart from the static ratio fields, all state lives in the canvas,
 * context, series, point and label objects passed in, and several methods write results back into
 * those objects for later passes.
 */
final class PieLabelLayout {

    /**
     * Fraction of the pie radius used as the length of the short straight leader-line segment next
     * to a label; with a radius of 100 the segment is 5 units long. drawPieSlices, placeLabels,
     * expandOutsideLabels, spreadLabelGroups and resetUnlistedLabels all derive their line length
     * from it.
     */
    private static float minSliceRatio = 0.05F;
    /**
     * Read by findOverlapGroupsInBounds as the spacing handed to labelsOverlap for labels whose
     * area layout is outside, so two such labels also count as overlapping when they are within
     * that small margin of each other.
     */
    private static float labelRadiusRatio = 0.6F;

    /**
     * Dispatches one series to its drawing routine. Routines that draw a whole ring set receive
     * the full group list, while the others receive just this series.
     */
    static void renderSeries(Canvas canvas, Bounds bounds, Series series) throws Exception {
        ChartContext context = series.getChartContext();
        // The full list of series sharing this group index and chart type; only the ring-drawing
        // cases use it, because they draw every ring in one call.
        List separatedSeries = context.getSeriesGroups().getGroupSeries(series.getGroupIndex(), series.getChartType());
        int pieID = context.getSeriesGroups().indexOf(series, series.getGroupIndex(), series.getChartType());
        // Only the series at position 0 within its group draws anything; later series of the same
        // group fall through and rely on that first call having drawn them as rings. Any unlisted
        // type code draws nothing.
        if (pieID == 0) {
            switch (series.getChartType()) {
                case 46:
                    PieLabelLayout.renderPie(canvas, context, bounds, series);
                    break;
                case 49:
                    PieLabelLayout.drawSeries(canvas, context, bounds, series);
                    break;
                case 35:
                    PieLabelLayout.drawPieSectors(canvas, context, bounds, separatedSeries);
                    break;
                case 36:
                    PieLabelLayout.drawScaledPieSectors(canvas, context, bounds, separatedSeries);
                    break;
                // roundPercentages must run before drawLabel so each label's percentAdjustment is
                // set. drawPieSeries receives the bounds through a one-element array because it
                // may shrink them to leave room for outside labels, and the possibly replaced
                // rectangle is read back from slot 0.
                case 44: 
                    PieLabelLayout.roundPercentages(series.getPoints());
                    Bounds[] pieBoundsArray = { bounds };
                    PieLabelLayout.drawPieSeries(canvas, context, pieBoundsArray, series);
                    Bounds pieBounds = pieBoundsArray[0];
                    // The shrunken pie bounds are stored on the plot area as a new Bounds object
                    // before its border is drawn, so the border and the slices use the same
                    // rectangle that the label layout chose.
                    context.getPlotArea().nestedMode = new Bounds(pieBounds.getX(), pieBounds.getY(), pieBounds.getWidth(), pieBounds.getHeight());
                    ShapeBorderDrawer.drawShapeBorder(canvas, context.getPlotArea());
                    PieLabelLayout.drawPieSlices(canvas, context, pieBounds, series);
                    break;
                // Same preparation as the previous case, but slices and labels are then drawn by
                // placeLabels instead of drawPieSlices.
                case 47:
                    PieLabelLayout.roundPercentages(series.getPoints());
                    Bounds[] bounds1 = { bounds };
                    PieLabelLayout.drawPieSeries(canvas, context, bounds1, series);
                    Bounds nestedBounds = bounds1[0];
                    context.getPlotArea().nestedMode = new Bounds(nestedBounds.getX(), nestedBounds.getY(), nestedBounds.getWidth(), nestedBounds.getHeight());
                    ShapeBorderDrawer.drawShapeBorder(canvas, context.getPlotArea());
                    PieLabelLayout.placeLabels(canvas, context, nestedBounds, series);
                    break;
            }
        }
    }

    /**
     * Shrinks bounds[0] in place for an auto-sized series on an auto-layout plot area: first a
     * fixed 9 units on every side, then a size-dependent margin taken from the smaller side.
     * Nothing changes when the width or height is zero or negative, or when the series is not
     * auto-sized.
     */
    static void insetBounds(ChartContext context, Bounds[] bounds, Series series) {
        // The negated condition lets the body run only for positive width and height and an
        // auto-sized series; otherwise the method ends without touching the bounds.
        if (!(bounds[0].getWidth() <= 0 || bounds[0].getHeight() <= 0 || !series.isAutoSized())) {
            if (context.getPlotArea().isAutoLayout()) {
                bounds[0].setX(bounds[0].getX() + 9);
                bounds[0].setY(bounds[0].getY() + 9);
                bounds[0].setWidth(bounds[0].getWidth() - 9 * 2);
                bounds[0].setHeight(bounds[0].getHeight() - 9 * 2);
                // Despite its name this is the extra per-side margin, not a width; it is applied
                // to all four sides below.
                int width = 0;
                // size becomes the smaller of width and height after the fixed 9-unit inset, so a
                // wide short area is governed by its height.
                int size = bounds[0].getWidth();
                if (bounds[0].getWidth() > bounds[0].getHeight()) {
                    size = bounds[0].getHeight();
                }
                // Below 80 units the margin is negative, so the bounds grow slightly; e.g. size 60
                // gives (80-60)/100*6 = 1.2 before MathUtil.ceiling and the sign flip.
                if (size < 80) {
                    width = -MathUtil.ceiling((double)((float)(80 - size) / 100.0f * 6.0f));
                } else if (size < 200) {
                    // From 80 up to 200 the margin grows by 7 per 100 units; e.g. a 300x200 area
                    // is 282x182 after the first inset, giving (182-80)/100*7 = 7.14 before
                    // MathUtil.round.
                    width = MathUtil.round((double)((float)(size - 80) / 100.0f * 7.0f));
                } else {
                    // At 200 and above the same 7-per-100 slope is used, but rounded with
                    // MathUtil.ceiling.
                    width = MathUtil.ceiling((double)((float)(size - 80) / 100.0f * 7.0f));
                }
                bounds[0].setX(bounds[0].getX() + width);
                bounds[0].setY(bounds[0].getY() + width);
                bounds[0].setWidth(bounds[0].getWidth() - width * 2);
                bounds[0].setHeight(bounds[0].getHeight() - width * 2);
                // Width and height are clamped to at least 10 units so a large margin cannot make
                // the pie vanish; the X and Y are not moved back when this clamp applies.
                int sizeLimit = 10;
                if (bounds[0].getWidth() < sizeLimit) {
                    bounds[0].setWidth(sizeLimit);
                }
                if (bounds[0].getHeight() < sizeLimit) {
                    bounds[0].setHeight(sizeLimit);
                }
            }
            // Both the auto-layout branch and the skipped case end here; the method has no return
            // value, the array slot is the output.
            return;
        }
    }

    /**
     * Draws a single pie in three passes over the points: fill each slice (moving exploded ones),
     * draw each slice border, then draw each visible label and its leader line. The first pass
     * also records each slice's center, radius and angles on its ShapeContext for later
     * hit-testing or labels.
     */
    private static void drawPieSlices(Canvas canvas, ChartContext chartContext, Bounds bounds, Series series) throws Exception {
        // The series index is passed to drawLabel, which uses it to look the series up again in
        // the chart's series collection.
        int pieID = series.getIndex();
        // Slices are sized by absolute value, so a negative value takes the same share as its
        // positive counterpart; sum stays zero for an all-zero series and percentToAngle then
        // returns 0 for every slice.
        double sum = 0;
        PointCollection points = series.getPoints();
        for (int i = 0; i < points.getCount(); ++i) {
            sum += Math.abs(points.getPoint(i).getValue());
        }
        // startAngle is the drawing angle of the current slice and explodingAngle its mirror in
        // the label convention; they start as negatives of each other and move by opposite
        // amounts, so they stay mirrored through the loop.
        double startAngle = series.getFirstSliceAngle() - 90;
        double drawnAngle = 0;
        double explodingAngle = 90 - series.getFirstSliceAngle();
        GraphicsPath2 labelGraphicsPath = new GraphicsPath2();
        ArrayList<GraphicsPath2> graphicPaths = new ArrayList<>();
        // The radius is half the width divided by one plus the series explosion percentage,
        // leaving room for exploded slices; e.g. width 200 and explosion 25 give 100 / 1.25 = 80.
        // Height is ignored and the pie is always circular.
        double radiusX = bounds.getWidth() / 2.0 / (1 + (float)series.getExplosion() / 100);
        double radiusY = radiusX;
        double centerX = bounds.getX() + bounds.getWidth() / 2.0;
        double centerY = bounds.getY() + bounds.getHeight() / 2.0;
        // Square bounding box of the unexploded pie, centered in the supplied bounds.
        RectangleF2 pieRect2 = new RectangleF2((float)(centerX - radiusX), (float)(centerY - radiusY), (float)(radiusX * 2), (float)(radiusY * 2));
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeContext sp2 = points.getShapeContext(i);
            // Sweep in degrees from the point's share of the absolute total; e.g. a value of 25 in
            // a total of 100 gives 90.
            double angle = PieLabelLayout.percentToAngle(points.getPoint(i).getValue(), sum);
            GraphicsPath2 path = new GraphicsPath2();
            // A zero sweep is replaced by 0.01 degrees so the pie path is never degenerate; the
            // recorded end angle below still uses the true sweep.
            path.addPie(pieRect2.getX(), pieRect2.getY(), pieRect2.getWidth(), pieRect2.getHeight(), (float)startAngle, (float)(0.0 == angle ? 0.01 : angle));
            // The brush is sized to the widened bounds of this slice so gradient or texture fills
            // map onto the slice itself rather than the whole pie.
            RectangleF2 pieBoundsRect = PieLabelLayout.computeRotatedBounds(pieRect2, (float)startAngle, (float)(0.0 == angle ? 0.01 : angle));
            Brush2 brush = BrushFactory.create(sp2.getFill(), pieBoundsRect);
            try {
                GraphicsState2 gstate = canvas.save();
                PointF2 newPoint = new PointF2((float)centerX, (float)centerY);
                // handle explosion 
                if (sp2.getExplosion() > 0) {
                    // findFreePosition applies a translation to the canvas transform and returns
                    // the moved center; the fill that follows is drawn under that translation, and
                    // restore undoes it.
                    newPoint = PieLabelLayout.findFreePosition(sp2, pieRect2, startAngle, (float)(0.0 == angle ? 0.01 : angle), explodingAngle);
                    // fill piece 
                    canvas.fillPath(brush, path);
                    
                    // save info for drawing labels 
                    labelGraphicsPath.addPath(path, false);
                    ListHelper.add(graphicPaths, path);
                    canvas.restore(gstate);
                }
                else {
                    // fill piece
                    canvas.fillPath(brush, path);
                    
                    // save info for drawing labels 
                    labelGraphicsPath.addPath(path, false);
                    ListHelper.add(graphicPaths, path);
                }
                // The stored rectangle is not a real box: X and Y hold the slice center (moved
                // when exploded) and width and height hold the radius.
                sp2.setBounds(new RectangleF2(newPoint.getX(), newPoint.getY(), (float)radiusX, (float)radiusY));
                sp2.setStartAngle((float)startAngle);
                sp2.setEndAngle((float)(startAngle + angle));
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
            // Both running angles advance by the true sweep, not the 0.01 substitute, so a zero
            // slice takes no room from its neighbours.
            startAngle += angle;
            explodingAngle -= angle;
        }
        // The border pass restarts both angles from the first slice so its geometry matches the
        // fill pass exactly.
        drawnAngle = series.getFirstSliceAngle() - 90;
        double currentAngle = 90 - series.getFirstSliceAngle();
        PointF2 prevPoint = PointF2.empty(), ep = PointF2.empty();
        PointF2 centerPoint = new PointF2((float)centerX, (float)centerY);
        boolean isCenter_p_Draw = false;
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeContext sp2 = points.getShapeContext(i);
            GraphicsState2 gstate = null;
            Pen2 pen = PenFactory.create(sp2.getBorder());
            double angle;
            try {
                angle = PieLabelLayout.percentToAngle(points.getPoint(i).getValue(), sum);
                if (i == 0) {
                    // On the first slice the start point on the rim is computed once; for later
                    // slices it is carried over from the previous slice's end point.
                    prevPoint = PieLabelLayout.polarPoint(centerX, centerY, currentAngle, radiusX);
                }
                // End point of this slice on the rim, reached by moving clockwise (subtracting) in
                // the label convention; y is subtracted in polarPoint so screen Y grows downward.
                ep = PieLabelLayout.polarPoint(centerX, centerY, currentAngle - angle, radiusX);
                // handle explosion
                if (sp2.getExplosion() > 0) {
                    gstate = canvas.save();
                    // Called again with the same angles as in the fill pass so the border gets the
                    // same translation; its return value is not needed here because the outline is
                    // built from the unmoved points.
                    PieLabelLayout.findFreePosition(sp2, pieRect2, drawnAngle, (float)(0.0 == angle ? 0.01 : angle), currentAngle);
                }
                // A zero-size slice is not filled; if its border is visible only the radius from
                // the center to its rim point is drawn.
                if (0 == angle && sp2.getBorder().isVisible()) {
                    // do not fill zero slice, just draw pen border
                    canvas.drawLine(pen, centerPoint.getX(), centerPoint.getY(), ep.getX(), ep.getY());
                }
                else if (sp2.getBorder().isVisible()) {
                    GraphicsPath2 path2 = new GraphicsPath2();
                    // A slice covering the full 360 degrees is outlined by its arc alone, so no
                    // radius line cuts across the circle.
                    if (angle == 360 ) {
                        path2.addArc(pieRect2, (float)drawnAngle, (float)angle);
                    }
                    else {
                        // The outline goes center, start rim point, arc, end rim point, back to
                        // center, closing the wedge.
                        path2.addLine(centerPoint, prevPoint);
                        path2.addArc(pieRect2, (float)drawnAngle, (float)angle);
                        path2.addLine(ep, centerPoint);
                    }
                    // border pen 
                    canvas.drawPath(pen, path2);
                }
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
            // The one-pixel center dot is drawn at most once per pie, and only for a non-exploded
            // slice whose border asks for it.
            if (!isCenter_p_Draw && sp2.getBorder().hasCenterPoint() && sp2.getExplosion() <= 0) {
                canvas.fillPie(new SolidBrush2(sp2.getBorder().getColor()), centerPoint.getX() - 0.5f, centerPoint.getY() - 0.5f, 1, 1, (float)0, (float)360);
                isCenter_p_Draw = true;
            }
            // handle explosion
            if (sp2.getExplosion() > 0) {
                // Restores the state saved at the start of this iteration, which exists only when
                // the slice is exploded.
                canvas.restore(gstate);
            }
            drawnAngle += angle;
            currentAngle -= angle;
            // The next slice starts where this one ended, so adjacent borders share their radius
            // line exactly.
            prevPoint = ep;
        }
        // draw labels
        currentAngle = 90 - series.getFirstSliceAngle();
        MathUtil.initialize(new PointF2[points.getCount()]);
        // Leader-line segment length, 5% of the pie radius.
        float length = (float)((double)radiusX * minSliceRatio);
        // Bounds of all slice paths together, used as the pie-side reference rectangle when
        // routing leader lines.
        RectangleF2 shapeBounds = BitmapDecoder.getBounds(labelGraphicsPath);
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeContext sp2 = points.getShapeContext(i);
            DataLabel dl = sp2.getDataLabel();
            if (dl.isVisible()) {
                double percentAngle = 0;
                if (sum != 0) {
                    // percentAngle is a fraction between 0 and 1, handed to drawLabel where it is
                    // formatted as the label's percentage text.
                    percentAngle = Math.abs(points.getPoint(i).getValue()) / sum;
                }
                double centralAngle = PieLabelLayout.percentToAngle(points.getPoint(i).getValue(), sum);
                
                // label direction: middle of the slice, in radians
                double labelAngle = (currentAngle - centralAngle / 2) * Math.PI / 180;
                // Java's remainder keeps the sign, so a negative angle stays negative; cos and sin
                // do not need a positive angle.
                labelAngle = labelAngle % (Math.PI * 2);
                
                // The point's explosion percentage pushes the anchor out by the same factor as the
                // exploded slice, e.g. 20 places it at 1.2 times the radius.
                double ddx = sp2.getExplosion() / 100.0f;
                double ddy = ddx;
                double dvx = (1 + ddx) * (radiusX) * Math.cos(labelAngle);
                double dvy = (1 + ddy) * (radiusY) * Math.sin(labelAngle);
                
                // The anchor is the rim point in the label's direction; Y is subtracted because
                // screen Y runs downward.
                dl.anchor = new PointF2((float)(centerX + dvx), (float)(centerY - dvy));
                // The label rectangle comes from dl.bounds as filled by the earlier layout pass,
                // not from a fresh measurement here.
                RectangleF2 plotRect = dl.bounds;
                PieLabelLayout.drawLabel(canvas, chartContext, pieID, i, percentAngle, plotRect, 0.0);
                // draw leader lines if they are required 
                if (series.hasLeaderLines() && !dl.offsetX.isEmpty() && !dl.offsetY.isEmpty()) {
                    // The combined slice bounds go in as routeConnector's first rectangle and the
                    // label rectangle as its second; the anchor becomes the point the line ends
                    // at.
                    PieLabelLayout.routeConnector(canvas, shapeBounds, graphicPaths, series.getLeaderLines(), plotRect, dl.anchor, length);
                }
                currentAngle -= centralAngle;
            }
        }
    }

    /**
     * Draw a connector line from a side of the slice rectangle to the slice point
     */
    private static void routeConnector(Canvas canvas, RectangleF2 labelRect, ArrayList connectorPens,
                                       BorderStyle2 borderStyle, RectangleF2 sliceRect, PointF2 slicePoint,
                                       float lineLength)
    {
        // Nothing is drawn or allocated when the leader-line style is invisible. In the callers
        // the first rectangle is the combined pie bounds and the second is the label box, so a
        // line runs from a label side toward the anchor.
        if (!borderStyle.isVisible()) return;

        // Center of the first rectangle; the reference point is the anchor nudged one unit further
        // away from this center on each axis and is handed to ExtentCalculator.prepareConnector as
        // the last route point.
        PointF2 labelCenter = new PointF2(labelRect.getX() + labelRect.getWidth() / 2, labelRect.getY() + labelRect.getHeight() / 2);
        PointF2 labelRef = MathUtil.copyPoint(slicePoint);
        labelRef.setX(slicePoint.getX() < labelCenter.getX() ? labelRef.getX() - 1 : labelRef.getX() + 1);
        labelRef.setY(slicePoint.getY() < labelCenter.getY() ? labelRef.getY() - 1 : labelRef.getY() + 1);

        // Mid-points of the label box's four sides; the route starts at whichever side faces the
        // anchor.
        PointF2 leftPt = new PointF2(sliceRect.getLeft(), sliceRect.getTop() + sliceRect.getHeight() / 2);
        PointF2 topPt = new PointF2(sliceRect.getLeft() + sliceRect.getWidth() / 2, sliceRect.getTop());
        PointF2 rightPt = new PointF2(sliceRect.getRight(), sliceRect.getTop() + sliceRect.getHeight() / 2);
        PointF2 bottomPt = new PointF2(sliceRect.getLeft() + sliceRect.getWidth() / 2, sliceRect.getBottom());

        // Classifies the anchor against the label box into one of eight outside regions, or 0 when
        // inside, which draws nothing.
        int quadrant = getSideIndex(slicePoint, sliceRect);
        ArrayList lines = new ArrayList();
        int connectType = 0;
        ArrayList linePoints = new ArrayList();
        PointF2 sharedEnd = PointF2.empty();

        switch (quadrant)
        {
            // Anchor to the right of the label: the route leaves the right mid-point, runs
            // lineLength further right, then goes to the anchor. prepareConnector must succeed and
            // put a pen in lines; the path is drawn only when the bend point does not pass the
            // anchor horizontally.
            case 1: // right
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
                    }
                }
                break;

            // Anchor to the right and below: the right-side route is tried first and the case ends
            // as soon as it is drawn; otherwise control falls to the bottom-side route further
            // down.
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
                        break;
                    }
                }
                // Fallback for the lower right: leave the bottom mid-point, go lineLength down,
                // then to the anchor, drawn only when the bend point is not below the anchor.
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

            // Anchor directly below the label: only the bottom-side route is tried.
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

            // Anchor to the left and below: try the left side first, bending lineLength to the
            // left, and end the case if it is drawn.
            case 4: // left and past the bottom edge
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
                // Fallback for the lower left: the same bottom-side route as directly below.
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

            // Anchor to the left: route from the left mid-point, drawn only when the bend point is
            // not left of the anchor.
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

            // Anchor to the left and above: try the left side first, then fall back to the top
            // side.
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
                // Fallback for the upper left: leave the top mid-point, go lineLength up, then to
                // the anchor, drawn only when the bend point is not above the anchor.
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

            // Anchor directly above the label: only the top-side route is tried.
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

            // Anchor to the right and above: try the right side first, then fall back to the top
            // side.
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
                // Fallback for the upper right: the same top-side route as directly above.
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

        // The pen prepared for the route is released here, whether or not a path was actually
        // drawn with it.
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
        // Comparisons are strict, so a point lying exactly on an edge counts as inside that band;
        // screen Y grows downward, so "below" means a larger Y. E.g. for a box spanning 0..10 on
        // both axes, the point (15, 12) is right and below and yields 2.
        int quadrant = 0;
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
        // The angle is in degrees, counterclockwise with Y negated on the screen; e.g. center
        // (100, 100), angle 90 and radius 50 give (100, 50), straight above the center.
        angle = (angle * Math.PI / 180.0) % (2 * Math.PI);
        double deltaX = radius * Math.cos(angle);
        double deltaY = radius * Math.sin(angle);
        return new PointF2((float)(centerX + deltaX), (float)(centerY - deltaY));
    }

    /**
     * Check if rectangle fits within bounds
     */
    private static boolean fitsInBounds(RectangleF2 labelRect, Bounds bounds)
    {
        // Edges are inclusive, so a rectangle touching the bounds exactly still fits.
        RectangleF2 boundsRect = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        return containsRect(labelRect, boundsRect);
    }

    /**
     * Check if rect1 lies within rect2
     */
    private static boolean containsRect(RectangleF2 rect1, RectangleF2 rect2)
    {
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
        // Moves an exploded slice outward along its middle angle by its offset percentage of the
        // radius, pulling it back one percent at a time until the adjusted rectangle fits the
        // chart area, then translates the canvas by the final shift. The caller must save the
        // canvas state first and restore it after drawing.
        ChartContext chartCtx = dataPoint.getOwner();
        Canvas canvas = chartCtx.getCanvas();
        // The fit test uses the whole chart area starting at the origin, not the plot area.
        Bounds bounds = new Bounds(0, 0, chartCtx.getWidth(), chartCtx.getHeight());
        float offsetPct = dataPoint.getOffsetPercent();

        double centerX = labelRect.getX() + labelRect.getWidth() / 2.0;
        double centerY = labelRect.getY() + labelRect.getHeight() / 2.0;
        // The rectangle passed in is the square pie box, so half its width is the pie radius.
        double radius = labelRect.getWidth() / 2.0;

        // The shift is taken along offset - tilt / 2, the middle of the slice in the label
        // convention; e.g. radius 80 and offset 20 percent move the center 16 units out.
        PointF2 newPos = polarPoint(centerX, centerY, offset - tilt / 2.0, (radius * offsetPct / 100.0));
        RectangleF2 aligned = new RectangleF2((float)(newPos.getX() - radius), (float)(newPos.getY() - radius),
                labelRect.getWidth(), labelRect.getHeight());
        // Before the fit test the moved box is passed through adjustRect with the slice's start
        // and sweep angles.
        aligned = adjustRect(aligned, angle, tilt);

        // Pull the label towards the center until it fits
        if (offsetPct > 0)
        {
            // A positive offset shrinks by one percent per step until the box fits or the offset
            // reaches zero; at zero the slice is back at the center and the loop stops even if it
            // still does not fit.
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
            // A negative offset is stepped up toward zero in the same way.
            while (!fitsInBounds(aligned, bounds) && offsetPct < 0)
            {
                offsetPct++;
                newPos = polarPoint(centerX, centerY, offset - tilt / 2.0, (radius * offsetPct / 100.0));
                aligned = new RectangleF2((float)(newPos.getX() - radius), (float)(newPos.getY() - radius),
                        labelRect.getWidth(), labelRect.getHeight());
                aligned = adjustRect(aligned, angle, tilt);
            }
        }
        // The canvas is translated by the difference between the moved and the original center, so
        // the slice path, built at the original center, is drawn at the moved spot.
        Matrix2 m = new Matrix2();
        float tx = (float)(newPos.getX() - centerX);
        float ty = (float)(newPos.getY() - centerY);
        m.translate(MathUtil.normalizeOffset(tx), MathUtil.normalizeOffset(ty));
        canvas.applyTransform(m);
        return newPos;
    }

    /**
     * Draws the sectors of a pie-type chart series and places their data labels.
     */
    private static void placeLabels(
            Canvas canvas,
            ChartContext context,
            Bounds plotArea,
            ChartSeries series) throws Exception {

        // Its return value is not used; it is called before any drawing.
        context.z();

        int seriesIdx = series.al();
        double totalValue = 0.0;
        PointCollection nativePoints = series.G();

        // Compute total value for angle calculation
        for (int i = 0; i < nativePoints.getCount(); i++) {
            // Slice shares are computed from absolute values, as in the other pie routines.
            totalValue += Math.abs(nativePoints.a(i).q());
        }

        // Pie bounds
        double pieCx = plotArea.c() + plotArea.e() / 2.0;
        double pieCy = plotArea.d() + plotArea.f() / 2.0;
        // The radius is half of plotArea.e() divided by one plus series.t() over 100, so a larger
        // series.t() gives a smaller pie.
        double pieR = plotArea.e() / 2.0 / (1.0F + series.t() / 100.0F);

        // Starting angle (rotation)
        double startAngle = series.X() - 90.0F;
        double drawAngle = 90.0F - series.X();

        // Track accumulated sector paths
        GraphicsPath2 accumulatedPath = new GraphicsPath2();
        ArrayList pointRegions = new ArrayList<>();

        // Pass 1: Draw sectors
        double currentStart = startAngle;
        double currentDraw = drawAngle;

        for (int i = 0; i < nativePoints.getCount(); i++) {
            nativePoints.b(i).H();
            double val = nativePoints.a(i).q();
            double sweep = percentToAngle(val, totalValue);

            // Middle of the slice in the label convention, used to move the whole sector outward.
            double midAngle = currentDraw - sweep / 2.0;
            double midRad = midAngle * Math.PI / 180.0 % (Math.PI * 2.0);

            // Per-point offset from the pie center
            ShapeContext ptCtx = nativePoints.b(i);
            // Each sector's center moves out by this point's own percentage of the radius, read
            // from ptCtx.y(); zero keeps it at the pie center.
            double adjustedR = pieR * (ptCtx.y() / 100.0F);

            double ptCx = pieCx + adjustedR * Math.cos(midRad);
            double ptCy = pieCy - adjustedR * Math.sin(midRad);

            // A full-size pie box around the moved center, so this slice is drawn as part of a pie
            // displaced along its middle angle.
            RectangleF2 ptPlotArea = new RectangleF2((float) (ptCx - pieR), (float) (ptCy - pieR), (float) (2.0 * pieR), (float) (2.0 * pieR));

            // Avoid a zero sweep for the sector
            if (sweep == 0.0) {
                // A zero sweep becomes 0.001 degrees here and that value is also used for the
                // stored angles and to advance the running angles.
                sweep = 0.001;
            }

            // Draw filled sector
            GraphicsPath2 sectorPath = new GraphicsPath2();
            sectorPath.b(
                    ptPlotArea.f(),
                    ptPlotArea.g(),
                    ptPlotArea.h(),
                    ptPlotArea.i(),
                    (float) currentStart,
                    (float) sweep
            );

            // Brush bounds are the widened bounds of this sector so the fill maps onto the sector.
            RectangleF2 pathBounds = computeRotatedBounds(ptPlotArea, (float) currentStart, (float) sweep);
            Brush2 fillBrush = BrushFactory.a(ptCtx.E(), pathBounds);
            try {
                canvas.a(fillBrush, sectorPath);
            } finally {
                if (fillBrush != null) {
                    fillBrush.f();
                }
            }

            // Sector paths are collected so their joint bounds can serve as the pie-side rectangle
            // for connector routing in the label pass.
            accumulatedPath.a(sectorPath, false);
            ListHelper.a(pointRegions, sectorPath);
            // Draw stroke
            Pen2 strokePen = FontFactory.a(ptCtx.F());
            try {
                canvas.a(strokePen, sectorPath);
            } finally {
                if (strokePen != null) {
                    strokePen.s();
                }
            }

            // As in drawPieSlices, the stored rectangle holds the moved center in X and Y and the
            // radius in width and height.
            ptCtx.a(new RectangleF2((float) ptCx, (float) ptCy, (float) pieR, (float) pieR));
            ptCtx.b((float) currentStart);
            ptCtx.c((float) (currentStart + sweep));

            currentStart += sweep;
            currentDraw -= sweep;
        }

        // Pass 2: Draw labels

        drawAngle = 90.0F - series.X(); // reset for label pass
        RectangleF2 pieRegion = BitmapDecoder.a(accumulatedPath);

        for (int i = 0; i < nativePoints.getCount(); i++) {
            ShapeContext point = nativePoints.b(i);
            DataLabel lbl = point.H();
            // Fraction between 0 and 1 formatted as the label percentage; a zero total gives 0
            // instead of dividing by zero.
            double percentage = totalValue == 0.0 ? 0.0 : Math.abs(point.q()) / totalValue;
            double sweep = percentToAngle(nativePoints.a(i).q(), totalValue);

            double midAngle = drawAngle - sweep / 2.0;
            // Reduce modulo 360, then convert to radians.
            double truncAngle = (midAngle % 360.0);
            double midRad = truncAngle * Math.PI / 180.0;
            lbl.h = midRad;

            // Line center position
            double pOffsetRatio = point.y() / 100.0F;
            // Rim point in the label's direction, pushed out by the point's own percentage; Y is
            // negated for the screen.
            double lineR = (1.0 + pOffsetRatio) * pieR * Math.cos(midRad);
            double lineY = (1.0 + pOffsetRatio) * pieR * Math.sin(midRad);
            double labelCenterX = pieCx + lineR;
            double labelCenterY = pieCy - lineY; // negate Y

            RectangleF2 lblRect = lbl.b;

            // The label is drawn at the rectangle already stored on the label; only the anchor
            // point is updated afterwards for the connector.
            drawLabel(canvas, context, seriesIdx, i, percentage, lblRect, 0.0);

            lbl.e = new PointF2((float) labelCenterX, (float) labelCenterY);

            float lineLen = (float) (pieR * minSliceRatio);
            // A connector is routed only when series.T() holds and lbl.j() is 9 or 0.
            if (series.T() && (lbl.j() == 9 || lbl.j() == 0)) {
                routeConnector(canvas, pieRegion, pointRegions, series.U(), lblRect, lbl.e, lineLen);
            }

            drawAngle -= sweep;
        }
    }

    /**
     * Draws a pie series whose split-off points are shown in a secondary pie,
     * with the connector lines between both pies and the data labels.
     *
     * @param g      canvas to draw on
     * @param coords chart context
     * @param grs    plot area bounds
     * @param series series to draw
     */
    private static void renderPie(Canvas g, ChartContext coords, Bounds grs, Series series) throws Exception {
        // offset and offset2 are the radii of the main and the secondary pie; they also place the
        // two centers inside the bounds.
        int offset = coords.getMainPieRadius();
        int offset2 = coords.getSecondaryPieRadius();
        coords.getPieGap();
        // The aggregate point is drawn as one slice of the main pie and stands for the sum of all
        // points moved to the secondary pie.
        DataPoint mainPoint = series.getAggregatePoint();

        //center of the main pie
        int main_cx = grs.getX() + offset;
        int main_cy = grs.getY() + grs.getHeight() / 2;
        //center of the small pie
        int exp_cx = grs.getX() + grs.getWidth() - offset2;
        int exp_cy = grs.getY() + grs.getHeight() / 2;

        coords.getLabelStyle();
        int SeriesNumber = series.getIndex();
        PointCollection dpc = series.getPoints();
        int numPoints = dpc.getCount();
        double exp_sum = 0;
        double sum = 0;
        ArrayList<DataPoint> values = new ArrayList<>();
        ArrayList<Double> values1 = new ArrayList<>();
        ArrayList<DataPoint> values2 = new ArrayList<>();
        ArrayList<Double> values3 = new ArrayList<>();
        double removedSum = 0;
        int threshold = 0;

        // Absolute total of all points, used by the percentage split and as the denominator of
        // every label percentage.
        for (int i = 0; i < numPoints; i++) {
            removedSum += Math.abs(dpc.get(i).getValue());
        }

        // Split by index list: points whose index appears in the split indices go to the secondary
        // pie and are flagged secondary; all others stay in the main pie.
        if (series.getSplitType() == 4) {

            for (int i = 0; i < numPoints; i++) {
                int j = 0;
                // The scan breaks at the first match, leaving j below the list length; running off
                // the end leaves j equal to the length.
                while (series.getSplitIndices() != null && j < series.getSplitIndices().length) {
                    if (i == series.getSplitIndices()[j]) {
                        dpc.getPoint(i).secondary = true;
                        CollectionUtil.add(values2, dpc.get(i));
                        CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                        exp_sum += Math.abs(dpc.get(i).getValue());
                        break;
                    }
                    j++;
                }
                // A null or empty list, or no match, keeps the point in the main pie; with a null
                // list the while loop never runs and the null test keeps the point.
                if (series.getSplitIndices() == null || series.getSplitIndices().length == 0 || j == series.getSplitIndices().length) // point not selected for the secondary pie
                {
                    CollectionUtil.add(values, dpc.get(i));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    sum += Math.abs(dpc.get(i).getValue());
                }
            }

        } else if (series.getSplitType() == 3) {

            for (int i = 0; i < numPoints; i++) {
                if (dpc.get(i).getValue() / removedSum * 100 >= series.getSplitValue()) {
                    CollectionUtil.add(values, dpc.get(i));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    sum += Math.abs(dpc.get(i).getValue());
                } else {
                    dpc.getPoint(i).secondary = true;
                    CollectionUtil.add(values2, dpc.get(i));
                    CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    exp_sum += Math.abs(dpc.get(i).getValue());
                }
            }

        } else if (series.getSplitType() == 2) {

            for (int i = 0; i < numPoints; i++) {
                if (dpc.get(i).getValue() >= series.getSplitValue()) {
                    CollectionUtil.add(values, dpc.get(i));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    sum += Math.abs(dpc.get(i).getValue());
                } else {
                    dpc.getPoint(i).secondary = true;
                    CollectionUtil.add(values2, dpc.get(i));
                    CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(i).getValue())));
                    exp_sum += Math.abs(dpc.get(i).getValue());
                }
            }

        } else {

            // Split by position: the last threshold points move to the secondary pie, capped at
            // the point count; any other split type uses numPoints / 3 passed to MathUtil.round.
            if (series.getSplitType() == 1) {
                threshold = (int) series.getSplitValue();
                if (threshold > numPoints) {
                    threshold = numPoints;
                }
            } else {
                threshold = MathUtil.round((numPoints / 3f));
            }

            int j;
            for (int i = 0; i < numPoints; i++) {
                // The first numPoints - threshold points stay in the main pie; a negative
                // threshold keeps every point there.
                if ((j = i) < (numPoints - threshold)) {
                    CollectionUtil.add(values, dpc.get(j));
                    CollectionUtil.add(values1, Double.valueOf(Math.abs(dpc.get(j).getValue())));
                    sum += Math.abs(dpc.get(j).getValue());
                } else {
                    dpc.getPoint(j).secondary = true;
                    CollectionUtil.add(values2, dpc.get(j));
                    CollectionUtil.add(values3, Double.valueOf(Math.abs(dpc.get(j).getValue())));

                    exp_sum += Math.abs(dpc.get(j).getValue());
                }
            }
        }


        // Slot 0 of the main lists is the aggregate point; its value is the secondary total, or 0
        // when nothing moved. Adding exp_sum to sum makes the main pie's sweeps cover the main
        // points plus the aggregate slice.
        if (values3.size() == 0) {
            values1.add(0, (Double.valueOf(0)));
            values.add(0, mainPoint);
        } else {
            values1.add(0, (Double.valueOf(exp_sum)));
            sum += exp_sum;
            values.add(0, mainPoint);
        }
        // The start angle is minus half the aggregate's sweep, so the aggregate slice is centered
        // on angle 0, facing the secondary pie on the right; e.g. 30 of 120 gives 90 degrees,
        // spanning -45 to 45.
        double angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = -Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        // With only the aggregate entry left there is one slice, so the start angle is reset to 0.
        if (values1.size() == 1) {
            angle = 0;
        }
        double sumAngle = 0;
        // The main radius is reduced by the series explosion percentage so exploded slices stay
        // inside the allotted size.
        double radius = (double) offset / (1f + series.getExplosion() / 100f);
        RectangleF2 rect = new RectangleF2((float) (main_cx - radius), (float) (main_cy - radius), (float) (2 * radius), (float) (2 * radius));
        // Mirror of the drawing angle in the label convention, passed to applyExplosion as the
        // direction for the slice shift.
        double angle2 = -angle;

        for (int i = 0; i < values1.size(); i++) {
            // Zero entries are skipped entirely: no slice is drawn and the running angles do not
            // move.
            if (values1.get(i) != 0) {
                if (i == 0) {
                    // The aggregate slice is filled with the palette entry at index numPoints.
                    Color color = coords.getPalette(series.getColorIndex()).getColor(numPoints);
                    if (mainPoint != null) {
                        mainPoint.getFill().setColor(color);
                    }
                }
                DataPoint dp = values.get(i);
                double sweepAngle0 = percentToAngle(values1.get(i), sum);
                // A zero sweep becomes 0.001 degrees so the pie path is never degenerate.
                if (sweepAngle0 == 0) {
                    sweepAngle0 = 0.001;
                }
                PointF2 center = new PointF2(main_cx, main_cy);
                GraphicsState2 gState = null;
                // Exploded slices are drawn under a temporary transform from applyExplosion,
                // restored right after the fill.
                if (dp.getExplosion() > 0) {
                    gState = g.save();
                    center = applyExplosion(dp, rect, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                }
                GraphicsPath2 path = new GraphicsPath2();
                path.addPie(rect.getX(), rect.getY(),
                        rect.getWidth(), rect.getHeight(), (float) angle, (float) sweepAngle0);
                RectangleF2 rectf = computeRotatedBounds(rect, (float) angle, (float) sweepAngle0);

                Brush2 br = BrushFactory.create(dp.getFill(), rectf);
                g.fillPath(br, path);
                if (br != null) {
                    br.release();
                }
                if (dp.getExplosion() > 0) {
                    g.restore(gState);
                }
                // Stores the slice center (moved when exploded) and the radius in the point's
                // rectangle, followed by its start and end angles.
                dp.setBounds(new RectangleF2(center.getX(), center.getY(), rect.getWidth() / 2, rect.getHeight() / 2));
                //apply angles values to points
                dp.setStartAngle((float) (angle));
                dp.setEndAngle((float) (angle + sweepAngle0));
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }
        // The border pass recomputes the same start angle so outlines line up with the fills.
        angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = -Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        angle2 = -angle;
        for (int i = 0; i < values1.size(); i++) {
            if (values1.get(i) != 0) {
                DataPoint dp = values.get(i);

                Pen2 pen = DrawingHelper.createPen(dp.getLine());
                double sweepAngle0 = percentToAngle(values1.get(i), sum);
                if (sweepAngle0 == 0) {
                    sweepAngle0 = 0.001;
                }
                GraphicsState2 gState = null;
                if (dp.getExplosion() > 0) {
                    gState = g.save();
                    applyExplosion(dp, rect, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                }
                GraphicsPath2 path = new GraphicsPath2();
                // A full-circle slice is outlined with addWholePie instead of a pie wedge.
                if (sweepAngle0 == 360) {
                    path.addWholePie(rect, (float) angle, (float) sweepAngle0);
                } else {
                    path.addPie(rect.getX(), rect.getY(),
                            rect.getWidth(), rect.getHeight(), (float) angle, (float) sweepAngle0);
                }
                g.drawPath(pen, path);
                if (dp.getExplosion() > 0) {
                    g.restore(gState);
                }
                if (pen != null) {
                    pen.dispose();
                }
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }

        // The secondary pie starts at plus half the aggregate sweep, the mirror of the main pie's
        // start.
        angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        //secondary pie bounds
        double radius2 = (double) offset2 / (1f + series.getExplosion() / 100f);
        RectangleF2 rect2 = new RectangleF2((float) (exp_cx - radius2), (float) (exp_cy - radius2), (float) (2 * radius2), (float) (2 * radius2));
        angle2 = -angle;

        for (int i = 0; i < values3.size(); i++) {
            if (values3.get(i) != 0) {
                DataPoint dp = values2.get(i);
                // Secondary sweeps are shares of the secondary total, so the secondary points fill
                // a whole circle.
                double sweepAngle0 = percentToAngle(values3.get(i), exp_sum);
                if (sweepAngle0 == 0) {
                    sweepAngle0 = 0.001;
                }
                PointF2 center = new PointF2(exp_cx, exp_cy);
                GraphicsState2 gState = null;
                if (dp.getExplosion() > 0) {
                    gState = g.save();
                    center = applyExplosion(dp, rect2, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                }
                GraphicsPath2 path = new GraphicsPath2();
                path.addPie(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight(), (float) angle, (float) sweepAngle0);
                RectangleF2 rectf = computeRotatedBounds(rect2, (float) angle, (float) sweepAngle0);
                Brush2 b = BrushFactory.create(dp.getFill(), rectf);
                try {
                    g.fillPath(b, path);
                } finally {
                    if (b != null) {
                        b.dispose();
                    }
                }
                if (dp.getExplosion() > 0) {
                    g.restore(gState);
                }
                dp.setBounds(new RectangleF2(center.getX(), center.getY(), rect2.getWidth() / 2, rect2.getHeight() / 2));
                //apply angles values to points
                dp.setStartAngle((float) (angle));
                dp.setEndAngle((float) (angle + sweepAngle0));
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }
        angle = 0;
        if (sum == 0) {
            angle = 0;
        } else {
            angle = Math.abs(values1.get(0)) / sum * 360 / 2;
        }
        if (values1.size() == 1) {
            angle = 0;
        }
        angle2 = -angle;
        // Start and sweep of every secondary slice in drawing degrees, used to find which slice a
        // connector line meets; entries for zero values stay 0.
        double[] angles = new double[values3.size()];
        double[] angles2 = new double[values3.size()];
        for (int i = 0; i < values3.size(); i++) {
            if (values3.get(i) != 0) {
                DataPoint dp = values2.get(i);
                GraphicsState2 gState = null;
                Pen2 pen = DrawingHelper.createPen(dp.getLine());
                double sweepAngle0;
                try {
                    sweepAngle0 = percentToAngle(values3.get(i), exp_sum);
                    if (sweepAngle0 == 0) {
                        sweepAngle0 = 0.001;
                    }
                    if (dp.getExplosion() > 0) {
                        gState = g.save();
                        applyExplosion(dp, rect2, angle, (float) (sweepAngle0 == 0 ? 0.01 : sweepAngle0), angle2);
                    }
                    GraphicsPath2 path = new GraphicsPath2();
                    if (sweepAngle0 == 360) {
                        path.addWholePie(rect2, (float) angle, (float) sweepAngle0);
                    } else {
                        path.addPie(rect2.getX(), rect2.getY(),
                                rect2.getWidth(), rect2.getHeight(), (float) angle, (float) sweepAngle0);
                    }
                    g.drawPath(pen, path);
                    if (dp.getExplosion() > 0) {
                        g.restore(gState);
                    }
                } finally {
                    if (pen != null) {
                        pen.close();
                    }
                }

                // Recorded after the outline is drawn so connector endpoints can follow exploded
                // secondary slices.
                angles[i] = angle;
                angles2[i] = sweepAngle0;
                angle += sweepAngle0;
                angle2 -= sweepAngle0;
            }
        }

        // With no secondary points, a circle filled with RGB (64, 64, 64) and a 3-wide black
        // outline is drawn where the secondary pie would be.
        if (values3.size() == 0) {
            SolidBrush2 sbrush = new SolidBrush2(Color.fromArgb(64, 64, 64));
            g.fillEllipse(sbrush, rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
            g.drawEllipse(new Pen2(Color.fromArgb(0, 0, 0), 3), rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
        }
        //draw connector lines
        if (series.hasSeriesLines() && sum != 0 && values3.size() > 0) {
            // The aggregate slice covers more than half of the main pie, so the lines run along
            // the outer common tangents: cos(alpha) = (radius - offset2) / distance between
            // centers, and the tangent points lie at plus and minus alpha on each circle.
            if (Math.abs(values1.get(0)) / sum * 2 * Math.PI > Math.PI) {
                double alpha = Math.acos((radius - offset2) / (double) (exp_cx - main_cx));
                PointF2 p1 = new PointF2((float) (main_cx + radius * Math.cos((alpha))),
                        (float) (main_cy - radius * Math.sin((alpha))));
                PointF2 p2 = new PointF2((float) (exp_cx + radius2 * Math.cos((alpha))),
                        (float) (exp_cy - radius2 * Math.sin((alpha))));
                PointF2 p3 = new PointF2((float) (main_cx + radius * Math.cos((-alpha))),
                        (float) (main_cy - radius * Math.sin((-alpha))));
                PointF2 p4 = new PointF2((float) (exp_cx + radius2 * Math.cos((-alpha))),
                        (float) (exp_cy - radius2 * Math.sin((-alpha))));
                // An exploded aggregate moves both main-pie endpoints right by its explosion share
                // of the radius.
                if (mainPoint.getExplosion() > 0) {
                    float explValue = (float) (radius * mainPoint.getExplosion() / 100);
                    p1.setX(p1.getX() + explValue);
                    p3.setX(p3.getX() + explValue);
                }
                // p4 sits at math angle -alpha, which is drawing angle alpha, so the slice
                // containing alpha decides how p4 follows an exploded secondary slice.
                int index = findSliceIndex(angles, angles2, alpha * 180 / Math.PI);
                // Secondary slices are mapped back to point indexes by adding the number of main
                // points (values.size() - 1, excluding the aggregate).
                DataPoint exp_point = series.getPoints().getPoint(index + values.size() - 1);
                if (exp_point.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point.getExplosion() / 100);
                    // 360 minus the drawing-convention middle angle gives the label-convention
                    // angle of the slice, along which the endpoint is pushed out.
                    double angle0 = (360 - angles[index] - angles2[index] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p4.setX(p4.getX() + (float) (explValue * Math.cos(angle0)));
                    p4.setY(p4.getY() - (float) (explValue * Math.sin(angle0)));
                }
                // p2 sits at math angle alpha, which is drawing angle 360 - alpha.
                int index2 = findSliceIndex(angles, angles2, 360 - alpha * 180 / Math.PI);
                DataPoint exp_point2 = series.getPoints().getPoint(index2 + values.size() - 1);
                if (exp_point2.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point2.getExplosion() / 100);
                    double angle0 = (360 - angles[index2] - angles2[index2] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p2.setX(p2.getX() + (float) (explValue * Math.cos(angle0)));
                    p2.setY(p2.getY() - (float) (explValue * Math.sin(angle0)));
                }
                DrawingHelper.drawLine(g, p1, p2, series.getSeriesLines());
                DrawingHelper.drawLine(g, p3, p4, series.getSeriesLines());
            } else {
                // The aggregate covers at most half the main pie, so the lines start at its two
                // rim corners, half its sweep above and below angle 0.
                double angle0 = (sum == 0) ? 0 :
                        Math.abs(values1.get(0)) / sum * Math.PI;
                if (values1.size() == 1) {
                    angle0 = 0;
                }
                double x0 = main_cx + radius * Math.cos(angle0);
                double y0 = main_cy - radius * Math.sin(angle0);
                // c is the distance from the upper corner to the secondary center; alpha is that
                // line's angle and beta the angle at the tangent point, so alpha + beta locates
                // the point where a line from the corner touches the secondary circle.
                double c = Math.sqrt(Math.pow(y0 - exp_cy, 2) + Math.pow(x0 - exp_cx, 2));
                double alpha = Math.acos(((exp_cx - x0) / c));
                double beta = Math.acos(radius2 / c);
                alpha = alpha + beta;
                PointF2 p1 = new PointF2((float) x0, (float) y0);
                PointF2 p2 = new PointF2((float) (exp_cx + radius2 * Math.cos(Math.PI - alpha)),
                        (float) (exp_cy - radius2 * Math.sin(Math.PI - alpha)));
                // The lower corner and tangent point mirror the upper ones across the horizontal
                // axis.
                PointF2 p3 = new PointF2((float) (main_cx + radius * Math.cos((-angle0))),
                        (float) (main_cy - radius * Math.sin((-angle0))));
                PointF2 p4 = new PointF2((float) (exp_cx + radius2 * Math.cos(alpha + Math.PI)),
                        (float) (exp_cy - radius2 * Math.sin(alpha + Math.PI)));
                if (mainPoint.getExplosion() > 0) {
                    float explValue = (float) (radius * mainPoint.getExplosion() / 100);
                    p1.setX(p1.getX() + explValue);
                    p3.setX(p3.getX() + explValue);
                }
                int index = findSliceIndex(angles, angles2, alpha * 180 / Math.PI);
                DataPoint exp_point = series.getPoints().getPoint(index + values.size() - 1);
                if (exp_point.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point.getExplosion() / 100);
                    double angle00 = (360 - angles[index] - angles2[index] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p4.setX(p4.getX() + (float) (explValue * Math.cos(angle00)));
                    p4.setY(p4.getY() - (float) (explValue * Math.sin(angle00)));
                }
                int index2 = findSliceIndex(angles, angles2, 360 - alpha * 180 / Math.PI);
                DataPoint exp_point2 = series.getPoints().getPoint(index2 + values.size() - 1);
                if (exp_point2.getExplosion() > 0) {
                    float explValue = (float) (radius2 * exp_point2.getExplosion() / 100);
                    double angle00 = (360 - angles[index2] - angles2[index2] / 2) * Math.PI / 180 % (2 * Math.PI);
                    p2.setX(p2.getX() + (float) (explValue * Math.cos(angle00)));
                    p2.setY(p2.getY() - (float) (explValue * Math.sin(angle00)));
                }
                DrawingHelper.drawLine(g, p1, p2, series.getSeriesLines());
                DrawingHelper.drawLine(g, p3, p4, series.getSeriesLines());
            }
        }
        //draw datalabels
        AdjustValueEntry ae = series.getDataLabels();
        // The label angle starts at plus half the aggregate sweep in the label convention, the
        // mirror of the main pie's drawing start.
        double sumAngle1 = (sum == 0) ? 0 : Math.abs(values1.get(0)) / sum * 180;
        if (values1.size() == 1) {
            sumAngle1 = 0;
        }
        double currAngle = 0;
        float sz = coords.getScale();
        // Labels are handled for the main entries first (the aggregate at k = 0), then for every
        // secondary entry.
        for (int k = 0; k < values1.size() + values3.size(); k++) {
            DataPoint dp = null;
            if (k < values1.size()) {
                dp = values.get(k);
            } else {
                dp = values2.get(k - values1.size());
            }
            int pointNumber = dp.getIndex();
            // The aggregate label is drawn as point -1, which measureLabel and drawLabel treat as
            // the total: it shows the total label as category and values1.get(0) as its value.
            if (k == 0) {
                pointNumber = -1;
            }
            double labelPos = 0;
            if (dp != null) {
                ae = dp.getDataLabels();
                // The point's explosion fraction pushes its label out with the slice.
                labelPos = dp.getExplosion() / 100f;
            }
            float labelFontSize = 0;
            // This value is passed as measureLabel's maximum width: 17.5% of coords.getFontSize()
            // for a compact text format, else 20%.
            if (ae.getLayout().getTextFormat().isCompact()) {

                labelFontSize = coords.getFontSize() * 0.175f;
            } else {
                labelFontSize = coords.getFontSize() * 0.2f;
            }
            SizeF2 labelSize = new SizeF2(0, 0);
            double percentage = 0;
            double rad0 = 0;
            double rad20 = 0;
            double rad30 = 0;
            if (k < values1.size()) {
                // Percentages are relative to all points, so the aggregate's label shows the
                // secondary total's share; e.g. 50, 30, 20 with 20 moved gives 0.5 for the 50.
                percentage = (removedSum == 0) ? 0 : values1.get(k) / removedSum;

                rad0 = (sum == 0) ? 0 : (values1.get(k)) / sum * 360;
                rad20 = radius;
                rad30 = (labelPos * radius);

                labelSize = measureLabel(g, coords.getLabelStyle(), SeriesNumber, pointNumber, percentage,
                        labelFontSize, sz, values1.get(0));
            } else {
                percentage = (removedSum == 0) ? 0 : values3.get(k - values1.size()) / removedSum;

                // At the first secondary entry the angle restarts at minus half the aggregate
                // sweep, mirroring the secondary pie's drawing start.
                if (k == values1.size()) {
                    sumAngle1 = (sum == 0) ? 0 : -Math.abs(values1.get(0)) / sum * 180;
                    if (values1.size() == 1) {
                        sumAngle1 = 0;
                    }
                }
                rad0 = (exp_sum == 0) ? 0 : (values3.get(k - values1.size())) / exp_sum * 360;
                rad20 = radius2;
                rad30 = (labelPos * radius2);

                labelSize = measureLabel(g, coords.getLabelStyle(), SeriesNumber, pointNumber, percentage,
                        labelFontSize, sz, values1.get(0));
            }


            // Zero-sweep entries get no label and do not move the running angle, except the
            // aggregate at k = 0.
            if (rad0 == 0 && k != 0) {
                continue;
            }

            // Middle of the slice in degrees in the label convention; the remainder keeps the
            // sign.
            double labelAngle = (sumAngle1 - rad0 / 2) % 360;
            double angle1 = (labelAngle * Math.PI / 180);
            double x = 0, y = 0;
            switch (ae.getPosition()) {
                // Halfway out along the slice middle, centered there: X shifts left by half the
                // width and Y up by half the height, since Y is subtracted from the center below.
                case 1: {
                    double r = rad30 + rad20 * 0.5;
                    double x0 = 0, y0 = 0;
                    x0 = r * Math.cos(angle1);
                    y0 = r * Math.sin(angle1);
                    x = x0 - labelSize.getWidth() / 2f;
                    y = y0 + labelSize.getHeight() / 2f;
                    break;
                }
                // Just inside the rim at 0.97 of the radius, shifted by offsetLabelPointAlt
                // according to the angle and label size.
                case 3: {
                    double r = rad30 + rad20 * 0.97;
                    double x0 = 0, y0 = 0;
                    x0 = r * Math.cos(angle1);
                    y0 = r * Math.sin(angle1);
                    x = x0;
                    y = y0;
                    double[] inputValue = new double[]{x};
                    double[] inputValue0 = new double[]{y};
                    offsetLabelPointAlt(inputValue, inputValue0, labelAngle, labelSize);
                    x = inputValue[0];
                    y = inputValue0[0];
                    break;
                }
                // Just outside the rim at 1.03 of the radius, shifted by offsetLabelPoint so the
                // label sits clear of the pie.
                default: {
                    double r = rad30 + rad20 * 1.03;
                    double x0 = 0, y0 = 0;
                    x0 = r * Math.cos(angle1);
                    y0 = r * Math.sin(angle1);
                    x = x0;
                    y = y0;
                    double[] inputValue = new double[]{x};
                    double[] inputValue0 = new double[]{y};
                    offsetLabelPoint(inputValue, inputValue0, labelAngle, labelSize);
                    x = inputValue[0];
                    y = inputValue0[0];
                    // For position 9 a non-default layout angle rotates the direction and a
                    // non-default distance adds distance / 500 of the radius; e.g. distance 100
                    // adds 0.2 of the radius.
                    if (ae.getPosition() == 9) {
                        // manually placed label: rotate and move it by the layout's angle and distance
                        if (!ae.getLayout().isAngleDefault()) {
                            angle1 -= ae.getLayout().getAngle() * Math.PI / 180.0;
                            angle1 %= (2 * Math.PI);
                        }
                        if (!ae.getLayout().isDistanceDefault()) {
                            r += rad20 * ae.getLayout().getDistance() / 500.0;
                        }
                        x0 = r * Math.cos(angle1);
                        y0 = r * Math.sin(angle1);
                        x = x0;
                        y = y0;
                        double[] inputValue1 = new double[]{x};
                        double[] inputValue10 = new double[]{y};
                        offsetLabelPoint(inputValue1, inputValue10, labelAngle, labelSize);
                        x = inputValue1[0];
                        y = inputValue10[0];

                    }
                    break;
                }
            }
            // Offsets are from the center of the pie this entry belongs to; Y is subtracted for
            // the screen.
            double x2 = 0, y2 = 0;
            if (k < values1.size()) {
                x2 = main_cx + x;
                y2 = main_cy - y;
            } else {
                x2 = exp_cx + x;
                y2 = exp_cy - y;
            }
            RectangleF2 recta = new RectangleF2((float) x2, (float) y2, labelSize.getWidth(), labelSize.getHeight());

            drawLabel(g, coords, SeriesNumber, pointNumber, percentage,
                    recta, values1.get(0));
            // Clockwise advance in the label convention, by the same sweep the slice used.
            sumAngle1 -= rad0;
        }

    }

    /**
     * These hold the same values as minSliceRatio and labelRadiusRatio.
     */
    private static float minRatio = 0.05F;
    private static float maxRatio = 0.6F;

    // Returns the index of the slice whose arc holds the angle (also tried one full turn further), or 0.
    private static int findSliceIndex(double[] startAngles, double[] sweepAngles, double angle)
    {
        // The end test is start + (sweep % 360) because % binds tighter than +; the range is open
        // at the start and closed at the end. E.g. starts 45 and 135 with sweeps 90 and 180: angle
        // 100 gives 0 (45 < 100 <= 135).
        for (int i = 0; i < startAngles.length; i++)
        {
            if (angle > startAngles[i] % 360.0 && angle <= startAngles[i] + sweepAngles[i] % 360.0)
            {
                return i;
            }
        }
        // A second pass with the angle one full turn higher catches negative angles; when neither
        // pass matches, slice 0 is returned.
        double shiftedAngle = angle + 360.0;
        for (int i = 0; i < startAngles.length; i++)
        {
            if (shiftedAngle > startAngles[i] % 360.0 && shiftedAngle <= startAngles[i] + sweepAngles[i] % 360.0)
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Draws a pie whose split-off points become a stacked bar to its right, the pie showing them
     * as one shell slice, then optional series lines from the pie to the bar corners and labels
     * for both parts.
     */
    private static void drawSeries(Canvas canvas, ChartContext g, Bounds gbounds, ChartSeries dd)
            throws Exception
    {
        // Get the required size and position parameters for painting the pie chart.
        int diamS_MT11;
        // The pie radius also places the center: the pie touches the left edge of the bounds.
        diamS_MT11 = g.getPieRadius();
        int barWidth_MT11;
        barWidth_MT11 = g.getBarWidth();
        g.getBarSpacing();

        // The point that stands for the whole stacked part in the pie.
        ShapeContext point_MT11;
        point_MT11 = dd.getShellPoint();

        // Center of the pie.
        int centerX_MT11;
        centerX_MT11 = gbounds.getX() + diamS_MT11;
        int centerY_MT11;
        centerY_MT11 = gbounds.getY() + gbounds.getHeight() / 2;

        int xBarStart_MT21;
        // The bar's left edge is one bar width from the right edge; the bar is centered vertically
        // on yBarStart and is two bar widths tall.
        xBarStart_MT21 = gbounds.getX() + gbounds.getWidth() - barWidth_MT11;
        int yBarStart_MT21;
        yBarStart_MT21 = gbounds.getY() + gbounds.getHeight() / 2;

        g.getLabelStyle();

        int seriesIndex_MT21;
        seriesIndex_MT21 = dd.getSeriesIndex();
        PointCollection series_MT21;
        series_MT21 = dd.getPoints();
        int pointCount_MT11;
        pointCount_MT11 = series_MT21.getCount();

        List<Double> radialYValues_MT11;
        radialYValues_MT11 = new ArrayList<Double>();
        List<Double> stackedYValues_MT11;
        stackedYValues_MT11 = new ArrayList<Double>();
        List<ShapeContext> radialPoints_MT11;
        radialPoints_MT11 = new ArrayList<ShapeContext>();
        List<ShapeContext> stackedPoints_MT11;
        stackedPoints_MT11 = new ArrayList<ShapeContext>();

        double radialValue_MT11;
        radialValue_MT11 = 0.0D;
        double stackedValue_MT11;
        stackedValue_MT11 = 0.0D;
        double totalValue_MT11;
        totalValue_MT11 = 0.0D;

        // Split the points between the pie (radial) part and the stacked bar.
        for (int j = 0; j < pointCount_MT11; j++)
        {
            // Absolute total of every point, used by the percentage split and for label
            // percentages.
            totalValue_MT11 += Math.abs(series_MT21.get(j).getValue());
        }
        // Split by index list: listed indexes go to the bar and are flagged stacked; the rest stay
        // in the pie.
        if (dd.getSplitType() == 4)
        {
            // Points listed in the split points go to the stacked part.
            for (int k = 0; k < pointCount_MT11; k++)
            {
                int m = 0;
                while (dd.getSplitPoints() != null && m < dd.getSplitPoints().length)
                {
                    if (k != dd.getSplitPoints()[m])
                    {
                        m++;
                        continue;
                    }
                    series_MT21.getPoint(k).stacked = true;

                    ListHelper.add(stackedPoints_MT11, series_MT21.get(k));
                    ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(k).getValue()));

                    stackedValue_MT11 += Math.abs(series_MT21.get(k).getValue());
                    break;
                }
                // A null or empty list, or no match (m reached the end), keeps the point in the
                // pie.
                if (dd.getSplitPoints() == null || dd.getSplitPoints().length == 0 || m == dd.getSplitPoints().length)
                {
                    ListHelper.add(radialPoints_MT11, series_MT21.get(k));
                    ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(k).getValue()));
                    radialValue_MT11 += Math.abs(series_MT21.get(k).getValue());
                }
            }
        }
        else if (dd.getSplitType() == 3)
        {
            for (int i = 0; i < pointCount_MT11; i++)
            {
                double dRatio_MT11;
                // Signed share of the absolute total; with an all-zero series this is NaN, the
                // comparison below fails and every point goes to the bar.
                dRatio_MT11 = series_MT21.get(i).getValue() / totalValue_MT11;

                if (dRatio_MT11 * 100.0D >= dd.getSplitValue())
                {
                    ListHelper.add(radialPoints_MT11, series_MT21.get(i));
                    ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(i).getValue()));
                    radialValue_MT11 += Math.abs(series_MT21.get(i).getValue());
                }
                else
                {
                    series_MT21.getPoint(i).stacked = true;

                    ListHelper.add(stackedPoints_MT11, series_MT21.get(i));
                    ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(i).getValue()));

                    stackedValue_MT11 += Math.abs(series_MT21.get(i).getValue());
                }
            }
        }
        else if (dd.getSplitType() == 2)
        {
            for (int i = 0; i < pointCount_MT11; i++)
            {
                // Split by value: the signed value is compared to the split value.
                if (series_MT21.get(i).getValue() >= dd.getSplitValue())
                {
                    ListHelper.add(radialPoints_MT11, series_MT21.get(i));
                    ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(i).getValue()));
                    radialValue_MT11 += Math.abs(series_MT21.get(i).getValue());
                }
                else
                {
                    series_MT21.getPoint(i).stacked = true;

                    ListHelper.add(stackedPoints_MT11, series_MT21.get(i));
                    ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(i).getValue()));

                    stackedValue_MT11 += Math.abs(series_MT21.get(i).getValue());
                }
            }
        }
        else
        {
            int splitIndex_MT11;

            // Split by position: the last splitIndex points go to the stacked part.
            if (dd.getSplitType() == 1)
            {
                splitIndex_MT11 = (int) dd.getSplitValue();

                // It is better to verify if the value is out of the bounds.
                if (splitIndex_MT11 > pointCount_MT11)
                {
                    splitIndex_MT11 = pointCount_MT11;
                }
            }
            else
            {
                // By default, a third of the points go to the stacked part.
                splitIndex_MT11 = MathUtil.toInt(pointCount_MT11 / 3f);
            }

            for (int i = 0; i < pointCount_MT11; i++)
            {
                // The first pointCount - splitIndex points stay in the pie; the rest form the bar
                // from top to bottom.
                if (i < pointCount_MT11 - splitIndex_MT11)
                {
                    ListHelper.add(radialPoints_MT11, series_MT21.get(i));
                    ListHelper.add(radialYValues_MT11, Math.abs(series_MT21.get(i).getValue()));
                    radialValue_MT11 += Math.abs(series_MT21.get(i).getValue());
                }
                else
                {
                    series_MT21.getPoint(i).stacked = true;

                    ListHelper.add(stackedPoints_MT11, series_MT21.get(i));
                    ListHelper.add(stackedYValues_MT11, Math.abs(series_MT21.get(i).getValue()));

                    stackedValue_MT11 += Math.abs(series_MT21.get(i).getValue());
                }
            }
        }

        // Slot 0 is the shell point; its value is the bar total, which is also added to the pie
        // total so the shell gets its share of the circle.
        if (stackedYValues_MT11.size() == 0)
        {
            radialYValues_MT11.add(0, 0d);
            radialPoints_MT11.add(0, point_MT11);
        } else {
            radialYValues_MT11.add(0, stackedValue_MT11);
            radialValue_MT11 += stackedValue_MT11;
            radialPoints_MT11.add(0, point_MT11);
        }

        double angleStart_MT11;
        // The shell slice is centered on angle 0, facing the bar; e.g. bar total 30 of 120 gives a
        // 90-degree shell from -45 to 45.
        angleStart_MT11 = radialValue_MT11 == 0 ? 0 : (-Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11 * 360) / 2;

        if (radialYValues_MT11.size() == 1)
        {
            angleStart_MT11 = 0;
        }

        double borderMargin_MT11;
        borderMargin_MT11 = 0;

        double radiusN_MT11;
        // Radius reduced by the series explosion percentage so exploded slices stay in the
        // allotted size.
        radiusN_MT11 = (double) diamS_MT11 / (1 + dd.getExplosion() / 100.0f);

        double angleSum_MT11;
        angleSum_MT11 = -angleStart_MT11;

        RectangleF2 r_MT11;
        r_MT11 = new RectangleF2((float) (centerX_MT11 - radiusN_MT11), (float) (centerY_MT11 - radiusN_MT11), 2 * (float) radiusN_MT11, 2 * (float) radiusN_MT11);

        for (int i = 0; i < radialYValues_MT11.size(); i++)
        {
            if (radialYValues_MT11.get(i) != 0)
            {
                if (i == 0)
                {
                    Color color_MT11;
                    // The shell slice uses the palette entry at index pointCount.
                    color_MT11 = g.getPalette(dd.getPaletteIndex()).getColor(pointCount_MT11);
                    if (point_MT11 != null)
                    {
                        point_MT11.getFill().setForeColor(color_MT11);
                    }
                }

                ShapeContext point_MT21;
                point_MT21 = radialPoints_MT11.get(i);

                double angleRange_MT11;
                angleRange_MT11 = percentToAngle(radialYValues_MT11.get(i), radialValue_MT11);
                // A zero sweep becomes 0.001 degrees so the pie path is never degenerate.
                if (angleRange_MT11 == 0)
                {
                    angleRange_MT11 = 0.001;
                }

                PointF2 orig_MT21;
                orig_MT21 = new PointF2(centerX_MT11, centerY_MT11);

                GraphicsState2 isOrg_MT21 = null;
                // Points with an offset are drawn under a translation set by findFreePosition and
                // restored after the fill.
                if (point_MT21.getOffset() > 0)
                {
                    isOrg_MT21 = canvas.save();

                    orig_MT21 = findFreePosition(point_MT21, r_MT11, angleStart_MT11, (float) (angleRange_MT11 == 0 ? 0.01 : angleRange_MT11), angleSum_MT11);
                }

                GraphicsPath2 graphicsPath_MT21;
                graphicsPath_MT21 = new GraphicsPath2();
                graphicsPath_MT21.addPie(r_MT11.getX(), r_MT11.getY(), r_MT11.getWidth(), r_MT11.getHeight(), (float) angleStart_MT11, (float) angleRange_MT11);

                computeRotatedBounds(r_MT11, (float) angleStart_MT11, (float) angleRange_MT11);

                Brush2 brush_MT21;
                // The brush is sized to the bounds of the slice path itself.
                brush_MT21 = BrushFactory.create(point_MT21.getFill(), BitmapDecoder.getBounds(graphicsPath_MT21));

                canvas.fillPath(brush_MT21, graphicsPath_MT21);
                if (brush_MT21 != null)
                {
                    brush_MT21.release();
                }

                if (point_MT21.getOffset() > 0)
                {
                    // if has point Offset, set old Transform.
                    canvas.restore(isOrg_MT21);
                }

                // Set pie point bounds.
                point_MT21.setBounds(new RectangleF2(orig_MT21.getX(), orig_MT21.getY(), r_MT11.getWidth() / 2.0f, r_MT11.getHeight() / 2.0f));

                // Angles are recorded after the center and radius are stored in the point's
                // rectangle.
                point_MT21.setStartAngle((float) angleStart_MT11);
                point_MT21.setEndAngle((float) (angleStart_MT11 + angleRange_MT11));

                angleStart_MT11 += angleRange_MT11;
                angleSum_MT11 -= angleRange_MT11;
            }
        }

        double angleStart2_MT11;
        angleStart2_MT11 = radialValue_MT11 == 0 ? 0 : (-Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11 * 360) / 2;

        if (radialYValues_MT11.size() == 1)
        {
            angleStart2_MT11 = 0;
        }

        // draw the border of the pie slices.
        double angleSum2_MT11;
        angleSum2_MT11 = -angleStart2_MT11;
        for (int i = 0; i < radialYValues_MT11.size(); i++)
        {
            if (radialYValues_MT11.get(i) != 0)
            {
                if (i == 0)
                {
                    Color color_MT11;
                    // The shell's border color is set to black before its outline is drawn; this
                    // happens only when the shell has a non-zero value.
                    color_MT11 = Color.getBlack();
                    if (point_MT11 != null)
                    {
                        point_MT11.getBorder().setColor(color_MT11);
                    }
                }

                ShapeContext point_MT21;
                point_MT21 = radialPoints_MT11.get(i);

                double angleRange_MT11;
                angleRange_MT11 = percentToAngle(radialYValues_MT11.get(i), radialValue_MT11);
                if (angleRange_MT11 == 0)
                {
                    angleRange_MT11 = 0.001;
                }

                GraphicsState2 isOrg_MT21 = null;
                if (point_MT21.getOffset() > 0)
                {
                    isOrg_MT21 = canvas.save();
                    findFreePosition(point_MT21, r_MT11, angleStart2_MT11, (float) (angleRange_MT11 == 0 ? 0.01 : angleRange_MT11), angleSum2_MT11);
                }

                GraphicsPath2 graphicsPath_MT21;
                graphicsPath_MT21 = new GraphicsPath2();
                // A full-circle slice is outlined by its arc alone, so no radius line crosses the
                // circle.
                if (angleRange_MT11 == 360)
                {
                    graphicsPath_MT21.addArc(r_MT11, (float) angleStart2_MT11, (float) angleRange_MT11);
                }
                else
                {
                    graphicsPath_MT21.addPie(r_MT11.getX(), r_MT11.getY(), r_MT11.getWidth(), r_MT11.getHeight(), (float) angleStart2_MT11, (float) angleRange_MT11);
                }

                Pen2 pen_MT21;
                pen_MT21 = DrawingHelper.createPen(point_MT21.getBorder());

                canvas.drawPath(pen_MT21, graphicsPath_MT21);
                if (pen_MT21 != null)
                {
                    pen_MT21.dispose();
                }

                if (point_MT21.getOffset() > 0)
                {
                    // if has point Offset, set old Transform.
                    canvas.restore(isOrg_MT21);
                }

                angleStart2_MT11 += angleRange_MT11;
                angleSum2_MT11 -= angleRange_MT11;
            }
        }

        double startY_MT11;
        // Segments are stacked from the bar top, each with height share * 2 * barWidth; e.g. bar
        // width 40 and values 10 and 30 give heights 20 and 60, filling the 80-unit bar.
        startY_MT11 = yBarStart_MT21 - barWidth_MT11;
        for (int i = 0; i < stackedYValues_MT11.size(); i++)
        {
            if (stackedYValues_MT11.get(i) != 0)
            {
                ShapeContext point_MT21;
                point_MT21 = stackedPoints_MT11.get(i);

                double height_MT11;
                height_MT11 = (Math.abs((double) stackedYValues_MT11.get(i)) / stackedValue_MT11) * 2.0 * barWidth_MT11;

                RectangleF2 r_MT21;
                r_MT21 = new RectangleF2(xBarStart_MT21, (float) startY_MT11, barWidth_MT11, (float) height_MT11);
                Brush2 brush_MT21;
                brush_MT21 = BrushFactory.create(point_MT21.getFill(), r_MT21);

                try
                {
                    canvas.fillRectangle(brush_MT21, r_MT21);
                }
                finally
                {
                    if (brush_MT21 != null)
                    {
                        brush_MT21.dispose();
                    }
                }

                Pen2 pen_MT21;
                pen_MT21 = DrawingHelper.createPen(point_MT21.getBorder());
                try
                {
                    canvas.drawRectangle(pen_MT21, xBarStart_MT21, (float) startY_MT11, barWidth_MT11, (float) height_MT11);
                }
                finally
                {
                    if (pen_MT21 != null)
                    {
                        pen_MT21.close();
                    }
                }

                // Set point bounds.

                point_MT21.setBounds(new RectangleF2(r_MT21.getX(), r_MT21.getY(), r_MT21.getWidth(),
                        r_MT21.getHeight()));

                // The next segment starts at this segment's bottom edge.
                startY_MT11 += height_MT11;
            }
        }

        // With no stacked points, a bar filled with RGB (64, 64, 64) with a 3-wide black outline
        // is drawn at full height.
        if (stackedYValues_MT11.size() == 0)
        {
            RectangleF2 barRect_MT11;
            barRect_MT11 = new RectangleF2(xBarStart_MT21, (float) startY_MT11, barWidth_MT11, 2f * barWidth_MT11);
            canvas.fillRectangleAt(new SolidBrush2(Color.fromArgb(0x40, 0x40, 0x40)), barRect_MT11.getX(), barRect_MT11.getY(),
                    barRect_MT11.getWidth(), barRect_MT11.getHeight());
            canvas.drawRectangle(new Pen2(Color.fromArgb(0, 0, 0), 3f), barRect_MT11.getX(), barRect_MT11.getY(),
                    barRect_MT11.getWidth(), barRect_MT11.getHeight());
        }

        if (dd.hasSeriesLines() && radialValue_MT11 != 0 && stackedYValues_MT11.size() > 0)
        {
            // We have stacked part drawn in bar chart style, so we draw lines to indicate that.
            // We have two lines: upper and lower, from the pie to the top and the bottom of the bar.

            PointF2 pointXS_MT11, pointXE_MT11;
            // The lines end at the top-left and bottom-left corners of the bar.
            pointXS_MT11 = new PointF2(xBarStart_MT21, yBarStart_MT21 - barWidth_MT11);
            pointXE_MT11 = new PointF2(xBarStart_MT21, yBarStart_MT21 + barWidth_MT11);

            // The radial part covers more than half of the circle: use the tangent points.
            if ((Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11) * 2 * Math.PI > Math.PI)
            {
                // compute tangent points for the lines
                double angleR1_MT11 =
                        radialValue_MT11 == 0 ? 0 : (Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11) * Math.PI;

                if (radialYValues_MT11.size() == 1)
                {
                    angleR1_MT11 = 0;
                }

                // Distance from the pie center to the bar's left-middle point; phi adds
                // acos(radius / dist) to asin(barWidth / dist), and the line start points sit at
                // plus and minus phi on the rim.
                double dist_MT11 = Math.sqrt(Math.pow((yBarStart_MT21 - centerY_MT11), 2) + Math.pow((xBarStart_MT21 - centerX_MT11), 2));
                double phi_MT11 = Math.acos(radiusN_MT11/dist_MT11) + Math.asin(barWidth_MT11/dist_MT11);

                PointF2 pointS1_MT11 = new PointF2
                        ((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(phi_MT11))),
                                (float)(centerY_MT11 - (radiusN_MT11 * Math.sin(phi_MT11))));

                PointF2 pointS2_MT11 = new PointF2
                        ((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(-phi_MT11))),
                                (float)(centerY_MT11 - (radiusN_MT11 * Math.sin(-phi_MT11))));

                // An exploded shell moves both start points right by its offset share of the
                // radius.
                if (point_MT11.getOffset() > 0)
                {
                    float fOffset_MT11 = (float)((radiusN_MT11 * point_MT11.getOffset()) / 100);
                    pointS1_MT11.setX(pointS1_MT11.getX() + fOffset_MT11);
                    pointS2_MT11.setX(pointS2_MT11.getX() + fOffset_MT11);
                }

                DrawingHelper.drawLine(canvas, pointS1_MT11, pointXS_MT11, dd.getSeriesLinesFormat());
                DrawingHelper.drawLine(canvas, pointS2_MT11, pointXE_MT11, dd.getSeriesLinesFormat());
            } else {
                double angleR_MT11;
                // The radial part covers at most half of the circle:
                // We know the angle and that's all we need to know.
                angleR_MT11 = Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11 * Math.PI;

                PointF2 pointS1_MT11 = new PointF2
                        ((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(angleR_MT11))),
                                (float)(centerY_MT11 - (radiusN_MT11 * Math.sin(angleR_MT11))));

                PointF2 pointS2_MT11 = new PointF2
                        ((float)(centerX_MT11 + (radiusN_MT11 * Math.cos(-angleR_MT11))),
                                (float)(centerY_MT11 - (radiusN_MT11 * Math.sin(-angleR_MT11))));

                if (point_MT11.getOffset() > 0)
                {
                    float fOffset_MT11 = (float)((radiusN_MT11 * point_MT11.getOffset()) / 100);
                    pointS1_MT11.setX(pointS1_MT11.getX() + fOffset_MT11);
                    pointS2_MT11.setX(pointS2_MT11.getX() + fOffset_MT11);
                }

                DrawingHelper.drawLine(canvas, pointS1_MT11, pointXS_MT11, dd.getSeriesLinesFormat());
                DrawingHelper.drawLine(canvas, pointS2_MT11, pointXE_MT11, dd.getSeriesLinesFormat());
            }
        }

        DataLabel dataLabel_MT11 = dd.getDataLabel();
        radialYValues_MT11.get(0).doubleValue();

        int pointIndex_MT11 = 0;
        SizeF2 pointSize_MT11 = new SizeF2(0.0f, 0.0f);

        double angleStart3_MT11 = 0.0D;
        double angleRange2_MT11 = 0.0D;
        // Running angle, in degrees, of the labels of the radial part.
        double angleSum3_MT11 = radialValue_MT11 == 0 ? 0 : (Math.abs(radialYValues_MT11.get(0)) / radialValue_MT11) * 180;

        if (radialYValues_MT11.size() == 1)
        {
            angleSum3_MT11 = 0;
        }

        double zoom_MT11 = 0;
        final float fDefSeriesWidth_MT11 = g.getDefaultSeriesWidth();

        // Render the labels of radial data points.
        for (int i = 0; i < radialYValues_MT11.size(); i++)
        {
            // The shell at index 0 is labelled even when its value is 0; other zero entries are
            // skipped without moving the angle.
            if (radialYValues_MT11.get(i) != 0 || i == 0)
            {
                ShapeContext point_MT21;
                point_MT21 = radialPoints_MT11.get(i);
                pointIndex_MT11 = point_MT21.getIndex();
                if (i == 0)
                {
                    // The shell is labelled as point -1, so measureLabel and drawLabel show the
                    // total label and radialYValues.get(0) as its value.
                    pointIndex_MT11 = -1;
                }

                if (point_MT21 != null)
                {
                    dataLabel_MT11 = point_MT21.getDataLabel();
                    // Offset percentage as a fraction, pushing the label out with the slice.
                    zoom_MT11 = point_MT21.getOffset() / 100.0f;
                }

                float measureTextMaxWidth_MT11 = 0.0f;

                if (dataLabel_MT11.getFormat().getLeaderLines().isVisible())
                {
                    // If there is a line from the data to the label, then we need to accommodate
                    // the space for it in the region itself. Take some value for line length, we
                    // take 17.5% of the area width(max)
                    measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.175f);
                }
                else
                {
                    // If there is no line then give as much space as we can. Take some value,
                    // we take 20% of the area (max)
                    measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.2f);
                }

                float measureTextMaxHeight_MT11 = fDefSeriesWidth_MT11;

                // Percentage relative to every point, so the shell's label shows the bar total's
                // share.
                double percent_MT11 = totalValue_MT11 == 0 ? 0 : radialYValues_MT11.get(i) / totalValue_MT11;

                SizeF2 size_MT11 = measureLabel(canvas, g.getLabelStyle(), seriesIndex_MT21, pointIndex_MT11, percent_MT11, measureTextMaxWidth_MT11, measureTextMaxHeight_MT11, radialYValues_MT11.get(0));

                // Take percentage of circumference each point occupies, in degrees.
                double pointPercentage_MT11 = (radialValue_MT11 == 0 ? 0 : radialYValues_MT11.get(i) / radialValue_MT11) * 2 * 180;

                // Distance of the exploded point from the pie center.
                double offsetDistance_MT11 = diamS_MT11 * zoom_MT11;
                // Middle angle of the point's arc.
                double midAngle_MT11 = (angleSum3_MT11 - pointPercentage_MT11 / 2.0) % 360;
                double midAngleRad_MT11 = midAngle_MT11 * Math.PI / 180;

                double xnew_MT11 = 0, ynew_MT11 = 0;
                switch (dataLabel_MT11.getPosition())
                {
                    case 1:
                    {
                        // Halfway out along the middle of the slice, centered on that point.
                        double radius_MT21 = offsetDistance_MT11 + radiusN_MT11 * 0.5;
                        double x_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
                        double y_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
                        xnew_MT11 = x_MT21 - size_MT11.getWidth() / 2.0f;
                        ynew_MT11 = y_MT21 + size_MT11.getHeight() / 2.0f;
                        break;
                    }
                    case 3:
                    {
                        // Just inside the rim of the pie.
                        double radius_MT21 = offsetDistance_MT11 + radiusN_MT11 * 0.97;
                        double x_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
                        double y_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
                        double[] b_MT11 = {x_MT21};
                        double[] c_MT11 = {y_MT21};

                        offsetLabelPointAlt(b_MT11, c_MT11, midAngle_MT11, size_MT11);

                        xnew_MT11 = b_MT11[0];
                        ynew_MT11 = c_MT11[0];

                        break;
                    }
                    default:
                    {
                        // Just outside the rim of the pie.
                        double radius_MT21 = offsetDistance_MT11 + radiusN_MT11 * 1.03;
                        double x_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
                        double y_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
                        double[] b_MT11 = {x_MT21};
                        double[] c_MT11 = {y_MT21};

                        offsetLabelPoint(b_MT11, c_MT11, midAngle_MT11, size_MT11);

                        xnew_MT11 = b_MT11[0];
                        ynew_MT11 = c_MT11[0];

                        if (dataLabel_MT11.getPosition() == 9)
                        {
                            // Apply the label's own rotation and distance, if set.
                            if (!dataLabel_MT11.getFormat().isDefaultRotation())
                            {
                                midAngleRad_MT11 = (midAngleRad_MT11 - dataLabel_MT11.getFormat().getRotation() * Math.PI / 180) % (2 * Math.PI);
                            }

                            if (!dataLabel_MT11.getFormat().isDefaultDistance())
                            {
                                radius_MT21 += radiusN_MT11 * dataLabel_MT11.getFormat().getDistance() / 500.0;
                            }

                            double x2_MT21 = radius_MT21 * Math.cos(midAngleRad_MT11);
                            double y2_MT21 = radius_MT21 * Math.sin(midAngleRad_MT11);
                            double[] b2_MT11 = {x2_MT21};
                            double[] c2_MT11 = {y2_MT21};

                            offsetLabelPoint(b2_MT11, c2_MT11, midAngle_MT11, size_MT11);

                            xnew_MT11 = b2_MT11[0];
                            ynew_MT11 = c2_MT11[0];
                        }
                        break;
                    }
                } // switch

                // The offsets are from the pie center; Y is subtracted for the screen.
                drawLabel(canvas, g, seriesIndex_MT21, pointIndex_MT11, percent_MT11,
                            new RectangleF2((float) (centerX_MT11 + xnew_MT11), (float) (centerY_MT11 - ynew_MT11), size_MT11.getWidth(), size_MT11.getHeight()),
                            radialYValues_MT11.get(0));
                angleSum3_MT11 -= pointPercentage_MT11;
            }
        }

        // Render the labels of stacked data points.
        double startY2_MT11;
        // Bar labels are placed segment by segment from the bar top, matching the segment heights
        // drawn earlier.
        startY2_MT11 = yBarStart_MT21 - barWidth_MT11;

        dataLabel_MT11 = dd.getDataLabel();

        for (int i = 0; i < stackedYValues_MT11.size(); i++)
        {
            if (stackedYValues_MT11.get(i) != 0)
            {
                ShapeContext point_MT21;
                point_MT21 = stackedPoints_MT11.get(i);

                pointIndex_MT11 = point_MT21.getIndex();

                if (point_MT21 != null)
                {
                    dataLabel_MT11 = point_MT21.getDataLabel();
                }

                float measureTextMaxWidth_MT11 = 0.0f;

                if (dataLabel_MT11.getFormat().getLeaderLines().isVisible())
                {
                    // If there is a line from the data to the label, then we need to accommodate
                    // the space for it in the region itself. Take some value for line length, we
                    // take 17.5% of the area width(max).
                    measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.175f);
                }
                else
                {
                    // If there is no line then give as much space as we can. Take some value,
                    // we take 20% of the area (max).
                    measureTextMaxWidth_MT11 = g.getAreaWidth() * (0.2f);
                }

                float measureTextMaxHeight_MT11 = fDefSeriesWidth_MT11;
                double height_MT21;
                // Same height as this segment's rectangle in the fill pass.
                height_MT21 = (Math.abs(stackedYValues_MT11.get(i)) / stackedValue_MT11) * 2.0 * barWidth_MT11;

                double percent_MT11 = totalValue_MT11 == 0 ? 0 : stackedYValues_MT11.get(i) / totalValue_MT11;

                // The height and width of the label.
                SizeF2 size_MT11 = measureLabel(canvas, g.getLabelStyle(), seriesIndex_MT21, pointIndex_MT11, percent_MT11, measureTextMaxWidth_MT11, measureTextMaxHeight_MT11, radialYValues_MT11.get(0));

                double xnew_MT11 = 0;
                double ynew_MT11 = 0;

                double startX2_MT11 = 0;
                startX2_MT11 = xBarStart_MT21;

                switch (dataLabel_MT11.getPosition())
                {
                    case 1:
                    {
                        // Position 1 centers the label in its segment; position 3 centers it
                        // horizontally at the segment top; any other position puts it one unit
                        // right of the bar, centered vertically on the segment.
                        xnew_MT11 = startX2_MT11 + (barWidth_MT11 - size_MT11.getWidth()) / 2.0f;
                        ynew_MT11 = startY2_MT11 + (height_MT21 - size_MT11.getHeight()) / 2.0;
                    }
                    break;
                    case 3:
                    {
                        xnew_MT11 = startX2_MT11 + (barWidth_MT11 - size_MT11.getWidth()) / 2.0f;
                        ynew_MT11 = startY2_MT11;
                    }
                    break;
                    default:
                    {
                        xnew_MT11 = startX2_MT11 + barWidth_MT11 + 1;
                        ynew_MT11 = startY2_MT11 + (height_MT21 - size_MT11.getHeight()) / 2.0;
                    }
                    break;
                }

                drawLabel(canvas, g, seriesIndex_MT21, pointIndex_MT11, percent_MT11,
                        new RectangleF2((float) xnew_MT11, (float) ynew_MT11, size_MT11.getWidth(), size_MT11.getHeight()),
                        radialYValues_MT11.get(0));

                // Advances to the next segment's top.
                startY2_MT11 += height_MT21;
            }
        }
    }

    /**
     * Draws the whole group as concentric rings, the first series innermost, then draws every
     * label at the middle of its ring segment. Ring width is the space between the hole and the
     * outer radius divided by the series count; e.g. width 200, hole 50% and two series give
     * radius 100, hole 50 and rings 25 wide.
     */
    private static void drawPieSectors(final Canvas canvas, final ChartContext chartContext, final Bounds seriesBounds, final List series) throws Exception {
        final ChartSeries chartSeries = (ChartSeries) series.get(0);
        final int startAngle = chartSeries.getStartAngle();
        final int holePercent = chartSeries.getHolePercent();
        final double circleRadius = seriesBounds.getWidth() / 2.0;
        final double holeRadius = circleRadius * (double) holePercent / 100.0;
        final double ringWidth = (circleRadius - holeRadius) / (double) series.size();
        double centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0;
        double centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0;
        // All the rectangle variables below refer to this one object; shrinking it by circleRadius
        // - holeRadius on each side turns it into the hole circle, e.g. x 0 and width 200 become x
        // 50 and width 100.
        final RectangleF2 ellipseBounds = new RectangleF2(seriesBounds.getX(), seriesBounds.getY(), seriesBounds.getWidth(), seriesBounds.getHeight());
        final RectangleF2 rectangleF2 = ellipseBounds;
        rectangleF2.setX(rectangleF2.getX() + (float) (circleRadius - holeRadius));
        final RectangleF2 rectangleF3 = ellipseBounds;
        rectangleF3.setY(rectangleF3.getY() + (float) (circleRadius - holeRadius));
        final RectangleF2 rectangleF4 = ellipseBounds;
        rectangleF4.setWidth(rectangleF4.getWidth() - 2.0f * (float) (circleRadius - holeRadius));
        final RectangleF2 rectangleF5 = ellipseBounds;
        rectangleF5.setHeight(rectangleF5.getHeight() - 2.0f * (float) (circleRadius - holeRadius));
        double currentRadius = holeRadius;
        for (int s = 0; s < series.size(); ++s) {
            final ChartSeries serie = (ChartSeries) series.get(s);
            // Called for its side effects here; the label pass uses its return value as the series
            // index.
            serie.prepareItems();
            double sum = 0.0;
            final PointCollection points = serie.getPoints();
            for (int p = 0; p < points.getCount(); ++p) {
                sum += Math.abs(points.getEntry(p).getValue());
            }
            double currentAngle = (double) startAngle - 90.0;
            double originalSliceAngle = 0.0;
            for (int p = 0; p < points.getCount(); ++p) {
                final ShapeContext point = points.getShape(p);
                // Zero-valued points get no segment, no stored bounds and no angle advance.
                if (points.getEntry(p).getValue() != 0.0) {
                    double sliceAngle = percentToAngle(points.getEntry(p).getValue(), sum);
                    if (sliceAngle == 0.0) {
                        sliceAngle = 0.001;
                    }
                    // On the outermost ring each point's radius percentage moves the segment's
                    // center outward along its middle angle, and the inner circle is rebuilt at
                    // the current radius around that moved center.
                    if (s == series.size() - 1) {
                        // 360 minus the drawing-convention middle angle, converted to radians,
                        // gives the label-convention direction for the shift.
                        final double angle = (360.0 - currentAngle - sliceAngle / 2.0) * 3.141592653589793 / 180.0;
                        final double r = circleRadius * (double) point.getRadiusPercent() / 100.0;
                        final double x = r * Math.cos(angle);
                        final double y = r * Math.sin(angle);
                        centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0 + x;
                        centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0 - y;
                        ellipseBounds.setX((float) (centerX - currentRadius));
                        ellipseBounds.setY((float) (centerY - currentRadius));
                        ellipseBounds.setWidth((float) (2.0 * currentRadius));
                        ellipseBounds.setHeight((float) (2.0 * currentRadius));
                    }
                    // The segment is the inner arc forward, a line out to the outer radius at the
                    // segment end, the outer arc backward and a line back in at the segment start,
                    // then closed.
                    final GraphicsPath2 gp = new GraphicsPath2();
                    final RectangleF2 arcRect = MathUtil.copy(ellipseBounds);
                    gp.addArc(arcRect, (float) currentAngle, (float) sliceAngle);
                    final double startAngle2 = (360.0 - currentAngle - sliceAngle) * 3.141592653589793 / 180.0;
                    final double currentRadiusX_2 = currentRadius * Math.cos(startAngle2);
                    final double currentRadiusY_2 = currentRadius * Math.sin(startAngle2);
                    final PointF2 startPoint2 = new PointF2((float) (centerX + currentRadiusX_2), (float) (centerY - currentRadiusY_2));
                    final double nextRadiusX_2 = (currentRadius + ringWidth) * Math.cos(startAngle2);
                    final double nextRadiusY_2 = (currentRadius + ringWidth) * Math.sin(startAngle2);
                    final PointF2 endPoint2 = new PointF2((float) (centerX + nextRadiusX_2), (float) (centerY - nextRadiusY_2));
                    gp.addLine(startPoint2, endPoint2);
                    // Copy of the inner circle grown by one ring width on every side, giving the
                    // outer circle of this ring.
                    final RectangleF2 oldBounds = MathUtil.copy(ellipseBounds);
                    final RectangleF2 rectangleF6 = oldBounds;
                    rectangleF6.setX(rectangleF6.getX() - (float) ringWidth);
                    final RectangleF2 rectangleF7 = oldBounds;
                    rectangleF7.setY(rectangleF7.getY() - (float) ringWidth);
                    final RectangleF2 rectangleF8 = oldBounds;
                    rectangleF8.setWidth(rectangleF8.getWidth() + 2.0f * (float) ringWidth);
                    final RectangleF2 rectangleF9 = oldBounds;
                    rectangleF9.setHeight(rectangleF9.getHeight() + 2.0f * (float) ringWidth);
                    gp.addArc(oldBounds, (float) (currentAngle + sliceAngle), -(float) sliceAngle);
                    final double startAngle3 = (360.0 - currentAngle) * 3.141592653589793 / 180.0;
                    final double currentRadiusX_3 = currentRadius * Math.cos(startAngle3);
                    final double currentRadiusY_3 = currentRadius * Math.sin(startAngle3);
                    final PointF2 startPoint3 = new PointF2((float) (centerX + currentRadiusX_3), (float) (centerY - currentRadiusY_3));
                    final double nextRadiusX_3 = (currentRadius + ringWidth) * Math.cos(startAngle3);
                    final double nextRadiusY_3 = (currentRadius + ringWidth) * Math.sin(startAngle3);
                    final PointF2 endPoint3 = new PointF2((float) (centerX + nextRadiusX_3), (float) (centerY - nextRadiusY_3));
                    gp.addLine(endPoint3, startPoint3);
                    gp.close();
                    final RectangleF2 sectorRect = BitmapDecoder.getBounds(gp);
                    final Brush brush = BrushFactory.createBrush(point.getFillContext(), sectorRect);
                    try {
                        canvas.fillPath(brush, gp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    final Pen pen = DrawingHelper.createPen(point.getLineContext());
                    try {
                        canvas.drawPath(pen, gp);
                    } finally {
                        if (pen != null) {
                            pen.dispose();
                        }
                    }
                    // The point's rectangle holds the outer circle's center in X and Y and its
                    // radius in width and height; the label width records the inner radius.
                    point.setBounds(new RectangleF2(oldBounds.getX() + oldBounds.getWidth() / 2.0f, oldBounds.getY() + oldBounds.getHeight() / 2.0f, oldBounds.getWidth() / 2.0f, oldBounds.getHeight() / 2.0f));
                    point.setLabelWidth(arcRect.getWidth() / 2.0f);
                    point.setStartAngle((float) currentAngle);
                    point.setEndAngle((float) (currentAngle + sliceAngle));
                    currentAngle += sliceAngle;
                }
            }
            // After each series the radius and the shared circle grow by one ring width for the
            // next ring.
            currentRadius += ringWidth;
            final RectangleF2 rectangleF10 = ellipseBounds;
            rectangleF10.setX(rectangleF10.getX() - (float) ringWidth);
            final RectangleF2 rectangleF11 = ellipseBounds;
            rectangleF11.setY(rectangleF11.getY() - (float) ringWidth);
            final RectangleF2 rectangleF12 = ellipseBounds;
            rectangleF12.setWidth(rectangleF12.getWidth() + 2.0f * (float) ringWidth);
            final RectangleF2 rectangleF13 = ellipseBounds;
            rectangleF13.setHeight(rectangleF13.getHeight() + 2.0f * (float) ringWidth);
        }
        float maxLabelWidth;
        // With outside labels the maximum label width is the pie diameter, otherwise 20% of the
        // chart width; the maximum height is the full chart height.
        if (chartContext.getModel().isOutsideLabels()) {
            maxLabelWidth = (float) (2.0 * circleRadius);
        }
        else {
            maxLabelWidth = chartContext.getWidth() * 0.2f;
        }
        final float maxLabelHeight = chartContext.getHeight();
        for (int j = 0; j < series.size(); ++j) {
            final ChartSeries serie2 = (ChartSeries) series.get(j);
            final int seriesIndex = serie2.prepareItems();
            final PointCollection points2 = serie2.getPoints();
            double currentAngle2 = (double) startAngle - 90.0;
            double originalSliceAngle2 = 0.0;
            double sum2 = 0.0;
            for (int k = 0; k < points2.getCount(); ++k) {
                sum2 += Math.abs(points2.getEntry(k).getValue());
            }
            for (int p2 = 0; p2 < points2.getCount(); ++p2) {
                final ShapeContext point2 = points2.getShape(p2);
                final DataLabel dataLabel = point2.getGeometryContext();
                final double sliceP = (sum2 == 0.0) ? 0.0 : (Math.abs(point2.getValue()) / sum2);
                // Each label is measured with its point index and share of the ring's absolute
                // total.
                final SizeF2 size = measureLabel(canvas, chartContext.getLabelFormat(), seriesIndex, p2, sliceP, maxLabelWidth, maxLabelHeight, 0.0);
                double sliceAngle2 = percentToAngle(points2.getEntry(p2).getValue(), sum2);
                // On the outermost ring the label center follows the same outward shift as the
                // segment.
                if (j == series.size() - 1) {
                    final double angle2 = (360.0 - currentAngle2 - sliceAngle2 / 2.0) * 3.141592653589793 / 180.0;
                    final double r2 = circleRadius * points2.getEntry(p2).getRadiusPercent() / 100.0;
                    final double x2 = r2 * Math.cos(angle2);
                    final double y2 = r2 * Math.sin(angle2);
                    centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0 + x2;
                    centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0 - y2;
                }
                // Radius of the middle of ring j; e.g. hole 50 and ring width 25 put ring 1's
                // labels at 87.5.
                final double labelRadius = holeRadius + j * ringWidth + ringWidth / 2.0;
                double labelAngle = (360.0 - currentAngle2 - sliceAngle2 / 2.0) * 3.141592653589793 / 180.0;
                double labelX = labelRadius * Math.cos(labelAngle);
                double labelY = labelRadius * Math.sin(labelAngle);
                // For type 9 a non-auto angle rotates the direction and a non-auto radius adds
                // radiusAdjust / 500 of the label radius.
                if (dataLabel.getType() == 9) {
                    if (!dataLabel.getAdjustment().isAutoAngle()) {
                        final double angle3 = dataLabel.getAdjustment().getAngle() * 3.141592653589793 / 180.0;
                        labelAngle = (labelAngle - angle3) % 6.283185307179586;
                    }
                    double radius = labelRadius;
                    if (!dataLabel.getAdjustment().isAutoRadius()) {
                        radius += labelRadius * dataLabel.getAdjustment().getRadiusAdjust() / 500.0;
                    }
                    labelX = radius * Math.cos(labelAngle);
                    labelY = radius * Math.sin(labelAngle);
                }
                final double labelCenterX = centerX + labelX;
                final double labelCenterY = centerY - labelY;
                // The label is centered on its computed point.
                final double left = labelCenterX - size.getWidth() / 2.0f;
                final double top = labelCenterY - size.getHeight() / 2.0f;
                drawLabel(canvas, chartContext, seriesIndex, p2, sliceP, new RectangleF2((float) left, (float) top, size.getWidth(), size.getHeight()), 0.0);
                currentAngle2 += sliceAngle2;
            }
        }
    }

    /**
     * Same concentric-ring drawing as drawPieSectors, with three differences: the outer radius is
     * reduced by the first series' offset percentage, the hole circle is built directly around the
     * center, and the label center is tracked in scaleX and scaleY.
     */
    private static void drawScaledPieSectors(final Canvas canvas, final ChartContext chartContext, final Bounds seriesBounds, final List series) throws Exception {
        final ChartSeries chartSeries = (ChartSeries) series.get(0);
        final int startAngle = chartSeries.getStartAngle();
        final int holePercent = chartSeries.getHolePercent();
        // E.g. width 200 with offset 25 gives 100 / 1.25 = 80 as the outer radius.
        final double circleRadius = seriesBounds.getWidth() / 2.0 / (1.0f + chartSeries.getOffsetPercent() / 100.0f);
        final double holeRadius = circleRadius * (double) holePercent / 100.0;
        final double ringWidth = (circleRadius - holeRadius) / (double) series.size();
        double centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0;
        double centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0;
        double currentRadius = holeRadius;
        // Starts from an empty rectangle and is set to the hole circle around the pie center.
        RectangleF2 ellipseBounds = RectangleF2.empty();
        ellipseBounds.setX((float) (centerX - currentRadius));
        ellipseBounds.setY((float) (centerY - currentRadius));
        ellipseBounds.setWidth((float) (2.0 * currentRadius));
        ellipseBounds.setHeight((float) (2.0 * currentRadius));
        for (int s = 0; s < series.size(); ++s) {
            final ChartSeries serie = (ChartSeries) series.get(s);
            serie.prepareItems();
            double sum = 0.0;
            final PointCollection points = serie.getPoints();
            for (int p = 0; p < points.getCount(); ++p) {
                sum += Math.abs(points.getEntry(p).getValue());
            }
            double currentAngle = (double) startAngle - 90.0;
            double originalSliceAngle = 0.0;
            for (int p = 0; p < points.getCount(); ++p) {
                final ShapeContext point = points.getShape(p);
                if (points.getEntry(p).getValue() != 0.0) {
                    double sliceAngle = percentToAngle(points.getEntry(p).getValue(), sum);
                    if (sliceAngle == 0.0) {
                        sliceAngle = 0.001;
                    }
                    if (s == series.size() - 1) {
                        final double angle = (360.0 - currentAngle - sliceAngle / 2.0) * 3.141592653589793 / 180.0;
                        final double r = circleRadius * (double) point.getRadiusPercent() / 100.0;
                        final double x = r * Math.cos(angle);
                        final double y = r * Math.sin(angle);
                        centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0 + x;
                        centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0 - y;
                        ellipseBounds.setX((float) (centerX - currentRadius));
                        ellipseBounds.setY((float) (centerY - currentRadius));
                        ellipseBounds.setWidth((float) (2.0 * currentRadius));
                        ellipseBounds.setHeight((float) (2.0 * currentRadius));
                    }
                    final GraphicsPath2 gp = new GraphicsPath2();
                    final RectangleF2 arcRect = MathUtil.copy(ellipseBounds);
                    gp.addArc(arcRect, (float) currentAngle, (float) sliceAngle);
                    final double startAngle2 = (360.0 - currentAngle - sliceAngle) * 3.141592653589793 / 180.0;
                    final double currentRadiusX_2 = currentRadius * Math.cos(startAngle2);
                    final double currentRadiusY_2 = currentRadius * Math.sin(startAngle2);
                    final PointF2 startPoint2 = new PointF2((float) (centerX + currentRadiusX_2), (float) (centerY - currentRadiusY_2));
                    final double nextRadiusX_2 = (currentRadius + ringWidth) * Math.cos(startAngle2);
                    final double nextRadiusY_2 = (currentRadius + ringWidth) * Math.sin(startAngle2);
                    final PointF2 endPoint2 = new PointF2((float) (centerX + nextRadiusX_2), (float) (centerY - nextRadiusY_2));
                    gp.addLine(startPoint2, endPoint2);
                    final RectangleF2 oldBounds = MathUtil.copy(ellipseBounds);
                    final RectangleF2 rectangleF2 = oldBounds;
                    rectangleF2.setX(rectangleF2.getX() - (float) ringWidth);
                    final RectangleF2 rectangleF3 = oldBounds;
                    rectangleF3.setY(rectangleF3.getY() - (float) ringWidth);
                    final RectangleF2 rectangleF4 = oldBounds;
                    rectangleF4.setWidth(rectangleF4.getWidth() + 2.0f * (float) ringWidth);
                    final RectangleF2 rectangleF5 = oldBounds;
                    rectangleF5.setHeight(rectangleF5.getHeight() + 2.0f * (float) ringWidth);
                    gp.addArc(oldBounds, (float) (currentAngle + sliceAngle), -(float) sliceAngle);
                    final double startAngle3 = (360.0 - currentAngle) * 3.141592653589793 / 180.0;
                    final double currentRadiusX_3 = currentRadius * Math.cos(startAngle3);
                    final double currentRadiusY_3 = currentRadius * Math.sin(startAngle3);
                    final PointF2 startPoint3 = new PointF2((float) (centerX + currentRadiusX_3), (float) (centerY - currentRadiusY_3));
                    final double nextRadiusX_3 = (currentRadius + ringWidth) * Math.cos(startAngle3);
                    final double nextRadiusY_3 = (currentRadius + ringWidth) * Math.sin(startAngle3);
                    final PointF2 endPoint3 = new PointF2((float) (centerX + nextRadiusX_3), (float) (centerY - nextRadiusY_3));
                    gp.addLine(endPoint3, startPoint3);
                    gp.close();
                    final RectangleF2 sectorRect = BitmapDecoder.getBounds(gp);
                    final Brush brush = BrushFactory.createBrush(point.getFillContext(), sectorRect);
                    try {
                        canvas.fillPath(brush, gp);
                    }
                    finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    final Pen pen = DrawingHelper.createPen(point.getLineContext());
                    try {
                        canvas.drawPath(pen, gp);
                    }
                    finally {
                        if (pen != null) {
                            pen.dispose();
                        }
                    }
                    point.setBounds(new RectangleF2(oldBounds.getX() + oldBounds.getWidth() / 2.0f, oldBounds.getY() + oldBounds.getHeight() / 2.0f, oldBounds.getWidth() / 2.0f, oldBounds.getHeight() / 2.0f));
                    point.setLabelWidth(arcRect.getWidth() / 2.0f);
                    point.setStartAngle((float) currentAngle);
                    point.setEndAngle((float) (currentAngle + sliceAngle));
                    currentAngle += sliceAngle;
                }
            }
            currentRadius += ringWidth;
            final RectangleF2 rectangleF6 = ellipseBounds;
            rectangleF6.setX(rectangleF6.getX() - (float) ringWidth);
            final RectangleF2 rectangleF7 = ellipseBounds;
            rectangleF7.setY(rectangleF7.getY() - (float) ringWidth);
            final RectangleF2 rectangleF8 = ellipseBounds;
            rectangleF8.setWidth(rectangleF8.getWidth() + 2.0f * (float) ringWidth);
            final RectangleF2 rectangleF9 = ellipseBounds;
            rectangleF9.setHeight(rectangleF9.getHeight() + 2.0f * (float) ringWidth);
        }
        double scaleX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0;
        double scaleY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0;
        float maxLabelWidth;
        // With outside labels the maximum width is the diameter of the outer ring edge reached
        // after the ring loop.
        if (chartContext.getModel().isOutsideLabels()) {
            maxLabelWidth = (float) (2.0 * currentRadius);
        }
        else {
            maxLabelWidth = chartContext.getWidth() * 0.2f;
        }
        final float maxLabelHeight = chartContext.getHeight();
        for (int j = 0; j < series.size(); ++j) {
            final ChartSeries serie2 = (ChartSeries) series.get(j);
            final int seriesIndex = serie2.prepareItems();
            final PointCollection points2 = serie2.getPoints();
            double currentAngle2 = (double) startAngle - 90.0;
            double originalSliceAngle2 = 0.0;
            double p3 = 0.0;
            for (int k = 0; k < points2.getCount(); ++k) {
                p3 += Math.abs(points2.getEntry(k).getValue());
            }
            for (int p4 = 0; p4 < points2.getCount(); ++p4) {
                final ShapeContext point2 = points2.getShape(p4);
                final DataLabel dataLabel = point2.getGeometryContext();
                final double sliceP = (p3 == 0.0) ? 0.0 : (Math.abs(point2.getValue()) / p3);
                final SizeF2 size = measureLabel(canvas, chartContext.getLabelFormat(), seriesIndex, p4, sliceP, maxLabelWidth, maxLabelHeight, 0.0);
                double sliceAngle2 = percentToAngle(points2.getEntry(p4).getValue(), p3);
                if (j == series.size() - 1) {
                    final double angle2 = (360.0 - currentAngle2 - sliceAngle2 / 2.0) * 3.141592653589793 / 180.0;
                    final double r2 = circleRadius * points2.getEntry(p4).getRadiusPercent() / 100.0;
                    final double x2 = r2 * Math.cos(angle2);
                    final double y2 = r2 * Math.sin(angle2);
                    scaleX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0 + x2;
                    scaleY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0 - y2;
                }
                final double labelRadius = holeRadius + j * ringWidth + ringWidth / 2.0;
                double labelAngle = (360.0 - currentAngle2 - sliceAngle2 / 2.0) * 3.141592653589793 / 180.0;
                double labelX = labelRadius * Math.cos(labelAngle);
                double labelY = labelRadius * Math.sin(labelAngle);
                if (dataLabel.getType() == 9) {
                    if (!dataLabel.getAdjustment().isAutoAngle()) {
                        final double angle3 = dataLabel.getAdjustment().getAngle() * 3.141592653589793 / 180.0;
                        labelAngle = (labelAngle - angle3) % 6.283185307179586;
                    }
                    double radius = labelRadius;
                    if (!dataLabel.getAdjustment().isAutoRadius()) {
                        radius += labelRadius * dataLabel.getAdjustment().getRadiusAdjust() / 500.0;
                    }
                    labelX = radius * Math.cos(labelAngle);
                    labelY = radius * Math.sin(labelAngle);
                }
                final double labelCenterX = scaleX + labelX;
                final double labelCenterY = scaleY - labelY;
                final double left = labelCenterX - size.getWidth() / 2.0f;
                final double top = labelCenterY - size.getHeight() / 2.0f;
                drawLabel(canvas, chartContext, seriesIndex, p4, sliceP, new RectangleF2((float) left, (float) top, size.getWidth(), size.getHeight()), 0.0);
                currentAngle2 += sliceAngle2;
            }
        }
    }

    /**
     * Lays out the labels, shrinks bounds[0] so non-overlapping outside labels fit, lays them out
     * again, then runs up to ten passes that spread overlapping label groups. The caller reads the
     * shrunken rectangle back from bounds[0].
     */
    static void drawPieSeries(final Canvas canvas, final ChartContext chartContext, final Bounds[] bounds, final ChartSeries series) throws Exception {
        // The first layout at the full bounds gives every label a position that the overflow
        // checks can measure.
        layoutPieLabels(canvas, chartContext, bounds[0], series);
        if (series.getChart().getModel().isOutsideLabels()) {
            final float dx = 0.0f;
            // The largest amount any ungrouped label crosses the bounds, capped below at 30% of
            // the width.
            final float maxOverflow = measureOutsideLabels(bounds[0], series);
            float maxWidth = maxOverflow;
            // E.g. width 400 caps the margin at 120 even when a label crosses by 150.
            if (maxOverflow > bounds[0].getWidth() * 0.3f) {
                maxWidth = bounds[0].getWidth() * 0.3f;
            }
            final RectangleF2 newBounds = new RectangleF2();
            newBounds.setX(bounds[0].getX() + maxWidth);
            newBounds.setWidth(bounds[0].getWidth() - 2.0f * maxWidth);
            newBounds.setY(bounds[0].getY() + maxWidth);
            newBounds.setHeight(bounds[0].getHeight() - 2.0f * maxWidth);
            // A trial layout inside the shrunken rectangle; the overlap groups are then taken from
            // the label positions this layout produced.
            layoutPieLabels(canvas, chartContext, newBounds, series);
            final ArrayList<ArrayList<Integer>> overlapGroups = findOverlapGroups(series, bounds[0]);
            // Back to the full bounds, so the second overflow measurement sees the full-size
            // positions.
            layoutPieLabels(canvas, chartContext, bounds[0], series);
            float maxW = 0.0f;
            for (int i = 0; i < series.getPoints().getCount(); ++i) {
                // Labels in any overlap group are left out of the measurement; they are spread
                // later instead.
                boolean exclude = false;
                for (int j = 0; j < overlapGroups.size(); ++j) {
                    final ArrayList<Integer> group = overlapGroups.get(j);
                    for (int k = 0; k < group.size(); ++k) {
                        if (group.get(k) == i) {
                            exclude = true;
                            break;
                        }
                    }
                    if (exclude) {
                        break;
                    }
                }
                if (!exclude) {
                    final DataLabel label = series.getPoints().getShape(i).getGeometryContext();
                    // the running maximum is passed in and read back through a one-element array
                    if (label.getType() == 0 || label.getType() == 4) {
                        final float[] overflow = {maxW};
                        measureOverflow(bounds[0], label.innerBounds, overflow);
                        maxW = overflow[0];
                    }
                    else if (label.getType() == 9) {
                        final float[] overflow = {maxW};
                        measureOverflow(bounds[0], label.outerBounds, overflow);
                        maxW = overflow[0];
                    }
                }
            }
            // The margin is again capped at 30% of the width before shrinking the bounds by its
            // integer part on every side.
            if (maxW > bounds[0].getWidth() * 0.3f) {
                maxW = bounds[0].getWidth() * 0.3f;
            }
            bounds[0].setX(bounds[0].getX() + (int) maxW);
            bounds[0].setWidth(bounds[0].getWidth() - (int) (maxW * 2.0f));
            bounds[0].setY(bounds[0].getY() + (int) maxW);
            bounds[0].setHeight(bounds[0].getHeight() - (int) (maxW * 2.0f));
        }
        // Final layout in the possibly shrunken bounds; the spreading below starts from these
        // positions.
        layoutPieLabels(canvas, chartContext, bounds[0], series);
        // Position-9 labels get leader points, using the pie radius (half the width) as the base
        // length.
        expandOutsideLabels(series, bounds[0].getWidth() / 2.0f);
        ArrayList<ArrayList<Integer>> overlapGroups = findOverlapGroups(series, bounds[0]);
        // spread overlapping labels until every remaining overlap is resolved or ten passes are done
        for (int it = 0; it < 10 && overlapGroups.size() > 0; ++it) {
            spreadLabelGroups(series, bounds[0].getWidth() / 2.0f, overlapGroups);
            // A copy of the groups as plain object lists, used by resetUnlistedLabels after the
            // layout step.
            final ArrayList<ArrayList<Object>> newOverlapGroups = new ArrayList<ArrayList<Object>>();
            for (int j2 = 0; j2 < overlapGroups.size(); ++j2) {
                final ArrayList<Object> stage2Group = new ArrayList<Object>();
                for (int m = 0; m < overlapGroups.get(j2).size(); ++m) {
                    ListUtil.add(stage2Group, overlapGroups.get(j2).get(m));
                }
                ListUtil.add(newOverlapGroups, (Object) stage2Group);
            }
            final ArrayList<Object> nonOverlap = new ArrayList<Object>();
            layoutLabelGroups(series, overlapGroups, bounds[0], bounds[0], nonOverlap);
            resetUnlistedLabels(series, bounds[0].getWidth() / 2.0f, newOverlapGroups, nonOverlap);
            // Groups are recomputed after spreading; the loop ends when the listed non-overlap
            // count equals the number of labels still grouped, which includes the case of no
            // groups left, or after ten passes.
            overlapGroups = findOverlapGroups(series, bounds[0]);
            int nCount = 0;
            for (final ArrayList<Integer> item : overlapGroups) {
                nCount += item.size();
            }
            if (nonOverlap.size() != nCount) {
                continue;
            }
            break;
        }
    }

    private static float labelAreaRatio = 0.6f;

    /**
     * Measures how far the data labels that belong to no overlap group extend
     * beyond {@code bounds}.
     */
    static float measureOutsideLabels(Bounds bounds, ChartSeries series) {
        // Converts the integer bounds into a float rectangle and delegates.
        return measureOutsideLabels(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), series);
    }

    /**
     * Measures how far the data labels that belong to no overlap group extend
     * beyond {@code rect}.
     */
    static float measureOutsideLabels(RectangleF2 rect, ChartSeries series) {
        // Returns the largest distance by which an ungrouped label of position 0, 4 or 9 crosses
        // any side of the rectangle, or 0 when all fit. Position 9 is measured at initialBounds,
        // the place it had before its manual angle and distance were applied.
        float multiplier = 0;
        ArrayList labelGroups = findOverlapGroupsInBounds(series, rect);
        for (int i = 0; i < series.getPoints().getCount(); i++) {
            boolean isGrouped = false;
            for (int g = 0; g < labelGroups.size(); g++) {
                ArrayList grp = (ArrayList) labelGroups.get(g);
                for (int j = 0; j < grp.size(); j++) {
                    if (((Integer) grp.get(j)).intValue() == i) {
                        isGrouped = true;
                        break;
                    }
                }
                if (isGrouped)
                    break;
            }
            if (!isGrouped) {
                DataLabel label = series.getPoints().getPoint(i).getDataLabel();
                switch (label.getPosition()) {
                    case 4: {
                        float[] tempVar = new float[]{multiplier};
                        updateMaxOverflow(rect, label.bounds, tempVar);
                        multiplier = tempVar[0];
                        break;
                    }
                    case 0: {
                        float[] tempVar = new float[]{multiplier};
                        updateMaxOverflow(rect, label.bounds, tempVar);
                        multiplier = tempVar[0];
                        break;
                    }
                    case 9: {
                        float[] tempVar = new float[]{multiplier};
                        updateMaxOverflow(rect, label.initialBounds, tempVar);
                        multiplier = tempVar[0];
                        break;
                    }
                }
            }
        }
        return multiplier;
    }

    /**
     * Positions pie data labels around {@code bounds} at the mid-angle of
     * their slices.
     */
    static void layoutPieLabels(Canvas canvas, ChartContext chart, Bounds bounds, ChartSeries series) throws Exception {
        // Converts the integer bounds into a float rectangle and delegates.
        layoutPieLabels(canvas, chart, new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), series);
    }

    /**
     * Positions pie data labels around {@code rect} at the mid-angle of their
     * slices.
     */
    static void layoutPieLabels(final Canvas canvas, final ChartContext chart, RectangleF2 rect, ChartSeries series) throws Exception {
        // For each point this computes the slice middle angle, stores it and the rim anchor on the
        // label, then sets the label rectangle from its position code and measured size. bounds
        // and originalBounds receive the result for the overlap and restore steps.
        int chartIndex = series.getIndex();
        double sum = 0;
        PointCollection points = series.getPoints();
        for (int i = 0; i < points.getCount(); i++) {
            sum += Math.abs(points.getData(i).getValue());
        }
        double offsetX = rect.getX() + (rect.getWidth()) / 2.0;
        double offsetY = rect.getY() + (rect.getHeight()) / 2.0;
        // the start angle of the first slice
        double angleCurrent = 90.0f - series.getFirstSliceAngle();
        double pctWithinPie = 0.0d;
        for (int i = 0; i < points.getCount(); i++) {
            ShapeContext s = points.getPoint(i);
            DataLabel lbl = s.getDataLabel();
            float distance;
            // The maximum width passed to measureLabel is 17.5% of the unit size for bold fonts
            // and 20% otherwise; the label padding is passed as the maximum height.
            if (lbl.getFormat().getFont().isBold())
                distance = chart.getUnitSize() * 0.175f;
            else
                distance = chart.getUnitSize() * 0.2f;
            float padding = chart.getLabelPadding();
            double labelPercent = sum == 0 ? 0 : Math.abs(points.getData(i).getValue()) / sum;
            SizeF2 labelSize = measureLabel(canvas, chart.getChart(), chartIndex, i, labelPercent, distance, padding, 0.0);
            pctWithinPie = percentToAngle(points.getData(i).getValue(), sum);
            // the mid-angle of the slice
            double angle = (angleCurrent  - (pctWithinPie / 2)) % 360;
            double actAngle = Math.PI * angle / 180;
            lbl.angle = actAngle;
            double expansionFactor = s.getExplosion() / 100.0f;
            double unExpandedRadius;
            // For chart type code 0x2c the radius is half the width; for other types it is divided
            // by one plus the explosion fraction, leaving room for the exploded slice.
            if (chart.getChartType() == 0x2c)
                unExpandedRadius = (double) (rect.getWidth()) / 2;
            else
                unExpandedRadius = ((double) (rect.getWidth()) / 2) / (1 + expansionFactor);
            // Extra distance from the explosion; e.g. width 200 and explosion 20% give 100 / 1.2 =
            // 83.33 and an adjustment of 16.67, putting the anchor at 100.
            double expandedRadiusAdjust = expansionFactor * unExpandedRadius;
            double xOffset = ((1 + expansionFactor) * unExpandedRadius) * Math.cos(actAngle);
            double yOffset = ((1 + expansionFactor) * unExpandedRadius) * Math.sin(actAngle);
            // Anchor on the exploded rim in the label's direction, Y negated for the screen.
            lbl.anchorPoint = new PointF2((float) (offsetX + xOffset), (float) (offsetY - yOffset));
            double deltaX;
            double deltaY;
            switch (lbl.getPosition()) {
                case 1: {
                    double labelAngleOffsetX;
                    double labelAngleOffsetY;
                    // Position 1: halfway along the slice, label centered there (Y is added
                    // because it is subtracted from the center below).
                    double innerRadius = expandedRadiusAdjust + (unExpandedRadius * 0.50);
                    labelAngleOffsetX = innerRadius * Math.cos(actAngle);
                    labelAngleOffsetY = innerRadius * Math.sin(actAngle);
                    labelAngleOffsetX -= (labelSize.getWidth() / 2);
                    labelAngleOffsetY += labelSize.getHeight() / 2;
                    deltaX = labelAngleOffsetX;
                    deltaY = labelAngleOffsetY;
                    break;
                }
                case 3: {
                    // draw the label close to the end of the pie
                    final double rRatio = .97; // ratio size to put around the pie
                    // Position 3: just inside the rim at 0.97, shifted by offsetLabelPointAlt.
                    double innerRadius = expandedRadiusAdjust + (unExpandedRadius * rRatio);
                    double labelAngleOffsetX = innerRadius * Math.cos(actAngle);
                    double labelAngleOffsetY = innerRadius * Math.sin(actAngle);
                    double[] tempVar = new double[]{labelAngleOffsetX};
                    double[] tempVar2 = new double[]{labelAngleOffsetY};
                    offsetLabelPointAlt((double[]) tempVar, (double[]) tempVar2, angle, labelSize);
                    labelAngleOffsetX = tempVar[0];
                    labelAngleOffsetY = tempVar2[0];
                    deltaX = labelAngleOffsetX;
                    deltaY = labelAngleOffsetY;
                    break;
                }
                default:
                    // draw the label close to the end of the pie
                    final double rRatio = 1.03; // ratio size to put around the pie
                    // Other positions: just outside the rim at 1.03, shifted by offsetLabelPoint.
                    double innerRadius = expandedRadiusAdjust + (unExpandedRadius * rRatio);
                    double labelAngleOffsetX = innerRadius * Math.cos(actAngle);
                    double labelAngleOffsetY = innerRadius * Math.sin(actAngle);
                    PointF2 topMidpoint = new PointF2((float) labelAngleOffsetX, (float) labelAngleOffsetY);
                    double[] tempVar3 = new double[]{labelAngleOffsetX};
                    double[] tempVar4 = new double[]{labelAngleOffsetY};
                    offsetLabelPoint((double[]) tempVar3, (double[]) tempVar4, angle, labelSize);
                    labelAngleOffsetX = tempVar3[0];
                    labelAngleOffsetY = tempVar4[0];
                    // Recorded before any position-9 adjustment, so measureOutsideLabels can
                    // measure where the label would sit automatically.
                    lbl.initialBounds = new RectangleF2((float) (offsetX + labelAngleOffsetX), (float) (offsetY - labelAngleOffsetY), labelSize.getWidth(), labelSize.getHeight());
                    deltaX = labelAngleOffsetX;
                    deltaY = labelAngleOffsetY;
                    if (lbl.getPosition() == 9) {
                        double actArc = actAngle;
                        // Position 9: a non-auto angle rotates the direction and a non-auto
                        // distance adds distance / 500 of the radius.
                        if (!lbl.getFormat().isAngleAuto()) {
                            actArc = (actArc - lbl.getFormat().getAngle() * Math.PI / 180) % (Math.PI * 2);
                        }
                        double newArc = innerRadius;
                        if (!lbl.getFormat().isDistanceAuto()) {
                            newArc += unExpandedRadius * (lbl.getFormat().getDistance()) / 500;
                        }
                        labelAngleOffsetX = newArc * Math.cos(actArc);
                        labelAngleOffsetY = newArc * Math.sin(actArc);
                        double[] tempVar5 = new double[]{labelAngleOffsetX};
                        double[] tempVar6 = new double[]{labelAngleOffsetY};
                        offsetLabelPoint((double[]) tempVar5, (double[]) tempVar6, angle, labelSize);
                        labelAngleOffsetX = tempVar5[0];
                        labelAngleOffsetY = tempVar6[0];
                        deltaX = labelAngleOffsetX;
                        deltaY = labelAngleOffsetY;
                    }
                    break;
            }
            final RectangleF2 label = new RectangleF2((float) (offsetX + deltaX), (float) (offsetY - deltaY), labelSize.getWidth(), labelSize.getHeight());
            // Clockwise advance to the next slice.
            angleCurrent -= pctWithinPie;
            lbl.bounds = label;
            lbl.originalBounds = label;
        }
    }

    // Shifts the label position by its size depending on the slice angle so the label stays clear of the pie
    private static void offsetLabelPoint(double[] x, double[] y, double angle, SizeF2 labelSize) {
        // The angle is in degrees in the label convention, between 90 and -360. X moves left by a
        // share of the width (fully left on the left side, ramps near the top and bottom); Y grows
        // by a share of the height, which lifts the label since Y is subtracted later. E.g. -90
        // shifts half the width (centered below) and -180 half the height (centered on the left).
        double mid45Tolerance = 17.5;
        // The X ramps span 17.5 degrees on each side of the top and bottom, 35 degrees in all.
        double midTolerance = 17.5 + 17.5;
        // Adjust the x-offset
        // Left quadrant 3
        if (angle <= -90 + mid45Tolerance && angle >= -90 - mid45Tolerance)
            // expand between top and bottom
            x[0] -= (((-90 + mid45Tolerance) - angle) * labelSize.getWidth()) / midTolerance;
        else if (angle <= -90 - mid45Tolerance && angle >= -270 + mid45Tolerance)
            // expand fully
            x[0] -= labelSize.getWidth();
        else if (angle <= -270 + mid45Tolerance && angle >= -270 - mid45Tolerance)
            // expand between top and bottom
            x[0] -= (angle - (-270 - mid45Tolerance)) * labelSize.getWidth() / (midTolerance);
        else if (angle >= 90 - mid45Tolerance && angle <= 90)
            // expand between top and bottom
            x[0] -= (angle - (90 - mid45Tolerance)) * labelSize.getWidth() / (midTolerance);
        // Adjust the y-offset
        if (angle <= -90 - 45 && angle >= -90 - (45 + 90)) // Bottom quadrant
            // expand between left and right only for 90°
            y[0] += (-90 - 45 - angle) * labelSize.getHeight() / (90);
        else if (angle <= -90 - (45 + 90) && angle >= -90 - (45 + 90 + 90) || angle <= 90 && angle >= 90 - 45) // full expansion
            y[0] += labelSize.getHeight();
        else if (angle < -90 - (45 + 90 + 90) && angle >= -360) // left to right transition
            y[0] += (angle - -405) * labelSize.getHeight() / (90);
        else if (angle <= 90 - 45 && angle >= -45) // Right to left
            // expand between left and right only in 90°
            y[0] += (angle - -45) * labelSize.getHeight() / (90);
    }

    // Shifts the label position by its size depending on the slice angle, for labels placed at the slice end
    private static void offsetLabelPointAlt(double[] x, double[] y, double angle, SizeF2 labelSize) {
        // 45 each top and bottom
        // Adjust the x-offset
        // Left quadrant 3
        if (angle >= -90 - 22.5 && angle <= -90 + 22.5) // expand between top and bottom
            x[0] -= (angle - (-90 - 22.5)) * labelSize.getWidth() / 45;
        else if (angle >= -270 - 22.5 && angle <= -270 + 22.5) // expand between top and bottom x-
            x[0] -= (-270 + 22.5 - angle) * labelSize.getWidth() / (45);
        else if (angle > 90 - 22.5 && angle <= 90) // expand between top and bottom
            x[0] -= (90 + 22.5 - angle) * labelSize.getWidth() / (45);
        else if (angle >= -90 + 22.5 && angle <= 90 - 22.5 || angle <= -270 - 22.5) // expand fully
            x[0] -= labelSize.getWidth();
        // Adjust the y-offset
        // Top quadrant 1
        if (angle <= 22.5 && angle >= -22.5) // expand between left and right over 45°
            y[0] += (22.5 - angle) * labelSize.getHeight() / 45;
        else if (angle <= -337.5)
            y[0] += (-337.5 - angle) * labelSize.getHeight() / (45);
        else if (angle >= -202.5 && angle <= -157.5) // Bottom quadrant
            // expand between top and bottom
            y[0] += (angle - -202.5) * labelSize.getHeight() / (45);
        else if (angle >= -157.5 && angle <= -22.5) // full expansion
            y[0] += labelSize.getHeight();
    }

    // Marks the labels with position 9 as having leader lines and sets up
    // their leader line points.
    @SuppressWarnings("unchecked")
    private static void expandOutsideLabels(ChartSeries series, double labelMinDistance) {
        // Applies only when the series has leader lines, and only to labels of position 9 that
        // have no bend point yet.
        PointCollection points = series.getPoints();
        // Leave room for the leader lines.
        double lineLength = labelMinDistance * minSliceRatio;
        ArrayList expandedItems = new ArrayList();
        if (series.hasLeaderLines()) {
            for (int i = 0; i < points.getCount(); i++) {
                if (points.getPoint(i).getDataLabel().getPosition() == 9) {
                    ListHelper.add(expandedItems, i);
                    DataLabel label = points.getPoint(i).getDataLabel();
                    // The label is flagged as having a leader line even when its points were
                    // already set.
                    label.hasLeaderLine = true;
                    if (label.leaderBendPoint.isEmpty()) {
                        // A label right of the pie gets its end point on its left edge and the
                        // bend point lineLength further left; e.g. left 300 and length 5 give end
                        // x 300 and bend x 295, both at mid-height.
                        if (!label.isOnLeftSide()) {
                            label.leaderEndPoint = new PointF2(label.bounds.getX(), label.bounds.getY() + label.bounds.getHeight() / 2);
                            label.leaderBendPoint = new PointF2(label.bounds.getX() - (float) lineLength, label.leaderEndPoint.getY());
                        } else {
                            label.leaderEndPoint = new PointF2(label.bounds.getRight(), label.bounds.getTop() + label.bounds.getHeight() / 2);
                            label.leaderBendPoint = new PointF2(label.bounds.getRight() + (float) lineLength, label.leaderEndPoint.getY());
                        }
                    }
                }
            }
        }
    }

    // Moves the labels of each group next to their anchor points, leaving room
    // for the leader lines, and sets up the leader line points.
    private static void spreadLabelGroups(ChartSeries series, double labelMinDistance, ArrayList labelGroups) {
        // Moves each grouped label that has no bend point next to its anchor, leaving room for a
        // leader line, then sets the line's end and bend points. The labels' angle and anchorPoint
        // must already be set by layoutPieLabels.
        double lineLength = labelMinDistance * minSliceRatio;
        // Leave room for the leader lines.
        for (int g = 0; g < labelGroups.size(); g++) {
            ArrayList grp = (ArrayList) labelGroups.get(g);
            for (int i = 0; i < grp.size(); i++) {
                DataLabel label = series.getPoints().getPoint(((Integer) grp.get(i)).intValue()).getDataLabel();
                label.hasLeaderLine = true;
                if (label.leaderBendPoint.isEmpty()) {
                    if (!label.isOnLeftSide()) {
                        // Horizontal gap is lineLength plus lineLength * |cos(angle)|; e.g. anchor
                        // x 200, length 5 and angle 0 give a left edge of 210.
                        float left = (float) (label.anchorPoint.getX() + lineLength + lineLength * Math.abs(Math.cos(label.angle)));
                        label.bounds.setX(left);
                    } else {
                        // A label on the left side ends the same gap short of the anchor, measured
                        // from its right edge.
                        label.bounds.setX((float) (label.anchorPoint.getX() - label.bounds.getWidth() - lineLength - lineLength * Math.abs(Math.cos(label.angle))));
                    }
                    // Vertically the label is centered on the anchor, then moved away from the pie
                    // by lineLength * |sin(angle)|, down in the lower half and up otherwise.
                    if (label.isInLowerHalf())
                        label.bounds.setY((float) (label.anchorPoint.getY() + lineLength * Math.abs(Math.sin(label.angle)) - label.bounds.getHeight() / 2));
                    else
                        label.bounds.setY((float) (label.anchorPoint.getY() - lineLength * Math.abs(Math.sin(label.angle)) - label.bounds.getHeight() / 2));
                    // End point on the side facing the pie, bend point lineLength further toward
                    // it, both at mid-height.
                    if (!label.isOnLeftSide()) {
                        label.leaderEndPoint = new PointF2(label.bounds.getX(), label.bounds.getY() + label.bounds.getHeight() / 2);
                        label.leaderBendPoint = new PointF2(label.bounds.getX() - (float) lineLength, label.leaderEndPoint.getY());
                    } else {
                        label.leaderEndPoint = new PointF2(label.bounds.getRight(), label.bounds.getTop() + label.bounds.getHeight() / 2);
                        label.leaderBendPoint = new PointF2(label.bounds.getRight() + (float) lineLength, label.leaderEndPoint.getY());
                    }
                }
            }
        }
    }

    // Sets up the leader line points of the grouped labels that are not in
    // listedItems.
    private static void resetUnlistedLabels(ChartSeries series, double labelMinDistance, ArrayList labelGroups, ArrayList listedItems) {
        // Rebuilds the end and bend points of every grouped label whose index is not in
        // listedItems from its current bounds, whether or not it had points before.
        double lineLength = labelMinDistance * minSliceRatio;
        // Leave room for the leader lines.
        for (int g = 0; g < labelGroups.size(); g++) {
            ArrayList grp = (ArrayList) labelGroups.get(g);
            for (int i = 0; i < grp.size(); i++) {
                int j = 0;
                for (j = 0; j < listedItems.size(); j++) {
                    if (((Integer) grp.get(i)).intValue() == ((Integer) listedItems.get(j)).intValue())
                        break;
                }
                // j stops below the list size only when the label was found in listedItems; such
                // labels are skipped.
                if (j != listedItems.size())
                    continue;
                DataLabel labelToModify = series.getPoints().getPoint(((Integer) grp.get(i)).intValue()).getDataLabel();
                if (!labelToModify.isOnLeftSide()) {
                    labelToModify.leaderEndPoint = new PointF2(labelToModify.bounds.getX(), labelToModify.bounds.getY() + labelToModify.bounds.getHeight() / 2);
                    labelToModify.leaderBendPoint = new PointF2(labelToModify.bounds.getX() - (float) lineLength, labelToModify.leaderEndPoint.getY());
                } else {
                    labelToModify.leaderEndPoint = new PointF2(labelToModify.bounds.getRight(), labelToModify.bounds.getTop() + labelToModify.bounds.getHeight() / 2);
                    labelToModify.leaderBendPoint = new PointF2(labelToModify.bounds.getRight() + (float) lineLength, labelToModify.leaderEndPoint.getY());
                }
            }
        }
    }

    // Distributes each label group, then restores the listed labels to their
    // original bounds without leader lines.
    private static void layoutLabelGroups(ChartSeries series, ArrayList labelGroups, Bounds bounds, Bounds bounds2, ArrayList listedItems) {
        // Distributes each group, then puts the listed labels back.
        for (int g = 0; g < labelGroups.size(); g++) {
            ArrayList grp = (ArrayList) labelGroups.get(g);
            Distribution(series, grp, bounds, bounds2, listedItems);
        }
        // Listed labels go back to originalBounds and lose their callout points. This must run
        // after Distribution so the restore is not overwritten.
        for (int i = 0; i < listedItems.size(); i++) {
            DataLabel label = series.getPoints().getPoint(((Integer) listedItems.get(i)).intValue()).getDataLabel();
            label.bounds = label.originalBounds;
            // Reset callout points
            label.leaderEndPoint = PointF2.empty();
            label.leaderBendPoint = PointF2.empty();
        }
    }

    private static void Distribution(final ChartSeries series, ArrayList visibleItems,
            final Bounds labelSize0, final Bounds labelSize1,
            final ArrayList pointRatios) {
        // Distance checks use the series layout bounds, not the two bounds arguments.
        final Bounds _plotBounds = series.getLayout().bounds;
        DataLabel labelLayout = null;
        // Space kept between neighbouring labels.
        final float gap = 2.0f;
        // A group with one label has nothing to spread.
        if (visibleItems.size() <= 1) {
            return;
        }

        final float radiusRatio = PieLabelLayout.labelRadiusRatio;
        int i = 1;
        ArrayList lineGroup1st = new ArrayList();
        ListHelper.add(lineGroup1st, visibleItems.get(0));

        // collect the leading run of items; a hole in the run is bridged only when every label in it is empty
        for (; i < visibleItems.size(); ++i) {
            // Groups come sorted, so consecutive indexes form a run; a gap is bridged only when
            // every label inside it has zero width or height.
            if ((int) visibleItems.get(i) != (int) (lineGroup1st.get(lineGroup1st.size() - 1)) + 1) {
                int j = (Integer) (lineGroup1st.get(lineGroup1st.size() - 1)) + 1;

                for (; j < (int) visibleItems.get(i); j++) {
                    final DataLabel targetLabelPara = series.getPoints().get(j).getLabel();

                    // A non-empty label in the gap ends the run; e.g. for group 0, 1, 7, 8 over
                    // nine points with visible labels between, the run is 0, 1 and i stops at item
                    // 7.
                    if (targetLabelPara.bounds.getWidth() != 0 && targetLabelPara.bounds.getHeight() != 0) {
                        break;
                    }
                }

                if (j != (int) visibleItems.get(i)) {
                    break;
                }

                ListHelper.add(lineGroup1st, visibleItems.get(i));
            } else {
                ListHelper.add(lineGroup1st, visibleItems.get(i));
            }
        }

        // the items after the run come first, followed by the run itself
        ArrayList lineGroup2ond = new ArrayList();

        // When the run covers the whole group, the group is used as is; otherwise the items after
        // the run are taken first and the run is added after them.
        if (i == visibleItems.size()) {
            ListHelper.add(lineGroup2ond, visibleItems);
        } else {
            for (int j = i; j < visibleItems.size(); ++j) {
                ListHelper.add(lineGroup2ond, visibleItems.get(j));
            }

            ListHelper.add(lineGroup2ond, lineGroup1st);
        }

        // The middle label is the base the others are stacked around; e.g. five labels give base
        // 2, and a pair uses its first label.
        int baseId = lineGroup2ond.size() / 2;

        if (lineGroup2ond.size() == 2) {
            baseId = 0;
        }

        // The base label's position code selects the spreading rule; other codes leave the group
        // as laid out.
        switch (series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel().getPosition()) {

        case 1: {
            final DataLabel labelLayoutPara = series.getPoints().get((int) lineGroup2ond.get(baseId))
                    .getLabel();
            // The base label is moved up by half its height when that keeps its center below the
            // plot top, otherwise its center is set to the top.
            if (labelLayoutPara.bounds.getCenterY() > _plotBounds.getTop()) {
                if (labelLayoutPara.bounds.getCenterY() - labelLayoutPara.bounds.getHeight() / 2 > _plotBounds.getTop()) {
                    labelLayoutPara.bounds
                            .setCenterY(labelLayoutPara.bounds.getCenterY() - labelLayoutPara.bounds.getHeight() / 2);
                } else {
                    labelLayoutPara.bounds.setCenterY(_plotBounds.getTop());
                }
            }

            if (labelLayoutPara.bounds.getLeft() < _plotBounds.getLeft()) {
                if (labelLayoutPara.bounds.getLeft() + labelLayoutPara.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                    labelLayoutPara.bounds
                            .setCenterX(labelLayoutPara.bounds.getCenterX() + labelLayoutPara.bounds.getWidth() / 2);
                } else {
                    labelLayoutPara.bounds.setCenterX(_plotBounds.getLeft() - labelLayoutPara.bounds.getWidth());
                }
            }

            labelLayout = labelLayoutPara;

            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                // Each earlier label moves left by its distance to the previous label plus the
                // gap, then moves up by its height or to the plot top.
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterX() - pl.bounds.getLeft());
                pl.bounds.setCenterX(pl.bounds.getCenterX() - (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                    if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() > _plotBounds.getTop()) {
                        labelLayout.bounds.setCenterY(
                                labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight());
                    } else {
                        labelLayout.bounds.setCenterY(_plotBounds.getTop());
                    }
                }
            }

            // items after the base label
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // Each later label moves down by its distance to the previous label's bottom plus the
            // gap.
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getLeft() < _plotBounds.getLeft()) {
                    if (labelLayout.bounds.getLeft() + labelLayout.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                        labelLayout.bounds.setCenterX(
                                labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
                    }
                }

            }

            break;
        }

        case 2: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            for (int j = 0; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                // Every label left of the plot is moved right by half its width when still far
                // outside, otherwise placed one width left of the plot edge.
                if (pl.bounds.getLeft() < _plotBounds.getLeft()) {
                    if (pl.bounds.getLeft() + pl.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                        pl.bounds.setCenterX(pl.bounds.getCenterX() + pl.bounds.getWidth() / 2);
                    } else {
                        pl.bounds.setCenterX(_plotBounds.getLeft() - pl.bounds.getWidth());
                    }
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                // Earlier labels move up and later ones down, each by its distance to its
                // neighbour plus the gap.
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));

                labelLayout = pl;
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

            }

            break;
        }

        case 3: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // The base label is moved down by half its height when its bottom is above the plot
            // bottom, or placed one height above the bottom.
            if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() / 2 < _plotBounds.getBottom()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight() / 2);
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                }
            }

            if (labelLayout.bounds.getLeft() < _plotBounds.getLeft()) {
                if (labelLayout.bounds.getLeft() + labelLayout.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                    labelLayout.bounds
                            .setCenterX(labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
                } else {
                    labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getLeft() < _plotBounds.getLeft()) {
                    if (labelLayout.bounds.getLeft() + labelLayout.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                        labelLayout.bounds.setCenterX(
                                labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
                    }
                }

            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

            }

            break;
        }

        case 4: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // When the base label's angle is above -90 degrees and the group has more than two
            // labels, the base moves left by half its width first.
            if (labelLayout.angle > -Math.PI / 2 && lineGroup2ond.size() > 2) {
                labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth() / 2);
            }

            if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() < _plotBounds.getBottom()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight());
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                }
            }

            // Earlier labels move right past the previous label's left edge plus the gap.
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;
            }

            // With at least two earlier labels, the room left below the label just before the base
            // is split into baseId - 1 equal steps; e.g. bottom 400, label bottom 340 and baseId 3
            // give steps of 30.
            if (baseId >= 2) {
                // spread the items before the base label over the space left below them
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId - 1)).getLabel();
                step3_gap = (_plotBounds.getBottom() - labelLayout.bounds.getBottom()) / (baseId - 1);
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(0)).getLabel();

                for (int j = 1; j < baseId; ++j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    final float tot_diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());

                    // A label closer than one step moves down by its distance plus the gap;
                    // otherwise it moves down one step when the step is positive.
                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() + (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() + step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // Later labels move left past the previous label's center plus the gap.
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterX() - pl.bounds.getLeft());
                pl.bounds.setCenterX(pl.bounds.getCenterX() - (diff + gap));

                labelLayout = pl;
            }

            // With at least two labels after the base, they are spread the same way, walking back
            // from the last one.
            if (lineGroup2ond.size() - (baseId + 1) >= 2) {
                // spread the items after the base label, walking back from the last one
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                final DataLabel nextLabel = series.getPoints().get((int) lineGroup2ond.get(baseId + 1)).getLabel();
                step3_gap = (_plotBounds.getBottom() - nextLabel.bounds.getBottom()) / (baseId - 1);

                for (int j = lineGroup2ond.size() - 2; j > baseId; --j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    final float tot_diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());

                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() + (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() + step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }
            break;
        }

        case 5: {
            // The base label is first moved down within the plot bottom, then left by half its
            // width when its center is right of the plot.
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() / 2 < _plotBounds.getBottom()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight() / 2);
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                }
            }

            if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2 > _plotBounds.getRight()) {
                    labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth() / 2);
                } else {
                    labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                // Earlier labels move right and are pushed down by their height or onto the plot
                // bottom.
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;
                if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                    if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() < _plotBounds.getBottom()) {
                        labelLayout.bounds
                                .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight());
                    } else {
                        labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                    }
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                // Later labels move up by their distance to the previous label plus the gap, then
                // left when their center is right of the plot.
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                    if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() > _plotBounds.getRight()) {
                        labelLayout.bounds
                                .setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth());
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                    }
                }
            }

            break;
        }

        case 6: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            for (int j = 0; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                // Every label whose center is right of the plot moves left by half its width or is
                // placed one width right of the plot edge.
                if (pl.bounds.getCenterX() > _plotBounds.getRight()) {
                    if (pl.bounds.getCenterX() + pl.bounds.getWidth() / 2 > _plotBounds.getRight()) {
                        pl.bounds.setCenterX(pl.bounds.getCenterX() - pl.bounds.getWidth() / 2);
                    } else {
                        pl.bounds.setCenterX(_plotBounds.getRight() + pl.bounds.getWidth());
                    }
                }
            }

            // items after the base label
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // Later labels move up, earlier ones down, each by its distance to its neighbour plus
            // the gap.
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));
                labelLayout = pl;

            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;
            }

            break;
        }

        case 7: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // The base label moves up by half its height or to the plot top, then left when its
            // center is right of the plot.
            if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() / 2 > _plotBounds.getTop()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() / 2);
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getTop());
                }
            }

            if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2 > _plotBounds.getRight()) {
                    labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth() / 2);
                } else {
                    labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                }
            }

            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                // Earlier labels move down past their neighbour plus the gap and are kept left of
                // the plot's right edge.
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                    if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() > _plotBounds.getRight()) {
                        labelLayout.bounds
                                .setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth());
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                    }
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                // Later labels move right past their neighbour's left edge plus the gap, then up
                // by their height or to the plot top.
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                    if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() > _plotBounds.getTop()) {
                        labelLayout.bounds.setCenterY(
                                labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight());
                    } else {
                        labelLayout.bounds.setCenterY(_plotBounds.getTop());
                    }
                }

            }

            break;
        }

        case 8: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // When the base label's angle lies between 0 and -270 degrees and the group has more
            // than two labels, the base moves right by half its width first.
            if (labelLayout.angle < 0 && labelLayout.angle > -3 * Math.PI / 2 && lineGroup2ond.size() > 2) {
                labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
            }

            if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() > _plotBounds.getTop()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight());
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getTop());
                }
            }

            // Earlier labels move left past the previous label's left edge plus the gap.
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterX() - pl.bounds.getLeft());
                pl.bounds.setCenterX(pl.bounds.getCenterX() - (diff + gap));

                labelLayout = pl;
            }

            // With at least two earlier labels, the room above the label before the base is split
            // into baseId - 1 steps and they are moved upward by at most one step each.
            if (baseId >= 2) {
                // spread the items before the base label over the space left above them
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float tot_diff, step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId - 1)).getLabel();
                step3_gap = (labelLayout.bounds.getCenterY() - _plotBounds.getTop()) / (baseId - 1);
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(0)).getLabel();

                for (int j = 1; j < baseId; ++j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    tot_diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());

                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() - (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() - step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // Later labels move right past the previous label's center plus the gap.
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;
            }

            // With at least two labels after the base, they are moved upward the same way, walking
            // back from the last one.
            if (lineGroup2ond.size() - (baseId + 1) >= 2) {
                // spread the items after the base label, walking back from the last one
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float tot_diff, step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                step3_gap = (series.getPoints().get((int) lineGroup2ond.get(baseId + 1)).getLabel().bounds.getCenterY()
                        - _plotBounds.getTop()) / (baseId - 1);

                for (int j = lineGroup2ond.size() - 2; j > baseId; --j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    tot_diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());

                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() - (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() - step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }
            break;
        }

        default:
            break;
        }

        // keep every label inside the plot bounds
        for (int j = 0; j < lineGroup2ond.size(); ++j) {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

            if (labelLayout.bounds.getCenterX() < _plotBounds.getRight()) {
                labelLayout.bounds.setCenterX(_plotBounds.getRight());
            }

            if (labelLayout.bounds.getCenterY() < _plotBounds.getTop()) {
                labelLayout.bounds.setCenterY(_plotBounds.getTop());
            }

            if (labelLayout.bounds.getLeft() > _plotBounds.getLeft()) {
                labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
            }

            if (labelLayout.bounds.getBottom() > _plotBounds.getBottom()) {
                labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
            }
        }
    }

    /// <summary>
    /// Checks if two label bounding rectangles overlap (with optional spacing).
    /// </summary>
    private static boolean labelsOverlap(RectangleF rect1, RectangleF rect2, float spacing) {
        // Copies are made so inflating them leaves the labels' own rectangles unchanged.
        RectangleF r1 = new RectangleF(rect1.getX(), rect1.getY(), rect1.getWidth(), rect1.getHeight());
        RectangleF r2 = new RectangleF(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());

        // A zero-width or zero-height first rectangle never overlaps anything.
        if (r1.getWidth() == 0 || r1.getHeight() == 0 || r1.getWidth() == 0 || r1.getHeight() == 0) {
            return false;
        }
        // Each rectangle is inflated by half the spacing; a negative spacing such as -2 passes -1,
        // so touching labels need a real overlap to count.
        r1.inflate(spacing / 2.0f, spacing / 2.0f);
        r2.inflate(spacing / 2.0f, spacing / 2.0f);

        // True when a vertical edge of r2 lies within r1's horizontal span and a horizontal edge
        // of r2 lies within r1's vertical span.
        if ((r2.getLeft() >= r1.getLeft() && r2.getLeft() <= r1.getRight())
            || (r2.getRight() >= r1.getLeft() && r2.getRight() <= r1.getRight()))
        {
            if ((r2.getBottom() >= r1.getTop() && r2.getBottom() <= r1.getBottom())
                || (r2.getTop() >= r1.getTop() && r2.getTop() <= r1.getBottom()))
            {
                return true;
            }
        }

        // The same test with the rectangles swapped catches a small r1 lying inside a larger r2;
        // e.g. r1 spanning 10..20 inside r2 spanning 0..30 on both axes is found only after the
        // swap.
        RectangleF r11 = r1;
        r1 = r2;
        r2 = r11;
        if ((r2.getLeft() >= r1.getLeft() && r2.getLeft() <= r1.getRight())
            || (r2.getRight() >= r1.getLeft() && r2.getRight() <= r1.getRight()))
        {
            if ((r2.getBottom() >= r1.getTop() && r2.getBottom() <= r1.getBottom())
                || (r2.getTop() >= r1.getTop() && r2.getTop() <= r1.getBottom()))
            {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Finds groups of overlapping labels.
    /// </summary>
    private static ArrayList findOverlapGroups(ChartSeries series, Bounds plotAreaBounds) {
        // Converts the integer bounds into a float rectangle and delegates.
        return findOverlapGroupsInBounds(series, new RectangleF(
            plotAreaBounds.getX(), plotAreaBounds.getY(),
            plotAreaBounds.getWidth(), plotAreaBounds.getHeight()));
    }

    private static ArrayList findOverlapGroupsInBounds(ChartSeries series, RectangleF plotBounds) {
        // For each label of position 0 or best fit with non-zero size, collects every other such
        // label it overlaps plus itself, sorted ascending; groups contained in another group are
        // then removed.
        float padding = labelRadiusRatio;
        PointCollection points = series.getPoints();
        ArrayList allGroups = new ArrayList();

        for (int i = 0; i < points.getCount(); i++) {

            DataLabel dl1 = points.getPoint(i).getGeometryContext();

            if (dl1.getPosition() != 0 && !dl1.isBestFit()) {
                continue;
            }

            if (dl1.bounds.getWidth() == 0 || dl1.bounds.getHeight() == 0) {
                continue;
            }

            ArrayList group = new ArrayList();
            boolean hasGroup = false;

            for (int j = 0; j < points.getCount(); j++) {

                DataLabel dl2 = points.getPoint(j).getGeometryContext();

                if (dl2.getPosition() != 0 && !dl2.isBestFit()) {
                    continue;
                }

                if (dl2.bounds.getWidth() == 0 || dl2.bounds.getHeight() == 0) {
                    continue;
                }

                if (i == j) {
                    continue;
                }

                // The spacing depends on the first label: the outside ratio for outside layouts,
                // -2 for inside ones.
                float overlapGap = (dl1.getArea().getLayout().isOutside())
                                       ? labelRadiusRatio
                                       : -2.0f;

                if (labelsOverlap(dl1.bounds, dl2.bounds, overlapGap)) {
                    hasGroup = true;
                    ListHelper.add(group, j);
                }
            }

            if (hasGroup) {
                ListHelper.add(group, i);
                // Sorted ascending, as Distribution relies on for finding consecutive runs.
                Collections.sort(group);
                ListHelper.add(allGroups, (Object) group);
            }
        }

        // Removes groups contained in another; e.g. 1 overlaps 2 and 2 overlaps 3 give {1,2},
        // {1,2,3} and {2,3}, and only {1,2,3} remains. Equal groups also drop to one copy.
        for (int i = 0; i < allGroups.size(); i++) {
            ArrayList group1 = (ArrayList) allGroups.get(i);

            for (int j = i + 1; j < allGroups.size(); j++) {
                ArrayList group2 = (ArrayList) allGroups.get(j);

                if (group1.size() <= group2.size()) {
                    if (containsAllItems(group1, group2)) {
                        // After removing the smaller group at i, i is stepped back so the group
                        // that moved into slot i is compared again.
                        allGroups.remove(i);
                        i--;
                        break;
                    }
                } else {
                    if (containsAllItems(group2, group1)) {
                        allGroups.remove(j);
                        j--;
                    }
                }
            }
        }

        return allGroups;
    }

    private static boolean containsAllItems(ArrayList list1, ArrayList list2) {
        // Membership uses equals, so boxed Integer indexes match by value.
        for (int i = 0; i < list1.size(); i++) {
            if (!list2.contains(list1.get(i))) {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Measures how far groundQuarterBounds extends beyond plotAreaBounds boundaries.
    /// Raises maxOverflow[0] to the largest overflow found on any side.
    /// </summary>
    private static void measureOverflow(Bounds plotAreaBounds, RectangleF groundQuarterBounds, float[] maxOverflow) {
        // Converts the integer plot bounds into a float rectangle and delegates.
        updateMaxOverflow(new RectangleF(
            plotAreaBounds.getX(),
            plotAreaBounds.getY(),
            plotAreaBounds.getWidth(),
            plotAreaBounds.getHeight()),
            groundQuarterBounds, maxOverflow);
    }

    private static void updateMaxOverflow(RectangleF plotAreaRect, RectangleF groundQuarterBounds, float[] maxOverflow) {
        // maxOverflow[0] is raised to the largest overflow past any single side and never lowered;
        // e.g. a label 12 units past the left and 5 past the right raises it to 12.
        if (groundQuarterBounds.getLeft() < plotAreaRect.getLeft()) {
            float overflow = plotAreaRect.getLeft() - groundQuarterBounds.getLeft();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }

        if (groundQuarterBounds.getTop() < plotAreaRect.getTop()) {
            float overflow = plotAreaRect.getTop() - groundQuarterBounds.getTop();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }

        if (groundQuarterBounds.getRight() > plotAreaRect.getRight()) {
            float overflow = groundQuarterBounds.getRight() - plotAreaRect.getRight();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }

        if (groundQuarterBounds.getBottom() > plotAreaRect.getBottom()) {
            float overflow = groundQuarterBounds.getBottom() - plotAreaRect.getBottom();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }
    }

    /// <summary>
    /// Converts percentage to angle in degrees.
    /// </summary>
    private static double percentToAngle(double percent, double total) {
        // A zero total returns 0 instead of dividing by zero; totals are sums of absolute values,
        // so they are never negative.
        if (total == 0) {
            return 0;
        }
        // E.g. 25 of a total of 100 gives 90 degrees; a negative value counts by its magnitude.
        return Math.abs(percent) / total * 360.0;
    }

    /// <summary>
    /// Returns the bounds of the pie shape built from the given rectangle and angles, widened by a one-unit pen.
    /// </summary>
    static RectangleF2 computeRotatedBounds(RectangleF2 bounds, double centerX, double centerY) {
        // The second and third arguments are passed to addPie as the start and sweep angles; the
        // path is widened with a one-unit pen so the bounds include the stroke around the slice.
        Pen2 pen = new Pen2(Color.getBlack(), 1f);
        try {
            GraphicsPath2 path = new GraphicsPath2();
            path.addPie(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) centerX, (float) centerY);
            path.widen(pen.getNativePen());
            return BitmapDecoder.getBounds(path);
        } finally {
            if (pen != null)
                pen.dispose();
        }
    }

    /**
     * Builds the same label text as drawLabel and returns its measured size, with x and y as the
     * maximum width and height. A point index of -1 means the total label, shown with the total
     * argument as its value.
     */
    static SizeF2 measureLabel(Canvas g, Pages pg, int cgIdx, int siIdx, double value, float x, float y, double total) throws Exception {
        ChartSeries cg = pg.getSeries(cgIdx);
        ChartContext chartContext = cg.getChart();
        ShapeContext sp = cg.getPoints().getPoint(siIdx);
        // A missing point falls back to the series default point; a deleted point of type 3
        // measures as zero size.
        if (sp == null) {
            sp = cg.getDefaultPoint();
        } else if (sp.getType() == 3 && sp.isDeleted()) {
            return new SizeF2(0, 0);
        }

        CellSide xAxis;
        ArrayList yValues;
        // Axis group 1 reads the primary categories and formats; any other group reads the
        // secondary ones.
        if (cg.getAxisGroup() == 1) {
            xAxis = chartContext.getPrimaryCategories();
            yValues = chartContext.getSeriesCollection().getPrimaryFormats();
        } else {
            xAxis = chartContext.getSecondaryCategories();
            yValues = chartContext.getSeriesCollection().getSecondaryFormats();
        }

        DataLabel dl = sp.getGeometryContext();
        boolean sourceLinked = dl.isSourceLinked();
        boolean useXY = dl.usesPointFormats();
        // When percentages are shown the value format is empty, and the percentage format defaults
        // to "0%" when none is set.
        String formatCode = dl.isShowPercent() ? "" : dl.getNumberFormat();
        String percentageFormatCode = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

        String seriesName = cg.getName();
        String categoryName = "";
        if (siIdx == -1) {
            categoryName = chartContext.getTotalLabel();
        } else if (siIdx < xAxis.values.size()) {
            categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(siIdx), formatCode, sourceLinked, chartContext.getCulture());
        }

        // With point formats, the category text is formatted with that point's own format code, if
        // the index is in range.
        if (useXY) {
            String pointFormat = siIdx >= 0 && siIdx < yValues.size() ? ((ElementNode) yValues.get(siIdx)).getFormatCode() : "";
            boolean pointFormatLinked = siIdx >= 0 && siIdx < yValues.size() ? ((ElementNode) yValues.get(siIdx)).isSourceLinked() : false;
            if (siIdx == -1) {
                categoryName = chartContext.getTotalLabel();
            } else if (siIdx < xAxis.values.size()) {
                categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(siIdx), pointFormat, pointFormatLinked, chartContext.getCulture());
            }
        }

        String valueStr = siIdx == -1 ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(total), formatCode, sourceLinked, chartContext.getCulture())
                : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), formatCode, sourceLinked, chartContext.getCulture()));
        if (useXY) {
            valueStr = siIdx == -1
                           ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(total), formatCode, sourceLinked, chartContext.getCulture())
                           : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), sp.getNumberFormat(), sp.isSourceLinked(), chartContext.getCulture()));
        }
        String percentageStr = LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(value), percentageFormatCode, sourceLinked, chartContext.getCulture());

        String separator = dl.getSeparator();
        Font2 font = dl.getArea().getFont();

        int alignment = dl.getAlignment();
        int offset = dl.getOffset();
        int rotation = dl.getRotation();
        SizeF2 markerSize = new SizeF2(dl.getLegendKeyWidth(), dl.getLegendKeyHeight());
        String text = "";
        // Without custom text, series name, category, value and percentage are joined in that
        // order with the separator between present parts.
        if (dl.getCustomText() == null) {
            // Build text from label parts.
            if (dl.isShowSeriesName()) {
                text += seriesName;
            }

            if (dl.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += categoryName;
            }

            if (dl.isShowValue()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += valueStr;
            }

            if (dl.isShowPercent()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += percentageStr;
            }
        } else {
            text = dl.getCustomText();
        }

        LayoutBounds bounds = null;

        bounds = TextLayoutHelper.measureText(g, text, alignment, font, new SizeF2(x, y), offset, rotation, chartContext.getTextOptions());

        // Empty text measures as zero size even though it was measured above.
        if ("".equals(text)) {
            return new SizeF2(0, 0);
        }

        SizeF2 sz;

        // A legend key adds its width plus padding on both sides; height always gets padding on
        // top and bottom. E.g. text 40x12, padding 2 and an 8-wide key give 52x16.
        if (dl.isShowLegendKey())
        {
            sz = new SizeF2(bounds.getWidth() + markerSize.getWidth(), bounds.getHeight());
        } else {
            sz = new SizeF2(bounds.getWidth(), bounds.getHeight());
        }

        if (dl.isShowLegendKey()) {
            sz.setWidth(sz.getWidth() + 2 * LabelLayout3.padding);
        }

        sz.setHeight(sz.getHeight() + 2 * LabelLayout3.padding);

        return sz;
    }

    /**
     * Draws the data label of a pie chart point inside the given bounds.
     */
    static void drawLabel(Canvas g, ChartContext chartContext, int dsIndex, int ptIndex,
            double centerAngle, RectangleF bounds, double sumOfAllValues) throws Exception {
        // Draws the label box border, the optional legend key and the text inside the given
        // rectangle, which chartContext.adjustBounds may replace first. centerAngle carries the
        // fraction shown as the percentage text.
        RectangleF[] b = {bounds};
        chartContext.adjustBounds(b);
        bounds = b[0];
        ChartSeries ds = chartContext.getSeriesCollection().getSeries(dsIndex);
        ShapeContext sp = ds.getPoints().getPoint(ptIndex);
        if (sp == null) {
            sp = ds.getDefaultPoint();
        } else if (sp.getType() == 3 && sp.isDeleted()) {
            return;
        }

        CellSide xAxis;
        ArrayList yValues;
        if (ds.getAxisGroup() == 1) {
            xAxis = chartContext.getPrimaryCategories();
            yValues = chartContext.getSeriesCollection().getPrimaryFormats();
        } else {
            xAxis = chartContext.getSecondaryCategories();
            yValues = chartContext.getSeriesCollection().getSecondaryFormats();
        }

        // Set when the category or value text does not match its format; either one turns the
        // label text red.
        boolean cl = false;
        boolean vl = false;

        DataLabel dl = sp.getGeometryContext();
        boolean sourcelinked = dl.isSourceLinked();
        boolean cbChartBuilder = dl.usesPointFormats();
        String additionalValue = dl.isShowPercent() ? "" : dl.getNumberFormat();
        String pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

        String seriesName = ds.getName();
        String categoryName = "";
        if (ptIndex == -1) {
            categoryName = chartContext.getTotalLabel();
        } else if (ptIndex < xAxis.values.size()) {
            categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(ptIndex), additionalValue, sourcelinked, chartContext.getCulture());
        }

        if (cbChartBuilder) {
            String cName;
            boolean cnLinked;
            if (ptIndex >= 0 && ptIndex < yValues.size()) {
                cName = ((ElementNode) yValues.get(ptIndex)).getFormatCode();
                cnLinked = ((ElementNode) yValues.get(ptIndex)).isSourceLinked();
            } else {
                cName = "";
                cnLinked = false;
            }

            if (ptIndex == -1) {
                categoryName = chartContext.getTotalLabel();
            } else if (ptIndex < xAxis.values.size()) {
                categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(ptIndex), cName, cnLinked, chartContext.getCulture());
            }

            if (ptIndex >= 0 && ptIndex < xAxis.values.size()) {
                cl = LabelLayout3.hasFormatMismatch(xAxis.values.get(ptIndex), cName);
            }

        }

        String valueStr = ptIndex == -1 ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sumOfAllValues), additionalValue, sourcelinked, chartContext.getCulture())
                : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), additionalValue, sourcelinked, chartContext.getCulture()));

        if (cbChartBuilder) {
            valueStr = ptIndex == -1 ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sumOfAllValues), additionalValue, sourcelinked, chartContext.getCulture())
                    : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), sp.getNumberFormat(), sp.isSourceLinked(), chartContext.getCulture()));

            if (ptIndex != -1) {
                vl = LabelLayout3.hasFormatMismatch(Double.valueOf(sp.getValue()), sp.getNumberFormat());
            }
        }

        // Apply the per-label rounding correction to the percentage.
        double totalAdjusted = centerAngle + dl.percentAdjustment;
        String percentageStr = LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(totalAdjusted), pnString, sourcelinked, chartContext.getCulture());

        String separator = dl.getSeparator();

        Font2 font = dl.getArea().getFont();
        Color fontColor = dl.getArea().getFontColor();

        int alignment = dl.getAlignment();
        int offset = dl.getOffset();
        int rotation = dl.getRotation();

        SizeF2 markerSize = new SizeF2(dl.getLegendKeyWidth(), dl.getLegendKeyHeight());

        // The label area takes the integer part of the rectangle and uses it as its clip too,
        // before its border is drawn.
        dl.getArea().bounds = new Bounds((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
        dl.getArea().clipBounds = dl.getArea().bounds;

        ShapeBorderDrawer.drawShapeBorder(g, dl.getArea());

        int pgTop, pgLeft, pgWidth, pgHeight;
        // The text area is inset by the padding at top and bottom, and at the sides only when a
        // legend key is shown; e.g. x 10, width 60, padding 2 and an 8-wide key give left 20 and
        // width 48.
        pgLeft = dl.isShowLegendKey() ? (int) (bounds.getX() + LabelLayout3.padding) : (int) bounds.getX();
        pgTop = (int) bounds.getY() + LabelLayout3.padding;
        pgWidth = dl.isShowLegendKey() ? (int) (bounds.getWidth() - 2 * LabelLayout3.padding) : (int) bounds.getWidth();
        pgHeight = (int) bounds.getHeight() - 2 * LabelLayout3.padding;

        if (dl.isShowLegendKey())
        {
            // The legend key sits at the top-left inside the padding, and the text area moves
            // right by the key width.
            ListLayoutHelper.drawLegendKey(g, new RectangleF(bounds.getX() + LabelLayout3.padding, bounds.getY() + LabelLayout3.padding, markerSize.getWidth(), markerSize.getHeight()), ds, ptIndex);
            pgLeft += (int) markerSize.getWidth();
            pgWidth -= (int) markerSize.getWidth();
        }

        String text = "";
        if (dl.getCustomText() == null) {

            // Build text from label parts.
            if (dl.isShowSeriesName()) {
                text += seriesName;
            }

            if (dl.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += categoryName;
            }

            if (dl.isShowValue()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += valueStr;
            }

            if (dl.isShowPercent()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += percentageStr;
            }
        } else {
            text = dl.getCustomText();
        }

        // Nothing is drawn for empty text, but the border has already been drawn.
        if (!"".equals(text)) {
            // Flagged category or value text is drawn in red.
            Bounds lArea = new Bounds(pgLeft, pgTop, pgWidth, pgHeight);

            if (cl || vl) {
                Color labelFontColor = Color.getRed();
                fontColor = labelFontColor;
            }

            LabelLayout3.drawText(g, dl, lArea, text, alignment, font, fontColor, offset, rotation);
        }
    }


    /// <summary>
    /// Adjusts the percentage labels of up to two points so that the rounded
    /// percentages of all points add up to 100.
    /// </summary>
    public static void roundPercentages(PointCollection points) {
        // Finds the points whose fractional parts are closest to the rounding threshold and gives
        // their labels a percentAdjustment that rounds them the other way; a zero total leaves
        // every label unchanged.
        double total = 0;
        for (int i = 0; i < points.getCount(); i++)
            total += Math.abs(points.getDataPoint(i).getValue());

        if (total == 0)
            return;

        double floorLargestFraction = 0.0;
        double ceilSmallestFraction = 1.0;
        double floorLargestFraction1 = 0.0;
        double ceilSmallestFraction1 = 1.0;
        int indexWithLargestFraction = -1;
        int indexWithSmallestFraction = -1;
        int indexWithLargestFraction1 = -1;
        int indexWithSmallestFraction1 = -1;

        int roundedSum = 0;

        for (int i = 0; i < points.getCount(); i++) {
            points.getPoint(i);

            double percentage = Math.abs(points.getDataPoint(i).getValue()) / total * 100.0;
            // Sum of the percentages rounded half up; e.g. three equal values give 33.33 each and
            // a sum of 99.
            roundedSum += (int)(percentage + 0.5);
            // Fractional part of the percentage; exactly 0.5 counts neither as below nor above.
            double bal = percentage - (int)percentage;

            // Tracks the largest fraction below 0.5; with ties the first point keeps the slot
            // because the test is strict.
            if (bal < 0.5 && bal > floorLargestFraction) {

                floorLargestFraction = bal;
                indexWithLargestFraction = i;
            }

            // Tracks the smallest fraction above 0.5, the one that rounding up moved furthest.
            if (bal > 0.5 && bal < ceilSmallestFraction) {

                ceilSmallestFraction = bal;
                indexWithSmallestFraction = i;
            }
        }

        // Second candidates are needed only when the rounded sum is off by more than one.
        if (roundedSum < 99 || roundedSum > 101) {
            for (int i = 0; i < points.getCount(); i++) {
                points.getPoint(i);

                double percentage = Math.abs(points.getDataPoint(i).getValue()) / total * 100.0;
                double bal1 = percentage - (int)percentage;

                // The second candidate has a fraction no larger than the first's and a different
                // index.
                if (i != indexWithLargestFraction && bal1 <= floorLargestFraction && bal1 > floorLargestFraction1) {

                    floorLargestFraction1 = bal1;
                    indexWithLargestFraction1 = i;
                }

                if (i != indexWithSmallestFraction && bal1 >= ceilSmallestFraction && bal1 < ceilSmallestFraction1) {

                    ceilSmallestFraction1 = bal1;
                    indexWithSmallestFraction1 = i;
                }
            }

        }

        // Too low: the largest fraction below 0.5 is pushed up to the next whole percent; e.g.
        // 33.33 gets (1 - 0.333) / 100, showing 34 and bringing 99 to 100.
        if (indexWithLargestFraction != -1 && roundedSum < 100) {
            DataLabel dl = points.getPoint(indexWithLargestFraction).getGeometryContext();

            String pnString;
            // The correction applies only to labels formatted as whole percents, which includes
            // labels using point formats.
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (1 - floorLargestFraction) / 100.0;
        }

        if (indexWithLargestFraction1 != -1 && roundedSum < 99) {
            DataLabel dl = points.getPoint(indexWithLargestFraction1).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (1 - floorLargestFraction1) / 100.0;
        }

        // Too high: the smallest fraction above 0.5 is pushed down; e.g. 33.6, 33.6, 32.8 round to
        // 101, and the first gets (0.6 - 1) / 100, showing 33.
        if (indexWithSmallestFraction != -1 && roundedSum > 100) {
            DataLabel dl = points.getPoint(indexWithSmallestFraction).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (ceilSmallestFraction - 1) / 100.0;
        }

        // Still too high by more than one: the second candidate is pushed down as well.
        if (indexWithSmallestFraction1 != -1 && roundedSum > 101) {
            DataLabel dl = points.getPoint(indexWithSmallestFraction1).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (ceilSmallestFraction1 - 1) / 100.0;
        }
    }
}

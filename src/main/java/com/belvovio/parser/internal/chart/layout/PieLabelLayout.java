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

final class PieLabelLayout {

    private static float minSliceRatio = 0.05F;
    private static float labelRadiusRatio = 0.6F;

    static void renderSeries(Canvas canvas, Bounds bounds, Series series) throws Exception {
        ChartContext context = series.getChartContext();
        List separatedSeries = context.getSeriesGroups().getGroupSeries(series.getGroupIndex(), series.getChartType());
        int pieID = context.getSeriesGroups().indexOf(series, series.getGroupIndex(), series.getChartType());
        // Only the first series of its group and chart type draws anything. The grouped cases then
        // draw every series of the group in one call, so later series must not draw again.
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
                case 44: 
                    PieLabelLayout.roundPercentages(series.getPoints());
                    // A one-element array lets drawPieSeries hand back adjusted bounds. The plot
                    // area and the slices below must read element 0 after the call, not the
                    // original argument.
                    Bounds[] pieBoundsArray = { bounds };
                    PieLabelLayout.drawPieSeries(canvas, context, pieBoundsArray, series);
                    Bounds pieBounds = pieBoundsArray[0];
                    context.getPlotArea().nestedMode = new Bounds(pieBounds.getX(), pieBounds.getY(), pieBounds.getWidth(), pieBounds.getHeight());
                    ShapeBorderDrawer.drawShapeBorder(canvas, context.getPlotArea());
                    PieLabelLayout.drawPieSlices(canvas, context, pieBounds, series);
                    break;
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

    static void insetBounds(ChartContext context, Bounds[] bounds, Series series) {
        // Bounds are changed only when width and height are positive and the series is auto-sized.
        // Otherwise the method leaves them as they are.
        if (!(bounds[0].getWidth() <= 0 || bounds[0].getHeight() <= 0 || !series.isAutoSized())) {
            if (context.getPlotArea().isAutoLayout()) {
                bounds[0].setX(bounds[0].getX() + 9);
                bounds[0].setY(bounds[0].getY() + 9);
                // A fixed inset of 9 on each side takes 18 off the width and the height.
                bounds[0].setWidth(bounds[0].getWidth() - 9 * 2);
                bounds[0].setHeight(bounds[0].getHeight() - 9 * 2);
                int width = 0;
                int size = bounds[0].getWidth();
                if (bounds[0].getWidth() > bounds[0].getHeight()) {
                    size = bounds[0].getHeight();
                }
                if (size < 80) {
                    // The second inset depends on the smaller side. For size 50 it is
                    // -ceil(30/100*6) = -2, which grows the bounds. For size 150 it is
                    // round(70/100*7) = 5, and for size 300 it is ceil(220/100*7) = 16.
                    width = -MathUtil.ceiling((double)((float)(80 - size) / 100.0f * 6.0f));
                } else if (size < 200) {
                    width = MathUtil.round((double)((float)(size - 80) / 100.0f * 7.0f));
                } else {
                    width = MathUtil.ceiling((double)((float)(size - 80) / 100.0f * 7.0f));
                }
                bounds[0].setX(bounds[0].getX() + width);
                bounds[0].setY(bounds[0].getY() + width);
                bounds[0].setWidth(bounds[0].getWidth() - width * 2);
                bounds[0].setHeight(bounds[0].getHeight() - width * 2);
                int sizeLimit = 10;
                // However small the area gets after both insets, each side is kept at 10 or more.
                if (bounds[0].getWidth() < sizeLimit) {
                    bounds[0].setWidth(sizeLimit);
                }
                if (bounds[0].getHeight() < sizeLimit) {
                    bounds[0].setHeight(sizeLimit);
                }
            }
            return;
        }
    }

    private static void drawPieSlices(Canvas canvas, ChartContext chartContext, Bounds bounds, Series series) throws Exception {
        int pieID = series.getIndex();
        double sum = 0;
        PointCollection points = series.getPoints();
        // The total uses absolute values, so a negative point takes up a slice the size of its
        // magnitude.
        for (int i = 0; i < points.getCount(); ++i) {
            sum += Math.abs(points.getPoint(i).getValue());
        }
        // Slice angles start 90 degrees away from the series' first-slice angle. The explosion
        // angle runs the opposite way from the same origin.
        double startAngle = series.getFirstSliceAngle() - 90;
        double drawnAngle = 0;
        double explodingAngle = 90 - series.getFirstSliceAngle();
        GraphicsPath2 labelGraphicsPath = new GraphicsPath2();
        ArrayList<GraphicsPath2> graphicPaths = new ArrayList<>();
        // The radius leaves room for explosion. A width of 200 with explosion 25 gives 100 / 1.25
        // = 80.
        double radiusX = bounds.getWidth() / 2.0 / (1 + (float)series.getExplosion() / 100);
        // The pie is always a circle sized from the width, whatever the height.
        double radiusY = radiusX;
        double centerX = bounds.getX() + bounds.getWidth() / 2.0;
        double centerY = bounds.getY() + bounds.getHeight() / 2.0;
        RectangleF2 pieRect2 = new RectangleF2((float)(centerX - radiusX), (float)(centerY - radiusY), (float)(radiusX * 2), (float)(radiusY * 2));
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeContext sp2 = points.getShapeContext(i);
            double angle = PieLabelLayout.percentToAngle(points.getPoint(i).getValue(), sum);
            GraphicsPath2 path = new GraphicsPath2();
            // A zero-angle slice is given 0.01 degrees so its path and bounds still have extent.
            path.addPie(pieRect2.getX(), pieRect2.getY(), pieRect2.getWidth(), pieRect2.getHeight(), (float)startAngle, (float)(0.0 == angle ? 0.01 : angle));
            RectangleF2 pieBoundsRect = PieLabelLayout.computeRotatedBounds(pieRect2, (float)startAngle, (float)(0.0 == angle ? 0.01 : angle));
            Brush2 brush = BrushFactory.create(sp2.getFill(), pieBoundsRect);
            try {
                GraphicsState2 gstate = canvas.save();
                PointF2 newPoint = new PointF2((float)centerX, (float)centerY);
                // handle explosion 
                if (sp2.getExplosion() > 0) {
                    // The position found for an exploded slice becomes the origin stored in the
                    // slice bounds below.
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
                sp2.setBounds(new RectangleF2(newPoint.getX(), newPoint.getY(), (float)radiusX, (float)radiusY));
                sp2.setStartAngle((float)startAngle);
                sp2.setEndAngle((float)(startAngle + angle));
            } finally {
                // The brush is released even when filling the slice throws.
                if (brush != null) {
                    brush.dispose();
                }
            }
            startAngle += angle;
            explodingAngle -= angle;
        }
        // The border pass resets both angle counters so it retraces exactly the slices filled
        // above.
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
                    // Only the first slice computes its starting rim point. Every later slice
                    // reuses the previous slice's end point.
                    prevPoint = PieLabelLayout.polarPoint(centerX, centerY, currentAngle, radiusX);
                }
                // currentAngle decreases as slices advance, so each slice ends at currentAngle
                // minus its angle.
                ep = PieLabelLayout.polarPoint(centerX, centerY, currentAngle - angle, radiusX);
                // handle explosion
                if (sp2.getExplosion() > 0) {
                    gstate = canvas.save();
                    PieLabelLayout.findFreePosition(sp2, pieRect2, drawnAngle, (float)(0.0 == angle ? 0.01 : angle), currentAngle);
                }
                // A zero slice is drawn only as a radius line, with no fill and no arc.
                if (0 == angle && sp2.getBorder().isVisible()) {
                    // do not fill zero slice, just draw pen border
                    canvas.drawLine(pen, centerPoint.getX(), centerPoint.getY(), ep.getX(), ep.getY());
                }
                else if (sp2.getBorder().isVisible()) {
                    GraphicsPath2 path2 = new GraphicsPath2();
                    // A full-circle slice is just an arc, with no radius lines back to the centre.
                    if (angle == 360 ) {
                        path2.addArc(pieRect2, (float)drawnAngle, (float)angle);
                    }
                    else {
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
            // The centre dot is drawn at most once per series, and only for a slice that is not
            // exploded.
            if (!isCenter_p_Draw && sp2.getBorder().hasCenterPoint() && sp2.getExplosion() <= 0) {
                canvas.fillPie(new SolidBrush2(sp2.getBorder().getColor()), centerPoint.getX() - 0.5f, centerPoint.getY() - 0.5f, 1, 1, (float)0, (float)360);
                isCenter_p_Draw = true;
            }
            // handle explosion
            if (sp2.getExplosion() > 0) {
                // gstate is non-null here because the same explosion test saved it earlier in this
                // iteration.
                canvas.restore(gstate);
            }
            drawnAngle += angle;
            currentAngle -= angle;
            prevPoint = ep;
        }
        // draw labels
        currentAngle = 90 - series.getFirstSliceAngle();
        MathUtil.initialize(new PointF2[points.getCount()]);
        // The leader line length is 5% of the radius. A radius of 80 gives 4.
        float length = (float)((double)radiusX * minSliceRatio);
        RectangleF2 shapeBounds = BitmapDecoder.getBounds(labelGraphicsPath);
        for (int i = 0; i < points.getCount(); ++i) {
            ShapeContext sp2 = points.getShapeContext(i);
            DataLabel dl = sp2.getDataLabel();
            if (dl.isVisible()) {
                double percentAngle = 0;
                // A zero total leaves the share at 0 instead of dividing by zero.
                if (sum != 0) {
                    percentAngle = Math.abs(points.getPoint(i).getValue()) / sum;
                }
                double centralAngle = PieLabelLayout.percentToAngle(points.getPoint(i).getValue(), sum);
                
                // label direction: middle of the slice, in radians
                double labelAngle = (currentAngle - centralAngle / 2) * Math.PI / 180;
                labelAngle = labelAngle % (Math.PI * 2);
                
                double ddx = sp2.getExplosion() / 100.0f;
                double ddy = ddx;
                double dvx = (1 + ddx) * (radiusX) * Math.cos(labelAngle);
                double dvy = (1 + ddy) * (radiusY) * Math.sin(labelAngle);
                
                // The vertical offset is subtracted because screen y grows downward while the
                // angle follows the usual math direction. The anchor sits on the rim pushed out by
                // the slice's explosion.
                dl.anchor = new PointF2((float)(centerX + dvx), (float)(centerY - dvy));
                RectangleF2 plotRect = dl.bounds;
                PieLabelLayout.drawLabel(canvas, chartContext, pieID, i, percentAngle, plotRect, 0.0);
                // draw leader lines if they are required 
                if (series.hasLeaderLines() && !dl.offsetX.isEmpty() && !dl.offsetY.isEmpty()) {
                    PieLabelLayout.routeConnector(canvas, shapeBounds, graphicPaths, series.getLeaderLines(), plotRect, dl.anchor, length);
                }
                // currentAngle advances only when a label is visible.
                currentAngle -= centralAngle;
            }
        }
    }
}

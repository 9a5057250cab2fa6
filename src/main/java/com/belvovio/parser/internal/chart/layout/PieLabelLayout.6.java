package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.engine.imaging.BitmapDecoder;
import com.belvovio.parser.internal.chart.render.layout.engine.pens.Pen;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.render.layout.graphics.common.shapes.Brush;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.render.layout.graphics.common.shapes.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.render.layout.graphics.common.shapes.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.render.layout.graphics.common.util.ListUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws pie and doughnut sectors, one concentric ring per series, then places each
 * point's data label around the drawn sectors.
 */
final class PieLabelLayout {

    private static float minSliceRatio = 0.05f;
    private static float labelRadiusRatio = 0.6f;

    /**
     * Draws every series as a ring from holeRadius outward, innermost first, then draws labels in
     * a second pass; the first series supplies the start angle and hole size for all rings.
     */
    private static void drawPieSectors(final Canvas canvas, final ChartContext chartContext, final Bounds seriesBounds, final List series) throws Exception {
        final ChartSeries chartSeries = (ChartSeries) series.get(0);
        final int startAngle = chartSeries.getStartAngle();
        final int holePercent = chartSeries.getHolePercent();
        // Only the width is used for the radius, so the pie is a circle even when seriesBounds is
        // not square.
        final double circleRadius = seriesBounds.getWidth() / 2.0;
        final double holeRadius = circleRadius * (double) holePercent / 100.0;
        // Each series gets an equal share of the band between hole and outer edge; with radius
        // 100, hole 50 and two series each ring is 25 wide.
        final double ringWidth = (circleRadius - holeRadius) / (double) series.size();
        double centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0;
        double centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0;
        final RectangleF2 ellipseBounds = new RectangleF2(seriesBounds.getX(), seriesBounds.getY(), seriesBounds.getWidth(), seriesBounds.getHeight());
        // The alias and ellipseBounds are one object, so these four steps shrink ellipseBounds
        // inward by (circleRadius - holeRadius) on each side; for width 200 and holePercent 50
        // that is 50, leaving a 100-wide rectangle whose half-width equals holeRadius.
        final RectangleF2 rectangleF2 = ellipseBounds;
        rectangleF2.setX(rectangleF2.getX() + (float) (circleRadius - holeRadius));
        final RectangleF2 rectangleF3 = ellipseBounds;
        rectangleF3.setY(rectangleF3.getY() + (float) (circleRadius - holeRadius));
        final RectangleF2 rectangleF4 = ellipseBounds;
        rectangleF4.setWidth(rectangleF4.getWidth() - 2.0f * (float) (circleRadius - holeRadius));
        final RectangleF2 rectangleF5 = ellipseBounds;
        rectangleF5.setHeight(rectangleF5.getHeight() - 2.0f * (float) (circleRadius - holeRadius));
        double currentRadius = holeRadius;
        // Each pass draws one ring; at the end of the pass currentRadius and ellipseBounds grow by
        // ringWidth, so series order sets ring order from the inside out.
        for (int s = 0; s < series.size(); ++s) {
            final ChartSeries serie = (ChartSeries) series.get(s);
            serie.prepareItems();
            double sum = 0.0;
            final PointCollection points = serie.getPoints();
            for (int p = 0; p < points.getCount(); ++p) {
                // Absolute values are summed, so negative values take slices by magnitude rather
                // than shrinking the total.
                sum += Math.abs(points.getEntry(p).getValue());
            }
            // The start angle is shifted back by 90 degrees so that a start angle of zero places
            // the first slice at the top.
            double currentAngle = (double) startAngle - 90.0;
            double originalSliceAngle = 0.0;
            for (int p = 0; p < points.getCount(); ++p) {
                final ShapeContext point = points.getShape(p);
                // Zero values draw no sector and do not advance the angle, and their shape keeps
                // whatever bounds and angles it had before.
                if (points.getEntry(p).getValue() != 0.0) {
                    double sliceAngle = percentToAngle(points.getEntry(p).getValue(), sum);
                    // A nonzero value can still round to zero degrees, so a tiny sweep keeps the
                    // arc and its bounds well formed.
                    if (sliceAngle == 0.0) {
                        sliceAngle = 0.001;
                    }
                    // Only the outermost ring is moved outward by the point's radius percent,
                    // along the bisector of its slice, so an exploded slice takes its own centre
                    // and arc rectangle.
                    if (s == series.size() - 1) {
                        // The angle is mirrored (360 minus the angle) because the arc angle runs
                        // clockwise on screen while cos and sin work counter-clockwise; the y
                        // offset is then subtracted.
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
                    // The sector outline is the inner arc, a radial edge out to the next radius,
                    // the outer arc traced back the other way, and a radial edge back in, so the
                    // closed path is one ring segment.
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
                    // The outer arc uses a copy grown by ringWidth on every side, so ellipseBounds
                    // keeps the inner radius for the next slice.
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
                    // Bounds store the outer arc centre in x and y and the outer radii in width
                    // and height, not a plain rectangle; later label steps read the sector back
                    // from these values.
                    point.setBounds(new RectangleF2(oldBounds.getX() + oldBounds.getWidth() / 2.0f, oldBounds.getY() + oldBounds.getHeight() / 2.0f, oldBounds.getWidth() / 2.0f, oldBounds.getHeight() / 2.0f));
                    point.setLabelWidth(arcRect.getWidth() / 2.0f);
                    point.setStartAngle((float) currentAngle);
                    point.setEndAngle((float) (currentAngle + sliceAngle));
                    currentAngle += sliceAngle;
                }
            }
            // After the ring the inner radius and its arc rectangle advance by ringWidth, so the
            // next series starts where this one ended.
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
        // Outside labels may be as wide as the pie itself; inside labels are capped at a fifth of
        // the chart width.
        if (chartContext.getModel().isOutsideLabels()) {
            maxLabelWidth = (float) (2.0 * circleRadius);
        }
        else {
            maxLabelWidth = chartContext.getWidth() * 0.2f;
        }
        final float maxLabelHeight = chartContext.getHeight();
        for (int j = 0; j < series.size(); ++j) {
            final ChartSeries serie2 = (ChartSeries) series.get(j);
            // The series index returned here is the key passed to label measuring and drawing.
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
                // The share is guarded against a zero sum; with values 1 and 3 the first share is
                // 0.25.
                final double sliceP = (sum2 == 0.0) ? 0.0 : (Math.abs(point2.getValue()) / sum2);
                final SizeF2 size = measureLabel(canvas, chartContext.getLabelFormat(), seriesIndex, p2, sliceP, maxLabelWidth, maxLabelHeight, 0.0);
                double sliceAngle2 = percentToAngle(points2.getEntry(p2).getValue(), sum2);
                // The centre is shifted for the outermost ring as in the drawing pass, but the
                // label pass does not skip zero values, so these centres can differ from the drawn
                // ones.
                if (j == series.size() - 1) {
                    final double angle2 = (360.0 - currentAngle2 - sliceAngle2 / 2.0) * 3.141592653589793 / 180.0;
                    final double r2 = circleRadius * points2.getEntry(p2).getRadiusPercent() / 100.0;
                    final double x2 = r2 * Math.cos(angle2);
                    final double y2 = r2 * Math.sin(angle2);
                    centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0 + x2;
                    centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0 - y2;
                }
                // Labels sit in the middle of their ring; with hole 50, ring 25 and the second
                // series (j = 1) that is 87.5.
                final double labelRadius = holeRadius + j * ringWidth + ringWidth / 2.0;
                double labelAngle = (360.0 - currentAngle2 - sliceAngle2 / 2.0) * 3.141592653589793 / 180.0;
                double labelX = labelRadius * Math.cos(labelAngle);
                double labelY = labelRadius * Math.sin(labelAngle);
                // Label type 9 allows a manual angle and radius change; the radius adjustment is
                // scaled so that 500 doubles the base radius.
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
                // The measured size is centred on the computed label point.
                final double left = labelCenterX - size.getWidth() / 2.0f;
                final double top = labelCenterY - size.getHeight() / 2.0f;
                drawLabel(canvas, chartContext, seriesIndex, p2, sliceP, new RectangleF2((float) left, (float) top, size.getWidth(), size.getHeight()), 0.0);
                currentAngle2 += sliceAngle2;
            }
        }
    }

    /**
     * Same as drawPieSectors, except the radius is reduced to leave room for the series offset
     * percentage and the ring rectangle is built directly around the centre.
     */
    private static void drawScaledPieSectors(final Canvas canvas, final ChartContext chartContext, final Bounds seriesBounds, final List series) throws Exception {
        final ChartSeries chartSeries = (ChartSeries) series.get(0);
        final int startAngle = chartSeries.getStartAngle();
        final int holePercent = chartSeries.getHolePercent();
        // With width 200 and a 25 percent offset the radius is 100 / 1.25 = 80, so exploded slices
        // still fit within seriesBounds.
        final double circleRadius = seriesBounds.getWidth() / 2.0 / (1.0f + chartSeries.getOffsetPercent() / 100.0f);
        final double holeRadius = circleRadius * (double) holePercent / 100.0;
        final double ringWidth = (circleRadius - holeRadius) / (double) series.size();
        double centerX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0;
        double centerY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0;
        double currentRadius = holeRadius;
        // Starts as a square of side 2 * holeRadius centred in seriesBounds; when there is no hole
        // it has zero size.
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
        // Label centres are tracked separately so the drawing-pass centre is left unchanged.
        double scaleX = seriesBounds.getX() + seriesBounds.getWidth() / 2.0;
        double scaleY = seriesBounds.getY() + seriesBounds.getHeight() / 2.0;
        float maxLabelWidth;
        if (chartContext.getModel().isOutsideLabels()) {
            // After the loop currentRadius equals the outer radius, so outside labels may be as
            // wide as the full pie.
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
     * Lays out the pie's labels and, for outside labels, shrinks bounds[0] in place so the labels
     * fit, then spreads overlapping labels over up to ten passes.
     */
    static void drawPieSeries(final Canvas canvas, final ChartContext chartContext, final Bounds[] bounds, final ChartSeries series) throws Exception {
        // The first layout gives the label positions from which the overflow past the pie edge is
        // measured.
        layoutPieLabels(canvas, chartContext, bounds[0], series);
        if (series.getChart().getModel().isOutsideLabels()) {
            final float dx = 0.0f;
            final float maxOverflow = measureOutsideLabels(bounds[0], series);
            float maxWidth = maxOverflow;
            // The shrink on each side is capped at 30 percent of the width, so a long label cannot
            // collapse the pie.
            if (maxOverflow > bounds[0].getWidth() * 0.3f) {
                maxWidth = bounds[0].getWidth() * 0.3f;
            }
            final RectangleF2 newBounds = new RectangleF2();
            newBounds.setX(bounds[0].getX() + maxWidth);
            newBounds.setWidth(bounds[0].getWidth() - 2.0f * maxWidth);
            newBounds.setY(bounds[0].getY() + maxWidth);
            newBounds.setHeight(bounds[0].getHeight() - 2.0f * maxWidth);
            // A trial layout in the inset rectangle decides which labels still overlap there;
            // those are left out of the second overflow measurement.
            layoutPieLabelsInRect(canvas, chartContext, newBounds, series);
            final ArrayList<ArrayList<Integer>> overlapGroups = findOverlapGroups(series, bounds[0]);
            layoutPieLabels(canvas, chartContext, bounds[0], series);
            float maxW = 0.0f;
            for (int i = 0; i < series.getPoints().getCount(); ++i) {
                boolean exclude = false;
                for (int j = 0; j < overlapGroups.size(); ++j) {
                    final ArrayList<Integer> group = overlapGroups.get(j);
                    for (int k = 0; k < group.size(); ++k) {
                        // Both sides are Integer, so this works while the indices stay in the
                        // small boxed range that is cached; larger indices compare references.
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
            if (maxW > bounds[0].getWidth() * 0.3f) {
                maxW = bounds[0].getWidth() * 0.3f;
            }
            // The margin is truncated to whole units and taken off both sides, so the pie stays
            // centred.
            bounds[0].setX(bounds[0].getX() + (int) maxW);
            bounds[0].setWidth(bounds[0].getWidth() - (int) (maxW * 2.0f));
            bounds[0].setY(bounds[0].getY() + (int) maxW);
            bounds[0].setHeight(bounds[0].getHeight() - (int) (maxW * 2.0f));
        }
        // Layout runs again on the final bounds so the overlap search sees the real positions.
        layoutPieLabels(canvas, chartContext, bounds[0], series);
        expandOutsideLabels(series, bounds[0].getWidth() / 2.0f);
        ArrayList<ArrayList<Integer>> overlapGroups = findOverlapGroups(series, bounds[0]);
        // spread overlapping labels until every remaining overlap is resolved or ten passes are done
        for (int it = 0; it < 10 && overlapGroups.size() > 0; ++it) {
            spreadLabelGroups(series, bounds[0].getWidth() / 2.0f, overlapGroups);
            // A snapshot of the groups is taken before layoutLabelGroups runs, so
            // resetUnlistedLabels can tell which labels were grouped in this pass.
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
            overlapGroups = findOverlapGroups(series, bounds[0]);
            int nCount = 0;
            for (final ArrayList<Integer> item : overlapGroups) {
                nCount += item.size();
            }
            // Stops once every label still found in an overlap group is one that layoutLabelGroups
            // reported as not overlapping; otherwise runs another pass.
            if (nonOverlap.size() != nCount) {
                continue;
            }
            break;
        }
    }
}

/*
 * Draws a chart's data series into the render context's shape list, followed by data labels, label
 * layout and trendlines. Chart types 1 and 2 draw each qualifying series as an area between the
 * previous series' outline and its own. Other types draw each non-empty series on its own: as
 * side-of-origin polygon groups on a category axis, or as filled paths per segment otherwise.
 * Coordinates are long values converted through FixedPoint. Label anchors sit halfway between each
 * value and the origin or the previous outline.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ChartSeriesRenderer extends ChartRendererBase {
    /**
     * This is the constructor's argument cast to ChartModel, so any other context type fails at
     * construction.
     */
    private ChartModel chart;

    public ChartSeriesRenderer(ChartContext2 chart) {
        super(chart);
        this.chart = (ChartModel) chart;
    }

    @Override
    protected final void render(Plane plane, RenderContext context) throws Exception {
        // Only the series shapes are drawn inside layer 5. The layer is popped before labels and
        // trendlines, so those go to whichever layer was current before.
        context.pushLayer(context.getLayer(5));
        switch (this.chart.getProperties().getType()) {
            case 1:
            case 2:
                this.renderRelative(plane, context);
                break;
            default:
                this.renderAllSeries(plane, context);
                break;
        }
        context.popLayer();

        // The order matters: labels are created first, then the label renderer's layout is
        // applied, then trendlines are written.
        if (this.chart.hasDataLabels()) {
            this.renderDataLabels(plane, context);
        }

        this.getLabelRenderer().applyLayout(plane, context);
        AxisRenderer.writeTrendlines(this.chart, plane, context);
    }

    private void renderAllSeries(Plane plane, RenderContext context) throws Exception {
        // Position i is mapped through mapIndex to choose which series is drawn. Position i, not
        // the mapped index, is what renderSeriesPoints receives.
        for (int i = 0; i < this.chart.getNonEmptySeries().size(); i++) {
            int index = this.chart.mapIndex(i);
            ChartSeries series = (ChartSeries) this.chart.getNonEmptySeries().get(index);
            long[] ySeries = plane.getSeriesValues(series);
            if (this.chart.usesCategoryAxis()) {
                this.renderSeriesPoints(plane, series, ySeries, context, i);
            } else {
                // The segment indices split the values into separate runs, and each run is drawn
                // as its own path.
                int[] segments = plane.getSegmentIndices(series);
                this.renderSegments(plane, series, ySeries, segments, context);
            }
        }
    }

    private void renderSegments(
            Plane plane,
            ChartSeries series,
            long[] values,
            int[] segments,
            RenderContext context) throws Exception {
        List<long[]> items = ChartHelper.splitSegments(values, segments);
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            long[] item = (long[]) iterator.next();
            // A null second outline makes buildPath close each run down to the origin level.
            Drawable path = buildPath(item, null, plane, context, series);
            context.getShapes().add(path);
        }

        // Label anchors are computed over the full value array, not per run.
        long[] ys = offsetValues(plane, values);
        List<Drawable> labels = FillRenderer.createAllWithEnds(this.getContext(), series, ys, values);
        this.drawLabels(labels);
    }

    private void renderSeriesPoints(Plane plane, ChartSeries series, long[] ySeries, RenderContext context, int index) throws Exception {
        long zero = plane.getOrigin();
        // Each value is one point, plus at most one origin crossing between each adjacent pair, so
        // capacity is 2n-1. For example, 4 values give 7, and an empty series gives 0.
        int capacity = ySeries.length == 0 ? 0 : (ySeries.length << 1) - 1;
        LongBuffer xPoints = new LongBuffer(capacity);
        LongBuffer yPoints = new LongBuffer(capacity);

        for (int i = 0; i < ySeries.length; ++i) {
            long y0 = ySeries[i];
            // xPoints keeps each value capped at the origin level and yPoints keeps it floored
            // there. Together the two outlines bound the parts on either side of the origin.
            if (FixedPoint.toFloat(y0) > FixedPoint.toFloat(zero)) {
                y0 = FixedPoint.fromFloat(Float.intBitsToFloat((int) y0), FixedPoint.toFloat(zero));
            }

            long y1 = ySeries[i];
            if (FixedPoint.toFloat(y1) < FixedPoint.toFloat(zero)) {
                y1 = FixedPoint.fromFloat(Float.intBitsToFloat((int) y1), FixedPoint.toFloat(zero));
            }

            xPoints.add(y0);
            yPoints.add(y1);
            if (i < ySeries.length - 1) {
                long y = ySeries[i];
                long y2 = ySeries[i + 1];
                // The segment crosses the origin: add the crossing point to both outlines.
                if (FixedPoint.toFloat(y) > FixedPoint.toFloat(zero) && FixedPoint.toFloat(y2) < FixedPoint.toFloat(zero) || FixedPoint.toFloat(y) < FixedPoint.toFloat(zero) && FixedPoint.toFloat(y2) > FixedPoint.toFloat(zero)) {
                    // Both buffers get the same crossing point, so they stay equal in length.
                    // buildPolygons relies on this when it pairs indices from the two outlines.
                    long value = FixedPoint.fromFloat((Float.intBitsToFloat((int) y) * FixedPoint.toFloat(y2) - FixedPoint.toFloat(y) * Float.intBitsToFloat((int) y2) - FixedPoint.toFloat(zero) * (Float.intBitsToFloat((int) y) - Float.intBitsToFloat((int) y2))) / -(FixedPoint.toFloat(y) - FixedPoint.toFloat(y2)), FixedPoint.toFloat(zero));
                    xPoints.add(value);
                    yPoints.add(value);
                }
            }
        }

        long[] xValues = xPoints.toArray();
        long[] yValues = yPoints.toArray();
        DrawingGroup group = this.buildPolygons(plane, xValues, yValues, index, context, series);
        // The group goes to the front of the shape list rather than the end.
        context.getShapes().insert(0, group);
    }

    private DrawingGroup buildPolygons(Plane plane, long[] xPoints, long[] yPoints, int index, RenderContext context, ChartSeries series) throws Exception {
        ShapeBuilder builder = new ShapeBuilder(plane, series, context, index, this.getPrecision());
        // transformYs is applied to the already transformed x arrays. x1 and y1 derive from the
        // first outline, and x2 and y2 from the second.
        long[] x1 = builder.transformXs(xPoints);
        long[] y1 = builder.transformYs(x1);
        long[] x2 = builder.transformXs(yPoints);
        long[] y2 = builder.transformYs(x2);
        // Angles for the first outline come from the untransformed input, while those for the
        // second come from the transformed x2.
        float[] grads1 = ShapeBuilder.computeAngles(xPoints);
        float[] grads2 = ShapeBuilder.computeAngles(x2);
        DrawingGroup group = new DrawingGroup();

        // There is one set of faces per adjacent point pair, so fewer than two points produce an
        // empty group.
        for (int i = 0; i < xPoints.length - 1; ++i) {
            ShapeBounds2 r1 = new ShapeBounds2(y1[i], x1[i], x1[i + 1], y1[i + 1]);
            ShapeBounds2 r2 = new ShapeBounds2(y2[i], x2[i], x2[i + 1], y2[i + 1]);
            // The three side polygons are assembled from corners of the two bounds.
            long[] polygon1 = new long[]{r1.getTop(), r1.getLeft(), r2.getLeft(), r2.getTop()};
            long[] polygon2 = new long[]{r1.getRight(), r1.getBottom(), r2.getBottom(), r2.getRight()};
            long[] polygon3 = new long[]{r1.getRight(), r1.getTop(), r2.getTop(), r2.getRight()};
            // Each pair adds four paths: r2 and r1 closed and shaded by their angles, then one
            // open side face, then polygon3.
            group.add(builder.createSeriesPath(r2.toArray(), true, series.getIndex(), grads2[i]));
            group.add(builder.createSeriesPath(r1.toArray(), true, series.getIndex(), grads1[i]));
            // polygon2 is used unless r2's left is less than its top, in which case polygon1 is
            // used.
            group.add(builder.createSeriesPath(!(Float.intBitsToFloat((int) r2.getLeft()) < Float.intBitsToFloat((int) r2.getTop())) ? polygon2 : polygon1, false, series.getIndex(), 25.0F));
            group.add(builder.createSeriesPath(polygon3, false, series.getIndex(), 100.0F));
        }

        // A baseline at the transformed origin is added only when the chart shows data labels.
        if (this.chart.hasDataLabels()) {
            long origin = builder.transformX(plane.getOrigin());
            this.addBaseline(x1, origin, context, group);
        }

        // Label anchors are placed halfway between each transformed value and the origin.
        long[] points2 = offsetValues(plane, x1);
        List<Drawable> labels = FillRenderer.createAllWithEnds(this.getContext(), series, points2, x1);
        this.drawLabels(labels);
        return group;
    }

    private void renderRelative(Plane plane, RenderContext context) throws Exception {
        double baseline = this.chart.getValueAxis().getCrossesAt();
        AxisTick[] categories = this.collectCategories();
        // previous holds, per category, the scaled values of the last drawn series. Any entry
        // equal to 0 is reset to the axis crossing value before use.
        long[] previous = new long[categories.length];

        for (ChartSeries series : this.chart.getSeries()) {
            // Only series with value type 2 and a nonzero count are drawn. Skipped series leave
            // previous unchanged.
            if (series.getData().getValueInfo().getValueType() == 2 && series.getData().getValueInfo().getCount() != 0) {
                long[] current = new long[categories.length];
                long[] centers = new long[categories.length];
                AxisTick[] points = new AxisTick[categories.length];

                for (int j = 0; j < categories.length; ++j) {
                    AxisTick tick = categories[j];
                    if (FixedPoint.isEqual(previous[j], 0L)) {
                        previous[j] = plane.scaleValue(tick.getValue(), baseline);
                    }

                    AxisTick item = series.getData().getItem(tick.getIndex());
                    points[j] = item;
                    // A null or NaN item is scaled as the baseline, so it contributes no height.
                    current[j] = plane.scaleValue(tick.getValue(), AxisTick.isNullOrNaN(item) ? baseline : item.getValue());
                    // centers is the midpoint between the previous and current outlines, and it
                    // anchors this series' labels.
                    centers[j] = FixedPoint.fromFloat(Float.intBitsToFloat((int) previous[j]), (FixedPoint.toFloat(current[j]) + FixedPoint.toFloat(previous[j])) / 2.0F);
                }

                this.renderSeriesArea(plane, context, current, previous, series, centers, categories, points);
                // Copying current into previous makes the next series start from this series'
                // outline.
                System.arraycopy(current, 0, previous, 0, current.length);
            }
        }
    }

    private void renderSeriesArea(
            Plane plane,
            RenderContext context,
            long[] xPoints,
            long[] yPoints,
            ChartSeries series,
            long[] centers,
            AxisTick[] categories,
            AxisTick[] points) throws Exception {
        if (this.chart.usesCategoryAxis()) {
            DrawingGroup group = this.buildPolygons(plane, xPoints, yPoints, 0, context, series);
            // The group is appended when the first current value is below the first previous one;
            // otherwise it is inserted at the front.
            if (FixedPoint.toFloat(xPoints[0]) < FixedPoint.toFloat(yPoints[0])) {
                context.getShapes().add(group);
            } else {
                context.getShapes().insert(0, group);
            }
        } else {
            // Passing both outlines makes buildPath trace current forward and previous backward,
            // forming a closed band.
            Drawable path = buildPath(xPoints, yPoints, plane, context, series);
            context.getShapes().add(path);
            List<Drawable> labels = FillRenderer.createAllWithPoints(this.getContext(), series, centers, xPoints, categories, points);
            this.drawLabels(labels);
        }
    }

    private AxisTick[] collectCategories() {
        // Categories come from the first series only, and null or NaN entries are dropped.
        // tick.getIndex() is later used to fetch each series' matching item.
        ChartSeries first = this.chart.getSeries().get(0);
        ArrayList<AxisTick> buffer = new ArrayList<>();

        for (int i = 0; i < first.getCount(); ++i) {
            AxisTick item = first.getCategories().getItem(i);
            if (!AxisTick.isNullOrNaN(item)) {
                ListHelper.add(buffer, item);
            }
        }

        AxisTick[] empty = new AxisTick[0];
        return buffer.toArray(empty);
    }

    private static Drawable buildPath(long[] yPoints1, long[] yPoints2, Plane plane, RenderContext context, ChartSeries series) throws Exception {
        long[] points;
        if (yPoints2 != null) {
            // For example, current [c0,c1,c2] and previous [p0,p1,p2] become [c0,c1,c2,p2,p1,p0].
            points = new long[yPoints1.length + yPoints2.length];
            System.arraycopy(yPoints1, 0, points, 0, yPoints1.length);
            int index = yPoints1.length;

            for (int i = yPoints2.length - 1; i >= 0; --i) {
                points[index] = yPoints2[i];
                ++index;
            }
        } else {
            // Without a second outline, two extra points at the origin level are placed before the
            // first value and after the last. For example, 3 values become 5 points. At least one
            // value is needed.
            points = new long[yPoints1.length + 2];
            System.arraycopy(yPoints1, 0, points, 1, yPoints1.length);
            long origin = plane.getOrigin();
            points[0] = FixedPoint.fromFloat(Float.intBitsToFloat((int) yPoints1[0]), FixedPoint.toFloat(origin));
            points[points.length - 1] = FixedPoint.fromFloat(Float.intBitsToFloat((int) yPoints1[yPoints1.length - 1]), FixedPoint.toFloat(origin));
        }

        DrawingGroup group = new DrawingGroup();
        Canvas canvas = Canvas.create(points, false, true);
        // The style comes from the series' first point and the default settings.
        ChartHelper.renderPointWithLabel(canvas, group, series.getPoint(0), context.getSettings().getDefaults(), series.getIndex());
        return group;
    }

    // Moves each value halfway towards the origin.
    private static long[] offsetValues(Plane plane, long[] values) throws Exception {
        long origin = plane.getOrigin();
        long[] ret = new long[values.length];

        for (int i = 0; i < values.length; ++i) {
            // For example, with the origin at 100 and a value of 40, the result is 70.
            ret[i] = FixedPoint.fromFloat(Float.intBitsToFloat((int) values[i]), (FixedPoint.toFloat(origin) + FixedPoint.toFloat(values[i])) / 2.0F);
        }

        return ret;
    }

    private int getPrecision() {
        // Chart property 10 must hold an Integer, because the cast and unboxing fail otherwise.
        return (Integer) this.chart.getProperties().get(10);
    }
}

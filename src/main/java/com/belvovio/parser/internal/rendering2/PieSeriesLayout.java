/*
 * Lays out and draws pie slices, and for the sub-pie chart type, several concentric rings, one per
 * non-empty series. drawSeries stores the plane and calls layoutSeries, which builds outer and
 * inner bounds from the plane's packed origin and its explosion-shrunk sizes. It then turns each
 * series' tick values into sweep angles weighted by PieSeriesRenderer's triangle areas, moves
 * exploded slices within the plot extent, and draws each slice and its fill. The renderContext
 * field must be set by drawSeries before initBounds or getStartAngle read it.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.RectF;

class PieSeriesLayout extends ChartRendererBase {
    private PieChart chart;
    private float width;
    private float height;
    private float radius;
    private RectF outerBounds;
    private RectF innerBounds;
    private long origin = 0;
    private Plane renderContext;
    private ChartSeries firstSeries;

    public PieSeriesLayout(ChartContext2 context) {
        super(context);
        this.chart = (PieChart) context;
    }

    @Override
    protected void drawSeries(Plane seriesBodyRect, RenderContext renderContext) throws Exception {
        // Stored first because initBounds and getStartAngle read this field during layoutSeries.
        this.renderContext = seriesBodyRect;
        renderContext.setSlot(renderContext.getSlot(4));
        this.layoutSeries(renderContext);
        ChartRenderHelper.endSection(section);
        renderContext.finish();
    }

    @Override
    protected final void drawLabels(PointInfo bar, RenderContext renderContext) throws Exception {
        // Labels come from the first series only, and label i is paired with that series' point i.
        String[] labels = this.getCategoryNames(this.getFirstSeries());
        for (int i = 0; i < labels.length; i++) {
            this.drawLabel(bar, renderContext, i, this.getFirstSeries().getPoint(i), labels[i]);
        }
    }

    protected static RectF createSquareBounds(long origin, float side) {
        return PieSeriesLayout.computeBounds(origin, side, side);
    }

    protected static RectF createBounds(long origin, float width, float height) {
        return PieSeriesLayout.computeBounds(origin, width, height);
    }

    /**
     * The result is centred on the origin point but spans 2*height horizontally and 2*width
     * vertically. For example, x=100, y=50, width 20 and height 30 give left 70, top 30, size 60
     * by 40.
     */
    private static RectF computeBounds(long origin, float width, float height) {
        // the low 32 bits of the origin hold x as float bits
        float x = Float.intBitsToFloat((int) origin);
        float y = FixedPoint.highPart(origin);
        return new RectF(x - height, y - width, height * 2, width * 2);
    }

    /**
     * Shrinks a size so an exploded slice still fits. Explosion 25 turns 200 into 200/1.25 = 160,
     * and explosion 0 divides by 1, leaving it unchanged.
     */
    protected final float applyExplosion(float size) {
        if (this.getFirstSeries().getSeriesFormat().getExplosion() >= 0) {
            size /= 1 + (float) this.getFirstSeries().getSeriesFormat().getExplosion() / 100;
        }

        return size;
    }

    protected static Matrix2 computeExplodedOffset(double startAngle, double sliceAngle, float radius, int explosion, RectF outerBounds, long origin, RectF currentOffset) {
        return PieSeriesLayout.computeExplodedOffsetClamped(startAngle, sliceAngle, radius, radius, explosion, origin, outerBounds, currentOffset);
    }

    /**
     * Returns an empty Matrix2 when explosion is zero or negative. Otherwise it moves the slice
     * outward along its mid-angle by radius*explosion/100, then shrinks the move on whichever axis
     * would push the slice's box past the plot extent.
     */
    private static Matrix2 computeExplodedOffsetClamped(double startAngle, double sliceAngle, float radiusX, float radiusY, int explosion, long origin, RectF outerBounds, RectF currentOffset) {
        if (explosion <= 0) {
            return new Matrix2();
        }

        float normExplosion;

        // Adds back the 90 degrees that getStartAngle subtracted, so sin and cos measure from the
        // top. Start 0, slice 60, radius 40 and explosion 50 give a mid-angle of 120 degrees and a
        // 20-unit push: dx ≈ 17.3 and dy = 10.
        startAngle += 90;
        double angle = FloatUtil.toRadians(
                startAngle + (sliceAngle / 2)
        );
        float e = AngleChecks.maxExtent(origin);
        normExplosion = explosion / 100.0F;
        radiusX *= normExplosion;
        radiusY *= normExplosion;
        float dx = radiusY * (float) Math.sin(angle);
        float dy = -radiusX * (float) Math.cos(angle);
        RectF effectiveBounds = PieSeriesLayout.computeSectorBounds(outerBounds, startAngle, sliceAngle);
        RectF globalBounds = new RectF(effectiveBounds.getLeft() + currentOffset.getLeft(), effectiveBounds.getTop() + currentOffset.getTop(), effectiveBounds.getWidth(), effectiveBounds.getHeight());
        if ((globalBounds.getTop() + dy) < 0 || (globalBounds.getBottom() + dy) > e) {
            // Clamps dy so the box just touches the top or the bottom limit. dx is then recomputed
            // through the tangent so the push keeps its direction.
            dy = (globalBounds.getTop() + dy) < 0 ? -globalBounds.getTop() : e - globalBounds.getBottom();
            dx = -dy * (float) Math.tan(angle);
        }

        // The horizontal limit is the x value packed in the origin's low 32 bits.
        if ((globalBounds.getLeft() + dx) < 0 || (globalBounds.getRight() + dx) > Float.intBitsToFloat((int) origin)) {
            dx = (globalBounds.getLeft() + dx) < 0 ? -globalBounds.getLeft() : Float.intBitsToFloat((int) origin) - globalBounds.getRight();
            dy = -dx / (float) Math.tan(angle);
        }

        Matrix2 offset = new Matrix2();
        offset.set(dx, dy, 0);
        return offset;
    }

    /**
     * Returns one sweep per tick. A tick that is null, NaN or invalid gets 0, and an empty tick
     * array gives an empty result.
     */
    protected static double[] computeSliceAngles(double startAngle, AxisTick[] ticks, double total, RectF angleBounds) {
        double[] result = new double[ticks.length];
        if (ticks.length == 0) {
            return result;
        }

        // One area per degree, so a sweep is a count of triangles. On an ellipse, equal values can
        // get unequal angles but equal areas.
        double[] triangles = PieSeriesRenderer.computeTriangleAreas(startAngle, angleBounds);
        double area = 0F;
        for (int i = 0; i < 360; i++) {
            area += triangles[i];
        }

        float angle = 0;
        int triangle = 0;
        double exactPart = 0F;
        double triangleBase = 0;
        for (int tickIndex = 0; tickIndex < result.length; tickIndex++) {
            if (AxisTick.isNullOrNaN(ticks[tickIndex]) || FloatUtil.isInvalid(ticks[tickIndex].getValue())) {
                result[tickIndex] = 0F;
                continue;
            }

            AxisTick tick = ticks[tickIndex];
            angle += Math.abs((float) tick.getValue());

            // Each target is cumulative: the running sum of absolute values over the total, times
            // the whole area. With values 1 and 3 and equal triangles, the targets are 90 and 360
            // triangles' worth, giving sweeps of 90 and 270.
            double requiredArea = area * (angle / total);
            int addedTriangles = 0;
            while (triangle + addedTriangles < 360 && exactPart < requiredArea) {
                exactPart += triangles[triangle + addedTriangles];
                addedTriangles++;
            }

            triangle += addedTriangles;
            double excess = exactPart - requiredArea;
            // The fraction of the last whole triangle that overshoots the target. The guard avoids
            // index -1 when a zero-value first tick consumed no triangle.
            double relativeExcess = triangle == 0 ? 0 : excess / triangles[triangle - 1];

            // The carried fraction from the previous slice is added, and this slice's overshoot is
            // removed. The overshoot becomes the next slice's triangleBase, so neighbouring slices
            // share the split triangle.
            double sliceAngle = triangleBase + (addedTriangles - relativeExcess);
            if (tickIndex == result.length - 1) {
                // The last slice keeps its overshoot, so all sweeps together equal the number of
                // triangles consumed.
                sliceAngle += relativeExcess;
            }

            result[tickIndex] = sliceAngle;
            triangleBase = relativeExcess;
        }

        return result;
    }

    private static double[] computeSeriesAngles(double startAngle, ChartSeries series, RectF angleBounds) {
        return PieSeriesLayout.computeSliceAngles(startAngle, series.getData().getTickData().getTicks(), series.getData().getTickData().getTotal(), angleBounds);
    }

    private void layoutSeries(RenderContext context) throws Exception {
        // With no non-empty series nothing is drawn, and the bounds are not computed.
        if (FloatUtil.isZero(this.getSeriesCount())) {
            return;
        }

        this.initBounds();
        float radialShift = 0;
        int visibleSeries = 1;
        // start of the next slice; keeps running across all series
        double sliceStart = this.getStartAngle();
        if (this.isSubPie()) {
            // For a sub-pie, the band between the inner hole and the outer edge is split evenly
            // among the series, and each series is drawn as its own ring. Otherwise only the first
            // series is drawn, with no shift.
            radialShift = (this.width - this.innerBounds.getHeight() / 2) / this.getSeriesCount();
            visibleSeries = this.getSeriesCount();
        }

        for (int seriesIndex = 0; seriesIndex < visibleSeries; seriesIndex++) {
            ChartSeries series = (ChartSeries) this.chart.getNonEmptySeries().get(seriesIndex);
            PieSeriesRenderer renderer = new PieSeriesRenderer(series, context);
            // Sweeps are computed from the chart's start angle. The slices themselves are placed
            // at sliceStart, which runs on across series.
            double[] angles = PieSeriesLayout.computeSeriesAngles(this.getStartAngle(), series, this.outerBounds);
            AxisTick[] ticks = series.getData().getTickData().getTicks();
            float innerShift = seriesIndex * radialShift;
            float outerShift = (seriesIndex + 1 - this.getSeriesCount()) * radialShift;
            RectF outerSeriesBounds = RectF.offset(this.outerBounds, outerShift, outerShift);
            RectF innerSeriesBounds = RectF.offset(this.innerBounds, innerShift, innerShift);
            for (int angleIndex = 0; angleIndex < angles.length; angleIndex++) {
                // Null or NaN ticks are skipped without advancing sliceStart; computeSliceAngles
                // gave them 0 anyway.
                if (AxisTick.isNullOrNaN(ticks[angleIndex])) {
                    continue;
                }

                // A tick's own index selects the data point, its explosion and its fill, so the
                // tick order need not match point order.
                int index = ticks[angleIndex].getIndex();
                ChartDataPoint point = series.getPoint(index);
                Matrix2 offset = PieSeriesLayout.computeExplodedOffsetClamped(sliceStart, angles[angleIndex], this.width, this.height, point.getExplosion(), context.getBoundsSize(), outerSeriesBounds, this.renderContext.getOffset());
                // The same offset moves the outer and inner bounds, so an exploded ring segment
                // keeps its thickness.
                RectF sliceBounds = offset.transform(outerSeriesBounds);
                RectF sliceInnerBounds = offset.transform(innerSeriesBounds);
                this.drawPoint(renderer, sliceStart, angles[angleIndex], sliceBounds, sliceInnerBounds, index);
                FillRenderer filler = FillRenderer.createForRect(this.getContext(), index, series, sliceBounds, sliceInnerBounds, this.radius, sliceStart, angles[angleIndex]);
                this.placeRadially(filler);
                sliceStart += angles[angleIndex];
            }
        }
    }

    private void drawPoint(PieSeriesRenderer renderer, double startAngle, double sweep, RectF bounds, RectF innerBounds, int index) throws Exception {
        // Invalid sweeps are skipped, though their angle still advances sliceStart in the caller.
        if (FloatUtil.isInvalid(sweep)) {
            return;
        }

        // Category-axis charts draw a slice from the radius. Other charts draw a segment between
        // the outer and inner bounds.
        if (this.chart.usesCategoryAxis()) {
            renderer.drawSlice(this.radius, startAngle, sweep, bounds, index);
            return;
        }

        renderer.drawSegment(startAngle, sweep, bounds, innerBounds, index);
    }

    /**
     * All sizes pass through applyExplosion first, so the largest explosion in the series format
     * cannot push slices past the plane.
     */
    private void initBounds() throws Exception {
        this.origin = this.renderContext.getOrigin();
        this.width = this.applyExplosion(this.renderContext.getWidth());
        this.height = this.applyExplosion(this.renderContext.getHeight());
        this.radius = this.applyExplosion(this.renderContext.getRadius());
        this.outerBounds = PieSeriesLayout.computeBounds(this.origin, this.width, this.height);
        this.innerBounds = this.createInnerBounds(this.origin, this.width, this.height);
    }

    /**
     * Charts that are not sub-pies get a rectangle built from the origin and 0L. A sub-pie scales
     * the outer size by getSubPieScale percent, so 50 gives half the width and height.
     */
    private RectF createInnerBounds(long origin, float width, float height) {
        RectF innerRect = new RectF(origin, 0L);
        if (this.isSubPie()) {
            SubPieChart subPieChart = (SubPieChart) this.chart;
            innerRect = PieSeriesLayout.computeBounds(origin, width * (float) subPieChart.getSubPieScale() / 100, height * (float) subPieChart.getSubPieScale() / 100);
        }

        return innerRect;
    }

    /**
     * Bounds of a sector: the centre plus both arc endpoints. Angles arrive already shifted by 90
     * degrees, and Arc2 receives them shifted back.
     */
    private static RectF computeSectorBounds(RectF bounds, double startAngle, double sweep) {
        float cx = bounds.getLeft() + (bounds.getWidth() / 2);
        float cy = bounds.getTop() + (bounds.getHeight() / 2);
        double endAngle = startAngle + sweep;
        Arc2 arc = new Arc2(bounds, startAngle - 90, sweep);
        long start = arc.getStartPoint();
        long end = arc.getEndPoint();
        float minX = FloatUtil.min(new float[]{cx, Float.intBitsToFloat((int) start), Float.intBitsToFloat((int) end)});
        float minY = FloatUtil.min(new float[]{cy, FixedPoint.highPart(start), FixedPoint.highPart(end)});
        float maxX = FloatUtil.max(new float[]{cx, Float.intBitsToFloat((int) start), Float.intBitsToFloat((int) end)});
        float maxY = FloatUtil.max(new float[]{cy, FixedPoint.highPart(start), FixedPoint.highPart(end)});
        // extend to the bounds where the arc passes a quadrant boundary
        if (((FloatUtil.isEqual(startAngle, 0) && endAngle > 0) || (FloatUtil.isEqual(startAngle, 360) && endAngle > 360))) {
            minY = bounds.getTop();
        }

        if ((FloatUtil.isEqual(startAngle, 90) && endAngle > 90)) {
            maxX = bounds.getRight();
        }

        if ((FloatUtil.isEqual(startAngle, 180) && endAngle > 180)) {
            maxY = bounds.getBottom();
        }

        if ((FloatUtil.isEqual(startAngle, 270) && endAngle > 270)) {
            minX = bounds.getLeft();
        }

        return new RectF(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Cached on first use. It stays null while the chart has no non-empty series.
     */
    protected final ChartSeries getFirstSeries() {
        if (this.firstSeries == null && this.chart.getNonEmptySeries().size() > 0) {
            this.firstSeries = (ChartSeries) this.chart.getNonEmptySeries().get(0);
        }

        return this.firstSeries;
    }

    private int getSeriesCount() {
        return this.chart.getNonEmptySeries().size();
    }

    private boolean isSubPie() {
        return this.chart.getChartType() == 9;
    }

    private double getStartAngle() {
        // The render context's angle wins only for category-axis charts that supply one. The
        // 90-degree shift is undone in computeExplodedOffsetClamped; a base angle of 0 returns
        // -90.
        double startAngle = this.chart.usesCategoryAxis() && this.renderContext.getAngleInfo().hasAngle() ? this.renderContext.getAngleInfo().getAngle() : this.chart.getBaseAngle();
        return startAngle - 90;
    }
}

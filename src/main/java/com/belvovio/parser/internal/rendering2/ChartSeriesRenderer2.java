/*
 * Renders chart series as bars or shaped blocks onto a plane. render picks a path by chart type:
 * types 1 and 2 go through renderClustered, which stacks each series on running bases kept per
 * category, one set for positive and one for negative values. Every other type goes through
 * renderPoints, which draws each point from the plane origin. Both paths set barWidth first, then
 * send each point either to drawBar, which fills a flat rectangle, or, on a category axis, to
 * drawSeriesPoint, which builds end-face quads through a per-series ShapeBuilder and picks one of
 * four face-drawing routines by series type. Points travel as packed longs: the low 32 bits are
 * read as a float for one coordinate, the other is read by FixedPoint.fromFixed, and isHorizontal
 * decides which one is the value direction.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class ChartSeriesRenderer2 extends ChartRendererBase {
    private ChartModel3 chartModel;
    /**
     * Builders keyed by series index, created on first use and never cleared, so every later point
     * of a series reuses the builder made for its first point.
     */
    private ImageCache<ShapeBuilder> seriesCache = new ImageCache<>();
    /**
     * Set by renderClustered or renderPoints before any point is drawn; computeBounds and
     * computeLabelX read it, so calling them before that uses a stale or zero width.
     */
    private float barWidth;
    // Packed (x, y) point of the plane origin, used as the stacking base.
    private long basePoint = 0L;
    // Packed (x, y) points of the stacked totals, one per category.
    private long[] baseLine;

    /**
     * Chart types 1 and 2, the same types isStacked reports, take the stacking path. endGroup runs
     * after either path finishes, and before the layout is applied and trendlines are written.
     */
    @Override
    protected final void render(Plane plane, RenderContext renderContext) throws Exception {
        renderContext.setLayout(renderContext.getMetric(6));
        switch (this.chartModel.getProperties().getChartType()) {
            case 1:
            case 2:
            {
                this.renderClustered(plane, renderContext);
                break;
            }
            default:
            {
                this.renderPoints(plane, renderContext);
                break;
            }
        }
        renderContext.endGroup();
        this.getLayoutContext().applyLayout(plane, renderContext);
        AxisRenderer.writeTrendlines(this.chartModel, plane, renderContext);
    }

    private boolean isTypeZero() {
        return this.chartModel.getProperties().getChartType() == 0;
    }

    private boolean isOffsetMode() {
        return this.chartModel.getProperties().getChartType() == 3;
    }

    private boolean isStacked() {
        int n = this.chartModel.getProperties().getChartType();
        return n == 1 || n == 2;
    }

    private boolean isHorizontal() {
        return this.chartModel.getBarDirection() == 0;
    }

    private int getPointStyle() {
        return (Integer)this.chartModel.getProperties().getProperty(16);
    }

    private int getGapWidth() {
        return (Integer)this.chartModel.getProperties().getProperty(10);
    }

    /**
     * The context is cast to ChartModel3, so any other ChartContext2 type throws
     * ClassCastException here.
     */
    public ChartSeriesRenderer2(ChartContext2 chartContext) {
        super(chartContext);
        this.chartModel = (ChartModel3)chartContext;
    }

    private void renderPoints(Plane plane, RenderContext renderContext) throws Exception {
        // With a category axis and chart type 3, one bar fills each category slot. Otherwise the
        // slot is split among the non-empty series.
        int n = this.chartModel.usesCategoryAxis() && this.chartModel.getProperties().getChartType() == 3 ? 1 : this.chartModel.getNonEmptySeries().size();
        this.barWidth = plane.computeBarWidth(n, this.chartModel.getCategoryGap(), this.chartModel.getOverlap());
        // The origin is the start point of every bar in this path.
        long by = plane.getOrigin();
        plane.resetBuffer();
        for (int j = 0; j < this.chartModel.getNonEmptySeries().size(); ++j) {
            // mapIndex chooses which series is drawn at step j, while j itself is still passed on
            // as the series position.
            int n3 = this.chartModel.mapIndex(j);
            ChartSeries chartSeries = (ChartSeries)this.chartModel.getNonEmptySeries().get(n3);
            for (int k = 0; k < chartSeries.getPointCount(); ++k) {
                AxisTick axisTick = chartSeries.getXValues().getAt(k);
                AxisTick axisTick2 = chartSeries.getValues().getAt(k);
                // On a value axis, values that ChartHelper marks invalid for the axis become null,
                // so pickValue ends the bar at the origin. drawBar then fills nothing but still
                // adds a label.
                if (!this.chartModel.usesCategoryAxis() && axisTick2 != null && ChartHelper.isAxisValueInvalid(this.chartModel.getValueAxis(), axisTick2.getValue())) {
                    axisTick2 = null;
                }
                // On a category axis, points without a value are skipped entirely, with no shape
                // and no label.
                if (this.chartModel.usesCategoryAxis() && axisTick2 == null) {
                    continue;
                }
                long by2 = ChartSeriesRenderer2.pickValue(axisTick, axisTick2, by, plane);
                this.renderPoint(plane, renderContext, k, j, by, by2, chartSeries);
            }
        }
    }

    /**
     * Maps an (x, y) tick pair onto the plane. If either tick is null, the fallback point is
     * returned, which gives a zero-length bar.
     */
    private static long pickValue(AxisTick axisTick, AxisTick axisTick2, long by, Plane plane) throws Exception {
        long by2 = axisTick != null && axisTick2 != null ? plane.toPlane(axisTick.getValue(), axisTick2.getValue()) : by;
        return by2;
    }

    /**
     * n is the point index and n2 the series position. The non-empty series count is read here so
     * both draw routines split the slot the same way.
     */
    private void renderPoint(Plane plane, RenderContext renderContext, int n, int n2, long by, long by2, ChartSeries chartSeries) throws Exception {
        int n3 = this.chartModel.getNonEmptySeries().size();
        if (this.chartModel.usesCategoryAxis()) {
            this.drawSeriesPoint(n3, n, n2, by, by2, chartSeries, plane, renderContext);
        } else {
            this.drawBar(n3, n, by, by2, chartSeries, renderContext);
        }
    }

    /**
     * Each category keeps a running base, starting at the point from createBaseValues. Every point
     * is drawn from the current base to its own value and then becomes the new base, so the next
     * series with the same sign starts where this one ended. Example: at one category, values 3
     * then 8 draw 0 to 3 and then 3 to 8, while a later -2 draws 0 to -2 from the separate
     * negative base.
     */
    private void renderClustered(Plane plane, RenderContext renderContext) throws Exception {
        // On a category axis all series share the one slot, because their bars stack. Otherwise
        // the slot is split among all series.
        int n = this.chartModel.usesCategoryAxis() ? 1 : this.chartModel.getSeries().getCount();
        this.barWidth = plane.computeBarWidth(n, this.chartModel.getCategoryGap(), this.chartModel.getOverlap());
        long[] nArray = ChartSeriesRenderer2.createBaseValues(this.chartModel, plane);
        long[] nArray2 = ChartSeriesRenderer2.createBaseValues(this.chartModel, plane);
        plane.resetBuffer();
        for (int j = 0; j < this.chartModel.getSeries().getCount(); ++j) {
            ChartSeries chartSeries = this.chartModel.getSeries().get(j);
            for (int k = 0; k < chartSeries.getPointCount(); ++k) {
                AxisTick axisTick = chartSeries.getBaseValues().getAt(k);
                AxisTick axisTick2 = chartSeries.getValues().getAt(k);
                AxisTick axisTick3 = chartSeries.getValues().getOffsets().getValueAt(k);
                if (this.isSkipped(axisTick, axisTick3)) continue;
                // On a category axis the value is raised to the value axis minimum, so the drawn
                // end never lies below it. The sign test that picks a base below still uses the
                // raw value.
                double d = this.chartModel.usesCategoryAxis() ? Math.max(this.chartModel.getValueAxis().getScale().getMinimum(), axisTick2.getValue()) : axisTick2.getValue();
                long by = plane.toPlane(axisTick.getValue(), d);
                // Positive and negative values stack on separate bases.
                long[] nArray3 = axisTick2.getValue() < 0.0 ? nArray2 : nArray;
                this.renderPointWithBase(plane, renderContext, n, k, nArray3, by, chartSeries);
                // This must follow the draw, since the point just drawn becomes the base for the
                // next series at category k. k must stay below getMaxPointCount, the length of
                // both base arrays.
                nArray3[k] = by;
            }
        }
    }

    private boolean isSkipped(AxisTick axisTick, AxisTick axisTick2) throws Exception {
        if (AxisTick.isNullOrNaN(axisTick) || AxisTick.isNullOrNaN(axisTick2)) {
            return true;
        }
        // Points whose base value lies below the category axis minimum are skipped, as are null or
        // NaN base and offset ticks.
        if (this.chartModel.getCategoryAxis().getScale().getMinimum() > axisTick.getValue()) {
            return true;
        }
        return false;
    }

    /**
     * Draws from the stored base nArray[n2] to by. n is the slot divisor computed by
     * renderClustered. On a category axis the series position passed on is 0.
     */
    private void renderPointWithBase(Plane plane, RenderContext renderContext, int n, int n2, long[] nArray, long by, ChartSeries chartSeries) throws Exception {
        if (this.chartModel.usesCategoryAxis()) {
            this.drawSeriesPoint(n, n2, 0, nArray[n2], by, chartSeries, plane, renderContext);
        } else {
            this.drawBar(n, n2, nArray[n2], by, chartSeries, renderContext);
        }
    }

    /**
     * Returns one packed point per category index, sized by the longest series, with every entry
     * set to the same base value at the category axis maximum. renderClustered then overwrites
     * entries as it stacks.
     */
    private static long[] createBaseValues(ChartModel3 chartModel3, Plane plane) throws Exception {
        long[] nArray = new long[chartModel3.getMaxPointCount()];
        double d = chartModel3.getValueAxis().getScale().getMinimum();
        double d2 = chartModel3.getValueAxis().getScale().getMaximum();
        // Base value is 0, unless the axis maximum is negative (then the maximum) or the minimum
        // is positive (then the minimum). Example: scale -50 to -10 gives -10, 0 to 100 gives 0.
        d2 = d2 < 0.0 ? d2 : (d > 0.0 ? d : 0.0);
        long by = plane.toPlane(chartModel3.getCategoryAxis().getScale().getMaximum(), d2);
        for (int i = 0; i < nArray.length; ++i) {
            nArray[i] = by;
        }
        return nArray;
    }

    /**
     * The bar is filled only if its two ends differ along the value direction: the low-word float
     * when horizontal, the FixedPoint.fromFixed value otherwise. This skips zero-length bars, but
     * the label is added in either case. The slot position is the series' index among the
     * non-empty series.
     */
    private void drawBar(int n, int n2, long by, long by2, ChartSeries chartSeries, RenderContext renderContext) throws Exception {
        int n3 = this.chartModel.getNonEmptySeries().indexOf(chartSeries);
        RectF rectF = this.computeBounds(n, n3, by, by2);
        if (this.isHorizontal()) {
            if (!FloatUtil.isEqual(Float.intBitsToFloat((int)by), Float.intBitsToFloat((int)by2))) {
                Canvas canvas = Canvas.fromRect(rectF);
                ChartDataPoint chartDataPoint = chartSeries.getPoint(n2);
                ChartHelper.renderPointWithLabel(canvas, renderContext.getGroup(), chartDataPoint, renderContext.getOptions().getStyle(), chartSeries.getIndex());
            }
        } else if (!FloatUtil.isEqual(FixedPoint.fromFixed(by), FixedPoint.fromFixed(by2))) {
            Canvas canvas = Canvas.fromRect(rectF);
            ChartDataPoint chartDataPoint = chartSeries.getPoint(n2);
            ChartHelper.renderPointWithLabel(canvas, renderContext.getGroup(), chartDataPoint, renderContext.getOptions().getStyle(), chartSeries.getIndex());
        }
        // The label anchor is the centre of the bar's slot at the far end by2.
        long by3 = this.computeLabelX(n, n3, by2);
        this.addLabel(FillRenderer.create(this.getChartArea(), n2, chartSeries, rectF, by, by2, by3));
    }

    /**
     * For chart type 0 the slot is divided among n series, the bar sits at its non-empty position
     * and the builder layer is 0. For other types the bar fills the slot (count 1, position 0) and
     * the layer is n3. The rectangle is transformed by the builder in x, and that result in y,
     * giving two rectangles whose matching edges form the end faces.
     */
    private void drawSeriesPoint(int n, int n2, int n3, long by, long by2, ChartSeries chartSeries, Plane plane, RenderContext renderContext) throws Exception {
        int n5 = this.isTypeZero() ? 0 : n3;
        int n6 = this.isTypeZero() ? n : 1;
        int n7 = this.isTypeZero() ? this.chartModel.getNonEmptySeries().indexOf(chartSeries) : 0;
        ShapeBuilder shapeBuilder = this.getSeriesCache(plane, chartSeries, renderContext, n5);
        RectF rectF = this.computeBounds(n6, n7, by, by2);
        RectF rectF2 = shapeBuilder.transformRectX(rectF);
        RectF rectF3 = shapeBuilder.transformRectY(rectF2);
        // bl marks a bar running in the negative direction, that is, with negative width when
        // horizontal or negative height when vertical.
        boolean bl = this.isHorizontal() ? rectF.getWidth() < 0.0f : rectF.getHeight() < 0.0f;
        if (this.isStacked() && !bl) {
            DrawingGroup drawingGroup = new DrawingGroup();
            renderContext.startGroup(drawingGroup);
        } else if (!this.isOffsetMode() && (!bl || this.isTypeZero())) {
            DrawingGroup drawingGroup = new DrawingGroup();
            // The part id is n2 + (n2 + 1) * n7. With point 2 at position 1 this is 2 + 3 * 1 = 5.
            // At position 0 it is just the point index.
            renderContext.startPart(n2 + (n2 + 1) * n7, drawingGroup);
        } else {
            DrawingGroup drawingGroup = new DrawingGroup();
            renderContext.startPart(0, drawingGroup);
        }
        // initBaseLine does its work only once per renderer, because baseLine is never reset.
        // basePoint is recomputed on every call using this series' builder.
        if (this.isStacked()) {
            this.initBaseLine(plane, shapeBuilder);
            this.updateBaseLine(plane, shapeBuilder);
        }
        // Series type 6 defers to the point style property. Types 1 and 2, type 3, types 4 and 5,
        // and all others each map to one of the four face routines.
        int n8 = chartSeries.getType() == 6 ? this.getPointStyle() : chartSeries.getType();
        switch (n8) {
            case 1:
            case 2:
            {
                this.drawRectFlipped(rectF2, rectF3, shapeBuilder, n2, bl);
                break;
            }
            default:
            {
                this.drawRect(rectF2, rectF3, shapeBuilder, n2);
                break;
            }
            case 3:
            {
                this.drawRectFromRect(rectF2, rectF3, shapeBuilder, n2);
                break;
            }
            case 4:
            case 5:
            {
                this.drawRectOriented(rectF2, rectF3, shapeBuilder, n2, bl);
            }
        }
        renderContext.endGroup();
        // The label uses only x-transformed positions, matching rectF2.
        long by3 = shapeBuilder.transformX(this.computeLabelX(n6, n7, by2));
        this.addLabel(FillRenderer.create(this.getChartArea(), n2, chartSeries, rectF2, shapeBuilder.transformX(by), shapeBuilder.transformX(by2), by3));
    }

    /**
     * Builds the face joining the top edges (vertical) or right edges (horizontal) of both
     * rectangles, and the face joining the opposite edges, then draws both unscaled.
     */
    private void drawRect(RectF lowerQuad, RectF upperQuad, ShapeBuilder shapeBuilder, int n) throws Exception {
        ShapeBounds2 shapeBounds2 = this.buildQuadAlt(upperQuad, lowerQuad);
        ShapeBounds2 shapeBounds = this.buildQuad(upperQuad, lowerQuad);
        this.drawQuad(shapeBounds, shapeBounds2, shapeBuilder, n);
    }

    /**
     * Same faces as drawRect, but each is scaled by computeScale before drawQuad draws it.
     */
    private void drawRectOriented(RectF lowerQuad, RectF upperQuad, ShapeBuilder shapeBuilder, int n, boolean bl) throws Exception {
        ShapeBounds2 shapeBounds2 = this.buildQuad(upperQuad, lowerQuad);
        ShapeBounds2 shapeBounds = this.buildQuadAlt(upperQuad, lowerQuad);
        this.computeScale(n, bl, shapeBounds2, shapeBounds);
        this.drawQuad(shapeBounds2, shapeBounds, shapeBuilder, n);
    }

    /**
     * Draws the two faces as a connector between their midpoint rectangles plus one single part,
     * without scaling.
     */
    private void drawRectFromRect(RectF lowerQuad, RectF upperQuad, ShapeBuilder shapeBuilder, int n) throws Exception {
        ShapeBounds2 shapeBounds2 = this.buildQuad(upperQuad, lowerQuad);
        ShapeBounds2 shapeBounds = this.buildQuadAlt(upperQuad, lowerQuad);
        this.drawQuadBase(shapeBounds2, shapeBounds, shapeBuilder, n);
    }

    /**
     * Like drawRectFromRect, but both faces are scaled by computeScale first.
     */
    private void drawRectFlipped(RectF lowerQuad, RectF upperQuad, ShapeBuilder shapeBuilder, int n, boolean bl) throws Exception {
        ShapeBounds2 shapeBounds2 = this.buildQuad(upperQuad, lowerQuad);
        ShapeBounds2 shapeBounds = this.buildQuadAlt(upperQuad, lowerQuad);
        this.computeScale(n, bl, shapeBounds2, shapeBounds);
        this.drawQuadBase(shapeBounds2, shapeBounds, shapeBuilder, n);
    }

    // Scales both quads relative to the base line, using the stacked totals when stacking.
    private void computeScale(int n, boolean bl, ShapeBounds2 shapeBounds2, ShapeBounds2 shapeBounds) {
        // Each face is scaled by its position along the value direction, as a fraction of the
        // distance from by3 to by. When stacked, by3 is the origin point and by is the total for
        // point n: with origin 0 and total 200, a face at 50 gets 0.25. Otherwise the faces
        // themselves are the two ends. When not negative, shapeBounds gets 0 and shapeBounds2 gets
        // 1, and bl swaps these.
        long by = this.isStacked() ? this.baseLine[n] : (bl ? shapeBounds.getCenter() : shapeBounds2.getCenter());
        long by3 = this.isStacked() ? this.basePoint : (bl ? shapeBounds2.getCenter() : shapeBounds.getCenter());
        float f = this.isHorizontal() ? (Float.intBitsToFloat((int)shapeBounds.getCenter()) - Float.intBitsToFloat((int)by3)) / (Float.intBitsToFloat((int)by) - Float.intBitsToFloat((int)by3)) : (FixedPoint.fromFixed(shapeBounds.getCenter()) - FixedPoint.fromFixed(by3)) / (FixedPoint.fromFixed(by) - FixedPoint.fromFixed(by3));
        float f2 = this.isHorizontal() ? (Float.intBitsToFloat((int)shapeBounds2.getCenter()) - Float.intBitsToFloat((int)by3)) / (Float.intBitsToFloat((int)by) - Float.intBitsToFloat((int)by3)) : (FixedPoint.fromFixed(shapeBounds2.getCenter()) - FixedPoint.fromFixed(by3)) / (FixedPoint.fromFixed(by) - FixedPoint.fromFixed(by3));
        shapeBounds.scale(f);
        shapeBounds2.scale(f2);
    }

    /**
     * Vertical: corners along the top edges, upper rectangle left, lower left, lower right, upper
     * right. Horizontal: the lower rectangle's right-top and right-bottom corners, then the upper
     * rectangle's right-bottom and right-top.
     */
    private ShapeBounds2 buildQuad(RectF rectF, RectF rectF2) {
        if (this.isHorizontal()) {
            return new ShapeBounds2(FixedPoint.toFixed(rectF2.getRight(), rectF2.getTop()), FixedPoint.toFixed(rectF2.getRight(), rectF2.getBottom()), FixedPoint.toFixed(rectF.getRight(), rectF.getBottom()), FixedPoint.toFixed(rectF.getRight(), rectF.getTop()));
        }
        return new ShapeBounds2(FixedPoint.toFixed(rectF.getLeft(), rectF.getTop()), FixedPoint.toFixed(rectF2.getLeft(), rectF2.getTop()), FixedPoint.toFixed(rectF2.getRight(), rectF2.getTop()), FixedPoint.toFixed(rectF.getRight(), rectF.getTop()));
    }

    /**
     * Mirror of buildQuad, using the bottom edges when vertical and the left edges when
     * horizontal.
     */
    private ShapeBounds2 buildQuadAlt(RectF rectF, RectF rectF2) {
        if (this.isHorizontal()) {
            return new ShapeBounds2(FixedPoint.toFixed(rectF2.getLeft(), rectF2.getTop()), FixedPoint.toFixed(rectF2.getLeft(), rectF2.getBottom()), FixedPoint.toFixed(rectF.getLeft(), rectF.getBottom()), FixedPoint.toFixed(rectF.getLeft(), rectF.getTop()));
        }
        return new ShapeBounds2(FixedPoint.toFixed(rectF.getLeft(), rectF.getBottom()), FixedPoint.toFixed(rectF2.getLeft(), rectF2.getBottom()), FixedPoint.toFixed(rectF2.getRight(), rectF2.getBottom()), FixedPoint.toFixed(rectF.getRight(), rectF.getBottom()));
    }

    /**
     * The three corner arrays mix corners of both faces to form side quads. The first drawSeries
     * call draws one whole face, passed true, and picks shapeBounds when either face has its left
     * corner below its bottom corner (horizontal) or below its top corner (vertical), compared in
     * the value coordinate. The next two calls, passed false, draw one of two side quads and then
     * a third fixed quad.
     */
    private void drawQuad(ShapeBounds2 shapeBounds, ShapeBounds2 shapeBounds2, ShapeBuilder shapeBuilder, int n) throws Exception {
        long[] nArray = this.isHorizontal() ? new long[]{shapeBounds.getBottom(), shapeBounds.getLeft(), shapeBounds2.getLeft(), shapeBounds2.getBottom()} : new long[]{shapeBounds.getTop(), shapeBounds.getLeft(), shapeBounds2.getLeft(), shapeBounds2.getTop()};
        long[] nArray2 = this.isHorizontal() ? new long[]{shapeBounds.getRight(), shapeBounds.getTop(), shapeBounds2.getTop(), shapeBounds2.getRight()} : new long[]{shapeBounds.getRight(), shapeBounds.getBottom(), shapeBounds2.getBottom(), shapeBounds2.getRight()};
        long[] nArray3 = this.isHorizontal() ? new long[]{shapeBounds.getTop(), shapeBounds.getLeft(), shapeBounds2.getLeft(), shapeBounds2.getTop()} : new long[]{shapeBounds.getRight(), shapeBounds.getTop(), shapeBounds2.getTop(), shapeBounds2.getRight()};
        boolean bl = this.isHorizontal() && (Float.intBitsToFloat((int)shapeBounds.getLeft()) < Float.intBitsToFloat((int)shapeBounds.getBottom()) || Float.intBitsToFloat((int)shapeBounds2.getLeft()) < Float.intBitsToFloat((int)shapeBounds2.getBottom())) || !this.isHorizontal() && (FixedPoint.fromFixed(shapeBounds.getLeft()) < FixedPoint.fromFixed(shapeBounds.getTop()) || FixedPoint.fromFixed(shapeBounds2.getLeft()) < FixedPoint.fromFixed(shapeBounds2.getTop()));
        shapeBuilder.drawSeries(bl ? shapeBounds.toArray() : shapeBounds2.toArray(), true, n, 50.0f);
        bl = this.isHorizontal() && (FixedPoint.fromFixed(shapeBounds.getLeft()) > FixedPoint.fromFixed(shapeBounds.getBottom()) || FixedPoint.fromFixed(shapeBounds2.getLeft()) > FixedPoint.fromFixed(shapeBounds2.getBottom())) || !this.isHorizontal() && (Float.intBitsToFloat((int)shapeBounds.getLeft()) < Float.intBitsToFloat((int)shapeBounds.getTop()) || Float.intBitsToFloat((int)shapeBounds2.getLeft()) < Float.intBitsToFloat((int)shapeBounds2.getTop()));
        shapeBuilder.drawSeries(bl ? nArray : nArray2, false, n, 25.0f);
        shapeBuilder.drawSeries(nArray3, false, n, 100.0f);
    }

    /**
     * Links the midpoint rectangles of both faces with a connector, then adds a single part for
     * one of them, using the same corner comparison as drawQuad's first face.
     */
    private void drawQuadBase(ShapeBounds2 shapeBounds2, ShapeBounds2 shapeBounds, ShapeBuilder shapeBuilder, int n) throws Exception {
        RectF rectF = shapeBounds2.midpointQuad();
        RectF rectF2 = shapeBounds.midpointQuad();
        shapeBuilder.addConnector(rectF, rectF2, n, this.isHorizontal());
        boolean bl = this.isHorizontal() && (Float.intBitsToFloat((int)shapeBounds2.getLeft()) < Float.intBitsToFloat((int)shapeBounds2.getBottom()) || Float.intBitsToFloat((int)shapeBounds.getLeft()) < Float.intBitsToFloat((int)shapeBounds.getBottom())) || !this.isHorizontal() && (FixedPoint.fromFixed(shapeBounds2.getLeft()) < FixedPoint.fromFixed(shapeBounds2.getTop()) || FixedPoint.fromFixed(shapeBounds.getLeft()) < FixedPoint.fromFixed(shapeBounds.getTop()));
        shapeBuilder.addSinglePart(bl ? rectF : rectF2, n);
    }

    /**
     * Computes each category's stacked total once. The category position comes from the first
     * series' base values, and the value is the summed series value, or 1.0 for chart type 1. The
     * point is transformed by the builder in x, that result in y, and the two are averaged per
     * coordinate. Categories with null or NaN base ticks keep 0L. The builder passed on the first
     * call fixes baseLine for all series.
     */
    private void initBaseLine(Plane plane, ShapeBuilder shapeBuilder) throws Exception {
        if (this.baseLine != null) {
            return;
        }
        double[] dArray = ChartHelper.sumSeriesValues(this.chartModel);
        this.baseLine = new long[dArray.length];
        ChartSeries chartSeries = this.chartModel.getSeries().get(0);
        for (int i = 0; i < dArray.length; ++i) {
            AxisTick axisTick;
            if (AxisTick.isNullOrNaN(axisTick = chartSeries.getBaseValues().getAt(i))) continue;
            double d = this.chartModel.getProperties().getChartType() == 1 ? 1.0 : dArray[i];
            long by = shapeBuilder.transformX(plane.toPlane(axisTick.getValue(), d));
            long by2 = shapeBuilder.transformY(by);
            this.baseLine[i] = FixedPoint.toFixed((Float.intBitsToFloat((int)by) + Float.intBitsToFloat((int)by2)) / 2.0f, (FixedPoint.fromFixed(by) + FixedPoint.fromFixed(by2)) / 2.0f);
        }
    }

    /**
     * Takes the same midpoint of the x- and y-transformed points for the plane origin. It is
     * redone on each call with the current series' builder.
     */
    private void updateBaseLine(Plane plane, ShapeBuilder shapeBuilder) throws Exception {
        long by2 = shapeBuilder.transformX(plane.getOrigin());
        long by3 = shapeBuilder.transformY(by2);
        this.basePoint = FixedPoint.toFixed((Float.intBitsToFloat((int)by2) + Float.intBitsToFloat((int)by3)) / 2.0f, (FixedPoint.fromFixed(by2) + FixedPoint.fromFixed(by3)) / 2.0f);
    }

    /**
     * n is used only when the builder is first created. Later calls for the same series index
     * ignore a different value.
     */
    private ShapeBuilder getSeriesCache(Plane plane, ChartSeries chartSeries, RenderContext renderContext, int n) {
        ShapeBuilder shapeBuilder = this.seriesCache.get(chartSeries.getIndex());
        if (shapeBuilder == null) {
            shapeBuilder = new ShapeBuilder(plane, chartSeries, renderContext, n, this.getGapWidth());
            this.seriesCache.set(chartSeries.getIndex(), shapeBuilder);
        }
        return shapeBuilder;
    }

    private RectF computeBounds(int n, int n2, long by, long by2) {
        float f = ChartSeriesRenderer2.computeBarOffset(this.barWidth, n, n2, this.chartModel.getOverlap(), this.chartModel.getCategoryAxis().getReverseOrder());
        // Vertical: left = x(by2) - barWidth * n / 2 + offset, top = y(by2), height = y(by) -
        // y(by2). With barWidth 10, n 3, x 100 and offset 10, left = 100 - 15 + 10 = 95.
        // Horizontal mirrors this, with top = y(by2) + barWidth * n / 2 - barWidth - offset and
        // width = x(by2) - x(by).
        float f2 = this.isHorizontal() ? Float.intBitsToFloat((int)by) : Float.intBitsToFloat((int)by2) - this.barWidth * (float)n / 2.0f;
        float f3 = this.isHorizontal() ? FixedPoint.fromFixed(by2) + this.barWidth * (float)n / 2.0f - this.barWidth : FixedPoint.fromFixed(by);
        f2 = this.isHorizontal() ? f2 : (f2 += f);
        f3 = this.isHorizontal() ? (f3 -= f) : FixedPoint.fromFixed(by2);
        float f4 = this.isHorizontal() ? Float.intBitsToFloat((int)by2) - Float.intBitsToFloat((int)by) : this.barWidth;
        float f5 = this.isHorizontal() ? this.barWidth : FixedPoint.fromFixed(by) - FixedPoint.fromFixed(by2);
        return new RectF(f2, f3, f4, f5);
    }

    // Offset of a bar within its category slot, taking overlap (percent) and reversed order into account.
    static float computeBarOffset(float f, int n, int n2, int n3, boolean bl) {
        // Not reversed, the base offset is barWidth * n2. Reversed, it is barWidth * (n - n2 - 1).
        // Overlap then pulls outer bars toward the middle. Example with width 10, n 3 and overlap
        // 50: position 0 gives 0 + 10 * 1 * 0.5 = 5, position 2 gives 20 - 5 = 15, and reversed
        // position 0 gives 20 - 5 = 15.
        float f2 = bl ? f * (float)n - f * (float)(n2 + 1) : f * (float)n2;
        f2 += (float)(bl ? 1 : -1) * f * ((float)n2 - (float)(n - 1) / 2.0f) * ((float)n3 / 100.0f);
        return f2;
    }

    /**
     * Returns the centre of the bar's slot across the category direction, keeping by's value
     * coordinate. Vertically x = x(by) - barWidth * n / 2 + offset + barWidth / 2. With width 10,
     * n 3, x 100 and offset 10 that is 100 - 15 + 10 + 5 = 100.
     */
    private long computeLabelX(int n, int n2, long by) {
        float f = ChartSeriesRenderer2.computeBarOffset(this.barWidth, n, n2, this.chartModel.getOverlap(), this.chartModel.getCategoryAxis().getReverseOrder());
        float f2 = this.isHorizontal() ? Float.intBitsToFloat((int)by) : Float.intBitsToFloat((int)by) - this.barWidth * (float)n / 2.0f + f + this.barWidth / 2.0f;
        long by2 = FixedPoint.toFixed(f2, this.isHorizontal() ? FixedPoint.fromFixed(by) + this.barWidth * (float)n / 2.0f - this.barWidth - f + this.barWidth / 2.0f : FixedPoint.fromFixed(by));
        return by2;
    }
}

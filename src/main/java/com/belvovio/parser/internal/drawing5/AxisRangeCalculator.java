/*
 * Computes a lower and upper bound for an error bar and owns three child bound nodes that are laid
 * out and re-arranged with it. Subclasses supply the series-specific parts: computeRange,
 * collectTree, getMean, layoutSeries, and the ErrorBarsRenderer whose format value sets the bar
 * size. refresh reads the series stored by setSeries and the parent chart group. It skips inactive
 * or hidden series and otherwise runs layoutSeries between a ShapeAdjuster's begin and end over
 * the parent's absolute rectangle.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

abstract class AxisRangeCalculator extends ShapeTreeNode {
    private double lower;
    private double upper;
    private SeriesPoint series;
    protected BoundsPoint lowerRange = new BoundsPoint();
    protected BoundsPoint upperRange = new BoundsPoint();
    protected BoundsPoint midRange = new BoundsPoint();

    /**
     * Calls markClean and gives lowerRange a fresh node before all three bound nodes are
     * registered as children, which onArrange later marks dirty.
     */
    protected final void setSeries(SeriesPoint value) {
        series = value;
        markClean();
        lowerRange = new BoundsPoint();
        addChild(lowerRange);
        addChild(upperRange);
        addChild(midRange);
    }

    protected abstract void markClean();

    protected abstract void computeRange(SeriesPoint series);

    /**
     * Fixed-amount bounds: with format value 2 and val 10, the range is 8 to 12.
     */
    protected final void setRangeAroundValue(double val) {
        setLower(val - isEffectivelyVisible().getErrorBarsFormat().getValue());
        setUpper(val + isEffectivelyVisible().getErrorBarsFormat().getValue());
    }

    /**
     * Percentage bounds: with format value 5 and val 40, the delta is 5*40/100 = 2, giving 38 to
     * 42. A negative val puts lower above upper, since the delta turns negative.
     */
    protected final void setRangeAroundPercent(double val) {
        setLower(val - (isEffectivelyVisible().getErrorBarsFormat().getValue() * val) / 100);
        setUpper(val + (isEffectivelyVisible().getErrorBarsFormat().getValue() * val) / 100);
    }

    /**
     * The centre is taken from getMean(), and each side gets collectTree() times the format value;
     * mean 10, collectTree 2 and value 1.5 give delta 3 and range 7 to 13.
     */
    protected final void setRangeAroundMean(double mean) {
        mean = getMean();
        double errorDelta = collectTree() * isEffectivelyVisible().getErrorBarsFormat().getValue();
        setLower(mean - errorDelta);
        setUpper(mean + errorDelta);
    }

    /**
     * Standard-error bounds divide collectTree() by the square root of the parent group's point
     * count; average 10, collectTree 4 and 4 points give 8 to 12. With zero points the divisor is
     * zero.
     */
    protected final void setRangeAroundAverage(double average) {
        ChartSeriesGroup2 sgc = ObjectCasts.castAs(getSeries().getParent(), ChartSeriesGroup2.class);
        int pointCount = sgc.points.size();
        double stdDev = collectTree();
        setLower(average - (stdDev / MathHelper.sqrt(pointCount)));
        setUpper(average + (stdDev / MathHelper.sqrt(pointCount)));
    }

    protected abstract double collectTree();

    @Override
    protected void onLayout(SizeF2 _static) {
        lowerRange.applyLayout(_static);
        upperRange.applyLayout(_static);
        midRange.applyLayout(_static);
    }

    protected abstract ErrorBarsRenderer isEffectivelyVisible();

    @Override
    protected void onArrange(SizeF2 _static) {
        ShapeTreeNode[] children = getChildrenArray();
        for (ShapeTreeNode inode : children) {
            inode.markDirty();
        }
    }

    @Override
    public int getPriority() {
        return 3;
    }

    /**
     * Returns the lower bound written by setLower.
     */
    final double getMaxPriority() {
        return lower;
    }

    final void setLower(double value) {
        lower = value;
    }

    final double getUpper() {
        return upper;
    }

    final void setUpper(double value) {
        upper = value;
    }

    final SeriesPoint getSeries() {
        return series;
    }

    protected abstract void layoutSeries();

    @Override
    protected void refresh() {
        SeriesPoint ps = getSeries();
        if (!ps.isActive() || ps.getSeriesModel().isHidden()) {
            return;
        }

        ChartSeriesGroup2 sgc = ObjectCasts.castAs(getParent(), ChartSeriesGroup2.class);
        ChartView rptc = sgc.getContext().getChartView();
        // The rectangle uses the parent's absolute position and size; end runs in finally, so the
        // adjuster is closed even when layoutSeries throws.
        RectangleF2 rect = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(),
                getParent().getWidth28(), getParent().getHeight20());
        ShapeAdjuster adjuster = new ShapeAdjuster(rptc);
        adjuster.begin(rect.toRectangle());
        try {
            layoutSeries();
        } finally {
            adjuster.end();
        }
    }

    protected abstract double getMean();
}

/*
 * Computes and draws the error bar of one series point. A range is first found around the point's
 * value, which is its position on bar charts and its offset otherwise. The range uses either
 * custom plus/minus amounts or statistics over every point in the parent series group.
 * updateLayout then maps the middle and the two ends to axis coordinates, and layoutSeries draws a
 * segment from each enabled end to the middle, with optional end caps.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class ErrorBarRenderer extends AxisRangeCalculator {
    ErrorBarRenderer(SeriesPoint series) {
        this.setSeries(series);
    }

    /**
     * With custom values, the lower bound is the value minus the resolved minus amount and the
     * upper bound is the value plus the resolved plus amount. For example, value 10 with minus 2
     * and plus 3 gives 8 to 13.
     */
    @Override
    protected void computeRange(SeriesPoint series) {
        double value;
        if (this.isBarChart()) {
            value = this.getSeries().getPosition();
        } else {
            value = this.getSeries().getOffset();
        }
        double minus = ((ErrorBarsCustomValues) series.getSeriesModel().getErrorBars().getErrorBarsCustomValues()).resolveXMinus();
        double plus = ((ErrorBarsCustomValues) series.getSeriesModel().getErrorBars().getErrorBarsCustomValues()).resolveXPlus();
        this.setLower(value - minus);
        this.setUpper(value + plus);
    }

    @Override
    protected void markClean() {
        double value;
        if (this.isBarChart()) {
            value = this.getSeries().getPosition();
        } else {
            value = this.getSeries().getOffset();
        }

        // Value type 0 uses the custom amounts, and types 1 to 4 delegate to the matching
        // setRangeAround method. Any other value type leaves the range as it was.
        switch (this.isEffectivelyVisible().getErrorBarsFormat().getValueType()) {
            case 0:
                this.computeRange(this.getSeries());
                break;
            case 1:
                this.setRangeAroundValue(value);
                break;
            case 2:
                this.setRangeAroundPercent(value);
                break;
            case 3:
                this.setRangeAroundMean(value);
                break;
            case 4:
                this.setRangeAroundAverage(value);
        }

    }

    /**
     * Returns the arithmetic mean of the plotted value of every point in the parent group. An
     * empty group divides 0 by 0 and yields NaN. The iterator is disposed afterwards when it
     * implements IDisposable.
     */
    @Override
    protected double getMean() {
        List<SeriesPoint> points = ObjectCasts.castTo(this.getSeries().getParent(), ChartSeriesGroup2.class).points;
        double result = 0.0D;

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                SeriesPoint point = (SeriesPoint) iterator.next();
                result += this.isBarChart() ? point.getPosition() : point.getOffset();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result / (double) points.size();
    }

    @Override
    protected double collectTree() {
        List<SeriesPoint> points = ObjectCasts.castTo(this.getSeries().getParent(), ChartSeriesGroup2.class).points;
        // With one point or none there is no spread to measure. Returning 0 here also avoids
        // dividing by zero in the n - 1 below.
        if (points.size() <= 1) {
            return 0.0D;
        } else {
            double mean = this.getMean();
            double sumOfSquaresOfDifferences = 0.0D;

            for (int i = 0; i < points.size(); ++i) {
                double d = this.isBarChart() ? ((SeriesPoint) points.get_Item(i)).getPosition() : ((SeriesPoint) points.get_Item(i)).getOffset();
                sumOfSquaresOfDifferences += MathHelper.pow(d - mean, 2.0D);
            }

            // Sample standard deviation using n - 1. Values 2, 4 and 6 have mean 4 and squared
            // differences 4 + 0 + 4 = 8, so the result is sqrt(8 / 2) = 2.
            return MathHelper.sqrt(sumOfSquaresOfDifferences / (double) (points.size() - 1));
        }
    }

    final void updateLayout() {
        AxisBase ax = ObjectCasts.castTo(this.getParent(), ChartSeriesGroup2.class).getChart2().labels;
        PointF2 pt = this.getSeries().createPoint().toPointF();
        // Value type 3 centres the bar on the group mean mapped to an axis coordinate; every other
        // type centres it on the point's own location. All three ends share the point's y, so the
        // bar runs along x.
        if (this.isEffectivelyVisible().getErrorBarsFormat().getValueType() == 3) {
            this.midRange.setX(ax.valueToCoordinate(this.getMean()));
            this.midRange.setY(pt.getY());
        } else {
            this.midRange.setX(pt.getX());
            this.midRange.setY(pt.getY());
        }

        // Type 0 enables both ends, type 1 only the lower end and type 2 only the upper end. When
        // the axis is a ChartAxisLayout2, the value is shifted by 0.5 before it is mapped to a
        // coordinate.
        if (this.isEffectivelyVisible().getErrorBarsFormat().getType() == 1 || this.isEffectivelyVisible().getErrorBarsFormat().getType() == 0) {
            this.lowerRange.setX(ax.valueToCoordinate(ObjectCasts.isInstanceOf(ax, ChartAxisLayout2.class) ? (double) this.getMaxPriority() + 0.5D : this.getMaxPriority()));
            this.lowerRange.setY(this.midRange.getY());
        }

        if (this.isEffectivelyVisible().getErrorBarsFormat().getType() == 2 || this.isEffectivelyVisible().getErrorBarsFormat().getType() == 0) {
            this.upperRange.setX(ax.valueToCoordinate(ObjectCasts.isInstanceOf(ax, ChartAxisLayout2.class) ? this.getUpper() + 0.5D : this.getUpper()));
            this.upperRange.setY(this.midRange.getY());
        }

        // All three positions are updated, including any end whose coordinates were not set for
        // the current type.
        this.midRange.update();
        this.upperRange.update();
        this.lowerRange.update();
    }

    @Override
    protected void layoutSeries() {
        // Draws from the positions set by updateLayout, so that method must run first. Each
        // enabled end gets a segment to the middle and, when end caps are on, a vertical line
        // reaching 3 units above and below the end.
        if (this.isEffectivelyVisible().getErrorBarsFormat().getType() == 1 || this.isEffectivelyVisible().getErrorBarsFormat().getType() == 0) {
            this.isEffectivelyVisible().drawSegment(this.lowerRange.getDrawLocation().toPointF(), new PointF2(this.midRange.getDrawX(), this.midRange.getDrawY()));
            if (this.isEffectivelyVisible().getErrorBarsFormat().hasEndCap()) {
                this.isEffectivelyVisible().drawLine(this.lowerRange.getDrawX(), this.lowerRange.getDrawY() - 3.0F, this.lowerRange.getDrawX(), this.lowerRange.getDrawY() + 3.0F);
            }
        }

        if (this.isEffectivelyVisible().getErrorBarsFormat().getType() == 2 || this.isEffectivelyVisible().getErrorBarsFormat().getType() == 0) {
            this.isEffectivelyVisible().drawSegment(this.upperRange.getDrawLocation().toPointF(), new PointF2(this.midRange.getDrawX(), this.midRange.getDrawY()));
            if (this.isEffectivelyVisible().getErrorBarsFormat().hasEndCap()) {
                this.isEffectivelyVisible().drawLine(this.upperRange.getDrawX(), this.upperRange.getDrawY() - 3.0F, this.upperRange.getDrawX(), this.upperRange.getDrawY() + 3.0F);
            }
        }

    }

    /**
     * Decides whether position or offset is the plotted value for this renderer's series.
     */
    private boolean isBarChart() {
        return ChartTypeCharacterizer.isChartTypeBar(this.getSeries().getSeriesModel().getOwnerSeries().getSeries().getType());
    }

    @Override
    protected ErrorBarsRenderer isEffectivelyVisible() {
        return this.getSeries().getSeriesModel().getErrorBarsRenderer();
    }
}

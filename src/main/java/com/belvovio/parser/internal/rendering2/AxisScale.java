/*
 * Collects data points for one chart axis and turns them into sorted major ticks and evenly spaced
 * minor ticks. It then answers range, crossing and snapping questions from those ticks. Points
 * come in through addSeriesPoints or addPoint: axis types 0 and 1 store them by index, and type 2
 * keeps only the smallest and the largest. The first getMajorTicks call pads and sorts the points
 * and hands them to the subclass's layoutTicks. That result, the minor ticks, the cross value and
 * both tick counts are then cached and never rebuilt, so every point must be added before any of
 * them is read.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

import java.util.Arrays;

/**
 * Axis: defines axis range and user tick positions.
 */
abstract class AxisScale
{
    /**
     * NaN marks the cross value as not yet computed; getCrossValue fills it on first use and
     * computes again on each call while the result is itself NaN.
     */
    private double crossValue = Double.NaN;
    private double majorUnit;
    private int majorUnitScale;
    private int baseTimeUnit;
    private boolean formatApplied;
    ChartAxis axis;

    /**
     * Axis types 0 and 1 key this by point index; type 2 uses only slot 0 for the smallest value
     * and slot 1 for the largest.
     */
    private ImageCache<AxisTick> points = new ImageCache<AxisTick>();

    /**
     * A value of -1 means not yet counted; getVisibleTickCount and getValueTickCount fill these
     * once and cache them.
     */
    private int visibleTickCount = -1;
    private int valueTickCount = -1;

    /**
     * Built lazily by getMajorTicks and getMinorTicks and never cleared, so points added
     * afterwards do not change them.
     */
    private AxisTick[] majorTicks;
    private AxisTick[] minorTicks;

    protected AxisScale(ChartAxis axis)
    {
        this.axis = axis;
        this.setBaseTimeUnit( this.axis.getBaseTimeUnit() );
        this.setMajorUnitScale( this.axis.getMajorUnitScale() );
        this.setMajorUnit( this.axis.getMajorUnit() );
    }

    /**
     * Type 0 gives a time scale for date axes and a linear scale otherwise; type 2 gives the
     * logarithmic generator when the axis is logarithmic; any other type falls back to a linear
     * scale.
     */
    static AxisScale create(ChartAxis axis)
    {
        switch (axis.getType())
        {
            case 0:
                return axis.isDateAxis()
                        ? new TimeAxisScale(axis)
                        : new LinearAxisScale(axis);
            case 2:
                return axis.isLogarithmic()
                        ? new LogarithmicTickGenerator(axis)
                        : new AxisTickCalculator(axis);
            default:
                return new LinearAxisScale(axis);
        }
    }

    /**
     * The first read builds the major ticks; after sorting, the last tick is the maximum and the
     * first tick is the minimum.
     */
    final double getMax() throws Exception
    {
        return getMajorTicks()[getMajorTicks().length - 1].getValue();
    }

    final double getMin() throws Exception
    {
        return getMajorTicks()[0].getValue();
    }

    final boolean hasPoints()
    {
        if (this.points.getCount() > 0)
            return true;
        return false;
    }

    /**
     * Adds the first count points, then the upper and lower value sets of dataLabelSource when
     * present, so the range also covers them. Only the first point of the first set can set the
     * axis format code, because addPoints marks the format as applied.
     */
    final void addSeriesPoints(SeriesCollection points, DataSeries dataLabelSource, int count)
    {
        addPoints(points, count);

        if (dataLabelSource == null)
            return;

        if (dataLabelSource.hasUpperValues())
        {
            addPoints(dataLabelSource.getUpperValues(), count);
        }

        if (dataLabelSource.hasLowerValues())
        {
            addPoints(dataLabelSource.getLowerValues(), count);
        }
    }

    /**
     * Applies only to type 2 axes with a ChartSeriesGroup and both the min and max slots filled.
     * totalGap is the max minus the smaller of the min and zero: min 5 and max 45 give 45, and min
     * -5 gives 50.
     */
    final void adjustBarRange()
    {
        ChartSeriesGroup seriesGroup = NodeUtils.safeCast(this.axis.getSeriesGroup(), ChartSeriesGroup.class);
        if (seriesGroup == null)
            return;

        if (this.axis.getType() != 2)
            return;

        if (this.points.getCount() < 2)
            return;

        FormattedTick firstTick = NodeUtils.safeCast(this.points.get(0), FormattedTick.class);
        FormattedTick secondTick = NodeUtils.safeCast(this.points.get(1), FormattedTick.class);
        if (AxisTick.isMissing(firstTick) || AxisTick.isMissing(secondTick))
        {
            return;
        }

        float totalGap = (float)(secondTick.getValue() - Math.min(firstTick.getValue(), 0));
        final float dominantGap = AxisScale.computeBarGap(seriesGroup, seriesGroup.getMaxValue(), totalGap);

        // Pad the range on both sides by the computed gap.
        this.addPoint(new FormattedTick(0, firstTick.getValue() - dominantGap, firstTick.getFormatCode()));
        // addPoint ignores the index on type 2 axes; these ticks replace the slots only because,
        // for a positive gap, they fall below the old minimum and above the old maximum.
        this.addPoint(new FormattedTick(1, secondTick.getValue() + dominantGap, secondTick.getFormatCode()));
    }

    /**
     * The default gap is an eighth of dominantWidth. It is scaled by the ratio of
     * largestSignificantValue to the group maximum, by its square root when getSizeRepresents is 0
     * and linearly otherwise, then by the bubble scale as a percentage. Example: width 80, ratio 1
     * and scale 50 give 10 * 0.5 = 5.
     */
    private static float computeBarGap(ChartSeriesGroup seriesGroup, float largestSignificantValue, float dominantWidth)
    {
        final float defaultGap = dominantWidth / 8;
        final float upper = largestSignificantValue / seriesGroup.getMaxValue();

        float result;
        if (0 == seriesGroup.getSizeRepresents())
        {
            result = (float)Math.sqrt(upper * defaultGap * defaultGap);
        }
        else
        {
            result = upper * defaultGap;
        }

        final float factor = seriesGroup.getBubbleScale() / 100f;
        result *= factor;

        return result;
    }

    /**
     * Pushes every stored point into oth through oth.addPoint, so oth's axis-type rules decide
     * what is kept.
     */
    final void mergePoints(AxisScale oth)
    {
        for (AxisTick point : this.points.getValues())
        {
            oth.addPoint(point);
        }
    }

    /**
     * Returns the transformed value unchanged when it lies outside the tick range. Otherwise a
     * binary search leaves minBound on the last tick at or below the value and maxBound on the
     * first tick above it; the nearer tick wins and ties go to maxBound. Example: ticks 0, 10, 20
     * and value 14 end with bounds 1 and 2, and 10 is returned because 4 < 6.
     */
    public final double snapToTick(double value) throws Exception
    {
        double newValue = this.transformValue(value);
        if (newValue < this.getMin() || newValue > this.getMax())
            return newValue;

        // Reads majorTicks directly; the getMin and getMax calls above have already built the
        // array.
        int minBound = -1;
        int maxBound = this.majorTicks.length;

        while ((maxBound > minBound + 1))
        {
            int middle = (int)MathUtils.round((minBound + maxBound) / 2.0);
            if (FloatUtil.lessOrEqual(this.majorTicks[middle].getValue(), newValue))
            {
                minBound = middle;
            }
            else
            {
                maxBound = middle;
            }
        }

        // A value equal to the last tick leaves maxBound one past the end, for example 3 with
        // three ticks, so both bounds are clamped into the array before indexing.
        if (maxBound >= this.majorTicks.length)
        {
            maxBound = this.majorTicks.length - 1;
        }

        if (minBound < 0)
        {
            minBound = 0;
        }

        // Return the nearer of the two neighbouring ticks.
        if (Math.abs(this.majorTicks[maxBound].getValue() - newValue) > Math.abs(
                this.majorTicks[minBound].getValue() - newValue))
        {
            return this.majorTicks[minBound].getValue();
        }
        else
        {
            return this.getMajorTicks()[maxBound].getValue();
        }
    }

    /**
     * Hook for subclasses to map a raw value onto the scale before snapping; the base scale uses
     * the value as given.
     */
    protected double transformValue(double value) throws Exception
    {
        return value;
    }

    /**
     * formatApplied is set after the loop even when count is 0, which stops every later set from
     * changing the format code.
     */
    private void addPoints(SeriesCollection points, int count)
    {
        for (int i = 0; i < count; i++)
        {
            AxisTick point = points.getPoint(i);
            if (i == 0)
            {
                applyFormatCode(points, point);
            }

            this.addPoint(point);
        }

        formatApplied = true;
    }


    /**
     * Applies the format code of the first point to the axis, once.
     */
    private void applyFormatCode(SeriesCollection pointSource, AxisTick point)
    {
        // Skips when the axis has its own number format that is not linked to source, or when a
        // format was already applied.
        if (axis.getNumberFormat() != null
                && !axis.getNumberFormat().isLinkedToSource())
            return;

        if (formatApplied)
            return;

        String formatCode;
        FormattedTick ft = NodeUtils.safeCast(point, FormattedTick.class);

        // Priority runs as follows: percent-stacked value axes use 0%, then the point's own format
        // code, then the collection's format source. An empty result leaves the axis format
        // unchanged.
        if (axis.getSeriesGroup().isPercentStacked()
                && axis.getType() == 2)
        {
            formatCode = "0%";
        }
        else if (ft != null
                && ft.getFormatCode() != null)
        {
            formatCode = ft.getFormatCode();
        }
        else if (pointSource.getFormatSource() != null
                && pointSource.getFormatSource().getFormatCode() != null)
        {
            formatCode = pointSource.getFormatSource().getFormatCode();
        }
        else
        {
            formatCode = "";
        }

        if (!FormatCodes.isNullOrEmpty(formatCode))
        {
            axis.setFormatCode(formatCode);
        }
    }

    /**
     * Null points are ignored, and so are points on axis types other than 0, 1 and 2. On types 0
     * and 1 a later point with the same index replaces the earlier one.
     */
    final void addPoint(AxisTick point)
    {
        if (point == null)
            return;

        switch (this.axis.getType())
        {
            case 0:
            case 1:
                this.points.set(point.getIndex(), point);
                break;
            case 2:
                // Value axes keep only the minimum (slot 0) and the maximum (slot 1).
                if (!ChartHelper.isExcludedValue(axis, point.getValue())
                        && !Double.isNaN(point.getValue()))
                {
                    // NaN and excluded values never reach the slots. A single point can fill both
                    // slots; for example, the first point 7 becomes both the min and the max.
                    AxisTick oldPoint = this.points.get(0);
                    if (oldPoint == null
                            || point.getValue() < oldPoint.getValue())
                    {
                        this.points.set(0, point);
                    }

                    oldPoint = this.points.get(1);
                    if (oldPoint == null
                            || (point.getValue() > oldPoint.getValue()))
                    {
                        this.points.set(1, point);
                    }
                }
                break;
        }
    }

    /**
     * Without an extra tick at least two ticks are produced; with an extra tick and stored points,
     * exactly one tick per point. Empty slots get EmptyTicks counting up from the truncated
     * previous value: one point at 5.7 adds an EmptyTick at 6, and no points give ticks at 0 and
     * 1.
     */
    private AxisTick[] buildTicks() throws Exception
    {
        int maxTicks = this.axis.hasExtraTick() && this.points.getCount() != 0
                ? this.points.getCount()
                : Math.max(2, this.points.getCount());

        AxisTick[] ticks = new AxisTick[maxTicks];

        int tickIndex = 0;
        for (AxisTick point : this.points.getValues())
        {
            ticks[tickIndex++] = point;
        }

        // Extend the range to have atleast one tick mark
        for (int i = tickIndex; i < maxTicks; i++)
        {
            int previousTickValue = (i == 0)
                    ? 0
                    : (int)ticks[i - 1].getValue() + 1;

            ticks[i] = new EmptyTick(i, previousTickValue);
        }

        // Ticks are sorted before layoutTicks sees them.
        Arrays.sort(ticks);

        ticks = this.layoutTicks(ticks);

        return ticks;
    }

    protected abstract AxisTick[] layoutTicks(AxisTick[] input) throws Exception;

    /**
     * The copy is shifted one place right when the order is reversed. The free slot is therefore
     * always the one edgeIndex picks on the longer array: index 0 when reversed, the last index
     * otherwise.
     */
    protected final AxisTick[] withCrossTick(AxisTick[] ticks) throws Exception
    {
        if (!axis.hasExtraTick())
        {
            return ticks;
        }

        AxisTick[] newTicks = new AxisTick[ticks.length + 1];
        System.arraycopy(ticks, 0, newTicks, axis.getReverseOrder() ? 1 : 0, ticks.length);
        int crossTickIndex = this.edgeIndex(newTicks);

        newTicks[crossTickIndex] = this.createCrossTick(ticks);
        return newTicks;
    }

    /**
     * The cross tick's index is 0 for reversed order and ticks.length otherwise, matching the slot
     * withCrossTick fills. Its value is one step past the edge tick.
     */
    protected EmptyTick createCrossTick(AxisTick[] ticks)
    {
        int tickValue = this.axis.getReverseOrder() ? 0 : ticks.length;
        AxisTick edgeTick = this.getEdgeTick(ticks);
        return new EmptyTick(tickValue, this.computeTickStep(edgeTick, ticks), true);
    }

    /**
     * The step is the manual major unit on non-date axes and 1 otherwise, negated for reversed
     * order. For date ticks with base time unit 0 it becomes the average spacing instead, for
     * example 15 for ticks 10, 20 and 40, without the negation. Example: edge tick 2 with an auto
     * unit in normal order gives 3.
     */
    private float computeTickStep(AxisTick edgeTick, AxisTick[] ticks)
    {
        float adjacent = !axis.getMajorUnitIsAuto() && !this.axis.isDateAxis()
                ? (float)axis.getMajorUnit()
                : 1f;

        if (this.axis.getReverseOrder())
        {
            adjacent = -adjacent;
        }

        if (ticks[0].isDateValue() && this.axis.getBaseTimeUnit() == 0)
        {
            AxisTick right = ticks[ticks.length - 1];
            AxisTick left = ticks[0];
            adjacent = ((float)right.getValue() - (float)left.getValue()) / (ticks.length - 1);
        }

        return (float)edgeTick.getValue() + adjacent;
    }

    private int edgeIndex(AxisTick[] ticks)
    {
        return this.axis.getReverseOrder()
                ? 0
                : ticks.length - 1;
    }

    protected final AxisTick getEdgeTick(AxisTick[] ticks)
    {
        return ticks[this.edgeIndex(ticks)];
    }

    final AxisTick[] getMajorTicks() throws Exception
    {
        if (this.majorTicks == null)
            this.majorTicks = this.buildTicks();
        return this.majorTicks;
    }

    final AxisTick[] getMinorTicks() throws Exception
    {
        if (this.minorTicks == null)
            this.minorTicks = this.createMinorTicks();
        return this.minorTicks;
    }

    /**
     * Reads majorTicks[1], so at least two major ticks are required. Auto or date minor units are
     * half the major interval on category axes and a fifth otherwise, never below a hundredth.
     * Example: interval 10, range 100 on a value axis give unit 2 and 50 minor units; if
     * computeLabelCount returns 10, a tick falls every 10 from the minimum, 11 in all.
     */
    protected AxisTick[] createMinorTicks() throws Exception
    {
        double minorUnit = axis.getMinorUnit();
        int frequency = axis.isTickMarkSpacingAuto() ? 1 : axis.getTickMarkSpacing();

        AxisTick[] majorTicks = this.getMajorTicks();
        double majorInterval = Math.abs(majorTicks[1].getValue() - majorTicks[0].getValue());

        double minimumMinorUnit = majorInterval / 100;

        if (axis.getMinorUnitIsAuto() || axis.isDateAxis())
        {
            minorUnit = axis.isCategoryAxis()
                    ? majorInterval / 2.0
                    : majorInterval / 5.0;
        }

        // The minor unit is kept at least a hundredth of the major interval.
        if (minorUnit < minimumMinorUnit)
            minorUnit = minimumMinorUnit;

        int minorUnitCount = (int)MathUtils.round(this.getRange() / minorUnit);
        int labelCount = this.computeLabelCount(minorUnitCount, frequency);

        // When the label count was reduced, the range is split evenly into labelCount steps
        // instead of using the minor unit.
        double tick = minorUnitCount != labelCount
                ? this.getRange() / labelCount
                : minorUnit;

        AxisTick[] ticks = new AxisTick[labelCount + 1];
        for (int index = 0; index <= labelCount; index++)
        {
            ticks[index] = new FormattedTick(
                    index,
                    this.getMin() + tick * index,
                    this.axis.getFormatCode(),
                    this.axis.getDisplayUnit().getDivisor());
        }

        return ticks;
    }

    /**
     * Uses the plot area height for vertical axes and the width otherwise. A zero size gives 2. If
     * each tick's share of the size is below 635.0, the count is the size divided by 635.0,
     * truncated; otherwise every minor unit is kept. A zero tickCountWithinBounds divides to
     * infinity and keeps minorUnitCount. The result is never below 1. Example: size 6350 and 50
     * ticks give 127 each, so 10 labels.
     */
    protected final int computeLabelCount(int minorUnitCount, int frequency)
    {
        float height = axis.isVertical() ? axis.getPlotArea().getHeight() : axis.getPlotArea().getWidth();

        int result;
        int tickCountWithinBounds = minorUnitCount / frequency;
        if (FloatUtil.isClose(height, 0))
        {
            result = 2;
        }
        else if ((height / tickCountWithinBounds) < 635.0)
        {
            result = (int)(height / 635.0);
        }
        else
        {
            result = minorUnitCount;
        }

        return Math.max(1, result);
    }

    protected double getDefaultCross() throws Exception
    {
        return this.getMin();
    }

    /**
     * Crosses value 1 uses the cross scale maximum, 2 its minimum, 3 an explicit value, and
     * anything else the subclass default, which is the minimum here.
     */
    private double computeCrossValue() throws Exception
    {
        switch (this.axis.getCrossAxis().getCrosses())
        {
            case 1:
                return this.axis.getCrossScale().getMax();
            case 2:
                return this.axis.getCrossScale().getMin();
            case 3:
                return this.getCrossAtValue();
            default:
                return getDefaultCross();
        }
    }

    /**
     * On type 1 or non-date category axes the value is a 1-based position counted from the cross
     * scale minimum, never below 1: minimum 1 with value 3 gives 3, and value 0 gives 1. Otherwise
     * the value is clamped into the cross scale range.
     */
    private double getCrossAtValue() throws Exception
    {
        double minBound = this.axis.getCrossScale().getMin();
        double maxBound = this.axis.getCrossScale().getMax();

        double crossValueRaw = this.axis.getCrossAxis().getCrossesAt();
        if (this.axis.getType() == 1
                || (this.axis.isCategoryAxis() && !this.axis.isDateAxis()))
            return Math.max(crossValueRaw, 1)
                    + minBound - 1;

        if (FloatUtil.lessOrEqual(crossValueRaw, maxBound)
                && FloatUtil.greaterOrEqual(crossValueRaw, minBound))
            return crossValueRaw;

        return crossValueRaw > maxBound
                ? maxBound
                : minBound;
    }

    /**
     * Axis range.
     */
    double getRange() throws Exception
    {
        return Math.abs(this.getMax() - this.getMin());
    }

    final double getCrossValue() throws Exception
    {
        if (Double.isNaN(this.crossValue))
        {
            this.crossValue = this.computeCrossValue();
        }

        return this.crossValue;
    }

    /**
     * Label position 0 puts tick labels at the maximum, 1 at the minimum, and any other value at
     * the cross value.
     */
    final double getTickLabelValue() throws Exception
    {
        switch (this.axis.getCrossAxis().getTickLabelPosition())
        {
            case 0:
                return this.getMax();
            case 1:
                return this.getMin();
            default:
                return this.getCrossValue();
        }
    }

    final ImageCache<AxisTick> getPoints()
    {
        return this.points;
    }

    final int getVisibleTickCount() throws Exception
    {
        if (this.visibleTickCount < 0)
        {
            this.visibleTickCount = 0;
            for (AxisTick tick : this.getMajorTicks())
            {
                if (tick.isVisible())
                {
                    this.visibleTickCount++;
                }
            }
        }

        return this.visibleTickCount;
    }

    /**
     * Counts major ticks whose value type is not 0 and raises the count to at least 2.
     */
    final int getValueTickCount() throws Exception
    {
        if (this.valueTickCount < 0)
        {
            this.valueTickCount = 0;
            for (AxisTick majorTick : this.getMajorTicks())
            {
                if (majorTick.getValueType() != 0)
                {
                    this.valueTickCount++;
                }
            }

            this.valueTickCount = Math.max(2, this.valueTickCount);
        }

        return this.valueTickCount;
    }

    final int getBaseTimeUnit()
    {
        return baseTimeUnit;
    }

    final void setBaseTimeUnit(int value)
    {
        baseTimeUnit = value;
    }

    final int getMajorUnitScale()
    {
        return majorUnitScale;
    }

    final void setMajorUnitScale(int value)
    {
        majorUnitScale = value;
    }

    final double getMajorUnit()
    {
        return majorUnit;
    }

    final void setMajorUnit(double value)
    {
        majorUnit = value;
    }
}

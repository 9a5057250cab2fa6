/*
 * Computes tick values, tick offsets and the axis crossing for a value axis, working in the units
 * of the chart axis's toScale and mapping back with fromScale. initializeScale snaps the range
 * outward, applies any manual ends and major unit, and widens the step until at most 1000 steps
 * fit. createTickValues walks minValue to maxValue by step into tickItems. getTickPositions maps
 * visible ticks onto the axis length, getLogTickPositions places minor ticks between powers of the
 * log base, and getCrossPoint clamps the crossing into the scaled range.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

abstract class AxisScaleBase extends ValueAxisBase {

    AxisScaleBase(ChartAxis axis)
    {
        super(axis);
    }

    @Override
    protected void createTickValues()
    {
        // Clearing first keeps a repeated call from appending a second set of ticks.
        this.tickItems.clear();

        this.prepareScale();

        double startValue = this.minValue;
        // After this loop startValue holds the first step value at or past maxValue, which the
        // visibility check below relies on.
        for (; startValue < this.maxValue; startValue += this.step)
        {
            this.addTick(this.getChartAxis().fromScale(startValue));
        }

        // The end tick is added whether or not a step lands on it, rounded to 10 decimal places.
        this.addTick(MathHelper.round(this.getChartAxis().fromScale(this.maxValue), 10));

        // Hides the end tick when the range is not a whole number of steps: with min 0, max 5 and
        // step 2 the ticks are 0, 2, 4 and 5, the loop stops at 6, and 6 > 5 hides the 5; with max
        // 6 it stays visible. Rounding to 4 places keeps accumulated step error from hiding it.
        if (MathHelper.round(startValue, 4) > MathHelper.round(this.maxValue, 4))
        {
            this.tickItems.get_Item(this.tickItems.size() - 1).setVisible(false);
        }
    }

    @Override
    protected void initializeScale()
    {
        this.reverseOrder = this.getChartAxis().getAxis().isAutomaticMinValue();
        this.crossesAtMax = this.getChartAxis().getAxis().isAutomaticMaxValue();

        this.tickCount = 1;
        this.step = 1;
        if (!this.getChartAxis().getAxis().isAutomaticMajorUnit())
        {
            // A manual major unit is converted to scale units and never drops below 1.
            this.step = MathHelper.max(this.getChartAxis().toScale(this.getChartAxis().getAxis().getMajorUnit()), 1.0);
        }

        this.minValue = this.floorValue(this.minValue);
        this.maxValue = this.ceilValue(this.maxValue);

        // Manual ends replace the snapped values; a single manual end is rounded to 10 decimal
        // places, while two manual ends are taken unrounded.
        if (this.getChartAxis().getAxis().isAutomaticMaxValue() && this.getChartAxis().getAxis().isAutomaticMinValue())
        {
            this.tickCount = 1;
        }
        else if (!this.getChartAxis().getAxis().isAutomaticMaxValue() && this.getChartAxis().getAxis().isAutomaticMinValue())
        {
            this.tickCount = 1;
            this.maxValue = MathHelper.round(this.getChartAxis().toScale(this.getChartAxis().getAxis().getMaxValue()), 10);
        }
        else if (this.getChartAxis().getAxis().isAutomaticMaxValue() && !this.getChartAxis().getAxis().isAutomaticMinValue())
        {
            this.tickCount = 1;
            this.minValue = MathHelper.round(this.getChartAxis().toScale(this.getChartAxis().getAxis().getMinValue()), 10);
        }
        else
        {
            this.minValue = this.getChartAxis().toScale(this.getChartAxis().getAxis().getMinValue());
            this.maxValue = this.getChartAxis().toScale(this.getChartAxis().getAxis().getMaxValue());
        }

        // Bounds the tick loop: a span of 5000 with step 1 doubles to 8, since 5000/4 = 1250 still
        // exceeds 1000 but 5000/8 = 625 does not.
        while ((this.maxValue - this.minValue) / this.step > 1000)
        {
            this.step *= 2;
        }
    }

    /**
     * A non-negative value yields countDigitsCeil of it, plus one when that result differs from
     * the value; a negative value yields the negated countDigitsCeil of its magnitude, unadjusted.
     */
    private double ceilValue(double value)
    {
        boolean positiveOrZero = value >= 0;
        value = MathHelper.abs(value);
        if (positiveOrZero) // positive
        {
            double order = StackedValues.countDigitsCeil(value);
            return order != value ? order + 1 : order;
        }

        // negative
        return -(double) StackedValues.countDigitsCeil(value);
    }

    /**
     * Opposite of ceilValue: the plus-one adjustment applies to negative values before negating,
     * and non-negative values take countDigitsCeil as is.
     */
    private double floorValue(double value)
    {
        boolean positiveOrZero = value >= 0;
        value = MathHelper.abs(value);
        if (positiveOrZero) // positive
        {
            return StackedValues.countDigitsCeil(value);
        }

        // negative
        double orderCeil = StackedValues.countDigitsCeil(value);
        orderCeil = orderCeil != value ? orderCeil + 1 : orderCeil;
        return -orderCeil;
    }

    @Override
    public float getCrossPointF()
    {
        return this.toPosition(this.getCrossPoint());
    }

    @Override
    public double getCrossPoint()
    {
        double crossPoint;
        // With cross-at 0 and minValue strictly between 0 and 1, the crossing is taken at 1
        // instead.
        if (this.getChartAxis().getAxis().getCrossAt() == 0 && this.minValue > 0 && this.minValue < 1)
        {
            crossPoint = this.getChartAxis().toScale(1.0);
        }
        else
        {
            crossPoint = this.getChartAxis().toScale(this.getChartAxis().getAxis().getCrossAt());
        }

        double maxPx = this.getChartAxis().toScale(this.maxValue);
        double minPx = this.getChartAxis().toScale(this.minValue);

        if (this.getChartAxis().getAxis().getCrossType() == 1)
        {
            crossPoint = maxPx;
        }

        // Cross type 1 has already moved the crossing to maxPx; this clamp keeps any cross-at
        // value inside [minPx, maxPx].
        if (crossPoint > maxPx)
        {
            crossPoint = maxPx;
        }

        if (crossPoint < minPx)
        {
            crossPoint = minPx;
        }

        // Cross type 0 with any bubble series moves the crossing to maxPx after clamping.
        if (this.getChartAxis().getAxis().getCrossType() == 0 && this.adjustBubbleMargins())
        {
            crossPoint = maxPx;
        }

        return crossPoint;
    }

    /**
     * Stops at the first bubble series; the finally block still disposes a disposable iterator on
     * that early return.
     */
    private boolean adjustBubbleMargins() {
        Iterator iterator = this.chartSeries.iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries cs = (ChartSeries) iterator.next();
                if (ChartTypeCharacterizer.isBubbleChart(cs.getSeries().getType())) {
                    return true;
                }
            }

            return false;
        } finally {
            if (ObjectExtensions.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public List<Float> getTickPositions()
    {
        List<Float> ticks = new List<Float>();
        double xScaleMinValue = this.getChartAxis().toScale(this.getScaleMax());
        double xAxisPosition = this.getChartAxis().toScale(this.getScaleMin());
        float length = this.isVertical() ? this.getHeight() : this.getWidth();

        for (int n = 0; n < this.tickItems.size(); n++)
        {
            // Hidden ticks get no entry, so result indexes need not match tickItems.
            if (this.tickItems.get_Item(n).isVisible())
            {
                double tickValue = this.getChartAxis().toScale(
                        ObjectExtensions.unbox(this.tickItems.get_Item(n).getValue(), double.class).doubleValue());
                // Offset is (scaled max − tick) / (scaled max − scaled min) × length, measured
                // from the other end when reversal equals verticality: range 0 to 10, length 200,
                // tick 2.5 gives 150 or 50.
                if (this.getChartAxis().getAxis().isPlotOrderReversed() != this.isVertical())
                {
                    ticks.addItem((float) ((((xScaleMinValue - tickValue) / (xScaleMinValue - xAxisPosition)) * length)));
                }
                else
                {
                    ticks.addItem(length - (float) ((((xScaleMinValue - tickValue) / (xScaleMinValue - xAxisPosition))
                            * length)));
                }
            }
        }

        return ticks;
    }

    @Override
    public List<Float> getLogTickPositions()
    {
        List<Float> positions = new List<Float>();
        double xScaleMinValue = this.getChartAxis().toScale(this.getScaleMax());
        double xAxisPosition = this.getChartAxis().toScale(this.getScaleMin());
        float length = this.isVertical() ? this.getHeight() : this.getWidth();

        // Minor ticks start at twice the minimum and step by the current power until the next
        // power or scaleMax: minimum 1, base 10, maximum 100 gives 2 to 9, then 20 to 90; the
        // powers themselves are skipped.
        double currentTickNo = this.getScaleMin() * 2;
        double tickValue = this.getScaleMin();
        while (currentTickNo < this.getScaleMax())
        {
            // intermediate ticks up to the next power of the log base
            while (currentTickNo < tickValue * this.getChartAxis().getAxis().getLogBase() && currentTickNo < this.getScaleMax())
            {
                double tickPoint = this.getChartAxis().toScale(currentTickNo);

                currentTickNo += tickValue;

                if (this.getChartAxis().getAxis().isPlotOrderReversed() != this.isVertical())
                {
                    positions.addItem((float) (((xScaleMinValue - tickPoint) / (xScaleMinValue - xAxisPosition)) * length));
                }
                else
                {
                    positions.addItem(length
                            - (float) (((xScaleMinValue - tickPoint) / (xScaleMinValue - xAxisPosition)) * length));
                }
            }

            tickValue *= this.getChartAxis().getAxis().getLogBase();
            currentTickNo = tickValue * 2;
        }

        return positions;
    }
}

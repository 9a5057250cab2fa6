/*
 * Computes the numeric scale of a chart value axis (minimum, maximum and major step) and the
 * descending list of tick values, then maps ticks to grid-line and minor-tick positions along the
 * axis. calculateScale takes an automatic path (calculateInitialRange, a sign-specific range
 * adjustment, determineAxisMode, adjustBounds) or a manual path (adjustRange, determineAxisMode),
 * then reconciles the step with the minor scalar and any explicit major unit. determineAxisMode
 * leaves tickCount at 0, 1 or 2, and buildTicks uses it to grow ticks down from the maximum, up
 * from the minimum, or outward from zero. All of these methods share the inherited fields
 * minValue, maxValue, minScale, maxScale, step, tickCount, reverseOrder, crossesAtMax and ticks.
 * buildTicks relies on the step and tickCount that the scale calculation left behind.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DecimalValue;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Value axis scale calculator.
 */
abstract class ValueAxisScaleCalculator extends ValueAxisBase {
    protected ValueAxisScaleCalculator(ChartAxisInfo axis) {
        super(axis);
    }

    /**
     * Rebuilds the tick list from scratch after prepareScale has run. tickCount 0 walks down from
     * maxValue, 1 walks up from minValue and 2 walks out from zero. Every builder leaves the list
     * ordered from the largest value to the smallest, so index 0 is the top tick.
     */
    @Override
    protected void buildTicks() {
        // remove all tick values
        ticks.clear();
        prepareScale();
        switch (tickCount) {
            case 0:
                buildTicksFromMaximum();
                break;
            case 1:
                buildTicksFromMinimum();
                break;
            case 2:
                buildTicksBothDirections();
                break;
        }

        // For percent-stacked charts, whether judged by the chart's first series or by this axis's
        // first series, a top tick above maxValue is dropped. Because index 0 holds the largest
        // value, only the uppermost overshoot is removed.
        if ((ChartTypeCharacterizer.isPercentStacked((getAxis().getChart().getFirstSeries().getType())) ||
                ChartTypeCharacterizer.isPercentStacked(series.get_Item(0).getSeries().getType())) &&
                ObjectCasts.castTo(ticks.get_Item(0).getValue(), double.class).doubleValue() > maxValue) {
            removeTick(ticks.get_Item(0));

        }

    }

    private void buildTicksBothDirections() {
        // Starts at zero so that zero is always a tick. The rounding decimals come from the step,
        // which keeps accumulated steps such as 0.1+0.2 from drifting.
        double value = 0d;
        int decimals = StackedValues.countSignificantDigits(step);
        double tick;

        // The second clause lets one tick past maxValue through. For example, with maxValue 10 and
        // step 4 the loop adds 0, 4, 8 and 12 (12-10=2<4), then stops at 16 because 6 is not below
        // 4.
        while (value <= maxValue || StackedValues.subtractWithPrecision(value, maxValue) < step) {
            tick = MathHelper.round(value, decimals);
            // With a manual maximum, an overshooting tick is replaced by maxValue itself, so the
            // axis ends exactly at the user's limit.
            if( !getAxis().getSourceAxis().isAutomaticMaxValue() && tick > maxValue)
                addTick(maxValue);
            else
            addTick(tick);
            value = tick  + step;
        }

        // With an automatic maximum, the top tick is compared with the data maximum. If it
        // overshoots maxScale by more than a step, the code steps back once and removes the top
        // tick when the span ratio is at or below the threshold. Otherwise it adds one more tick
        // above when the ratio exceeds the threshold.
        if (getAxis().getSourceAxis().isAutomaticMaxValue() && !isAdjustedToZero()) {
            // The int minimum serves as the fallback top value when the upward pass produced no
            // ticks.
            double tickVal = -2147483648.0;
            if (ticks.size() > 0) {
                tickVal = ObjectCasts.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class).doubleValue();
            }
            if (tickVal - maxScale > step) {
                tickVal -= step;
                if ((maxScale - minScale) / (tickVal - minScale) <= 0.9523809523809523d) {
                    removeTick(ticks.get_Item(ticks.size() - 1));
                }
            } else {
                if ((maxScale - minScale) / (tickVal - minScale) > 0.9523809523809523d) {
                    addTick(MathHelper.round(tickVal + step, decimals));
                }
            }
        }

        // Reversing puts the non-negative ticks in the order largest to zero, so the negative
        // ticks appended next continue the descending order.
        ticks.reverse();
        // Begins one step below zero, so zero is not added twice.
        value = 0d - step;
        while (value >= minValue || StackedValues.subtractWithPrecision(minValue, value) < step) {
            tick = MathHelper.round(value, decimals);
            if(!getAxis().getSourceAxis().isAutomaticMinValue() && tick < minValue)
                addTick(minValue);
            else
                addTick(tick);
            value =  tick - step;
        }
        // This mirrors the top-end adjustment for the bottom tick when the minimum is automatic.
        // The last element is now the lowest negative tick.
        if (getAxis().getSourceAxis().isAutomaticMinValue()) {
            // The int maximum serves as the fallback bottom value when no ticks exist.
            double tickVal = 2147483647.0;
            if (ticks.size() > 0) {
                tickVal = ObjectCasts.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class).doubleValue();
            }
            if (minScale - tickVal > step) {
                tickVal += step;
                if ((minScale - maxScale) / (tickVal - maxScale) <= 0.9523809523809523d) {
                    removeTick(ticks.get_Item(ticks.size() - 1));
                }
            } else {
                if ((minScale - maxScale) / (tickVal - maxScale) > 0.9523809523809523d) {
                    addTick(MathHelper.round(tickVal - step, decimals));
                }
            }
        }
    }

    /**
     * Walks upward from minValue and appends ticks in ascending order, then reverses the list at
     * the end to match the descending order of the other builders.
     */
    private void buildTicksFromMinimum() {
        double value = this.minValue;
        double tick;
        int decimals = StackedValues.countSignificantDigits(step);
        // As in the both-directions walk, the second clause admits one tick beyond maxValue. For
        // example, minValue 0, maxValue 10 and step 4 give 0, 4, 8 and 12.
        while (value <= maxValue || value < maxValue + step) {

            tick = MathHelper.round(value, decimals);
            if ( !getAxis().getSourceAxis().isAutomaticMaxValue() ) {
                if (tick > maxValue) {
                    addTick(maxValue);
                } else {
                    addTick(tick);
                }
            } else {
                addTick(tick);
            }
            value = tick  + step;
        }

        // When the range is adjusted to zero, top ticks beyond twice maxScale are removed one at a
        // time, stopping at a zero tick. This loop reads the last element without checking that
        // the list is non-empty.
        if (isAdjustedToZero()) {
            double tickVal = ObjectCasts.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class).doubleValue();
            while (tickVal != 0 && tickVal > maxScale * 2) {
                removeTick(ticks.get_Item(ticks.size() - 1));
                tickVal = ObjectCasts.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class).doubleValue();
            }
        } else {
            if (getAxis().getSourceAxis().isAutomaticMaxValue()) {
                double tickVal = -2147483648.0;
                if (ticks.size() > 0) {
                    tickVal = ObjectCasts.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class).doubleValue();
                }

                // The top tick overshoots the data by more than a step. The code repeatedly steps
                // back and removes the top tick while the overshoot and ratio conditions still
                // hold.
                if (StackedValues.subtractWithPrecision(tickVal, maxScale) > step && tickVal != 0) {
                    while (StackedValues.subtractWithPrecision(tickVal, maxScale) > step && tickVal != 0
                            && (maxScale - minValue) / (tickVal - minValue) <= 0.9523809523809523d) {
                        tickVal -= step;
                        if ((maxScale - minValue) / (tickVal - minValue) <= 0.9523809523809523d) {
                            removeTick(ticks.get_Item(ticks.size() - 1));
                        }
                    }

                } else {
                    // The top tick is within a step of the data. One extra tick is added above it
                    // when the ratio to minValue exceeds the threshold, unless the top tick is
                    // zero.
                    if ((maxScale - minValue) / (tickVal - minValue) > 0.9523809523809523d && tickVal != 0) {
                        addTick(MathHelper.round(tickVal + step, decimals));
                    }
                }
            }
        }

        // reverse the tick order
        ticks.reverse();
    }

    /**
     * Walks down from maxValue in 14-digit decimal arithmetic, so that repeated subtraction of the
     * step does not accumulate binary floating-point error before each value is rounded to the
     * step's decimals.
     */
    private void buildTicksFromMaximum() {
        DecimalValue currentTickValue = ObjectCasts.toDecimal(maxValue, 14).copy();
        int decimals = StackedValues.countSignificantDigits(step);
        // Continues while the current value is at or above minValue, or lies less than one step
        // below it. This allows one tick under the minimum.
        while (DecimalValue.greaterOrEqual(currentTickValue, ObjectCasts.boxedToDecimal(Double.valueOf(minValue), 14)) ||
                DecimalValue.lessThan(DecimalValue.subtract(ObjectCasts.boxedToDecimal(Double.valueOf(minValue), 14), currentTickValue),
                        ObjectCasts.boxedToDecimal(Double.valueOf(step), 14))
                ) {
            double tick = MathHelper.round(ObjectCasts.toDouble(currentTickValue, 15), decimals);

            // With a manual minimum, an undershooting tick is replaced by minValue.
            if (!getAxis().getSourceAxis().isAutomaticMinValue() && tick < minValue) {
                addTick(minValue);
            } else {
                addTick(tick);
            }

            // copyTo writes the difference back into the same DecimalValue, which advances the
            // loop variable in place.
            DecimalValue.subtract(currentTickValue, ObjectCasts.boxedToDecimal(Double.valueOf(step), 14)).copyTo(currentTickValue);
        }


        // With an automatic minimum, the bottom tick is trimmed or one more is added below. Ratios
        // here are measured from maxValue.
        if (getAxis().getSourceAxis().isAutomaticMinValue()) {
            double tickVal = 2147483647.0;
            if (ticks.size() > 0) {
                tickVal = ObjectCasts.castTo(ticks.get_Item(ticks.size() - 1).getValue(), double.class).doubleValue();
            }

            if (minScale - tickVal > step && tickVal != 0) {
                tickVal += step;
                if ((minScale - maxValue) / (tickVal - maxValue) <= 0.9523809523809523d) {
                    removeTick(ticks.get_Item(ticks.size() - 1));

                }
            } else {
                if ((minScale - maxValue) / (tickVal - maxValue) > 0.9523809523809523d && tickVal != 0) {
                    // The added tick is stored as a DecimalValue copy rather than a double, which
                    // is why the loop below converts every tick value.
                    ObjectCasts.toDecimal(MathHelper.round(tickVal - step, decimals), 14).copyTo(currentTickValue);
                    addTick(currentTickValue.copy());
                }
            }
        }

        // Normalises every tick value to a boxed Double, so later casts to double succeed whether
        // a tick was added as a double or as a DecimalValue.
        for (int i = 0; i < ticks.size(); i++) {
            ticks.get_Item(i).setValue(Double.valueOf(EnumValueConverter.toDouble((ticks.get_Item(i)).getValue())));
        }
    }

    /**
     * Calculates automatic major tick unit and minimum and maximum values.
     */
    @Override
    protected void calculateScale() {

        // The automatic-min and automatic-max flags are recorded here and later select the branch
        // taken in determineAxisMode. Range adjustments may clear these flags.
        reverseOrder = getAxis().getSourceAxis().isAutomaticMinValue();
        crossesAtMax = getAxis().getSourceAxis().isAutomaticMaxValue();

        // Auto-scaled axes derive their range from the data. Otherwise the manual scalars drive
        // adjustRange.
        if (getAxis().isAutoScaled()) {
            calculateInitialRange();
        } else {
            adjustRange();
        }

        // the major step must not be smaller than the minor scalar
        if (!getAxis().hasMinorScalar() && step < getAxis().getMinorScalar()) {
            step = getAxis().getMinorScalar();
        }
        // An explicit major unit overrides both the computed step and the minor-scalar floor
        // applied above.
        if (!getAxis().getSourceAxis().isAutomaticMajorUnit()) {
            step = getAxis().getSourceAxis().getMajorUnit();
        }

        // Doubles the step until the range holds at most 1000 steps. For example, range 0..5000
        // with step 1 gives 5000, 2500, 1250 and finally 625 steps at step 8.
        while ((maxValue - minValue) / step > 1000) {
            step = step * 2;
        }
    }

    /**
     * Derives the initial step and bounds from the data extremes, then lets the sign-specific
     * adjusters, determineAxisMode and adjustBounds refine them in that order.
     */
    private void calculateInitialRange() {

        // Automatic bounds use the data extremes, and manual bounds use the effective values. The
        // maximum also falls back to the effective value when the axis is adjusted to zero.
        double actualMinValue = getAxis().getSourceAxis().isAutomaticMinValue() ? minScale : getEffectiveMin();
        double actualMaxValue = getAxis().getSourceAxis().isAutomaticMaxValue() && !isAdjustedToZero() ? maxScale : getEffectiveMax();

        double tickUnit = 0;
        double logBase = 0;
        double[] minXMajorScalar = {0};
        double[] minXMinorScalar = {0};
        // calculateScalars returns its major and minor scalars through one-element arrays used as
        // out parameters.
        CategoryOrder.calculateScalars(actualMinValue, minXMajorScalar, minXMinorScalar, getAxis());
        double minMajorScalar = minXMajorScalar[0];
        double minMinorScalar = minXMinorScalar[0];
        
        double[] maxXMajorScalar = {0};
        double[] maxXMinorScalar = {0};
        
        CategoryOrder.calculateScalars(actualMaxValue, maxXMajorScalar, maxXMinorScalar, getAxis());
        double maxMajorScalar = maxXMajorScalar[0];
        double maxMinorScalar = maxXMinorScalar[0];

        // The larger of the two major scalars becomes the step. It is taken as an absolute value,
        // so the step is never negative here.
        step = MathHelper.max(minMajorScalar, maxMajorScalar);

        step = MathHelper.abs(step);

        // Adjust min and max values for major and minor units
        minValue = MathHelper.min(actualMinValue, minMinorScalar);
        maxValue = MathHelper.max(actualMaxValue, maxMinorScalar);

        // Equal bounds skip adjustment entirely. A zero minimum with a positive maximum matches
        // none of the branches and also stays unadjusted.
        if (actualMinValue != actualMaxValue) {
            if (actualMinValue > 0 && actualMaxValue > 0) {
                adjustPositiveRange();
            } else if (actualMinValue < 0 && actualMaxValue < 0) {
                adjustNegativeRange();
            } else if (actualMinValue < 0 && actualMaxValue >= 0) {
                adjustMixedSignRange();
            }
        }

        // determineAxisMode must run after the range adjusters, because they may clear
        // reverseOrder or crossesAtMax.
        determineAxisMode();

        adjustBounds();
    }

    /**
     * Simulates the tick walk for the current tickCount to find where the first and last ticks
     * would land (minVal, maxVal). It uses that span only to decide whether the step should grow
     * or shrink. minValue and maxValue change only in the percent-stacked case.
     */
    private void adjustBounds() {
        double minVal = minValue;
        double maxVal = maxValue;
        double tick;
        int decimals = StackedValues.countSignificantDigits(step);
        switch (tickCount) {
            case 0:
                    double maxTickVal = maxValue;
                    if (getAxis().getSourceAxis().isAutomaticMinValue()) {
                        // Mirrors buildTicksFromMaximum: steps down from maxValue until one step
                        // below minValue, keeping the last rounded tick as minVal.
                        while (maxTickVal >= minValue || minValue - maxTickVal < step) {
                            tick = MathHelper.round(maxTickVal, decimals);
                            minVal = tick;
                            maxTickVal = StackedValues.subtractWithPrecision(tick, step);
                        }

                        // Adds one more step below when the simulated bottom is close to the data
                        // and the span ratio exceeds the threshold.
                        if ((!(StackedValues.subtractWithPrecision(minScale, minVal) > step) || minVal == 0) &&
                                (minScale - minValue) / (minVal - maxValue) > 0.9523809523809523d && minVal != 0) {
                            minVal -= step;
                            minVal = MathHelper.round(minVal, decimals);
                        }

                    } else {
                        minVal = getEffectiveMin();
                    }
                break;
            case 1:
                    double minTickVal = minValue;
                    if (getAxis().getSourceAxis().isAutomaticMaxValue()) {
                        minTickVal = MathHelper.round(minTickVal, decimals);
                        double tempStep = step;
                        // Shrinks the step until the range holds at least limit steps, then
                        // restores the step from before the final shrink. For example, maxScale 9,
                        // minValue 0, step 5 and limit 10 go 5 to 2 to 1 and end at 2.
                        int limit = isAdjustedToZero() ? 20 : 10;
                        while ((maxScale - minValue + step) / step < limit) {
                            tempStep = step;
                            decreaseMajorUnit();
                        }
                        step = tempStep;
                        // The simulated top runs to twice maxScale when adjusted to zero, and
                        // otherwise to one step beyond maxScale.
                        double scalemax = isAdjustedToZero() ? maxScale * 2 : maxScale + step;

                        while (minTickVal < scalemax) {
                            tick = MathHelper.round(minTickVal, decimals);
                            maxVal = tick;
                            minTickVal = StackedValues.addWithPrecision(tick, step);
                        }

                        if ((!(StackedValues.subtractWithPrecision(maxVal, maxScale) > step) || maxVal == 0) &&
                                (maxScale - minValue) / (maxVal - minValue) > 0.9523809523809523d && maxVal != 0) {
                            maxVal += step;
                            maxVal = MathHelper.round(maxVal, decimals);
                        }
                    } else {
                        maxVal = getEffectiveMax();
                    }
                break;
            case 2:
                    double tempMinTickVal = 0;
                    double tempMaxTickVal = 0;
                if (getAxis().getSourceAxis().isAutomaticMinValue()) {
                    // Starts at zero and steps down past minValue, as the negative half of
                    // buildTicksBothDirections does.
                    while (tempMinTickVal >= minValue || minValue - tempMinTickVal < step) {
                        tick = MathHelper.round(tempMinTickVal, decimals);
                        minVal = tick;
                        tempMinTickVal = StackedValues.subtractWithPrecision(tick, step);
                    }
                    if ((!(StackedValues.subtractWithPrecision(minScale, minVal) > step) || minVal == 0) &&
                            (minScale - minValue) / (minVal - maxValue) > 0.9523809523809523d && minVal != 0)
                    {
                        minVal -= step;
                        minVal = MathHelper.round(minVal, decimals);
                    }
                } else {
                    minVal = getEffectiveMin();
                }
                if (getAxis().getSourceAxis().isAutomaticMaxValue()) {
                    // Starts at zero and steps up past maxValue, as the positive half of
                    // buildTicksBothDirections does.
                    while (tempMaxTickVal <= maxValue || tempMaxTickVal < maxValue + step)
                    {
                        tick = MathHelper.round(tempMaxTickVal, decimals);
                        maxVal = tick;
                        tempMaxTickVal = StackedValues.addWithPrecision(tick, step);
                    }
                    if ((!(StackedValues.subtractWithPrecision(maxVal,maxScale) > step) || maxVal == 0)
                            &&
                            (maxScale - minValue) / (maxVal - minValue) > 0.9523809523809523d && maxVal != 0)
                    {
                        maxVal += step;
                        maxVal = MathHelper.round(maxVal, decimals);
                    }
                } else {
                    maxVal = getEffectiveMax();
                }
                break;
        }

        // Percent-stacked data reaching exactly 1 or -1 on an automatic bound is pinned there, so
        // the axis ends at the full percentage.
        if ((ChartTypeCharacterizer.isPercentStacked(getAxis().getChart().getFirstSeries().getType()))
                || (ChartTypeCharacterizer.isPercentStacked(series.get_Item(0).getSeries().getType())))
        {
            if (maxScale == 1 && getAxis().getSourceAxis().isAutomaticMaxValue())
            {
                maxVal = maxValue = 1;
            }
            if (minScale == -1 && getAxis().getSourceAxis().isAutomaticMinValue())
            {
                minVal = minValue = -1;
            }
        }

        // More than N steps (11, or 21 when adjusted to zero) makes the step grow. Otherwise the
        // step shrinks, but it is reverted if the span would then exceed 10 steps. For example,
        // span 10 and step 2 shrink to 1 and keep it, while span 30 and step 2 grow to 5.
        double tempstep = step;
        int N = isAdjustedToZero() ? 21: 11;
        if ((maxVal - minVal) / step > N)
        {
            increaseMajorUnit();
        }
        else
        {
            decreaseMajorUnit();
            if ((maxVal - minVal) > 10 * step)
            {
                step = tempstep;
            }
        }
    }

    /**
     * Chooses the tick direction from the two flags and, depending on the branch, pins a bound to
     * zero or to the effective value.
     */
    private void determineAxisMode() {
        if (reverseOrder && crossesAtMax) {
            tickCount = 2;//Both;
            // By operator precedence this reads: minScale is zero, or all values are equal and
            // positive. The check below can still override tickCount to 0.
            if (minScale == 0 || (maxScale >= minScale && maxScale > 0) && maxScale == minScale) {
                tickCount = 1;
                // minimum is zero or all values are equal and positive, set minimum to 0
                minValue = 0;
            }

            if (maxScale == 0 || (maxScale >= minScale && maxScale < 0) && maxScale == minScale) {
                tickCount = 0;
                // maximum is zero or all values are equal and negative, set maximum to 0
                maxValue = 0;
            }
        } else if (reverseOrder && !crossesAtMax) {
            // Ticks grow down from the effective maximum.
            tickCount = 0;//Maximum;
            maxValue = getEffectiveMax();
            // A positive minimum that is small relative to maxValue (ratio below the threshold)
            // drops the base to zero.
            if (minScale > 0 && minScale / maxValue < 0.8333333134651184)  // use zero base value
            {
                minValue = 0;
            }
        } else if (!reverseOrder && crossesAtMax) {
            tickCount = 1;//Minimum;
            minValue = getEffectiveMin();
        } else {
            // Both bounds come from the effective values. With an automatic major unit, the step
            // is recomputed from their difference.
            tickCount = 1;//Minimum;
            minValue = getEffectiveMin();
            maxValue = getEffectiveMax();

            if (getAxis().getSourceAxis().isAutomaticMajorUnit()) {
                double xActualMinValue = 0;
                double xActualMaxValue = 0;
                xActualMaxValue = maxValue;
                xActualMinValue = minValue;
                double dif = StackedValues.subtractWithPrecision(xActualMaxValue, xActualMinValue);
                // Set major unit to correct scalar based on dif
                double majorScalar = 0;
                double minorScalar = 0;
                double[] majorXScalar = {0};
                double[] minorXScalar = {0};
                CategoryOrder.calculateScalars(dif, majorXScalar, minorXScalar, getAxis());
                majorScalar = majorXScalar[0];
                minorScalar = minorXScalar[0];
                step = majorScalar;
            }
        }
    }

    /**
     * Handles ranges where both data extremes are positive. Data far from zero relative to its
     * spread keeps a non-zero base. Otherwise the base is zero.
     */
    private void adjustPositiveRange() {
        double dif = StackedValues.subtractWithPrecision(maxScale, minScale);
        double majorScalar = 0;
        double minorScalar = 0;
        double[] majorXScalar = {0};
        double[] minorXScalar = {0};
        CategoryOrder.calculateScalars(dif, majorXScalar, minorXScalar, getAxis());
        majorScalar = majorXScalar[0];
        minorScalar = minorXScalar[0];
        // Example: data 100..110 gives dif 10 and ratio 10, so a non-zero base is kept. Data 5..15
        // gives ratio 0.5 and starts at zero.
        if (minScale / dif >= 5) {
            maxValue = minScale + minorScalar;
            step = MathHelper.abs(majorScalar);
            // Five or more steps across the data make the step grow once.
            if (StackedValues.subtractWithPrecision(maxScale, minScale) / step  >= 5) {
                increaseMajorUnit();
            }

            double tick;

            int decimals = StackedValues.countSignificantDigits(step);
            // Aims the base below the data. Example: with min 100, max 110 and step 2, tick is
            // 190, newdif 4, count 47, tick 94, and (100-94)/4=1.5 is not above 2, so minValue
            // becomes 94.
            tick = 3 * minScale - maxScale;
            tick = MathHelper.round(tick, 10);
            double newdif = 2 * step;

            double count = MathHelper.floor(tick / newdif);
            if (reverseOrder && crossesAtMax) {
                // Clearing reverseOrder makes determineAxisMode pick the minimum-based mode
                // instead of both directions.
                reverseOrder = false;

                // Series types that use x-value coordinates simply start one step below the data
                // minimum.
                if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.get_Item(0).getSeries().getType())){
                    minValue = minScale - step;
                }
                else {
                    tick = count * step;
                    tick = MathHelper.round(tick, decimals);
                    if ((minScale - tick) / newdif > 2) {
                        tick = tick - step;
                    }

                    minValue = tick;
                }
            }
        } else {
            // Set base level to 0
            if (reverseOrder && crossesAtMax) {
                reverseOrder = false;
            }
            // Set the minimum to zero
            minValue = 0;
        }
    }

    /**
     * Mirror of adjustPositiveRange for all-negative data. dif is negative here, so minScale/dif
     * is a positive ratio.
     */
    private void adjustNegativeRange() {
        double dif = minScale - maxScale;
        double majorScalar = 0;
        double minorScalar = 0;
        double[] majorXScalar = {0};
        double[] minorXScalar = {0};
        CategoryOrder.calculateScalars(dif, majorXScalar, minorXScalar, getAxis());
        majorScalar = majorXScalar[0];
        minorScalar = minorXScalar[0];

        if (minScale / dif >= 5) {
            // maxValue and minValue are recomputed from maxScale and the minor scalar. The step is
            // the absolute major scalar, grown once when the data spans eight or more steps.
            maxValue = maxScale - minorScalar / 2;
            minValue = maxScale + minorScalar;
            step = MathHelper.abs(majorScalar);
            if ((maxScale - minScale) / step >= 8) {
                increaseMajorUnit();
            }

            int decimals = StackedValues.countSignificantDigits(step);
            double tick;
            tick = 0;
            // Steps down from zero until three steps below the tick reach maxScale. Example:
            // maxScale -100 and step 10 stop at tick -70, because -100 is not above -100.
            while (tick - 3 * step > maxScale) {
                tick = MathHelper.round(tick ,decimals) - step;
            }

            if (reverseOrder && crossesAtMax) {
                maxValue = tick;
            }
        } else {
            if (reverseOrder && crossesAtMax) {
                // Clearing crossesAtMax steers determineAxisMode away from the both-directions
                // mode, and the top becomes zero.
                crossesAtMax = false;
            }
            // Set the maximum to zero
            maxValue = 0;
        }
    }

    /**
     * For data spanning zero, the step is set from the span's major scalar and grown once if the
     * span holds more than nine steps.
     */
    private void adjustMixedSignRange() {
        double dif = maxScale - minScale;
        double majorScalar = 0;
        double minorScalar = 0;

        double[] majorXScalar = {0};
        double[] minorXScalar = {0};
        CategoryOrder.calculateScalars(dif, majorXScalar, minorXScalar, getAxis());
        majorScalar = majorXScalar[0];
        minorScalar = minorXScalar[0];
        step = MathHelper.abs(majorScalar);
        // Increase major unit if the range holds too many steps
        if ((maxScale - minScale) / step > 9) {
            increaseMajorUnit();
        }
    }

    /**
     * Moves the step up the 1-2-5 sequence based on its first significant digit: 1 becomes 2, 2
     * becomes 5, and 5 becomes 10. The sign is kept.
     */
    private void increaseMajorUnit() {
        int firstDigit = 1;
        // The culture's decimal separator is skipped when scanning for the first significant
        // digit.
        char radix = EnumValueConverter.toChar(NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator());
        boolean isPositive = !(step < 0);
        step = MathHelper.abs(step);
        if (step > 1) {
            // For steps above 1, the leading character of the string form is the first digit. A
            // step of exactly 1 keeps the default firstDigit of 1.
            firstDigit = Int32.parse(CharHelper.toString(DoubleHelper.toString(step).charAt(0)));
        } else if (step == 0) {
            step = 0;
        }
        // For steps below 1, leading zeros and the separator are skipped. For 0.05 the digit is 5,
        // so the step becomes 0.1.
        if (step < 1) {
            String str = DoubleHelper.toString(step);
            for (int index = 0; index < str.length(); index++) {
                if (str.charAt(index) != '0' && str.charAt(index) != radix) {
                    firstDigit = Int32.parse(CharHelper.toString(str.charAt(index)));
                    break;
                }
            }
        }
        if (firstDigit == 1 || firstDigit == 5) {
            step *= 2;
        }
        else {
            step =step*5/2;
        }

        if (isPositive == false) {
            step = -step;
        }
    }

    /**
     * Moves the step down the 1-2-5 sequence: 1 becomes 0.5, 2 becomes 1, and 5 becomes 2. Any
     * other first digit is scaled by 2/5.
     */
    private void decreaseMajorUnit() {
        int firstDigit = 1;

        char radix = EnumValueConverter.toChar(NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator());
        boolean isPositive = !(step < 0);
        step = MathHelper.abs(step);
        if (step > 1) {
            firstDigit = Int32.parse(CharHelper.toString(DoubleHelper.toString(step).charAt(0)));
        } else if (step == 0) {
            step = 0;
            // A zero step returns early, because no digit can be read from it.
            return;
        }
        if (step < 1) {
            String str = DoubleHelper.toString(step);
            for (int index = 0; index < str.length(); index++) {
                if (str.charAt(index) != '0' && str.charAt(index) != radix) {
                    firstDigit = Int32.parse(CharHelper.toString(str.charAt(index)));
                    break;
                }
            }
        }

        if (firstDigit == 1 || firstDigit == 2) {
            step = step / 2;
        } else {
            step = step * 2 / 5;
        }
        if (isPositive == false) {
            step = -step;
        }
    }

    /**
     * Adjusts the range according to the manual scalars.
     */
    private void adjustRange() {
        // Manual-scale counterpart of the sign dispatch. Here a zero bound counts as positive, and
        // mixed-sign ranges go straight to determineAxisMode.
        if (minScale != maxScale) {
            if (minScale >= 0 && maxScale >= 0) {
                adjustPositiveRangeFromMinimum();
            } else if (minScale < 0 && maxScale < 0) {
                adjustNegativeRangeFromMaximum();
            }
        }

        determineAxisMode();
    }

    /**
     * Uses the explicit major unit as the step and the data-derived major scalar to find a
     * zero-aligned top below the data.
     */
    private void adjustNegativeRangeFromMaximum() {

        double dif = minScale - maxScale;
        double majorScalar = 0;
        double minorScalar = 0;
        step = getAxis().getSourceAxis().getMajorUnit();
        double[] majorXScalar = {0};
        double[] minorXScalar = {0};
        CategoryOrder.calculateScalars(dif, majorXScalar, minorXScalar, getAxis());
        majorScalar = majorXScalar[0];
        minorScalar = minorXScalar[0];
        // maxScale/dif is a positive ratio, because both values are negative.
        if (maxScale / dif >= 5) {
            maxValue = maxScale;
            minValue = maxScale + minorScalar;

            double strVal = majorScalar;

            double majorUnit = MathHelper.abs(strVal);

            int decimals = StackedValues.countSignificantDigits(majorUnit);
            double tick;
            tick = 0;
            // Steps down from zero until the tick is at or below maxValue. Example: maxValue -23
            // with a unit of 5 stops at -25.
            while (tick > maxValue) {

                tick = MathHelper.round(tick, decimals) - majorUnit;
            }
            if (reverseOrder && crossesAtMax) {
                // maxValue becomes one explicit step above that tick, and crossesAtMax is cleared
                // so that determineAxisMode does not use both directions.
                maxValue = tick + step;
                crossesAtMax = false;
            }
        } else {
            if (reverseOrder && crossesAtMax) {
                crossesAtMax = false;
            }
            // Set the maximum to zero
            maxValue = 0;
        }
    }


    /**
     * Positive manual-scale adjustment. Unlike its automatic twin, dif here comes from the current
     * maxValue and minValue fields.
     */
    private void adjustPositiveRangeFromMinimum() {

        double dif = maxValue - minValue;
        double majorScalar = 0;
        double minorScalar = 0;
        step = getAxis().getSourceAxis().getMajorUnit();

        double[] majorXScalar = {0};
        double[] minorXScalar = {0};
        CategoryOrder.calculateScalars(dif, majorXScalar, minorXScalar, getAxis());
        majorScalar = majorXScalar[0];
        minorScalar = minorXScalar[0];

        if (minScale / dif >= 5) {
            minValue = minScale;
            maxValue = minScale + minorScalar;
            double majorUnit = MathHelper.abs(majorScalar);
            int decimals = StackedValues.countSignificantDigits(majorUnit);
            double tick;
            tick = 0;
            // Steps up from zero to the first multiple at or above minValue, and minValue is then
            // set one explicit step below it.
            while (tick < minValue) {
                tick = MathHelper.round(tick, decimals) + majorUnit;
            }
            if (reverseOrder && crossesAtMax) {
                minValue = tick - step;
                reverseOrder = false;
            }
        } else {
            if (reverseOrder && crossesAtMax)
            {
                reverseOrder = false;
            }
            minValue = 0;
        }
    }

    /**
     * Hides ticks whose gap to a neighbour differs from the step by more than a relative 1e-6.
     * Ticks at index 0 and 1 are compared with the next tick, and later ticks with the previous
     * one. A single tick is left as it is.
     */
    protected final void adjustBubbleMargins() {
        // hide ticks whose distance to a neighbour differs from the major step
        double eps = 0.000001;
        for (int i = 0; i < ticks.size(); i++) {
            if (i - 1 > 0) {
                double subStep = MathHelper.abs(StackedValues.subtractWithPrecision(
                        ObjectCasts.castTo(ticks.get_Item(i).getValue(), double.class).doubleValue(),
                        ObjectCasts.castTo(ticks.get_Item(i - 1).getValue(), double.class).doubleValue()));
                // Dividing by step makes the tolerance relative, so it scales with the axis units.
                if (MathHelper.abs(StackedValues.subtractWithPrecision(step, subStep)) / step > eps) {
                    ticks.get_Item(i).setVisible(false);
                }
            } else {
                if (!(i + 1 < ticks.size())) {
                    continue;
                }
                double subStep = MathHelper.abs(StackedValues.subtractWithPrecision(
                        ObjectCasts.castTo(ticks.get_Item(i).getValue(), double.class).doubleValue(),
                        ObjectCasts.castTo(ticks.get_Item(i + 1).getValue(), double.class).doubleValue()));
                if (MathHelper.abs(StackedValues.subtractWithPrecision(step, subStep)) / step > eps) {
                    ticks.get_Item(i).setVisible(false);
                }
            }
        }
    }

    @Override
    public float getCrossPosition() {
        // Converts the cross value into a position along the axis.
        return toPosition(getCrossValue());
    }

    @Override
    public double getCrossValue() {
        // The cross point comes from the source axis, or is the maximum when cross type is 1. It
        // is then clamped into [minValue, maxValue].
        double max = this.maxValue;
        double min = this.minValue;
        double c = getAxis().getSourceAxis().getCrossAt();
        if (getAxis().getSourceAxis().getCrossType() == 1) {
            c = max;
        }
        if (c > max)
            c = max;
        if (c < min)
            c = min;

        // First-series types 78 and 79 always cross at the minimum, which overrides everything
        // above.
        if (series.get_Item(0).getSeries().getType() ==
                78
                || series.get_Item(0).getSeries().getType()
                == 79)
        {
            c = min;
        }
        return c;
    }

    /**
     * Gets minor tick marks positions along given axis.
     *
     * @return list of minor tick mark positions.
     */
    @Override
    public List<Float> getMinorTickPositions() {
        List<Float> minorGridLinesList = new List<Float>();

        // The axis length in drawing units follows the orientation.
        float boundSize = isVertical() ? getHeight() : getWidth();

        // The minor interval in drawing units. Example: minor scalar 0.5, scale 0..10 and height
        // 200 give 10.
        float step = (float) (getAxis().getMinorScalar() / (getScaleMax() - getScaleMin()) * boundSize);
        if (step == 0) {
            throw new PptxException("MinorTickMarkElement step can't be equal 0");
        }
        float currPosition = 0;
        // Unless plot order is reversed, positions run from the far end (boundSize) back toward
        // zero.
        if (!getAxis().getSourceAxis().isPlotOrderReversed()) {
            currPosition = boundSize;
            step = -step;
        }

        // do-while adds the start position even when one step would leave the axis, and stops at
        // the first position outside [0, boundSize].
        do {
            minorGridLinesList.addItem(currPosition);
            currPosition += step;
        }
        while (currPosition >= 0 && currPosition <= boundSize);

        return minorGridLinesList;
    }

    /**
     * Gets axis grid lines coordinates.
     *
     * @return list of grid line coordinates.
     */
    @Override
    public List<Float> getGridLinePositions() {
        List<Float> gridLinesList = new List<Float>();

        float position;
        // Ticks are stored largest first, so iterating backward yields visible grid lines in
        // ascending value order. Ticks hidden by adjustBubbleMargins are skipped.
        for (int i = ticks.size() - 1; i >= 0; i--) {
            if (ticks.get_Item(i).isVisible()) {
                position = toPosition(ObjectCasts.castTo(ticks.get_Item(i).getValue(), double.class).doubleValue());
                gridLinesList.addItem(position);
            }
        }

        return gridLinesList;
    }
}

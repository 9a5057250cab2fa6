/*
 * Base for numeric chart axes that works out the axis range and tick values. calculateScale runs a
 * fixed sequence: initScale reads the data range from the chart's ScaleCalculator and applies
 * fixed limits and fixes for empty or inverted ranges, subclasses set the step and ticks, then
 * bubble charts get extra room. minScale and maxScale track the data-driven range, while minValue
 * and maxValue hold the axis range reported by getScaleMin and getScaleMax and written back to the
 * options on detach. getNumberFormat picks the label format, and applyCopyLayout sizes the space
 * the labels need.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.exceptions.ArgumentException;

abstract class ValueAxisBase extends AxisBase {
    /**
     * minScale/maxScale are the range from the data, while minValue/maxValue are the range the
     * axis actually shows after options and adjustments.
     */
    protected double minScale;
    protected double maxScale;
    protected double minValue;
    protected double maxValue;
    protected double step;
    protected boolean reverseOrder = false;
    protected boolean crossesAtMax = false;
    protected int tickCount = 0;
    protected boolean adjustedToZero;
    /**
     * True when the data range is exactly 0..0; initScale uses it to pick the fixed-minimum
     * fallback at its end.
     */
    private boolean zeroRange;

    /**
     * Three int constants registered by name with EnumBase, following the same pattern as the
     * file's other enum classes.
     */
    protected static final class ScalesDirection extends com.belvovio.parser.internal.core.office.slides.ms.System.EnumBase {

        private ScalesDirection() {
        }

        public static final int FromMaxValueToCalculateScale = 0,
                FromMinValueToCalculateScale = 1,
                FromZeroToCalculateScale = 2;

        static {
            com.belvovio.parser.internal.core.office.slides.ms.System.EnumBase.register(
                    new com.belvovio.parser.internal.core.office.slides.ms.System.EnumBase.PlainEnumInfo(
                            ScalesDirection.class,
                            Integer.class) {
                        {
                            addConstant("FromMaxValueToCalculateScale", (long) FromMaxValueToCalculateScale);
                            addConstant("FromMinValueToCalculateScale", (long) FromMinValueToCalculateScale);
                            addConstant("FromZeroToCalculateScale", (long) FromZeroToCalculateScale);
                        }
                    }
            );
        }
    }

    protected ValueAxisBase(AxisContext context) {
        super(context);
    }

    public void calculateScale(SizeF2 axisSize) {
        // initScale must run first because it fills the min/max fields the later steps start from.
        this.initScale();
        this.prepareScaleRange();
        // A zero step is rejected before any tick values are created.
        if (this.step == 0) {
            throw new ArgumentException("Wrong step value, can't be equal 0");
        }

        this.createTickValues();
        this.adjustRange(axisSize);
        this.expandBubbleScale(axisSize);
        this.finalizeScale();
    }

    @Override
    String getNumberFormat() {
        // Linked formats apply only when at least one series group exists, and then the first
        // group's settings decide.
        if (this.seriesGroups.size() != 0 && getAxisContext().getOptions().isNumberFormatLinkedToSource()) {
            IChartSeries series = this.seriesGroups.get_Item(0).getGroupSettings();
            // For charts in type group 5 the format comes from the series' own X or Y value
            // format, chosen by whether this is a Y value axis.
            if (ChartTypeCharacterizer.getTypeGroup(series.getType()) == 5) {
                // axes other than the Y value axes take the format of the X values
                if (!com.belvovio.parser.internal.core.office.slides.internal.runtime.Operators.is(this, YValueAxis.class)
                        && !com.belvovio.parser.internal.core.office.slides.internal.runtime.Operators.is(this, YValueAxis2.class)) {
                    // "General" or an empty source format falls through to the percent check and
                    // then to the axis options' format.
                    if (!"General".equals(series.getNumberFormatOfXValues())
                            && !com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.isNullOrEmpty(series.getNumberFormatOfXValues())) {
                        return series.getNumberFormatOfXValues();
                    }
                } else if (!"General".equals(series.getNumberFormatOfYValues())
                        && !com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.isNullOrEmpty(series.getNumberFormatOfYValues())) {
                    return series.getNumberFormatOfYValues();
                }
            }
            // Percent-stacked charts show fractions as percentages, so 0.25 is labelled 25%.
            if (ChartTypeCharacterizer.isPercentStacked(series.getType())) {
                return "0%";
            }
            return getAxisContext().getOptions().getNumberFormat();
        }
        return getAxisContext().getOptions().getNumberFormat();
    }

    protected abstract void createTickValues();

    protected abstract void prepareScaleRange();

    protected abstract void adjustRange(SizeF2 axisSpaceSize);

    @Override
    protected com.belvovio.parser.internal.core.office.slides.internal.drawing.SizeF applyCopyLayout(SizeF2 constraint) {
        // A hidden axis, or one whose tick label position is 3, reserves no space.
        if (getAxisContext().getOptions().isVisible() && getAxisContext().getOptions().getTickLabelPosition() != 3) {
            float labelsWidth = 0;
            float labelsHeight = 0;
            // Only every tick-step-th label is measured, so with a step of 2 labels 0, 2, 4 count;
            // width and height are maxima taken separately and may come from different labels.
            for (int i = 0; i < this.labels.size(); i += getAxisContext().getTickStep()) {
                TextExtent labelSize = this.labels.get_Item(i).measureNumber(constraint).getSize();
                if (labelSize.x > labelsWidth) {
                    labelsWidth = labelSize.x;
                }
                if (labelSize.y > labelsHeight) {
                    labelsHeight = labelSize.y;
                }
            }

            return new com.belvovio.parser.internal.core.office.slides.internal.drawing.SizeF(labelsWidth, labelsHeight);
        }

        return new com.belvovio.parser.internal.core.office.slides.internal.drawing.SizeF(0, 0);
    }

    // Widens the automatic range of bubble charts
    private void adjustBubbleMargins() {
        IChartSeries chartSeries = this.seriesGroups.get_Item(0).getGroupSettings();
        // Skipped for non-bubble charts and for logarithmic axes; only automatic limits are
        // widened.
        if (!ChartTypeCharacterizer.isChartTypeBubble(chartSeries.getType())) {
            return;
        }

        if (getAxisContext().getOptions().isLogarithmic()) {
            return;
        }

        if (getAxisContext().getOptions().isAutomaticMaxValue()) {
            if (this.maxScale > 0) {
                // A positive automatic max grows by about 10.9%, so 100 becomes about 110.9.
                this.maxScale += this.maxScale * 0.109f;
            }
        }

        if (getAxisContext().getOptions().isAutomaticMinValue()) {
            if (this.minScale < 0) {
                // A negative automatic min moves about 10.9% further down, so -50 becomes about
                // -55.45, while a min of exactly 0 becomes -0.0001 so the range starts just below
                // zero.
                this.minScale += this.minScale * 0.109f;
            } else if (this.minScale == 0) {
                this.minScale = -0.0001f;
            }
        }
    }

    /**
     * Adds one step of room at the ends of a bubble axis when the data sits close to them, using
     * the unwidened data range rather than the margins adjustBubbleMargins added.
     */
    private void expandBubbleScale(SizeF2 axisSpaceSize) {
        IChartSeries chartSeries = this.seriesGroups.get_Item(0).getGroupSettings();

        if (!ChartTypeCharacterizer.isChartTypeBubble(chartSeries.getType())) {
            return;
        }

        if (getAxisContext().getOptions().isLogarithmic()) {
            return;
        }

        // Nothing is done when the minimum is fixed and the maximum is automatic.
        if (!getAxisContext().getOptions().isAutomaticMinValue()
                && getAxisContext().getOptions().isAutomaticMaxValue()) {
            return;
        }

        double[] minScaleRange = new double[] {0};
        double[] maxScaleRange = new double[] {0};
        // The axis's grandparent is expected to be a ChartCalculator, from which the scale
        // calculator is taken.
        ScaleCalculator scaleCalculator = com.belvovio.parser.internal.core.office.slides.internal.runtime.Operators.as(getParent().getParent(), ChartCalculator.class).getScaleCalculator();
        scaleCalculator.calculateRange(this, minScaleRange, maxScaleRange);
        double initialMinScaleValue = minScaleRange[0];
        double initialMaxScaleValue = maxScaleRange[0];

        // check left margin size
        double leftSpace = initialMinScaleValue;
        double rightSpace = initialMaxScaleValue - initialMinScaleValue;

        // The left check compares the data min with the data span; for data 10..100 the ratio is
        // 10/90, about 0.11, which is at most 0.197, so the automatic min drops by one step.
        if (getAxisContext().getOptions().isAutomaticMinValue()
                && initialMinScaleValue > 0
                && leftSpace / rightSpace <= 0.197) {
            this.minValue -= this.step;
            this.setValue(this.minValue);
        }

        if (getAxisContext().getOptions().isAutomaticMaxValue()) {
            rightSpace = initialMaxScaleValue;
            leftSpace = initialMinScaleValue;

            // Applies only to all-negative data; for data -100..-10 the ratio is 10/90, about
            // 0.11, so maxValue moves by one step and a label for the new value is added.
            if (initialMaxScaleValue < 0
                    && com.belvovio.parser.internal.core.office.slides.ms.System.MathHelper.abs(rightSpace)
                    / (com.belvovio.parser.internal.core.office.slides.ms.System.MathHelper.abs(leftSpace)
                    - com.belvovio.parser.internal.core.office.slides.ms.System.MathHelper.abs(rightSpace)) <= 0.197) {
                this.maxValue -= this.step;
                AxisLabelText label = (AxisLabelText) new AxisLabelText(this.maxValue, this);
                // The label goes to the front of the label list and is also attached as a child of
                // the axis.
                this.labels.insertItem(0, label);
                this.addChild(label);
            }
        }
    }

    protected final void initScale() {
        // get original data
        double[] tempScaleMin = new double[] {this.minScale};
        double[] tempScaleMax = new double[] {this.maxScale};
        ScaleCalculator scaleCalculator = com.belvovio.parser.internal.core.office.slides.internal.runtime.Operators.as(getParent().getParent(), ChartCalculator.class).getScaleCalculator();
        scaleCalculator.calculateRange(this, tempScaleMin, tempScaleMax);
        // set calculated original data
        this.minScale = tempScaleMin[0];
        this.maxScale = tempScaleMax[0];

        // adjust max/min and use this for step calculate only
        this.adjustBubbleMargins();

        // On a logarithmic axis a NaN data min, or one above 1, is reset to 0.
        if (getAxisContext().getOptions().isLogarithmic()) {
            if (com.belvovio.parser.internal.core.office.slides.ms.System.DoubleHelper.isNaN(this.minScale)) {
                this.minScale = 0;
            }

            if (this.minScale > 1) {
                this.minScale = 0;
            }
        }

        // The axis range starts as the data range; fixed option values then replace either end,
        // converted to log scale on a logarithmic axis.
        this.maxValue = this.maxScale;
        this.minValue = this.minScale;

        // zero range
        this.zeroRange = this.maxScale == 0 && this.minScale == 0;

        // get max/min scale from axis options if presents
        if (!getAxisContext().getOptions().isAutomaticMaxValue()) {
            this.maxValue = getAxisContext().getOptions().isLogarithmic() ? getAxisContext().toLogScale(getAxisContext().getOptions().getMaxValue()) : getAxisContext().getOptions().getMaxValue();
        }

        if (!getAxisContext().getOptions().isAutomaticMinValue()) {
            this.minValue = getAxisContext().getOptions().isLogarithmic() ? getAxisContext().toLogScale(getAxisContext().getOptions().getMinValue()) : getAxisContext().getOptions().getMinValue();
        }

        // if all values are equal to zero
        if (this.minValue == 0 && this.maxValue == 0) {
            // For an all-zero range, a fixed max with an automatic min lowers min to -1 and puts
            // minScale 10% into the range, at -0.9; otherwise max rises to 1 and maxScale sits at
            // 0.9.
            if (!getAxisContext().getOptions().isAutomaticMaxValue() && getAxisContext().getOptions().isAutomaticMinValue()) {
                this.minValue -= 1;
                this.minScale = this.minValue + (this.maxValue - this.minValue) / 10;
            } else {
                this.maxValue += 1;
                this.maxScale = this.maxValue - (this.maxValue - this.minValue) / 10;
            }
        } else {
            if (this.minScale == this.maxScale) // if chart scale difference equal to 0 and one of the min/max scale
            // presents in options as fixed value
            {
                if (!getAxisContext().getOptions().isAutomaticMaxValue() && getAxisContext().getOptions().isAutomaticMinValue()) {
                    // With constant data and a fixed max, min becomes 0 for data of 5 and becomes
                    // -4 for data of -3; when both ends are fixed or both are automatic, nothing
                    // changes.
                    this.minValue = this.maxScale > 0 ? 0 : this.maxScale - 1;
                    this.minScale = this.minValue;
                } else if (getAxisContext().getOptions().isAutomaticMaxValue() && !getAxisContext().getOptions().isAutomaticMinValue()) {
                    // With constant data and a fixed min, max becomes 6 for data of 5 and becomes
                    // 0 for data of -3.
                    this.maxValue = this.minScale < 0 ? 0 : this.minScale + 1;
                    this.maxScale = this.maxValue;
                }
            } else {
                // if chart scale difference not equal to 0
                if (this.minValue > this.maxValue) {
                    if (getAxisContext().getOptions().isAutomaticMinValue()) {
                        this.minValue -= 1;
                        this.minScale = this.minValue + (this.maxValue - this.minValue) / 10;
                    } else if (getAxisContext().getOptions().isAutomaticMaxValue()) {
                        this.maxValue += 1;
                        this.maxScale = this.maxValue - (this.maxValue - this.minValue) / 10;
                    }
                }
            }
        }

        // if max axis fixed value < min axis value
        if (this.minValue > this.maxValue) {
            // This fallback needs an automatic max, a fixed min and all-zero data; with a fixed
            // min of 5, the step above sets max to 1, so here the axis becomes 0..10 with both
            // scales at 5, and the adjustedToZero flag is set.
            if (getAxisContext().getOptions().isAutomaticMaxValue() && !getAxisContext().getOptions().isAutomaticMinValue() && this.zeroRange) {
                this.maxScale = this.minValue;
                this.minScale = this.maxScale;

                this.maxValue = minValue * 2.0f;
                this.minValue = 0;
                this.adjustedToZero = true;
            }
        }
    }

    protected final boolean isAdjustedToZero() {
        return this.adjustedToZero;
    }

    protected final double getEffectiveMax() {
        // Returns the computed max when it is automatic or was reset to zero; otherwise it returns
        // the raw option value, not the log-converted value initScale stored.
        if (getAxisContext().getOptions().isAutomaticMaxValue() || this.isAdjustedToZero()) {
            return this.maxValue;
        } else {
            return getAxisContext().getOptions().getMaxValue();
        }
    }

    protected final double getEffectiveMin() {
        // Mirrors getEffectiveMax for the min end.
        if (getAxisContext().getOptions().isAutomaticMinValue() || this.isAdjustedToZero()) {
            return this.minValue;
        } else {
            return getAxisContext().getOptions().getMinValue();
        }
    }

    @Override
    protected void onDetached() {
        // The final range is stored in the options as calculated values when the axis is detached.
        getAxisContext().getOptions().setCalculatedMaxValue(this.getScaleMax());
        getAxisContext().getOptions().setCalculatedMinValue(this.getScaleMin());
    }

    public final double getScaleMax() {
        return this.maxValue;
    }

    public final double getScaleMin() {
        return this.minValue;
    }
}

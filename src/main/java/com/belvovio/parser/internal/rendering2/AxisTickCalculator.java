/*
 * Computes the tick values and labels for a chart axis by repeatedly refining a minimum, a maximum
 * and a major unit until the labels fit. layoutTicks first seeds the range in initRange, which
 * reads the scaling and default ticks, normalises odd ranges, picks a major unit and may move the
 * range toward zero. It then makes up to four passes that extend the endpoints, count ticks, build
 * ticks and measure their labels, coarsening the unit with niceStep when there are too many ticks
 * or the labels do not fit. All methods share the mutable range fields and their fixed flags, so
 * initRange must run first and each pass reads what the previous one left.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * This class provides methods to compute axis ticks.
 */
final class AxisTickCalculator extends AxisScale {    
    /**
     * Working axis endpoints, rewritten in place by initRange, extendRange, adjustRange,
     * createTicks and the zero-alignment helpers.
     */
    private double minimum;
    private double maximum;
    private double majorUnit;
    /**
     * Range as first read in initRange, from scaling or default ticks, before any adjustment;
     * later steps measure the adjusted endpoints against these.
     */
    private double dataMinimum;
    private double dataMaximum;    
    /**
     * True when the matching value came from user scaling or was pinned by a normalising step;
     * extendRange and adjustRange leave a fixed endpoint where it is.
     */
    private boolean minFixed;
    private boolean maxFixed;
    private boolean majorUnitFixed;
    /**
     * Equality tolerance for the near-zero and near-equal checks; updateTolerance can only lower
     * it.
     */
    private double tolerance = 1e-10;
    
    AxisTickCalculator(ChartAxis axis) {
        super(axis);
    }

    /**
     * Each pass reuses the range and unit left by the previous pass, so a coarsened unit carries
     * forward into the next extension and count.
     */
    @Override
    protected final AxisTick[] layoutTicks(AxisTick[] defaultTicks) throws Exception {
        initRange(defaultTicks);
        AxisTick[] ticks = null;
        for (int i = 0; i < 4; i++) {
            // Only the first pass of an axis that is not between ticks runs with onPixel false;
            // every later pass uses true.
            boolean onPixel = (i != 0 || this.axis.isBetweenTicks());
            extendRange(onPixel);
            // For a between-ticks axis whose data fits in one unit, the free maximum snaps to
            // exactly one unit, e.g. dataMaximum 0.8 with unit 1 gives maximum 1.
            if (!this.maxFixed && this.axis.isBetweenTicks() && FloatUtil.isLessOrEqual(this.dataMaximum, this.majorUnit)) {
                this.maximum = this.majorUnit;
            }
            int tickCount = computeTickCount();
            // Too many ticks with a free unit coarsens before building anything, but never on the
            // fourth pass (i == 3), which always falls through to build ticks.
            if (tickCount > 11 && !needsExtraTicks() && !this.majorUnitFixed && i < 3) {
                this.majorUnit = niceStep(this.majorUnit);
            } else {
                // Only the first, non-pixel pass may widen the range here, and the count is redone
                // because adjustRange moves the endpoints.
                if (tickCount > 10 && !onPixel) {
                    adjustRange();
                    tickCount = computeTickCount();
                }
                // Decimals follow whichever of unit and minimum needs more, e.g. unit 0.25 (2
                // decimals) and minimum 0.5 (1 decimal) gives 2.
                int decimals = Math.max(countDecimals(this.majorUnit), countDecimals(this.minimum));
                // The last regular tick value is passed so createTicks can decide whether to
                // append a closing tick at a fixed maximum.
                ticks = createTicks(tickCount, tickValue(tickCount - 1, decimals), decimals);
                if (isDone(ticks, i)) {
                    return ticks;
                }
                // The labels did not fit, so the next pass retries with a coarser unit.
                this.majorUnit = niceStep(this.majorUnit);
            }
        }
        // Reached only after the fourth pass built ticks that still did not fit; those ticks are
        // returned anyway.
        return ticks;
    }
    
    /**
     * Widens the range by one unit on each free side whose gap to the data value is at least about
     * 0.4 of a unit, e.g. maximum 13, dataMaximum 10, unit 5 gives a ratio of 0.6 and a new
     * maximum of 18; zero gaps are skipped.
     */
    private void adjustRange() {
        double rangeMax = Math.abs(this.maximum - this.dataMaximum);
        double rangeMin = Math.abs(this.minimum - this.dataMinimum);
        boolean extendMax = !FloatUtil.isZero(rangeMax) && FloatUtil.isGreaterOrEqual(rangeMax / this.majorUnit, 0.4000000059604645) && !this.maxFixed;
        boolean extendMin = !FloatUtil.isZero(rangeMin) && FloatUtil.isGreaterOrEqual(rangeMin / this.majorUnit, 0.4000000059604645) && !this.minFixed;
        this.maximum += extendMax ? this.majorUnit : 0.0;
        this.minimum -= extendMin ? this.majorUnit : 0.0;
    }
    
    /**
     * Stops refining when the unit is fixed and cannot be coarsened, when the axis is hidden so
     * labels do not matter, or when the labels fit.
     */
    private boolean isDone(AxisTick[] ticks, int index) throws Exception {
        if (this.majorUnitFixed) {
            return true;
        } else if (this.axis.isHidden()) {
            return true;
        } else if (reachesEnd(ticks, index)) {
            return true;
        }
        return false;
    }
    
    private AxisTick[] createTicks(int tickCount, double lastTickValue, int decimals) {
        AxisTick[] ticks;
        // With a fixed maximum above the last regular tick, one extra EmptyTick at index tickCount
        // holds that maximum.
        if (this.maxFixed && lastTickValue < this.maximum) {
            ticks = new AxisTick[tickCount + 1];
            ticks[tickCount] = new EmptyTick(tickCount, this.maximum, false);
        } else {
            ticks = new AxisTick[tickCount];
        }
        // When only the maximum is user-set, the minimum is lowered if needed so tickCount - 1
        // steps end on it, e.g. maximum 100, 5 ticks, unit 20 and minimum 30 gives minimum 20.
        if (this.axis.getScaling().getMinimum().isAuto() && !this.axis.getScaling().getMaximum().isAuto()) {
            this.minimum = Math.min(this.maximum - (tickCount - 1) * this.majorUnit, this.minimum);
        }
        for (int i2 = 0; i2 < tickCount; i2++) {
            // When this flag holds, labels are formatted with a factor of 1.0 instead of the
            // display unit factor.
            boolean datesAsNumbers = !this.axis.isValueAxis() && this.axis.getDisplayUnit().isEnabled() && FloatUtil.isZero(this.axis.getLabelOffset());
            double value = tickValue(i2, decimals);
            // Ticks past a fixed maximum become EmptyTick entries placed at the maximum itself.
            if (this.maxFixed && value > this.maximum) {
                ticks[i2] = new EmptyTick(i2, this.maximum, false);
            } else {
                ticks[i2] = new FormattedTick(i2, value, this.axis.getFormatCode(), datesAsNumbers ? 1.0 : this.axis.getDisplayUnit().getFactor());
            }
        }
        return ticks;
    }
    
    private int computeTickCount() {
        // Label spacing is 1 when automatic, otherwise the configured spacing, and is handed to
        // computeLabelCount.
        int defaultSettirng = this.axis.getTickLabelSpacingIsAuto() ? 1 : this.axis.getTickLabelSpacing();
        // The span-to-unit ratio passes through MathUtils.clamp with bounds 0 and 1, is truncated,
        // and one is added.
        int tickCount = (int) MathUtils.clamp(Math.abs(this.maximum - this.minimum) / this.majorUnit, 0, 1) + 1;
        int labelCount = computeLabelCount(tickCount, defaultSettirng);
        // Side effect: when computeLabelCount changes the count, the unit is recomputed to split
        // the span evenly, e.g. span 100 with 4 labels gives unit 25.
        this.majorUnit = (labelCount != tickCount) ? (this.maximum - this.minimum) / labelCount : this.majorUnit;
        return labelCount;
    }
    
    /**
     * Value at a tick index, rounded to precision decimals to remove drift, e.g. minimum 0.1, unit
     * 0.2, index 2 and precision 1 give 0.5; precision of 16 or more skips rounding.
     */
    private double tickValue(int index, int precision) {
        double value = this.minimum + (this.majorUnit * index);
        if (precision < 16) {
            value = MathUtils.roundTo(value, precision);
        }
        return value;
    }
    
    @Override
    protected final double getDefaultCross() throws Exception {
        // When an endpoint lies within tolerance of zero, that endpoint's own value is returned
        // rather than a literal 0.0.
        if (FloatUtil.isEqualWithin(getMax(), 0.0, this.tolerance)) {
            return getMax();
        } else if (FloatUtil.isSameWithin(getMin(), 0.0, this.tolerance)) {
            return getMin();
        } else {
            return 0.0;
        }
    }
    
    private boolean reachesEnd(AxisTick[] ticks, int currentIteration) throws Exception {
        // Available room is the maximum font height on value axes and the font size on others; the
        // labels fit when their total extent is no larger.
        double span = this.axis.isValueAxis() ? this.axis.getFontMetrics().getMaxHeight() : this.axis.getFontMetrics().getFontSize();
        if (span >= computeTotalExtent(ticks)) {
            return true;
        }
        return false;
    }
    
    private double computeTotalExtent(AxisTick[] ticks) throws Exception {
        int labelCount = 0;
        long angleAndCosine = measureLabels(ticks);
        // The high float is used as the per-label height and the low float as the width when the
        // extent is computed.
        float leader = AngleChecks.getHighFloat(angleAndCosine);
        // the low 32 bits hold the second float of the packed pair
        float maxTextwidt = Float.intBitsToFloat((int) angleAndCosine);
        // Only visible ticks are counted, so EmptyTick entries do not add to the extent.
        for (AxisTick tick : ticks) {
            if (tick.isVisible()) {
                labelCount++;
            }
        }
        return computeLabelExtent(leader, labelCount, maxTextwidt);
    }
    
    /**
     * Starts both packed components at the label line spacing, so a measurement never falls below
     * it.
     */
    private long measureLabels(AxisTick[] ticks) throws Exception {
        float leader = this.axis.getTickLabelFormat().getLineSpacingPoints();
        long angleAndCosine = AngleChecks.packFloats(leader, leader);
        boolean numericAxis = isNumericAxis();
        // Numeric axes measure one synthetic sample label sized from the tick range instead of
        // every label.
        if (numericAxis) {
            long sampleLabelMeasurement = measureText(buildSampleLabel(ticks));
            angleAndCosine = maxPacked(sampleLabelMeasurement, angleAndCosine);
        } else {
            for (AxisTick tick : ticks) {
                if (tick.isVisible()) {
                    long labelMeasurement = measureText(tick.getStringValue());
                    angleAndCosine = maxPacked(labelMeasurement, angleAndCosine);
                }
            }
        }
        // Only the low component is converted through ChartHelper.toScale; the high component is
        // repacked unchanged.
        leader = (float) ChartHelper.toScale(Float.intBitsToFloat((int) angleAndCosine));
        return AngleChecks.packFloats(leader, AngleChecks.getHighFloat(angleAndCosine));
    }
    
    /**
     * Requires a non-empty array, since the first and last tick are read.
     */
    private static String buildSampleLabel(AxisTick[] ticks) {
        double max = Math.max(Math.abs(ticks[0].getValue()), Math.abs(ticks[ticks.length - 1].getValue()));
        // Zero yields exponent 0; otherwise truncated log10 minus 5, e.g. 12,345,678 gives 7 - 5 =
        // 2 leading zeros.
        int exp = FloatUtil.isZero(max) ? 0 : ((int) Math.log10(max)) - 5;
        String sampleLabel;
        if (exp > 0) {
            StringBuilder zeros = new StringBuilder();
            for (int ix = 0; ix < exp; ix++) {
                NodeUtils.append(zeros, "0");
            }
            sampleLabel = zeros.toString() + "123456/7";
        } else {
            sampleLabel = "123456.7";
        }
        return sampleLabel;
    }
    
    /**
     * Takes the low 32-bit float and the high float of each long separately and packs the larger
     * of each pair.
     */
    private static long maxPacked(long a, long b) {
        float maxEH = Math.max(Float.intBitsToFloat((int) a), Float.intBitsToFloat((int) b));
        float maxT = Math.max(AngleChecks.getHighFloat(a), AngleChecks.getHighFloat(b));
        return AngleChecks.packFloats(maxEH, maxT);
    }
    
    /**
     * True only for axis type 2 that is neither a value axis nor part of the secondary group.
     */
    private boolean isNumericAxis() throws Exception {
        if (this.axis.getType() != 2) {
            return false;
        } else if (this.axis.isValueAxis()) {
            return false;
        } else if (this.axis.isSecondaryGroup()) {
            return false;
        }
        return true;
    }
    
    /**
     * Lays the text out with the chart context's default font settings, text format and text style
     * at the axis font size, returning the packed size from the layout result.
     */
    private long measureText(String text) throws Exception {
        FontSettings fontSettings = this.axis.getChartContext().getFontResources().getDefaults().getFontSettings();
        TextFormat textFormat = this.axis.getChartContext().getFontResources().getDefaults().getTextFormat();
        float fontSize = this.axis.getFontMetrics().getFontSize();
        ChartTextStyle textStyle = this.axis.getChartContext().getFontResources().getTextStyle();
        ParsedText parsed = ChartHelper.parse(text);
        LayoutParams layoutParams = new LayoutParams(this.axis.getOwnerChart(), this.axis.getRangeContext(), fontSettings, textFormat, textStyle, fontSize);
        return TextLayoutEngine.layout(parsed, layoutParams, this.axis.getChartContext(), true).getResult().getPackedSize();
    }
    
    private double computeLabelExtent(float maxh, int labelCount, float maxw) {
        double extent = 0;
        if (this.axis.isValueAxis()) {
            // Adds one label row when isSingleValue rejects the count, the axis is not between
            // ticks, and the range straddles zero.
            int delta = !FloatUtil.isSingleValue(labelCount) && !this.axis.isBetweenTicks() && maximum > 0 && minimum < 0 ? 1 : 0;
            int offset = this.axis.isBetweenTicks() && this.axis.getLabelOptions().isRotated() ? 1 : 0;
            float padding = (offset != 0) ? 0.0F : 152400.0F;
            // Rows of label height, plus one extra row when neither offset nor delta applies, e.g.
            // height 10 with 5 labels gives 60, then padding unless labels are rotated between
            // ticks.
            extent = NodeUtils.roundValue(maxh * (labelCount + ((offset == 0 && delta == 0) ? 1 : 0))) + padding;
        } else {
            // Category axes count the gaps between label widths, adding label padding when labels
            // sit between ticks and are not rotated.
            extent = maxw * (labelCount - 1) + ((this.axis.isBetweenTicks() && !this.axis.getLabelOptions().isRotated()) ? getLabelPadding() : 0);
            // A nonzero angle attribute shrinks the extent by its cosine, with the angle taken in
            // radians by Math.cos, e.g. pi/3 halves it.
            AngleConverter angle = (AngleConverter) this.axis.getOwnerChart().getAttributes().getAttribute(8);
            if (angle != null && !FloatUtil.isZero(angle.getAngle())) {
                extent *= Math.cos(angle.getAngle());
            }
        }
        return extent;
    }   
    
    private float getLabelPadding() {
        // Larger font sizes get the wider base padding before NodeUtils.scalePadding scales it.
        float padding = this.axis.getFontMetrics().getFontSize() > 3.7E06F ? 31.0F : 18.0F;
        return NodeUtils.scalePadding(padding);
    }
    
    /**
     * Snaps each free endpoint to the unit grid through computeEndpoint.
     */
    private void extendRange(boolean onPixel) {
        if (!this.maxFixed) {
            // For eligible ranges with data at or below zero the alignment flag is inverted, and
            // on pixel passes the data value becomes the target instead of the current endpoint.
            boolean neg = this.isAutoRangeEligible() && FloatUtil.isLessOrEqual(this.dataMaximum, 0);
            boolean alignOnPixel = neg ? !onPixel : onPixel;
            this.maximum = computeEndpoint(true, neg && onPixel ? this.dataMaximum : this.maximum, alignOnPixel);
        }
        if (!this.minFixed) {
            boolean neg = this.isAutoRangeEligible() && this.dataMaximum < 0;
            boolean alignOnPixel = neg ? !onPixel : onPixel;
            this.minimum = computeEndpoint(false, neg && onPixel ? this.dataMinimum : this.minimum, alignOnPixel);
        }
    }
    
    /**
     * Order matters: flags and raw endpoints are read first, the data copies taken, and each
     * normalising step may pin flags for the next; the unit is chosen only on the normalised range
     * and adjustForZero needs it.
     */
    private void initRange(AxisTick[] defaultTicks) {
        this.minFixed = !this.axis.getScaling().getMinimum().isAuto();
        this.maxFixed = !this.axis.getScaling().getMaximum().isAuto();
        this.majorUnitFixed = !this.axis.getMajorUnitIsAuto();
        // Automatic endpoints come from the first and last default ticks, so defaultTicks must not
        // be empty.
        this.minimum = this.minFixed ? this.axis.getScaling().getMinimum().getValue() : defaultTicks[0].getValue();
        this.maximum = this.maxFixed ? this.axis.getScaling().getMaximum().getValue() : defaultTicks[defaultTicks.length - 1].getValue();
        this.dataMaximum = this.maximum;
        this.dataMinimum = this.minimum;
        this.applyFixedBounds();
        this.applyDefaultBounds();
        this.fixInvertedRange();
        this.clampZeroRange();
        this.normalizeDegenerate();
        // A minimum strictly between 0 and 1 is rounded to two decimals and pinned, e.g. 0.4567
        // becomes 0.46.
        if (this.axis.shouldRoundMinimum() && this.minimum < 1.0 && this.minimum > 0.0) {
            this.minimum = roundTwoDecimals(this.minimum, 2.0);
            this.minFixed = true;
        }
        this.computeMajorUnit();
        this.adjustForZero();
    }

    /**
     * Only for meaningful linear ranges: a fixed unit centres on half the span in units, e.g. span
     * 50 and unit 10 give delta 2; value axes use fitNiceStep; other axes use two units when the
     * cross axis is not type 2.
     */
    private void adjustForZero() {
        if (this.hasMeaningfulRange() && !this.isLogarithmicScale()) {
            if (this.majorUnitFixed) {
                int delta = (int) (this.getDataSpan() / (2 * this.majorUnit));
                this.setRangeAround(0.0, delta);
            } else if (this.axis.isValueAxis()) {
                this.fitNiceStep();
            } else if (this.axis.getCrossAxis().getType() != 2) {
                this.setRangeAround(0.0, 2.0);
            }
        }       
    }
    
    /**
     * The unit comes from the axis when fixed, from pickNiceUnit for eligible ranges, or from
     * computeAutoUnit; the tolerance is then tightened for small units.
     */
    private void computeMajorUnit() {
        if (this.majorUnitFixed) {
            this.majorUnit = this.axis.getMajorUnit();
        } else if (this.isAutoRangeEligible()) {
            this.pickNiceUnit();
        } else {
            this.majorUnit = this.computeAutoUnit();
        }
        this.updateTolerance(this.majorUnit);
    }
    
    private void normalizeDegenerate() {
        // Both endpoints zero gives the range 0 to 1 with both ends pinned.
        if (FloatUtil.isZero(this.maximum) && FloatUtil.isZero(this.minimum)) {
            this.maximum = 1.0;
            this.maxFixed = true;
            this.minFixed = true;
        }        
    }
    
    private void clampZeroRange() {
        // A collapsed range at zero pins the minimum at 0; any other collapsed range sets the
        // maximum to 0 and pins it.
        if (FloatUtil.isCloseTo(this.minimum, this.maximum, this.tolerance)) {
            if (FloatUtil.isSameWithin(this.minimum, 0.0, this.tolerance)) {
                this.minimum = 0.0;
                this.minFixed = true;
            } else {
                this.maximum = 0.0;
                this.maxFixed = true;
            }
        }
    }
    
    private void fixInvertedRange() {
        // With a fixed unit and exactly one fixed end, the free end is placed one unit from the
        // fixed end, e.g. fixed minimum 10, unit 2 gives maximum 12; both are then pinned.
        if (this.minimum > this.maximum && this.majorUnitFixed && this.minFixed != this.maxFixed) {
            this.maximum = this.maxFixed ? this.maximum : this.minimum + this.axis.getMajorUnit();
            this.minimum = this.minFixed ? this.minimum : this.maximum - this.axis.getMajorUnit();
            this.maxFixed = true;
            this.minFixed = true;
        }
    }
    
    /**
     * Builds the range from the data value nearest the axis origin side: for a positive maximum,
     * dataMinimum 5, unit 2, origin 0 and delta 2 give maximum 5 and minimum 1.
     */
    private void setRangeAround(double origin, double delta) {
        if (this.maximum > 0.0) {
            this.maximum = this.dataMinimum + origin;
            this.minimum = this.dataMinimum - (this.majorUnit * delta);
        } else {
            this.maximum = this.dataMaximum + this.majorUnit * delta;
            this.minimum = this.dataMaximum - origin;
        }
    }
    
    /**
     * Reached only through isAutoRangeEligible, which requires a nonzero span, so the log10 below
     * is finite.
     */
    private void pickNiceUnit() {
        final int[] scales = new int[] { 4, 2, 1 };
        int log10 = (int) MathUtils.round(Math.log10(getDataSpan()));
        // Tries exponents from one above to one below the span's rounded log10; the first that
        // fits picks the unit, e.g. span 100: exponent 3 gives ratio about 0.31, exponent 2 gives
        // base unit 10 and ratio about 3.15, which exceeds 2, so the unit is 20.
        for (int dRatio10 = log10 + 1; dRatio10 >= log10 - 1; --dRatio10) {
            double factor = Math.pow(10.0, dRatio10);
            double threshold = factor * 0.31746031746031744;
            this.majorUnit = factor / 10.0;
            double ratio = getDataSpan() / threshold;
            if (ratio >= 1.0) {
                for (final int scale : scales) {
                    if (ratio > scale) {
                        // A ratio above 4 multiplies the base unit by 5, otherwise by the scale it
                        // exceeded; if no exponent fits, the unit stays at the last base tried.
                        this.majorUnit *= (scale != 4) ? scale : 5;
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Splits the unit into a power of ten and a leading digit, then walks the scale table
     * comparing the span ratio with candidates; the first candidate that reaches maxScale, or the
     * last entry, decides the setRangeAround call unless the ratio equals it.
     */
    private void fitNiceStep() {
        final double[] scales = new double[] { 0.6, 0.5581395348837209, 0.46511627906976744, 0.39999999999999997, 0.37209302325581395, 0.27906976744186046, 0.31746031746031744 };
        double log10 = Math.log10(this.majorUnit);
        // Computes the floor of log10 for both signs, e.g. unit 0.05 gives -2, factor 0.01 and
        // leading digit 5.
        double floor = log10 < 0.0 ? -Math.ceil(-log10) : Math.floor(log10);
        double factor = Math.pow(10.0, floor);
        double ratio = this.getDataSpan() / (factor * 10.0);
        int scale = (int) (this.majorUnit / factor);
        double espilon = this.computeOffset(floor) * 0.9302325581395349;
        double maxValue = factor * 10.0 * 1.0001;
        double value = 0.0;
        // A leading digit of 5 counts as 4 when the last table entry sets maxScale.
        int val = (scale == 5) ? 4 : scale;
        double maxScale = scales[scales.length - 1] * val;
        for (int i = 0; i < scales.length; ++i) {
            double currentScale = scales[i] * scale - espilon;
            if (i == 0) {
                // The first candidate is capped so a large leading digit cannot push it past this
                // limit.
                currentScale = Math.min(currentScale, 3.1746031746031744);
            }
            if (i == scales.length - 1 || !(currentScale < maxScale)) {
                if (i == scales.length - 1) {
                    currentScale = maxScale;
                }
                // An exact match, within 1e-14, records the candidate as the origin value and
                // keeps scanning instead of returning.
                if (!(FloatUtil.isEqualWithin(ratio, currentScale, 1.0E-14))) {
                    double previousScale = stepFactor(i);
                    this.setRangeAround(value, previousScale);
                    return;
                } else {
                    value = currentScale * maxValue;
                }
            }
        }
    }
    
    /**
     * Zero for positive exponents; otherwise the distance from dataMinimum down to the nearest
     * multiple of the unit, scaled by ten times 10^log10, e.g. exponent -1, unit 0.2 and
     * dataMinimum 0.5 bin to 0.4 and give about 0.1.
     */
    private double computeOffset(double log10) {
        if (log10 > 0.0) {
            return 0.0;
        }
        double power = Math.pow(10.0, log10);
        double powerIncrement = log10 < 0.0 ? Math.pow(10.0, -log10 + 1) : 1.0;
        double binnedUnit = Math.floor(this.dataMinimum * powerIncrement / (this.majorUnit * powerIncrement));
        double binnedMinimum = binnedUnit * this.majorUnit;
        return (this.dataMinimum - binnedMinimum) / (power * 10.0);
    }
    
    /**
     * Gives 3 for the first table entry, 2 for entries 1 to 3 and 1 for the rest.
     */
    private static double stepFactor(int i) {
        return (i == 0) ? 3.0 : ((i > 0 && i <= 3) ? 2.0 : 1.0);
    }
    
    /**
     * Only for axes with a fixed range: an endpoint within tolerance of 1 or -1 is pinned.
     */
    private void applyFixedBounds() {
        if (!this.axis.hasFixedRange()) {
            return;
        }
        if (FloatUtil.isCloseTo(this.maximum, 1.0, this.tolerance)) {
            this.maxFixed = true;
        }
        if (FloatUtil.isCloseTo(this.minimum, -1.0, this.tolerance)) {
            this.minFixed = true;
        }        
    }
    
    /**
     * Skipped for meaningful ranges; otherwise a free positive minimum or a free negative maximum
     * is pulled to zero, or to defaultBound when the unit and the opposite bound are user-set, and
     * pinned.
     */
    private void applyDefaultBounds() {
        if (this.hasMeaningfulRange()) {
            return;
        }
        if (!this.minFixed && this.minimum > 0.0) {
            this.minimum = !this.axis.getMajorUnitIsAuto() && !this.axis.getScaling().getMaximum().isAuto() ? this.defaultBound(true) : 0.0;
            this.minFixed = true;
        }
        if (!this.maxFixed && this.maximum < 0.0) {
            this.maximum = !this.axis.getMajorUnitIsAuto() && !this.axis.getScaling().getMinimum().isAuto() ? this.defaultBound(false) : 0.0;
            this.maxFixed = true;
        }        
    }
    
    /**
     * Steps back from the opposite user bound by whole units, e.g. maximum 95 and unit 20:
     * ceil(4.75) = 5, so 95 - 100 = -5.
     */
    private double defaultBound(boolean high) {
        double bound = high ? this.axis.getScaling().getMaximum().getValue() : this.axis.getScaling().getMinimum().getValue();
        double steps = Math.abs(Math.ceil(bound / this.axis.getMajorUnit())) * this.axis.getMajorUnit();
        return bound + (steps * (high ? -1.0 : 1.0));
    }
    
    /**
     * Rounds to two decimals by scaling by 100, rounding and scaling back.
     */
    private static double roundTwoDecimals(double value, double scale) {
        double m = Math.pow(10.0, 2.0);
        return MathUtils.round(value * m) / m;
    }
    
    private int countDecimals(double value) {
        // Whole numbers of 1 or more and values near zero need no decimals; otherwise the count
        // starts from the exponent and then grows by scaling by ten, up to 9.
        if (value >= 1.0 && FloatUtil.isZero(value - (int) value)) {
            return 0;
        } else if (FloatUtil.isCloseTo(value, 0.0, this.tolerance)) {
            return 0;
        }
        int precision = 0;
        int exponent = FloatUtil.getDecimalExponent(value);
        if (exponent < 0) {
            precision = -exponent;
        }
        double ii = value * Math.pow(10.0, precision);
        // For 2.5, with a non-negative exponent, precision moves from 0 to 1, where 25 is whole.
        while (!FloatUtil.isNearlyEqual(ii, MathUtils.round(ii)) && precision < 9) {
            precision++;
            ii = value * Math.pow(10.0, precision);
        }
        return precision;
    }
    
    /**
     * Snaps one end to the unit grid counted from the fixed opposite end, or from zero; if the
     * opposite end is fixed and nonzero, this side's data value becomes the target, and a zero
     * target returns 0.
     */
    private double computeEndpoint(boolean maximum, double alignTo, boolean extend) {
        double value = maximum ? this.minimum : this.maximum;
        boolean userFixed = maximum ? this.minFixed : this.maxFixed;
        double oppositeData = maximum ? this.dataMaximum : this.dataMinimum;
        alignTo = (userFixed && !FloatUtil.isZero(value)) ? oppositeData : alignTo;
        if (FloatUtil.isZero(alignTo)) {
            return 0;
        }
        double origin = userFixed ? value : 0.0;
        double direction = (maximum) ? 1 : -1;
        // The cast truncates toward the origin, e.g. target 47 with unit 10 starts at 40 before
        // stepping outward.
        int intervals = (int) ((alignTo - origin) / this.majorUnit);
        double endpoint = origin + this.majorUnit * intervals;
        double limit = computeEndLimit(value, extend, oppositeData, direction, alignTo);        
        // Steps outward until past the limit, and on axes not between ticks also past an endpoint
        // equal to the data value, so the data never sits exactly on the end.
        while (direction * endpoint < direction * limit || (FloatUtil.isEqualWithin(direction * endpoint, direction * oppositeData, this.tolerance) && !this.axis.isBetweenTicks())) {
            endpoint += direction * this.majorUnit;
        }
        return endpoint;
    }
    
    /**
     * The call passes the data value as alignTo and the target as limit.
     */
    private double computeEndLimit(double value, boolean extend, double alignTo, double direction, double limit) {
        double length;
        if (FloatUtil.isZero(value) && extend && !this.axis.isBetweenTicks()) {
            // With a zero opposite end on an extending pass not between ticks, the limit is 5%
            // beyond the data value, e.g. 100 gives 105.
            length = alignTo * 1.05;
        } else {
            boolean skipPadding = this.axis.isValueAxis() && this.axis.getScaleInfo().isReversed();
            // Non-extending passes add outward padding from paddingFor, except on reversed value
            // axes.
            double paddingMultiplier = (!extend && !skipPadding) ? paddingFor(this.majorUnit) : 0.0;            
            length = limit + direction * paddingMultiplier;
        }
        return length;
    }
    
    /**
     * Only exponents below zero can apply, and the tolerance changes only when 10^exp is below it,
     * e.g. exponent -12 gives 1e-12.
     */
    private void updateTolerance(double majorUnit) {
        int exp = FloatUtil.getDecimalExponent(majorUnit);
        if (exp >= 0) {
            return;
        }
        this.tolerance = Math.min(this.tolerance, Math.pow(10, exp));
    }
    
    /**
     * Padding grows with the number of whole units between the data or fixed ends, e.g. 4
     * intervals of 10 give 10 times 0.191 = 1.91.
     */
    private double paddingFor(double majorUnit) {
        double origin = this.minFixed ? this.minimum : this.dataMinimum;
        double dataValue = this.maxFixed ? this.maximum : this.dataMaximum;
        int intervals = (int) MathUtils.round((dataValue - origin) / majorUnit);
        return majorUnit * paddingFactor(Math.abs(intervals));
    }
    
    private static double paddingFactor(int intervalCount) {
        return 0.0475 * intervalCount + 0.001;
    }
    
    /**
     * Moves a unit to the next 1-2-5 step by its leading digit: 1 becomes 2, 2 becomes 5, anything
     * else 10, e.g. 20 gives 50 and 7 gives 10.
     */
    private static double niceStep(double baseUnit) {
        double magnitude = Math.pow(10.0, (int) Math.floor(Math.log10(baseUnit)));
        int firstDigit = (int) (baseUnit / magnitude);
        double result;
        if (firstDigit == 1) {
            result = 2.0 * magnitude;
        } else if (firstDigit == 2) {
            result = 5.0 * magnitude;
        } else {
            result = 10.0 * magnitude;
        }
        return result;
    }
    
    /**
     * Example: range 0 to 37, nothing fixed and linear: magnitude 1, normalized 3.7, which is past
     * the first two bands but within the third, so the unit is 10; when no band applies the span
     * is split into ten.
     */
    private double computeAutoUnit() {
        double span = Math.abs(this.maximum - this.minimum);
        boolean logAxis = this.isLogarithmicScale() && this.minimum != 0.0 && this.maximum != 0.0;
        double magnitude = magnitudeOf(span, logAxis);
        double normalized = span / (magnitude * 10.0);
        // The band width is exactly 1.0 when both ends are fixed and narrower for log axes or
        // ranges straddling zero.
        double densityRatio = 0.9523809523809523;
        if (this.maxFixed && this.minFixed) {
            densityRatio = 1.0;
        } else if (logAxis || (this.maximum > 0 && this.minimum < 0)) {
            densityRatio = 0.9090909090909091;
        }
        double majorUnitMultiplier500 = densityRatio * 2.0;
        double majorUnitMultiplier1000 = densityRatio * 5.0;
        boolean niceMatch = (this.maxFixed || (this.axis.isBetweenTicks() && !this.axis.isHidden())) && magnitude > 0.001 && (FloatUtil.isNearlyEqual(normalized, 1.0) || FloatUtil.isNearlyEqual(normalized, 2.0) || FloatUtil.isNearlyEqual(normalized, 5.0));
        if (!niceMatch) {
            if (FloatUtil.isLessOrEqual(normalized, densityRatio) && normalized < majorUnitMultiplier500) {
                return 2 * magnitude;
            } else if (FloatUtil.isLessOrEqual(normalized, majorUnitMultiplier500) && normalized < majorUnitMultiplier1000) {
                return 5 * magnitude;
            } else if (FloatUtil.isLessOrEqual(normalized, majorUnitMultiplier1000) && normalized < 10.0) {
                return 10 * magnitude;
            }
        }
        return span / 10;
    }

    /**
     * Truncated log10, lowered for spans under 1, then 10^(exp - 1), e.g. 37 gives 1 and 0.37
     * gives 0.01; log snapping bumps exponents whose tenth-span lies just below 10^exp.
     */
    private static double magnitudeOf(double span, boolean snapLog) {
        int exp = (int) Math.log10(span);
        double pow10Exp = Math.pow(10.0, exp);
        double scaledSpan = span / 10.0;
        if (span * pow10Exp < 1) {
            exp--;
        }
        if (snapLog && scaledSpan > pow10Exp * ((double) 5.0f / (double) 5.5f) && scaledSpan < pow10Exp) {
            exp++;
        }
        return Math.pow(10.0, exp - 1);
    }
    
    private boolean isLogarithmicScale() {   
        // Scale types 6 and 15 count as logarithmic, and a missing scale info counts as linear.
        if (this.axis.getScaleInfo() != null && (this.axis.getScaleInfo().getScaleType() == 6 ||
                this.axis.getScaleInfo().getScaleType() == 15)) {
            return true;
        }
        return false;
    }
    
    /**
     * False when any end is fixed on a linear axis or the span is zero; otherwise true only for
     * all-positive data with maximum at least 1.2 times minimum, or the negative mirror, e.g. 10
     * to 12 passes and 10 to 11 does not.
     */
    private boolean hasMeaningfulRange() {
        if ((this.minFixed || this.maxFixed) && !this.isLogarithmicScale()) {
            return false;
        } else if (FloatUtil.isZero(this.getDataSpan())) {
            return false;
        } else if ((this.dataMinimum > 0 && FloatUtil.isGreaterOrEqual(this.dataMaximum, this.dataMinimum * 1.2)) ||
                (this.dataMaximum < 0 && FloatUtil.isLessOrEqual(this.dataMinimum, this.dataMaximum * 1.2))) {
            return true;
        }
        return false;
    }
    
    /**
     * Width of the range recorded in initRange, not of the adjusted endpoints.
     */
    private double getDataSpan() {        
        return Math.abs(this.dataMaximum - this.dataMinimum);
    }
    
    /**
     * Requires a meaningful range on a linear value axis with an automatic unit.
     */
    private boolean isAutoRangeEligible() {
        boolean isEligible = false;
        if (this.hasMeaningfulRange() && this.axis.isValueAxis() && !this.isLogarithmicScale() && !this.majorUnitFixed) {
            isEligible = true;
        }
        return isEligible;
    }
   
    /**
     * Its negation gates coarsening in layoutTicks; a range straddling zero needs extra ticks when
     * its span falls short of a fraction of the next power of ten, e.g. span 80 against 90.9.
     */
    private boolean needsExtraTicks() {
        boolean needed = false;
        if (this.dataMinimum < 0 && this.dataMaximum > 0) {
            double span = this.dataMaximum - this.dataMinimum;
            double exp = 10;
            double magnitude = 0.9090909090909091 * Math.pow(exp, (int) Math.log10(span) + 1);
            if (span < magnitude) {
                needed = true;
            }
        } else if (this.hasMeaningfulRange()) {
            // Without zero-straddling data, a meaningful range or any user-set unit or bound also
            // counts.
            needed = true;
        } else if (!this.axis.getMajorUnitIsAuto()
                || !this.axis.getScaling().getMaximum().isAuto()
                || !this.axis.getScaling().getMinimum().isAuto()) {
            needed = true;
        }
        return needed;
    }    
}

/*
 * Works out how much room an axis's tick labels need and how they should be placed: it measures a
 * few representative labels, compares them with the available span, estimates step counts and
 * offsets, and may turn labels to -45 or -90 degrees. Sizes move between methods as longs built by
 * AngleChecks.pack, with the width read back from the low 32 bits. Instances keep mutable state
 * that later calls see: position is rewritten while probing, maxLines can only shrink, and
 * computeLabelOffset may write a new rotation into the axis's shared text formatting. Calls made
 * after computeLabelOffset therefore measure with the reduced line limit and the new angle.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class AxisLabelLayout {
    private RenderContext chartContext;
    private boolean isVertical;
    /**
     * Upper bound passed to label wrapping and display-text lookup; computeLabelMargin may lower
     * it, never raise it, so a reduction lasts for the rest of this instance's life.
     */
    private int maxLines = 22;
    /**
     * Fixed margin added to offsets and caps and subtracted from the widest label width in
     * getMaxLabelWidth.
     */
    private float defaultOffset = 182880.0F;
    /**
     * Working result of computeLabelOffset. fitsInBounds and computeLabelMargin overwrite it, so
     * any read must come after the probe that is meant to set it.
     */
    private float position = 0.0F;
    private ChartAxis axis;
    private double rotationAngle;
    private ChartContext2 labelOptions;
    private RectF bounds;

    AxisLabelLayout(RenderContext chartContext, boolean isVertical, ChartAxis axis, double rotationAngle, ChartContext2 labelOptions, RectF bounds) {
        this.chartContext = chartContext;
        this.isVertical = isVertical;
        this.axis = axis;
        this.rotationAngle = rotationAngle;
        this.labelOptions = labelOptions;
        this.bounds = bounds;
    }

    // Picks up to three representative ticks (widest fitting label, label with most words,
    // widest non-fitting label) and measures them together.
    final long fitLabelSpan(float maxSpan, boolean withUnit, ChartAxis axis, float availableWidth) throws Exception {
        // An empty tick array leaves all three candidates null, and layoutLabels then packs a zero
        // width and height.
        AxisTick[] ticks = axis.getScale().getMajorTicks();
        TextFormatting fmt = axis.getTextFormatting();
        float maxNumericWidth = 0.0F;
        float maxAnyWidth = 0.0F;
        float maxLineCount = 0.0F;
        AxisTick[] results = new AxisTick[3];
        AxisTick[] tickArray = ticks;
        int tickCount = ticks.length;
        for(int i = 0; i < tickCount; ++i) {
            AxisTick tick = tickArray[i];
            if (!MessageFormatter.isNullOrEmpty(tick.getStringValue())) {
                float width = 0.0F;
                PatternWrapper pattern = new PatternWrapper(ControlChar.CR);
                // Labels that contain a carriage return are measured by their widest line rather
                // than as one run of text.
                if (pattern.isMatch(tick.getStringValue())) {
                    width = ChartHelper.measureMaxLineWidth(tick.getStringValue(), fmt, this.chartContext, pattern);
                } else {
                    width = ChartHelper.measureTextWithPadding(tick.getStringValue(), fmt, this.chartContext);
                }

                // Strict comparisons keep the first tick on ties. Any label at least maxSpan wide
                // goes to the other two slots instead.
                if (width < maxSpan) {
                    if (width > maxAnyWidth) {
                        maxAnyWidth = width;
                        results[0] = tick;
                    }
                } else {
                    String cleaned = ChartHelper.replaceDashes(tick.getStringValue());
                    // The word count, taken after dashes are replaced and the text is split on
                    // whitespace, picks the label likely to wrap into the most lines.
                    String[] words = ChartHelper.WHITESPACE_PATTERN.split(cleaned);
                    if ((float)words.length > maxLineCount) {
                        maxLineCount = (float)words.length;
                        results[1] = tick;
                    }

                    float wordWidth = ChartHelper.measureTextWidth(cleaned, fmt, this.chartContext);
                    if (wordWidth > maxNumericWidth) {
                        maxNumericWidth = wordWidth;
                        results[2] = tick;
                    }
                }
            }
        }

        return this.layoutLabels(results, maxSpan, withUnit, axis, availableWidth);
    }

    final TextLayoutEngine layoutLabel(AxisTick tick, float maxSpan, boolean withUnit, float padding, float fontScale, int maxLines, ChartAxis axis) throws Exception {
        // Gives a per-value colour only to this tick's copy of the formatting. The axis formatting
        // itself is not changed.
        TextFormatting fmt = applyFill(tick.getValue(), axis.getTextFormatting(), axis.getColorRules());
        String label = this.getLabelText(tick, axis, maxSpan);
        // getLabelText returns an empty string whenever no rewrite applies, and the raw tick
        // string is then used.
        String safeLabel = MessageFormatter.isNullOrEmpty(label) ? tick.getStringValue() : label;
        int wrapLines = this.wrapLabel(safeLabel, maxLines, fmt, maxSpan, axis);
        float scaledFont;
        // The width given to createTextLayout is chosen here. Crowded axes with many ticks per
        // value tick use a tick-count-based fraction of fontScale. Rotated-flag labels on this
        // instance's own axis at zero rotation get exactly maxSpan. All other labels get at least
        // their full measured width.
        if (withUnit && this.hasManyLabels()) {
            scaledFont = this.getFontScale(axis, fontScale);
        } else if (axis == this.axis && this.isTextRotated() && FloatUtil.isZero(this.axis.getLabelRotation()) && !this.isCrowdedAxis()) {
            scaledFont = maxSpan;
        } else {
            scaledFont = Math.max(maxSpan, ChartHelper.measureTextWidth(safeLabel, fmt, this.chartContext));
        }

        return GeometryUtils.createTextLayout(tick, scaledFont, padding, wrapLines, fmt, axis.getLabelAlignment(), this.chartContext, true);
    }

    // The low 32 bits of a packed size hold the width as float bits.
    private int computeRotatedStep(long valueSpan, float maxLineCount) throws Exception {
        float emSize = ChartHelper.getEmSize(this.axis.getTextFormatting(), this.chartContext);
        float rotSin = Math.abs((float)Math.sin(FloatUtil.toRadians(this.axis.getLabelRotation())));
        float rotCos = Math.abs((float)Math.cos(FloatUtil.toRadians(this.axis.getLabelRotation())));
        // Positive angles use the projected label width, but never less than one em. Otherwise one
        // em is divided by |sin|, with a near-zero sine treated as no rotation. Example: em 100 at
        // -30 degrees gives a step width of 200.
        float stepWidth = this.axis.getLabelRotation() > 0.0 ? Math.max(Float.intBitsToFloat((int) valueSpan) * rotCos, emSize) : (FloatUtil.isNearZero(rotSin) ? emSize : emSize / rotSin);
        double ratio = (stepWidth - maxLineCount) / maxLineCount;
        // A step width up to 10 percent above the available length still counts as a single step.
        // Example: length 100 and step 105 give a ratio of 0.05, so the result is 1.
        return ratio > 0.0 && ratio < 0.1 ? 1 : ChartHelper.computeLineCount(maxLineCount, stepWidth);
    }

    private int computeStepSpacing(long valueSpan, float maxLineCount) throws Exception {
        // The 0.095 margin is applied on both sides, so a value axis whose minimum exceeds 2 uses
        // 1.19 times the packed width. Example: 1000 becomes 1190.
        float extraMargin = 0.095F * Float.intBitsToFloat((int) valueSpan);
        float stepWidth;
        if (this.axis.isValueAxis() && this.axis.getScale().getMin() > 2.0) {
            stepWidth = Float.intBitsToFloat((int) valueSpan) + extraMargin * 2.0F;
        } else if (Float.intBitsToFloat((int) valueSpan) > maxLineCount) {
            // Wide labels are capped by the widest distinct label less defaultOffset, which can
            // make the step narrower than the packed width.
            stepWidth = Math.min(Float.intBitsToFloat((int) valueSpan), this.getMaxLabelWidth());
        } else {
            stepWidth = Float.intBitsToFloat((int) valueSpan);
        }

        return ChartHelper.computeLineCount(maxLineCount, stepWidth);
    }

    private int computeDefaultStep(float maxLineCount, float headroom) throws Exception {
        float lineHeight = ChartHelper.getLineSpacingValue(this.axis.getTextFormatting(), this.chartContext);
        // The smaller of the line spacing and the packed width, plus a fixed increment, is the
        // size of one step across the headroom.
        float threeLines = Math.min(lineHeight, maxLineCount) + 2116.6667F;
        return ChartHelper.computeLineCount(headroom, threeLines);
    }

    final long getEdgeLabelPosition(boolean reverse, float availableWidth) throws Exception {
        // Starts at the first tick when reverse is set and at the last one otherwise.
        int index = reverse ? 0 : this.axis.getScale().getMajorTicks().length - 1;
        AxisTick edgeTick = this.axis.getScale().getMajorTicks()[index];
        if (reverse) {
            // Walks inward past ticks whose value type is 0. Each pass re-reads the current index
            // before moving, and if every tick has type 0 the walk ends on the tick at the
            // opposite end.
            while(edgeTick.getValueType() == 0 && index < this.axis.getScale().getMajorTicks().length) {
                edgeTick = this.axis.getScale().getMajorTicks()[index++];
            }
        } else {
            while(edgeTick.getValueType() == 0 && index >= 0) {
                edgeTick = this.axis.getScale().getMajorTicks()[index--];
            }
        }

        String tickStr = edgeTick.getStringValue();
        int wrapLines = this.wrapLabel(tickStr, this.maxLines, this.axis.getTextFormatting(), availableWidth, this.axis);
        return GeometryUtils.measureLabelSize(edgeTick, availableWidth, wrapLines, this.axis.getTextFormatting(), this.chartContext);
    }

    final int getStepCount(float availableWidth, float textLength, long valueSpan) throws Exception {
        // Body property 8 is read as an Angle. Its absence, a zero angle and any other angle each
        // choose a different step estimate.
        Angle angle = (Angle)this.axis.getTextFormatting().getBodyProperties().getProperty(8);
        int stepCount;
        if (angle == null) {
            if (this.axis.isHorizontal()) {
                // Here the packed label width is handed over as the width argument and
                // availableWidth as the headroom.
                stepCount = this.computeDefaultStep(Float.intBitsToFloat((int) valueSpan), availableWidth);
            } else {
                stepCount = ChartHelper.measureLineCount(textLength, this.axis.getTextFormatting(), this.chartContext);
            }
        } else if (FloatUtil.isZero(angle.getDegrees())) {
            stepCount = this.computeStepSpacing(valueSpan, availableWidth);
        } else {
            stepCount = this.computeRotatedStep(valueSpan, textLength);
        }

        return stepCount;
    }

    private boolean isScaledByTimeUnit() throws Exception {
        AxisTick first = this.axis.getScale().getMajorTicks()[0];
        // Applies only to date axes whose scale reports base time unit 1 and a major unit scale
        // other than 1, with a numeric first tick. The first tick's value is then converted and
        // its day compared with 1.
        if (this.axis.isDateAxis() && this.axis.getScale().getBaseTimeUnit() == 1 && this.axis.getScale().getMajorUnitScale() != 1 && first.isNumeric()) {
            BorderStyles localTime = BorderStyles.fromValue(this.axis.getScale().getMajorTicks()[0].getValue());
            return localTime.getDay() != 1;
        } else {
            return false;
        }
    }

    final float computeLabelOffset(float position, float labelSpan, float centerShift, float headroom) throws Exception {
        // The parameter position shadows the field. The field starts from labelSpan, while several
        // branches below use the parameter.
        this.position = labelSpan;
        AxisScale scale = this.axis.getScale();
        if (scale.axis.getType() == 2) {
            return this.position;
        } else {
            // Measures labels at the current line limit before any call below can shrink maxLines.
            long rawSpan = this.fitLabelSpan(this.position, false, this.axis, labelSpan);
            long edgeSpan = this.getEdgeLabelPosition(true, this.position);
            float edgeWidth = Float.intBitsToFloat((int) edgeSpan);
            // With headroom of at most two ems there is no room to adjust, so labelSpan is
            // returned unchanged.
            if (FloatUtil.isLessOrEqual(headroom, ChartHelper.getEmSize(this.axis.getTextFormatting(), this.chartContext) * 2.0F)) {
                return this.position;
            } else if (this.isTextRotated()) {
                if (FloatUtil.isZero(this.axis.getLabelRotation())) {
                    // Rotated-flag labels at zero rotation are offset from the caller's position
                    // by the layout spacing on category axes and by defaultOffset otherwise.
                    return position + (this.labelOptions.usesCategoryAxis() ? this.chartContext.getLayoutMetrics().spacing : this.defaultOffset);
                } else {
                    return ChartHelper.isVerticalAngle(this.axis.getLabelRotation()) ? this.computeRotatedOffset(headroom) : this.computeLabelMargin();
                }
            } else {
                boolean oversized = this.isOversized(edgeWidth);
                // On success fitsInBounds may already have stored a wider probe span in position,
                // and that value is returned.
                if (!oversized && this.fitsInBounds(rawSpan, position, labelSpan)) {
                    return this.position;
                }

                // fitsInBounds may have moved the position while probing
                this.position = labelSpan;
                // Labels whose raw width plus padding does not exceed position keep labelSpan,
                // unless the edge label is oversized.
                if (!FloatUtil.isGreater(Float.intBitsToFloat((int) rawSpan) + this.computePadding(position), position) && !oversized) {
                    return this.position;
                }

                // Must run before the needsWrap measurement, because computeLabelMargin can lower
                // maxLines and so change the layout fitLabelSpan produces.
                this.position = this.computeLabelMargin();
                // Chooses -45 degrees when needsWrap reports true and -90 otherwise.
                double rotation = this.needsWrap(position, this.fitLabelSpan(this.position, false, this.axis, labelSpan), labelSpan, centerShift) ? -45.0 : -90.0;
                // The degree value is scaled by 60000 before it goes into Angle, for example -45
                // becomes -2700000. It replaces the rotation in the axis's shared body properties,
                // so later isTextRotated-independent reads of getRotation see it.
                this.axis.getTextFormatting().getBodyProperties().setRotation(new Angle(rotation * 60000.0));
                if (!this.isVertical && this.labelOptions.usesCategoryAxis()) {
                    // In a horizontal layout on a category axis, the margin is capped at half the
                    // bounds height plus defaultOffset.
                    this.position = Math.min(this.position, this.bounds.getHeight() / 2.0F + this.defaultOffset);
                }

                return this.position;
            }
        }
    }

    private float computeRotatedOffset(float headroom) throws Exception {
        if (!this.isVertical) {
            // When not vertical, half the headroom plus 9 points is used and no labels are
            // measured.
            return headroom / 2.0F + NodeUtils.fromPoints(9);
        } else {
            // Fits labels into half the page height, taken from the high half of the packed page
            // size, plus defaultOffset. The result is that label height plus defaultOffset minus
            // 1.5 mm.
            long rotatedSpan = this.fitLabelSpan(AngleChecks.getHeight(this.chartContext.getPageSize()) / 2.0F + this.defaultOffset, false, this.axis, AngleChecks.getHeight(this.chartContext.getPageSize()));
            return AngleChecks.getHeight(rotatedSpan) + this.defaultOffset - NodeUtils.fromMillimeters(1.5);
        }
    }

    // Returns the space available along the rotated label and shrinks maxLines to what fits in it.
    private float computeLabelMargin() throws Exception {
        // When layout can be skipped, position is returned as is and maxLines stays untouched.
        if (this.canSkipLayout()) {
            return this.position;
        } else {
            float lineHeight = ChartHelper.measureTextHeight("...", this.axis.getTextFormatting(), this.chartContext);
            float axisOffset = this.axis.getLabelDistance();
            if (this.axis.isOppositePosition()) {
                axisOffset += this.axis.getTickMarkLength();
            }

            // In a vertical layout the room is measured from the bounds to the page edge on the
            // side given by the axis position. In a horizontal layout it is half the bounds height
            // less the label distance, and less the tick mark length too when the axis is on the
            // opposite side.
            float maxSpan = this.isVertical ? (this.axis.getPosition() == 0 ? AngleChecks.getHeight(this.chartContext.getPageSize()) - this.bounds.getBottom() : this.bounds.getTop()) : this.bounds.getHeight() / 2.0F - axisOffset;
            float labelGap = this.isVertical ? this.chartContext.getLayoutMetrics().spacing * 0.842F : this.defaultOffset + NodeUtils.fromPoints(4);
            float lineSpacing = ChartHelper.getLineSpacingValue(this.axis.getTextFormatting(), this.chartContext);
            Angle labelAngle = this.axis.getTextFormatting().getBodyProperties().getRotation();
            // Without a positive angle the room is treated as a 45-degree diagonal, the span times
            // the square root of 2. Example: span 100 gives about 141.4.
            float result = labelAngle != null && labelAngle.getDegrees() > 0.0 ? maxSpan / (float)Math.sin(labelAngle.getRadians()) : (float)Math.sqrt(maxSpan * maxSpan * 2.0F);
            // The usable length, corrected by line spacing, gap and ellipsis height, is counted in
            // half-heights of the "iW" sample and rounded.
            int newMaxLines = (int)MathUtils.round((result - lineSpacing + labelGap - lineHeight) / this.getHalfFontHeight(), 0);
            // Clamped to at least 1 and at most the current limit.
            this.maxLines = Math.max(1, Math.min(newMaxLines, this.maxLines));
            return result;
        }
    }

    private boolean hasDistinctLabels() throws Exception {
        String prev = "";
        AxisTick[] tickArray = this.axis.getScale().getMajorTicks();
        int tickCount = tickArray.length;

        for(int i = 0; i < tickCount; ++i) {
            AxisTick tick = tickArray[i];
            // Display text depends on the current maxLines, so the answer can change after
            // computeLabelMargin shrinks it.
            String label = ChartHelper.getDisplayText(tick, this.maxLines);
            if (!MessageFormatter.isNullOrEmpty(label)) {
                // Returns false as soon as a non-empty label differs in shape from the previous
                // non-empty label under the non-fuzzy isSameLabel. True means every kept label
                // matches its predecessor.
                if (StringHelper.hasText(prev) && !isSameLabel(label, prev, false)) {
                    return false;
                }

                prev = label;
            }
        }

        return true;
    }

    final float computeAxisOffset(boolean isHidden, float textLen, float widestLabel, float labelLen) throws Exception {
        // Reverse order and isHidden combine as an exclusive or when choosing which end tick to
        // measure.
        boolean hiddenEdge = this.axis.getReverseOrder();
        if (isHidden) {
            hiddenEdge = !hiddenEdge;
        }

        long edgePos = this.getEdgeLabelPosition(hiddenEdge, textLen);
        // Expects the body properties to carry a rotation, since getDegrees is read from it
        // directly.
        double angleCheck = this.axis.getTextFormatting().getBodyProperties().getRotation().getDegrees();
        // Hidden or deleted axes and labels at exactly plus or minus 90 degrees get only the
        // layout spacing.
        if (!this.axis.getHidden() && !this.axis.isDeleted() && !FloatUtil.areEqual(Math.abs(angleCheck), 90.0)) {
            if (FloatUtil.isZero(angleCheck)) {
                return this.computeMinLabelSpace(edgePos, textLen, widestLabel, labelLen);
            } else {
                // Cross-between axes subtract half the widest label from the edge width.
                float edgeSize = Float.intBitsToFloat((int) edgePos) - (this.axis.isCrossBetween() ? widestLabel / 2.0F : 0.0F);
                if (angleCheck > 0.0 && angleCheck < 90.0) {
                    // For angles in (0, 90) the edge width applies only when the opposite-position
                    // flag differs from isHidden. Any other non-zero angle uses the reverse rule.
                    return this.axis.isOppositePosition() == isHidden ? 0.0F : edgeSize;
                } else {
                    return this.axis.isOppositePosition() == isHidden ? edgeSize : 0.0F;
                }
            }
        } else {
            return this.chartContext.getLayoutMetrics().spacing;
        }
    }

    private float computeMinLabelSpace(long edgePos, float maxTextLen, float widestLabel, float labelLen) throws Exception {
        // Staggering, when allowed, is passed in as the withUnit flag so crowded axes use
        // tick-count font scaling.
        long labelSpace = this.fitLabelSpan(maxTextLen, this.shouldStagger(), this.axis, labelLen);
        // The smaller of the edge label width and the fitted label width is used.
        float edgeSize = Math.min(Float.intBitsToFloat((int) edgePos), Float.intBitsToFloat((int) labelSpace));
        float basePadding = this.chartContext.getLayoutMetrics().spacing * 1.25F;
        if (this.axis.isCrossBetween()) {
            // Example: edge 400 and widest label 100 give (400 - 100) / 2 = 150. With spacing 80
            // the result is 1.25 * 80 + 150 = 250. A negative difference is clamped to 0.
            edgeSize = Math.max(0.0F, (edgeSize - widestLabel) / 2.0F);
            // A non-zero overhang is dropped for date axes that isScaledByTimeUnit reports as
            // true.
            if (!FloatUtil.isNearZero(edgeSize) && this.isScaledByTimeUnit()) {
                edgeSize = 0.0F;
            }
        } else {
            edgeSize /= 2.0F;
        }

        return basePadding + edgeSize;
    }

    private float getMaxLabelWidth() throws Exception {
        float maxWidth = 0.0F;
        AxisTick[] tickArray = this.axis.getScale().getMajorTicks();
        int tickCount = tickArray.length;
        String prev = "";

        for(int i = 0; i < tickCount; ++i) {
            AxisTick tick = tickArray[i];
            if (!MessageFormatter.isNullOrEmpty(tick.getStringValue())) {
                // Only the immediately preceding non-empty label is compared, so a repeated label
                // shape is skipped only when it comes right after a matching one.
                if (!isSameLabel(tick.getStringValue(), prev, true)) {
                    maxWidth = Math.max(maxWidth, GeometryUtils.measureLabelWidth(tick, this.maxLines, this.axis.getTextFormatting(), this.chartContext));
                }

                prev = tick.getStringValue();
            }
        }

        float padding = this.defaultOffset;
        // The result is negative when no label is wider than defaultOffset, for example when every
        // tick string is empty.
        return maxWidth - padding;
    }

    // Labels are alike when their word lengths match; with fuzzy set, words also match after removing digits.
    private static boolean isSameLabel(String a, String b, boolean fuzzy) {
        if (MessageFormatter.areEqual(a, b)) {
            return true;
        } else if (a.length() != b.length()) {
            return false;
        } else {
            // The lookbehind split keeps each whitespace character on the end of the preceding
            // part. For example "Q1 2020" splits into "Q1 " and "2020".
            PatternWrapper wordSplit = new PatternWrapper("(?<=\\s)");
            String[] aParts = wordSplit.split(a);
            String[] bParts = wordSplit.split(b);
            if (aParts.length != bParts.length) {
                return false;
            } else {
                for(int i = 0; i < aParts.length; ++i) {
                    if (aParts[i].length() != bParts[i].length()) {
                        return false;
                    }

                    // Fuzzy mode also requires that parts with a word character are equal once
                    // digits are removed. So "Q1 2020" and "Q2 2021" match, but "Jan" and "Feb"
                    // match only in non-fuzzy mode, where equal lengths suffice. The
                    // word-character test looks only at the first string's part.
                    if (fuzzy && PatternWrapper.containsMatch(aParts[i], "\\w") && !MessageFormatter.areEqual(PatternWrapper.replace(aParts[i], "\\d", ""), PatternWrapper.replace(bParts[i], "\\d", ""))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    private boolean needsWrap(float width, long span, float lineSpacing, float axisDimension) throws Exception {
        float lineHeight = ChartHelper.getLineSpacingValue(this.axis.getTextFormatting(), this.chartContext);
        // Except on date axes, a width below 0.87 line heights never needs wrapping.
        if (!this.axis.isDateAxis() && width < lineHeight * 0.87F) {
            return false;
        } else if (AngleChecks.getHeight(span) < (this.axis.isHorizontal() ? 0.59F : 0.55F) * width) {
            return true;
        } else if (this.axis.isHorizontal() && AngleChecks.getHeight(span) > lineHeight) {
            return true;
        } else {
            return this.isCrowded(axisDimension);
        }
    }

    private boolean isCrowded(float labelWidth) throws Exception {
        if (this.isVertical && !this.axis.getScale().getMajorTicks()[0].isNumeric()) {
            // Applies only in vertical layouts whose first tick is not numeric. The label count is
            // divided by the given width and the bounds width is shared out per label in line
            // heights.
            float labelCount = (float)this.countLabels() / labelWidth;
            float width = this.bounds.getWidth();
            FontMetric metrics = ChartHelper.getFontMetrics(this.axis.getTextFormatting(), this.chartContext);
            float maxLabelSpace = width / labelCount / metrics.getLineHeight();
            // Example: 10 labels over width 2 give 5; bounds width 1000 then gives 200 per label,
            // and line height 100 gives 2, which is at least 1.4142, so the result is true.
            return FloatUtil.isLessOrEqual(1.4142F, maxLabelSpace);
        } else {
            return false;
        }
    }

    // Tries progressively wider spans; a successful probe may leave the chosen span in position.
    private boolean fitsInBounds(long rawSpan, float totalWidth, float axisDimension) throws Exception {
        float padding = this.computePadding(totalWidth);
        if (FloatUtil.isLessOrEqual(Float.intBitsToFloat((int) rawSpan) + padding, totalWidth)) {
            return true;
        } else {
            // The first probe allows twice 91440 beyond totalWidth, but never more than the raw
            // width.
            float widened = totalWidth + 91440.0F + 91440.0F;
            float limited = Math.min(Float.intBitsToFloat((int) rawSpan), widened);
            long boundedSpan = this.fitLabelSpan(limited, false, this.axis, axisDimension);
            if (FloatUtil.isLessOrEqual(Float.intBitsToFloat((int) boundedSpan) + padding, totalWidth)) {
                this.position = limited;
                return true;
            } else {
                int labelCount = this.countLabels();
                // Also accepted when all non-empty labels, each at raw width plus padding,
                // together fit in axisDimension.
                if ((float)labelCount * (Float.intBitsToFloat((int) rawSpan) + padding) < axisDimension) {
                    return true;
                } else {
                    this.position = widened;
                    boundedSpan = this.fitLabelSpan(this.position, false, this.axis, axisDimension);
                    // Vertical-type axes whose labels do not all share a shape get an extra 43500
                    // of tolerance.
                    float adjusted = totalWidth + (!this.hasDistinctLabels() && !this.axis.isHorizontal() ? 43500.0F : 0.0F);
                    if (FloatUtil.isLessOrEqual(Float.intBitsToFloat((int) boundedSpan) + padding, adjusted)) {
                        return true;
                    } else {
                        // The last probe uses totalWidth plus twice the layout spacing. On a false
                        // return position is left at that value.
                        this.position = totalWidth + this.chartContext.getLayoutMetrics().spacing * 2.0F;
                        boundedSpan = this.fitLabelSpan(this.position, false, this.axis, axisDimension);
                        return FloatUtil.isLessOrEqual(Float.intBitsToFloat((int) boundedSpan) + padding, totalWidth);
                    }
                }
            }
        }
    }

    private int countLabels() throws Exception {
        int count = 0;
        AxisTick[] tickArray = this.axis.getScale().getMajorTicks();
        int tickCount = tickArray.length;

        for(int i = 0; i < tickCount; ++i) {
            AxisTick tick = tickArray[i];
            // Counts only ticks whose display text at the current maxLines has text, so the count
            // can fall after maxLines shrinks.
            String label = ChartHelper.getDisplayText(tick, this.maxLines);
            if (StringHelper.hasText(label)) {
                ++count;
            }
        }

        return count;
    }

    private float computePadding(float chartSpan) throws Exception {
        float tickScale;
        if (this.labelOptions.usesCategoryAxis()) {
            if (this.axis.isDateAxis()) {
                tickScale = this.isVertical ? 2.1F : 1.3F;
            } else {
                tickScale = this.getOffsetForScale(chartSpan);
            }
        } else if (this.axis.isDateAxis()) {
            tickScale = this.isVertical ? 0.36F : 1.06F;
        } else {
            tickScale = 0.0F;
        }

        // Padding is the label font size times a factor. It is zero for non-category, non-date
        // axes.
        return this.axis.getLabelFontSize() * tickScale;
    }

    private boolean isOversized(float labelWidth) throws Exception {
        if (this.isVertical && this.axis.isValueAxis()) {
            // Applies only to vertical layouts on value axes. The plot width is split evenly per
            // category. Example: width 600 over 6 categories gives 100, and a label 90 wide has
            // ratio 0.9 above 0.8333, so it counts as oversized.
            float avgTickSpan = this.axis.getPlotBounds().getWidth() / this.axis.getScale().getCategoryCount();
            return labelWidth / avgTickSpan > 0.8333333F;
        } else {
            return false;
        }
    }

    private float getOffsetForScale(float chartSpan) {
        float offset = 0.0F;
        // The first threshold that chartSpan strictly exceeds sets the factor, and spans of 150000
        // or less keep 0. Example: 742000 falls in the band above 740000, giving 1.83, or 2.63 in
        // a vertical layout.
        if (chartSpan > 1000000.0F) {
            offset = 0.0F;
        } else if (chartSpan > 800000.0F) {
            offset = 0.58F;
        } else if (chartSpan > 745000.0F) {
            offset = 0.26F;
        } else if (chartSpan > 740000.0F) {
            offset = 1.83F;
        } else if (chartSpan > 702000.0F) {
            offset = 0.59F;
        } else if (chartSpan > 660000.0F) {
            offset = 0.46F;
        } else if (chartSpan > 630000.0F) {
            offset = 0.55F;
        } else if (chartSpan > 530000.0F) {
            offset = 0.32F;
        } else if (chartSpan > 515000.0F) {
            offset = 0.1555F;
        } else if (chartSpan > 490000.0F) {
            offset = 0.068F;
        } else if (chartSpan > 350000.0F) {
            offset = -0.053F;
        } else if (chartSpan > 150000.0F) {
            offset = 0.018F;
        }

        if (this.isVertical) {
            offset += 0.8F;
        }

        return offset;
    }

    private String getLabelText(AxisTick tick, ChartAxis currentAxis, float maxSpan) throws Exception {
        // Only single-level date axes with numeric ticks can get a rewritten label. All other
        // cases return an empty string.
        if (!currentAxis.isMultiLevel() && currentAxis.isDateAxis() && tick.isNumeric()) {
            boolean isRotated = this.isTextRotated() && FloatUtil.isZero(currentAxis.getLabelRotation());
            boolean hasHorizontalWrap = currentAxis.getTextFormatting().getBodyProperties().hasFlag(13);
            boolean isWrappedText = currentAxis.getTextFormatting().getBodyProperties().getWrap() == 0;
            boolean needsScroll = FloatUtil.areEqual(1.0, currentAxis.getScale().getMajorUnit());
            float textWidth = ChartHelper.measureTextWithPadding(tick.getStringValue(), currentAxis.getTextFormatting(), this.chartContext);
            // Every condition must hold: rotated flag at zero rotation, body flag 13, wrap value
            // 0, major unit exactly 1, and a measured width above maxSpan. The text is then
            // returned with its dashes replaced.
            if (isRotated && hasHorizontalWrap && isWrappedText && needsScroll && textWidth > maxSpan) {
                return ChartHelper.replaceDashes(tick.getStringValue());
            }

            return "";
        }

        return "";
    }

    private float getFontScale(ChartAxis currentAxis, float span) throws Exception {
        float fontScale = 1.0F;
        int tickCount = currentAxis.getScale().getMajorTicks().length;
        // The factor falls in steps as the tick count grows: above 200 ticks it is 0.06, and at 26
        // ticks or fewer it stays 1. Example: 40 ticks give 0.17, so span 1000 yields 170, unless
        // half the font height is larger.
        if (tickCount > 200) {
            fontScale = 0.06F;
        } else if (tickCount > 99) {
            fontScale = 0.106F;
        } else if (tickCount > 66) {
            fontScale = 0.12F;
        } else if (tickCount > 50) {
            fontScale = 0.15F;
        } else if (tickCount > 36) {
            fontScale = 0.17F;
        } else if (tickCount > 35) {
            fontScale = 0.186F;
        } else if (tickCount > 34) {
            fontScale = 0.2F;
        } else if (tickCount > 33) {
            fontScale = 0.21F;
        } else if (tickCount > 28) {
            fontScale = 0.22F;
        } else if (tickCount > 26) {
            fontScale = 0.24F;
        }

        return Math.max(this.getHalfFontHeight(), span * fontScale);
    }

    // Cuts the label back at spaces or hyphens until it fits; returns the length that fits.
    private int wrapLabel(String label, int maxLines, TextFormatting fmt, float maxSpan, ChartAxis axis) throws Exception {
        // Empty labels, and labels shouldWrap accepts as they are, return maxLines unchanged.
        // Callers pass the result on as the wrap argument of the layout and size routines.
        if (MessageFormatter.isNullOrEmpty(label)) {
            return maxLines;
        } else if (this.shouldWrap(label, fmt, maxSpan, axis)) {
            return maxLines;
        } else {
            int wrapLen = label.length();
            // Invisible axes reserve 7 points and vertical layouts reserve 1.21 layout spacings,
            // and both reduce the width the cut text must fit in.
            float axisLabelPadding = axis.isVisible() ? 0.0F : NodeUtils.fromPoints(7);
            float rotatedPadding = this.isVertical ? 1.21F * this.chartContext.getLayoutMetrics().spacing : 0.0F;
            float basePadding = axisLabelPadding + rotatedPadding;
            String remaining = label;

            // Each pass makes remaining strictly shorter, because a break never lands on its last
            // character, so the loop ends. If nothing fits it stops at length 1, or at 0 when only
            // hyphens remain.
            while (wrapLen > 1) {
                String trimmed = MessageFormatter.trimEnd(remaining, '-');
                // Breaks at the last space, or just past the last hyphen, whichever is later. With
                // neither, one character is dropped, or all trailing hyphens when there are several.
                // Example: "North-East Region" first becomes "North-East", then "North-".
                int breakIndex = Math.max(trimmed.lastIndexOf(32), trimmed.lastIndexOf(45) + 1);
                wrapLen = breakIndex > 0 ? breakIndex : Math.min(wrapLen - 1, trimmed.length());
                remaining = trimmed.substring(0, wrapLen);
                if (ChartHelper.measureTextWithPadding(remaining, fmt, this.chartContext) < maxSpan - basePadding) {
                    break;
                }
            }

            return wrapLen;
        }
    }

    private boolean shouldWrap(String label, TextFormatting fmt, float maxSpan, ChartAxis axis) throws Exception {
        float width = ChartHelper.measureTextWithPadding(label, fmt, this.chartContext);
        // Vertical layouts with vertical label angles accept the label when it fits above the
        // bounds or the bounds exceed roughly half the page, and it either contains whitespace or
        // its height plus 2.5 mm is below the bounds height.
        if (this.isVertical && ChartHelper.isVerticalAngle(this.axis.getLabelRotation())) {
            float height = ChartHelper.measureTextHeight(label, fmt, this.chartContext);
            float maxHeight = NodeUtils.fromMillimeters(1.5);
            float adjustedHeight = AngleChecks.getHeight(this.chartContext.getPageSize()) - this.bounds.getBottom() - maxHeight;
            boolean hasControlChar = ChartHelper.WHITESPACE_PATTERN.isMatch(label);
            boolean allowWrap = height + NodeUtils.fromMillimeters(2.5) < this.bounds.getHeight() && !hasControlChar;
            float linePadding = this.chartContext.getLayoutMetrics().spacing;
            boolean fitsHalf = this.bounds.getHeight() > AngleChecks.getHeight(this.chartContext.getPageSize()) / 2.0F - linePadding * 2.0F;
            return (adjustedHeight >= height || fitsHalf) && (allowWrap || hasControlChar);
        } else {
            // Elsewhere the label is kept whole when rotation is zero or its padded width is below
            // maxSpan.
            return FloatUtil.isZero(axis.getLabelRotation()) || width < maxSpan;
        }
    }

    final float getRotatedOffset(float textOffset) throws Exception {
        double axisRotation = this.axis.getLabelRotation();
        FontMetric metrics = this.axis.getFontMetrics();
        double angleSin = this.axis.getTextFormatting().getBodyProperties().getRotation().getRadians();
        float labelHalfHeight = metrics.getLineHeight() / 2.0F;
        // The shift is half the line height times the sine of the body rotation, which is negative
        // for negative angles. Example: line height 200 at 30 degrees gives 50.
        float rotatedHeight = (float)((double)labelHalfHeight * Math.sin(angleSin));
        float result;
        if (axisRotation > 0.0 && axisRotation < 90.0) {
            // At axis rotations in (0, 90), labels not on the opposite side also subtract
            // textOffset. For example 50 - 40 = 10.
            result = rotatedHeight - (this.axis.isOppositePosition() ? 0.0F : textOffset);
        } else if (axisRotation < 0.0 && axisRotation > -90.0) {
            result = this.axis.isOppositePosition() ? -textOffset - rotatedHeight : rotatedHeight;
        } else {
            // Rotations of 0, 90 or more, and -90 or less, centre the label by half the offset.
            result = -textOffset / 2.0F;
        }

        return result;
    }

    private boolean canSkipLayout() throws Exception {
        if (this.labelOptions.usesCategoryAxis()) {
            return true;
        } else if (!this.isVertical) {
            return false;
        } else if (this.axis.isValueAxis()) {
            return true;
        } else if (this.rotationAngle < 0.0) {
            return true;
        } else {
            // Measures the first-end label and converts it into the width it takes beside the plot
            // according to the rotation.
            long labelSpace = this.getEdgeLabelPosition(true, this.bounds.getWidth());
            float groupWidth = this.computeBoundsOffset(Float.intBitsToFloat((int) labelSpace));
            float labelMarkerSpace = this.chartContext.getLayoutMetrics().spacing * 3.0F;
            float pageWidth = Float.intBitsToFloat((int) this.chartContext.getPageSize());
            double left = this.chartContext.getChartSpace().getChart().getPlotArea().getLayout().getLeft();
            double width = this.chartContext.getChartSpace().getChart().getPlotArea().getLayout().getWidth();
            // Layout is needed only when that width fits in the left margin and three spacings fit
            // in the right margin. Both margins are fractions of the page width from the plot-area
            // layout. Example: page 1000, left 0.2 and width 0.7 give margins of 200 and 100.
            return !(groupWidth < left * pageWidth && labelMarkerSpace < (1.0 - left - width) * pageWidth);
        }
    }

    final float computeBoundsOffset(float labelSpan) {
        double rotAngle = this.axis.getTextFormatting().getBodyProperties().getRotation().getDegrees();
        // Angles strictly between 0 and 90 take 1.5 times the span, and angles strictly between 0
        // and -90 take half of it. Any other angle takes half, or 0 on cross-between axes.
        if (!(rotAngle > 0.0) || !(rotAngle < 90.0)) {
            if (rotAngle < 0.0 && rotAngle > -90.0) {
                return labelSpan / 2.0F;
            } else {
                return this.axis.isCrossBetween() ? 0.0F : labelSpan / 2.0F;
            }
        } else {
            return labelSpan * 1.5F;
        }
    }

    private long layoutLabels(AxisTick[] ticks, float maxSpan, boolean withUnit, ChartAxis axis, float availableWidth) throws Exception {
        float maxTextWidth = 0.0F;
        float maxTextHeight = 0.0F;
        AxisTick[] candidates = ticks;

        for(int i = 0; i < 3; ++i) {
            AxisTick tick = candidates[i];
            if (tick != null) {
                // Padding 0 is passed, and availableWidth becomes the fontScale argument that
                // getFontScale multiplies.
                TextLayoutEngine engine = this.layoutLabel(tick, maxSpan, withUnit, 0.0F, availableWidth, this.maxLines, axis);
                maxTextWidth = Math.max(engine.getBounds().getWidth(), maxTextWidth);
                maxTextHeight = Math.max(engine.getBounds().getHeight(), maxTextHeight);
                // Stacked labels have descent and leading taken off the running maximum height
                // after each candidate is laid out.
                if (this.hasStackedLabels()) {
                    maxTextHeight -= axis.getFontMetrics().getDescentPoints() + axis.getFontMetrics().getLeadingPoints();
                }
            }
        }

        // Width goes in the low half and height in the high half, as the readers in this class
        // expect.
        return AngleChecks.pack(maxTextWidth, maxTextHeight);
    }

    private static TextFormatting applyFill(double value, TextFormatting fmt, ColorRules colorSet) {
        // With no colour rules the empty colour is used, and the formatting is returned as the
        // same object.
        Color2 resolvedColor = colorSet == null ? Color2.EMPTY : ColorResolver.resolve(value, colorSet.getEntries());
        TextFormatting result = fmt;
        if (!resolvedColor.isEmpty()) {
            // A resolved colour is written into a deep copy, or a fresh formatting when fmt is
            // null, so the caller's formatting is left unchanged.
            result = fmt == null ? new TextFormatting() : fmt.deepCopy();
            ThemeColor themed = ThemeColor.fromColor(resolvedColor);
            result.getFirstParagraph().getProperties().getDefaultRunProperties().setFill(new SolidFill(themed));
        }

        return result;
    }

    final boolean shouldStagger() throws Exception {
        return this.canUseSimpleLayout() && this.hasManyLabels();
    }

    final boolean canUseSimpleLayout() {
        return this.axis.hasCategoryLabels() && !this.axis.isDateAxis() && (!this.isTextRotated() || FloatUtil.isZero(this.axis.getLabelRotation()));
    }

    private boolean hasManyLabels() throws Exception {
        // Needs more than 10 major ticks and a ratio of major ticks to value ticks above 2.
        // Example: 30 ticks over 10 value ticks gives 3, which is true.
        return this.isCrowdedAxis() && this.axis.getScale().getMajorTicks().length / this.axis.getScale().getValueTickCount() > 2;
    }

    final boolean isCrowdedAxis() throws Exception {
        return this.axis.getScale().getMajorTicks().length > 10;
    }

    private float getHalfFontHeight() throws Exception {
        // Half the measured height of the "iW" sample serves as the unit for line counts and as
        // the floor for font scaling.
        return ChartHelper.measureTextHeight("iW", this.axis.getTextFormatting(), this.chartContext) / 2.0F;
    }

    final boolean hasStackedLabels() {
        // A first list level together with zero label rotation turns on the descent and leading
        // reduction in layoutLabels.
        return this.axis.getTextFormatting().getListStyle().getFirstLevel() != null && FloatUtil.isZero(this.axis.getLabelRotation());
    }

    private boolean isTextRotated() {
        // Reports only body flag 8. It does not look at the angle value.
        return this.axis.getTextFormatting().getBodyProperties().hasFlag(8);
    }
}

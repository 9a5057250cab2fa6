/*
 * Lays out a two-dimensional Cartesian chart plane: it maps pairs of axis values to packed pixel
 * positions, draws axis lines, tick marks, gridlines and tick labels, and sizes the plot margins
 * around label space and an optional data table. layoutAll runs the sizing steps in a fixed order,
 * and each step reads margins set by the earlier ones. Every drawing method goes through toPixels
 * or toPosition, and from there through valueToPosition. Shared state is the inherited margins
 * plus labelOffset, which layoutLabels sets before labels are placed, and two lazily filled packed
 * label sizes. The dataTable field is set only by layoutDataTable and is read by buildMajorTicks,
 * addTitle and buildTitleShape.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * xAxis is measured along the plot width and yAxis along the plot height, as valueToPosition
 * shows. The margins, plotSize, fixedPlotSize and chartContext used here are inherited from
 * ChartPlaneLayout.
 */
class CartesianAxisLayout extends ChartPlaneLayout {

    /**
     * Packed size of the y-axis tick labels, measured on demand by getCachedTitleWidth. It stays
     * at zero until then, and its low 32 bits are read as a float width.
     */
    private long cachedTitleWidth = 0;
    /**
     * Packed span of the x-axis tick labels. layoutContent assigns it directly, and
     * getCachedLabelWidth fills it only while AngleChecks reports it empty.
     */
    private long cachedLabelWidth = 0;
    /**
     * Label space computed by layoutLabels. addLabel uses it as the room for x labels, and
     * getMargin, layoutContent and computeBounds also read it, so layoutLabels must run before any
     * of them.
     */
    private float labelOffset;
    protected ChartModel2 chart;
    protected ChartContext2 chartModel;
    private DataTableLayout dataTable;
    /**
     * Character limit passed to the label layout for x-axis labels; y-axis labels use the literal
     * 22 in addLabel. Nothing in this class reassigns it.
     */
    private int categoryLabelLimit = 22;
    /**
     * Read once from bit 0x8 of the x tick-label text frame. When the bit is clear, clearCache
     * drops that frame's cache before each label layout pass and after the x labels are drawn.
     */
    private boolean cacheEnabled;
    private AxisLabelLayout tickLayout;

    /**
     * The chartModel argument must also implement AxisGroup. The cast in the super call otherwise
     * throws ClassCastException before any field is set.
     */
    CartesianAxisLayout(ChartModel2 chart, ChartContext2 chartModel,
                        RenderContext renderContext, RectF renderBounds, boolean categoryIsHorizontal) throws Exception {
        super(((AxisGroup) chartModel).getFirstAxis(), ((AxisGroup) chartModel).getSecondAxis(), renderContext,
                renderBounds, categoryIsHorizontal);
        this.chart = chart;
        this.chartModel = chartModel;
        this.cacheEnabled = xAxis.getTickLabels().getTextFrame().hasFlag(0x8);
        // The label layout receives the y scale minimum as it stands at construction time,
        // together with the x axis and the render bounds.
        this.tickLayout = new AxisLabelLayout(chartContext, categoryIsHorizontal, xAxis,
                yAxis.getScale().getMinimum(), chartModel, renderBounds);
    }

    @Override
    public void doLayout() throws Exception {
        performLayout();
    }

    @Override
    public final long getStartPosition() throws Exception {
        // Gives the point where both axes cross, with no value transform and without the half-step
        // offsets that toPosition adds.
        return valueToPosition(xAxis.getScale().getCrossValue(),
                yAxis.getScale().getCrossValue(), false);
    }

    /**
     * Gets position by axes values
     */
    @Override
    public final long toPosition(double x, double y, boolean transform) throws Exception {
        // When the category axis is vertical, x and y swap roles: toPosition(5, 2, ...) then maps
        // major = 2 along xAxis and minor = 5 along yAxis.
        double major = categoryIsHorizontal ? x : y;
        double minor = categoryIsHorizontal ? y : x;
        // A NaN coordinate falls back to the cross value of its axis, so a missing value lands on
        // the other axis line.
        major = Double.isNaN(major) ? xAxis.getScale().getCrossValue() : major;
        minor = Double.isNaN(minor) ? yAxis.getScale().getCrossValue() : minor;
        long position = valueToPosition(major, minor, transform);
        // Shifts right by half an x step and up by half a y step when the axis places values
        // between categories. For example, a plot width of 400 with 5 major ticks gives a step of
        // 100 and a shift of 50.
        return FixedPoint.pack(
                Float.intBitsToFloat((int) position) + getCenterOffset(),
                FixedPoint.getY(position) - getAltCenterOffset());
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) throws Exception {
        // Labels are re-laid out after a bounds change only for value-axis charts with automatic
        // layout, a non-compact plot and more than one axis group.
        super.setBounds(x, y, width, height);
        if (!chartModel.usesCategoryAxis() &&
                !hasManualLayout() &&
                !chart.getPlot().isCompact() &&
                chart.getPlot().getAxisGroups().size() > 1)
            layoutLabels();
    }

    /*
      Calculate pixel position using axis value
     */
    protected final long toPixels(double major, double minor) throws Exception {
        // Never applies the axis value transform, unlike toPosition with transform set.
        return valueToPosition(major, minor, false);
    }

    private long valueToPosition(double major, double minor, boolean transform) throws Exception {
        // The transform is applied only when the caller asks for it and the x axis has one; the y
        // value is never transformed.
        major = transform && xAxis.hasTransform() ? xAxis.getScale().transformValue(major) : major;
        // Date axes are positioned by calendar units, and every other axis by linear distance from
        // the scale minimum.
        float primary = xAxis.isDateAxis()
                ? dateScaledOffset(major)
                : primaryOffset(major - xAxis.getScale().getMinimum());
        // A reversed x axis is measured back from the right edge of the plot.
        primary = xAxis.getReverseOrder() ? getPlotWidth() - primary : primary;
        primary += marginLeft;

        float secondary = secondaryOffset(minor - yAxis.getScale().getMinimum());
        // Screen y grows downward, so an unreversed y axis subtracts its offset from the plot
        // height to put the minimum at the bottom. A reversed axis keeps the offset, which puts
        // the minimum at the top.
        secondary = yAxis.getReverseOrder() ? secondary : getPlotHeight() - secondary;
        secondary += marginTop;

        // The rest of the class reads the horizontal coordinate back from the low 32 bits with
        // Float.intBitsToFloat((int) ...) and the vertical one with FixedPoint.getY.
        return FixedPoint.pack(primary, secondary);
    }

    /**
     * For base time units other than 0 and 1, this counts whole years (unit 3) or whole months
     * between the minimum and the value, adds the difference of their fractional positions, and
     * multiplies by the width of one major-tick interval. For example, with month units, a minimum
     * on the first day of month 1 and a value on the first day of month 4 of the same year give 3
     * months. With a width of 600 and 7 major ticks that is 3 × 100 = 300.
     */
    private float dateScaledOffset(double value) throws Exception {
        if (xAxis.getScale().getBaseTimeUnit() == 1 ||
                xAxis.getScale().getBaseTimeUnit() == 0)
            return primaryOffset(value - xAxis.getScale().getMinimum());

        // Requires at least two major ticks, because the width is shared among the gaps between
        // them.
        float step = getPlotWidth() / (xAxis.getScale().getMajorTicks().length - 1);
        BorderStyles start = BorderStyles.fromValue(xAxis.getScale().getMinimum()).getDate();
        BorderStyles end = BorderStyles.fromValue(value).getDate();
        // Unit 3 counts years only; any other unit counts months, including twelve per whole year.
        float months = xAxis.getScale().getBaseTimeUnit() == 3
                ? (float) (end.getYear() - start.getYear())
                : (end.getYear() - start.getYear()) * 12 +
                end.getMonth() - start.getMonth();
        return (months + fractionalMonth(value) - fractionalMonth(xAxis.getScale().getMinimum())) * step;
    }

    /**
     * Gives how far the value lies through its year (unit 3) or its month. It is 0 on the first
     * day and 1 on the last day, because the period end is one day before the next period starts.
     */
    private float fractionalMonth(double value) {
        BorderStyles start = BorderStyles.fromValue(value).getDate();
        BorderStyles yearStart;
        BorderStyles yearEnd;
        if (xAxis.getScale().getBaseTimeUnit() == 3) {
            yearStart = new BorderStyles(start.getYear(), 1, 1);
            yearEnd = yearStart.addYears(1).addDays(-1.0);
        } else {
            yearStart = new BorderStyles(start.getYear(), start.getMonth(), 1);
            yearEnd = yearStart.addMonths(1).addDays(-1.0);
        }

        float start0 = yearStart.toValue();
        float end0 = yearEnd.toValue();
        // A period of zero length yields 0 instead of dividing by zero.
        return (float) (FloatUtil.isZero(end0 - start0)
                ? 0 : (value - start0) / (end0 - start0));
    }

    private float primaryOffset(double delta) throws Exception {
        // Scales the distance from the x minimum by plot width per unit of x range.
        return scaleOffset(delta, primaryStep(), xAxis);
    }

    private float secondaryOffset(double delta) throws Exception {
        // Scales the distance from the y minimum by plot height per unit of y range.
        return scaleOffset(delta, secondaryStep(), yAxis);
    }

    @Override
    protected final void addGridLines() throws Exception {
        // The x-axis gridlines are vertical: each one spans from the y minimum to the y maximum,
        // with both ends taken at the x cross value.
        long min = this.toPixels(xAxis.getScale().getCrossValue(), yAxis.getScale().getMinimum());
        long max = this.toPixels(xAxis.getScale().getCrossValue(), yAxis.getScale().getMaximum());

        // Minor lines are added before major ones, so major lines come later in the group.
        if ((xAxis.getMinorGridlines() != null))
            addTickLines(min, max, false, false);
        if ((xAxis.getMajorGridlines() != null))
            addTickLines(min, max, false, true);
    }

    @Override
    protected final void addMinorGridLines() throws Exception {
        // Draws the y-axis gridlines, which run horizontally from the x minimum to the x maximum
        // at the y cross value.
        long min = this.toPixels(xAxis.getScale().getMinimum(), yAxis.getScale().getCrossValue());
        long max = this.toPixels(xAxis.getScale().getMaximum(), yAxis.getScale().getCrossValue());

        if (yAxis.getMinorGridlines() != null)
            addTickLines(min, max, true, false);
        if (yAxis.getMajorGridlines() != null)
            addTickLines(min, max, true, true);
    }

    /**
     * Each line keeps the tick's own coordinate and takes its other coordinate from the min and
     * max endpoints. The gridlines object for the requested kind must be non-null, which both
     * callers check first.
     */
    private void addTickLines(long min, long max, boolean minorAxes, boolean majorLines) throws Exception {
        ChartAxis axis = minorAxes ? yAxis : xAxis;
        AxisTick[] ticks = majorLines ? axis.getScale().getMajorTicks() : axis.getScale().getMinorTicks();
        ChartLines lines = majorLines ? axis.getMajorGridlines().getChartLines() : axis.getMinorGridlines().getChartLines();
        for (int i = 0; i < ticks.length; i++) {
            AxisTick tick = ticks[i];
            // Invisible ticks are skipped. A tick mark spacing of 0 draws every tick; with a
            // spacing of 3, ticks 0, 3 and 6 get lines.
            if (tick.isVisible() && !isSkipped(i, 0, axis.getTickMarkSpacing())) {
                double major = minorAxes ? xAxis.getScale().getCrossValue() : tick.getValue();
                double minor = minorAxes ? tick.getValue() : yAxis.getScale().getCrossValue();
                long position = this.toPixels(major, minor);
                long firstPoint = minorAxes
                        ? FixedPoint.pack(Float.intBitsToFloat((int) min), FixedPoint.getY(position))
                        : FixedPoint.pack(Float.intBitsToFloat((int) position), FixedPoint.getY(min));
                long lastPoint = minorAxes
                        ? FixedPoint.pack(Float.intBitsToFloat((int) max), FixedPoint.getY(position))
                        : FixedPoint.pack(Float.intBitsToFloat((int) position), FixedPoint.getY(max));
                addTickLineSegment(firstPoint, lastPoint, lines, majorLines, axis.isSecondaryAxis());
            }
        }
    }

    /**
     * Adds a gridline between two packed points.
     *
     * @param firstPoint    first packed point
     * @param secondPoint   second packed point
     * @param lineSet       style set to use
     * @param isMajor       whether the major gridlines are drawn
     * @param secondaryAxis flag of the axis the line belongs to
     */
    protected void addTickLineSegment(long firstPoint, long secondPoint, ChartLines lineSet, boolean isMajor,
                                      boolean secondaryAxis) throws Exception {
        // Ignores the secondaryAxis flag; because this method is protected and not final, a
        // subclass can override it to use the flag.
        addGridLine(firstPoint, secondPoint, lineSet, isMajor);
    }

    @Override
    protected DrawingGroup buildMajorTicks() throws Exception {
        // The x axis line runs from the x minimum to the x maximum at the y cross value. It goes
        // into group 0xb, which is registered before it is filled.
        long start = this.toPixels(xAxis.getScale().getMinimum(), yAxis.getScale().getCrossValue());
        long end = this.toPixels(xAxis.getScale().getMaximum(), yAxis.getScale().getCrossValue());
        DrawingGroup shape = new DrawingGroup();
        chartContext.getGroup(0xb).add(shape);
        // Charts that use a category axis draw the axis line with an empty ChartLines instead of
        // the axis's own.
        ChartLines lines = chartModel.usesCategoryAxis() ? new ChartLines() : xAxis.getChartLines();
        addAxisLine(start, end, xAxis.getLineFormat(), shape, lines);
        // With a data table under a horizontal non-date category axis, only the axis line is
        // drawn, with no tick marks or labels.
        if (dataTable != null && categoryIsHorizontal && !xAxis.isDateAxis())
            return shape;

        // A tick mark type of 0x3 draws no marks of that kind.
        if (xAxis.getMajorTickMark() != 0x3)
            addTickMarks(true, shape, false);
        if (xAxis.getMinorTickMark() != 0x3)
            addTickMarks(false, shape, false);
        if (xAxis.areTickLabelsHidden())
            return shape;

        addLabels(false);
        // Runs after the labels are placed, so the next layout pass measures the text again unless
        // caching is enabled.
        clearCache();
        return shape;
    }

    @Override
    protected DrawingGroup buildMinorTicks() throws Exception {
        // The y axis line runs from the y minimum to the y maximum at the x cross value, in group
        // 9.
        long start = this.toPixels(xAxis.getScale().getCrossValue(), yAxis.getScale().getMinimum());
        long end = this.toPixels(xAxis.getScale().getCrossValue(), yAxis.getScale().getMaximum());
        DrawingGroup shape = new DrawingGroup();
        chartContext.getGroup(9).add(shape);
        ChartLines lines = chartModel.usesCategoryAxis() ? new ChartLines() : yAxis.getChartLines();
        addAxisLine(start, end, yAxis.getLineFormat(), shape, lines);
        if (yAxis.getMajorTickMark() != 0x3)
            addTickMarks(true, shape, true);
        if (yAxis.getMinorTickMark() != 0x3)
            addTickMarks(false, shape, true);

        addLabels(true);
        return shape;
    }

    /**
     * skipAttemptMode sets offset 1 when the first major tick has value type 0. Because the Java
     * remainder keeps the sign, spacing 2 with offset 1 draws indices 0, 1, 3 and 5, and offset 0
     * draws 0, 2 and 4.
     */
    private void addLabels(boolean minorAxes) throws Exception {
        ChartAxis axis = getAxis(minorAxes);
        boolean skipAttemptMode = axis.getScale().getMajorTicks()[0].getValueType() == 0;
        // y labels use the line-height-based spacing, and x labels use the category tick label
        // spacing.
        int spacing = minorAxes ? getLabelSpacing() : getTickSpacing();
        for (int i = 0, epoch = 0; i < axis.getScale().getMajorTicks().length; i++) {
            AxisTick tick = axis.getScale().getMajorTicks()[i];
            // On a date x axis, epoch counts only ticks that have text, so blank ticks don't shift
            // the skip pattern; other axes use the raw tick index.
            int index = axis.isDateAxis() && !minorAxes ? epoch : i;
            if (StringHelper.hasText(tick.getStringValue())) {
                // When the plot has a manual layout, y labels are drawn for every tick with text,
                // regardless of spacing.
                if (!isSkipped(index, skipAttemptMode ? 0x1 : 0x0, spacing) ||
                        minorAxes && chart.getPlot().hasManualLayout())
                    drawTickLabel(tick, minorAxes);
                epoch++;
            }
        }
    }

    private void addTickMarks(boolean major, DrawingGroup shape, boolean minor) throws Exception {
        ChartAxis axis = getAxis(minor);
        int tickMark = major ? axis.getMajorTickMark() : axis.getMinorTickMark();
        AxisTick[] ticks = major ? axis.getScale().getMajorTicks() : axis.getScale().getMinorTicks();
        // With exactly two major ticks, invisible ticks also get marks.
        boolean allowHidden = axis.getScale().getMajorTicks().length == 0x2;
        int index = 0;
        // Date axes skip marks in step with their labels, and other axes use the axis's own tick
        // mark spacing.
        int cycle = axis.isDateAxis() ? getTickSpacing() : axis.getTickMarkSpacing();
        for (AxisTick tick : ticks) {
            // Date axes count only the eligible ticks, and others use the tick's stored index.
            int yp = axis.isDateAxis() ? index : tick.getIndex();
            if (tick.isVisible() || allowHidden) {
                if (!isSkipped(yp, 0x0, cycle))
                    addTickMark(tick, tickMark, minor, shape);
                index++;
            }
        }
    }

    /**
     * Both ends start at the tick's point on the axis line, then move along the perpendicular
     * chosen by axis position. Positions 1 and 2 move x, and 0x3 and any other value move y. For
     * example, with length 5, type 0 and position 0x3, the start moves +5 and the end moves -5,
     * giving a mark 10 long; with type 0x1 and the same position, only the start moves.
     */
    private void addTickMark(AxisTick tick, int tickMark, boolean minor, DrawingGroup shape) throws Exception {
        double major = !minor ? tick.getValue() : xAxis.getScale().getCrossValue();
        double minorValue = !minor ? yAxis.getScale().getCrossValue() : tick.getValue();
        ChartAxis axis = getAxis(minor);
        long start = this.toPixels(major, minorValue);
        float vStart = FixedPoint.getY(start);
        float vEnd = FixedPoint.getY(start);
        long pos = start;
        float hStart = Float.intBitsToFloat((int) pos);
        float hEnd = Float.intBitsToFloat((int) pos);
        // Type 0x2 flips the first end's direction for positions 1 and 0x3, and type 0x1 flips it
        // for position 0x2 and the default.
        float divX = tickMark == 0x2 ? -axis.getTickMarkLength() : axis.getTickMarkLength();
        float divY = tickMark == 0x1 ? -axis.getTickMarkLength() : axis.getTickMarkLength();
        // Only type 0x0 also moves the second end, in the negative direction, so the mark reaches
        // both sides of the axis line.
        float inOut = tickMark == 0x0 ? -axis.getTickMarkLength() : 0f;
        switch (axis.getPosition()) {
            case 1:
                hStart += divX;
                hEnd += inOut;
                break;
            case 0x2:
                hStart += divY;
                hEnd += inOut;
                break;
            case 0x3:
                vStart += divX;
                vEnd += inOut;
                break;
            default:
                vStart += divY;
                vEnd += inOut;
                break;
        }
        start = FixedPoint.pack(hStart, vStart);
        long end = FixedPoint.pack(hEnd, vEnd);
        addAxisLine(start, end, axis.getLineFormat(), shape, axis.getChartLines());
    }

    /**
     * A cycle of 0 never skips. Otherwise an index is drawn when (i - offset) is a multiple of
     * cycle or negative, because Java's remainder keeps the sign. With cycle 3 and offset 0, index
     * 0 is drawn, 1 and 2 are skipped, and 3 is drawn.
     */
    private static boolean isSkipped(int i, int offset, int cycle) {
        return cycle != 0 && (i - offset) % cycle > 0;
    }

    @Override
    protected final void addLabel(AxisTick tick, boolean minor) throws Exception {
        // Labels sit at the other axis's label position, not at its cross value.
        double major = minor ? xAxis.getScale().getLabelPosition() : tick.getValue();
        double minorValue = minor ? tick.getValue() : yAxis.getScale().getLabelPosition();
        ChartAxis axis = getAxis(minor);
        long position = this.toPixels(major, minorValue);
        FormattedTick formatTick = NodeUtils.safeCast(tick, FormattedTick.class);
        // For a primary axis with display units enabled, a FormattedTick is replaced by a new
        // tick. That tick is built from the original index and value, formatted with the display
        // unit and the axis format code.
        tick = !axis.isSecondaryAxis() &&
                formatTick != null &&
                axis.getDisplayUnit().isEnabled()
                ? new FormattedAxisTick(tick.getIndex(), FormattedTick.format(
                tick.getValue(), axis.getDisplayUnit().getValue(), axis.getFormatCode()))
                : tick;
        int limit = minor ? 22 : categoryLabelLimit;
        // y labels get at least the y major step, or the em size if larger, as extra width; x
        // labels get none.
        float extraWidth = minor ? Math.max(getPrimaryStepSize(), ChartHelper.getEmSize(axis.getTickLabels(), chartContext)) : 0f;
        float availableSpace = minor ? computeTitleSpace() : labelOffset;
        // Staggering is offered only to x labels, and only when the label layout allows its simple
        // mode.
        boolean stagger = tickLayout.canUseSimpleLayout() && !minor;
        TextLayoutEngine engine = tickLayout.layoutLabel(
                tick, availableSpace, stagger, extraWidth, getPlotWidth(), limit, axis);
        // y labels are positioned beside the axis and x labels below or above it. Each kind goes
        // into its own group, 0x16 or 0x17.
        long textPosition = minor ? titleXPosition(engine, position) : titleYPosition(engine, position);
        DrawingGroup label = minor ? chartContext.getGroup(0x16) : chartContext.getGroup(0x17);
        engine.getShape().getTransform().translate(Float.intBitsToFloat((int) textPosition), FixedPoint.getY(textPosition), 0);
        label.add(engine.getShape());
    }

    @Override
    protected void addTitle() throws Exception {
        // Only a chart with a data table gets this shape. The group is cleared first, so a
        // repeated call replaces the shape instead of adding another.
        if (dataTable == null)
            return;

        DrawingGroup title = chartContext.getGroup(0xc);
        title.clear();
        title.add(buildTitleShape());
    }

    /**
     * Needs dataTable to be set. The separator is the x label height plus the label gap plus the
     * tick mark length.
     */
    protected final DrawingGroup buildTitleShape() throws Exception {
        float labelHeight = AngleChecks.getHeight(getCachedLabelWidth());
        float separator = labelHeight + xAxis.getLabelGap() + xAxis.getTickMarkLength();
        return dataTable.buildShape(
                marginLeft, marginRight, marginBottom, categoryIsHorizontal, separator);
    }

    private long titleXPosition(TextLayoutEngine engine, long position) throws Exception {
        float x = Float.intBitsToFloat((int) position);
        float y = FixedPoint.getY(position);
        // Centers the label vertically on its tick, after removing the half-step shift used for
        // between-category y axes.
        float yShift = -getAltCenterOffset() - engine.getBounds().getHeight() / 2f;
        y += yShift;
        // On the near side, the label ends one gap left of the axis, and on the far side it starts
        // one gap right. For example, a label 40 wide with a gap of 5 on the near side moves x by
        // -45.
        float xShift = yAxis.isNearSide() ? -(engine.getBounds().getWidth() + yAxis.getLabelGap()) : yAxis.getLabelGap();
        x += xShift;
        return FixedPoint.pack(x, y);
    }

    private long titleYPosition(TextLayoutEngine engine, long position) throws Exception {
        float x = Float.intBitsToFloat((int) position);
        float y = FixedPoint.getY(position);
        y += lineHeightOffset(false);
        // On the near side, the label starts one gap below the axis; otherwise its bottom edge
        // sits one gap above it.
        float heightOffset = xAxis.isNearSide()
                ? xAxis.getLabelGap() : -(engine.getBounds().getHeight() + xAxis.getLabelGap());
        y += heightOffset;
        // Adds the half-step shift for between-category axes and the offset that the label layout
        // computes for the rotated label width.
        x += getCenterOffset() + tickLayout.getRotatedOffset(engine.getBounds().getWidth());
        return FixedPoint.pack(x, y);
    }

    @Override
    public final float getPlotSpacing(int spacing, int spaceBetweenCategories, int spaceWithinCategory)
            throws Exception {
        // Splits one category step among the series, with the gap and overlap given as
        // percentages. For example, a step of 100, spacing 2, a gap of 150 and an overlap of 50
        // give 100 / (2 + 1.5 - 0.5) ≈ 33.3. The step is the x step when the category axis is
        // horizontal and the y step otherwise.
        float dimension = (categoryIsHorizontal ? getStepSize() : getPrimaryStepSize()) / (spacing + spaceBetweenCategories / 100f
                - (spaceWithinCategory / 100f) * (spacing - 1));
        return dimension;
    }

    @Override
    protected final void layoutAll() throws Exception {
        // layoutHeader sets the left and right margins from the y labels, and layoutContent sets
        // the top and bottom margins from the x labels.
        layoutHeader();
        layoutContent();
        layoutAxes();
        // Rescales margins for custom crossings before the data table overrides the left and
        // bottom margins. adjustPlotArea runs last so the minimum margins always hold.
        adjustMargins();
        layoutDataTable();
        adjustPlotArea();
    }

    private void adjustMargins() throws Exception {
        // With a custom crossing, the margin on the side the axis labels face is rescaled by the
        // share of the range that lies on that side of the cross value.
        if (xAxis.hasCustomCross()) {
            if (xAxis.isNearSide())
                marginBottom = clampRatio(marginBottom, plotSize.getHeight(), axisLength(),
                        yAxis.getScale().getRange(), getMinVerticalMargin());
            else
                marginTop = clampRatio(marginTop, plotSize.getHeight(), remainingLength(),
                        yAxis.getScale().getRange(), getMinVerticalMargin());
        }
        if (yAxis.hasCustomCross()) {
            if (yAxis.isNearSide())
                marginLeft = clampRatio(marginLeft, plotSize.getWidth(), getLeft(),
                        xAxis.getScale().getRange(), getMargin(true));
            else
                marginRight = clampRatio(marginRight, plotSize.getWidth(), getRight(),
                        xAxis.getScale().getRange(), getMargin(false));
        }
    }

    private void adjustPlotArea() throws Exception {
        applyMinimumMargins();
        applyMinimumTop();
    }

    private void applyMinimumMargins() {
        marginLeft = Math.max(marginLeft, getMinHorizontalMargin());
        marginRight = Math.max(marginRight, getMinHorizontalMargin());
    }

    private void applyMinimumTop() throws Exception {
        marginTop = Math.max(marginTop, getMinVerticalMargin());
        marginBottom = Math.max(marginBottom, getMinVerticalMargin());
    }

    /**
     * Compares the margin's share of the plot size with the range share. If they are close, it
     * returns the fallback; otherwise it scales the margin by the rest of the range. For example,
     * margin 50 and size 200 give 0.25; a view of 0.25 returns topMargin, and a view of 0.1 gives
     * 0.9 × 50 = 45.
     */
    private static float clampRatio(float margin, float scaleMargin, double viewMargin,
                                    double scaleSpan, float topMargin) {
        float scale = margin / scaleMargin;
        double view = viewMargin / scaleSpan;
        return FloatUtil.areClose(scale, view)
                ? topMargin
                : (1f - (float) view) * margin;
    }

    protected void layoutHeader() throws Exception {
        // Hidden y labels leave the margins to applyMinimumMargins alone.
        if (!yAxis.getHidden() && !yAxis.areTickLabelsHidden()) {
            // The label edge is the measured y label width plus the label gap.
            float marginEdge = Float.intBitsToFloat((int) getCachedTitleWidth()) + yAxis.getLabelGap();
            if (hasManualLayout()) {
                // Under manual layout, only a secondary y axis with tick label position 1 (near
                // side) or 2 (far side) can widen a margin, and only by the amount it overflows.
                boolean labelPositionTwo = yAxis.isSecondaryAxis() && yAxis.getTickLabelPosition() == 2;
                boolean labelPositionOne = yAxis.isSecondaryAxis() && yAxis.getTickLabelPosition() == 1;
                // This is how far the label edge reaches past the plot area's left coordinate. For
                // example, an edge of 60 with a left of 40 gives 20.
                float horizontal = marginEdge - getPlotArea().getLeft();
                // This is the overflow past the right edge once the space between the plot right
                // and the chart width is subtracted.
                float vertical = marginEdge - (Float.intBitsToFloat((int) chartContext.getSize()) - getPlotArea().getRight());
                if (horizontal > 0 && labelPositionOne && yAxis.isNearSide())
                    marginLeft = horizontal;
                if (vertical > 0 && labelPositionTwo && !yAxis.isNearSide())
                    marginRight = vertical;
            } else {
                // Automatic layout gives the label side the full edge and the other side the
                // minimum margin.
                marginLeft = yAxis.isNearSide() ? marginEdge : getMinHorizontalMargin();
                marginRight = yAxis.isNearSide() ? getMinHorizontalMargin() : marginEdge;
            }
        }
        applyMinimumMargins();
    }

    protected void layoutContent() throws Exception {
        // Must come first, because the x label span below depends on labelOffset.
        layoutLabels();
        if (xAxis.getHidden() || xAxis.areTickLabelsHidden())
            return;

        boolean improved = tickLayout.shouldStagger();
        // Assigned directly, which replaces any value that getCachedLabelWidth stored earlier.
        this.cachedLabelWidth = tickLayout.fitLabelSpan(labelOffset, improved, xAxis, getPlotWidth());
        float centeredLabels = AngleChecks.getHeight(cachedLabelWidth);
        float labelWidth = centeredLabels + xAxis.getLabelGap();
        // Far-side x labels take the top margin. Near-side labels take the bottom margin plus
        // extra space, and the other side gets the minimum.
        this.marginTop = xAxis.isNearSide() ? getMinVerticalMargin() : labelWidth;
        this.marginBottom = xAxis.isNearSide()
                ? labelWidth + computeExtraSpace(AngleChecks.getHeight(cachedLabelWidth))
                : getMinVerticalMargin();
    }

    private float computeExtraSpace(float centeredLabels) throws Exception {
        // Horizontal category axes and type-five charts get no extra space below the labels.
        if ((chartModel.usesCategoryAxis() && categoryIsHorizontal) || chartModel.isTypeFive())
            return 0;

        // The fixed separator is added only when the labels have a nonzero height.
        float heuristicSeparator = FloatUtil.isZero(centeredLabels) ? 0 : 17145.0F;
        return heuristicSeparator + lineHeightOffset(true);
    }

    private float lineHeightOffset(boolean counter) throws Exception {
        // Labels rotated to ±90 degrees, or labels with no font metrics, need no line offset.
        if (FloatUtil.areEqual(Math.abs(xAxis.getLabelRotation()), 90.0) ||
                xAxis.getFontMetrics().isEmpty())
            return 0;

        // baseline is the line spacing minus the ascent.
        float baseline = xAxis.getFontMetrics().getLineSpacingPoints() -
                xAxis.getFontMetrics().getAscentPoints();
        // With stacked labels, the counting case and far-side labels get baseline, and near-side
        // placement gets 0. Otherwise, counting gets baseline and placement gets the descent.
        if (tickLayout.hasStackedLabels())
            return counter || !xAxis.isNearSide()
                    ? baseline
                    : 0;

        return counter
                ? baseline
                : xAxis.getFontMetrics().getDescentPoints();
    }

    private void layoutDataTable() throws Exception {
        // Without a data table, the margins from earlier steps are kept and dataTable stays null.
        if (chart.getPlot().getDataTable() == null)
            return;

        // Date axes and vertical category axes need the extra bottom space added below.
        boolean dropLines = xAxis.isDateAxis() || !categoryIsHorizontal;
        ChartAxis labelAxis = categoryIsHorizontal ? xAxis : yAxis;
        this.dataTable = new DataTableLayout(
                chart.getPlot(), labelAxis, chartContext, plotSize, fixedPlotSize);
        float headerWidth = dataTable.getHeaderWidth();
        // The left margin grows to fit the table header plus one fixed unit, or two units when
        // dropLines is false.
        marginLeft = Math.max(marginLeft, headerWidth + 76200.0F *
                (dropLines ? 1.0F : 2.0F));
        // The table is laid out after the left margin is raised, so it sees the final left and
        // right margins.
        dataTable.layout(categoryIsHorizontal, marginRight, marginLeft);
        // This replaces the bottom margin set by layoutContent instead of taking the maximum.
        marginBottom = dataTable.getHeight();
        if (dropLines) {
            marginBottom += 152400.0F + xAxis.getTitleHeight() + xAxis.getLabelGap();
            // Only vertical category axes add the further 2.5-point space.
            marginBottom += categoryIsHorizontal ? 0 : NodeUtils.fromPoints(2.5);
        }
    }

    private void layoutLabels() throws Exception {
        // Clears cached text first so the measurements below use fresh text.
        clearCache();
        float step = computeStep();
        // Gives the label offset from the width per label slot, the plot size and the label
        // spacing.
        this.labelOffset = tickLayout.computeLabelOffset(step, getPlotWidth(), getPlotHeight(), getTickSpacing());
        iterateLayout();
    }

    private void clearCache() {
        if (!cacheEnabled)
            xAxis.getTickLabels().getTextFrame().setCache(null);
    }

    /**
     * Each pass raises both margins to what the label layout asks for at the current plot width.
     * Because margins only grow here, the loop returns once the raised margins nearly equal the
     * current ones. Manual non-category layouts and charts with a data table keep their margins
     * untouched.
     */
    private void iterateLayout() throws Exception {
        if ((hasManualLayout() && !chartModel.usesCategoryAxis()) ||
                chart.getPlot().getDataTable() != null)
            return;

        while (true) {
            float leftMargin = Math.max(marginLeft, getMargin(true));
            float rightMargin = Math.max(marginRight, getMargin(false));
            if (FloatUtil.nearlyEqual(marginLeft, leftMargin)
                    && FloatUtil.nearlyEqual(marginRight, rightMargin))
                return;

            marginLeft = leftMargin;
            marginRight = rightMargin;
        }
    }

    /**
     * true asks for the leading (left) offset and false for the trailing (right) one, as
     * iterateLayout uses them.
     */
    private float getMargin(boolean min) throws Exception {
        return tickLayout.computeAxisOffset(min, labelOffset, getStepSize(), getPlotWidth());
    }

    private float computeStep() throws Exception {
        boolean improved = tickLayout.shouldStagger();
        // Counts label intervals. It uses the tick count when labels stagger and the point count
        // minus one otherwise.
        int majorSpacing = improved ? xAxis.getScale().getTickCount() : xAxis.getScale().getPointCount() - 1;
        // With a label spacing above 1, the slots are the points divided by the spacing, rounded
        // up. Otherwise there is one slot per interval between categories and one per point on
        // them. For example, 13 points with spacing 3 give ceil(13/3) = 5 slots, so a width of 500
        // yields 100.
        int minorSpacing = getTickSpacing() > 1 ?
                (int) MathUtils.ceiling((majorSpacing + 1) / (double) getTickSpacing()) :
                (xAxis.isBetweenCategories() ? majorSpacing : majorSpacing + 1);
        // A fixed plot size, or an axis without a transform, uses the plot size width instead of
        // the current plot width.
        float span = fixedPlotSize || !xAxis.hasTransform()
                ? plotSize.getWidth()
                : getPlotWidth();
        return span / minorSpacing;
    }

    private long valueToLayoutStart(float space) throws Exception {
        return tickLayout.fitLabelSpan(space, false, xAxis, getPlotWidth());
    }

    private long toTickPosition(float space) throws Exception {
        // Measures the y-axis labels against the plot width, without staggering.
        return tickLayout.fitLabelSpan(space, false, yAxis, getPlotWidth());
    }

    private ChartAxis getAxis(boolean minor) {
        return minor ? yAxis : xAxis;
    }

    final RectF computeBounds() throws Exception {
        // A chart with a data table gets an empty rectangle.
        if (!hasNoDataTable())
            return RectF.EMPTY;

        double rotation = xAxis.getTickLabels().getTextFrame().getBodyProperties().getRotation();
        long marginEdge1 = tickLayout.getEdgeLabelPosition(true, labelOffset);
        long marginEdge2 = tickLayout.getEdgeLabelPosition(false, labelOffset);
        float max12 = tickLayout.computeBoundsOffset(
                Float.intBitsToFloat((int) marginEdge1));
        // This is true when there is more than one axis group and the y axis is at position 2. In
        // that case the leading space is not stored as the chart's axis offset.
        boolean primaryAlternateDirect = chart.getPlot().getAxisGroups().size() > 1
                && yAxis.getPosition() == 2;
        float margin1 = computeLeadingSpace(Float.intBitsToFloat((int) marginEdge1), rotation);
        if (!primaryAlternateDirect)
            chartContext.setAxisOffset(margin1);

        // Hidden x labels need no trailing space, except in the alternate-direction case.
        float margin2 = !primaryAlternateDirect && (xAxis.getHidden() || xAxis.areTickLabelsHidden())
                ? 0
                : computeTrailingSpace(Float.intBitsToFloat((int) marginEdge2), margin1, rotation);

        // This is how far the plot's right edge plus the trailing space extends past the chart
        // width; a negative value means it fits.
        float crossStart = getPlotArea().getRight() + margin2 -
                Float.intBitsToFloat((int) chartContext.getSize());
        // The rectangle stays empty when the leading space fits inside the plot's x, the right
        // side fits, and the crossing is not automatic or the alternate case applies.
        if (margin1 < getPlotArea().getX() && crossStart < 0
                && (!xAxis.getCrosses().isAuto()
                || primaryAlternateDirect))
            return RectF.EMPTY;

        // The alternate case moves the plot left by the right overflow, with at least the chart's
        // minimum width. Otherwise the start is limited to the room left of the plot and to the
        // plot's current x.
        float coreSpan = primaryAlternateDirect
                ? Math.max(getPlotArea().getX() - crossStart,
                chartContext.getMinWidth())
                : Math.min(Float.intBitsToFloat((int) chartContext.getSize())
                - margin2 - getPlotArea().getWidth(), getPlotArea().getX());
        // The left edge is the largest of the fitted start, the edge label's bound offset and the
        // leading space.
        float x = Math.max(Math.max(coreSpan, max12), margin1);
        NodeUtils.fromPoints(1.75);
        float labelHeight = xAxis.hasTickLabels() && xAxis.isNearSide()
                ? AngleChecks.getHeight(marginEdge1) + xAxis.getLabelGap()
                : 0;
        float minorHeightSpan = AngleChecks.getHeight(chartContext.getSize())
                - getPlotArea().getBottom() - labelHeight;
        // A negative bottom span, where the labels run below the chart, shortens the height. For
        // example, a height of 300 with a span of -20 gives 280.
        float y = getPlotArea().getHeight() + (minorHeightSpan < 0 ? minorHeightSpan : 0);

        if (margin1 < getPlotArea().getX() && crossStart < 0 && minorHeightSpan > 0)
            return RectF.EMPTY;

        // The width shrinks when the right side would pass the chart width. For example, a size of
        // 1000 with x 100, width 850 and trailing space 80 gives 1030, which is too wide, so the
        // width becomes 820.
        float minorHeightOffset = x + getPlotArea().getWidth() + margin2 >
                Float.intBitsToFloat((int) chartContext.getSize())
                ? Float.intBitsToFloat((int) chartContext.getSize()) - margin2 - x
                : getPlotArea().getWidth();
        float z = getPlotArea().getY();
        return new RectF(x, z, minorHeightOffset, y);
    }

    private float computeLeadingSpace(float scaleSpan, double rotation) throws Exception {
        // A secondary y axis that is crossed and at position 0x1 adds its label width and gap to
        // the fixed base space.
        boolean withPrimaryGap = yAxis.isSecondaryAxis() && yAxis.isCrossed() && yAxis.getPosition() == 0x1;
        float baseline = yAxis.getHidden() ? 0 :
                17145.0F + (withPrimaryGap
                        ? Float.intBitsToFloat((int) getCachedTitleWidth()) + yAxis.getLabelGap()
                        : 0);
        // Labels rotated below zero reserve their whole edge span, and others reserve half.
        // Between categories, half a step is taken back, with a floor of zero. For example, a span
        // of 80 at rotation 0 with a step of 60 gives max(0, 40 - 30) = 10.
        float space = xAxis.isBetweenCategories() ? Math.max(0, scaleSpan * (rotation < 0 ? 1f : 0.5f) - getStepSize() / 2) :
                scaleSpan * (rotation < 0 ? 1f : 0.5f);
        return Math.max(baseline, space);
    }

    private float computeTrailingSpace(float minor,
                                       float major, double rotation) throws Exception {
        float space = xAxis.isBetweenCategories()
                ? adjustSpacing(minor, major, rotation)
                : scaleByAngle(minor, rotation);
        // A visible, crossed y axis at position 0x2 needs at least its own label width and gap
        // plus the fixed base space.
        if (!yAxis.getHidden() &&
                yAxis.getPosition() == 0x2 && yAxis.isCrossed())
            space = Math.max(space, 17145.0F +
                    Float.intBitsToFloat((int) getCachedTitleWidth())
                    + yAxis.getLabelGap());
        return space;
    }

    private float adjustSpacing(float minor, float major, double rotation) throws Exception {
        float space;
        // Labels rotated to ±90 degrees get no trailing space.
        if (FloatUtil.areEqual(Math.abs(rotation), 90.0))
            space = 0;
        else if (xAxis.getScale().getPointCount() == xAxis.getScale().getMajorTicks().length) {
            space = 0;
            if (FloatUtil.isNearZero(rotation) && tickLayout.isCrowdedAxis()) {
                float start = Math.max(getPlotArea().getX(), major);
                // The width is clipped to the room between the start and the chart edge.
                float width = start + getPlotArea().getWidth() >
                        Float.intBitsToFloat((int) chartContext.getSize())
                        ? Float.intBitsToFloat((int) chartContext.getSize()) - start
                        : getPlotArea().getWidth();
                space = Math.max(0, -0.4818F *
                        (width / xAxis.getScale().getTickCount() - minor) + 54700.0F);
            } else if (rotation < 0) {
                float slot = Float.intBitsToFloat((int) chartContext.getSize())
                        / xAxis.getScale().getPointCount();
                float cosine = (float) Math.cos(FloatUtil.toRadians(
                        FloatUtil.normalizeAngle(rotation)));
                space = Math.max(0, 1.5F * (ChartHelper.getFontHeight(
                        xAxis.getTickLabels(), chartContext) * cosine) - slot * 0.5F + 50800.0F);
            }
        } else {
            space = scaleByAngle(minor, rotation);
        }
        return space;
    }

    /**
     * Scales a label span by its rotation. For a span of 120, flat labels give 70.6, ±90 degrees
     * gives 168, positive rotation gives 144 and negative rotation gives 80.
     */
    private static float scaleByAngle(float span, double rotation) {
        return FloatUtil.isNearZero(rotation)
                ? span / 1.7f
                : FloatUtil.areEqual(Math.abs(rotation), 90.0)
                ? 1.4f * span
                : (rotation > 0
                ? 1.2f * span
                : (rotation < 0
                ? span / 1.5f
                : 0));
    }

    private boolean hasNoDataTable() {
        return chart.getPlot().getDataTable() == null;
    }

    @Override
    public final int getDimension() {
        return 1;
    }

    @Override
    public final int getOrientation2() {
        // Orientation comes from the y axis scaling, and getTicks returns the y axis major ticks.
        return yAxis.getScaling().getOrientation();
    }

    @Override
    public final AxisTick[] getTicks() throws Exception {
        return yAxis.getScale().getMajorTicks();
    }

    @Override
    public float getZOffset() {
        // This 2D plane has no depth axis, so both Z accessors always throw.
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    @Override
    public float getZLength() {
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    private float computeTitleSpace() throws Exception {
        // Automatic layout lets y labels use the chart's available width.
        if (!hasManualLayout())
            return chartContext.getAvailableWidth();

        // Manual layout with far-side labels allows the full chart width, read from the low 32
        // bits of the packed size.
        if (!yAxis.isNearSide())
            return Float.intBitsToFloat((int) chartContext.getSize());

        float leftInset = yAxis.getTickLabels().getTextFrame().getLeftInset();
        float rightInset = yAxis.getTickLabels().getTextFrame().getRightInset();
        // When a y step is taller than two lines of label text, near-side labels are limited to
        // the space left of the plot area. That space is the plot area's left plus 4 pixels and
        // the text frame insets.
        if (getPrimaryStepSize() > ChartHelper.getLineSpacingValue(
                yAxis.getTickLabels(), chartContext) * 2.0F)
            return getPlotArea().getLeft() + NodeUtils.fromPixels(4) + leftInset + rightInset;

        return chartContext.getAvailableWidth();
    }

    /**
     * Gets plot height per unit of the secondary axis range
     */
    private double secondaryStep() throws Exception {
        return getPlotHeight() / yAxis.getScale().getRange();
    }

    /**
     * Gets plot width per unit of the primary axis range
     */
    private double primaryStep() throws Exception {
        return getPlotWidth() / xAxis.getScale().getRange();
    }

    private double axisLength() throws Exception {
        // This is the length of y range between the axis's starting end and the cross value. For
        // example, with min 0, max 10 and cross 3 it is 3, or 7 when reversed; remainingLength
        // gives the other part.
        return Math.abs(yAxis.getReverseOrder() ? yAxis.getScale().getMaximum() -
                yAxis.getScale().getCrossValue() : yAxis.getScale().getCrossValue() -
                yAxis.getScale().getMinimum());
    }

    private double remainingLength() throws Exception {
        return yAxis.getScale().getRange() - axisLength();
    }

    private double getLeft() throws Exception {
        // getLeft and getRight split the x range at the cross value in the same way, with the
        // sides swapped when the axis is reversed.
        return Math.abs(xAxis.getReverseOrder() ? xAxis.getScale().getMaximum() -
                xAxis.getScale().getCrossValue() : xAxis.getScale().getCrossValue() -
                xAxis.getScale().getMinimum());
    }

    private double getRight() throws Exception {
        return Math.abs(xAxis.getReverseOrder() ? xAxis.getScale().getCrossValue() -
                xAxis.getScale().getMinimum() : xAxis.getScale().getMaximum() -
                xAxis.getScale().getCrossValue());
    }

    private float getPrimaryStepSize() throws Exception {
        // Height of one y major-tick interval; the next method uses the tick count instead of the
        // major tick array.
        return getPlotHeight() / (yAxis.getScale().getMajorTicks().length - 1);
    }

    private float getSecondaryStepSize() throws Exception {
        return getPlotHeight() / (yAxis.getScale().getTickCount() - 1);
    }

    private int getLabelSpacing() throws Exception {
        // Each y label takes the x font line spacing when x labels are flat and taller than one
        // line, and the ascent otherwise.
        float height = FloatUtil.isNearZero(xAxis.getLabelRotation()) &&
                FloatUtil.isGreater(AngleChecks.getHeight(cachedLabelWidth),
                        xAxis.getFontMetrics().getLineSpacingPoints())
                ? xAxis.getFontMetrics().getLineSpacingPoints()
                : xAxis.getFontMetrics().getAscentPoints();
        // With a data table, each label gets two y tick intervals of height.
        float line = chart.getPlot().getDataTable() != null
                ? getSecondaryStepSize() * 2
                : getSecondaryStepSize();
        return ChartHelper.computeLineCount(line, height);
    }

    private float getStepSize() throws Exception {
        return getPlotWidth() / (xAxis.getScale().getMajorTicks().length - 1);
    }

    private float getAltStepSize() throws Exception {
        return getPlotWidth() / (xAxis.getScale().getTickCount() - 1);
    }

    private int getTickSpacing() throws Exception {
        // A manual label spacing wins, and a manual major unit forces every label.
        if (!xAxis.getTickLabelSpacingIsAuto())
            return xAxis.getTickLabelSpacing();

        if (!xAxis.getMajorUnitIsAuto())
            return 1;

        return computeTickSpacing();
    }

    private int computeTickSpacing() throws Exception {
        // Width per tick, including the x label width when values sit on the tick marks, is passed
        // with the other step size and the label span to the label layout for a step count.
        float minorAxesLabelWidth = xAxis.isBetweenCategories() ? 0 :
                Float.intBitsToFloat((int) getCachedLabelWidth());
        // Manual layout measures against the plot area width, and automatic layout against the
        // plot width.
        float categoryTextWidth = hasManualLayout() ? getPlotArea().getWidth() : getPlotWidth();
        float stepSize = (categoryTextWidth + minorAxesLabelWidth) /
                xAxis.getScale().getTickCount();
        return tickLayout.getStepCount(stepSize, getAltStepSize(), getCachedLabelWidth());
    }

    private float getCenterOffset() throws Exception {
        return xAxis.isBetweenCategories() ? getStepSize() / 2 : 0f;
    }

    private float getAltCenterOffset() throws Exception {
        return yAxis.isBetweenCategories() ? getPrimaryStepSize() / 2 : 0f;
    }

    private long getCachedTitleWidth() throws Exception {
        // Computed once from the y label space. This class never resets it, so it keeps the first
        // measured value.
        if (AngleChecks.isEmpty(cachedTitleWidth)) {
            this.cachedTitleWidth = toTickPosition(computeTitleSpace());
        }
        return this.cachedTitleWidth;
    }

    protected final long getCachedLabelWidth() throws Exception {
        // Filled from the plot width only while still empty, unless layoutContent has already
        // assigned it.
        if (AngleChecks.isEmpty(cachedLabelWidth)) {
            this.cachedLabelWidth = valueToLayoutStart(getPlotWidth());
        }
        return this.cachedLabelWidth;
    }
}

/*
 * Measures, places and draws chart axis tick labels, and provides the date arithmetic that date
 * category axes need. layoutAxisLabels sends a visible axis to one of three layout routines. Each
 * routine measures the label texts, adjusts the shared ChartAxis state (label step, rotation, cell
 * size factors) and, in two of them, measures again until nothing changes. It then adds room for
 * multi-level category bands and writes the label sizes and centre offsets back onto the axis.
 * drawLabelsInBands and drawStackedLabels walk the category level trees to draw grouped labels and
 * their separator lines. An instance holds no state, so copying and equality act on empty objects.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.core.api.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.slides.ms.System.DateTime2;
import com.belvovio.parser.internal.core.api.slides.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.core.api.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.ObjectUtils;

/**
 * Measures, positions and draws the tick labels of chart axes.
 */
class AxisLabelLayout3 extends ObservableBase {
    /**
     * Has nothing to initialise: every layout helper is static and keeps its state on the
     * ChartAxis it is given.
     */
    public AxisLabelLayout3() {
    }

    /**
     * Length of a major tick: 0.4 of the font size, scaled by the renderer's DPI factor. A size of
     * 10 at scale 1 gives 4; measureAxisLabels adds twice this as padding.
     */
    static float getLargeTickSize(float size) {
        return size * 0.4F * LineStyleRenderer.getDpiScale();
    }

    /**
     * Length of a minor tick: 0.28 of the font size, scaled by the DPI factor. A size of 10 at
     * scale 1 gives 2.8.
     */
    static float getSmallTickSize(float size) {
        return size * 0.28F * LineStyleRenderer.getDpiScale();
    }

    /**
     * Draws multi-level category labels as side-by-side columns of text turned 90 degrees, one
     * column per level, with separator lines between groups. Down each column, offset walks from
     * the start by each node's span (its leaf count times unitSize). It moves down unless plot
     * order is reversed, in which case it moves up. After each level, offset returns to the start
     * and position moves outward by the last measured label's width plus the tick length.
     */
    static void drawLabelsInBands(List<CategoryNode>[] levels, boolean forward, double unitSize, Rectangle2 area,
            float tickLength, float lineStart, float position, float offset, ChartAxis axis) {
        // Kept so that every level restarts at the same end of the axis instead of where the
        // previous level stopped.
        float startOffset = offset;
        for (int level = 0; level < levels.length; level++) {
            Size2 labelSize = new Size2(0, 0);
            List nodes = levels[level];
            for (int index = 0; index < nodes.size(); index++) {
                CategoryNode node = (CategoryNode) nodes.get_Item(index);
                // A node covering 3 leaf categories with unitSize 20 spans 60 units along the
                // axis.
                float span = (float) (countLeafLabels(node) * unitSize);
                String text = LabelFactory.formatValue(node.getValue(), node.getText(), node.isVisible());
                TextMeasurer2.measure(text, 90, axis.getFont(),
                        new SizeF2(area.getSize().getWidth(), area.getSize().getHeight()), 1, 1).copyTo(labelSize);
                // When forward, the label's left edge sits at position. Otherwise its right edge
                // does, so the columns grow in the other direction.
                float x = forward ? position : position - labelSize.getWidth();
                float y;
                // Centres the label in its span. With offset 200, span 60 and label height 10, y =
                // 200 - 30 - 5 = 165. In reversed order the span lies above offset, giving 200 +
                // 30 - 5 = 225.
                if (!axis.getOptions().isPlotOrderReversed()) {
                    y = (float) (offset - span / 2.0 - labelSize.getHeight() / 2.0);
                } else {
                    y = (float) (offset + span / 2.0 - labelSize.getHeight() / 2.0);
                }
                // The round trip through Rectangle2 turns the float box into the integer form that
                // Rectangle2.fromRectF produces before drawing.
                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectF(new RectangleF2(x, y,
                        labelSize.getWidth(), labelSize.getHeight()).copy())).copy(), text, 90, axis.getLabelFont(),
                        axis.getTextColor().copy(), 1, 1, axis.getView());
                // Separator line at the leading edge of this node, running from lineStart to the
                // column position.
                axis.drawGridLine(lineStart, offset, position, offset);
                // Child separators are drawn for every major tick mark setting except 2. They
                // reach past this column's label and tick, out to tickEnd.
                if (axis.getOptions().getMajorTickMark() != 2) {
                    float tickEnd = forward ? position + (tickLength + labelSize.getWidth())
                            : position - (tickLength + labelSize.getWidth());
                    drawGridLinesForward(node.getChildren(), lineStart, tickEnd, offset, unitSize, axis);
                }
                // Moves offset to the far end of this node's span, which is where the next sibling
                // starts.
                if (!axis.getOptions().isPlotOrderReversed()) {
                    offset -= span;
                } else {
                    offset += span;
                }
            }
            // Closing separator after the last node of the level, so the final group is bounded on
            // both sides.
            axis.drawGridLine(lineStart, offset, position, offset);
            offset = startOffset;
            // labelSize still holds the last label measured on this level, so that label's width
            // sets how far the next column moves.
            position = forward ? position + labelSize.getWidth() + tickLength : position - labelSize.getWidth() - tickLength;
        }
    }

    /**
     * Draws one line at the far end of each child node's span, starting from the parent's offset.
     * The first child's leading edge gets no line here because drawLabelsInBands already drew it.
     * Spans move down, or up when plot order is reversed.
     */
    private static void drawGridLinesForward(List<CategoryNode> nodes, float lineStart, float lineEnd, float offset,
            double unitSize, ChartAxis axis) {
        float current = offset;
        for (int index = 0; index < nodes.size(); index++) {
            float span = (float) (countLeafLabels(nodes.get_Item(index)) * unitSize);
            if (!axis.getOptions().isPlotOrderReversed()) {
                current -= span;
            } else {
                current += span;
            }
            axis.drawGridLine(lineStart, current, lineEnd, current);
        }
    }

    /**
     * Draws multi-level category labels as stacked rows along the axis, one row per level, each
     * with vertical separator lines. Every label of a level is given the same box, the largest
     * unrotated size that measureLabelBlock finds for that level. The labels are then drawn with
     * the axis rotation. x walks along the row by each node's span, and current moves to the next
     * row by spacing plus the block height, downward or upward.
     */
    static void drawStackedLabels(List<CategoryNode>[] levels, float start, float position, float spacing,
            boolean downward, double unitSize, int alignment, float lineStart, Rectangle2 area, boolean horizontal,
            ChartAxis axis) {
        // Rotation used only to measure the block. The drawing call further down uses
        // axis.getRotation().
        int rotation = 0;
        float current = position;
        for (int level = 0; level < levels.length; level++) {
            List nodes = levels[level];
            SizeF2 cellSize = new SizeF2(0.0F, 0.0F);
            // For a horizontal axis each label cell gets an equal share of the area width and half
            // its height; otherwise the roles of width and height swap.
            if (horizontal) {
                cellSize.setWidth((float) area.getWidth() / nodes.size());
                cellSize.setHeight(area.getHeight() * 0.5F);
            } else {
                cellSize.setHeight((float) area.getHeight() / nodes.size());
                cellSize.setWidth(area.getWidth() * 0.5F);
            }
            Size2 blockSize = measureLabelBlock(nodes, rotation, cellSize.copy(), axis).copy();
            float x = start;
            for (int index = 0; index < nodes.size(); index++) {
                CategoryNode node = (CategoryNode) nodes.get_Item(index);
                String text = LabelFactory.formatValue(node.getValue(), node.getText(), node.isVisible());
                float span = (float) (countLeafLabels(node) * unitSize);
                float labelX;
                if (!axis.getOptions().isPlotOrderReversed()) {
                    // Centres the block on the node's span. With x 100, span 80 and block width
                    // 40, labelX = 100 + 40 - 20 = 120. In reversed order the span runs left from
                    // x, giving 100 - 40 - 20 = 40.
                    labelX = (float) (x + span / 2.0 - blockSize.getWidth() / 2.0);
                } else {
                    labelX = (float) (x - span / 2.0 - blockSize.getWidth() / 2.0);
                }
                // Downward rows hang below current; upward rows sit with their bottom edge on
                // current.
                float labelY = downward ? current : current - blockSize.getHeight();
                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectF(new RectangleF2(labelX, labelY,
                        blockSize.getWidth(), blockSize.getHeight()).copy())).copy(), text, axis.getRotation(),
                        axis.getLabelFont(), axis.getTextColor().copy(), 1, alignment, axis.getView());
                // Separator at the leading edge of the node, from lineStart to the current row
                // line.
                axis.drawGridLine(x, lineStart, x, current);
                if (axis.getOptions().getMajorTickMark() != 2) {
                    float lineY = current;
                    // Child separators reach across this row's block and the spacing gap, so they
                    // meet the next row's line.
                    float tickEnd = downward ? current + (spacing + blockSize.getHeight())
                            : current - (spacing + blockSize.getHeight());
                    drawGridLinesBackward(node.getChildren(), x, lineStart, tickEnd, unitSize, axis);
                }
                if (!axis.getOptions().isPlotOrderReversed()) {
                    x += span;
                } else {
                    x -= span;
                }
            }
            // Closing separator after the last node; x now sits at the far end of the level.
            axis.drawGridLine(x, lineStart, x, current);
            if (downward) {
                current += spacing + blockSize.getHeight();
            } else {
                current -= spacing + blockSize.getHeight();
            }
        }
    }

    /**
     * Draws a vertical line at the far end of each child's span, walking right from start (left
     * when plot order is reversed). The leading edge is left to the caller. Each line runs from
     * lineFrom to lineTo.
     */
    private static void drawGridLinesBackward(List<CategoryNode> nodes, float start, float lineFrom, float lineTo,
            double unitSize, ChartAxis axis) {
        float current = start;
        for (int index = 0; index < nodes.size(); index++) {
            float span = (float) (countLeafLabels(nodes.get_Item(index)) * unitSize);
            if (!axis.getOptions().isPlotOrderReversed()) {
                current += span;
            } else {
                current -= span;
            }
            axis.drawGridLine(current, lineFrom, current, lineTo);
        }
    }

    /**
     * Builds an auto shape holding one label rotated by the axis rotation, sized to fit the given
     * bounds and placed to the left of the anchor. It accepts only non-zero rotations from -90 to
     * 90; any other rotation reaches the exception at the end. The shape's text frame is formatted
     * from the view's chart and format options, and the chart layout data is restored afterwards.
     */
    static void drawRotatedLabel(String text, PointF2 anchor, SizeF2 bounds, Color2 color, ChartAxis axis) {
        float rotation = axis.getRotation();
        // A 1x1 bitmap is enough here because the graphics context is used only for measuring
        // text, never for drawing.
        GraphicsContext graphics = GraphicsContext.fromBitmap(new Bitmap2(1, 1));
        if (!(rotation > 90.0F) && !(rotation < -90.0F) && rotation != 0.0F) {
            new StringFormat2(StringFormat2.getGenericDefault()).setAlignment(3);
            SizeF2 textSize = graphics.measureStringOnLine(text, axis.getFont(), anchor.copy(),
                    new StringFormat2(StringFormat2.getGenericDefault())).copy();
            // Degrees to radians on the absolute angle, so +30 and -30 give the same rotated
            // width.
            double angle = MathHelper.abs(rotation) / 180.0 * 3.141592653589793;
            // Horizontal extent of the rotated text box. A 100x20 text at 30 degrees needs
            // 100*0.866 + 20*0.5 = 96.6 units.
            float rotatedWidth = (float) (textSize.getWidth() * MathHelper.cos(angle)
                    + textSize.getHeight() * MathHelper.sin(angle));
            float shift = 0.0F;
            float labelWidth;
            // If the rotated text fits, the label keeps its natural width. With bounds 80 in the
            // example above, the width shrinks to (80 - 20*0.5) / 0.866 ≈ 80.8 so that the rotated
            // box just fits.
            if (rotatedWidth <= bounds.getWidth()) {
                labelWidth = textSize.getWidth();
            } else {
                // shrink the label so that its rotated extent fits the available width
                labelWidth = (float) ((bounds.getWidth() - textSize.getHeight() * MathHelper.sin(angle))
                        / MathHelper.cos(angle));
            }
            int alignment = 0;
            RectangleF2.Empty.copy();
            RectangleF2 rect;
            // The rectangle always ends at the anchor's x. For positions 0 and 3 its top starts at
            // the anchor and is then lifted by half the text height. The branches differ only in
            // which rotation sign selects alignment 2 instead of 0.
            if (axis.getOptions().getPosition() == 0) {
                if (rotation > 0.0F) {
                    rect = new RectangleF2(anchor.getX() - labelWidth, anchor.getY(), labelWidth, textSize.getHeight());
                } else {
                    rect = new RectangleF2(anchor.getX() - labelWidth, anchor.getY(), labelWidth, textSize.getHeight());
                    alignment = 2;
                }
                // Lifting by half the text height centres the label vertically on the anchor
                // point.
                rect.setY(rect.getY() - textSize.getHeight() / 2.0F);
            } else if (axis.getOptions().getPosition() == 3) {
                if (rotation < 0.0F) {
                    rect = new RectangleF2(anchor.getX() - labelWidth, anchor.getY(), labelWidth, textSize.getHeight());
                } else {
                    rect = new RectangleF2(anchor.getX() - labelWidth, anchor.getY(), labelWidth, textSize.getHeight());
                    alignment = 2;
                }
                rect.setY(rect.getY() - textSize.getHeight() / 2.0F);
            } else if (axis.getOptions().getPosition() == 1) {
                rect = new RectangleF2(anchor.getX() - labelWidth, anchor.getY() - textSize.getHeight() / 2.0F,
                        labelWidth, textSize.getHeight());
            } else {
                rect = new RectangleF2(anchor.getX() - labelWidth, anchor.getY() - textSize.getHeight() / 2.0F,
                        labelWidth, textSize.getHeight());
                alignment = 2;
            }
            // One extra unit of height is added before the rectangle is copied into the shape
            // geometry.
            rect.setHeight(rect.getHeight() + 1.0F);
            RectangleF2 shapeRect = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            // TextMeasurer2.measure returns the shape for the label, using the label font, colour
            // and chosen alignment; its geometry is set on the following lines.
            AutoShape shape = TextMeasurer2.measure(text, axis.getLabelFont(), color.copy(), alignment, 2,
                    axis.getView());
            shape.setX(shapeRect.getX());
            shape.setY(shapeRect.getY());
            // The shape is given twice the label width, while the height, position and the
            // rotation opposite to the axis rotation come straight from the rectangle.
            shape.setWidth(shapeRect.getWidth() * 2.0F);
            shape.setHeight(shapeRect.getHeight());
            shape.setRotation(-rotation);
            // Saves the chart's layout data because applying the text frame options works on the
            // shared chart options. Restoring it right after keeps later layout code seeing the
            // values it had before this label.
            Matrix2 savedLayout = axis.getView().getChartOptions().getLayoutData();
            shape.getTextFrame().applyOptions(axis.getView().getChartOptions(), axis.getView().getFormatOptions(),
                    InterruptionToken.getNone());
            axis.getView().getChartOptions().restoreOptions(savedLayout);
            return;
        }
        // Reached only for a zero rotation or a rotation beyond ±90 degrees.
        throw new com.belvovio.parser.internal.core.api.slides.exceptions.Exception("You are calling wrong method!");
    }

    /**
     * Measures the widest and tallest tick label among the axis values, adds padding of twice the
     * major tick length across the axis, and stores the result in axis.labelWidth and
     * axis.labelHeight. It returns (0,0) without touching the axis when the options are null,
     * hidden, or the tick label position is 3. The series must have at least one point, because
     * the format comes from point 0.
     */
    static Size2 measureAxisLabels(ChartAxis axis, ChartSeries series, boolean vertical) {
        ChartView view = axis.getView();
        if (axis.getOptions() != null && axis.getOptions().isVisible()
                && axis.getOptions().getTickLabelPosition() != 3) {
            String format = ((ChartDataPoint) series.getPoints().get_Item(0)).getFormattedValue();
            boolean linkedToSource = false;
            int maxWidth = 0;
            int maxHeight = 0;
            List values = axis.values;
            // On a logarithmic axis the scale value is moved into log space so that it can be
            // compared with the stored value gaps.
            double scale = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getScaleValue())
                    : axis.getScaleValue();
            // Stands in for a zero divisor, so a zero scale never divides by zero.
            double epsilon = 1e-10;
            for (int index = 0; index < axis.values.size(); index++) {
                double value = ObjectCasts.unboxTo(values.get_Item(index), double.class).doubleValue();
                double scaled = axis.getOptions().isLogarithmic() ? axis.fromLogScale(value) : value;
                // Filters which values are measured. From index 2 on, the gap to the previous
                // value is compared with the scale: the label is measured unless |scale - gap| /
                // scale exceeds 1e10. For indices 0 and 1, the last value is always measured; any
                // other is measured only when |scale - gap to the next value| is at most 1,
                // because that difference is divided by 1e-10. With scale 10 and values 0,10,20
                // every value passes.
                if (index - 1 > 0
                        ? !(MathHelper.abs(StackedValues.subtractWithPrecision(scale,
                        MathHelper.abs(StackedValues.subtractWithPrecision(value,
                        ObjectCasts.unboxTo(values.get_Item(index - 1), double.class)
                        .doubleValue())))) / (scale == 0 ? epsilon : scale) > 1E10)
                        : index + 1 >= values.size() || !(MathHelper.abs(StackedValues.subtractWithPrecision(scale,
                        MathHelper.abs(StackedValues.subtractWithPrecision(value,
                        ObjectCasts.unboxTo(values.get_Item(index + 1), double.class)
                        .doubleValue())))) / epsilon > 1E10)) {
                    // For percent-stacked series the value is turned into a fraction and formatted
                    // as a percentage, so 50 becomes 0.5 and reads "50%". The format change stays
                    // for the values after it.
                    if (ChartTypeCharacterizer.isPercentStacked(series.getSeries().getType())) {
                        scaled /= 100.0;
                        format = "0%";
                    }
                    // The display unit scale from measureScale applies only to linear axes;
                    // logarithmic values are used as they are.
                    double labelValue = axis.getOptions().isLogarithmic() ? scaled : scaled * measureScale(axis);
                    Size2 labelSize = TextMeasurer2.measure(axis.isNumericLabels()
                            ? LabelFactory.formatValue(Double.valueOf(labelValue), format, linkedToSource)
                            : formatObjectLabelForAxis(Double.valueOf(labelValue), axis), axis.getRotation(),
                            axis.getFont(), view.plotLayout.bounds.getSize().copy(), 1, 1).copy();
                    if (labelSize.getWidth() > maxWidth) {
                        maxWidth = labelSize.getWidth();
                    }
                    if (labelSize.getHeight() > maxHeight) {
                        maxHeight = labelSize.getHeight();
                    }
                }
            }
            // Padding is added to the height for vertical axes and to the width otherwise. A font
            // size of 10 at scale 1 gives 2*4 + 0.5 = 8.5 before conversion to int.
            float tickSize = getLargeTickSize(axis.getFont().getSize());
            if (vertical) {
                maxHeight += ObjectCasts.toInt32(Double.valueOf(2.0F * tickSize + 0.5), 14);
            } else {
                maxWidth += ObjectCasts.toInt32(Double.valueOf(2.0F * tickSize + 0.5), 14);
            }
            // Stored on the axis so that later layout steps can read the measured size without
            // measuring again.
            axis.labelWidth = maxWidth;
            axis.labelHeight = maxHeight;
            return new Size2(maxWidth, maxHeight);
        }
        return new Size2(0, 0);
    }

    /**
     * Multiplier for values shown in display units. Display unit 0 gives 10^0 = 1. Any other unit
     * u gives 10^-(u+1), so unit 2 gives 0.001 and a value of 5000 becomes 5. Null options also
     * give 1.
     */
    static double measureScale(ChartAxis axis) {
        int exponent = 0;
        if (axis.getOptions() != null) {
            exponent = axis.getOptions().getDisplayUnit() == 0 ? 0 : axis.getOptions().getDisplayUnit() + 1;
        }
        return MathHelper.pow(10.0, -exponent);
    }

    /**
     * Chooses a label layout routine and returns the space its labels need. It returns (0,0) for
     * null or hidden options, tick label position 3, or an empty area. Staggered axes use the
     * category routine. Rotations other than 0 and ±90 use the single-pass overflow routine, and
     * everything else uses the value routine.
     */
    static Size2 layoutAxisLabels(ChartAxis axis, Rectangle2 area, int count, boolean vertical, ChartSeries series) {
        if (axis.getOptions() != null && axis.getOptions().isVisible()
                && axis.getOptions().getTickLabelPosition() != 3 && !StackedValues.isEmpty(area.copy())) {
            // Vertical axes are never staggered; clearing the flag here is a lasting change to the
            // axis, not only to this call.
            if (vertical && axis.isStaggered()) {
                axis.setStaggered(false);
            }
            if (axis.isStaggered()) {
                return layoutCategoryLabels(axis, area.copy(), count, vertical, series);
            }
            if (axis.getRotation() != 0 && axis.getRotation() != 90 && axis.getRotation() != -90) {
                return layoutScaledLabels(axis, area.copy(), count, vertical, series);
            }
            return layoutValueLabels(axis, area.copy(), count, vertical, series);
        }
        return new Size2(0, 0);
    }

    /**
     * Lays out staggered labels by repeated passes until the labels fit. Each pass sizes a label
     * cell, measures every label and tracks the largest size and the half-extents of the first and
     * last label. It then may rotate the labels, shrink a size factor, or change the label step,
     * and each such change starts another pass. Texts and unrotated measurements are cached after
     * the first pass. The result adds multi-level band space and is written to the axis through
     * applyAxisLabelBounds.
     */
    private static Size2 layoutCategoryLabels(ChartAxis axis, Rectangle2 area, int count, boolean vertical,
            ChartSeries series) {
        ChartView view = axis.getView();
        int isDateAxis = 0;
        // Category axis type 1 is handled as a date axis: automatic categories are switched off
        // and every value gets a label (step 1).
        if (axis.getOptions().getCategoryAxisType() == 1) {
            isDateAxis = 1;
            axis.setAutoCategory(false);
            axis.setLabelStep(1);
        }
        List values = new List<>(axis.values);
        // Works on a new list built from axis.values. On a log axis its entries are replaced with
        // fromLogScale values, so labels show real values.
        if (axis.getOptions().isLogarithmic()) {
            for (int index = 0; index < values.size(); index++) {
                values.set_Item(index, axis.fromLogScale(EnumValueConverter.toDoubleValue(values.get_Item(index))));
            }
        }
        int levelIndex = 0;
        List categories;
        List[] levels;
        int hasCategories;
        // Axis type 0 reads the primary category tree and chart categories; any other type reads
        // the secondary ones.
        if (axis.getAxisType() == 0) {
            categories = view.getPrimaryCategories();
            levels = view.getPrimaryLevels();
            IChartCategoryCollection chartCategories = view.getChart().getChartData().getCategories();
            hasCategories = chartCategories != null && chartCategories.size() > 0 ? 1 : 0;
        } else {
            categories = view.getSecondaryCategories2();
            levels = view.getSecondaryLevels();
            IChartCategoryCollection secondaryCategories = view.getChart().getChartData().getSecondaryCategories();
            hasCategories = secondaryCategories != null && secondaryCategories.size() > 0 ? 1 : 0;
        }
        boolean hasLevels = levels != null && levels.length > 0;
        int interval = countLabelIntervals(axis);
        // Reference resolution dividing the character width times the axis scale factor when
        // setting label spacing, so a 10-unit character at scale factor 300 gives a spacing of 10.
        int baseDpi = 300;
        String format = ((ChartDataPoint) series.getPoints().get_Item(0)).getXNumberFormat();
        int labelIndex = 0;
        boolean numeric = axis.isNumericLabels();
        SizeF2 cellSize = new SizeF2(0.0F, 0.0F);
        int stepCount = 0;
        int labelCount;
        // Non-date axes use the interval count for the requested tick count; date axes get one
        // slot per value.
        if (isDateAxis == 0) {
            labelCount = ChartAxis.getIntervalCount(axis, count);
        } else {
            labelCount = values.size();
        }
        // Step increment is 1, or 10 or 100 when each label would get less than one unit of space
        // (see getLabelStepCount).
        int stepIncrement = getLabelStepCount(area.copy(), vertical, series, labelCount);
        int firstOffset = 0;
        int lastOffset = 0;
        // Fractions of the area used for the label cell. Each is cut to 4/5 on a retry while
        // labels leave much unused room, and each has a lower bound that ends the shrinking.
        float sizeFactor = 0.5F;
        float crossFactor = 0.5F;
        float lastWidth = 0.0F;
        float lastHeight = 0.0F;
        float lastExtent = 0.0F;
        boolean stepReduced = false;
        boolean is3DChart = ChartTypeCharacterizer.is3DChart(view.getChart().getType());
        Size2 charSize = TextMeasurer2.measure("a", axis.getFont()).copy();
        int pass = 0;
        // First-pass measurements per label: [0] is the measureWidth result, [1] the detailed line
        // width. Later passes reuse them because neither depends on rotation or cell size, which
        // are what passes change.
        float[][] measured = new float[values.size()][2];
        Size2[] cachedSizes = (Size2[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(
                ObjectCasts.typeOf(Size2.class), values.size()));
        String[] cachedTexts = new String[values.size()];
        float maxWidth;
        float maxHeight;
        int firstHalf;
        int lastHalf;
        // Every adjustment below ends with continue and starts a fresh pass; the loop ends only
        // when a pass changes nothing or step tuning is finished.
        while (true) {
            maxWidth = 0.0F;
            maxHeight = 0.0F;
            firstHalf = 0;
            lastHalf = 0;
            float labelOffset = 0.0F;
            // One-element arrays act as out parameters for the helper, which may replace the cell
            // size and reports the slot length.
            SizeF2[] cellRef = {cellSize};
            float[] slotRef = {0.0F};
            boolean stepChanged = placeLabelsWithFit(axis, area.copy(), vertical, series, cellRef, values,
                    crossFactor, sizeFactor, labelCount, stepIncrement, interval, slotRef);
            cellRef[0].copyTo(cellSize);
            float slotSize = slotRef[0];
            // The label step grew because a cell was smaller than one character, so everything is
            // measured again with the new step.
            if (stepChanged) {
                continue;
            }
            float diagonalSlot = 0.0F;
            // At 45 degrees each label gets its own cell size, depending on its distance from the
            // axis ends, so the slot length is needed first.
            if (axis.getRotation() == 45) {
                diagonalSlot = getLabelSpacing(area.copy(), vertical, series, values, labelCount);
            }
            float maxTextWidth = 0.0F;
            float maxLineWidth = 0.0F;
            for (int index = 0; index < values.size(); index++) {
                if (axis.getRotation() == 45) {
                    cellRef[0] = cellSize;
                    positionLabel(axis, area.copy(), vertical, values, index, cellRef, crossFactor, diagonalSlot,
                            sizeFactor);
                    cellRef[0].copyTo(cellSize);
                }
                // Label spacing is set once, on the first pass: character width times the scale
                // factor divided by 300.
                if (index == 0 && pass <= 0) {
                    axis.setLabelSpacing(charSize.getWidth() * axis.getScaleFactor() / baseDpi);
                }
                String text = formatLabelText(axis, series, pass, numeric, index, categories, values, format,
                        cachedTexts);
                float textWidth;
                float lineWidth;
                if (pass <= 0) {
                    textWidth = TextMeasurer2.measureWidth(text, axis.getFont(), !is3DChart);
                    lineWidth = TextMeasurer2.measureDetailed(text, axis.getFont()).getWidth();
                    measured[index][0] = textWidth;
                    measured[index][1] = lineWidth;
                } else {
                    textWidth = measured[index][0];
                    lineWidth = measured[index][1];
                }
                if (textWidth > maxTextWidth) {
                    maxTextWidth = textWidth;
                }
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                Size2 labelSize = new Size2(0, 0);
                // With category data each label is measured with the axis rotation inside the
                // cell, on every pass because rotation and cell can change. Without it, the
                // unrotated size is measured once and cached by index.
                if (hasCategories != 0) {
                    TextMeasurer2.measure(text, axis.getRotation(), axis.getFont(), cellSize.copy(), 1, 1)
                            .copyTo(labelSize);
                } else if (pass <= 0) {
                    TextMeasurer2.measure(text, axis.getFont()).copyTo(labelSize);
                    labelSize.copyTo(cachedSizes[index]);
                } else {
                    cachedSizes[index].copyTo(labelSize);
                }
                if (labelSize.getWidth() > maxWidth) {
                    maxWidth = labelSize.getWidth();
                }
                if (labelSize.getHeight() > maxHeight) {
                    maxHeight = labelSize.getHeight();
                }
                // Half-extent of the first label, later used as a label centre offset. Horizontal
                // 45-degree labels use width minus 0.6 of the slot: width 100 and slot 50 give 100
                // - 30 = 70. Other horizontal labels use 0.65 of the width.
                if (index == 0) {
                    if (vertical) {
                        firstHalf = labelSize.getHeight() / 2;
                    } else {
                        firstHalf = axis.getRotation() == 45
                                ? ObjectCasts.toInt32(Double.valueOf(labelSize.getWidth() - diagonalSlot * 0.6), 14)
                                : ObjectCasts.toInt32(Double.valueOf(labelSize.getWidth() * 0.65), 14);
                    }
                }
                // Half-extent of the last label: half its height on vertical axes, half its width
                // otherwise.
                if (index == values.size() - 1) {
                    if (vertical) {
                        lastHalf = labelSize.getHeight() / 2;
                    } else {
                        lastHalf = labelSize.getWidth() / 2;
                    }
                }
            }
            // From now on the caches built in this pass are read instead of measuring again.
            pass++;
            if (axis.getRotation() == 45) {
                // At 45 degrees the slot becomes the area height minus the widest label plus one
                // character, shared among the labels. The width compared with it becomes that of a
                // single rotated "a".
                slotSize = (area.getHeight() - maxWidth + charSize.getWidth()) / labelCount;
                maxTextWidth = TextMeasurer2.measure("a", 45, axis.getFont(), cellSize.copy(), 1, 1).getWidth();
            }
            // Stored every pass, so the axis always holds the sizes from the last pass.
            axis.maxTextHeight = maxHeight;
            axis.maxTextWidth = maxWidth;
            // Text wider than its slot first asks for more rotation. If tryRotateLabels changes
            // nothing, the pass goes on to step tuning instead of retrying.
            if (hasCategories != 0 && maxTextWidth > slotSize) {
                if (tryRotateLabels(axis, vertical, maxHeight, charSize.copy(), maxLineWidth, maxWidth, hasLevels)) {
                    continue;
                }
            } else if (vertical) {
                // A vertical cell more than 2.5 label heights tall, with width to spare, shrinks
                // the height factor by 4/5 while it is above 0.2. From 0.5 that is 0.4, 0.32,
                // 0.256, 0.2048 and finally 0.16384, where it stops.
                if (cellSize.getHeight() / maxHeight > 2.5 && sizeFactor > 0.2
                        && cellSize.getWidth() * 0.8 > maxTextWidth) {
                    sizeFactor *= 0.8F;
                    continue;
                }
            } else if (axis.getRotation() != 45 && cellSize.getWidth() / maxWidth > 2.0F && crossFactor > 0.3) {
                crossFactor = crossFactor * 4.0F / 5.0F;
                continue;
            }
            // Once the step has been lowered once, or the axis is not auto-laid-out, the current
            // pass is final; this is what stops step tuning from going up and down forever.
            if (!axis.isAutoLayout() || stepReduced) {
                break;
            }
            float[] lastWidthRef = {lastWidth};
            float[] lastHeightRef = {lastHeight};
            float[] lastExtentRef = {lastExtent};
            boolean[] stepReducedRef = {stepReduced};
            boolean retry = placeLabelsWithFit(axis, vertical, maxWidth, lastWidthRef, maxHeight, cellSize.copy(),
                    labelCount, stepIncrement, lastHeightRef, lastExtentRef, stepReducedRef);
            lastWidth = lastWidthRef[0];
            lastHeight = lastHeightRef[0];
            lastExtent = lastExtentRef[0];
            stepReduced = stepReducedRef[0];
            if (!retry) {
                break;
            }
        }
        // With reversed plot order the first label is drawn at the far end, so the two
        // half-extents swap sides.
        if (axis.getOptions().isPlotOrderReversed()) {
            int swap = firstHalf;
            firstHalf = lastHalf;
            lastHalf = swap;
        }
        float[] widthRef = {maxWidth};
        float[] heightRef = {maxHeight};
        // Adds the space of any multi-level category bands to the measured label size.
        computeSeriesExtent(axis, area.copy(), vertical, cellSize.copy(), widthRef, heightRef);
        float width = widthRef[0];
        float height = heightRef[0];
        applyAxisLabelBounds(axis, vertical, series, width, height, firstHalf, lastHalf);
        return new Size2(ObjectCasts.toInt32(Float.valueOf(width), 13), ObjectCasts.toInt32(Float.valueOf(height), 13));
    }

    /**
     * Lays out labels with rotation 0 or ±90 in repeated passes. Each pass sizes a cell (which may
     * raise the label step), measures every labelStep-th label through measureLabelRow, then may
     * shrink sizeFactor or tune the step before measuring again. Unlike the category routine it
     * never changes rotation, and only texts are cached between passes.
     */
    private static Size2 layoutValueLabels(ChartAxis axis, Rectangle2 area, int count, boolean vertical,
            ChartSeries series) {
        int isDateAxis = 0;
        if (axis.getOptions().getCategoryAxisType() == 1) {
            isDateAxis = 1;
            axis.setAutoCategory(false);
            axis.setLabelStep(1);
        }
        List values = new List<>(axis.values);
        if (axis.getOptions().isLogarithmic()) {
            for (int index = 0; index < values.size(); index++) {
                values.set_Item(index, axis.fromLogScale(EnumValueConverter.toDoubleValue(values.get_Item(index))));
            }
        }
        ChartView view = axis.getView();
        List categories;
        List[] levels;
        if (axis.getAxisType() == 0) {
            categories = view.getPrimaryCategories();
            levels = view.getPrimaryLevels();
        } else {
            categories = view.getSecondaryCategories2();
            levels = view.getSecondaryLevels();
        }
        int interval = countLabelIntervals(axis);
        int baseDpi = 300;
        String format = ((ChartDataPoint) series.getPoints().get_Item(0)).getXNumberFormat();
        boolean useSourceFormat = false;
        // Scatter and bubble series use source formatting whenever labels are numeric. Other
        // series use it when the number format is linked to source or multi-level levels exist,
        // but only if there are categories.
        if (!ChartTypeCharacterizer.isChartTypeScatter(series.getSeries().getType())
                && !ChartTypeCharacterizer.isChartTypeBubble(series.getSeries().getType())) {
            if (axis.getOptions().isNumberFormatLinkedToSource() && categories.size() > 0) {
                useSourceFormat = true;
            }
            if (levels != null && levels.length > 0 && categories.size() > 0) {
                useSourceFormat = true;
            }
        } else {
            useSourceFormat = axis.isNumericLabels();
        }
        SizeF2 cellSize = new SizeF2(0.0F, 0.0F);
        int stepCount = 0;
        int labelCount;
        if (isDateAxis == 0) {
            labelCount = ChartAxis.getIntervalCount(axis, count);
        } else {
            labelCount = values.size();
        }
        int stepIncrement = getLabelStepCount(area.copy(), vertical, series, labelCount);
        int firstOffset = 0;
        int lastOffset = 0;
        float sizeFactor = 0.5F;
        float lastWidth = 0.0F;
        float lastHeight = 0.0F;
        boolean stepReduced = false;
        int pass = 0;
        String[] cachedTexts = new String[values.size()];
        float maxWidth;
        float maxHeight;
        int firstHalf;
        int lastHalf;
        // Each pass starts from zeroed maxima; measureLabelRow fills them through the one-element
        // arrays below.
        while (true) {
            float rowWidth = 0.0F;
            float rowHeight = 0.0F;
            int rowFirst = 0;
            int rowLast = 0;
            SizeF2[] cellRef = {cellSize};
            boolean stepChanged = placeLabelsAlongAxis(axis, area.copy(), vertical, series, cellRef, values,
                    sizeFactor, labelCount, stepIncrement, interval);
            cellRef[0].copyTo(cellSize);
            // Step was raised because the cell was smaller than one character; repeat with the new
            // step.
            if (stepChanged) {
                continue;
            }
            float[] widthRef = {0.0F};
            float[] heightRef = {0.0F};
            int[] firstRef = {0};
            int[] lastRef = {0};
            measureLabelRow(axis, vertical, series, values, pass, baseDpi, useSourceFormat, categories, format,
                    cachedTexts, cellSize.copy(), widthRef, heightRef, firstRef, lastRef);
            maxWidth = widthRef[0];
            maxHeight = heightRef[0];
            firstHalf = firstRef[0];
            lastHalf = lastRef[0];
            pass++;
            axis.maxTextHeight = maxHeight;
            axis.maxTextWidth = maxWidth;
            if (vertical) {
                // Vertical cells more than 2.5 label heights tall shrink sizeFactor to 4/5 while
                // it is above 0.2.
                if (cellSize.getHeight() / maxHeight > 2.5 && sizeFactor > 0.2) {
                    sizeFactor *= 0.8F;
                    continue;
                }
            } else if (axis.getRotation() != 0 && maxHeight <= area.getWidth() * sizeFactor) {
                cellSize.setWidth(area.getWidth() - maxHeight);
            } else if (cellSize.getWidth() / maxWidth > 2.0F && sizeFactor > 0.3) {
                sizeFactor = sizeFactor * 4.0F / 5.0F;
                continue;
            }
            if (!axis.isAutoLayout() || stepReduced) {
                break;
            }
            // The extent is seeded with this pass's cell height rather than a remembered one. So
            // in the vertical case only a change of the measured width or height counts as a
            // changed layout inside placeLabelsWithFit.
            float cellHeight = cellSize.getHeight();
            float[] lastWidthRef = {lastWidth};
            float[] lastHeightRef = {lastHeight};
            float[] lastExtentRef = {cellHeight};
            boolean[] stepReducedRef = {stepReduced};
            boolean retry = placeLabelsWithFit(axis, vertical, maxWidth, lastWidthRef, maxHeight, cellSize.copy(),
                    labelCount, stepIncrement, lastHeightRef, lastExtentRef, stepReducedRef);
            lastWidth = lastWidthRef[0];
            lastHeight = lastHeightRef[0];
            float lastExtent = lastExtentRef[0];
            stepReduced = stepReducedRef[0];
            if (!retry) {
                break;
            }
        }
        // Reversed plot order puts the first label at the far end, so the half-extents trade
        // places.
        if (axis.getOptions().isPlotOrderReversed()) {
            float swap = firstHalf;
            firstHalf = lastHalf;
            lastHalf = ObjectCasts.toInt32(Float.valueOf(swap), 13);
        }
        float[] widthRef = {maxWidth};
        float[] heightRef = {maxHeight};
        computeSeriesExtent(axis, area.copy(), vertical, cellSize.copy(), widthRef, heightRef);
        float width = widthRef[0];
        float height = heightRef[0];
        applyAxisLabelBounds(axis, vertical, series, width, height, firstHalf, lastHalf);
        return new Size2(ObjectCasts.toInt32(Float.valueOf(width), 13), ObjectCasts.toInt32(Float.valueOf(height), 13));
    }

    /**
     * Measures every labelStep-th label, raising maxWidth and maxHeight in place; the caller
     * passes them in as zero. It also sets firstHalf from index 0. lastHalf is set only when the
     * stepping lands on the last index: 10 values with step 3 visit 0,3,6,9 and set it, while step
     * 4 visits 0,4,8 and leaves it unchanged.
     */
    private static void measureLabelRow(ChartAxis axis, boolean vertical, ChartSeries series, List<Object> values,
            int pass, int baseDpi, boolean useSourceFormat, List<CategoryNode> categories, String format,
            String[] cachedTexts, SizeF2 cellSize, float[] maxWidth, float[] maxHeight, int[] firstHalf,
            int[] lastHalf) {
        ChartView view = axis.getView();
        Size2 charSize = TextMeasurer2.measure("a", axis.getFont()).copy();
        for (int index = 0; index < values.size(); index += axis.getLabelStep()) {
            // Label spacing is set once, on the first pass: unrotated axes get character width
            // times scale factor over 300 passed through StackedValues.countDigitsRound, and
            // rotated axes get 0.
            if (index == 0 && pass <= 0) {
                if (axis.getRotation() == 0) {
                    axis.setLabelSpacing(StackedValues.countDigitsRound(
                            (double) (charSize.getWidth() * axis.getScaleFactor()) / baseDpi));
                } else {
                    axis.setLabelSpacing(0);
                }
            }
            String text = formatLabelText(axis, series, pass, useSourceFormat, index, categories, values, format,
                    cachedTexts);
            // A null text is measured as empty, so a missing value adds no size.
            if (text == null) {
                text = "";
            }
            SizeF2 labelSize = new SizeF2();
            // Horizontal unrotated labels are measured with the label font through the view; every
            // other case uses the axis font and rotation inside the cell.
            if (axis.getRotation() == 0 && !vertical) {
                TextMeasurer2.measure(text, axis.getLabelFont(), view, cellSize.copy(), axis.getRotation())
                        .copyTo(labelSize);
            } else {
                Size2.fromMeasure(TextMeasurer2.measure(text, axis.getRotation(), axis.getFont(), cellSize.copy(), 1,
                        1)).copyTo(labelSize);
            }
            if (labelSize.getWidth() > maxWidth[0]) {
                maxWidth[0] = labelSize.getWidth();
            }
            if (labelSize.getHeight() > maxHeight[0]) {
                maxHeight[0] = labelSize.getHeight();
            }
            if (index == 0) {
                if (vertical) {
                    firstHalf[0] = ObjectCasts.toInt32(Float.valueOf(labelSize.getHeight()), 13) / 2;
                } else {
                    firstHalf[0] = ObjectCasts.toInt32(Float.valueOf(labelSize.getWidth()), 13) / 2;
                }
            }
            if (index == values.size() - 1) {
                if (vertical) {
                    lastHalf[0] = ObjectCasts.toInt32(Float.valueOf(labelSize.getHeight()), 13) / 2;
                } else {
                    lastHalf[0] = ObjectCasts.toInt32(Float.valueOf(labelSize.getWidth()), 13) / 2;
                }
            }
        }
    }

    // Returns true when the label step was increased and the layout has to be repeated.
    private static boolean placeLabelsAlongAxis(ChartAxis axis, Rectangle2 area, boolean vertical, ChartSeries series,
            SizeF2[] cell, List<Object> values, float factor, int labelCount, int stepIncrement, int interval) {
        // The view is needed to check whether the plot area location is set by hand.
        ChartView view = axis.getView();
        Size2 charSize = TextMeasurer2.measure("a", axis.getFont()).copy();
        // Series plotted against X values get a cell that first takes one share per value and is
        // then overwritten: its long side becomes the other side plus the result of
        // StackedValues.countDigitsFloor on the size of a "3". Such series never change the step.
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.getSeries().getType())) {
            SizeF2 digitSize = TextMeasurer2.measureF("3", axis.getFont()).copy();
            if (vertical) {
                cell[0].setWidth((float) area.getWidth() / values.size());
                cell[0].setHeight(area.getHeight() * factor);
                cell[0].setWidth(cell[0].getHeight() + StackedValues.countDigitsFloor(digitSize.getHeight()));
            } else {
                cell[0].setHeight((float) area.getHeight() / values.size());
                cell[0].setWidth(area.getWidth() * factor);
                cell[0].setHeight(cell[0].getWidth() + StackedValues.countDigitsFloor(digitSize.getWidth()));
            }
        } else if (vertical) {
            // Vertical axes give each shown label its share of the width times the step. A width
            // of 600 with 12 labels and step 2 gives 100.
            cell[0].setWidth((float) area.getWidth() / labelCount * axis.getLabelStep());
            // When the plot area location is not autocalculated and the view is auto-scaled, the
            // cell height is the chart width instead of a fraction of the area height.
            if (!ObjectCasts.castTo(view.getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated()
                    && axis.getView().isAutoScaled()) {
                cell[0].setHeight(axis.getView().getChartWidth());
            } else {
                cell[0].setHeight(area.getHeight() * factor);
            }
            if (axis.isAutoLayout()) {
                // Auto layout raises the step by one increment when an unrotated cell is shorter
                // than a character, or a ±90 cell is shorter than a character width. In both cases
                // the step must still be below the label count.
                if (MathHelper.abs(axis.getRotation()) == 0 && axis.getLabelStep() < labelCount) {
                    if (cell[0].getHeight() < charSize.getHeight()) {
                        axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(axis.getRotation()) == 90 && cell[0].getHeight() < charSize.getWidth()
                        && axis.getLabelStep() < labelCount) {
                    axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                    return true;
                }
            }
        } else {
            // Horizontal cells use the category interval when it exceeds the current step, so
            // grouped categories get room for the whole group.
            if (interval > axis.getLabelStep()) {
                cell[0].setHeight((float) area.getHeight() / labelCount * interval);
            } else {
                cell[0].setHeight((float) area.getHeight() / labelCount * axis.getLabelStep());
            }
            cell[0].setWidth(area.getWidth() * factor);
            // Here the step rises without the label-count check that the vertical branch applies.
            if (axis.isAutoLayout()) {
                if (MathHelper.abs(axis.getRotation()) == 0) {
                    if (cell[0].getWidth() < charSize.getWidth()) {
                        axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(axis.getRotation()) == 90 && cell[0].getWidth() < charSize.getHeight()) {
                    axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lays out labels whose rotation is not 0 or ±90, in a single pass with no retries. It works
     * out how far rotated text reaches past the ends of the axis. Each label's cell is fitted by
     * positionLabel, and the largest size so far is compared with the centre of that label's slot.
     * Which end the overflow belongs to depends on axis position, rotation sign and plot order.
     * The start and end overflows become the centre offsets given to applyAxisLabelBounds.
     */
    private static Size2 layoutScaledLabels(ChartAxis axis, Rectangle2 area, int count, boolean vertical,
            ChartSeries series) {
        ChartView view = axis.getView();
        int isDateAxis = 0;
        if (axis.getOptions().getCategoryAxisType() == 1) {
            isDateAxis = 1;
            axis.setAutoCategory(false);
            axis.setLabelStep(1);
        }
        List values = new List<>(axis.values);
        if (axis.getOptions().isLogarithmic()) {
            for (int index = 0; index < values.size(); index++) {
                values.set_Item(index, axis.fromLogScale(EnumValueConverter.toDoubleValue(values.get_Item(index))));
            }
        }
        List categories;
        List[] levels;
        if (axis.getAxisType() == 0) {
            categories = view.getPrimaryCategories();
            levels = view.getPrimaryLevels();
        } else {
            categories = view.getSecondaryCategories2();
            levels = view.getSecondaryLevels();
        }
        int baseDpi = 300;
        String format = ((ChartDataPoint) series.getPoints().get_Item(0)).getXNumberFormat();
        boolean useSourceFormat = false;
        if (!ChartTypeCharacterizer.isChartTypeScatter(series.getSeries().getType())
                && !ChartTypeCharacterizer.isChartTypeBubble(series.getSeries().getType())) {
            if (axis.getOptions().isNumberFormatLinkedToSource() && categories.size() > 0) {
                useSourceFormat = true;
            }
            if (levels != null && levels.length > 0 && categories.size() > 0) {
                useSourceFormat = true;
            }
        } else {
            useSourceFormat = axis.isNumericLabels();
        }
        SizeF2 cellSize = new SizeF2(0.0F, 0.0F);
        int stepCount = 0;
        int slotCount;
        if (isDateAxis == 0) {
            // Without cross-between and without a data table, labels sit on tick marks, so N ticks
            // bound N - 1 slots: a count of 5 gives 4, and a count of 1 still gives 1 so the
            // division below stays finite.
            if (!axis.isCrossBetween() && !axis.getView().getChart().hasDataTable()) {
                slotCount = count - 1;
                if (slotCount == 0) {
                    slotCount = 1;
                }
            } else {
                slotCount = count;
            }
        } else {
            slotCount = values.size();
        }
        float maxWidth = 0.0F;
        float maxHeight = 0.0F;
        int startOverflow = 0;
        int endOverflow = 0;
        float factor = 0.5F;
        float crossOffset = 0.0F;
        float slot;
        // Series plotted against X values get one slot per value, widened by the size of a "3".
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.getSeries().getType())) {
            SizeF2 digitSize = TextMeasurer2.measureF("3", axis.getFont()).copy();
            if (vertical) {
                slot = (float) area.getWidth() / values.size() + digitSize.getHeight();
            } else {
                slot = (float) area.getHeight() / values.size() + digitSize.getWidth();
            }
        } else if (vertical) {
            // Slot length along the axis for one shown label: area span over the slot count times
            // the current step.
            slot = (float) area.getWidth() / slotCount * axis.getLabelStep();
        } else {
            slot = (float) area.getHeight() / slotCount * axis.getLabelStep();
        }
        Size2 charSize = new Size2(0, 0);
        for (int index = 0; index < values.size(); index++) {
            int reverseIndex = values.size() - 1 - index;
            SizeF2[] cellRef = {cellSize};
            // The same factor fills both the height and width factor arguments.
            positionLabel(axis, area.copy(), vertical, values, index, cellRef, factor, slot, factor);
            cellRef[0].copyTo(cellSize);
            if (index == 0) {
                TextMeasurer2.measure("a", axis.getFont()).copyTo(charSize);
                axis.setLabelSpacing(charSize.getWidth() * axis.getScaleFactor() / baseDpi);
            }
            // Pass 0 and a null cache make formatLabelText format the text afresh every time.
            Size2 labelSize = TextMeasurer2.measure(formatLabelText(axis, series, 0, useSourceFormat, index,
                    categories, values, format, null), axis.getRotation(), axis.getFont(), cellSize.copy(), 1, 1)
                    .copy();
            if (labelSize.getWidth() > maxWidth) {
                maxWidth = labelSize.getWidth();
            }
            if (labelSize.getHeight() > maxHeight) {
                maxHeight = labelSize.getHeight();
            }
            // The extent is the largest size seen so far, not this label's own size, so a long
            // early label also counts against later slots.
            float extent = maxWidth;
            if (vertical) {
                extent = maxHeight;
            }
            // measure how far the rotated label reaches beyond the first or last slot
            switch (axis.getOptions().getPosition()) {
                // Positions 0 and 1 send positive rotations to the start side and everything else
                // to the end side. The distance is the slot centre counted from the start by
                // index, or from the end by reverseIndex when plot order is reversed. With slot 40
                // and index 0 the centre is 20, so an extent of 50 overflows by 30.
                case 0:
                    {
                        // Reversed order measures start overflow from the other end, so
                        // reverseIndex replaces index and the roles swap.
                        if (axis.getOptions().isPlotOrderReversed()) {
                            if (axis.getRotation() > 0) {
                                float center = reverseIndex * slot + slot / 2.0F;
                                if (extent > center) {
                                    float overflow = extent - center;
                                    if (overflow > startOverflow) {
                                        startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                    }
                                }
                                break;
                            }
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > endOverflow) {
                                    endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        if (axis.getRotation() > 0) {
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > startOverflow) {
                                    startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        float center = reverseIndex * slot + slot / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > endOverflow) {
                                endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                            }
                        }
                        break;
                    }
                case 1:
                    {
                        if (axis.getOptions().isPlotOrderReversed()) {
                            if (axis.getRotation() > 0) {
                                float center = reverseIndex * slot + slot / 2.0F;
                                if (extent > center) {
                                    float overflow = extent - center;
                                    if (overflow > startOverflow) {
                                        startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                    }
                                }
                                break;
                            }
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > endOverflow) {
                                    endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        if (axis.getRotation() > 0) {
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > startOverflow) {
                                    startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        float center = reverseIndex * slot + slot / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > endOverflow) {
                                endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                            }
                        }
                        break;
                    }
                // Positions 2 and 3 mirror positions 0 and 1 with the rotation sign flipped:
                // negative rotations go to the start side.
                case 2:
                    {
                        if (axis.getOptions().isPlotOrderReversed()) {
                            if (axis.getRotation() < 0) {
                                float center = reverseIndex * slot + slot / 2.0F;
                                if (extent > center) {
                                    float overflow = extent - center;
                                    if (overflow > startOverflow) {
                                        startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                    }
                                }
                                break;
                            }
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > endOverflow) {
                                    endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        if (axis.getRotation() < 0) {
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > startOverflow) {
                                    startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        float center = reverseIndex * slot + slot / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > endOverflow) {
                                endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                            }
                        }
                        break;
                    }
                case 3:
                    {
                        if (axis.getOptions().isPlotOrderReversed()) {
                            if (axis.getRotation() < 0) {
                                float center = reverseIndex * slot + slot / 2.0F;
                                if (extent > center) {
                                    float overflow = extent - center;
                                    if (overflow > startOverflow) {
                                        startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                    }
                                }
                                break;
                            }
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > endOverflow) {
                                    endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        if (axis.getRotation() < 0) {
                            float center = index * slot + slot / 2.0F;
                            if (extent > center) {
                                float overflow = extent - center;
                                if (overflow > startOverflow) {
                                    startOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                                }
                            }
                            break;
                        }
                        float center = reverseIndex * slot + slot / 2.0F;
                        if (extent > center) {
                            float overflow = extent - center;
                            if (overflow > endOverflow) {
                                endOverflow = ObjectCasts.toInt32(Float.valueOf(overflow), 13);
                            }
                        }
                        break;
                    }
                // Any other position records no overflow, leaving both offsets at 0.
                default:
                    break;
            }
        }
        // Stored so that other code reads the largest label size of this layout.
        axis.maxTextWidth = maxWidth;
        axis.maxTextHeight = maxHeight;
        float[] widthRef = {maxWidth};
        float[] heightRef = {maxHeight};
        computeSeriesExtent(axis, area.copy(), vertical, cellSize.copy(), widthRef, heightRef);
        float width = widthRef[0];
        float height = heightRef[0];
        // The overflows take the place of the first and last half-extents used by the other
        // routines.
        applyAxisLabelBounds(axis, vertical, series, width, height, startOverflow, endOverflow);
        return new Size2(ObjectCasts.toInt32(Float.valueOf(width), 13), ObjectCasts.toInt32(Float.valueOf(height), 13));
    }

    /**
     * Length of the axis given to one label. X-value series divide by the number of values and
     * others by slotCount, so a height of 400 with 8 slots gives 50.
     */
    private static float getLabelSpacing(Rectangle2 area, boolean vertical, ChartSeries series, List<Object> values,
            int slotCount) {
        float spacing;
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.getSeries().getType())) {
            if (vertical) {
                spacing = (float) area.getWidth() / values.size();
            } else {
                spacing = (float) area.getHeight() / values.size();
            }
        } else if (vertical) {
            spacing = (float) area.getWidth() / slotCount;
        } else {
            spacing = (float) area.getHeight() / slotCount;
        }
        return spacing;
    }

    /**
     * Sizes the label cell for the category routine and reports the slot length the labels are
     * compared with: cell height on vertical axes, cell width otherwise. It returns true only when
     * auto layout on a vertical axis raised the step because the cell was shorter than one
     * character. In that case slot is not set.
     */
    private static boolean placeLabelsWithFit(ChartAxis axis, Rectangle2 area, boolean vertical, ChartSeries series,
            SizeF2[] cell, List<Object> values, float heightFactor, float widthFactor, int labelCount,
            int stepIncrement, int interval, float[] slot) {
        Size2 charSize = TextMeasurer2.measure("a", axis.getFont()).copy();
        // X-value series: the cell's long side becomes the other side plus the result of
        // StackedValues.countDigitsFloor on the size of a "3", and the step is never changed.
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.getSeries().getType())) {
            SizeF2 digitSize = TextMeasurer2.measureF("3", axis.getFont()).copy();
            if (vertical) {
                cell[0].setWidth((float) area.getWidth() / values.size());
                cell[0].setHeight(area.getHeight() * heightFactor);
                cell[0].setWidth(cell[0].getHeight() + StackedValues.countDigitsFloor(digitSize.getHeight()));
                slot[0] = cell[0].getHeight();
            } else {
                cell[0].setHeight((float) area.getHeight() / values.size());
                cell[0].setWidth(area.getWidth() * widthFactor);
                cell[0].setHeight(cell[0].getWidth() + StackedValues.countDigitsFloor(digitSize.getWidth()));
                slot[0] = cell[0].getWidth();
            }
        } else if (vertical) {
            cell[0].setWidth((float) area.getWidth() / labelCount * axis.getLabelStep());
            cell[0].setHeight(area.getHeight() * heightFactor);
            if (axis.isAutoLayout()) {
                // Raises the step when an unrotated cell is shorter than a character, or a ±90
                // cell is shorter than a character width, as long as the step is below the label
                // count.
                if (MathHelper.abs(axis.getRotation()) == 0 && axis.getLabelStep() < labelCount) {
                    if (cell[0].getHeight() < charSize.getHeight()) {
                        axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(axis.getRotation()) == 90 && cell[0].getHeight() < charSize.getWidth()
                        && axis.getLabelStep() < labelCount) {
                    axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                    return true;
                }
            }
            slot[0] = cell[0].getHeight();
        } else {
            // Horizontal axes never change the step here; grouped categories get the interval
            // instead of the step when it is larger.
            if (interval > axis.getLabelStep()) {
                cell[0].setHeight((float) area.getHeight() / labelCount * interval);
            } else {
                cell[0].setHeight((float) area.getHeight() / labelCount * axis.getLabelStep());
            }
            cell[0].setWidth(area.getWidth() * widthFactor);
            slot[0] = cell[0].getWidth();
        }
        return false;
    }

    // Adjusts the label step after a measuring pass; returns true when another pass is needed.
    private static boolean placeLabelsWithFit(ChartAxis axis, boolean vertical, float width, float[] lastWidth,
            float height, SizeF2 cell, int labelCount, int stepIncrement, float[] lastHeight, float[] lastExtent,
            boolean[] stepReduced) {
        // Raises the step when the measurement differs from the last attempt and the labels come
        // within 5 units of the cell (or exceed it), while the step is below the label count. The
        // remembered values stop it from raising again on an unchanged measurement.
        if (vertical) {
            if ((width != lastWidth[0] || height != lastHeight[0] || lastExtent[0] != cell.getHeight())
                    && height > cell.getHeight() - 5.0F && axis.getLabelStep() < labelCount) {
                lastWidth[0] = width;
                lastHeight[0] = height;
                lastExtent[0] = cell.getHeight();
                axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                return true;
            }
            // Otherwise a step above 1 is lowered by one increment and clamped to 1, so step 5
            // with increment 10 becomes 1. stepReduced then makes the caller stop after one more
            // pass.
            if (axis.getLabelStep() > 1) {
                axis.setLabelStep(axis.getLabelStep() - stepIncrement);
                if (axis.getLabelStep() < 1) {
                    axis.setLabelStep(1);
                }
                stepReduced[0] = true;
                return true;
            }
        } else {
            // Horizontal counterpart: compares widths with the cell width instead of heights with
            // the cell height.
            if ((width != lastWidth[0] || height != lastHeight[0] || lastExtent[0] != cell.getWidth())
                    && width > cell.getWidth() - 5.0F && axis.getLabelStep() < labelCount) {
                lastWidth[0] = width;
                lastHeight[0] = height;
                lastExtent[0] = cell.getWidth();
                axis.setLabelStep(axis.getLabelStep() + stepIncrement);
                return true;
            }
            if (axis.getLabelStep() > 1) {
                axis.setLabelStep(axis.getLabelStep() - stepIncrement);
                if (axis.getLabelStep() < 1) {
                    axis.setLabelStep(1);
                }
                stepReduced[0] = true;
                return true;
            }
        }
        // Step is already 1 and nothing changed, so the layout is final.
        return false;
    }

    /**
     * Writes the layout size to the axis and chooses the label centre offsets. When rotation is
     * allowed both offsets are half the label depth, so a vertical height of 40 gives 20.
     * Staggered axes get the separate first and last offsets. Otherwise the previous offsets stay
     * as they were.
     */
    private static void applyAxisLabelBounds(ChartAxis axis, boolean vertical, ChartSeries series, float width,
            float height, int firstHalf, int lastHalf) {
        axis.labelWidth = width;
        axis.labelHeight = height;
        if (isLabelRotationAllowed(axis, series)) {
            if (vertical) {
                axis.labelCenterX = height / 2.0F;
            } else {
                axis.labelCenterX = width / 2.0F;
            }
            axis.labelCenterY = axis.labelCenterX;
        } else if (isLabelStaggered(axis, series)) {
            axis.labelCenterX = firstHalf;
            axis.labelCenterY = lastHalf;
        }
    }

    /**
     * Picks the next larger rotation when labels are too wide and returns whether it changed one.
     * Because rotation only moves from 0 to 45 to 90, repeated calls run out and the caller's loop
     * moves on. Vertical axes rotate to 45 only when labels are taller than 1.5 characters, and to
     * 90 only when the 45-degree box is wider than maxWidth.
     */
    private static boolean tryRotateLabels(ChartAxis axis, boolean vertical, float height, Size2 charSize,
            float textWidth, float maxWidth, boolean hasLevels) {
        if (vertical) {
            if (axis.getRotation() == 0 && height > charSize.getHeight() * 1.5F) {
                axis.setRotation(45);
                return true;
            }
            if (axis.getRotation() == 45) {
                // 100-unit text with a 20-unit character height at 45 degrees reaches 100*0.707 +
                // 20*0.707 ≈ 84.9; if maxWidth is smaller the labels go to 90.
                double angle = MathHelper.abs(axis.getRotation()) / 180.0 * 3.141592653589793;
                if (textWidth * MathHelper.cos(angle) + charSize.getHeight() * MathHelper.sin(angle) > maxWidth) {
                    axis.setRotation(90);
                    return true;
                }
            }
        } else if (!hasLevels) {
            switch (axis.getRotation()) {
                case 0:
                    axis.setRotation(45);
                    return true;
                case 45:
                    axis.setRotation(90);
                    return true;
                default:
                    break;
            }
        } else if (axis.getRotation() != 90) {
            axis.setRotation(90);
            return true;
        }
        return false;
    }

    /**
     * Fits a cell for one label whose rotated text must stay inside the axis. One side is a
     * fraction of the area. The other is the area minus the distance to the label's slot centre,
     * counted by index or reverseIndex depending on plot order and rotation sign. Width 600, slot
     * 50 and index 2 give 600 - 100 - 25 = 475.
     */
    private static void positionLabel(ChartAxis axis, Rectangle2 area, boolean vertical, List<Object> values,
            int index, SizeF2[] cell, float heightFactor, float slot, float widthFactor) {
        int reverseIndex = values.size() - 1 - index;
        if (vertical) {
            if (axis.getOptions().isPlotOrderReversed()) {
                if (axis.getRotation() > 0) {
                    cell[0].setHeight(area.getHeight() * heightFactor);
                    cell[0].setWidth(area.getWidth() - index * slot - slot / 2.0F);
                } else {
                    cell[0].setHeight(area.getHeight() * heightFactor);
                    cell[0].setWidth(area.getWidth() - reverseIndex * slot - slot / 2.0F);
                }
            } else if (axis.getRotation() > 0) {
                cell[0].setHeight(area.getHeight() * heightFactor);
                cell[0].setWidth(area.getWidth() - reverseIndex * slot - slot / 2.0F);
            } else {
                cell[0].setHeight(area.getHeight() * heightFactor);
                cell[0].setWidth(area.getWidth() - index * slot - slot / 2.0F);
            }
        } else if (axis.getOptions().isPlotOrderReversed()) {
            if (axis.getRotation() > 0) {
                cell[0].setHeight(area.getHeight() - index * slot - slot / 2.0F);
                cell[0].setWidth(area.getWidth() * widthFactor);
            } else {
                cell[0].setHeight(area.getHeight() - reverseIndex * slot - slot / 2.0F);
                cell[0].setWidth(area.getWidth() * widthFactor);
            }
        } else if (axis.getRotation() > 0) {
            cell[0].setHeight(area.getHeight() - reverseIndex * slot - slot / 2.0F);
            cell[0].setWidth(area.getWidth() * widthFactor);
        } else {
            cell[0].setHeight(area.getHeight() - index * slot - slot / 2.0F);
            cell[0].setWidth(area.getWidth() * widthFactor);
        }
        // Minimum cell sizes: a cell narrower than the scaled area height gets the scaled height,
        // and one shorter than the scaled width gets the scaled width, so labels near the far end
        // never get a near-zero cell.
        if (cell[0].getWidth() < area.getHeight() * heightFactor) {
            cell[0].setHeight(area.getHeight() * heightFactor);
        }
        if (cell[0].getHeight() < area.getWidth() * widthFactor) {
            cell[0].setWidth(area.getWidth() * widthFactor);
        }
    }

    // Adds the space taken by the multi-level category labels.
    private static void computeSeriesExtent(ChartAxis axis, Rectangle2 area, boolean vertical, SizeF2 cellSize,
            float[] width, float[] height) {
        // Primary axes (type 0) read the primary category tree; others read the secondary one.
        List categories;
        List[] levels;
        if (axis.getAxisType() == 0) {
            categories = axis.getView().getPrimaryCategories();
            levels = axis.getView().getPrimaryLevels();
        } else {
            categories = axis.getView().getSecondaryCategories2();
            levels = axis.getView().getSecondaryLevels();
        }
        // Only multi-level categories add space. They also force the label step back to 1, which
        // changes the axis for later drawing.
        if (levels != null && levels.length > 0 && categories.size() > 0) {
            axis.setLabelStep(1);
            int rotation = 0;
            // Vertical axes measure band text at 90 degrees and widen the result; horizontal ones
            // measure unrotated and grow the height.
            if (vertical) {
                rotation = 90;
            }
            for (int level = 0; level < levels.length; level++) {
                List nodes = levels[level];
                if (vertical) {
                    // Each level is measured in a cell sized by its own node count, so levels with
                    // fewer, larger groups get wider cells.
                    cellSize.setWidth((float) area.getWidth() / nodes.size());
                    cellSize.setHeight(area.getHeight() * 0.5F);
                } else {
                    cellSize.setHeight((float) area.getHeight() / nodes.size());
                    cellSize.setWidth(area.getWidth() * 0.5F);
                }
                Size2 blockSize = measureLabelBlock(nodes, rotation, cellSize.copy(), axis).copy();
                if (vertical) {
                    width[0] += (float) blockSize.getWidth();
                } else {
                    height[0] += (float) blockSize.getHeight();
                }
            }
        }
    }

    /**
     * Step increment for label thinning. It is 1 unless each label gets under one unit of space.
     * Then it is 10, or 100 when even ten labels' share is under one unit. A width of 50 for 200
     * labels gives 0.25 (then 2.5), so 10; 1000 labels give 0.05 (then 0.5), so 100. X-value
     * series always get 1.
     */
    private static int getLabelStepCount(Rectangle2 area, boolean vertical, ChartSeries series, int labelCount) {
        int step = 1;
        if (!ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.getSeries().getType())) {
            if (vertical) {
                if ((float) area.getWidth() / labelCount < 1.0F) {
                    float scaled = (float) area.getWidth() / labelCount * 10.0F;
                    step *= 10;
                    if (scaled < 1.0F) {
                        step *= 10;
                    }
                }
            } else if ((float) area.getHeight() / labelCount < 1.0F) {
                float scaled = (float) area.getHeight() / labelCount * 10.0F;
                step *= 10;
                if (scaled < 1.0F) {
                    step *= 10;
                }
            }
        }
        return step;
    }

    /**
     * Returns the label text for one value, from the cache on later passes when a cache is given.
     * Source formatting reads the category's text as the number format, falling back to the axis
     * format when it is empty or "General". X-value series instead format the scaled value with
     * the series format. Without source formatting the axis number format path is used.
     */
    private static String formatLabelText(ChartAxis axis, ChartSeries series, int pass, boolean useSourceFormat,
            int index, List<CategoryNode> categories, List<Object> values, String format, String[] cachedTexts) {
        String text;
        if (pass > 0 && cachedTexts != null) {
            text = cachedTexts[index];
        } else {
            if (useSourceFormat) {
                String numberFormat;
                boolean visible;
                // Indexes past the category list get an empty format and are marked not visible,
                // which then falls back to the axis number format.
                if (index < categories.size()) {
                    numberFormat = categories.get_Item(index).getText();
                    visible = categories.get_Item(index).isVisible();
                } else {
                    numberFormat = "";
                    visible = false;
                }
                if ("".equals(numberFormat) || "General".equals(numberFormat)) {
                    numberFormat = axis.getOptions().getNumberFormat();
                }
                if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.getSeries().getType())) {
                    text = LabelFactory.formatValue(Double.valueOf(ObjectCasts.unboxTo(values.get_Item(index),
                            double.class).doubleValue() * measureScale(axis)), format, false);
                } else {
                    text = LabelFactory.formatValue(values.get_Item(index), numberFormat, visible);
                }
            } else {
                text = formatObjectLabelForAxis(values.get_Item(index), axis);
            }
            // Stored so passes after the first return the same text without formatting again.
            if (cachedTexts != null) {
                cachedTexts[index] = text;
            }
        }
        return text;
    }

    /**
     * Works out the smallest spacing between non-empty categories, used as a cell width
     * multiplier. It returns 1 without categories, with a single category, or when a spacing works
     * out to 1 or less. Empty entries before the first value add to leading (set to 100 when the
     * first category has a value); later empties add to trailing. At each later value both become
     * min(leading, trailing/2), and leading + 1 + trailing is passed through
     * StackedValues.countDigitsRound.
     */
    private static int countLabelIntervals(ChartAxis axis) {
        ChartView view = axis.getView();
        int total = 0;
        List categories;
        int hasCategories;
        if (axis.getAxisType() == 0) {
            categories = view.getPrimaryCategories();
            hasCategories = view.getPrimaryCategories().size() > 0 ? 1 : 0;
        } else {
            categories = view.getSecondaryCategories2();
            hasCategories = view.getSecondaryCategories2().size() > 0 ? 1 : 0;
        }
        if (hasCategories == 0) {
            return 1;
        }
        if (categories.size() == 1) {
            return 1;
        }
        int step = 1;
        int minInterval = Integer.MAX_VALUE;
        float leading = 0.0F;
        float trailing = 0.0F;
        int first = 1;
        for (int index = 0; index < categories.size(); index++) {
            CategoryNode node = (CategoryNode) categories.get_Item(index);
            if (node.getValue() != null && !node.getValue().equals("")) {
                if (first != 0) {
                    if (index == 0) {
                        leading = 100.0F;
                    }
                    if (!(leading > 0.0F)) {
                        return 1;
                    }
                    first = 0;
                } else {
                    if (index == categories.size()) {
                        trailing = 100.0F;
                    }
                    // trailing is not cleared after a value, so gaps add up across groups. For
                    // "A","","","B": leading is 100 and trailing 2, so both become 1 and the sum
                    // is 3.
                    trailing = leading < trailing / 2.0F ? leading : trailing / 2.0F;
                    leading = trailing;
                    int interval = StackedValues.countDigitsRound(leading + 1.0F + trailing);
                    if (interval <= 1) {
                        return 1;
                    }
                    if (interval < minInterval) {
                        minInterval = interval;
                    }
                }
            } else if (first != 0) {
                leading += 1.0F;
            } else {
                trailing += 1.0F;
            }
        }
        // No later value was found, so the spacing falls back to 1.
        return minInterval == Integer.MAX_VALUE ? 1 : minInterval;
    }

    /**
     * True for visible axes with shown labels that are of type 2 or 3, or belong to scatter or
     * bubble series. For other axes it is true only for radar series that are not cross-between
     * with rotation 0. applyAxisLabelBounds then gives both label centres the same half-depth.
     */
    static boolean isLabelRotationAllowed(ChartAxis axis, ChartSeries series) {
        if (axis.getOptions() != null && axis.getOptions().isVisible()
                && axis.getOptions().getTickLabelPosition() != 3) {
            if (axis.getAxisType() != 2 && axis.getAxisType() != 3
                    && !ChartTypeCharacterizer.isChartTypeScatter(series.getSeries().getType())
                    && !ChartTypeCharacterizer.isChartTypeBubble(series.getSeries().getType())) {
                if (!axis.isCrossBetween() && axis.getRotation() == 0
                        && ChartTypeCharacterizer.isChartTypeRadar(series.getSeries().getType())) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True only for visible axes of type 0 or 1 that do not allow rotation, are cross-between, are
     * not radar, and have a rotation other than 0 and ±90. Those axes get separate first and last
     * label offsets.
     */
    static boolean isLabelStaggered(ChartAxis axis, ChartSeries series) {
        if (axis.getOptions() != null && axis.getOptions().isVisible()
                && axis.getOptions().getTickLabelPosition() != 3) {
            if (isLabelRotationAllowed(axis, series)) {
                return false;
            }
            if (axis.getAxisType() != 0 && axis.getAxisType() != 1 || !axis.isCrossBetween()
                    || ChartTypeCharacterizer.isChartTypeRadar(series.getSeries().getType())
                    || MathHelper.abs(axis.getRotation()) == 90 || axis.getRotation() == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the largest width and height among one level's labels at the given rotation. It
     * first sets the cell height to its width plus 4, which changes the cell object it is given;
     * the callers in this class pass copies.
     */
    static Size2 measureLabelBlock(List<CategoryNode> nodes, int rotation, SizeF2 cellSize, ChartAxis axis) {
        cellSize.setHeight(cellSize.getWidth() + 4.0F);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int index = 0; index < nodes.size(); index++) {
            CategoryNode node = nodes.get_Item(index);
            Size2 labelSize = TextMeasurer2.measure(LabelFactory.formatValue(node.getValue(), node.getText(),
                    node.isVisible()), rotation, axis.getFont(), cellSize.copy(), 1, 1).copy();
            if (labelSize.getWidth() > maxWidth) {
                maxWidth = labelSize.getWidth();
            }
            if (labelSize.getHeight() > maxHeight) {
                maxHeight = labelSize.getHeight();
            }
        }
        return new Size2(maxWidth, maxHeight);
    }

    /**
     * Turns a serial date number into a date through StackedValues.fromSerialDate; the date
     * helpers below convert back with getDateOrdinal.
     */
    static DateTime2 toDateTime(double value, boolean flag) {
        return StackedValues.fromSerialDate(value, false);
    }

    /**
     * Converts a date back to its serial number as an int.
     */
    static int getDateOrdinal(DateTime2 date, boolean flag) {
        return ObjectCasts.toInt32(Double.valueOf(StackedValues.toSerialDate(date.getDateTime(), false)), 14);
    }

    /**
     * Formats with the source's axis and its own number format.
     */
    static String formatObjectLabel(Object value, AxisBase source) {
        return formatLabelWithNumberFormat(value, source.getAxis(), source.getFormat());
    }

    /**
     * Formats with the axis's configured number format.
     */
    static String formatObjectLabelForAxis(Object value, ChartAxis axis) {
        return formatLabelWithNumberFormat(value, axis, axis.getOptions().getNumberFormat());
    }

    /**
     * Formats a label value. Axes not of type 0 or 1, or not date category axes, format it as a
     * number. Date axes take a missing or "General" format from the matching category collection,
     * if that collection has a specific one. A format that is still "General" returns the value's
     * own text.
     */
    static String formatLabelWithNumberFormat(Object value, ChartAxis axis, String format) {
        String emptyText = "";
        String text;
        if (axis.getAxisType() != 0 && axis.getAxisType() != 1 || axis.getOptions().getCategoryAxisType() != 1) {
            text = LabelFactory.formatValue(value, format, false);
        } else {
            if ("".equals(format) || "General".equals(format)) {
                ChartCategoryCollection collection = axis.getAxisType() == 1
                        ? (ChartCategoryCollection) axis.getView().getChart().getChartData().getSecondaryCategories()
                        : (ChartCategoryCollection) axis.getView().getChart().getChartData().getCategories();
                if (!"".equals(collection.getFormat().getFormatCode())
                        && !"General".equals(collection.getFormat().getFormatCode())) {
                    format = collection.getFormat().getFormatCode();
                }
            }
            if ("General".equals(format)) {
                return value.toString();
            }
            DateTime2 date = toDateTime(EnumValueConverter.toDouble(value), false).getDateTime();
            // A format the date rejects, or no format at all, falls back by base unit scale: 0 or
            // 1 give "M/d/yyyy", 2 gives "MMM-yy", and any other value gives "yyyy".
            if (!"".equals(format)) {
                try {
                    date.setNumberFormat(format);
                } catch (RuntimeException e) {
                    // The exception is dropped on purpose so a bad format code still yields a
                    // readable date instead of failing the layout.
                    MiscUtils.ignoreException(e);
                    if (axis.getOptions().getBaseUnitScale() != 1 && axis.getOptions().getBaseUnitScale() != 0) {
                        if (axis.getOptions().getBaseUnitScale() == 2) {
                            format = "MMM-yy";
                        } else {
                            format = "yyyy";
                        }
                    } else {
                        format = "M/d/yyyy";
                    }
                }
            } else if (axis.getOptions().getBaseUnitScale() != 1 && axis.getOptions().getBaseUnitScale() != 0) {
                if (axis.getOptions().getBaseUnitScale() == 2) {
                    format = "MMM-yy";
                } else {
                    format = "yyyy";
                }
            } else {
                format = "M/d/yyyy";
            }
            text = NumberFormatter.formatValue(date.getDateTime(), format, false);
        }
        return text;
    }

    /**
     * Difference between two serial dates in the given unit: raw day count for units 0 and 1,
     * whole months for 2, whole years otherwise. Month counting ignores the day, so 31 Jan to 1
     * Mar gives (0)*12 + 3 - 1 = 2.
     */
    static int diffDateUnits(int unit, int end, int start, boolean flag) {
        DateTime2 endDate = toDateTime(end, false).getDateTime();
        DateTime2 startDate = toDateTime(start, false).getDateTime();
        int difference;
        if (unit != 1 && unit != 0) {
            if (unit == 2) {
                difference = (endDate.getYear() - startDate.getYear()) * 12 + endDate.getMonth()
                        - startDate.getMonth();
            } else {
                difference = endDate.getYear() - startDate.getYear();
            }
        } else {
            difference = end - start;
        }
        return difference;
    }

    /**
     * Same as diffDateUnits, except a month difference counts a partial month when the end day is
     * later than the start day. 10 Jan to 15 Mar gives 2 + 1 = 3, while 31 Jan to 1 Mar stays 2.
     */
    static int diffDateUnitsExact(int unit, int end, int start, boolean flag) {
        DateTime2 endDate = toDateTime(end, false).getDateTime();
        DateTime2 startDate = toDateTime(start, false).getDateTime();
        int difference;
        if (unit != 1 && unit != 0) {
            if (unit == 2) {
                difference = (endDate.getYear() - startDate.getYear()) * 12 + endDate.getMonth()
                        - startDate.getMonth();
                if (endDate.getDay() - startDate.getDay() > 0) {
                    difference++;
                }
            } else {
                difference = endDate.getYear() - startDate.getYear();
            }
        } else {
            difference = end - start;
        }
        return difference;
    }

    /**
     * Adds amount units to a serial date and returns the new serial. With major unit 1 the base
     * unit picks days (0 or 1), months (2) or years. With major unit 2, base units 0 to 2 add
     * months and others years. Any other major unit adds years. Months go through
     * addDateUnitsToDate to keep month ends.
     */
    static int addDateUnits(int majorUnit, int baseUnit, int amount, int start, boolean flag) {
        DateTime2 date = toDateTime(start, false).getDateTime();
        DateTime2 result = new DateTime2();
        if (majorUnit == 1) {
            if (baseUnit != 1 && baseUnit != 0) {
                if (baseUnit == 2) {
                    addDateUnitsToDate(amount, date.getDateTime()).copyTo(result);
                } else {
                    date.addYears(amount).copyTo(result);
                }
            } else {
                date.addDays((double) amount).copyTo(result);
            }
        } else if (majorUnit == 2) {
            if (baseUnit != 2 && baseUnit != 1 && baseUnit != 0) {
                date.addYears(amount).copyTo(result);
            } else {
                addDateUnitsToDate(amount, date.getDateTime()).copyTo(result);
            }
        } else {
            date.addYears(amount).copyTo(result);
        }
        return getDateOrdinal(result.getDateTime(), false);
    }

    // Adds months and keeps the date on the last day of the month when it started there.
    private static DateTime2 addDateUnitsToDate(int months, DateTime2 date) {
        // A date on the last day of its month stays on the last day: 30 Apr plus one month is 31
        // May rather than 30 May, and 31 Jan 2020 plus one is 29 Feb. 15 Jan plus one is simply 15
        // Feb.
        DateTime2 result = new DateTime2();
        if (DateTime2.daysInMonth(date.getYear(), date.getMonth()) == date.getDay()) {
            date.addMonths(months).copyTo(result);
            int lastDay = DateTime2.daysInMonth(result.getYear(), result.getMonth());
            result = new DateTime2(result.getYear(), result.getMonth(), lastDay, result.getHour(), result.getMinute(),
                    result.getSecond());
        } else {
            date.addMonths(months).copyTo(result);
        }
        return result;
    }

    /**
     * Snaps a serial date to the start of its unit: units 0 and 1 leave it as is, 2 moves it to
     * the first of its month, and any other unit to 1 January of its year.
     */
    static int getDateUnitsValue(int unit, int value, boolean flag) {
        if (unit == 1 || unit == 0) {
            return value;
        }
        if (unit == 2) {
            DateTime2 date = toDateTime(value, false).getDateTime();
            return getDateOrdinal(new DateTime2(date.getYear(), date.getMonth(), 1).getDateTime(), false);
        }
        DateTime2 date = toDateTime(value, false).getDateTime();
        return getDateOrdinal(new DateTime2(date.getYear(), 1, 1).getDateTime(), false);
    }

    /**
     * Counts the leaf categories under a node, which sets how many unit slots its label spans. A
     * node without children counts 1. Children whose value is null are skipped, so a node whose
     * children all have null values counts 0. Two children with 3 leaves each give 6.
     */
    static int countLeafLabels(CategoryNode node) {
        int count = 0;
        if (node.getChildren() != null && node.getChildren().size() != 0) {
            for (int index = 0; index < node.getChildren().size(); index++) {
                if (((CategoryNode) node.getChildren().get_Item(index)).getValue() != null) {
                    count += countLeafLabels((CategoryNode) node.getChildren().get_Item(index));
                }
            }
            return count;
        }
        return 1;
    }

    /**
     * Maps axis type 0 to the primary axis, 1 to the secondary value axis, 2 to the primary value
     * axis and 3 to the secondary axis; any other type gives null.
     */
    static ChartAxis getAxisByType(ChartAxis axis) {
        ChartView view = axis.getView();
        switch (axis.getAxisType()) {
            case 0:
                return view.getPrimaryAxis();
            case 1:
                return view.getSecondaryValueAxis();
            case 2:
                return view.getPrimaryValueAxis();
            case 3:
                return view.getSecondaryAxis();
            default:
                return null;
        }
    }

    /**
     * The class has no instance fields, so there is nothing to copy.
     */
    public void copyState(AxisLabelLayout3 target) {
    }

    /**
     * A fresh instance is a full copy because there is no state.
     */
    public AxisLabelLayout3 copy() {
        AxisLabelLayout3 result = new AxisLabelLayout3();
        copyState(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * With no state, any two instances count as equal.
     */
    private boolean isStateEqual(AxisLabelLayout3 other) {
        return true;
    }

    /**
     * False for null or for other types, true for this object or any other AxisLabelLayout3.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof AxisLabelLayout3)) {
            return false;
        }
        return isStateEqual((AxisLabelLayout3) obj);
    }

    /**
     * Same as clone: returns a new stateless instance.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The target must be an AxisLabelLayout3, or the cast throws; nothing is copied into it.
     */
    @Override
    public void CloneTo(Object target) {
        copyState((AxisLabelLayout3) target);
    }
}

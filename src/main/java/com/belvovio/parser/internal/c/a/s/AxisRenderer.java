/*
 * Draws chart axes onto a view: a vertical value axis with numeric labels, horizontal or slanted
 * category and date axes, a numeric axis along the plot depth, vertical grouped category and date
 * axes, and value labels along the series axis. Each static entry point takes its geometry from
 * WallCornerPoints and the view's plot layout, formats label text through AxisLabelLayout3 and
 * LabelFactory, and draws text with TextMeasurer2. It then hands off to a private tick routine
 * that draws major and minor marks through axis.drawLine. measureLabelBounds writes the largest
 * label size into axis.labelWidth and axis.labelHeight, and the drawing methods read those fields
 * to size each label box. Instances hold no state, so copying, cloning and equality treat every
 * AxisRenderer alike.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/// <summary>
/// Class for Axis Rendering
/// </summary>
class AxisRenderer extends ObservableBase {
    /**
     * Has no fields to set up; the drawing work is all in the static methods, and instances exist
     * only for the copy and equality members at the end.
     */
    public AxisRenderer() {
    }

    /**
     * Returns the largest width and the largest height found among the axis labels. Each label is
     * measured with the axis rotation and tick font inside a box sized from the clip rectangle.
     * The loop takes its count from values but reads each label from axis.values at the same
     * index, so axis.values must hold at least values.size() entries. The first pass also sets the
     * axis label height from the width of a single glyph.
     */
    static Size2 measureLabelBounds(List<Object> values, Rectangle2 clipRect, ChartAxis axis) {
        // Either of these cases returns a 0x0 size before any measuring: options are null, the
        // tick label position code is 3, or values is empty. The null check comes first, so
        // getTickLabelPosition is never called on null options.
        if ((axis.getOptions() == null || (axis.getOptions().getTickLabelPosition() == 3)) || (values.size() == 0))
            return new Size2(0, 0);
        // Divisor applied to the single-glyph measurement taken on the first pass of the loop
        // below.
        int area = 250;
        SizeF2 maxSize = new SizeF2(0, 0);
        // The measuring box gives each label an equal share of the clip width, widened by the
        // label interval, and half the clip height. Example: a clip of 600 by 400 with 12 labels
        // and an interval of 2 gives a box 600 / 12 * 2 = 100 wide and 400 * 0.5 = 200 high.
        int labels = values.size();
        // calculate the field for value axis
        maxSize.setWidth((((float) clipRect.getWidth()))
                / (labels) * axis.getLabelInterval());
        maxSize.setHeight(clipRect.getHeight() * 0.5f);

        int nMaxWidth = 0;
        int nMaxHeight = 0;
        Size2 szLabelWithQuota;

        for (int i = 0; i < values.size(); i++) {
            String labelQuota = "";
            labelQuota = AxisLabelLayout3.formatObjectLabelForAxis(axis.values.get_Item(i), axis);

            // The constraint passed here is the shared box from above, so TextMeasurer2 reports
            // the size of the wrapped or rotated text within that box, not the size of the raw
            // string on one line.
            szLabelWithQuota = TextMeasurer2.measure(labelQuota, axis.getLabelRotation(), axis.getTickLabelFont(), maxSize.toSize(), 1, 1).getSize();

            // Find maximal width and height of the labels
            if (szLabelWithQuota.getWidth() > nMaxWidth) {
                nMaxWidth = szLabelWithQuota.getWidth();
            }

            if (szLabelWithQuota.getHeight() > nMaxHeight) {
                nMaxHeight = szLabelWithQuota.getHeight();
            }

            // Runs only on the first pass. The glyph "a" is measured against the whole clip
            // extent, and its width is scaled by the font scale divided by 250. Example: a glyph 7
            // wide with a font scale of 250 gives 7 * 250 / 250 = 7.
            if (i == 0) {
                axis.setLabelHeight(TextMeasurer2.measure("a", axis.getLabelRotation(), axis.getTickLabelFont(), clipRect.getExtent().copy(), 1, 1).getSize().getWidth() * axis.getFontScale() / area);
            }
        }

        // Stores the measured maxima on the axis, where the drawing methods later read them to
        // size and centre each label rectangle.
        axis.labelWidth = nMaxWidth;
        axis.labelHeight = nMaxHeight;

        return new Size2(nMaxWidth, nMaxHeight);
    }

    /**
     * Draws a vertical value axis starting at the wall corner. It draws the axis line up by the
     * plot height, then a label and a major tick at each value spaced a whole major step from its
     * neighbour, and finally the minor ticks over the full height. Labels go right of the axis
     * when the corner lies right of the plot centre, otherwise left, and in both cases they sit
     * one large tick length from the line.
     */
    static void drawValueAxis(ChartAxis axis, ChartView view) {
        ChartWallRenderContext plotLayout = view.getPlotLayout();
        // Copied, because the corner point is reused for every label and tick and must not be
        // changed by later calls.
        PointF2 cornerOrigin = WallCornerPoints.getCornerOrigin(view).copy();
        // Draw axis line
        axis.drawLine(cornerOrigin.getX(), cornerOrigin.getY(), cornerOrigin.getX(), cornerOrigin.getY() - plotLayout.getBottom());
        // Draw axis values

        String fmt = ((ChartPointData) ((ChartSeriesData) view.getAllSeries().get_Item(0)).getPoints().get_Item(0)).getNumberFormat();
        // fmt, read above from the first point of the first series, requires the view to have at
        // least one series with at least one point. It is used only when the axis has custom
        // labels or the chart is percent-stacked. custom stays false and is passed as the flag to
        // formatValue.
        boolean custom = false;
        float y = 0;
        // Passed to drawText together with each label box. It starts at 2 and becomes 0 only for
        // an axis drawn on the right side.
        int qua = 2;

        float labelX;

        float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());
        // Chooses the label side. Example: with the corner at x 50, plot centre 300, label width
        // 40 and tick 5, labels start at 50 - 40 - 5 = 5. With the corner at x 550 they would
        // start at 550 + 5 = 555.
        if (cornerOrigin.getX() > view.getPlotLayout().getCenterX()) {
            // Show at right side
            qua = 0;
            labelX = cornerOrigin.getX() + tickLength;
        } else {
            // Show at left side
            labelX = cornerOrigin.getX() - axis.labelWidth - tickLength;
        }

        List minorY = axis.values;
        // On a logarithmic axis, the max, min and major step are converted to log scale so they
        // can be compared with the entries of axis.values. fromLogScale later turns each entry
        // back into a display value, so those entries are treated as already being on log scale.
        double al = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getMax()) : axis.getMax();
        double ml = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getMin()) : axis.getMin();
        double step = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getMajorStep()) : axis.getMajorStep();

        // A value gets a label and a major tick only when its distance to a neighbour equals
        // exactly one major step. This skips extra entries, such as clamped ends, that do not fall
        // on the step grid.
        for (int i = 0; i < axis.values.size(); i++) {
            double va = ObjectCasts.unboxTo(axis.values.get_Item(i), double.class).doubleValue();
            double vaInLog = axis.getOptions().isLogarithmic() ? axis.fromLogScale(va) : va;
            boolean lblNeedToShow = false;
            // Indices 2 and up are compared with the previous entry, while indices 0 and 1 are
            // compared with the next one. An entry with no next neighbour, such as the only value
            // in the list, is always shown. Example: values 0, 10, 20, 25 with step 10 show 0
            // (next 10), 10 (next 20) and 20 (previous 10), but not 25 (previous 20, gap 5).
            if (i - 1 > 0) {
                double previosY = ObjectCasts.unboxTo(minorY.get_Item(i - 1), double.class).doubleValue();
                lblNeedToShow = MathHelper.abs(StackedValues.subtractWithPrecision(va, previosY)) == step;
            } else {
                if (i + 1 < minorY.size()) {
                    double nextY = ObjectCasts.unboxTo(minorY.get_Item(i + 1), double.class).doubleValue();
                    lblNeedToShow = MathHelper.abs(StackedValues.subtractWithPrecision(va, nextY)) == step;
                } else lblNeedToShow = true;
            }

            if (lblNeedToShow) {
                // Maps the value linearly onto the plot height. Example: min 0, max 100, value 25
                // and plot bottom 400 give y = 0.25 * 400 = 100 pixels above the origin.
                y = (float) (((va - ml) / (al - ml)) * view.getPlotLayout().getBottom());
                float labelY;
                // Normal order measures y upward from the corner. Reversed order measures it
                // downward from the top of the plot.
                if (!axis.getOptions().isPlotOrderReversed())
                    labelY = cornerOrigin.getY() - y;
                else
                    labelY = (cornerOrigin.getY() - plotLayout.getBottom() + y);

                // Tick label position 3 skips the text only. The major tick below is still drawn
                // for every shown value.
                if (axis.getOptions().getTickLabelPosition() != 3) {
                    // Chart type 73 takes its type from the first series. Percent-stacked types
                    // divide the value by 100 and switch fmt to "0%", so 40 becomes 0.4 and
                    // displays as 40%. fmt keeps that value for the rest of the loop.
                    if (ChartTypeCharacterizer.isPercentStacked(view.getChart().getType() != 73 ? view.getChart().getType()
                            : view.getChart().getChartData().getSeries().get_Item(0).getType())) {
                        vaInLog = vaInLog / 100.0;
                        fmt = "0%";
                    }

                    String strToDraw = "";
                    // The display unit factor is applied only on a linear axis. Example: a value
                    // of 2000 with a factor of 0.001 is labelled 2.
                    double labelValue = axis.getOptions().isLogarithmic() ? vaInLog : vaInLog * AxisLabelLayout3.getDisplayUnitFactor(axis);

                    // Starts from a copy of the axis label colour. getNegativeColor then returns
                    // either that colour or one chosen by the number format for negative values,
                    // and the result is copied back into color.
                    Color2 color = axis.getLabelColor().copy();

                    // Custom labels format with the series point format in fmt. Otherwise the
                    // axis's own formatter and number format decide both the text and the negative
                    // colour.
                    if (axis.hasCustomLabels()) {
                        strToDraw = LabelFactory.formatValue(Double.valueOf(labelValue), fmt, custom);
                        LabelFactory.getNegativeColor(Double.valueOf(labelValue), fmt, color.copy()).copyTo(color);
                    } else {
                        strToDraw = AxisLabelLayout3.formatObjectLabelForAxis(Double.valueOf(labelValue), axis);
                        LabelFactory.getNegativeColor(Double.valueOf(labelValue), axis.getOptions().getNumberFormat(), color.copy()).copyTo(color);
                    }

                    // The label box is labelWidth wide and labelHeight tall, centred vertically on
                    // labelY. It passes through the integer rectangle types before drawing. The
                    // minor ticks are drawn after this loop, once over the whole axis height.
                    TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(new RectangleF2(labelX, labelY - axis.labelHeight / 2.0f, axis.labelWidth, axis.labelHeight).toRectangle())).toRectangle(), strToDraw, axis.getLabelRotation(), axis.getLabelHeight(), color.copy(), qua, 2, view);
                }
                drawMajorTick(cornerOrigin.getX(), labelY, axis);
            }
        }

        // Draw Minor tick
        drawMinorTick(cornerOrigin.getX(), cornerOrigin.getY() - plotLayout.getBottom(), cornerOrigin.getY(), axis);
    }

    /**
     * Draws one horizontal major tick at (x, y) on a vertical value axis. Mark code 2 or a hidden
     * axis draws nothing. Code 0 draws on both sides. Codes 1 and 3 each pick one side, and swap
     * to the other side when x lies right of the plot centre so the mark follows the axis to the
     * right wall. Any other code draws nothing.
     */
    private static void drawMajorTick(float x, float y, ChartAxis axis) {
        // Draw tick
        if (!((axis.getOptions().getMajorTickMark() == 2) || !axis.getOptions().isVisible())) {
            ChartView ch = axis.getView();
            boolean dwLeft = false;
            boolean dwRight = false;
            switch (axis.getOptions().getMajorTickMark()) {
                case 0:
                    dwLeft = true;
                    dwRight = true;
                    break;

                case 1:
                    dwLeft = true;

                    // value axis at right side
                    if (x > ch.getPlotLayout().getCenterX()) {
                        dwLeft = false;
                        dwRight = true;
                    }
                    break;

                case 3:
                    dwRight = true;

                    // value axis at right side
                    if (x > ch.getPlotLayout().getCenterX()) {
                        dwRight = false;
                        dwLeft = true;
                    }
                    break;

                default:
                    break;
            }

            // Tick length depends only on the tick font size, so every major tick on the axis has
            // the same length.
            float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());

            // Draw majorTick
            if (dwLeft) {
                // The dwLeft segment runs from x toward larger x, and the dwRight segment below
                // runs from x toward smaller x.
                axis.drawLine(x, y, x + tickLength, y);
            }

            if (dwRight) {
                axis.drawLine(x - tickLength, y, x, y);
            }
        }
    }

    /**
     * Draws minor ticks on a vertical value axis between beginY (top) and endY (bottom). Side
     * selection follows the same rules as drawMajorTick, using the minor mark code. Spacing is the
     * minor step converted to pixels.
     */
    private static void drawMinorTick(float x, float beginY, float endY, ChartAxis axis) {
        // Draw tick
        if (!((axis.getOptions().getMinorTickMark() == 2) || axis.getOptions().isVisible() == false)) {
            ChartView ch = axis.getView();
            boolean dwLeft = false;
            boolean dwRight = false;
            switch (axis.getOptions().getMinorTickMark()) {
                case 0:
                    dwLeft = true;
                    dwRight = true;
                    break;

                case 1:
                    dwLeft = true;
                    // value axis at right side
                    if (x > ch.getPlotLayout().getCenterX()) {
                        dwLeft = false;
                        dwRight = true;
                    }
                    break;

                case 3:
                    dwRight = true;
                    // value axis at right side
                    if (x > ch.getPlotLayout().getCenterX()) {
                        dwRight = false;
                        dwLeft = true;
                    }
                    break;

                default:
                    break;
            }

            // Converts the minor step into pixels. Example: minor step 5 over a 0 to 100 range on
            // a 400-pixel axis gives dy = 5 / 100 * 400 = 20.
            float dy = (float) ((axis.getMinorStep() / (axis.getMax() - axis.getMin())) * (endY - beginY));
            float y;
            // Normal order starts at the bottom and walks upward (negative dy). Reversed order
            // starts at the top and walks down.
            if (!axis.getOptions().isPlotOrderReversed()) {
                y = endY;
                dy = -dy;
            } else y = beginY;

            float tickLength = AxisLabelLayout3.getSmallTickSize(axis.getTickLabelFont().getFontSize());

            // Because this is a do-while, the starting tick is drawn before any range test. The
            // loop stops as soon as y leaves the [beginY, endY] band, so accumulated float error
            // decides whether a tick lands exactly on the far end.
            do {
                // Draw minorTick
                if (dwLeft) {
                    axis.drawLine(x, y, x + tickLength, y);
                }

                if (dwRight) {
                    axis.drawLine(x - tickLength, y, x, y);
                }

                y += dy;
            } while ((beginY <= y && y <= endY));
        }
    }

    /**
     * Draws a horizontal or slanted category axis along the wall edge. It draws the base line,
     * plus a second line raised to where the value axis crosses. It then draws one label per
     * category slot, placed between ticks or on ticks, then the tick marks, and finally
     * multi-level band labels on a horizontal axis. An axis whose category type code is 1 is
     * handed to drawDateAxis instead.
     */
    static void drawCategoryAxis(int nSubCategories, Rectangle2 clipBounds, boolean convertTicks, ChartAxis axis, ChartView view) {
        if (axis.getOptions().getCategoryAxisType() == 1) {
            drawDateAxis(axis, view);
            return;
        }

        // Draw axis line
        PointF2[] points = WallCornerPoints.getAxisEnds(view);
        // The shift of the crossing line comes from the value axis data range, not from its
        // displayed min and max.
        double dataMaximum = view.getPrimaryValueAxis().getDataMaximum();
        double dataMinimum = view.getPrimaryValueAxis().getDataMinimum();
        double dataCrossing = view.getPrimaryValueAxis().getDataCrossing();
        boolean crossZero = view.getPrimaryValueAxis().getMin() == view.getPrimaryValueAxis().getCross();
        double atY2ValAxis;
        if (view.getPrimaryValueAxis().getOptions().isPlotOrderReversed()) {
            atY2ValAxis = dataMaximum - dataCrossing;
        } else {
            atY2ValAxis = dataCrossing - dataMinimum;
        }

        // Converts the crossing offset into pixels. Example: data from 0 to 100 with crossing at
        // 25 on a 400-pixel plot gives 25 / 100 * 400 = 100 pixels. With reversed order the offset
        // is measured from the maximum: 100 - 25 = 75, giving 300 pixels.
        int upShv = ObjectCasts.toInt32(Double.valueOf(atY2ValAxis / (dataMaximum - dataMinimum) * view.getPlotLayout().getBottom()), 14);

        // A nonzero shift draws a copy of the axis line raised by upShv, at the crossing position.
        if (upShv != 0) {
            axis.drawLine(points[0].getX(), points[0].getY() - upShv, points[1].getX(), points[1].getY() - upShv);
        }

        // The unshifted base line is drawn only for a clamped X rotation of 0 or more.
        if (view.getClampedRotationX() >= 0) {
            axis.drawLine(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
        }
        // With position code 2 the end points themselves are raised, so the label placement and
        // the band labels below use the shifted line. These are the points returned by getAxisEnds
        // for this call.
        if (axis.getOptions().getTickLabelPosition() == 2) {
            // the labels follow the shifted axis line
            points[0].setY(points[0].getY() - upShv);
            points[1].setY(points[1].getY() - upShv);
        }

        // draw category names
        List categories = view.getPrimaryCategories();
        // Unless labels are suppressed by code 3, the label offset grows by one large and one
        // small tick length, which keeps the text clear of both kinds of mark.
        float labelOffset = axis.getLabelOffset();
        if (axis.getOptions().getTickLabelPosition() != 3) {
            float tickFontSize = axis.getTickLabelFont().getFontSize();
            labelOffset += AxisLabelLayout3.getLargeTickSize(tickFontSize) + AxisLabelLayout3.getSmallTickSize(tickFontSize);
        }

        // Between-ticks layout, which a data table also forces, splits the axis into one slot per
        // category. On-ticks layout splits it into one fewer interval. Example: 5 categories give
        // 5 slots or 4 intervals. A single on-tick category would give 0 intervals, so it is
        // raised to 1 to keep the division below finite.
        boolean isBetweenTicks = axis.isBetweenTicks() || view.getChart().hasDataTable();
        int frgm;

        if (isBetweenTicks) {
            frgm = (nSubCategories);
        } else {
            frgm = (nSubCategories - 1);
            if (frgm == 0) {
                frgm = 1;
            }
        }

        // Slope of the axis measured against the horizontal, from 0 to pi/2. A vertical axis is
        // set to pi/2 directly, which avoids dividing by zero. Branches below compare it with pi/4
        // to split shallow axes from steep ones.
        double angleAb = points[1].getX() == points[0].getX() ? Math.PI / 2 : MathHelper.atan(MathHelper.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));

        double angleDeg = 180 * angleAb / Math.PI;

        // Per-slot step along the axis in each coordinate. Either step may be negative when the
        // axis runs right to left or downward on screen.
        float stepX = (points[1].getX() - points[0].getX()) / frgm;
        float stepY = (points[1].getY() - points[0].getY()) / frgm;

        PointF2 c = PointF2.EMPTY.copy();

        // i sets the on-screen position, while tmpI picks which category text goes there. With
        // reversed order the last category is drawn in the first slot.
        for (int i = 0; i < nSubCategories; i++) {
            int tmpI = i;
            if (axis.getOptions().isPlotOrderReversed())
                tmpI = nSubCategories - 1 - i;

            String strToDraw = "";

            Color2 color = axis.getLabelColor().copy();
            // A slot with no matching entry in axis.values keeps empty text and the plain label
            // colour.
            if (tmpI < axis.values.size()) {
                strToDraw = AxisLabelLayout3.formatObjectLabelForAxis(axis.values.get_Item(tmpI), axis);

                LabelFactory.getNegativeColor(axis.values.get_Item(tmpI), axis.getOptions().getNumberFormat(), color.copy()).copyTo(color);

                // Custom labels take their format text and visibility flag from the category entry
                // at the same index. An index past the category list falls back to an empty format
                // and a false flag.
                if (axis.hasCustomLabels() && categories.size() > 0) {
                    String name = "";
                    int sgmnt = 0;
                    String format = tmpI < categories.size() ? ((CategoryLabelFormat) categories.get_Item(tmpI)).getText() : "";
                    boolean seriesVisibleInLegend = tmpI < categories.size() ? ((CategoryLabelFormat) categories.get_Item(tmpI)).isVisible() : false;
                    strToDraw = LabelFactory.formatValue(axis.values.get_Item(tmpI), format, seriesVisibleInLegend);

                    LabelFactory.getNegativeColor(axis.values.get_Item(tmpI), format, color.copy()).copyTo(color);
                }
            }

            // Only every labelInterval-th category is labelled, tested on tmpI. Example: an
            // interval of 3 labels categories 0, 3, 6 and so on.
            if (axis.getOptions().getTickLabelPosition() != 3 && (tmpI % axis.getLabelInterval()) == 0) {
                RectangleF2 calculatedLabelRect = new RectangleF2(0, 0, 0, 0);
                boolean toDrawText = false;
                if (isBetweenTicks) {
                    if (view.getClampedRotationX() >= 0) {
                        // Horizontal axis between ticks: the box spans exactly one slot, with its
                        // left edge at the lower x of the slot. Example: an axis from x 100 to 500
                        // with 4 slots has stepX 100, so slot 2 spans x 300 to 400, and the box
                        // sits labelOffset below the line.
                        if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                            calculatedLabelRect.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                            calculatedLabelRect.setY(points[0].getY() + labelOffset);

                            calculatedLabelRect.setWidth(MathHelper.abs((stepX)));
                            calculatedLabelRect.setHeight(axis.tickLength);
                            // Only this branch can use rotated drawing. Every other layout leaves
                            // toDrawText false and falls through to plain drawText.
                            toDrawText = true; //only horizontal labels may be drawn rotated

                            // c is the centre of the slot's top edge, and serves as the anchor for
                            // a rotated label. Example: for the slot spanning 300 to 400, c.x is
                            // 400 - 50 = 350.
                            c.setX(stepX < 0 ? (calculatedLabelRect.getRight() + stepX / 2) : (calculatedLabelRect.getRight() - stepX / 2));
                            c.setY(calculatedLabelRect.getTop());

                        } else if (angleAb <= Math.PI / 4) {
                            calculatedLabelRect.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                            calculatedLabelRect.setY(stepY > 0 ? ((points[0].getY() + (i + 1) * stepY)) : (points[0].getY() + i * stepY));
                            calculatedLabelRect.setWidth(MathHelper.abs((stepX)));
                            calculatedLabelRect.setHeight(axis.tickLength);
                        } else {
                            calculatedLabelRect.setX((stepY > 0) ? ((points[0].getX() + (i) * stepX)) : ((points[0].getX() + (i + 1) * stepX)));

                            // The sign of stepX * stepY tells which way the line leans, and so
                            // decides whether the box goes right of the slot edge or left of it by
                            // its own width. The offset is scaled by cos(angle) because the gap is
                            // measured along the slant.
                            calculatedLabelRect.setX((stepX * stepY <= 0) ?
                                    calculatedLabelRect.getRight() + labelOffset * (float) MathHelper.cos(angleAb) :
                                    calculatedLabelRect.getRight() - labelOffset * (float) MathHelper.cos(angleAb) - axis.labelMargin);

                            calculatedLabelRect.setY(stepY > 0 ? ((points[0].getY() + (i) * stepY)) : ((points[0].getY() + (i + 1) * stepY)));

                            // Centres the box vertically in the slot's vertical extent. The cos
                            // factor shrinks the correction as the axis approaches vertical.
                            calculatedLabelRect.setY(calculatedLabelRect.getTop() + (MathHelper.abs(stepY) - axis.tickLength) * (float) MathHelper.cos(angleAb) / 2);
                            calculatedLabelRect.setWidth(axis.labelMargin);
                            calculatedLabelRect.setHeight(axis.tickLength);
                        }
                    } else if ((view.getClampedRotationX() < 0) && (crossZero == false)) {
                        if (axis.getOptions().getTickLabelPosition() == 2) {
                            if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                                calculatedLabelRect.setX(stepX > 0 ? ((points[0].getX() + (i) * stepX)) : (points[0].getX() + (i + 1) * stepX));
                                calculatedLabelRect.setY(points[0].getY() - axis.tickLength - labelOffset);

                                calculatedLabelRect.setWidth(MathHelper.abs((stepX)));
                                calculatedLabelRect.setHeight(axis.tickLength);

                            } else if (angleAb <= Math.PI / 4) {
                                calculatedLabelRect.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                                calculatedLabelRect.setY(stepY < 0 ? ((points[0].getY() + (i + 1) * stepY)) : (points[0].getY() + i * stepY));
                                calculatedLabelRect.setY(calculatedLabelRect.getTop() - (axis.tickLength));
                                calculatedLabelRect.setWidth(MathHelper.abs((stepX)));
                                calculatedLabelRect.setHeight(axis.tickLength);
                            } else {
                                calculatedLabelRect.setX((stepY < 0) ? ((points[0].getX() + (i) * stepX)) : ((points[0].getX() + (i + 1) * stepX)));

                                calculatedLabelRect.setX((stepX * stepY >= 0) ?
                                        calculatedLabelRect.getRight() + labelOffset * (float) MathHelper.cos(angleAb) :
                                        calculatedLabelRect.getRight() - labelOffset * (float) MathHelper.cos(angleAb) - axis.labelMargin);

                                calculatedLabelRect.setY(stepY < 0 ? ((points[0].getY() + (i) * stepY)) : ((points[0].getY() + (i + 1) * stepY)));

                                // Each of these two steps moves the box up, first by half the
                                // leftover slot height and then by a full box height, so it ends
                                // up above the slanted line.
                                calculatedLabelRect.setY(calculatedLabelRect.getTop() - (MathHelper.abs(stepY) - axis.tickLength) * (float) MathHelper.cos(angleAb) / 2);
                                calculatedLabelRect.setY(calculatedLabelRect.getTop() - (axis.tickLength));
                                calculatedLabelRect.setWidth(axis.labelMargin);
                                calculatedLabelRect.setHeight(axis.tickLength);
                            }
                        }
                    }
                } else {// category is drawn on the first tick
                    // On-ticks layout centres each box on its tick rather than filling a slot.
                    // Example: x from 100 to 500 with 5 categories gives 4 intervals of 100, so
                    // category 1 is centred on the tick at 200 and its box spans 150 to 250.
                    if (view.getClampedRotationX() >= 0) {
                        if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                            calculatedLabelRect.setX(stepX < 0 ? ((points[0].getX() + (i) * stepX + stepX / 2)) : (points[0].getX() + (i) * stepX - stepX / 2));
                            calculatedLabelRect.setY(points[0].getY() + labelOffset);

                            calculatedLabelRect.setWidth(MathHelper.abs(stepX));
                            calculatedLabelRect.setHeight(axis.tickLength);
                        } else if (angleAb <= Math.PI / 4) {
                            // On a shallow slanted axis the tick point moves along both
                            // coordinates, and the box is centred horizontally on it by half a
                            // slot width.
                            calculatedLabelRect.setX(points[0].getX() + i * stepX - MathHelper.abs((stepX)) / 2);
                            calculatedLabelRect.setY(points[0].getY() + i * stepY + labelOffset);
                            calculatedLabelRect.setWidth(MathHelper.abs((stepX)));
                            calculatedLabelRect.setHeight(axis.tickLength);
                        } else {
                            calculatedLabelRect.setX(points[0].getX() + i * stepX);

                            calculatedLabelRect.setX((stepX * stepY <= 0) ?
                                    calculatedLabelRect.getRight() + labelOffset * (float) MathHelper.cos(angleAb) :
                                    calculatedLabelRect.getRight() - labelOffset * (float) MathHelper.cos(angleAb) - axis.labelMargin);

                            // On a steep axis the box is centred vertically on the tick by half
                            // its height.
                            calculatedLabelRect.setY(points[0].getY() + i * stepY - axis.tickLength / 2);
                            calculatedLabelRect.setWidth(axis.labelMargin);
                            calculatedLabelRect.setHeight(axis.tickLength);
                        }
                    } else if (view.getClampedRotationX() < 0) {
                        // As in the between-ticks branch, negative rotation gives label boxes only
                        // when the crossing is off the minimum and the position code is 2.
                        // Otherwise the box stays at zero size.
                        if (crossZero == false) {
                            if (axis.getOptions().getTickLabelPosition() == 2) {
                                if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                                    calculatedLabelRect.setX(stepX > 0 ? ((points[0].getX() + (i) * stepX - stepX / 2)) : (points[0].getX() + (i) * stepX + stepX / 2));
                                    calculatedLabelRect.setY(points[0].getY() - axis.tickLength - labelOffset);

                                    calculatedLabelRect.setWidth(MathHelper.abs(stepX));
                                    calculatedLabelRect.setHeight(axis.tickLength);
                                } else if (angleAb <= Math.PI / 4) {
                                    calculatedLabelRect.setX(points[0].getX() + i * stepX - MathHelper.abs((stepX)) / 2);
                                    calculatedLabelRect.setY(points[0].getY() + i * stepY);
                                    calculatedLabelRect.setY(calculatedLabelRect.getTop() - (axis.tickLength + labelOffset));
                                    calculatedLabelRect.setWidth(MathHelper.abs((stepX)));
                                    calculatedLabelRect.setHeight(axis.tickLength);
                                } else {
                                    calculatedLabelRect.setX(points[0].getX() + i * stepX);

                                    calculatedLabelRect.setX((stepX * stepY >= 0) ?
                                            calculatedLabelRect.getRight() + labelOffset * (float) MathHelper.cos(angleAb) :
                                            calculatedLabelRect.getRight() - labelOffset * (float) MathHelper.cos(angleAb) - axis.labelMargin);

                                    calculatedLabelRect.setY(points[0].getY() + i * stepY - axis.tickLength / 2);
                                    calculatedLabelRect.setWidth(axis.labelMargin);
                                    calculatedLabelRect.setHeight(axis.tickLength);
                                }
                            }
                        }
                    }
                }

                //drawing the categories text in each position available as rectangle for a tick
                if (axis.getLabelRotation() != 0 && (axis.getLabelRotation() != 90) && (axis.getLabelRotation() != -90) && toDrawText) {
                    // Any rotation other than 0, 90 or -90 uses the anchored rotated drawing, but
                    // only where toDrawText was set (horizontal, between ticks, rotation 0 or
                    // more). All other cases use the plain box drawing.
                    AxisLabelLayout3.drawRotatedLabel(strToDraw, c.copy(), new SizeF2(axis.labelMargin, axis.tickLength), color.copy(), axis);
                } else {
                    TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(calculatedLabelRect.toRectangle())).toRectangle(), strToDraw, axis.getLabelRotation(), axis.getLabelHeight(), color.copy(), 1, 2, view);
                }
            }
        }
        // Ticks are drawn after all labels and receive the crossing shift, so they can be repeated
        // on the raised line.
        drawCategoryTickMarks(upShv, nSubCategories, axis);

        // Multi-level bands are drawn only when levels exist, categories exist and labels are not
        // suppressed by code 3.
        List[] levels = view.getPrimaryLevels();

        float startY = points[0].getY();
        int endSignX = 1;
        if (levels != null && levels.length > 0 && categories.size() > 0 && axis.getOptions().getTickLabelPosition() != 3) {
            float startX;
            if (!axis.getOptions().isPlotOrderReversed()) {
                startX = points[0].getX();
            } else {
                startX = points[1].getX();
            }

            // The band start is pushed below the axis by one label offset per level plus one more,
            // plus the label height, so the bands sit under the first row of labels.
            float startY2 = startY + labelOffset * (levels.length + 1) + axis.labelHeight;
            float startX2 = startY;
            boolean fl0 = false;

            // Band labels are drawn only for a horizontal axis. Slanted and steep axes get the
            // single row of labels alone.
            if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                AxisLabelLayout3.drawLabelsInBands(levels, startX, startY2, labelOffset, fl0, stepX, endSignX, startX2, clipBounds.getClipRect(), convertTicks, axis);
            }
        }
    }

    /**
     * Draws a date-typed horizontal category axis. It follows the same line, shift and
     * box-placement rules as drawCategoryAxis, with three differences: the crossing shift comes
     * from the value axis's displayed min, max and cross, the slot count is the axis subdivision
     * count, and label boxes use the measured label size. It ends by drawing date-spaced ticks.
     */
    private static void drawDateAxis(ChartAxis axis, ChartView view) {
        PointF2[] points = WallCornerPoints.getAxisEnds(view);

        double yCrossZero;
        if (view.getPrimaryValueAxis().getOptions().isPlotOrderReversed()) {
            yCrossZero = view.getPrimaryValueAxis().getMax() - view.getPrimaryValueAxis().getCross();
        } else {
            yCrossZero = view.getPrimaryValueAxis().getCross() - view.getPrimaryValueAxis().getMin();
        }

        // Example: value axis from 0 to 50 with cross at 10 on a 400-pixel plot gives a shift of
        // 10 / 50 * 400 = 80 pixels.
        int shiftV = ObjectCasts.toInt32(Double.valueOf(yCrossZero / (view.getPrimaryValueAxis().getMax() - view.getPrimaryValueAxis().getMin())
                * view.getPlotLayout().getBottom()), 14);

        if (shiftV != 0)
            axis.drawLine(points[0].getX(), points[0].getY() - shiftV, points[1].getX(), points[1].getY() - shiftV);

        if (view.getClampedRotationX() >= 0) {
            axis.drawLine(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
        }
        if (axis.getOptions().getTickLabelPosition() == 2) {
            // the labels follow the shifted axis line
            points[0].setY(points[0].getY() - shiftV);
            points[1].setY(points[1].getY() - shiftV);
        }

        List categories = view.getPrimaryCategories();
        float labelOffset = axis.getLabelOffset();
        if (axis.getOptions().getTickLabelPosition() != 3) {
            float tickFontSize = axis.getTickLabelFont().getFontSize();
            labelOffset += AxisLabelLayout3.getLargeTickSize(tickFontSize) + AxisLabelLayout3.getSmallTickSize(tickFontSize);
        }
        double ab = points[1].getX() == points[0].getX() ? Math.PI / 2 : MathHelper.atan(MathHelper.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));

        boolean isBetweenTicks = axis.isBetweenTicks() || view.getChart().hasDataTable();
        // The subdivision count is the divisor for the step, so it must be nonzero for stepX and
        // stepY to be finite.
        int dvdr = axis.getSubdivisions();

        float stepX = (points[1].getX() - points[0].getX()) / dvdr;
        float stepY = (points[1].getY() - points[0].getY()) / dvdr;

        // Draw category names
        List minorY = axis.values;
        // One label is placed per value on the axis, in slot i, with its text taken from tmpQ.
        // Unlike the plain category axis, there is no label-interval filter here.
        for (int i = 0; i < minorY.size(); i++) {
            int tmpQ = i;
            if (axis.getOptions().isPlotOrderReversed()) {
                tmpQ = minorY.size() - 1 - i;
            }

            EnumValueConverter.toInt32(axis.values.get_Item(i));

            String strDta = "";
            Color2 color = axis.getLabelColor().copy();
            if (tmpQ < axis.values.size()) {
                strDta = AxisLabelLayout3.formatObjectLabelForAxis(axis.values.get_Item(tmpQ), axis);

                LabelFactory.getNegativeColor(axis.values.get_Item(tmpQ), axis.getOptions().getNumberFormat(), color.copy()).copyTo(color);
                // Custom labels format each date with the category entry's format text. The
                // visibility flag is false when the index lies past the category list.
                if (axis.hasCustomLabels() && categories.size() > 0) {
                    String labelText = "";
                    int quota = 0;
                    String format = tmpQ < categories.size() ? ((CategoryLabelFormat) categories.get_Item(tmpQ)).getText() : "";
                    boolean showLabel = tmpQ < categories.size() && ((CategoryLabelFormat) categories.get_Item(tmpQ)).isVisible();
                    strDta = LabelFactory.formatValue(axis.values.get_Item(tmpQ), format, showLabel);

                    LabelFactory.getNegativeColor(axis.values.get_Item(tmpQ), format, color.copy()).copyTo(color);
                }
            }

            if (axis.getOptions().getTickLabelPosition() != 3) {
                RectangleF2 calckd = new RectangleF2(0, 0, 0, 0);

                // Between-ticks boxes align with slot edges. In the slanted and steep cases they
                // use the measured labelWidth rather than the slot width.
                if (isBetweenTicks) {
                    if (view.getClampedRotationX() >= 0) {
                        if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                            calckd.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                            calckd.setY(points[0].getY() + labelOffset);
                            calckd.setWidth(MathHelper.abs((stepX)));
                            calckd.setHeight(axis.labelHeight);
                        } else if (ab <= Math.PI / 4) {
                            calckd.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                            calckd.setY(stepY > 0 ? ((points[0].getY() + (i + 1) * stepY)) : (points[0].getY() + i * stepY));
                            calckd.setWidth(axis.labelWidth);
                            calckd.setHeight(axis.labelHeight);
                        } else {
                            calckd.setX(stepY > 0 ? (points[0].getX() + i * stepX) : (points[0].getX() + (i + 1) * stepX));
                            calckd.setX(stepX * stepY <= 0 ?
                                    calckd.getRight() + labelOffset * (float) MathHelper.cos(ab) :
                                    calckd.getRight() - labelOffset * (float) MathHelper.cos(ab) - axis.labelWidth);
                            calckd.setY(stepY > 0 ? (points[0].getY() + i * stepY) : (points[0].getY() + (i + 1) * stepY));
                            calckd.setY(calckd.getTop() + (MathHelper.abs(stepY) - axis.labelHeight) * (float) MathHelper.cos(ab) / 2);
                            calckd.setWidth(axis.labelWidth);
                            calckd.setHeight(axis.labelHeight);
                        }
                    } else if (view.getClampedRotationX() < 0 && yCrossZero != 0.0 && axis.getOptions().getTickLabelPosition() == 2) {
                        if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                            calckd.setX(stepX > 0 ? (points[0].getX() + i * stepX) : (points[0].getX() + (i + 1) * stepX));
                            calckd.setY(points[0].getY() - axis.labelHeight - labelOffset);
                            calckd.setWidth(axis.labelWidth);
                            calckd.setHeight(axis.labelHeight);
                        } else if (ab <= Math.PI / 4) {
                            calckd.setX(stepX < 0 ? (points[0].getX() + (i + 1) * stepX) : (points[0].getX() + i * stepX));
                            calckd.setY(stepY < 0 ? (points[0].getY() + (i + 1) * stepY) : (points[0].getY() + i * stepY));
                            calckd.setY(calckd.getTop() - axis.labelHeight);
                            calckd.setWidth(axis.labelWidth);
                            calckd.setHeight(axis.labelHeight);
                        } else {
                            calckd.setX(stepY < 0 ? (points[0].getX() + i * stepX) : (points[0].getX() + (i + 1) * stepX));
                            calckd.setX(stepX * stepY >= 0 ?
                                    calckd.getRight() + labelOffset * (float) MathHelper.cos(ab) :
                                    calckd.getRight() - labelOffset * (float) MathHelper.cos(ab) - axis.labelWidth);
                            calckd.setY(stepY < 0 ? (points[0].getY() + i * stepY) : (points[0].getY() + (i + 1) * stepY));
                            calckd.setY(calckd.getTop() - (MathHelper.abs(stepY) - axis.labelHeight) * (float) MathHelper.cos(ab) / 2);
                            calckd.setY(calckd.getTop() - axis.labelHeight);
                            calckd.setWidth(axis.labelWidth);
                            calckd.setHeight(axis.labelHeight);
                        }
                    }
                } else if (view.getClampedRotationX() >= 0) {// category is drawn on the first tick
                    if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                        calckd.setX(stepX < 0 ? (points[0].getX() + i * stepX + stepX / 2) : (points[0].getX() + i * stepX - stepX / 2));
                        calckd.setY(points[0].getY() + labelOffset);
                        calckd.setWidth(MathHelper.abs(stepX));
                        calckd.setHeight(axis.labelHeight);
                    } else if (ab <= Math.PI / 4) {
                        calckd.setX(points[0].getX() + i * stepX - MathHelper.abs(stepX) / 2);
                        calckd.setY(points[0].getY() + i * stepY + labelOffset);
                        calckd.setWidth(MathHelper.abs(stepX));
                        calckd.setHeight(axis.labelHeight);
                    } else {
                        calckd.setX(points[0].getX() + i * stepX);
                        calckd.setX(stepX * stepY <= 0 ?
                                calckd.getRight() + labelOffset * (float) MathHelper.cos(ab) :
                                calckd.getRight() - labelOffset * (float) MathHelper.cos(ab) - axis.labelWidth);
                        calckd.setY(points[0].getY() + i * stepY - axis.labelHeight / 2.0f);
                        calckd.setWidth(axis.labelWidth);
                        calckd.setHeight(axis.labelHeight);
                    }
                } else if (view.getClampedRotationX() < 0 && yCrossZero != 0.0 && axis.getOptions().getTickLabelPosition() == 2) {
                    if (points[0].getY() == points[1].getY()) { //if the axis is horizontal
                        calckd.setX(stepX > 0 ? (points[0].getX() + i * stepX - stepX / 2) : (points[0].getX() + i * stepX + stepX / 2));
                        calckd.setY(points[0].getY() - axis.labelHeight - labelOffset);
                        calckd.setWidth(MathHelper.abs(stepX));
                        calckd.setHeight(axis.labelHeight);
                    } else if (ab <= Math.PI / 4) {
                        calckd.setX(points[0].getX() + i * stepX - MathHelper.abs(stepX) / 2);
                        calckd.setY(points[0].getY() + i * stepY);
                        calckd.setY(calckd.getTop() - (axis.labelHeight + labelOffset));
                        calckd.setWidth(MathHelper.abs(stepX));
                        calckd.setHeight(axis.labelHeight);
                    } else {
                        calckd.setX(points[0].getX() + i * stepX);
                        calckd.setX(stepX * stepY >= 0 ?
                                calckd.getRight() + labelOffset * (float) MathHelper.cos(ab) :
                                calckd.getRight() - labelOffset * (float) MathHelper.cos(ab) - axis.labelWidth);
                        calckd.setY(points[0].getY() + i * stepY - axis.labelHeight / 2.0f);
                        calckd.setWidth(axis.labelWidth);
                        // Every value, whatever branch set its box, reaches drawText. Then
                        // drawDateTickMarks draws the ticks, using the crossing shift.
                        calckd.setHeight(axis.labelHeight);
                    }
                }

                //drawing the categories text in each position available as rectangle for a tick
                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(calckd.toRectangle())).toRectangle(), strDta, axis.getLabelRotation(), axis.getLabelHeight(), color.copy(), 1, 2, view);
            }
        }

        // draw day ticks
        drawDateTickMarks(shiftV, axis);
    }

    // Ticks of a horizontal category axis; when the axis is shifted they are drawn at both positions
    private static void drawCategoryTickMarks(int shiftV, int count, ChartAxis axis) {
        // Draws major and minor ticks along a category axis. Each pass walks from the begin point
        // to the end point in equal steps, accepting positions that round to either end so that
        // float drift does not drop the final tick. The loop runs a second pass on the raised line
        // when shiftV is positive, and otherwise ends after one pass.
        ChartView view = axis.getView();
        // Nothing is drawn when both mark codes are 2 or when the axis is hidden.
        if (axis.getOptions().getMajorTickMark() == 2 && axis.getOptions().getMinorTickMark() == 2 || !axis.getOptions().isVisible()) {
            return;
        }

        float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());
        float smallTickLength = AxisLabelLayout3.getSmallTickSize(axis.getTickLabelFont().getFontSize());
        boolean isBetweenTicks = axis.isBetweenTicks() || axis.getView().getChart().hasDataTable();
        PointF2[] points;
        // Axis type 4 measures along the series axis ends and always uses between-ticks spacing.
        if (axis.getAxisType() == 4) {
            points = WallCornerPoints.getSeriesAxisEnds(view);
            isBetweenTicks = true;
        } else {
            points = WallCornerPoints.getAxisEnds(view);
        }
        double angle = points[1].getX() == points[0].getX() ? Math.PI / 2 : MathHelper.atan(MathHelper.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));
        // Slot count follows the same rule as in drawCategoryAxis: count for between ticks, count
        // - 1 on ticks, and never 0.
        int frgm;
        if (isBetweenTicks) {
            frgm = count;
        } else {
            frgm = count - 1;
            if (frgm == 0) {
                frgm = 1;
            }
        }
        // For negative rotation the base line is not drawn, so the single pass is moved straight
        // onto the raised line and the shift is cleared. That prevents a second pass.
        if (view.getClampedRotationX() < 0 && shiftV > 0) {
            points[0].setY(points[0].getY() - shiftV);
            points[1].setY(points[1].getY() - shiftV);
            shiftV = 0;
        }
        while (true) {
            PointF2 begin = new PointF2();
            PointF2 end = new PointF2();
            if (angle <= Math.PI / 4) {
                boolean dwUp = false;
                boolean dwDown = false;
                // Mark codes for shallow axes: 0 draws above and below, while 1 and 3 pick one
                // side, which flips with the sign of the clamped X rotation. Other codes draw
                // nothing.
                switch (axis.getOptions().getMajorTickMark()) {
                    case 0:
                        dwUp = true;
                        dwDown = true;
                        break;
                    case 1:
                        if (view.getClampedRotationX() >= 0) {
                            dwUp = true;
                            break;
                        }
                        dwDown = true;
                        break;
                    case 3:
                        if (view.getClampedRotationX() >= 0) {
                            dwDown = true;
                            break;
                        }
                        dwUp = true;
                        break;
                    default:
                        break;
                }
                // Reversed order walks from points[1] to points[0], so ticks start at the other
                // end while staying on the same positions.
                if (!axis.getOptions().isPlotOrderReversed()) {
                    points[0].copyTo(begin);
                    points[1].copyTo(end);
                } else {
                    points[1].copyTo(begin);
                    points[0].copyTo(end);
                }
                float dx = (end.getX() - begin.getX()) / frgm;
                float dy = (end.getY() - begin.getY()) / frgm;
                // A zero-length axis returns here. Otherwise the stepping loops below would never
                // leave the range.
                if (dx == 0.0F && dy == 0.0F) {
                    return;
                }
                float x = begin.getX();
                float y = begin.getY();
                // Positions are accepted in either walking direction or when they round to an end
                // point. Example: begin x 100, end x 500, 4 slots and step scale 1 put ticks at
                // 100, 200, 300, 400 and 500. A step scale of 2 puts them at 100, 300 and 500.
                while (begin.getX() <= x && x <= end.getX() || begin.getX() >= x && x >= end.getX()
                        || MathHelper.round(x) == MathHelper.round(begin.getX())
                        || MathHelper.round(x) == MathHelper.round(end.getX())) {
                    if (dwUp) {
                        axis.drawLine(x, y - tickLength, x, y);
                    }
                    if (dwDown) {
                        axis.drawLine(x, y, x, y + tickLength);
                    }
                    x += axis.getStepScale() * dx;
                    y += axis.getStepScale() * dy;
                }
                boolean dwUp2 = false;
                boolean dwDown2 = false;
                switch (axis.getOptions().getMinorTickMark()) {
                    case 0:
                        dwUp2 = true;
                        dwDown2 = true;
                        break;
                    case 1:
                        if (view.getClampedRotationX() >= 0) {
                            dwUp2 = true;
                            break;
                        }
                        dwDown2 = true;
                        break;
                    case 3:
                        if (view.getClampedRotationX() >= 0) {
                            dwDown2 = true;
                            break;
                        }
                        dwUp2 = true;
                        break;
                    default:
                        break;
                }
                // Minor ticks start half a scaled step in, so they fall between the major ticks.
                // With the example above they land at 150, 250, 350 and 450.
                float minorX = begin.getX() + axis.getStepScale() * dx / 2.0F;
                float minorY = begin.getY() + axis.getStepScale() * dy / 2.0F;
                while (begin.getX() <= minorX && minorX <= end.getX() || begin.getX() >= minorX && minorX >= end.getX()
                        || MathHelper.round(minorX) == MathHelper.round(begin.getX())
                        || MathHelper.round(minorX) == MathHelper.round(end.getX())) {
                    if (dwUp2) {
                        axis.drawLine(minorX, minorY - smallTickLength, minorX, minorY);
                    }
                    if (dwDown2) {
                        axis.drawLine(minorX, minorY, minorX, minorY + smallTickLength);
                    }
                    // When the major mark code is 2, each pass also draws a small tick at the next
                    // major position, half a step further on. minorX and minorY are then put back,
                    // so the normal step below advances from the midpoint. The range test here
                    // uses the y coordinate.
                    if (axis.getOptions().getMajorTickMark() == 2) {
                        // without major ticks the minor ticks are also drawn at the major positions
                        float nextX = minorX + axis.getStepScale() * dx / 2.0F;
                        float nextY = minorY + axis.getStepScale() * dy / 2.0F;
                        if (begin.getY() <= nextY && nextY <= end.getY() || begin.getY() >= nextY && nextY >= end.getY()
                                || MathHelper.round(nextY) == MathHelper.round(begin.getY())
                                || MathHelper.round(nextY) == MathHelper.round(end.getY())) {
                            if (dwUp2) {
                                axis.drawLine(nextX, nextY - smallTickLength, nextX, nextY);
                            }
                            if (dwDown2) {
                                axis.drawLine(nextX, nextY, nextX, nextY + smallTickLength);
                            }
                        }
                        minorX = nextX - axis.getStepScale() * dx / 2.0F;
                        minorY = nextY - axis.getStepScale() * dy / 2.0F;
                    }
                    minorX += axis.getStepScale() * dx;
                    minorY += axis.getStepScale() * dy;
                }
            } else {
                // Steep axes draw ticks sideways. For codes 1 and 3 the side is set by the Y
                // rotation: angles from 90 up to 225, or 270 and above, take the opposite side
                // from the rest.
                boolean dwLeft = false;
                boolean dwRight = false;
                switch (axis.getOptions().getMajorTickMark()) {
                    case 0:
                        dwLeft = true;
                        dwRight = true;
                        break;
                    case 1:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwRight = true;
                            break;
                        }
                        dwLeft = true;
                        break;
                    case 3:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwLeft = true;
                            break;
                        }
                        dwRight = true;
                        break;
                    default:
                        break;
                }
                if (!axis.getOptions().isPlotOrderReversed()) {
                    points[0].copyTo(begin);
                    points[1].copyTo(end);
                } else {
                    points[1].copyTo(begin);
                    points[0].copyTo(end);
                }
                float dx = (end.getX() - begin.getX()) / frgm;
                float dy = (end.getY() - begin.getY()) / frgm;
                if (dx == 0.0F && dy == 0.0F) {
                    return;
                }
                float x = begin.getX();
                // On a steep axis the y coordinate drives both the range test and the stepping,
                // while x follows by dx on each step.
                for (float y = begin.getY(); begin.getY() <= y && y <= end.getY() || begin.getY() >= y && y >= end.getY()
                        || MathHelper.round(y) == MathHelper.round(begin.getY())
                        || MathHelper.round(y) == MathHelper.round(end.getY()); y += axis.getStepScale() * dy) {
                    if (dwLeft) {
                        axis.drawLine(x, y, x + tickLength, y);
                    }
                    if (dwRight) {
                        axis.drawLine(x - tickLength, y, x, y);
                    }
                    x += axis.getStepScale() * dx;
                }
                boolean dwLeft2 = false;
                boolean dwRight2 = false;
                switch (axis.getOptions().getMinorTickMark()) {
                    case 0:
                        dwLeft2 = true;
                        dwRight2 = true;
                        break;
                    case 1:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwRight2 = true;
                            break;
                        }
                        dwLeft2 = true;
                        break;
                    case 3:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwLeft2 = true;
                            break;
                        }
                        dwRight2 = true;
                        break;
                    default:
                        break;
                }
                float minorX = begin.getX() + axis.getStepScale() * dx / 2.0F;
                for (float minorY = begin.getY() + axis.getStepScale() * dy / 2.0F; begin.getY() <= minorY && minorY <= end.getY()
                        || begin.getY() >= minorY && minorY >= end.getY() || MathHelper.round(minorY) == MathHelper.round(begin.getY())
                        || MathHelper.round(minorY) == MathHelper.round(end.getY()); minorY += axis.getStepScale() * dy) {
                    if (dwLeft2) {
                        axis.drawLine(minorX, minorY, minorX + smallTickLength, minorY);
                    }
                    if (dwRight2) {
                        axis.drawLine(minorX - smallTickLength, minorY, minorX, minorY);
                    }
                    if (axis.getOptions().getMajorTickMark() == 2) {
                        // without major ticks the minor ticks are also drawn at the major positions
                        float nextX = minorX + axis.getStepScale() * dx / 2.0F;
                        float nextY = minorY + axis.getStepScale() * dy / 2.0F;
                        if (begin.getY() <= nextY && nextY <= end.getY() || begin.getY() >= nextY && nextY >= end.getY()
                                || MathHelper.round(nextY) == MathHelper.round(begin.getY())
                                || MathHelper.round(nextY) == MathHelper.round(end.getY())) {
                            if (dwLeft2) {
                                axis.drawLine(nextX, nextY, nextX + smallTickLength, nextY);
                            }
                            if (dwRight2) {
                                axis.drawLine(nextX - smallTickLength, nextY, nextX, nextY);
                            }
                        }
                        minorX = nextX - axis.getStepScale() * dx / 2.0F;
                        minorY = nextY - axis.getStepScale() * dy / 2.0F;
                    }
                    minorX += axis.getStepScale() * dx;
                }
            }
            // After the first pass a positive shift raises the points and clears shiftV, so
            // exactly one more pass draws the ticks on the raised line.
            if (shiftV <= 0) {
                return;
            }
            points[0].setY(points[0].getY() - shiftV);
            points[1].setY(points[1].getY() - shiftV);
            shiftV = 0;
        }
    }

    /// <summary>
    /// Draw Date Ticks
    /// </summary>
    private static void drawDateTickMarks(int shiftV, ChartAxis axis) {
        // Draws major and minor ticks for a date category axis. The structure matches
        // drawCategoryTickMarks, but each step covers as many subdivisions as there are base units
        // in one major or minor step. That count is measured from the axis minimum, so every step
        // along the axis has the same size.
        ChartView view = axis.getView();
        if (axis.getOptions().getMajorTickMark() == 2 && axis.getOptions().getMinorTickMark() == 2 || !axis.getOptions().isVisible()) {
            return;
        }

        float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());
        float smallTickLength = AxisLabelLayout3.getSmallTickSize(axis.getTickLabelFont().getFontSize());
        PointF2[] points = WallCornerPoints.getAxisEnds(view);
        double angle = points[1].getX() == points[0].getX() ? Math.PI / 2 : MathHelper.atan(MathHelper.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));
        PointF2 begin = new PointF2();
        PointF2 end = new PointF2();
        int baseUnitScale = axis.getOptions().getBaseUnitScale();
        int subdivisions = axis.getSubdivisions();
        // Negative rotation moves the single pass to the raised line, as in drawCategoryTickMarks.
        if (view.getClampedRotationX() < 0 && shiftV > 0) {
            points[0].setY(points[0].getY() - shiftV);
            points[1].setY(points[1].getY() - shiftV);
            shiftV = 0;
        }
        while (true) {
            if (angle <= Math.PI / 4) {
                boolean dwUp = false;
                boolean dwDown = false;
                switch (axis.getOptions().getMajorTickMark()) {
                    case 0:
                        dwUp = true;
                        dwDown = true;
                        break;
                    case 1:
                        if (view.getClampedRotationX() >= 0) {
                            dwUp = true;
                            break;
                        }
                        dwDown = true;
                        break;
                    case 3:
                        if (view.getClampedRotationX() >= 0) {
                            dwDown = true;
                            break;
                        }
                        dwUp = true;
                        break;
                    default:
                        break;
                }
                if (!axis.getOptions().isPlotOrderReversed()) {
                    points[0].copyTo(begin);
                    points[1].copyTo(end);
                } else {
                    points[1].copyTo(begin);
                    points[0].copyTo(end);
                }
                // One subdivision in pixels. Unlike the category version there is no early return
                // for a zero-length axis.
                float dx = (end.getX() - begin.getX()) / subdivisions;
                float dy = (end.getY() - begin.getY()) / subdivisions;
                float x = begin.getX();
                float y = begin.getY();
                while (begin.getX() <= x && x <= end.getX() || begin.getX() >= x && x >= end.getX()
                        || MathHelper.round(x) == MathHelper.round(begin.getX())
                        || MathHelper.round(x) == MathHelper.round(end.getX())) {
                    if (dwUp) {
                        axis.drawLine(x, y - tickLength, x, y);
                    }
                    if (dwDown) {
                        axis.drawLine(x, y, x, y + tickLength);
                    }
                    // The axis minimum is advanced by one major step in the major unit, and
                    // diffDateUnits counts the base units in between. The pixel step is that count
                    // times dx. Example: a step spanning 31 base units with dx 4 advances x by 124
                    // pixels.
                    x += dx * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMajorUnitScale(),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMajorStep()), 14),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false);
                    y += dy * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMajorUnitScale(),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMajorStep()), 14),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false);
                }
                boolean dwUp2 = false;
                boolean dwDown2 = false;
                switch (axis.getOptions().getMinorTickMark()) {
                    case 0:
                        dwUp2 = true;
                        dwDown2 = true;
                        break;
                    case 1:
                        if (view.getClampedRotationX() >= 0) {
                            dwUp2 = true;
                            break;
                        }
                        dwDown2 = true;
                        break;
                    case 3:
                        if (view.getClampedRotationX() >= 0) {
                            dwDown2 = true;
                            break;
                        }
                        dwUp2 = true;
                        break;
                    default:
                        break;
                }
                // Date minor ticks start at the begin point itself, not half a step in, and
                // advance by the base units in one minor step.
                float minorX = begin.getX();
                float minorY = begin.getY();
                while (begin.getX() <= minorX && minorX <= end.getX() || begin.getX() >= minorX && minorX >= end.getX()
                        || MathHelper.round(minorX) == MathHelper.round(begin.getX())
                        || MathHelper.round(minorX) == MathHelper.round(end.getX())) {
                    if (dwUp2) {
                        axis.drawLine(minorX, minorY - smallTickLength, minorX, minorY);
                    }
                    if (dwDown2) {
                        axis.drawLine(minorX, minorY, minorX, minorY + smallTickLength);
                    }
                    minorX += dx * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMinorUnitScale(),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMinorStep()), 14),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false);
                    minorY += dy * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMinorUnitScale(),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMinorStep()), 14),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false);
                }
            } else {
                boolean dwLeft = false;
                boolean dwRight = false;
                switch (axis.getOptions().getMajorTickMark()) {
                    case 0:
                        dwLeft = true;
                        dwRight = true;
                        break;
                    case 1:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwRight = true;
                            break;
                        }
                        dwLeft = true;
                        break;
                    case 3:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwLeft = true;
                            break;
                        }
                        dwRight = true;
                        break;
                    default:
                        break;
                }
                if (!axis.getOptions().isPlotOrderReversed()) {
                    points[0].copyTo(begin);
                    points[1].copyTo(end);
                } else {
                    points[1].copyTo(begin);
                    points[0].copyTo(end);
                }
                float dx = (end.getX() - begin.getX()) / subdivisions;
                float dy = (end.getY() - begin.getY()) / subdivisions;
                float x = begin.getX();
                // On a steep axis, y advances by the major step in base units inside the for
                // update, and x advances by the same amount in the loop body.
                for (float y = begin.getY(); begin.getY() <= y && y <= end.getY() || begin.getY() >= y && y >= end.getY()
                        || MathHelper.round(y) == MathHelper.round(begin.getY())
                        || MathHelper.round(y) == MathHelper.round(end.getY()); y += dy
                        * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                        AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMajorUnitScale(),
                                ObjectCasts.toInt32(Double.valueOf(axis.getMajorStep()), 14),
                                ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                        ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false)) {
                    if (dwLeft) {
                        axis.drawLine(x, y, x + tickLength, y);
                    }
                    if (dwRight) {
                        axis.drawLine(x - tickLength, y, x, y);
                    }
                    x += dx * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMajorUnitScale(),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMajorStep()), 14),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false);
                }
                boolean dwLeft2 = false;
                boolean dwRight2 = false;
                switch (axis.getOptions().getMinorTickMark()) {
                    case 0:
                        dwLeft2 = true;
                        dwRight2 = true;
                        break;
                    case 1:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwRight2 = true;
                            break;
                        }
                        dwLeft2 = true;
                        break;
                    case 3:
                        if (view.getRotationY() >= 90 && (view.getRotationY() < 225 || view.getRotationY() >= 270)) {
                            dwLeft2 = true;
                            break;
                        }
                        dwRight2 = true;
                        break;
                    default:
                        break;
                }
                float minorX = begin.getX();
                for (float minorY = begin.getY(); begin.getY() <= minorY && minorY <= end.getY() || begin.getY() >= minorY && minorY >= end.getY()
                        || MathHelper.round(minorY) == MathHelper.round(begin.getY())
                        || MathHelper.round(minorY) == MathHelper.round(end.getY()); minorY += dy
                        * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                        AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMinorUnitScale(),
                                ObjectCasts.toInt32(Double.valueOf(axis.getMinorStep()), 14),
                                ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                        ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false)) {
                    if (dwLeft2) {
                        axis.drawLine(minorX, minorY, minorX + smallTickLength, minorY);
                    }
                    if (dwRight2) {
                        axis.drawLine(minorX - smallTickLength, minorY, minorX, minorY);
                    }
                    minorX += dx * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMinorUnitScale(),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMinorStep()), 14),
                                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false);
                }
            }
            // As in drawCategoryTickMarks, a positive shift gives exactly one extra pass on the
            // raised line.
            if (shiftV <= 0) {
                return;
            }
            points[0].setY(points[0].getY() - shiftV);
            points[1].setY(points[1].getY() - shiftV);
            shiftV = 0;
        }
    }

    /**
     * Draws a numeric axis laid along the plot depth. The axis line, and the labels under it, go
     * on the near edge in the normal case. When the crossing axis is reversed or has cross type 1,
     * they move to the far edge raised by the plot height. Labels use the same on-step filter as
     * drawValueAxis, and ticks come from drawAxisTicks.
     */
    static void drawNumericAxis(ChartAxis axis) {
        ChartView view = axis.getView();
        // Chart type 73 takes its effective type from the first series. That type is used only for
        // the percent-stacked check.
        int chartType = view.getChart().getType() != 73 ?
                view.getChart().getType() :
                view.getChart().getChartData().getSeries().get_Item(0).getType();

        // Indices 0 and 1 give the near edge and indices 2 and 3 the far edge. The line and the
        // labels choose between them with the same test.
        PointF2[] points = WallCornerPoints.getAxisEnds(view);

        // Draw axis line
        if (!axis.getView().getCrossingAxis().getOptions().isPlotOrderReversed() && axis.getView().getCrossingAxis().getOptions().getCrossType() != 1) {
            axis.drawLine(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
        } else {
            axis.drawLine(points[2].getX(), points[2].getY() - view.getPlotLayout().getBottom(), points[3].getX(), points[3].getY() - view.getPlotLayout().getBottom());
        }

        // Draw axis values
        String fmt = ((ChartPointData) ((ChartSeriesData) axis.getView().getAllSeries().get_Item(0)).getPoints().get_Item(0)).getNumberFormat();
        boolean custom = false;
        float y = 0;
        float baseY;

        if (!axis.getView().getCrossingAxis().getOptions().isPlotOrderReversed() && axis.getView().getCrossingAxis().getOptions()
                .getCrossType() != 1) {
            // Near-edge labels start one large tick below the line. Far-edge labels end one large
            // tick above the raised line, so their top is moved up by the label height as well.
            baseY = points[0].getY() + AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());
        } else {
            baseY = points[2].getY() - view.getPlotLayout().getBottom()
                    - AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize()) - axis.getLabelSize().getHeight();
        }

        List minorY = axis.values;
        double al = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getMax()) : axis.getMax();
        double ml = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getMin()) : axis.getMin();
        double step = axis.getOptions().isLogarithmic() ? axis.toLogScale(axis.getMajorStep()) : axis.getMajorStep();

        for (int i = 0; i < axis.values.size(); i++) {
            double va = ObjectCasts.unboxTo(axis.values.get_Item(i), double.class).doubleValue();
            double vaInLog = axis.getOptions().isLogarithmic() ? axis.fromLogScale(va) : va;
            boolean lblNeedToShow = false;
            // Same on-step rule as drawValueAxis: indices 2 and up are compared with the previous
            // entry, indices 0 and 1 with the next, and a single value is always shown.
            if (i - 1 > 0) {
                double previosY = ObjectCasts.unboxTo(minorY.get_Item(i - 1), double.class).doubleValue();
                lblNeedToShow = MathHelper.abs(StackedValues.subtractWithPrecision(va, previosY)) == step;
            } else {
                if (i + 1 < minorY.size()) {
                    double nextY = ObjectCasts.unboxTo(minorY.get_Item(i + 1), double.class).doubleValue();
                    lblNeedToShow = MathHelper.abs(StackedValues.subtractWithPrecision(va, nextY)) == step;
                } else lblNeedToShow = true;
            }

            if (lblNeedToShow) {
                // The distance along the axis is scaled by the plot depth. Example: range 0 to 50,
                // value 20 and depth 300 give 20 / 50 * 300 = 120 pixels from the start end.
                y = (float) (((va - ml) / (al - ml)) * view.getPlotLayout().getDepth());
                float labelX;

                // Reversed order measures from the opposite end point of the same edge.
                if (!axis.getView().getCrossingAxis().getOptions().isPlotOrderReversed() && axis.getView().getCrossingAxis().getOptions()
                        .getCrossType() != 1) {
                    if (!axis.getOptions().isPlotOrderReversed()) {
                        labelX = points[0].getX() + y;
                    } else {
                        labelX = points[1].getX() - y;
                    }
                } else {
                    if (!axis.getOptions().isPlotOrderReversed()) {
                        labelX = points[2].getX() + y;
                    } else {
                        labelX = points[3].getX() - y;
                    }
                }

                if (axis.getOptions().getTickLabelPosition() != 3) {
                    // Percent-stacked charts divide by 100 and format as "0%", as in
                    // drawValueAxis.
                    if (ChartTypeCharacterizer.isPercentStacked(chartType)) {
                        vaInLog = vaInLog / 100.0;
                        fmt = "0%";
                    }

                    String strToDraw = "";
                    double labelValue = axis.getOptions().isLogarithmic() ? vaInLog : vaInLog * AxisLabelLayout3.getDisplayUnitFactor(axis);

                    Color2 color = axis.getLabelColor().copy();

                    if (axis.hasCustomLabels()) {
                        strToDraw = LabelFactory.formatValue(Double.valueOf(labelValue), fmt, custom);
                        LabelFactory.getNegativeColor(Double.valueOf(labelValue), fmt, color.copy()).copyTo(color);
                    } else {
                        strToDraw = AxisLabelLayout3.formatObjectLabelForAxis(Double.valueOf(labelValue), axis);
                        LabelFactory.getNegativeColor(Double.valueOf(labelValue), axis.getOptions().getNumberFormat(), color.copy()).copyTo(color);
                    }
                    // The label box is centred horizontally on labelX and hangs from baseY.
                    TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(new RectangleF2(labelX - axis.labelWidth / 2.0f, baseY, axis.labelWidth, axis.labelHeight).toRectangle())).toRectangle(), strToDraw, axis.getLabelRotation(), axis.getLabelHeight(), color.copy(), 1, 1, view);
                }
            }
        }
        drawAxisTicks(axis);
    }

    /**
     * Draws major and minor ticks on the depth axis, at multiples of the axis major and minor
     * steps, starting from the begin end. The side codes do not flip with rotation here: 1 draws
     * above, 3 below and 0 both. Only a hidden axis skips everything, while code 2 skips only its
     * own kind of tick.
     */
    private static void drawAxisTicks(ChartAxis axis) {
        if (!axis.getOptions().isVisible()) {
            return;
        }

        PointF2[] points = WallCornerPoints.getAxisEnds(axis.getView());
        PointF2 begin = new PointF2();
        PointF2 end = new PointF2();
        boolean dwLeft = false;
        boolean dwRight = false;
        if (!axis.getOptions().isPlotOrderReversed()) {
            points[0].copyTo(begin);
            points[1].copyTo(end);
        } else {
            points[1].copyTo(begin);
            points[0].copyTo(end);
        }

        // Pixels per axis unit along x. Example: an axis 300 pixels long over a range of 0 to 60
        // gives dx 5, so a major step of 10 puts ticks every 50 pixels.
        float dx = (float) ((end.getX() - begin.getX()) / (axis.getMax() - axis.getMin()));
        // Large ticks
        if (axis.getOptions().getMajorTickMark() != 2) {
            switch (axis.getOptions().getMajorTickMark()) {
                case 0:
                    dwLeft = true;
                    dwRight = true;
                    break;

                case 1:
                    dwLeft = true;
                    break;

                case 3:
                    dwRight = true;
                    break;

                default:
                    break;
            }

            float x = begin.getX();
            float y = begin.getY();

            float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());

            // Positions that round to an end point are accepted, so the last tick is kept despite
            // float drift.
            for (; (begin.getX() <= x && x <= end.getX()) || (begin.getX() >= x && x >= end.getX())
                    || (MathHelper.round(x) == MathHelper.round(begin.getX()))
                    || (MathHelper.round(x) == MathHelper.round(end.getX())); x += dx * (float) axis.getMajorStep()) {
                if (dwLeft) {
                    axis.drawLine(x, y - tickLength, x, y);
                }

                if (dwRight) {
                    axis.drawLine(x, y, x, y + tickLength);
                }
            }
        }

        // Little ticks
        if (axis.getOptions().getMinorTickMark() == 2) {
            return;
        }

        boolean dwLeft2 = false;
        boolean dwRight2 = false;
        switch (axis.getOptions().getMinorTickMark()) {
            case 0:
                dwLeft2 = true;
                dwRight2 = true;
                break;

            case 1:
                dwLeft2 = true;
                break;

            case 3:
                dwRight2 = true;
                break;

            default:
                break;
        }

        float x = begin.getX();
        float y = begin.getY();

        float tickLength = AxisLabelLayout3.getSmallTickSize(axis.getTickLabelFont().getFontSize());
        for (; begin.getX() <= x && x <= end.getX() || begin.getX() >= x && x >= end.getX()
                || MathHelper.round(x) == MathHelper.round(begin.getX())
                || MathHelper.round(x) == MathHelper.round(end.getX()); x += dx * (float) axis.getMinorStep()) {
            if (dwLeft2) {
                axis.drawLine(x, y - tickLength, x, y);
            }

            if (dwRight2) {
                axis.drawLine(x, y, x, y + tickLength);
            }
        }
    }

    //Vertical category axis from top to bottom
    static void drawGroupedCategoryAxis(int nSubCategories, Rectangle2 clipBounds, ChartAxis axis, ChartView view) {
        // Draws a vertical category axis whose categories run from the bottom of the plot to the
        // top. It draws the base line and a crossing line shifted right, then one label centred on
        // each category band, then the tick marks, and finally stacked multi-level labels to the
        // left. An axis whose category type code is 1 is handed to drawGroupedDateAxis.
        if (axis.getOptions().getCategoryAxisType() == 1) {
            drawGroupedDateAxis(axis, view);
            return;
        }

        PointF2[] points = WallCornerPoints.getAxisEnds(view);
        double yCrossZero;

        if (view.getPrimaryValueAxis().getOptions().isPlotOrderReversed()) {
            yCrossZero = view.getPrimaryValueAxis().getMax() - view.getPrimaryValueAxis().getCross();
        } else {
            yCrossZero = view.getPrimaryValueAxis().getCross() - view.getPrimaryValueAxis().getMin();
        }

        int shiftV = ObjectCasts.toInt32(Double.valueOf(yCrossZero / (view.getPrimaryValueAxis().getMax()
                - view.getPrimaryValueAxis().getMin()) * view.getPlotLayout().getDepth()), 14);

        // if the cross is at the right side
        if (shiftV != 0) {
            axis.drawLine(points[0].getX() + shiftV, points[0].getY(), points[0].getX() + shiftV, points[0].getY() - view.getPlotLayout().getBottom());
        }
        if (view.getClampedRotationX() >= 0) {
            axis.drawLine(points[0].getX(), points[0].getY(), points[0].getX(), points[0].getY() - view.getPlotLayout().getBottom());
        }
        if (axis.getOptions().getTickLabelPosition() == 2) {
            // the labels follow the shifted axis line
            points[0].setX(points[0].getX() + shiftV);
        }

        float labelPos = 0;
        float labelOffset = axis.getLabelOffset();

        if (axis.getOptions().getTickLabelPosition() != 3) {
            float tickFontSize = axis.getTickLabelFont().getFontSize();
            labelOffset += AxisLabelLayout3.getLargeTickSize(tickFontSize) + AxisLabelLayout3.getSmallTickSize(tickFontSize);
        }

        int qua = 2;
        // Labels are right-aligned against the axis. The box starts labelMargin plus the offset
        // left of the line.
        float startX = points[0].getX() - axis.labelMargin - labelOffset;

        // The average height of one grouping
        float h = view.getPlotLayout().getBottom() / nSubCategories;

        List catz = view.getPrimaryCategories();
        // Custom labels are used only when the axis has them and the view supplies at least one
        // category entry to read formats from.
        boolean fl0 = axis.hasCustomLabels() && catz.size() > 0;

        // Each category owns an equal band of the plot height, and its label is centred in that
        // band. Example: height 400 and 4 categories give bands of 100, so category 1 is centred
        // 150 pixels above the bottom. With reversed order the same distance is measured down from
        // the top.
        for (int i = 0; i < nSubCategories; i++) {
            double middle = (double) (i * h) + h / 2.0f;
            float midleY;

            if (axis.getOptions().isPlotOrderReversed()) {
                midleY = (float) (points[0].getY() - view.getPlotLayout().getBottom() + middle) - axis.tickLength / 2.0f;
            } else {
                midleY = (float) (points[0].getY() - middle) - axis.tickLength / 2.0f;
            }

            // Besides the label interval and suppression code 3, bands whose index has no entry in
            // axis.values get no label.
            if (axis.getOptions().getTickLabelPosition() != 3 && (i % axis.getLabelInterval()) == 0 && i < axis.values.size()) {
                String strToDraw = "";
                Color2 color = axis.getLabelColor().copy();
                String text;

                if (!fl0) {
                    text = AxisLabelLayout3.formatObjectLabelForAxis(axis.values.get_Item(i), axis);
                    LabelFactory.getNegativeColor(axis.values.get_Item(i), axis.getOptions().getNumberFormat(), color.copy()).copyTo(color);
                } else {
                    String labelText = "";
                    int quota = 0;
                    String format = i < catz.size() ? ((CategoryLabelFormat) catz.get_Item(i)).getText() : "";
                    boolean showLabel = i < catz.size() && ((CategoryLabelFormat) catz.get_Item(i)).isVisible();
                    text = LabelFactory.formatValue(axis.values.get_Item(i), format, showLabel);
                    LabelFactory.getNegativeColor(axis.values.get_Item(i), format, color.copy()).copyTo(color);
                }

                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(new RectangleF2(startX, midleY, axis.labelMargin, axis.tickLength).toRectangle())).toRectangle(),
                        text, axis.getLabelRotation(), axis.getLabelHeight(), color.copy(), qua, 2, view);
            }
        }

        drawVerticalCategoryTickMarks(shiftV, nSubCategories, axis);

        List[] levels = view.getPrimaryLevels();
        // Draw Levels
        if (levels != null && levels.length > 0 && catz.size() > 0 && axis.getOptions().getTickLabelPosition() != 3) {
            float levelOffset = 0;
            float startY2;

            if (!axis.getOptions().isPlotOrderReversed()) {
                startY2 = points[0].getY();
            } else {
                startY2 = points[0].getY() - view.getPlotLayout().getBottom();
            }

            // Levels start one label offset per level, plus one more, plus the label width to the
            // left of the axis. With reversed order they are anchored at the top of the plot.
            float startX2 = points[0].getX() - labelOffset * (levels.length + 1) - axis.labelWidth;
            float axisX = points[0].getX();
            AxisLabelLayout3.drawStackedLabels(levels, true, h, clipBounds.getClipRect(), labelOffset, axisX, startX2, startY2, axis);
        }
    }

    /**
     * Draws a vertical date axis. Each date is placed in a band sized by the number of base units
     * between the axis maximum and minimum. A date's label is centred in the band matching its
     * distance in base units from the minimum, so gaps in the dates leave empty bands. Ticks come
     * from drawVerticalDateTickMarks.
     */
    private static void drawGroupedDateAxis(ChartAxis axis, ChartView view) {
        ChartWallRenderContext plotLayout = view.getPlotLayout();
        PointF2[] points = WallCornerPoints.getAxisEnds(view);

        double yCrossZero;

        if (view.getPrimaryValueAxis().getOptions().isPlotOrderReversed()) {
            yCrossZero = view.getPrimaryValueAxis().getMax() - view.getPrimaryValueAxis().getCross();
        } else {
            yCrossZero = view.getPrimaryValueAxis().getCross() - view.getPrimaryValueAxis().getMin();
        }

        // Horizontal crossing shift, computed as in drawGroupedCategoryAxis.
        int shiftV = ObjectCasts.toInt32(Double.valueOf(yCrossZero / (view.getPrimaryValueAxis().getMax()
                - view.getPrimaryValueAxis().getMin()) * view.getPlotLayout().getDepth()), 14);

        // if the cross is at the right side
        if (shiftV != 0) {
            axis.drawLine(points[0].getX() + shiftV, points[0].getY(), points[0].getX() + shiftV, points[0].getY() - view.getPlotLayout().getBottom());
        }
        if (view.getClampedRotationX() >= 0) {
            axis.drawLine(points[0].getX(), points[0].getY(), points[0].getX(), points[0].getY() - view.getPlotLayout().getBottom());
        }
        if (axis.getOptions().getTickLabelPosition() == 2) {
            // the labels follow the shifted axis line
            points[0].setX(points[0].getX() + shiftV);
        }

        List catz = axis.values;
        float labelPos = 0;
        float labelOffset = axis.getLabelOffset();
        float gap = axis.labelHeight / 2.0f;
        int fmt = 2;
        float labelX = points[0].getX() - axis.labelWidth - labelOffset;

        List categories = view.getPrimaryCategories();
        boolean fl0 = axis.hasCustomLabels() && categories.size() > 0;

        int dateStartX = ObjectCasts.toInt32(Double.valueOf(axis.getMax()), 14);
        int dateEndX = ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14);

        int majorUnit = axis.getOptions().getBaseUnitScale();
        // Number of bands, counting both ends. Example: if diffDateUnits reports 9 base units
        // between max and min on a 400-pixel plot, there are 10 bands of 40 pixels each.
        int quanta = AxisLabelLayout3.diffDateUnits(majorUnit, dateStartX, dateEndX, false) + 1;
        float bandH = plotLayout.getBottom() / quanta;

        for (int i = 0; i < catz.size(); i++) {
            // Example: with 40-pixel bands, a date 3 base units after the minimum is centred at 3
            // * 40 + 20 = 140 pixels.
            float midleY = bandH * AxisLabelLayout3.diffDateUnits(majorUnit, EnumValueConverter.toInt32(axis.values.get_Item(i)), dateEndX, false) + bandH / 2.0f;
            float labelY = axis.getOptions().isPlotOrderReversed() ? points[0].getY() - view.getPlotLayout().getBottom() + midleY : points[0].getY() - midleY;

            if (axis.getOptions().getTickLabelPosition() != 3 && (i % axis.getLabelInterval()) == 0 && i < axis.values.size()) {
                String strToDraw = "";
                Color2 color = axis.getLabelColor().copy();
                String text;

                if (!fl0) {
                    text = AxisLabelLayout3.formatObjectLabelForAxis(axis.values.get_Item(i), axis);
                    LabelFactory.getNegativeColor(axis.values.get_Item(i), axis.getOptions().getNumberFormat(), color.copy()).copyTo(color);
                } else {
                    String labelText = "";
                    int quota = 0;
                    String format = i < categories.size() ? ((CategoryLabelFormat) categories.get_Item(i)).getText() : "";
                    boolean showLabel = i < categories.size() && ((CategoryLabelFormat) categories.get_Item(i)).isVisible();
                    text = LabelFactory.formatValue(axis.values.get_Item(i), format, showLabel);
                    LabelFactory.getNegativeColor(axis.values.get_Item(i), format, color.copy()).copyTo(color);
                }

                // gap is half the label height, so the box is centred vertically on labelY.
                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(new RectangleF2(labelX, labelY - gap, axis.labelWidth, axis.labelHeight).toRectangle())).toRectangle(),
                        text, axis.getLabelRotation(), axis.getLabelHeight(), color.copy(), fmt, 2, view);
            }
        }
        drawVerticalDateTickMarks(shiftV, axis);
    }

    // Ticks of a vertical category axis; when the axis is shifted they are drawn at both positions
    private static void drawVerticalCategoryTickMarks(int shiftV, int count, ChartAxis axis) {
        // Draws ticks on a vertical category axis. Major ticks sit at every band edge from the
        // begin end, and each minor tick sits half a step behind its major tick. A positive shift
        // repeats the whole pass once with the points moved right by shiftV.
        ChartView view = axis.getView();
        ChartWallRenderContext plotLayout = view.getPlotLayout();
        if (axis.getOptions().getMajorTickMark() == 2 && axis.getOptions().getMinorTickMark() == 2 || !axis.getOptions().isVisible()) {
            return;
        }

        PointF2[] points = WallCornerPoints.getAxisEnds(view);
        new PointF2();
        new PointF2();
        while (true) {
            boolean dwLeft = false;
            boolean dwRight = false;
            switch (axis.getOptions().getMajorTickMark()) {
                case 0:
                    dwLeft = true;
                    dwRight = true;
                    break;

                case 1:
                    dwLeft = true;
                    break;

                case 3:
                    dwRight = true;
                    break;

                default:
                    break;
            }

            boolean dwLefts2 = false;
            boolean dwRights2 = false;
            switch (axis.getOptions().getMinorTickMark()) {
                case 0:
                    dwLefts2 = true;
                    dwRights2 = true;
                    break;

                case 1:
                    dwLefts2 = true;
                    break;

                case 3:
                    dwRights2 = true;
                    break;

                default:
                    break;
            }
            PointF2 begin, end;
            // The marks are spaced along the plot height above points[0]. Reversed order starts
            // from the top.
            if (axis.getOptions().isPlotOrderReversed()) {
                begin = new PointF2(points[0].getX(), points[0].getY() - plotLayout.getBottom());
                end = new PointF2(points[0].getX(), points[0].getY());
            } else {
                begin = new PointF2(points[0].getX(), points[0].getY());
                end = new PointF2(points[0].getX(), points[0].getY() - plotLayout.getBottom());
            }

            // Example: a 400-pixel axis with 4 categories, not reversed, gives dy -100, so major
            // ticks fall at 400, 300, 200, 100 and 0.
            float dy = (end.getY() - begin.getY()) / count;
            float x = begin.getX();
            float y = begin.getY();
            float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());
            for (; begin.getY() <= y && y <= end.getY() || begin.getY() >= y && y >= end.getY()
                    || MathHelper.round(y) == MathHelper.round(begin.getY())
                    || MathHelper.round(y) == MathHelper.round(end.getY()); y += axis.getStepScale() * dy) {
                if (begin.getY() <= y && y <= end.getY() || begin.getY() >= y && y >= end.getY()
                        || MathHelper.round(y) == MathHelper.round(begin.getY())
                        || MathHelper.round(y) == MathHelper.round(end.getY())) {
                    if (dwLeft) {
                        axis.drawLine(x, y, x + tickLength, y);
                    }
                    if (dwRight) {
                        axis.drawLine(x - tickLength, y, x, y);
                    }
                }
                // The first minor point lies half a step before the begin end, so it is drawn only
                // if it rounds to an end point. The others fall midway between major ticks.
                float minorY = y - axis.getStepScale() * dy / 2.0f;
                if (begin.getY() <= minorY && minorY <= end.getY() || begin.getY() >= minorY && minorY >= end.getY()
                        || MathHelper.round(minorY) == MathHelper.round(begin.getY())
                        || MathHelper.round(minorY) == MathHelper.round(end.getY())) {
                    if (dwLefts2) {
                        axis.drawLine(x, minorY, x + tickLength, minorY);
                    }
                    if (dwRights2) {
                        axis.drawLine(x - tickLength, minorY, x, minorY);
                    }
                }
            }
            // the last minor tick lies before the end when the step passes beyond it
            if (axis.getStepScale() * dy > end.getY() - begin.getY()) {
                // After the loop y holds the first position past the range. The minor point half a
                // step before it is tested and drawn here, because the loop never reaches it.
                float minorY = y - axis.getStepScale() * dy / 2.0f;
                if (begin.getY() <= minorY && minorY <= end.getY() || begin.getY() >= minorY && minorY >= end.getY()
                        || MathHelper.round(minorY) == MathHelper.round(begin.getY())
                        || MathHelper.round(minorY) == MathHelper.round(end.getY())) {
                    if (dwLefts2) {
                        axis.drawLine(x, minorY, x + tickLength, minorY);
                    }
                    if (dwRights2) {
                        axis.drawLine(x - tickLength, minorY, x, minorY);
                    }
                }
            }
            // A positive shift gives one more pass, with the axis x moved right and the shift
            // cleared.
            if (shiftV <= 0) {
                return;
            }
            points[0].setX(points[0].getX() + shiftV);
            shiftV = 0;
        }
    }

    /**
     * Draws ticks on a vertical date axis. The axis height is divided by the span in base units,
     * and major and minor ticks are stepped by the base units in one major or minor date step from
     * the axis minimum. A positive shift repeats the pass once on the moved line.
     */
    private static void drawVerticalDateTickMarks(int shiftV, ChartAxis axis) {
        ChartView view = axis.getView();
        ChartWallRenderContext plotLayout = view.getPlotLayout();
        if (axis.getOptions().getMajorTickMark() == 2 && axis.getOptions().getMinorTickMark() == 2 || !axis.getOptions().isVisible()) {
            return;
        }

        PointF2[] points = WallCornerPoints.getAxisEnds(view);
        new PointF2();
        new PointF2();
        while (true) {
            boolean dwLeft = false;
            boolean dwRight = false;
            switch (axis.getOptions().getMajorTickMark()) {
                case 0:
                    dwLeft = true;
                    dwRight = true;
                    break;

                case 1:
                    dwLeft = true;
                    break;

                case 3:
                    dwRight = true;
                    break;

                default:
                    break;
            }

            PointF2 begin, end;
            if (axis.getOptions().isPlotOrderReversed()) {
                begin = new PointF2(points[0].getX(), points[0].getY() - plotLayout.getBottom());
                end = new PointF2(points[0].getX(), points[0].getY());
            } else {
                begin = new PointF2(points[0].getX(), points[0].getY());
                end = new PointF2(points[0].getX(), points[0].getY() - plotLayout.getBottom());
            }

            int baseUnitScale = axis.getOptions().getBaseUnitScale();
            double range;
            // Date category axes (axis type 0 with category type 1) count base units between max
            // and min plus one, matching the bands in drawGroupedDateAxis. Other axes use the
            // plain numeric range.
            if (axis.getAxisType() == 0 && axis.getOptions().getCategoryAxisType() == 1) {
                range = AxisLabelLayout3.diffDateUnits(baseUnitScale,
                        ObjectCasts.toInt32(Double.valueOf(axis.getMax()), 14),
                        ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false)
                        + 1.0;
            } else {
                range = axis.getMax() - axis.getMin();
            }
            // Example: height 400 over a span of 10 units, not reversed, gives dy -40. A major
            // step covering 7 base units then puts ticks 280 pixels apart.
            float dy = (float) ((end.getY() - begin.getY()) / range);
            float x = begin.getX();
            float y = begin.getY();
            float tickLength = AxisLabelLayout3.getLargeTickSize(axis.getTickLabelFont().getFontSize());
            for (; begin.getY() <= y && y <= end.getY() || begin.getY() >= y && y >= end.getY()
                    || MathHelper.round(y) == MathHelper.round(begin.getY())
                    || MathHelper.round(y) == MathHelper.round(end.getY()); y += dy * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                    AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMajorUnitScale(),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMajorStep()), 14),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false)) {
                if (dwLeft) {
                    axis.drawLine(x, y, x + tickLength, y);
                }
                if (dwRight) {
                    axis.drawLine(x - tickLength, y, x, y);
                }
            }

            boolean dwLefts2 = false;
            boolean dwRights2 = false;
            switch (axis.getOptions().getMinorTickMark()) {
                case 0:
                    dwLefts2 = true;
                    dwRights2 = true;
                    break;

                case 1:
                    dwLefts2 = true;
                    break;

                case 3:
                    dwRights2 = true;
                    break;

                default:
                    break;
            }
            float minorX = begin.getX();
            float minorY = begin.getY();
            float smallTickLength = AxisLabelLayout3.getSmallTickSize(axis.getTickLabelFont().getFontSize());
            for (; begin.getY() <= minorY && minorY <= end.getY() || begin.getY() >= minorY && minorY >= end.getY()
                    || MathHelper.round(minorY) == MathHelper.round(begin.getY())
                    || MathHelper.round(minorY) == MathHelper.round(end.getY()); minorY += dy * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                    AxisLabelLayout3.addDateUnits(axis.getOptions().getBaseUnitScale(), axis.getMinorUnitScale(),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMinorStep()), 14),
                            ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false),
                    ObjectCasts.toInt32(Double.valueOf(axis.getMin()), 14), false)) {
                if (dwLefts2) {
                    axis.drawLine(minorX, minorY, minorX + smallTickLength, minorY);
                }
                if (dwRights2) {
                    axis.drawLine(minorX - smallTickLength, minorY, minorX, minorY);
                }
            }
            if (shiftV <= 0) {
                return;
            }
            points[0].setX(points[0].getX() + shiftV);
            shiftV = 0;
        }
    }

    /**
     * Draws value labels along the series axis ends, one slot per entry in axis.values, using the
     * same slanted, steep and negative-rotation rules as the category axis. It then draws ticks
     * with drawCategoryTickMarks, using the value count and the crossing shift.
     */
    static void drawValueLabels(ChartAxis axis, ChartView view) {
        PointF2[] points = WallCornerPoints.getSeriesAxisEnds(view);
        double dataMaximum = view.getPrimaryValueAxis().getDataMaximum();
        double dataMinimum = view.getPrimaryValueAxis().getDataMinimum();
        double dataCrossing = view.getPrimaryValueAxis().getDataCrossing();
        boolean crossZero = view.getPrimaryValueAxis().getMin() == view.getPrimaryValueAxis().getCross();

        double yCrossZero = view.getPrimaryValueAxis().getOptions().isPlotOrderReversed() ?
                dataMaximum - dataCrossing :
                dataCrossing - dataMinimum;

        // Crossing shift from the value axis data range. Example: data from 0 to 100 crossing at
        // 25 on a 400-pixel plot gives 100 pixels.
        int shiftV = ObjectCasts.toInt32(Double.valueOf(yCrossZero / (dataMaximum - dataMinimum) * view.getPlotLayout().getBottom()), 14);

        if (shiftV != 0)
            axis.drawLine(points[0].getX(), points[0].getY() - shiftV, points[1].getX(), points[1].getY() - shiftV);

        if (view.getClampedRotationX() >= 0) {
            axis.drawLine(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
        }
        if (axis.getOptions().getTickLabelPosition() == 2) {
            // the labels follow the shifted axis line
            points[0].setY(points[0].getY() - shiftV);
            points[1].setY(points[1].getY() - shiftV);
        }

        float labelOffset = axis.getLabelOffset();
        double angleAb = (points[1].getX() == points[0].getX()) ? Math.PI / 2 : MathHelper.atan(MathHelper.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));

        // axis.values must not be empty, since the slot size divides by its count.
        float stepX = (points[1].getX() - points[0].getX()) / (axis.values.size());
        float stepY = (points[1].getY() - points[0].getY()) / (axis.values.size());

        for (int i = 0; i < axis.values.size(); i++) {
            int tmpVal = i;
            if (axis.getOptions().isPlotOrderReversed()) {
                tmpVal = axis.values.size() - 1 - i;
            }

            String strToDraw = "";
            String dt = AxisLabelLayout3.formatObjectLabelForAxis(axis.values.get_Item(tmpVal), axis);

            // The label interval is tested on the reversed index, which picks the displayed value.
            if (axis.getOptions().getTickLabelPosition() != 3 && (tmpVal % axis.getLabelInterval()) == 0) {
                RectangleF2 calckd = new RectangleF2(0, 0, 0, 0);

                if (view.getClampedRotationX() >= 0) {
                    if (points[0].getY() == points[1].getY()) {
                        calckd.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                        calckd.setY(points[0].getY() + labelOffset);
                        calckd.setWidth(MathHelper.abs((stepX)));
                        calckd.setHeight(axis.labelHeight);
                    } else if (angleAb <= Math.PI / 4) {
                        calckd.setX(stepX < 0 ? ((points[0].getX() + (i + 1) * stepX)) : (points[0].getX() + i * stepX));
                        calckd.setY(stepY > 0 ? ((points[0].getY() + (i + 1) * stepY)) : (points[0].getY() + i * stepY));
                        calckd.setWidth(MathHelper.abs((stepX)));
                        calckd.setHeight(axis.labelHeight);
                    } else {
                        calckd.setX(stepY > 0 ? (points[0].getX() + i * stepX) : (points[0].getX() + (i + 1) * stepX));
                        calckd.setX(stepX * stepY <= 0 ?
                                calckd.getRight() + labelOffset * (float) MathHelper.cos(angleAb) :
                                calckd.getRight() - labelOffset * (float) MathHelper.cos(angleAb) - axis.labelWidth);
                        calckd.setY(stepY > 0 ? (points[0].getY() + i * stepY) : (points[0].getY() + (i + 1) * stepY));
                        calckd.setY(calckd.getTop() + (MathHelper.abs(stepY) - axis.labelHeight) * (float) MathHelper.cos(angleAb) / 2);
                        calckd.setWidth(axis.labelWidth);
                        calckd.setHeight(axis.labelHeight);
                    }
                } else if (view.getClampedRotationX() < 0 && !crossZero && axis.getOptions().getTickLabelPosition() == 2) {
                    if (points[0].getY() == points[1].getY()) {
                        calckd.setX(stepX > 0 ? (points[0].getX() + i * stepX) : (points[0].getX() + (i + 1) * stepX));
                        calckd.setY(points[0].getY() - axis.labelHeight - labelOffset);
                        calckd.setWidth(MathHelper.abs(stepX));
                        calckd.setHeight(axis.labelHeight);
                    } else if (angleAb <= Math.PI / 4) {
                        calckd.setX(stepX < 0 ? (points[0].getX() + (i + 1) * stepX) : (points[0].getX() + i * stepX));
                        calckd.setY(stepY < 0 ? (points[0].getY() + (i + 1) * stepY) : (points[0].getY() + i * stepY));
                        calckd.setY(calckd.getTop() - axis.labelHeight);
                        calckd.setWidth(MathHelper.abs(stepX));
                        calckd.setHeight(axis.labelHeight);
                    } else {
                        calckd.setX(stepY < 0 ? (points[0].getX() + i * stepX) : (points[0].getX() + (i + 1) * stepX));
                        calckd.setX(stepX * stepY >= 0 ?
                                calckd.getRight() + labelOffset * (float) MathHelper.cos(angleAb) :
                                calckd.getRight() - labelOffset * (float) MathHelper.cos(angleAb) - axis.labelWidth);
                        calckd.setY(stepY < 0 ? (points[0].getY() + i * stepY) : (points[0].getY() + (i + 1) * stepY));
                        calckd.setY(calckd.getTop() - (MathHelper.abs(stepY) - axis.labelHeight) * (float) MathHelper.cos(angleAb) / 2);
                        calckd.setY(calckd.getTop() - axis.labelHeight);
                        calckd.setWidth(axis.labelWidth);
                        calckd.setHeight(axis.labelHeight);
                    }
                }
                // Whatever a branch set, the final box always has the measured label width and
                // height. Its position is zero when none of the branches applied.
                calckd.setWidth(axis.labelWidth);
                calckd.setHeight(axis.labelHeight);
                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(calckd.toRectangle())).toRectangle(), dt, axis.getLabelRotation(), axis.getLabelHeight(), axis.getLabelColor().copy(), 1, 2, view);
            }
        } // values labels placing ends

        drawCategoryTickMarks(shiftV, axis.values.size(), axis);
    }

    /**
     * Copies the state of this object to the specified one.
     *
     * @param obj The object to copy to.
     */
    public void copyTo(AxisRenderer obj) {
    }

    /**
     * Creates a shallow copy.
     */
    public AxisRenderer copy() {
        // Copies nothing beyond creating a new instance, because copyTo has no state to transfer.
        AxisRenderer obj = new AxisRenderer();
        copyTo(obj);
        return obj;
    }

    /**
     * Creates a shallow copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Determines if the specified instances have equal attributes.
     */
    private boolean isStateEqual(AxisRenderer obj) {
        // With no fields to compare, any two instances count as equal.
        return true;
    }

    /**
     * Determines if the specified instances have equal values.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument is unequal, the same reference is equal, and any other AxisRenderer is
        // equal through isStateEqual.
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof AxisRenderer))
            return false;
        return isStateEqual((AxisRenderer) obj);
    }

    @Override
    public Object Clone() {
        // Returns a new instance, as clone does.
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException for an argument that is not an AxisRenderer. For one
        // that is, copyTo changes nothing.
        copyTo((AxisRenderer) obj);
    }
}

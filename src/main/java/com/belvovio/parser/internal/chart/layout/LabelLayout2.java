/*
 * Computes the plot area for a chart of slices and draws the slices and their data labels.
 * renderChart is the entry point: it colours each point, builds label strings through formatLabel,
 * then calls layoutPlot. layoutPlot measures label boxes with buildLabelShapes and, when the
 * options request it, shrinks the plot by how far those boxes stick out and corrects it for depth
 * through applyOffset. Bounds values are passed as shared objects or one-element arrays and edited
 * in place, so the caller's rectangle changes too. Label boxes are stored on each DataLabel and
 * read back by the overhang pass, so buildLabelShapes must run before measureOverhang.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.chart.layout.render.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.render.shape.geometry.util.ListHelper;

import java.util.ArrayList;

/**
 * Lays out and renders chart slices and their data labels, with an optional 3-D depth offset.
 */
final class LabelLayout2
{
    /** Adjusts plot-area bounds for label padding and the 3-D depth offset. */
    static void adjustPlotArea(ChartContext chart, Bounds[] bounds) throws Exception
    {
        // An empty or inverted area is left exactly as it is.
        if (bounds[0].getWidth() <= 0 || bounds[0].getHeight() <= 0)
            return;

        // Only chart types 45 and 48 get the inset and depth correction; every other type returns
        // here with the bounds unchanged.
        if (chart.getChartType() != 45 && chart.getChartType() != 48)
            return;

        // The inset grows with the smaller chart side: for a 400 by 300 chart, size is 300, (300 -
        // 70) * 14 / 230 = 14, and the inset is 20. A 70-pixel side gives 6, and sides under 70
        // make the added term negative.
        int size = chart.getWidth();
        if (chart.getHeight() < size)
            size = chart.getHeight();

        int inset = 6 + converterToArray.round(
                (double) ((float) (size - 70) * 14.0F / 230.0F));

        // When the options ask for it, the area loses the inset on every side here, and
        // applyOffset may take the same inset off again if its corrected height fits.
        if (chart.getOptions().isAdjustForOffset())
        {
            bounds[0].setX(bounds[0].getX() + inset);
            bounds[0].setY(bounds[0].getY() + inset);
            bounds[0].setWidth(bounds[0].getWidth() - 2 * inset);
            bounds[0].setHeight(bounds[0].getHeight() - 2 * inset);
        }
        applyOffset(bounds, chart, inset);
    }

    /**
     * Applies the 3-D depth correction to the plot area. When the corrected height fits,
     * the area is first shrunk by <var>inset</var> pixels on every side and centred
     * vertically; otherwise it is centred horizontally. The resulting offset ratio is
     * stored on the chart.
     */
    static void applyOffset(Bounds[] bounds, ChartContext chart, int inset)
    {
        // With k = sin(rotation) + depthFactor * depthPercent / 100 * cos(rotation), the code
        // treats k as the ratio of projected height to width in both branches below.
        double depthFactor = 0.1428571492433548 / Math.cos((double) 10 * Math.PI / 180.0);
        double rotation = (double) chart.getRotation() * Math.PI / 180.0;
        // scaledHeight is the height the area needs at its current width (width * k), and
        // scaledWidth is the width that fits the current height (height / k).
        double scaledHeight = (double) bounds[0].getWidth()
                * (Math.sin(rotation) + depthFactor * (double) chart.getDepthPercent() / 100.0 * Math.cos(rotation));
        double scaledWidth = (double) bounds[0].getHeight()
                / (Math.sin(rotation) + depthFactor * (double) chart.getDepthPercent() / 100.0 * Math.cos(rotation));

        // If the needed height fits, the width is kept and the height is cut to match. For
        // example, a 200-wide, 150-high area with k = 0.5 and inset 0 gives scaledHeight 100, so y
        // moves down by 25 and the height becomes 100.
        if (scaledHeight <= (double) bounds[0].getHeight())
        {
            bounds[0].setX(bounds[0].getX() + inset);
            bounds[0].setY(bounds[0].getY() + inset);
            bounds[0].setWidth(bounds[0].getWidth() - 2 * inset);
            bounds[0].setHeight(bounds[0].getHeight() - 2 * inset);
            // This is recomputed because the inset just changed the width that the height is
            // derived from.
            scaledHeight = (double) bounds[0].getWidth()
                    * (Math.sin(rotation) + depthFactor * (double) chart.getDepthPercent() / 100.0 * Math.cos(rotation));
            bounds[0].setY(converterToArray.ceil(
                    bounds[0].getY() + bounds[0].getHeight() / 2.0F - scaledHeight / 2.0));
            bounds[0].setHeight(converterToArray.ceil(scaledHeight));
        }
        else
        {
            // Otherwise the height is kept and the width is narrowed to height / k, centred on the
            // old horizontal middle.
            bounds[0].setX(converterToArray.ceil(
                    bounds[0].getX() + bounds[0].getWidth() / 2.0F - scaledWidth / 2.0));
            bounds[0].setWidth(converterToArray.ceil(scaledWidth));
        }

        // The stored ratio is the depth share of the final height: width * depthFactor *
        // depthPercent / 100 * cos(rotation) / height.
        chart.setOffsetRatio((float) ((double) bounds[0].getWidth() * depthFactor
                * (double) chart.getDepthPercent() / 100.0 * Math.cos(rotation) / (double) bounds[0].getHeight()));
    }

    /**
     * Performs the full layout pass for the first chart series: assigns point colours,
     * builds the labels, lays out the plot area, draws its border and renders the
     * series and its labels.
     */
    static void renderChart(Canvas dc, ChartContext chart) throws Exception
    {
        // Only the first series is laid out and drawn; any further series are ignored here.
        ChartSeries series = (ChartSeries)(ChartSeries)chart.getData().getSeries().get(0);
        PointCollection pc = series.getPoints();
        Color[] pointColors = new Color[pc.getCount()];

        for (int i = 0; i < pc.getCount(); i++)
        {
            ShapeContext point = pc.getPoint(i);
            // With varied colours each point takes the palette colour at its index; otherwise
            // every point gets the series format colour. The chosen colour is written back to the
            // point and also kept in pointColors for PieSeries.
            if (series.isVaryColors())
                point.getFillContext().setColor(chart.getColor(series.getPaletteIndex()).getColor(i));
            else
                point.getFillContext().setColor(series.getFormat().getColor());
            pointColors[i] = point.getFillContext().getColor();
        }

        // Slice sizes use absolute values, so a negative point draws the same as its positive
        // counterpart.
        double[] values = new double[pc.getCount()];
        for (int i = 0; i < pc.getCount(); i++)
            values[i] = Math.abs(pc.getPoint(i).getValue());

        String[] labels = new String[pc.getCount()];
        // Percentages are shares of the sum of absolute values, and a zero sum gives every label 0
        // instead of dividing by zero. With values 10, -30 and 60 the sum is 100 and the second
        // label's share is 0.3.
        double sum = 0.0;
        for (int i = 0; i < pc.getCount(); i++)
            sum += Math.abs(pc.getPointAt(i).getValue());
        for (int i = 0; i < pc.getCount(); i++)
        {
            double ratio = pc.getPoint(i).getValue();
            labels[i] = formatLabel(series, i, sum == 0.0 ? 0.0 : Math.abs(ratio) / sum);
        }

        Bounds plotArea = chart.getOptions().plotArea;
        // Chart type 48 loses 5 pixels at the top and bottom of the plot area before layout, and
        // this edits the options' Bounds object directly.
        if (chart.getChartType() == 48)
        {
            plotArea.setY(plotArea.getY() + 5);
            plotArea.setHeight(plotArea.getHeight() - 10);
        }

        // layoutPlot may edit plotArea in place, so its result is copied into a new Bounds before
        // it is stored on the options and used to draw the border.
        Bounds pieActual = layoutPlot(dc, series, plotArea, values, pointColors, labels);
        chart.getOptions().plotArea = new Bounds(
                pieActual.getX(), pieActual.getY(), pieActual.getWidth(), pieActual.getHeight());
        ShapeBorderDrawer.drawShapeBorder(dc, chart.getOptions());

        // A second PieSeries is built on the final bounds because the one inside layoutPlot used
        // the area before the overhang cut. Slices are drawn before their labels so the labels sit
        // on top.
        PieSeries pieSeries = new PieSeries(pieActual.getX(), pieActual.getY(), pieActual.getWidth(),
                pieActual.getHeight(), values, pointColors, chart.getGapType(), labels, pc);
        pieSeries.loadFromSeries(series);
        pieSeries.draw(dc);
        pieSeries.drawLabels(dc, series);
    }

    /**
     * Formats a data-label string for one point.
     * Concatenates enabled parts (series name, category, value, percentage) with
     * the configured separator.
     *
     * @param series  the owning series.
     * @param index   zero-based point index.
     * @param percent absolute fraction of this point relative to the total.
     * @return formatted label string, or empty string if no parts are enabled.
     */
    private static String formatLabel(ChartSeries series, int index, double percent)
    {
        ChartContext chart = series.getChart();
        ShapeContext point = series.getPoints().getPoint(index);
        ArrayList categories = chart.getData().getCategories();
        CellSide category = chart.getAxis();
        DataLabel label = point.getGeometryContext();
        boolean sourceLinked = label.isSourceLinked();
        boolean customText = label.isUseCustomText();
        // When percentages are shown, the label's format text is not applied to the category and
        // value, which get an empty format instead; the percentage itself falls back to 0% when
        // the format text is empty.
        String catFormat = label.isShowPercent() ? "" : label.getFormatText();
        String format = "".equals(label.getFormatText()) ? "0%" : label.getFormatText();
        String seriesName = series.getName();
        // An index past the axis category list yields an empty category part.
        String cat = index < category.categories.size()
                ? LabelLayout3.format(chart.getNumberFormat(), category.categories.get(index), catFormat, sourceLinked, chart.isAutoFormat())
                : "";

        // With custom text, the category is reformatted using the category node's text as the
        // format and its selected flag in the argument that otherwise carries sourceLinked.
        if (customText)
        {
            String customCatText = index >= 0 && index < categories.size()
                    ? ((ElementNode)categories.get(index)).getText() : "";
            boolean mir = index >= 0 && index < categories.size()
                    ? ((ElementNode)categories.get(index)).isSelected() : false;
            cat = index >= 0 && index < category.categories.size()
                    ? LabelLayout3.format(chart.getNumberFormat(), category.categories.get(index), customCatText, mir, chart.isAutoFormat())
                    : "";
        }

        String val = LabelLayout3.format(chart.getNumberFormat(),
                Double.valueOf(point.getValue()), catFormat, sourceLinked, chart.isAutoFormat());
        // Custom text also switches the value to the point's own custom format and flag.
        if (customText)
            val = LabelLayout3.format(chart.getNumberFormat(),
                    Double.valueOf(point.getValue()), point.getCustomFormat(), point.isCustomFormat(), chart.isAutoFormat());

        String perc = LabelLayout3.format(chart.getNumberFormat(),
                Double.valueOf(percent), format, sourceLinked, chart.isAutoFormat());
        String sep = label.getSeparator();
        label.getPoint().getBounds();
        label.isShowLegendKey();
        label.isShowBubbleSize();
        label.isShowLeaderLines();
        String pointText = "";

        // Parts are appended in a fixed order (series name, category, value, percentage), and the
        // separator goes in only when text already precedes it. With sep ", " a label showing
        // category East, value 12 and 30% reads "East, 12, 30%", and an empty earlier part adds no
        // separator.
        if (label.isShowSeriesName())
            pointText = pointText + seriesName;

        if (label.isShowCategoryName())
        {
            if (!"".equals(pointText))
                pointText = pointText + sep;
            pointText = pointText + cat;
        }

        if (label.isShowValue())
        {
            if (!"".equals(pointText))
                pointText = pointText + sep;
            pointText = pointText + val;
        }

        if (label.isShowPercent())
        {
            if (!"".equals(pointText))
                pointText = pointText + sep;
            pointText = pointText + perc;
        }

        return pointText;
    }

    /**
     * Core layout pass: constructs a {@link PieSeries} geometry, generates label bounding
     * boxes via {@link #buildLabelShapes}, and—when the chart options ask for it—shrinks
     * the plot by the label overhang and re-applies the depth offset.
     */
    static Bounds layoutPlot(Canvas dc, ChartSeries series, Bounds plotArea, double[] values, Color[]colors, String[] labels) throws Exception
    {
        ChartContext chart = series.getChart();
        PointCollection pc = series.getPoints();
        // This PieSeries only serves to place the labels at the unshrunk plot size.
        PieSeries ps = new PieSeries(plotArea.getX(), plotArea.getY(), plotArea.getWidth(),
                plotArea.getHeight(), values, colors, chart.getGapType(), labels, pc);
        ps.loadFromSeries(series);
        new Bounds();
        // actualBounds is the same object as plotArea, so the edits below also change the caller's
        // rectangle. Each setter reads only the field it replaces, so the four updates do not
        // interfere with one another.
        Bounds actualBounds = plotArea;
        buildLabelShapes(dc, ps);
        if (series.getChart().getOptions().hasOverhang())
        {
            SizeF2 overhang = measureRectOverhang(plotArea, series);
            // The overhang is capped at 30% of each side before being removed from both edges. For
            // example, a 400-wide area with 150 of overhang is cut to 120, giving x + 120 and
            // width 160.
            if (overhang.getWidth() > plotArea.getWidth() * 0.3F)
                overhang.setWidth(plotArea.getWidth() * 0.3F);
            if (overhang.getHeight() > plotArea.getHeight() * 0.3F)
                overhang.setHeight(plotArea.getHeight() * 0.3F);
            actualBounds.setX(plotArea.getX() + (int)overhang.getWidth());
            actualBounds.setWidth(plotArea.getWidth() - 2 * (int)overhang.getWidth());
            actualBounds.setY(plotArea.getY() + (int)overhang.getHeight());
            actualBounds.setHeight(plotArea.getHeight() - 2 * (int)overhang.getHeight());
            Bounds[] t = new Bounds[] {actualBounds};
            // The depth correction is re-run with no extra inset, so the shrunken area regains the
            // height-to-width ratio and the chart's offset ratio is updated.
            applyOffset(t, chart, 0);
            actualBounds = t[0];
        }
        return actualBounds;
    }

    /**
     * Computes label bounding boxes for every slice with non-empty label text,
     * stores each on its data label and returns them as a list of {@link RectangleF2}.
     */
    private static ArrayList buildLabelShapes(Canvas dc, PieSeries series) throws Exception
    {
        Range2 range = new Range2();
        range.setMinimum(1);
        range.setMaximum(1);
        ChartContext chart = series.getLabels().getChart();
        // sum uses the values held by the PieSeries, which renderChart passes as absolute values;
        // a zero sum makes every percent 0.
        double sum = 0.0;
        double[] values = series.getValues();
        for (double value : values)
            sum += value;
        ArrayList shapes = new ArrayList();

        for (LabelEntry labelText : series.getSlices())
        {
            // Null entries and entries with empty text get no box and leave their DataLabel bounds
            // untouched.
            if (labelText != null && labelText.getText().length() >= 1)
            {
                ShapeContext point = labelText.getPoint();
                ChartSeries owner = point.getOwner().getSeries();
                DataLabel label = point.getGeometryContext();
                double percent = sum == 0.0 ? 0.0 : Math.abs(point.getValue()) / sum;
                // angleArr is an out-parameter: computePosition writes the slice angle, in
                // degrees, into element 0.
                float[] angleArr = new float[] {0.0F};
                float maxWidth;
                // The label width is capped at 17.5% of the chart width when the value is shown
                // and at 20% otherwise.
                if (chart.getOptions().hasOverhang())
                {
                    if (label.getPoint().getGeometryContext().isShowValue())
                        maxWidth = chart.getWidth() * 0.175F;
                    else
                        maxWidth = chart.getWidth() * 0.2F;
                }
                else if (label.getPoint().getGeometryContext().isShowValue())
                    maxWidth = chart.getWidth() * 0.175F;
                else
                    maxWidth = chart.getWidth() * 0.2F;
                SizeF2 sf = PieLabelLayout.measureLabel(dc, chart.getData(), owner.getPlotBounds(),
                        point.getIndex(), percent, maxWidth, chart.getHeight(), 0.0D);
                RectangleF2.reset();
                float angle = 0.0F;
                PointF2 textPoint;
                float sliceAngle;
                switch (label.getPosition())
                {
                    // Position 1 centres the box on the point that computePosition returns for
                    // factor 0.25.
                    case 1:
                        textPoint = labelText.computePosition(0.25F, angleArr);
                        sliceAngle = angleArr[0];
                        textPoint.setX(textPoint.getX() - sf.getWidth() / 2.0F);
                        textPoint.setY(textPoint.getY() - sf.getHeight() / 2.0F);
                        break;
                    // Position 3 uses factor 0.5. On the right half it moves the box left by width
                    // * cos(angle), and for angles between 0 and 180 it moves it up by height *
                    // sin(angle), so at 0 degrees the box ends fully left of the point.
                    case 3:
                        textPoint = labelText.computePosition(0.5F, angleArr);
                        sliceAngle = angleArr[0];
                        double radians = (double)sliceAngle * Math.PI / 180.0D;
                        if (sliceAngle > 270.0F || sliceAngle < 90.0F)
                            textPoint.setX(textPoint.getX() - (float)((double)sf.getWidth() * Math.cos(radians)));
                        if (sliceAngle > 0.0F && sliceAngle < 180.0F)
                            textPoint.setY(textPoint.getY() - (float)((double)sf.getHeight() * Math.sin(radians)));
                        break;
                    // Other positions shift horizontally by angle. There is no shift below 67.5 or
                    // above 292.5, and a linear slide to a full width left between 67.5 and 112.5
                    // (half at 90). The shift stays at full width up to 247.5, then falls back to
                    // none by 292.5 (half at 270).
                    default:
                        textPoint = labelText.computePosition(0.5F, angleArr);
                        sliceAngle = angleArr[0];
                        if ((double)sliceAngle > 67.5D && (double)sliceAngle < 112.5D)
                        {
                            textPoint.setX((float)((double)textPoint.getX() - ((double)sliceAngle - 67.5D) * (double)sf.getWidth() / 45.0D));
                        }
                        else if ((double)sliceAngle >= 112.5D && (double)sliceAngle <= 247.5D)
                        {
                            textPoint.setX(textPoint.getX() - sf.getWidth());
                        }
                        else if ((double)sliceAngle > 247.5D && (double)sliceAngle < 292.5D)
                        {
                            textPoint.setX((float)((double)(textPoint.getX() - sf.getWidth())
                                    + ((double)sliceAngle - 247.5D) * (double)sf.getWidth() / 45.0D));
                        }

                        // Vertically, angles from 0 to 180 add the entry's offset, and 180 to 225
                        // lift the box by (angle - 135) / 90 of its height, from half to full.
                        // Angles from 225 to 315 lift it a full height, and 315 to 360 ease the
                        // lift back from full to half.
                        if ((double)sliceAngle >= 0.0D && (double)sliceAngle <= 180.0D)
                            textPoint.setY(textPoint.getY() + labelText.getOffset());
                        else if ((double)sliceAngle < 225.0D && (double)sliceAngle > 180.0D)
                            textPoint.setY(textPoint.getY() - (sliceAngle - 135.0F) * sf.getHeight() / 90.0F);
                        else if ((double)sliceAngle >= 225.0D && (double)sliceAngle <= 315.0D)
                            textPoint.setY(textPoint.getY() - sf.getHeight());
                        else if ((double)sliceAngle > 315.0D && (double)sliceAngle <= 360.0D)
                            textPoint.setY(textPoint.getY() - sf.getHeight() + (sliceAngle - 315.0F) * sf.getHeight() / 90.0F);
                }

                RectangleF2 bound = new RectangleF2(textPoint, sf);
                // A copy is stored on the data label so measureOverhang can read it later, while
                // the original goes into the returned list.
                label.bounds = new RectangleF2(bound.getX(), bound.getY(), bound.getWidth(), bound.getHeight());
                ListHelper.add(shapes, bound);
            }
        }
        return shapes;
    }

    /**
     * Measures the maximum overhang, outside the given rectangle, of the labels
     * placed at positions 0, 4 and 9.
     */
    private static SizeF2 measureOverhang(RectangleF2 bounds, ChartSeries series)
    {
        SizeF2 size = new SizeF2(0.0F, 0.0F);

        for (int i = 0; i < series.getPoints().getCount(); ++i)
        {
            DataLabel label = series.getPoints().getPoint(i).getGeometryContext();
            // Only labels at positions 0, 4 and 9 count toward the overhang; other positions are
            // skipped even if their boxes lie outside.
            if (label.getPosition() == 0 || label.getPosition() == 4 || label.getPosition() == 9)
            {
                // The same SizeF2 object is passed in and read back, so the running maximum
                // carries across all points; with no matching labels the result stays 0 by 0.
                SizeF2[] sizes = new SizeF2[] {size};
                expandOverhang(bounds, label.bounds, sizes);
                size = sizes[0];
            }
        }

        return size;
    }

    /**
     * Measures label overhang against a raw {@link Bounds} rectangle.
     */
    private static SizeF2 measureRectOverhang(Bounds bounds, ChartSeries series)
    {
        RectangleF2 rect2 = new RectangleF2(
                bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        return measureOverhang(rect2, series);
    }

    /**
     * Updates {@code sizes[0]} with the largest overhang dimensions that
     * {@code bounds} extends beyond {@code rect} on any edge.
     *
     * @param rect   the reference rectangle (plot area).
     * @param bounds the label bounding rectangle.
     * @param sizes  single-element output array.
     */
    private static void expandOverhang(RectangleF2 rect, RectangleF2 bounds, SizeF2[] sizes)
    {
        if (bounds == null || bounds.isEmpty())
            return;

        float delta;
        // Left and right overhang both feed the single width, and top and bottom feed the single
        // height, each kept only if larger. A box 10 past the left edge and 25 past the right sets
        // the width to 25.
        if (bounds.getLeft() < rect.getLeft())
        {
            delta = rect.getLeft() - bounds.getLeft();
            if (delta > sizes[0].getWidth())
                sizes[0].setWidth(delta);
        }

        if (bounds.getRight() > rect.getRight())
        {
            delta = bounds.getRight() - rect.getRight();
            if (delta > sizes[0].getWidth())
                sizes[0].setWidth(delta);
        }

        if (bounds.getTop() < rect.getTop())
        {
            delta = rect.getTop() - bounds.getTop();
            if (delta > sizes[0].getHeight())
                sizes[0].setHeight(delta);
        }

        if (bounds.getBottom() > rect.getBottom())
        {
            delta = bounds.getBottom() - rect.getBottom();
            if (delta > sizes[0].getHeight())
                sizes[0].setHeight(delta);
        }
    }
}

/*
 * Lays out and draws chart data labels. layoutLabels walks a list of drawing contexts, each naming
 * a series and a point. For each one it measures the label, places it around the context's path
 * location through DataLabelHelper.positionLabel, and then calls layoutLabel with the renderer's
 * bounds. layoutLabel builds the label text from the series name, category text, value and bubble
 * size as the label format flags ask, writes labelFormat.bounds, optionally draws a legend key,
 * and passes the text to Chart3DRenderer. The renderer's labelFormat.bounds is shared: placeLabel
 * writes it, and both layoutLabels and the 3D branch of layoutLabel read it back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ChartRenderHelper {
    /**
     * Each context's getWidth() and getHeight() are read as the series index and the point index.
     * They must therefore be valid indices into layout.getAllSeries() and into that series'
     * points, or get_Item fails.
     */
    static void layoutLabels(List<DrawingContext> labels, ChartLayoutBuilder layout) {
        List<SeriesWrapper> wraps = layout.getAllSeries();
        for (int i = 0; i < labels.size(); i++) {
            DrawingContext container = labels.get_Item(i);
            int s = container.getWidth();
            int p = container.getHeight();
            PointF2 point = container.getPath().getLocation();

            // isOptionSet chooses between centering the label vertically on the point and aligning
            // it to one edge; isOption then picks which edge.
            boolean isOption1 = container.isOptionSet();
            boolean isOption = container.isOption();

            DataLabelRenderer dr = ((ChartDataPoint) ((SeriesWrapper) layout.getAllSeries().get_Item(s)).getPoints().get_Item(p)).getDataLabel();
            SizeF2 size = DataLabelHelper.measureDataLabel(wraps, s, p, ObjectCasts.toInt32(Float.valueOf(layout.getLabelFont().getSize()), 13), layout, layout.getPrimaryAxis()).cloneSize();
            // Example: a point at (100, 50) with a measured size of 40x20 gives x=80 and y=40,
            // which centers the label. With both flags set, y=30, so the label sits above the
            // point. With only isOptionSet, y=50, so the label's top edge touches the point.
            float x = point.getX() - (size.getWidth() / 2);
            float y = point.getY() - (size.getHeight() / 2);
            if (isOption1) {
                if (isOption)
                    y = point.getY() - size.getHeight();
                else
                    y = point.getY();
            }
            DataLabelHelper.positionLabel(x, y, dr, size.cloneSize(), layout);
            float zoom = container.getScale();
            // The bounds left on the renderer after positionLabel become the rectangle to draw
            // into, and the context's scale is passed as zoom.
            layoutLabel(wraps, s, p, dr.labelFormat.bounds.cloneRectangle(), layout, layout.getPrimaryAxis(), zoom);
        }
    }

    /**
     * Returns a point half the width to the right of cx, and 4 units above or below baseY+dy.
     * Example: cx=10, w=20, baseY=100, dy=5 gives (20, 101) when original is true and (20, 109)
     * when it is false.
     */
    static PointF2 computeLabelBox(float cx, float w, float baseY, float dy, boolean original) {
        float tx = w / 2;
        float off = 4;
        float ty;
        if (original)
            ty = dy - off;
        else
            ty = dy + off;

        PointF2 pt = new PointF2(cx + tx, baseY + ty);
        return pt;
    }

    /**
     * Overload for integer rectangles: it widens the rectangle to float and delegates, with no
     * other change.
     */
    static void layoutLabel(List<SeriesWrapper> series, int iSeries, int iPoint, Rectangle2 rect, ChartLayoutBuilder layout,
                            AxisContext axis, float zoom) {
        layoutLabel(series, iSeries, iPoint, new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()).cloneRect(), layout, axis, zoom);
    }

    /**
     * Builds one point's label and draws it. The steps are visibility checks, 3D repositioning,
     * category text, value text, bubble-size text, composing the text, setting bounds, drawing the
     * legend key, and drawing the text. The series index and point index must be in range for
     * series and for that series' points.
     */
    static void layoutLabel(List<SeriesWrapper> series, int iSeries, int iPoint, RectangleF2 location, ChartLayoutBuilder layout,
                            AxisContext axis, float zoom) {
        SeriesWrapper serieswrap = series.get_Item(iSeries);
        ChartDataPoint point = (ChartDataPoint) serieswrap.getPoints().get_Item(iPoint);
        DataLabelRenderer label = point.getDataLabel();
        // Returns early only when the label is hidden and has no custom text. A hidden label that
        // carries custom text is still laid out and drawn.
        if (!label.getDataLabel().isVisible() && StringHelper.isNullOrEmpty(label.createTextFrame().getText()))
            return;
        //Check if text shape is visible
        if (FloatHelper.isNaN(label.getDataLabel().getY()) && ((location.getY() < 0f) || (location.getBottom() > layout.getChartY() + layout.getChartHeight())))
            return;
        // In 3D charts the passed rectangle only supplies the position and size fed to placeLabel.
        // location is then replaced by the bounds that placeLabel stored.
        if (ChartTypeCharacterizer.is3DChart(layout.getChart().getType())) {
            placeLabel(location.getX(), location.getY(), label, location.getSize().cloneSize(), layout);
            Rectangle2 rect = label.labelFormat.bounds.cloneRectangle();
            location = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }

        List<CategoryNode> nodes;
        boolean using_categoryNodes_from_layout;

        // Axis position 0 selects the primary categories; any other value selects the secondary
        // ones. The layout's category nodes are used only when the chart data has at least one
        // category of that kind.
        if (axis.getPosition() == 0) {
            IChartCategoryCollection categories = layout.getChart().getChartData().getCategories();
            using_categoryNodes_from_layout = categories != null && categories.size() > 0;
            nodes = layout.getPrimaryCategories();
        } else {
            IChartCategoryCollection secondaryCategories = layout.getChart().getChartData().getSecondaryCategories();
            using_categoryNodes_from_layout = secondaryCategories != null && secondaryCategories.size() > 0;
            nodes = layout.getSecondaryCategories2();
        }
        String number_format_to_label = label.getDataLabel().getDataLabelFormat().getNumberFormat();
        boolean showPercentage = false;
        // true when the data point's own formats are used instead of the label's number format
        boolean sourceByAxis = label.getDataLabel().getDataLabelFormat().isNumberFormatLinkedToSource()
                || "General".equals(label.getDataLabel().getDataLabelFormat().getNumberFormat());

        //****** Series Name Label
        String txtseries = serieswrap.getName();

        // Set when the format in use shows this negative X or category value in red. Together with
        // negativeRedByAxis, it switches the text color just before drawing.
        boolean negativeRedByDefaultAxis = false;

        // *******X label
        String txtxoriginal;

        //default xValues. For some series types, x index is used, for others xvalue

        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(series.get_Item(iSeries).getSeries().getType())) {
            // Series that plot by X value format the point's X value. When sourceByAxis is true,
            // the point's X number format replaces the label format and also decides the red flag.
            Double xvalue = point.getXValue();
            txtxoriginal = DataLabelHelper.formatValue(xvalue, number_format_to_label, showPercentage);
            if (sourceByAxis) {
                txtxoriginal = DataLabelHelper.formatValue(xvalue, point.getXNumberFormat(), false);
                negativeRedByDefaultAxis = DataLabelHelper.isNegativeRedFormat(xvalue, point.getXNumberFormat());
            }
        } else {
            if (using_categoryNodes_from_layout) {
                // A point index past the end of nodes gives an empty format and no percent, and
                // later empty category text.
                String cat = iPoint < nodes.size() ? nodes.get_Item(iPoint).getNumberFormat() : "";
                boolean showPct = iPoint < nodes.size() && nodes.get_Item(iPoint).isPercentFormat();
                if (sourceByAxis) {
                    number_format_to_label = cat;
                    showPercentage = showPct;
                }
                // A null format, for example a null node format under sourceByAxis, falls back to
                // the axis number format.
                if (number_format_to_label == null)
                    number_format_to_label = axis.getAxis().getNumberFormat();
                if (iPoint < nodes.size()) {
                    Object origCatValue = nodes.get_Item(iPoint).getValue();
                    int catType = CategoryValueTypes.getValueType(origCatValue, false);

                    Object catValue = nodes.get_Item(iPoint).getValue();
                    // A value type of -1 yields empty category text instead of a formatted value.
                    txtxoriginal = (catType == -1) ? StringHelper.EMPTY : DataLabelHelper.formatValue(catValue, number_format_to_label, showPercentage);
                    if (sourceByAxis)
                        negativeRedByDefaultAxis = DataLabelHelper.isNegativeRedFormat(origCatValue, number_format_to_label);
                } else
                    txtxoriginal = StringHelper.EMPTY;
            } else {
                // Without categories in the chart data, the axis's own categoryValues list
                // supplies the text. Points past its end get empty text and no red flag.
                String cat = (iPoint >= axis.categoryValues.size()) ? StringHelper.EMPTY : DataLabelHelper.formatValue(axis.categoryValues.get_Item(iPoint), number_format_to_label, showPercentage);
                txtxoriginal = cat;
                if (iPoint < axis.categoryValues.size() && sourceByAxis)
                    negativeRedByDefaultAxis = DataLabelHelper.isNegativeRedFormat(axis.categoryValues.get_Item(iPoint), number_format_to_label);
            }
        }

        AxisContext axisByType = AxisLabelLayout3.getAxisByType(axis);
        double value = point.getValue4();
        // The order matters. On a logarithmic axis the value goes through getLogValue and the
        // display-unit factor is never applied. On a linear axis only the factor is applied, so a
        // factor of 0.001 turns 2500 into 2.5.
        value = axisByType.getAxis().isLogarithmic() ? axisByType.getLogValue(value) : value;
        //Resolve Display unit after resolving logarithmic scale of axis.
        value = axisByType.getAxis().isLogarithmic() ? value : value * AxisLabelLayout3.getDisplayUnitFactor(axisByType);
        //********Value Label **********

        double val_backup = (double) value;
        String value_label_defaultAxis = DataLabelHelper.formatValue(Double.valueOf(val_backup), number_format_to_label, showPercentage);
        boolean negativeRedByAxis = false;
        // Under sourceByAxis, the string used as the format is point.getFormattedValue() when the
        // default label format is linked to source, and point.getNumberFormat() otherwise. The red
        // flag always uses point.getNumberFormat().
        if (sourceByAxis) {
            if (label.getDataLabel().xb().getLabels().getDefaultDataLabelFormat().isNumberFormatLinkedToSource())
                value_label_defaultAxis = point.getFormattedValue();
            else
                value_label_defaultAxis = point.getNumberFormat();
            value_label_defaultAxis = DataLabelHelper.formatValue(Double.valueOf(val_backup), value_label_defaultAxis, false);
            negativeRedByAxis = DataLabelHelper.isNegativeRedFormat(Double.valueOf(val_backup), point.getNumberFormat());
        }

        //*** Bubble Size Label
        String bubbleSizeLabel = DataLabelHelper.formatValue(Double.valueOf(point.getBubbleSize()), number_format_to_label, showPercentage);
        if (sourceByAxis) {
            // Here the bubble size is formatted with the point's bubble
            // format.
            bubbleSizeLabel = DataLabelHelper.formatValue(Double.valueOf(point.getBubbleSize()), point.getBubbleNumberFormat(), false);
        }

        // The comma is used whenever the format's separator is null or empty.
        String separator = ",";

        if (!StringHelper.isNullOrEmpty(label.getDataLabel().getDataLabelFormat().getSeparator()))
            separator = label.getDataLabel().getDataLabelFormat().getSeparator();

        FontSpec font = label.getTextMetricsSource();
        Color2 color = label.getTextStyle().getColor();
        int rotation = ObjectCasts.toInt32(Float.valueOf(label.getRotation()), 13);

        // The legend key size is measured once and serves both to draw the key and to shift the
        // text past it.
        SizeF2 legend = ChartLegendLayout.measureLegendKey(layout).cloneSize();
        int x = ObjectCasts.toInt32(Float.valueOf(location.getX()), 13);
        int y = ObjectCasts.toInt32(Float.valueOf(location.getY()), 13);
        int w = ObjectCasts.toInt32(Float.valueOf(location.getWidth()), 13);
        int h = ObjectCasts.toInt32(Float.valueOf(location.getHeight()), 13);

        IDataLabelFormat dataLabelFormat = label.getDataLabel().getDataLabelFormat();
        // The stored bounds grow by 3 at the top and bottom, and at the left and right only when a
        // legend key is shown. Example: a location of (10, 20, 50, 15) gives bounds (10, 17, 50,
        // 21) without a key and (7, 17, 56, 21) with one.
        int gdPicSizeCorrection = 3;
        int labelX = dataLabelFormat.getShowLegendKey() ? x - gdPicSizeCorrection : x;
        int labelY = y - gdPicSizeCorrection;
        int labelW = dataLabelFormat.getShowLegendKey() ? w + 2 * gdPicSizeCorrection : w;
        label.labelFormat.bounds = new Rectangle2(labelX, labelY, labelW, h + 2 * gdPicSizeCorrection);

        label.labelFormat.updateBounds();
        // The key is drawn at the top-left of location at its measured size. The text rectangle
        // then moves right by the key width and narrows by the same amount, so the text does not
        // overlap the key.
        if (dataLabelFormat.getShowLegendKey()) {
            ChartLegendLayout.drawLegendKey(new RectangleF2(location.getX(), location.getY(), legend.getWidth(), legend.getHeight()).cloneRect(), serieswrap, point);
            //Adjust X to make the data label text to be drawn with accounting legend
            x += ObjectCasts.toInt32(Float.valueOf(legend.getWidth()), 13);
            w -= ObjectCasts.toInt32(Float.valueOf(legend.getWidth()), 13);
        }
        String labelToDraw = StringHelper.EMPTY;

        // Text is composed only when the label has no custom text. The parts go in this order:
        // series name, category, value, bubble size. A separator is added only when text is
        // already present, so category "Q1" and value "12" with the default separator give
        // "Q1,12". Bubble size is added only for bubble chart types.
        if (StringHelper.isNullOrEmpty(label.createTextFrame().getText())) {            //Check series single point Label
            if (dataLabelFormat.getShowSeriesName())
                labelToDraw = StringHelper.concat(labelToDraw, txtseries);
            if (dataLabelFormat.getShowCategoryName()) {
                if (!StringHelper.isNullOrEmpty(labelToDraw))
                    labelToDraw = StringHelper.concat(labelToDraw, separator);
                labelToDraw = StringHelper.concat(labelToDraw, txtxoriginal);
            }
            if (dataLabelFormat.getShowValue()) {
                if (!StringHelper.isNullOrEmpty(labelToDraw))
                    labelToDraw = StringHelper.concat(labelToDraw, separator);
                labelToDraw = StringHelper.concat(labelToDraw, value_label_defaultAxis);
            }
            if (dataLabelFormat.getShowBubbleSize() && ChartTypeCharacterizer.isChartTypeBubble(series.get_Item(iSeries).getSeries().getType())) {
                if (!StringHelper.isNullOrEmpty(labelToDraw))
                    labelToDraw = StringHelper.concat(labelToDraw, separator);
                labelToDraw = StringHelper.concat(labelToDraw, bubbleSizeLabel);
            }
        } else { //Copy Label as is
            labelToDraw = label.createTextFrame().getText();
        }
        Rectangle2 labelRect = new Rectangle2(x, y, w, h);

        // When either red flag is set, the negative color is copied into color before it is cloned
        // for drawing.
        if (negativeRedByDefaultAxis || negativeRedByAxis)
            Color2.getNegativeColor().copyTo(color);

        RectangleF2 drawRect = RectangleF2.fromRectangle(labelRect).cloneRect();

        Chart3DRenderer.drawTextShape(drawRect, labelToDraw, rotation, font, color.cloneColor(), 1, 2, layout, zoom);

    }

    /**
     * Default-positioned labels take x, y and size as given; only their width is trimmed so the
     * right edge stays within the chart's right edge. Other labels are first clamped into the
     * chart area and then offset by the data label's stored X and Y, scaled by the chart width and
     * height.
     */
    private static void placeLabel(float x, float y, DataLabelRenderer dataLabelRenderer, SizeF2 size, ChartLayoutBuilder layout) {
        if (dataLabelRenderer.isDefaultPosition()) {
            dataLabelRenderer.labelFormat.bounds = new Rectangle2(ChartValueHelper.countDigitsRound(x), ChartValueHelper.countDigitsRound(y), ChartValueHelper.countDigitsFloor(size.getWidth()), ChartValueHelper.countDigitsFloor(size.getHeight()));
            float depth = (float) dataLabelRenderer.labelFormat.bounds.getX() + dataLabelRenderer.labelFormat.bounds.getWidth();
            float chartRight = layout.getChart().getX() + layout.getChart().getWidth();

            // Example: bounds x=350 with width 100 against a chart right edge of 400 gives depth
            // 450, so the width becomes 50.
            if (depth > chartRight) {
                int width = ObjectCasts.toInt32(Float.valueOf(dataLabelRenderer.labelFormat.bounds.getWidth() - (depth - chartRight)), 13); //Decrease layout width to avoid label over chart
                dataLabelRenderer.labelFormat.bounds.setWidth(width);
            }
        } else {
            // Negative coordinates snap to the chart's left and top edges.
            x = x >= 0 ? x : layout.getChartX();
            y = y >= 0 ? y : layout.getChartY();

            // A label that would extend past the right or bottom edge is moved so that its far
            // edge lies on that edge. Example: chartX=0, chartWidth=400, size width 100 and x=350
            // give x=300.
            x = x + size.getWidth() <= layout.getChartX() + layout.getChartWidth() ? x : layout.getChartWidth() - size.getWidth() + layout.getChartX();
            y = y + size.getHeight() <= layout.getChartY() + layout.getChartHeight() ? y : layout.getChartHeight() - size.getHeight() + layout.getChartY();

            float posX = dataLabelRenderer.getDataLabel().getX();
            float posY = dataLabelRenderer.getDataLabel().getY();

            // Stored offsets are negated on reversed axes. Bar charts flip Y with the category
            // axis and X with the value axis; column charts do the opposite. The null checks skip
            // axes that are absent.
            if (ChartTypeCharacterizer.isChartTypeBar(dataLabelRenderer.getOwner().getChart().getType())) {
                if (dataLabelRenderer.getOwner().getPrimaryAxis().getAxis() != null && dataLabelRenderer.getOwner().getPrimaryAxis().getAxis().isPlotOrderReversed())
                    posY *= (-1); //Bar charts: take care of reversed Y axis
                if (dataLabelRenderer.getOwner().getPrimaryValueAxis().getAxis() != null && dataLabelRenderer.getOwner().getPrimaryValueAxis().getAxis().isPlotOrderReversed())
                    posX *= (-1); //Bar charts: take care of reversed ValueAxis X axis

            }

            if (ChartTypeCharacterizer.isChartTypeColumn(dataLabelRenderer.getOwner().getChart().getType())) {
                if (dataLabelRenderer.getOwner().getPrimaryAxis().getAxis() != null && dataLabelRenderer.getOwner().getPrimaryAxis().getAxis().isPlotOrderReversed())
                    posX *= (-1); //Column charts: take care of reversed X axis;
                if (dataLabelRenderer.getOwner().getPrimaryValueAxis().getAxis() != null && dataLabelRenderer.getOwner().getPrimaryValueAxis().getAxis().isPlotOrderReversed())
                    posY *= (-1); //Column charts: take care of reversed ValueAxis Y axis;
            }
            // posX and posY act as fractions of the chart size. Continuing the example, posX 0.1
            // with chartWidth 400 adds 40, so x goes from 300 to 340.
            dataLabelRenderer.labelFormat.bounds = new Rectangle2(ObjectCasts.toInt32(Float.valueOf(ChartValueHelper.countDigitsRound(x) + layout.getChartWidth() * posX), 13), ChartValueHelper.countDigitsRound(y) + ObjectCasts.toInt32(Float.valueOf(layout.getChartHeight() * posY), 13),
                    ChartValueHelper.countDigitsFloor(size.getWidth()), ChartValueHelper.countDigitsFloor(size.getHeight()));
        }
    }
}

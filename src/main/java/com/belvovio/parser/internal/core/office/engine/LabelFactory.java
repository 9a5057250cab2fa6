/*
 * Builds, measures and draws the text of chart data labels for one point of one series.
 * measureDataLabel and drawDataLabel follow the same chain: resolve the category or X text, scale
 * and format the point value and bubble size, then join the parts the label format enables with a
 * separator, or use the label's own text frame instead. The measuring path returns a size from
 * TextMeasurer2 without drawing. The drawing path also sets the label frame bounds on the
 * renderer, may draw a legend key, turns the text red for negative values under a "[red]" format,
 * and draws the text. formatValue, the date-serial helpers and positionLabel are shared static
 * helpers, and instances carry no state.
 */
package com.belvovio.parser.internal.core.office.engine;

import com.belvovio.parser.internal.core.office.engine.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.office.engine.internal.drawing.RectangleF;
import com.belvovio.parser.internal.core.office.engine.internal.drawing.Size;
import com.belvovio.parser.internal.core.office.engine.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.office.engine.ms.System.DateTime2;
import com.belvovio.parser.internal.core.office.engine.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.engine.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.office.engine.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.office.engine.ms.System.StringHelper;
import com.belvovio.parser.internal.core.office.engine.ms.System.TimeSpan2;

/**
 * The static helpers do all the work; the instance methods below only implement copying and
 * equality for a type with no fields.
 */
class LabelFactory extends com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase {
    public LabelFactory() {
    }

    /**
     * Returns the size a point's label needs. n picks the series, n2 picks the point and its
     * category slot, and n3 caps the text width, while the height is capped at half the chart
     * height. The label text is built the same way drawDataLabel builds it, so the two must change
     * together or measured and drawn sizes drift apart.
     */
    static SizeF measureDataLabel(List<ChartSeries> series, int n, int n2, int n3, ChartView chartView, ChartAxis chartAxis) {
        final ChartSeries selfVal = series.get_Item(n);
        final PointSelf point = (PointSelf) selfVal.getPoints().get_Item(n2);
        final DataLabelRenderer dataLabelRender = point.getDataLabel();
        // A hidden label whose text frame is empty takes no space.
        if (!dataLabelRender.getDataLabel().isVisible() && "".equals(dataLabelRender.createTextFrame().getText())) {
            return new SizeF(0.0f, 0.0f);
        }
        boolean b2;
        List primaryCategories;
        List list2;
        // Axis type 0 reads the primary category collection and any other type reads the secondary
        // one; b2 only records whether the chart data has categories at all, while the lists that
        // supply the text come from the view.
        if (chartAxis.getAxisType() == 0) {
            IChartCategoryCollection categories = chartView.getChart().getChartData().getCategories();
            b2 = (categories != null && categories.size() > 0);
            primaryCategories = chartView.getPrimaryCategories();
            list2 = primaryCategories;
        }
        else {
            IChartCategoryCollection secondaryCategories = chartView.getChart().getChartData().getSecondaryCategories();
            b2 = (secondaryCategories != null && secondaryCategories.size() > 0);
            primaryCategories = chartView.getSecondaryCategories();
            list2 = primaryCategories;
        }
        String compareString = dataLabelRender.getDataLabel().getDataLabelFormat().getNumberFormat();
        boolean b3 = false;
        // A number format of "General" is treated like one linked to source, so in both cases the
        // point's own formats take precedence over the label's format.
        final boolean numberFormatLinkedToSource = dataLabelRender.getDataLabel().getDataLabelFormat().isNumberFormatLinkedToSource()
                || "General".equals(dataLabelRender.getDataLabel().getDataLabelFormat().getNumberFormat());
        final String name = selfVal.getName();
        String s;
        // Series that plot on an X value use the formatted X value as the category part; when
        // linked to source, the point's X number format replaces the label format.
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(selfVal.getSeries().getType())) {
            final Double x = point.getXValue();
            s = LabelFactory.formatValue(x, compareString, b3);
            if (numberFormatLinkedToSource) {
                s = LabelFactory.formatValue(x, point.getXNumberFormat(), false);
            }
        }
        else if (b2) {
            final String text = (n2 < primaryCategories.size()) ? ((CategoryItem) list2.get_Item(n2)).getText() : "";
            final boolean visible = (n2 < primaryCategories.size() && ((CategoryItem) list2.get_Item(n2)).isVisible());
            // When linked to source, the category's text becomes the format string and its
            // visibility becomes the linked flag passed to formatValue.
            if (numberFormatLinkedToSource) {
                compareString = text;
                b3 = visible;
            }
            // If neither the label nor the category supplies a format, the axis scaling format is
            // used.
            if (compareString == null) {
                compareString = chartAxis.getScaling().getNumberFormat();
            }
            if (n2 < primaryCategories.size()) {
                // A category whose value CategoryOrder cannot find (index -1) gives an empty
                // category part, as does a point index past the end of the category list.
                final int index = CategoryOrder.findIndex(((CategoryItem) primaryCategories.get_Item(n2)).getValue(), false);
                final Object value = ((CategoryItem) list2.get_Item(n2)).getValue();
                s = (index == -1) ? "" : formatValue(value, compareString, b3);
            }
            else {
                s = "";
            }
        }
        else {
            // Without categories, the axis values list supplies the category text by point index,
            // or an empty string when the index is past its end.
            s = ((n2 >= chartAxis.values.size()) ? "" : formatValue(chartAxis.values.get_Item(n2), compareString, b3));
        }
        final ChartAxis axisByType = AxisLabelLayout3.getAxisByType(chartAxis);
        final double n4 = point.getValue();
        double n5;
        // On a logarithmic axis the value goes through toLogScale and the display unit factor is
        // skipped. Otherwise the raw value is multiplied by that factor, so 2500 with a factor of
        // 0.001 becomes 2.5 before formatting.
        if (axisByType.getScaling().isLogarithmic()) {
            n5 = axisByType.toLogScale(n4);
        }
        else {
            n5 = n4;
        }
        double n6;
        if (axisByType.getScaling().isLogarithmic()) {
            n6 = n5;
        }
        else {
            n6 = n5 * AxisLabelLayout3.getDisplayUnitFactor(axisByType);
        }
        String s2 = formatValue(Double.valueOf(n6), compareString, b3);
        // When linked to source, the point's formatted value serves as the format if the default
        // label format is also linked; otherwise the point's number format does, and the scaled
        // value is reformatted with it.
        if (numberFormatLinkedToSource) {
            String s3;
            if (dataLabelRender.getDataLabel().getScaling().getLabels().getDefaultDataLabelFormat().isNumberFormatLinkedToSource()) {
                s3 = point.getFormattedValue();
            }
            else {
                s3 = point.getNumberFormat();
            }
            s2 = formatValue(Double.valueOf(n6), s3, false);
        }
        // Bubble size uses the label format, or the point's bubble number format when linked to
        // source.
        String s4 = formatValue(Double.valueOf(point.getBubbleSize()), compareString, b3);
        if (numberFormatLinkedToSource) {
            s4 = formatValue(Double.valueOf(point.getBubbleSize()), point.getBubbleNumberFormat(), false);
        }
        final String separator = getSeparator3(dataLabelRender.getDataLabel());
        // An empty separator falls back to ", ".
        final String s5 = "".equals(separator) ? ", " : separator;
        final FontSpec scaledTextMetrics = dataLabelRender.getScaledTextMetrics();
        // Rotation is converted to an int in the same way as in the drawing path, so both measure
        // and draw at the same angle.
        final int int1 = ObjectCasts.toInt32(Float.valueOf(dataLabelRender.getRotation()), 13);
        final SizeF size2 = new SizeF(0.0f, 0.0f);
        final IDataLabelFormat dataFormat = dataLabelRender.getDataLabel().getDataLabelFormat();
        if (dataFormat.getShowLegendKey()) {
            ChartLegendLayout.forView(chartView).setSize(size2);
        }
        String s6 = "";
        // Parts are joined only when the text frame is empty, and a separator goes in only after
        // text already gathered. For example, series "Sales", category "Q1" and value "42" with ",
        // " give "Sales, Q1, 42", and with only the value shown the result is just "42". Bubble
        // size is added only for bubble chart types.
        if (StringHelper.isNullOrEmpty(dataLabelRender.createTextFrame().getText())) {
            if (dataFormat.getShowSeriesName()) {
                s6 = StringHelper.concat(s6, name);
            }
            if (dataFormat.getShowCategoryName()) {
                if (!"".equals(s6)) {
                    s6 = StringHelper.concat(s6, s5);
                }
                s6 = StringHelper.concat(s6, s);
            }
            if (dataFormat.getShowValue()) {
                if (!"".equals(s6)) {
                    s6 = StringHelper.concat(s6, s5);
                }
                s6 = StringHelper.concat(s6, s2);
            }
            if (dataFormat.getShowBubbleSize() && ChartTypeCharacterizer.isChartTypeBubble(selfVal.getSeries().getType())) {
                if (!"".equals(s6)) {
                    s6 = StringHelper.concat(s6, s5);
                }
                s6 = StringHelper.concat(s6, s4);
            }
        }
        else {
            s6 = dataLabelRender.createTextFrame().getText();
        }
        // Measurement runs before the empty-text check, but an empty string still returns a zero
        // size.
        final Size textSize = TextMeasurer2.measureText(s6, int1, scaledTextMetrics,
                new SizeF(n3, chartView.getChartHeight() * 0.5f).normalize(), 1, 1).getSize();
        if ("".equals(s6)) {
            return new SizeF(0.0f, 0.0f);
        }
        // With a legend key, the width held in size2 is added to the text width; the height is the
        // text's alone.
        if (dataFormat.getShowLegendKey()) {
            return new SizeF(textSize.getWidth() + size2.getWidth(), textSize.getHeight());
        }
        return new SizeF(textSize.getWidth(), textSize.getHeight());
    }

    /**
     * Converts the integer bounds to float and delegates to drawDataLabel.
     */
    static void renderDataLabel(List<ChartSeries> list, int index, int pointIndex, Rectangle2 labelBounds, ChartView chartView, ChartAxis axis) {
        drawDataLabel(list, index, pointIndex, new RectangleF(labelBounds.getX(), labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight()).normalize(), chartView, axis);
    }

    /**
     * Draws a point's label inside bounds, choosing text and formats as measureDataLabel does. It
     * also tracks whether the category part (b2) or the value part (b6) is negative under a
     * "[red]" format; if either is, the whole label is drawn red.
     */
    static void drawDataLabel(List<ChartSeries> series, int n, int n2, RectangleF bounds, final ChartView chartView, final ChartAxis chartAxis) {
        final ChartSeries seriesUI = series.get_Item(n);
        final PointSelf dataPointUI = (PointSelf) seriesUI.getPoints().get_Item(n2);
        final DataLabelRenderer dataLabelRender = dataPointUI.getDataLabel();

        if (!dataLabelRender.getDataLabel().isVisible() && "".equals(dataLabelRender.createTextFrame().getText())) {
            return;
        }
        // When the label has no manual Y offset (NaN) and the bounds start above the top or end
        // below the chart's bottom edge, nothing is drawn.
        if (FloatHelper.isNaN(dataLabelRender.getDataLabel().getY())
                && (bounds.getY() < 0.0f || bounds.getBottom() > chartView.getChartY() + chartView.getChartHeight())) {
            return;
        }
        // For 3D charts, positionLabel recomputes the renderer's bounds, and those rounded bounds
        // replace the incoming ones.
        if (ChartTypeCharacterizer.is3DChart(chartView.getChart().getType())) {
            LabelFactory.positionLabel(bounds.getX(), bounds.getY(), dataLabelRender, bounds.getSize().normalize(), chartView);
            final Rectangle2 labelBounds = dataLabelRender.labelFormat.bounds.normalize();
            bounds = new RectangleF(labelBounds.getX(), labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
        }
        // adjustLabelBounds receives a one-element array so it can replace the rectangle; the
        // result is copied back into bounds so later steps see the adjusted position.
        final RectangleF[] adjusted = { bounds };
        chartView.adjustLabelBounds(adjusted);
        adjusted[0].copyTo(bounds);
        boolean hasCategories;
        List list;
        List primaryCategories;
        if (chartAxis.getAxisType() == 0) {
            IChartCategoryCollection categories = chartView.getChart().getChartData().getCategories();
            hasCategories = (categories != null && categories.size() > 0);
            list = chartView.getPrimaryCategories();
            primaryCategories = list;
        }
        else {
            IChartCategoryCollection secondaryCategories = chartView.getChart().getChartData().getSecondaryCategories();
            hasCategories = (secondaryCategories != null && secondaryCategories.size() > 0);
            list = chartView.getSecondaryCategories();
            primaryCategories = list;
        }
        String compareString = dataLabelRender.getDataLabel().getDataLabelFormat().getNumberFormat();
        boolean linkedFlag = false;
        final boolean b3 = dataLabelRender.getDataLabel().getDataLabelFormat().isNumberFormatLinkedToSource()
                || "General".equals(dataLabelRender.getDataLabel().getDataLabelFormat().getNumberFormat());
        final String dataSerName = seriesUI.getName();
        boolean b2 = false;
        String s5;
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(seriesUI.getSeries().getType())) {
            final Double x = dataPointUI.getXValue();
            s5 = formatValue(x, compareString, linkedFlag);
            // Besides choosing the X text, linked formats also drive the red check, which tests
            // the X value against the point's X number format.
            if (b3) {
                s5 = formatValue(x, dataPointUI.getXNumberFormat(), false);
                b2 = isNegativeRedFormat(x, dataPointUI.getXNumberFormat());
            }
        }
        else if (hasCategories) {
            final String text = (n2 < list.size()) ? ((CategoryItem) primaryCategories.get_Item(n2)).getText() : "";
            final boolean b5 = n2 < list.size() && ((CategoryItem) primaryCategories.get_Item(n2)).isVisible();
            if (b3) {
                compareString = text;
                linkedFlag = b5;
            }
            if (compareString == null) {
                compareString = chartAxis.getScaling().getNumberFormat();
            }
            if (n2 < list.size()) {
                final Object categoryValue = ((CategoryItem) list.get_Item(n2)).getValue();
                final int index = CategoryOrder.findIndex(categoryValue, false);
                final Object value = ((CategoryItem) primaryCategories.get_Item(n2)).getValue();
                if (index == -1) {
                    s5 = "";
                }
                else {
                    s5 = formatValue(value, compareString, linkedFlag);
                }
                // The category's red check uses the category value and the resolved format string,
                // even when the category text is empty because findIndex returned -1.
                if (b3) {
                    b2 = isNegativeRedFormat(categoryValue, compareString);
                }
            }
            else {
                s5 = "";
            }
        }
        else {
            s5 = (n2 >= chartAxis.values.size()) ? "" : formatValue(chartAxis.values.get_Item(n2), compareString, linkedFlag);
            if (n2 < chartAxis.values.size() && b3) {
                b2 = isNegativeRedFormat(chartAxis.values.get_Item(n2), compareString);
            }
        }
        final ChartAxis axisByType = AxisLabelLayout3.getAxisByType(chartAxis);
        final double value3 = dataPointUI.getValue();
        double n5;
        if (axisByType.getScaling().isLogarithmic()) {
            n5 = axisByType.toLogScale(value3);
        }
        else {
            n5 = value3;
        }
        double n6;
        if (axisByType.getScaling().isLogarithmic()) {
            n6 = n5;
        }
        else {
            n6 = n5 * AxisLabelLayout3.getDisplayUnitFactor(axisByType);
        }
        String formatValue = formatValue(Double.valueOf(n6), compareString, linkedFlag);
        boolean b6 = false;
        if (b3) {
            String s13;
            if (dataLabelRender.getDataLabel().getScaling().getLabels().getDefaultDataLabelFormat().isNumberFormatLinkedToSource()) {
                s13 = dataPointUI.getFormattedValue();
            }
            else {
                s13 = dataPointUI.getNumberFormat();
            }
            formatValue = formatValue(Double.valueOf(n6), s13, false);
            // The value's red check uses the scaled value n6 against the point's number format, so
            // a negative value shown in display units still turns red.
            b6 = isNegativeRedFormat(Double.valueOf(n6), dataPointUI.getNumberFormat());
        }
        String s11 = formatValue(Double.valueOf(dataPointUI.getBubbleSize()), compareString, linkedFlag);
        if (b3) {
            s11 = formatValue(Double.valueOf(dataPointUI.getBubbleSize()), dataPointUI.getBubbleNumberFormat(), false);
        }
        String s14;
        // An empty separator falls back to ", " here, the same as in the measuring path.
        if ("".equals(dataLabelRender.getDataLabel().getDataLabelFormat().getSeparator())) {
            s14 = ", ";
        }
        else {
            s14 = dataLabelRender.getDataLabel().getDataLabelFormat().getSeparator();
        }
        final FontSpec textFont = dataLabelRender.getFont();
        final Color2 labelColor = dataLabelRender.getTextColor().normalize();
        final int int1 = ObjectCasts.toInt32(Float.valueOf(dataLabelRender.getRotation()), 13);
        // The legend key size is read from the view's legend layout; it shifts and narrows the
        // text rectangle only when the key is shown.
        final SizeF size2 = ChartLegendLayout.forView(chartView).getSize();
        // Bounds are converted to ints for both the label frame and the text rectangle.
        int left = ObjectCasts.toInt32(Float.valueOf(bounds.getX()), 13);
        final int top = ObjectCasts.toInt32(Float.valueOf(bounds.getY()), 13);
        int width = ObjectCasts.toInt32(Float.valueOf(bounds.getWidth()), 13);
        final int height = ObjectCasts.toInt32(Float.valueOf(bounds.getHeight()), 13);
        final IDataLabelFormat dataFormat = dataLabelRender.getDataLabel().getDataLabelFormat();
        // Label frame: padded above and below, and at the sides only when a legend key is shown
        final int frameLeft = dataFormat.getShowLegendKey() ? left - 3 : left;
        final int frameTop = top - 3;
        final int frameWidth = dataFormat.getShowLegendKey() ? width + 6 : width;
        dataLabelRender.labelFormat.bounds = new Rectangle2(frameLeft, frameTop, frameWidth, height + 6);
        dataLabelRender.labelFormat.apply();
        // The legend key is drawn at the top-left of the bounds with the legend size, and the text
        // rectangle then starts that far to the right. For example, bounds at x 100 and width 80
        // with a 12-wide key give text at x 112 and width 68.
        if (dataFormat.getShowLegendKey()) {
            ChartLegendLayout.drawLegendKey(new RectangleF(bounds.getX(), bounds.getY(), size2.getWidth(), size2.getHeight()).normalize(), seriesUI, dataPointUI);
            left += ObjectCasts.toInt32(Float.valueOf(size2.getWidth()), 13);
            width -= ObjectCasts.toInt32(Float.valueOf(size2.getWidth()), 13);
        }
        String s17 = "";
        if (StringHelper.isNullOrEmpty(dataLabelRender.createTextFrame().getText())) {
            if (dataFormat.getShowSeriesName()) {
                s17 = StringHelper.concat(s17, dataSerName);
            }
            if (dataFormat.getShowCategoryName()) {
                if (!"".equals(s17)) {
                    s17 = StringHelper.concat(s17, s14);
                }
                s17 = StringHelper.concat(s17, s5);
            }
            if (dataFormat.getShowValue()) {
                if (!"".equals(s17)) {
                    s17 = StringHelper.concat(s17, s14);
                }
                s17 = StringHelper.concat(s17, formatValue);
            }
            if (dataFormat.getShowBubbleSize() && ChartTypeCharacterizer.isChartTypeBubble(seriesUI.getSeries().getType())) {
                if (!"".equals(s17)) {
                    s17 = StringHelper.concat(s17, s14);
                }
                s17 = StringHelper.concat(s17, s11);
            }
        }
        else {
            s17 = dataLabelRender.createTextFrame().getText();
        }
        final Rectangle2 rectangle = new Rectangle2(left, top, width, height);
        // Red is copied into labelColor, the renderer's normalized text colour, so either negative
        // flag recolours all of the label text.
        if (b2 || b6) {
            Color2.getRed().copyTo(labelColor);
        }
        // Draws using the rotation int1 and the renderer's font; the measuring path uses
        // getScaledTextMetrics instead.
        TextMeasurer2.drawText(RectangleF.fromRectangle(rectangle).normalize(), s17, int1, textFont, labelColor.normalize(), 1, 2, chartView);
    }

    /**
     * Returns the raw separator, which may be empty; measureDataLabel supplies the ", " fallback.
     */
    static String getSeparator3(DataLabel label) {
        return label.getDataLabelFormat().getSeparator();
    }

    /**
     * Chooses a separator when the format's own is empty. It returns a line break when category
     * name and percentage are shown without series name or value, and ", " otherwise. A non-empty
     * separator is returned unchanged.
     */
    static String getSeparatorOrDefault(DataLabel textLabel)
        {
            String dpfs;
            if ("".equals(textLabel.getDataLabelFormat().getSeparator()))
            {
                if (textLabel.getDataLabelFormat().getShowCategoryName() && textLabel.getDataLabelFormat().getShowPercentage()
                    && !textLabel.getDataLabelFormat().getShowSeriesName()
                    && !textLabel.getDataLabelFormat().getShowValue())
                {
                    dpfs = "\n";
                }
                else
                {
                    dpfs = ", ";
                }
            }
            else
            {
                dpfs = textLabel.getDataLabelFormat().getSeparator();
            }
            return dpfs;
        }

        /**
         * Formats one label part. Null gives ""; a null format gives the plain string, using
         * DoubleHelper for a Double. A date-like format with a Double or Integer treats the number
         * as a date serial and formats the resulting date, honouring isValuesLinkedToSource. Any
         * other format goes to NumberFormatter with the flag forced false. A RuntimeException from
         * formatting falls back to the plain string.
         */
        static String formatValue(Object value, String numberFormat, boolean isValuesLinkedToSource) {

            if (value == null) {
                return "";
            }

            if (numberFormat == null && value != null) {

                if (value instanceof Double) {

                    return DoubleHelper.toString((Double) value);

                } else {

                    return value.toString();

                }
            }

            String valueToFormat;

            try {

                if (containsDatePattern(numberFormat)
                        && (ObjectCasts.isInstanceOf(value, Double.class)
                        || ObjectCasts.isInstanceOf(value, Integer.class))) {

                    DateTime2 dateValue = new DateTime2();

                    if (ObjectCasts.isInstanceOf(value, Double.class)) {

                        toDateTime(ObjectCasts.castTo(value, double.class).doubleValue()).copyTo(dateValue);
                        return NumberFormatter.formatValue(dateValue.normalize(), numberFormat, isValuesLinkedToSource);

                    }

                    // Integers take the same serial conversion after widening to double, so 45000
                    // and 45000.0 give the same date.
                    toDateTime((double) ((Integer) value).intValue()).copyTo(dateValue);
                    return NumberFormatter.formatValue(dateValue.normalize(), numberFormat, isValuesLinkedToSource);

                }

                valueToFormat = NumberFormatter.formatValue(value, numberFormat, false);

            } catch (RuntimeException ex) {

                MiscUtils.ignoreException(ex);

                if (value instanceof Double) {

                    valueToFormat = DoubleHelper.toString((Double) value);

                } else {

                    valueToFormat = value.toString();

                }
            }

            return valueToFormat;
        }

        /**
         * Returns red for a negative Double or Integer when the trimmed format contains "[red]"
         * after its first character. An empty format, a non-number or a non-negative value returns
         * labelColor unchanged. For example, -5 with "0;[red]-0" gives red, while 5 gives
         * labelColor.
         */
        static Color2 getNegativeColor(Object value, String numberFormat, Color2 labelColor) {

            if (StringHelper.isNullOrEmpty(numberFormat)) {

                return labelColor;

            }

            if ((ObjectCasts.isInstanceOf(value, Double.class))
                    || (ObjectCasts.isInstanceOf(value, Integer.class))) {

                if (StringHelper.indexOf(StringHelper.trimSpaces(numberFormat), "[red]") > 0) {

                    double valueToCompare;
                    if (ObjectCasts.isInstanceOf(value, Double.class)) {
                        valueToCompare = (Double) value;
                    } else {
                        valueToCompare = ((Integer) value).intValue();
                    }

                    if (valueToCompare < 0.0) {

                        return Color2.getRed();

                    } else {

                        return labelColor;

                    }

                } else {

                    return labelColor;

                }
            } else {

                return labelColor;

            }
        }

        /**
         * Applies the same test as getNegativeColor but returns a flag, which drawDataLabel uses
         * to switch the whole label to red.
         */
        static boolean isNegativeRedFormat(Object value, String numberFormat) {

            if (StringHelper.isNullOrEmpty(numberFormat)) {
                return false;
            }

            if ((ObjectCasts.isInstanceOf(value, Double.class))
                    || (ObjectCasts.isInstanceOf(value, Integer.class))) {
                if (StringHelper.indexOf(StringHelper.trimSpaces(numberFormat), "[red]") > 0) {
                    double valueToCompare;
                    if (ObjectCasts.isInstanceOf(value, Double.class)) {
                        valueToCompare = (Double) value;
                    } else {
                        valueToCompare = ((Integer) value).intValue();
                    }
                    if (valueToCompare < 0.0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Reports whether the format contains any listed token, testing the format as given and
         * again upper-cased. This lets "mm/dd/yyyy" match "DD" after upper-casing, while "0.00"
         * matches none and stays numeric. The loop stops at the first match, so token order does
         * not change the result.
         */
        private static boolean containsDatePattern(String format) {
            String[] datePattern = { "MMM", "DD", "YYYY", "YY", "M/", "/M", "/D", "D/", "/Y", "Y/", "-M", "M-", "-D", "D-", "-Y", "Y-",
                    "MM/DD", "DD/MM", "M/D", "D/M", "MM-DD", "DD-MM", "M-D", "D-M", "H:MM", "MM:SS", "\u0414\u043a", "\u0424\u0412", "\u0418\u0425", "\u041a\u00b1", "\u00b7\u0426", "\u0413\u043b",
                    "MM", };
            for (int i = 0; i < datePattern.length; ++i) {
                if (StringHelper.indexOf(format, datePattern[i]) != -1) {
                    return true;
                } else if (StringHelper.indexOf(StringHelper.toUpper(format), datePattern[i]) != -1) {
                    return true;
                }
            }
            return false;
        }

        // Converts a date serial (days counted from 1899-12-30) to a date.
        private static DateTime2 toDateTime(double numericDate) {
            // The base carries one second past midnight; negative serials return this base itself,
            // and serials above 2958465.99 clamp to the last second of 9999.
            DateTime2 result = new DateTime2(1899, 12, 30, 0, 0, 1);
            if (numericDate < 0.0) {
                return result;
            } else if (numericDate > 2958465.99) {

                result = new DateTime2(9999, 12, 31, 23, 59, 59);

                return result;

            } else {

                // Serials below 60 gain a day, so 1 lands on 1900-01-01 and 59 on 1900-02-28.
                // Serial 60 also lands on 1900-02-28, and 61 lands on 1900-03-01.
                if (numericDate < 60) {
                    numericDate++;
                }

                return DateTime2.add(result, TimeSpan2.fromDays(numericDate)).normalize();

            }
        }

        /**
         * Maps a label position code to one of four alignment codes; any code not listed falls to
         * 2, the same as the second group.
         */
        static int getLabelAlignment(int position) {

            int alignment;

            switch (position) {

            case 0:
            case 3:
            case 6:
            case 7:
            case 10:
            case 11:
            case 14:
            case 15:
            case 18:
            case 33:
            case 34:
            case 38:
            case 41:
            case 44:
            case 79:

                alignment = 6;
                break;

            case 1:
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 16:
            case 17:
            case 32:
            case 35:
            case 36:
            case 37:
            case 39:
            case 40:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 66:
            case 67:

                alignment = 2;
                break;

            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 68:
            case 69:

                alignment = 7;
                break;

            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:

                alignment = 1;
                break;

            default:

                alignment = 2;
                break;
            }

            return alignment;
        }

        /**
         * Sets the renderer's label frame bounds. For a default position, the given point and size
         * are rounded and the width is cut so the right edge stays within the chart: left 380,
         * width 50 and a chart spanning 0 to 400 give width 20. Otherwise the label is clamped
         * into the plot area and then shifted by its X/Y offsets, taken as fractions of the chart
         * width and height.
         */
        static void positionLabel(float labelLeft, float labelTop, DataLabelRenderer labelRender, SizeF size,
                ChartView chartView) {

            if (labelRender.isDefaultPosition()) {

                labelRender.labelFormat.bounds = new Rectangle2(PixelRounding.roundPosition(labelLeft), PixelRounding.roundPosition(labelTop),
                        PixelRounding.roundSize(size.getWidth()), PixelRounding.roundSize(size.getHeight()));

                float rightPaddingLabel = (float) labelRender.labelFormat.bounds.getX() + labelRender.labelFormat.bounds.getWidth();
                float maxRightPaddingChart = chartView.getChart().getX() + chartView.getChart().getWidth();

                if (rightPaddingLabel > maxRightPaddingChart) {

                    labelRender.labelFormat.bounds.setWidth(
                            ObjectCasts.toInt32(Float.valueOf(labelRender.labelFormat.bounds.getWidth() - (rightPaddingLabel - maxRightPaddingChart)), 13));

                }
            } else {

                // Negative coordinates are replaced by the plot origin, and a label that would
                // overflow right or bottom is moved so its far edge meets the plot edge. For
                // example, a plot at x 10 and width 300 moves a 50-wide label from x 280 to x 260.
                float labelPaddingX = (labelLeft >= 0) ? labelLeft : chartView.getChartX();
                float labelPaddingY = (labelTop >= 0) ? labelTop : chartView.getChartY();

                float labelX = (labelPaddingX + size.getWidth() <= chartView.getChartX() + chartView.getChartWidth())
                        ? labelPaddingX : chartView.getChartWidth() - size.getWidth() + chartView.getChartX();
                float labelY = (labelPaddingY + size.getHeight() <= chartView.getChartY() + chartView.getChartHeight())
                        ? labelPaddingY : chartView.getChartHeight() - size.getHeight() + chartView.getChartY();

                float labelOffsetX = labelRender.getDataLabel().getX();
                float labelOffsetY = labelRender.getDataLabel().getY();

                // For bar charts, a reversed category axis flips the vertical offset and a
                // reversed value axis flips the horizontal one. Column charts swap which offset
                // each axis flips.
                if (ChartTypeCharacterizer.isChartTypeBar(labelRender.getOwner().getChart().getType())) {
                    if (labelRender.getOwner().getPrimaryAxis().getScaling() != null
                            && labelRender.getOwner().getPrimaryAxis().getScaling().isPlotOrderReversed()) {

                        labelOffsetY *= -1.0F;
                    }
                    if (labelRender.getOwner().getPrimaryValueAxis().getScaling() != null
                            && labelRender.getOwner().getPrimaryValueAxis().getScaling().isPlotOrderReversed()) {

                        labelOffsetX *= -1.0F;
                    }
                }

                if (ChartTypeCharacterizer.isChartTypeColumn(labelRender.getOwner().getChart().getType())) {
                    if (labelRender.getOwner().getPrimaryAxis().getScaling() != null
                            && labelRender.getOwner().getPrimaryAxis().getScaling().isPlotOrderReversed()) {

                        labelOffsetX *= -1.0F;
                    }
                    if (labelRender.getOwner().getPrimaryValueAxis().getScaling() != null
                            && labelRender.getOwner().getPrimaryValueAxis().getScaling().isPlotOrderReversed()) {

                        labelOffsetY *= -1.0F;
                    }
                }

                // Offsets scale by chart size, so an offset of 0.1 on a chart 400 wide moves the
                // label 40 to the right. X is rounded before the offset is added and converted
                // after; Y adds the converted offset to the rounded position.
                labelRender.labelFormat.bounds = new Rectangle2(
                        ObjectCasts.toInt32(Float.valueOf(PixelRounding.roundPosition(labelX) + chartView.getChartWidth() * labelOffsetX), 13),
                        PixelRounding.roundPosition(labelY) + ObjectCasts.toInt32(Float.valueOf(chartView.getChartHeight() * labelOffsetY), 13),
                        PixelRounding.roundSize(size.getWidth()), PixelRounding.roundSize(size.getHeight()));

            }

        }

        /**
         * LabelFactory has no fields, so there is nothing to copy; duplicate, clone, Clone and
         * CloneTo all reduce to a new empty instance or a no-op.
         */
        public void copyFields(final LabelFactory clone) {
        }

        public LabelFactory duplicate() {
            final LabelFactory clone = new LabelFactory();
            this.copyFields(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.duplicate();
        }

        /**
         * With no state to compare, any two LabelFactory instances are equal; equals only rejects
         * null and other types.
         */
        private boolean isSameState(final LabelFactory obj) {
            return true;
        }

        @Override
        public boolean equals(final Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof LabelFactory)) {
                return false;
            }
            return this.isSameState((LabelFactory) obj);
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        /**
         * CloneTo casts its argument, so passing anything other than a LabelFactory throws
         * ClassCastException.
         */
        @Override
        public void CloneTo(final Object clone) {
            this.copyFields((LabelFactory) clone);
        }

}

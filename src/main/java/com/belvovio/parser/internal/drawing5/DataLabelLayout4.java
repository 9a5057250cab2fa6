/*
 * Sizes and draws the text label of one chart data point. measureLabel and layoutLabel build the
 * label text the same way. They take the point, or the series' null point in its place, and pick
 * primary or secondary categories and axis from the series. They then format the category, value
 * and percentage and join the enabled parts with the label's separator, unless the label carries
 * its own text. measureLabel returns a padded size for that text, and layoutLabel clamps a
 * rectangle to the chart, updates the label's text frame, draws the legend key and then draws the
 * text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Has no fields, so copyTo copies nothing and isEqualTo returns true, which makes any two
 * instances equal.
 */
class DataLabelLayout4 extends ObservableBase {
    public DataLabelLayout4() {
    }

    /**
     * Returns the measured text size plus padding. When the legend key is shown it adds the key
     * width and 6 more. It always adds 1 to the width and 4 to the height. For example, text
     * measuring 40 by 12 with a key 10 wide gives 40 + 10 + 6 + 1 = 57 by 12 + 4 = 16. A
     * pointIndex of -1 makes the value come from seriesTotal and the category read "Other".
     */
    static SizeF2 measureLabel(List<SeriesWrapper> seriesCollection, int seriesIndex, int pointIndex, double percent,
                               float maxWidth, float maxHeight, double seriesTotal, ChartLayoutBuilder chart) {
        SeriesWrapper series = seriesCollection.get_Item(seriesIndex);
        ChartPointAdapter point = (ChartPointAdapter) series.getPoints().get_Item(pointIndex);
        // A null entry in the points list is replaced by the series' null point, whose data label
        // then supplies every format setting below.
        if (point == null) {
            point = series.getNullPoint();
        }

        List categories;
        AxisContext categoryAxis;
        // Series plotted on the secondary axis take categories and axis labels from the secondary
        // side, and all others use the primary side.
        if (!(series.getSeries().getPlotOnSecondAxis())) {
            categories = chart.getPrimaryCategories();
            categoryAxis = chart.getPrimaryAxis();
        } else {
            categories = chart.getSecondaryCategories2();
            categoryAxis = chart.getSecondaryAxis();
        }

        DataLabel dataLabel = point.getDataLabel().getDataLabel();
        String seriesName = series.getName();
        // When percentage is shown, the category is formatted from source and categoryNumFormat is
        // empty, whatever number format the label itself holds.
        boolean categorySrc = dataLabel.getDataLabelFormat().isNumberFormatLinkedToSource();
        if (dataLabel.getDataLabelFormat().getShowPercentage()) //% always source
        {
            categorySrc = true;
        }

        String categoryNumFormat = dataLabel.getDataLabelFormat().getShowPercentage() ? "" : dataLabel.getDataLabelFormat().getNumberFormat();
        String categoryName;
        // In this branch any index outside the axis labels, including -1, yields "Other". The
        // category's text and flag are read only when the index lies inside the categories list;
        // otherwise empty text and false are used.
        if (categorySrc) {
            String categoryFormat =
                    pointIndex >= 0 && pointIndex < categories.size() ?
                            ((CategoryNode) categories.get_Item(pointIndex)).getText() :
                            "";
            boolean categoryIsDate =
                    pointIndex >= 0 && pointIndex < categories.size() ?
                            ((CategoryNode) categories.get_Item(pointIndex)).isVisible() :
                            false;
            categoryName =
                    pointIndex >= 0 && (pointIndex < categoryAxis.labels.size()) ?
                            DataLabelHelper.formatValue(categoryAxis.labels.get_Item(pointIndex),
                                    categoryFormat, categoryIsDate) :
                            "Other";
        } else {
            // Only -1 is caught here, so any other index must lie within the axis labels.
            categoryName =
                    pointIndex == -1 ?
                            "Other" :
                            DataLabelHelper.formatValue(categoryAxis.labels.get_Item(pointIndex), categoryNumFormat, dataLabel.getDataLabelFormat().getShowCategoryName());
        }


        boolean valueSourceFormat = dataLabel.getDataLabelFormat().isNumberFormatLinkedToSource();
        if (dataLabel.getDataLabelFormat().getShowPercentage()) //% always source
        {
            valueSourceFormat = true;
        }

        String valueSourceNumberFormat = dataLabel.getDataLabelFormat().getShowPercentage() ? "" : dataLabel.getDataLabelFormat().getNumberFormat();
        String valueName;
        // A source-linked format uses the point's own number format, otherwise the label's format
        // (empty when percentage is shown). In both branches -1 formats seriesTotal with the
        // label's format.
        if (valueSourceFormat) {
            valueName =
                    pointIndex == -1 ?
                            DataLabelHelper.formatValue(seriesTotal, valueSourceNumberFormat, false) :
                            DataLabelHelper.formatValue(point.getValue4(), point.getNumberFormat(), false);
        } else {
            valueName =
                    pointIndex == -1 ?
                            DataLabelHelper.formatValue(seriesTotal, valueSourceNumberFormat, false) :
                            DataLabelHelper.formatValue(point.getValue4(), valueSourceNumberFormat, false);
        }


        String percentName;
        // The percentage uses "0%" when linked to source, or when the label's format is empty or
        // "General"; otherwise it uses the label's format. The percent is passed unrounded, unlike
        // in layoutLabel.
        if (dataLabel.getDataLabelFormat().isNumberFormatLinkedToSource()) {
            percentName = DataLabelHelper.formatValue(percent, "0%", false);
        } else {
            String percentFormat =
                    !("".equals(dataLabel.getDataLabelFormat().getNumberFormat())) &&
                            !("General".equals(dataLabel.getDataLabelFormat().getNumberFormat())) ?
                            dataLabel.getDataLabelFormat().getNumberFormat() :
                            "0%";
            percentName = DataLabelHelper.formatValue(percent, percentFormat, false);
        }

        String separator = DataLabelHelper.getSeparatorOrDefault(dataLabel);

        int fontSizePt =
                ObjectCasts.toInt32(point.getDataLabel().getFontSize(), 13);
        int fontWeight = 1;

        // Resolved whether or not the key is shown, but used only when the legend key is on.
        SizeF2 keySize = ChartLegendLayout.resolveLayout(series, chart).getSize();
        String content = "";

        // Need to measure the content.
        if (StringHelper.isNullOrEmpty(point.getDataLabel().getTextBlock().getText())) {
            if (dataLabel.getDataLabelFormat().getShowSeriesName()) {
                content = StringHelper.concat(content, seriesName);
            }

            if (dataLabel.getDataLabelFormat().getShowCategoryName()) {
                if (!("".equals(content))) {
                    content = StringHelper.concat(content, separator);
                }

                content = StringHelper.concat(content, categoryName);
            }

            if (dataLabel.getDataLabelFormat().getShowValue()) {
                if (!("".equals(content))) {
                    content = StringHelper.concat(content, separator);
                }

                content = StringHelper.concat(content, valueName);
            }

            if (dataLabel.getDataLabelFormat().getShowPercentage()) {
                if (!("".equals(content))) {
                    content = StringHelper.concat(content, separator);
                }

                content = StringHelper.concat(content, percentName);
            }
        } else {
            content = point.getDataLabel().getTextBlock().getText();
        }

        SizeF2 maxContentSize = new SizeF2(maxWidth, maxHeight);
        // The text is measured with the label's font, limited to the maxWidth by maxHeight box.
        Size2 contentSize = TextMeasurer2.measure(content, 0.0f, point.getDataLabel().getFont(),
                1, chart, maxContentSize.getSize()).getSize();

        // Now just add legend key and pad by the drawn inset.
        SizeF2 total = new SizeF2();
        // Empty text returns a zero size even when the legend key would be shown.
        if ("".equals(content)) {
            return new SizeF2(0.0f, 0.0f);
        } else if (dataLabel.getDataLabelFormat().getShowLegendKey()) {
            total =
                    new SizeF2(contentSize.getWidth() + keySize.getWidth(), contentSize.getHeight());
        } else {
            total = new SizeF2(contentSize.getWidth(), contentSize.getHeight());
        }

        if (dataLabel.getDataLabelFormat().getShowLegendKey()) {
            total.setWidth(total.getWidth() + 6f);
        }

        total.setWidth(total.getWidth() + 1f);
        total.setHeight(total.getHeight() + 2f * 2f);
        return total;
    }

    /**
     * Draws one data label inside rect. The rectangle is first clamped to the chart and the result
     * is copied back into rect, so the caller's rectangle changes too. The series is taken from
     * chart.getAllSeries() rather than from a list passed in, as measureLabel does.
     */
    static void layoutLabel(int seriesIndex, int pointIndex, double percent, RectangleF2 rect,
                            double seriesTotal, ChartLayoutBuilder chart) {
        // clampToChart gets a one-element array so it can either edit the rectangle or put a new
        // one in the slot. Reading tempRect[0] afterwards picks up both cases.
        RectangleF2[] tempRect = new RectangleF2[]{
                rect
        };
        chart.clampToChart(tempRect);
        tempRect[0].copyTo(rect);

        SeriesWrapper series = (SeriesWrapper) chart.getAllSeries().get_Item(seriesIndex);
        ChartPointAdapter point = (ChartPointAdapter) series.getPoints().get_Item(pointIndex);
        if (point == null) {
            point = series.getNullPoint();
        }

        List categories;
        AxisContext categoryAxis;
        if (!(series.getSeries().getPlotOnSecondAxis())) {
            categories = chart.getPrimaryCategories();
            categoryAxis = chart.getPrimaryAxis();
        } else {
            categories = chart.getSecondaryCategories2();
            categoryAxis = chart.getSecondaryAxis();
        }

        DataLabel dataLabel = point.getDataLabel().getDataLabel();
        IDataLabelFormat format = dataLabel.getDataLabelFormat();
        // A label that would show nothing but a zero percentage is skipped entirely, so neither
        // the text frame nor the legend key is touched.
        if (!format.getShowBubbleSize() && !format.getShowCategoryName() && !format.getShowLegendKey() && !format.getShowSeriesName() && !format.getShowValue() && format.getShowPercentage() && percent == 0.0) {
            return;
        }

        String seriesName = series.getName();
        boolean categorySrc = format.isNumberFormatLinkedToSource();
        if (format.getShowPercentage()) //% always source
        {
            categorySrc = true;
        }

        String categoryNumFormat = format.getShowPercentage() ? "" : format.getNumberFormat();
        String categoryName;
        boolean negativeCategoryName = false;
        if (categorySrc) {
            String categoryFormat =
                    pointIndex >= 0 && pointIndex < categories.size() ?
                            ((CategoryNode) categories.get_Item(pointIndex)).getText() :
                            "";
            boolean categoryIsDate =
                    pointIndex >= 0 && pointIndex < categories.size() ?
                            ((CategoryNode) categories.get_Item(pointIndex)).isVisible() :
                            false;
            categoryName =
                    pointIndex >= 0 && pointIndex < categoryAxis.labels.size() ?
                            DataLabelHelper.formatValue(categoryAxis.labels.get_Item(pointIndex), categoryFormat,
                                    categoryIsDate) :
                            "Other";
            // Records whether the source format asks for red negatives. Only the source-linked
            // branches set these flags, and either flag turns the text red before drawing.
            negativeCategoryName =
                    pointIndex >= 0 && pointIndex < categoryAxis.labels.size() ?
                            DataLabelHelper.isNegativeRedFormat(categoryAxis.labels.get_Item(pointIndex),
                                    categoryFormat) :
                            false;
        } else {
            categoryName =
                    pointIndex == -1 ?
                            "Other" :
                            DataLabelHelper.formatValue(categoryAxis.labels.get_Item(pointIndex), categoryNumFormat, format.getShowCategoryName());
        }


        boolean valueSourceFormat = format.isNumberFormatLinkedToSource();
        if (format.getShowPercentage()) //% always source
        {
            valueSourceFormat = true;
        }

        String valueSourceNumberFormat = format.getShowPercentage() ? "" : format.getNumberFormat();
        String valueName;
        boolean negativeValueName = false;
        if (valueSourceFormat) {
            valueName =
                    pointIndex == -1 ?
                            DataLabelHelper.formatValue(seriesTotal, valueSourceNumberFormat, false) :
                            DataLabelHelper.formatValue(point.getValue4(), point.getNumberFormat(), false);
            negativeValueName =
                    pointIndex == -1 ?
                            false :
                            DataLabelHelper.isNegativeRedFormat(point.getValue4(), point.getNumberFormat());
        } else {
            valueName =
                    pointIndex == -1 ?
                            DataLabelHelper.formatValue(seriesTotal, valueSourceNumberFormat, false) :
                            DataLabelHelper.formatValue(point.getValue4(), valueSourceNumberFormat, false);
        }


        String percentName;
        if (format.isNumberFormatLinkedToSource()) {
            // In the linked case the percent is passed through MathHelper.round(percent, 2) before
            // "0%" formatting. The unlinked case formats it unrounded.
            percentName = DataLabelHelper.formatValue(MathHelper.round(percent, 2), "0%", false);
        } else {
            String percentFormat =
                    !("".equals(format.getNumberFormat())) && !("General".equals(format.getNumberFormat())) ?
                            format.getNumberFormat() :
                            "0%";
            percentName = DataLabelHelper.formatValue(percent, percentFormat, false);
        }

        String separator = DataLabelHelper.getSeparatorOrDefault(dataLabel);
        FontSpec font = point.getDataLabel().getFont();
        Color2 fontColor = point.getDataLabel().getFormat().getValue();
        int fontSizePt =
                ObjectCasts.toInt32(point.getDataLabel().getFontSize(), 13);
        int fontWeight = 1;
        int fontStyle = 2;

        SizeF2 keySize = ChartLegendLayout.resolveLayout(series, chart).getSize();
        // The text frame gets the clamped rect's left, top, right and bottom as ints, and apply()
        // runs before anything is drawn.
        point.getDataLabel().textFrame.layoutBounds =
                new Rectangle2(ObjectCasts.toInt32(rect.getX(), 13),
                        ObjectCasts.toInt32(rect.getY(), 13),
                        ObjectCasts.toInt32(rect.getRight(), 13),
                        ObjectCasts.toInt32(rect.getBottom(), 13));
        point.getDataLabel().textFrame.apply();

        // The text box is inset from rect by 3 at the top and 6 at the bottom; with a legend key
        // it is also inset by 3 at the left and 6 at the right. With rect left 100, right 200 and
        // a key 10 wide, innerLeft becomes 103 + 10 = 113 and innerRight 194 - 10 = 184.
        int innerLeft = format.getShowLegendKey() ?
                ObjectCasts.toInt32(rect.getX() + 3f, 13) :
                ObjectCasts.toInt32(rect.getX(), 13);
        int innerTop = ObjectCasts.toInt32(rect.getY(), 13) + 3;
        int innerRight = format.getShowLegendKey() ?
                ObjectCasts.toInt32(rect.getRight() - 6f, 13) :
                ObjectCasts.toInt32(rect.getRight(), 13);
        int innerBottom = ObjectCasts.toInt32(rect.getBottom(), 13) - 6;


        if (format.getShowLegendKey()) {
            // The key sits at the rect's left edge, 3 below its top, at the size resolved for the
            // series legend, and it is drawn before the text.
            Rectangle2 keyRect =
                    new RectangleF2(rect.getX(), rect.getY() + 3f, keySize.getWidth(), keySize.getHeight()).toRectangle();
            ChartLegendLayout.drawLegendKey(keyRect, series, pointIndex, chart);

            innerLeft += ObjectCasts.toInt32(keySize.getWidth(), 13);
            innerRight -= ObjectCasts.toInt32(keySize.getWidth(), 13);
        }

        // Need to measure the content.
        String content = "";
        if (StringHelper.isNullOrEmpty(point.getDataLabel().getTextBlock().getText())) {
            if (format.getShowSeriesName()) {
                content = StringHelper.concat(content, seriesName);
            }

            if (format.getShowCategoryName()) {
                if (!("".equals(content))) {
                    content = StringHelper.concat(content, separator);
                }

                content = StringHelper.concat(content, categoryName);
            }

            if (format.getShowValue()) {
                if (!("".equals(content))) {
                    content = StringHelper.concat(content, separator);
                }

                content = StringHelper.concat(content, valueName);
            }

            if (format.getShowPercentage()) {
                if (!("".equals(content))) {
                    content = StringHelper.concat(content, separator);
                }

                content = StringHelper.concat(content, percentName);
            }
        } else {
            content = point.getDataLabel().getTextBlock().getText();
        }

        // Nothing is drawn for empty text, though a legend key may already have been drawn.
        if (!("".equals(content))) {
            Rectangle2 contentBounds =
                    new Rectangle2(innerLeft, innerTop, innerRight, innerBottom);
            // Red is written into fontColor, and drawText then receives a copy of that color.
            if (negativeCategoryName || negativeValueName) {
                Color2.getRed().copyTo(fontColor);
            }

            TextMeasurer2.drawText(RectangleF2.fromRectangle(contentBounds).toRectangle(), content, fontSizePt, font,
                    fontColor.copy(), fontWeight, fontStyle, chart);
        }
    }

    public void copyTo(DataLabelLayout4 target) {
    }

    /**
     * Builds a new instance and runs copyTo on it. With no fields, the result is simply a fresh
     * instance that compares equal.
     */
    public DataLabelLayout4 deepCopy() {
        DataLabelLayout4 copy = new DataLabelLayout4();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.deepCopy();
    }

    private boolean isEqualTo(DataLabelLayout4 other) {
        return true;
    }

    /**
     * Null and other types are unequal and the same reference is equal. Any other DataLabelLayout4
     * goes to isEqualTo, which returns true.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof DataLabelLayout4)) {
            return false;
        }
        return isEqualTo((DataLabelLayout4) obj);
    }

    @Override
    public Object Clone() {
        return this.deepCopy();
    }

    /**
     * Casts obj, so anything that is not a DataLabelLayout4 throws ClassCastException.
     */
    @Override
    public void CloneTo(Object obj) {
        this.copyTo((DataLabelLayout4) obj);
    }
}

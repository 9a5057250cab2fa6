/*
 * Builds the fallback text of a chart data point's label. getFallbackText collects the enabled
 * parts in a fixed order: cell value or label text, series name, category, value and bubble size.
 * It joins them with the prefix followed by one space. formatCategory and formatValue share one
 * cascade. A point format other than "General" wins first. Next comes the source-linked formatted
 * value, then axis label formatting for general format names, and finally the label's own number
 * format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class DataLabelTextBuilder5 extends ContextBase {
    public DataLabelTextBuilder5(ChartDataPoint value) {
        super(value);
    }

    @Override
    protected String getFallbackText() {
        // Parts are added in the order below, and that is the order in which they appear in the
        // joined text.
        List<String> headerItems = new List<String>();
        DataLabel unlockedDataLabel = this.getOwner().getDataLabel().getLabel();
        IDataLabelFormat dataLabelFormat = unlockedDataLabel.getDataLabelFormat();
        // The group separator comes from the invariant culture, not the current locale, and is
        // handed to formatPrefix.
        String numberGroupSeparator = InvariantCulture.getInstance().getNumberFormat().getNumberGroupSeparator();
        if (dataLabelFormat.getShowLabelValueFromCell()) {
            ChartData chartData = (ChartData) unlockedDataLabel.getChart().getChartData();
            // Source type 2 takes the cell's raw value through toString; any other type uses the
            // label's own text.
            boolean textCell = chartData.getDataSource().getSourceType() == 2;
            if (textCell) {
                headerItems.addItem(unlockedDataLabel.getValueFromCell().getValue().toString());
            } else {
                headerItems.addItem(unlockedDataLabel.getLabelText());
            }
        }
        if (dataLabelFormat.getShowSeriesName()) {
            // The series-name part is produced by createMargins.
            headerItems.addItem(this.createMargins());
        }
        if (dataLabelFormat.getShowCategoryName()) {
            headerItems.addItem(this.formatCategory());
        }
        if (dataLabelFormat.getShowValue()) {
            headerItems.addItem(this.formatValue());
        }
        // Bubble size is added only when both hold: the series type is a bubble chart and the
        // format asks to show bubble size.
        if (ChartTypeCharacterizer.isChartTypeBubble(this.getOwner().getSeriesContext().getSeries().getType()) && dataLabelFormat.getShowBubbleSize()) {
            headerItems.addItem(this.formatBubbleSize());
        }
        String prefix = this.formatPrefix(numberGroupSeparator);
        // The separator is the prefix plus one space, so prefix "," with parts A and B gives "A,
        // B".
        String header = StringExtensions.join(StringExtensions.concat(new String[]{prefix, " "}), (String[]) headerItems.toArray(new String[0]));
        return header;
    }

    private String formatBubbleSize() {
        this.getOwner().getDataLabel().getLabel();
        String result = this.formatNumber(Double.valueOf(this.getOwner().getBubbleSize()), this.getOwner().getBubbleNumberFormat());
        return result;
    }

    private String formatCategory() {
        IDataLabelFormat dataLabelFormat = this.getOwner().getDataLabel().getLabel().getDataLabelFormat();
        // Linking to source and showing percentage both lead to the point's formatted value, but
        // only after the point's own X format was found to be "General".
        boolean useSourceFormat = dataLabelFormat.isNumberFormatLinkedToSource() || dataLabelFormat.getShowPercentage();
        AxisData categoryAxis = ObjectExtensions.castTo(this.getChartContext().getSeriesGroup(), ChartSeriesGroup2.class).getAxes().horizontalAxis.getAxisData();
        double category = this.getOwner().getXValue();
        // A point X format other than "General" takes precedence over every label setting.
        if (!"General".equals(this.getOwner().getXNumberFormat())) {
            String result = this.formatNumber(Double.valueOf(category), this.getOwner().getXNumberFormat());
            return result;
        }
        if (useSourceFormat) {
            return this.formatNumber(Double.valueOf(category), this.getOwner().getFormattedValue());
        }
        String format = dataLabelFormat.getNumberFormat();
        // General format names hand the number to the axis label formatter together with the
        // horizontal axis data.
        if (NumberFormatter.generalFormatNames.containsItem(format)) {
            String result = AxisLabelLayout3.formatObjectLabelForAxis(Double.valueOf(category), categoryAxis);
            return result;
        }
        String result2 = this.formatNumber(Double.valueOf(category), format);
        return result2;
    }

    private String formatValue() {
        IDataLabelFormat dataLabelFormat = this.getOwner().getDataLabel().getLabel().getDataLabelFormat();
        boolean useSourceFormat = dataLabelFormat.isNumberFormatLinkedToSource() || dataLabelFormat.getShowPercentage();
        // The value is formatted against the vertical axis, although the variable keeps the
        // category-axis name.
        AxisData categoryAxis = ObjectExtensions.castTo(this.getChartContext().getSeriesGroup(), ChartSeriesGroup2.class).getAxes().verticalAxis.getAxisData();
        double value = this.getOwner().getValue4();
        // Same cascade as formatCategory, using the point's value and its number format instead of
        // the X value and X format.
        if (!"General".equals(this.getOwner().getNumberFormat())) {
            String result = this.formatNumber(Double.valueOf(value), this.getOwner().getNumberFormat());
            return result;
        }
        if (useSourceFormat) {
            return this.formatNumber(Double.valueOf(value), this.getOwner().getFormattedValue());
        }
        String format = dataLabelFormat.getNumberFormat();
        if (NumberFormatter.generalFormatNames.containsItem(format)) {
            String result = AxisLabelLayout3.formatObjectLabelForAxis(Double.valueOf(value), categoryAxis);
            return result;
        }
        String result2 = this.formatNumber(Double.valueOf(value), format);
        return result2;
    }
}

/*
 * Builds a data label's default text from the parts its format enables, in the order cell value,
 * series name, category name, value, joined by the invariant culture's list separator plus a
 * space. Category text is looked up by the point's index in the primary or secondary category
 * list, depending on the series axis. The value is scaled by the axis scale factor and rounded
 * before formatting. Each part uses either the axis formatter or an explicit number format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class DataLabelTextBuilder2 extends ContextBase {
    public DataLabelTextBuilder2(ChartDataPoint owner) {
        super(owner);
    }

    @Override
    protected String getFallbackText() {
        List<String> labelParts = new List<String>();
        DataLabel dl = getOwner().getDataLabel().getLabel();
        IDataLabelFormat df = dl.getDataLabelFormat();
        String separator = InvariantCulture.getInstance().getTextInfo().getListSeparator();

        // Data source kind 2 takes the text from getValueFromCell(); every other kind uses the
        // cached cell value.
        if (df.getShowLabelValueFromCell()) {
            if (((ChartData) dl.getChart().getChartData()).getDataSourceInfo().getKind() == 2) {
                labelParts.addItem(dl.getValueFromCell().getValue().toString());
            } else {
                labelParts.addItem(dl.getCachedCellValue());
            }
        }

        if (df.getShowSeriesName()) {
            // The series-name slot is filled by createMargins().
            labelParts.addItem(createMargins());
        }

        if (df.getShowCategoryName()) {
            labelParts.addItem(getCategoryName());
        }

        if (df.getShowValue()) {
            labelParts.addItem(getValueText());
        }

        // applyCultureSeparator may replace the separator; with "," the parts "A" and "B" join as
        // "A, B".
        separator = applyCultureSeparator(separator);
        return StringHelper.join(StringHelper.concat(new String[]{separator, " "}), labelParts.toArray(new String[0]));
    }

    private String getCategoryName() {
        ChartSeries ds = getOwner().getSeriesContext().getSeries();
        ChartView rptc = getOwner().getSeriesContext().getChartView();
        List<CategoryNode> categories = ds.getPlotOnSecondAxis() ? rptc.getSecondaryCategories2() : rptc.getPrimaryCategories();

        // An index past the end of the category list yields an empty name instead of an
        // out-of-range lookup.
        if (getOwner().getIndex() >= categories.size()) {
            return StringHelper.Empty;
        }

        CategoryNode l = categories.get_Item(getOwner().getIndex());
        String removedNumberFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat().getNumberFormat();
        // A general or empty label format defers to the formatter of the axis the series plots on;
        // any other format is applied directly.
        if (NumberFormatter.generalFormatNames.containsItem(removedNumberFormat) || StringHelper.isNullOrEmpty(removedNumberFormat)) {
            ChartAxis axis = (ds.getPlotOnSecondAxis()) ? rptc.getSecondaryValueAxis() : rptc.getPrimaryAxis();
            return AxisLabelLayout3.formatValue(l.getValue(), axis);
        } else {
            return formatWithNumberFormat(l.getValue(), removedNumberFormat);
        }
    }

    private String getValueText() {
        IDataLabelFormat df = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        // Showing a percentage also forces the point's own number format path.
        final boolean useSourceFormat = (df.isNumberFormatLinkedToSource() || df.getShowPercentage());
        ChartSeriesGroup2 sgc = ObjectCasts.castAs(getParent().getParent(), ChartSeriesGroup2.class);
        boolean isBarChart = ChartTypeCharacterizer.isChartTypeBar(sgc.getContext().getSeries().getType());
        // Bar charts take the scale from the labels axis, other types from the points axis.
        ChartAxis axis = (isBarChart) ? sgc.getChart2().labels.getAxis() : sgc.getChart2().points.getAxis();
        double value = getOwner().getValue2();
        // E.g. a value of 1500 with scale factor 0.001 becomes 1.5 before rounding.
        value = axis.getScaleFactor() * value;
        value = roundToPrecision(value);
        if (useSourceFormat) {
            String nfb = getOwner().getNumberFormat();
            // An empty or general point format falls back to getFormattedValue(), whose result is
            // then used as the format string.
            if ("".equals(nfb) || NumberFormatter.generalFormatNames.containsItem(nfb)) {
                nfb = getOwner().getFormattedValue();
            }

            return formatWithNumberFormat(Double.valueOf(value), nfb);
        } else {
            String nf = df.getNumberFormat();
            if (NumberFormatter.generalFormatNames.containsItem(nf)) {
                return AxisLabelLayout3.formatValue(Double.valueOf(value), axis);
            }

            return formatWithNumberFormat(Double.valueOf(value), nf);
        }
    }
}

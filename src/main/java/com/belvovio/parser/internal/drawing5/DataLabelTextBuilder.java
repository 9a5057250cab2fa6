/*
 * Builds one chart data label's text by appending a part for each format flag that is set and
 * joining the parts with a separator. buildText is the main path: it can start with a value from a
 * cell and can end with a percentage. getFallbackText builds a shorter series, category and value
 * text using the current culture's list separator. Category text comes from the primary or
 * secondary categories; value and percentage text go through formatValue with a number format
 * chosen per flag.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

class DataLabelTextBuilder extends ContextBase {
    public DataLabelTextBuilder(ChartDataPoint chartDataPoint) {
        super(chartDataPoint);
    }

    @Override
    protected String getFallbackText() {
        String result;
        List list = new List();
        IDataLabelFormat dataLabelFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        String listSeparator = Cultures.getCurrentCulture().getTextInfo().getListSeparator();
        if (dataLabelFormat.getShowSeriesName()) {
            list.addItem(createMargins());
        }
        if (dataLabelFormat.getShowCategoryName()) {
            list.addItem(buildCategoryLabel());
        }
        if (dataLabelFormat.getShowValue()) {
            list.addItem(buildValueLabel());
        }
        // The separator is whatever resolveSeparator returns for the culture's list separator,
        // followed by one space.
        String separator = resolveSeparator(listSeparator);
        String[] strArr = new String[2];
        strArr[0] = separator;
        strArr[1] = " ";
        result = StringHelper.join(StringHelper.concat(strArr), (String[]) list.toArray(new String[0]));
        return result;
    }

    private String buildCategoryLabel() {
        ChartSeries series = getOwner().getSeriesContext().getSeries();
        PlotAreaInfo plotArea = getOwner().getSeriesContext().getPlotArea();
        // Series plotted on the secondary axis read the secondary categories and axis; all others
        // use the primary ones.
        List categories = series.getPlotOnSecondAxis() ? plotArea.getSecondaryCategories2() : plotArea.getPrimaryCategories();
        // An index past the category list falls back to the 1-based index, so index 4 with three
        // categories gives "5".
        if (getOwner().getIndex() >= categories.size()) {
            return Int32.toString(getOwner().getIndex() + 1);
        }
        CategoryItem category = (CategoryItem) categories.get_Item(getOwner().getIndex());
        String numberFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat().getNumberFormat();
        // A non-empty, non-general number format on the label wins; otherwise the category is
        // formatted the way the matching axis formats its labels.
        if (!NumberFormatter.generalFormatNames.containsItem(numberFormat) && !StringHelper.isNullOrEmpty(numberFormat)) {
            return formatValue(category.getValue(), numberFormat);
        }
        ChartAxis axis = series.getPlotOnSecondAxis() ? plotArea.getSecondaryAxis() : plotArea.getPrimaryAxis();
        return AxisLabelLayout3.formatObjectLabelForAxis(category.getValue(), axis);
    }

    private String buildValueLabel() {
        String str;
        IDataLabelFormat dataLabelFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        // Showing the percentage forces the source format, just as linking to source does.
        boolean useSourceFormat = dataLabelFormat.isNumberFormatLinkedToSource() || dataLabelFormat.getShowPercentage();
        double value = getOwner().getValue4();
        if (useSourceFormat) {
            String numberFormat = getOwner().getNumberFormat();
            // An empty or general source format is replaced by the string from getFormattedValue,
            // which is then passed to formatValue as the format.
            if ("".equals(numberFormat) || NumberFormatter.generalFormatNames.containsItem(numberFormat)) {
                numberFormat = getOwner().getFormattedValue();
            }
            str = numberFormat;
        } else {
            str = dataLabelFormat.getNumberFormat();
        }
        return formatValue(Double.valueOf(value), str);
    }

    public DataLabelTextBuilder(ChartPointAdapter owner) {
        super(owner);
    }

    @Override
    protected String buildText() {
        List list = new List();
        DataLabel label = getOwner().getDataLabel().getLabel();
        IDataLabelFormat format = label.getDataLabelFormat();
        // A newline is used only for category plus percentage with neither series name nor value,
        // putting the percentage under the category; every other combination uses a comma and
        // space.
        String separator = !format.getShowSeriesName() && format.getShowCategoryName() && !format.getShowValue() && format.getShowPercentage() ? "\n" : ", ";
        if (format.getShowLabelValueFromCell()) {
            // When the chart data settings type is 2 the cell's current value is shown as a
            // string; otherwise the label's default text.
            if (((ChartData) label.getChart().getChartData()).getSettings().getType() == 2) {
                list.addItem(label.getValueFromCell().getValue().toString());
            } else {
                list.addItem(label.getDefaultText());
            }
        }
        if (format.getShowSeriesName()) {
            list.addItem(createMargins());
        }
        if (format.getShowCategoryName()) {
            list.addItem(getCategoryName());
        }
        if (format.getShowValue()) {
            list.addItem(getValueText());
        }
        if (format.getShowPercentage()) {
            list.addItem(getPercentageText());
        }
        // The order of parts follows the order of the checks above; formatSeparator adjusts the
        // separator before joining.
        return StringHelper.join(formatSeparator(separator), (String[]) list.toArray(new String[0]));
    }

    private String getCategoryName() {
        // The connector is cast to ArrowConnector, so any other connector type throws here; an
        // element that is not a BaseGeometry yields null and counts as visible.
        BaseGeometry geometry = ObjectCasts.castTo(((ArrowConnector) getConnector()).getElement(), BaseGeometry.class);
        if (getOwner().getIndex() >= 0 && (geometry == null || !geometry.isHidden())) {
            ChartSeries series = getOwner().getSeriesContext().getSeries();
            ChartView view = getOwner().getSeriesContext().getChartView();
            List list = series.getPlotOnSecondAxis() ? view.getSecondaryCategories2() : view.getPrimaryCategories();
            if (getOwner().getIndex() < list.size()) {
                CategoryNode node = (CategoryNode) list.get_Item(getOwner().getIndex());
                return formatValue(node.getValue(), node.getText());
            }
            return Int32.toString(getOwner().getIndex() + 1);
        }
        // Negative indexes and hidden elements get the fixed text Other.
        return "Other";
    }

    private String getValueText() {
        String format;
        IDataLabelFormat format2 = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        boolean linked = format2.isNumberFormatLinkedToSource();
        // As in buildValueLabel, showing a percentage makes the value follow the source format.
        if (format2.getShowPercentage()) {
            linked = true;
        }
        double value = getOwner().getValue4();
        if (linked) {
            format = getOwner().getNumberFormat();
            if ("".equals(format) || NumberFormatter.generalFormatNames.containsItem(format)) {
                format = getOwner().getFormattedValue();
            }
            return formatValue(Double.valueOf(value), format);
        }
        format = format2.getShowPercentage() ? "" : format2.getNumberFormat();
        return formatValue(Double.valueOf(getOwner().getValue4()), format);
    }

    private String getPercentageText() {
        IDataLabelFormat format = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        String format2 = "";
        // A linked format leaves the format empty, so it takes the default below.
        if (!format.isNumberFormatLinkedToSource()) {
            format2 = format.getNumberFormat();
        }
        if (StringHelper.isNullOrEmpty(format2) || NumberFormatter.generalFormatNames.containsItem(format2)) {
            // An empty or general format falls back to 0%.
            format2 = "0%";
        }
        // The percentage comes from the connector's element, not from the owner's value.
        return formatValue(Double.valueOf(((ArrowConnector) getConnector()).getElement().getPercentage()), format2);
    }
}

package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Builds the default data label text from the series name, category and value parts that the label
 * format enables, in that order.
 */
class DataLabelTextBuilder extends ContextBase {
    public DataLabelTextBuilder(ChartDataPoint chartDataPoint) {
        super(chartDataPoint);
    }

    @Override
    protected String getFallbackText() {
        String result;
        List list = new List();
        IDataLabelFormat dataLabelFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        // The list separator comes from the current culture, so the joined text changes with the
        // locale.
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
        String separator = resolveSeparator(listSeparator);
        String[] strArr = new String[2];
        strArr[0] = separator;
        strArr[1] = " ";
        // Parts are joined with the separator followed by a space; with no parts enabled the
        // result is an empty string.
        result = StringHelper.join(StringHelper.concat(strArr), (String[]) list.toArray(new String[0]));
        return result;
    }

    private String buildCategoryLabel() {
        ChartSeries series = getOwner().getSeriesContext().getSeries();
        PlotAreaInfo plotArea = getOwner().getSeriesContext().getPlotArea();
        CategoryItem category = (CategoryItem) (series.getPlotOnSecondAxis() ? plotArea.getSecondaryCategories2() : plotArea.getPrimaryCategories()).get_Item(getOwner().getIndex());
        String numberFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat().getNumberFormat();
        // An explicit non-general number format overrides the axis formatting of the category.
        if (!NumberFormatter.generalFormatNames.containsItem(numberFormat) && !StringHelper.isNullOrEmpty(numberFormat)) {
            return formatValue(category.getValue(), numberFormat);
        }
        ChartAxis axis = series.getPlotOnSecondAxis() ? plotArea.getSecondaryAxis() : plotArea.getPrimaryAxis();
        return AxisLabelLayout3.formatObjectLabelForAxis(category.getValue(), axis);
    }

    private String buildValueLabel() {
        String str;
        IDataLabelFormat dataLabelFormat = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        // Linked-to-source or percentage display uses the point's own format, falling back to its
        // formatted value when that format is empty or general.
        boolean useSourceFormat = dataLabelFormat.isNumberFormatLinkedToSource() || dataLabelFormat.getShowPercentage();
        double value = getOwner().getValue4();
        if (useSourceFormat) {
            String numberFormat = getOwner().getNumberFormat();
            if ("".equals(numberFormat) || NumberFormatter.generalFormatNames.containsItem(numberFormat)) {
                numberFormat = getOwner().getFormattedValue();
            }
            str = numberFormat;
        } else {
            str = dataLabelFormat.getNumberFormat();
        }
        return formatValue(Double.valueOf(value), str);
    }
}

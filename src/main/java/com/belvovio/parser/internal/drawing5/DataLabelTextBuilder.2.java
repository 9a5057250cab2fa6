package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class DataLabelTextBuilder extends ContextBase {
    public DataLabelTextBuilder(ChartPointAdapter owner) {
        super(owner);
    }

    @Override
    protected String buildText() {
        List list = new List();
        DataLabel label = getOwner().getDataLabel().getLabel();
        IDataLabelFormat format = label.getDataLabelFormat();
        // A newline is used only when the category name and percentage are shown without the
        // series name or value; every other combination uses a comma.
        String separator = !format.getShowSeriesName() && format.getShowCategoryName() && !format.getShowValue() && format.getShowPercentage() ? "\n" : ", ";
        if (format.getShowLabelValueFromCell()) {
            // Cell values are read directly only for settings type 2; other types use the label's
            // default text.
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
        // The parts always join in the order cell value, series, category, value, percentage.
        return StringHelper.join(formatSeparator(separator), (String[]) list.toArray(new String[0]));
    }

    private String getCategoryName() {
        BaseGeometry geometry = ObjectCasts.castTo(((ArrowConnector) getConnector()).getElement(), BaseGeometry.class);
        // A negative index or a hidden geometry gives the fixed text "Other".
        if (getOwner().getIndex() >= 0 && (geometry == null || !geometry.isHidden())) {
            ChartSeries series = getOwner().getSeriesContext().getSeries();
            ChartView view = getOwner().getSeriesContext().getChartView();
            List list = series.getPlotOnSecondAxis() ? view.getSecondaryCategories2() : view.getPrimaryCategories();
            if (getOwner().getIndex() < list.size()) {
                CategoryNode node = (CategoryNode) list.get_Item(getOwner().getIndex());
                return formatValue(node.getValue(), node.getText());
            }
            // When the index is past the category list, the 1-based position is used instead, so
            // index 4 shows "5".
            return Int32.toString(getOwner().getIndex() + 1);
        }
        return "Other";
    }

    private String getValueText() {
        String format;
        IDataLabelFormat format2 = getOwner().getDataLabel().getLabel().getDataLabelFormat();
        boolean linked = format2.isNumberFormatLinkedToSource();
        // Showing a percentage forces the linked source format onto the value text.
        if (format2.getShowPercentage()) {
            linked = true;
        }
        double value = getOwner().getValue4();
        if (linked) {
            format = getOwner().getNumberFormat();
            // An empty or general source format falls back to the preformatted value.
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
        if (!format.isNumberFormatLinkedToSource()) {
            format2 = format.getNumberFormat();
        }
        // An empty, general or linked format falls back to whole percent.
        if (StringHelper.isNullOrEmpty(format2) || NumberFormatter.generalFormatNames.containsItem(format2)) {
            format2 = "0%";
        }
        return formatValue(Double.valueOf(((ArrowConnector) getConnector()).getElement().getPercentage()), format2);
    }
}

/*
 * Builds the fallback text of one chart data label by joining the series name and the category
 * name of its data point, each included only when the label format asks for it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.Strings;

class DataLabelTextBuilder3 extends DataLabelPainter {
    /**
     * The data point whose label, series and category supply the text.
     */
    private ChartDataPointLevel dataPoint;

    DataLabelTextBuilder3(ChartDataPointLevel dataPoint, ChartView chartView) {
        super(new DataLabelRenderer((DataLabel) dataPoint.getLabel(), chartView));
        this.dataPoint = dataPoint;
    }

    /**
     * With both flags set the result is the series name, the separator, a space and then the
     * category name; with neither set, nothing is joined.
     */
    @Override
    protected String getFallbackText() {
        List<String> values = new List();
        IDataLabelFormat format = ((DataLabel) this.dataPoint.getLabel()).getDataLabelFormat();
        // The invariant culture's list separator is passed as the default to getSeparator2, which
        // decides the separator actually used.
        String separator = InvariantCulture.getInstance().getTextInfo().getListSeparator();
        if (format.getShowSeriesName()) {
            values.addItem(this.getSeriesName());
        }

        if (format.getShowCategoryName()) {
            values.addItem(this.getCategoryName());
        }

        String separator2 = this.getSeparator2(separator);
        return Strings.join(Strings.concat(new String[]{separator2, " "}), (String[]) values.toArray(new String[0]));
    }

    private String getCategoryName() {
        return this.dataPoint.getCategoryLabel();
    }

    protected final String getSeriesName() {
        ChartSeries series = this.dataPoint.getOwnerPoint().getParentCollection().getSeries();
        // Only when the data source type value is 2 is the live name's string form used; any other
        // type uses the cached name.
        return ((ChartData) series.getChart().getChartData()).getDataSourceType().getValue() != 2 ? series.getCachedName() : series.getName().toString();
    }
}

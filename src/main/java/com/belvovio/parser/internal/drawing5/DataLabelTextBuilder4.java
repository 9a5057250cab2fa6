/*
 * Builds fallback label text for an aggregated data point by joining the series name, category
 * label and one chosen statistic, each only when its show flag is set. valueKind picks the
 * statistic, and the category label is formatted with the axis rules or the label's custom number
 * format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.internal.globalization.CultureInfoProvider;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class DataLabelTextBuilder4 extends DataLabelPainter {

    private AggregatedPoint point;
    private DataLabelRenderer labelOwner;
    private int valueKind;


    DataLabelTextBuilder4(AggregatedPoint point, DataLabelRenderer labelOwner, int valueKind) {
        super(labelOwner);
        this.labelOwner = labelOwner;
        this.point = point;
        this.valueKind = valueKind;
    }

    @Override
    protected String getFallbackText() {
        // Parts always appear in the order series name, category, value. If all three are off, the
        // join yields an empty string.
        List<String> components = new List<String>();
        IDataLabelFormat details = labelOwner.getDataLabel().getDataLabelFormat();
        String separator = CultureInfoProvider.getCurrentCulture().getTextInfo().getListSeparator();

        if (details.getShowSeriesName()) {
            components.addItem(this.categoryName());
        }

        if (details.getShowCategoryName()) {
            components.addItem(this.categoryName2());
        }

        if (details.getShowValue()) {
            components.addItem(this.valueText());
        }

        // The culture list separator goes through getSeparator2, and its result plus a space joins
        // the parts.
        String s1 = getSeparator2(separator);
        return StringHelper.join(StringHelper.concatAll(new String[]{s1, " "}), components.toArray(new String[0]));
    }

    protected final String categoryName() {
        return this.point.getSeriesData().getChartSeries().getName().toString();
    }

    private String categoryName2() {
        ChartView view = labelOwner.getView();
        // The category is picked by the point's position within its series data, so the categories
        // list must have at least that many entries.
        CategoryNode tag = (CategoryNode) labelOwner.getView().getCategories().get_Item(this.point.getSeriesData().indexOf(this.point));
        String format = labelOwner.getDataLabel().getDataLabelFormat().getNumberFormat();
        // A built-in or empty number format falls back to axis label formatting; any other format
        // is applied directly to the category value.
        if (NumberFormatter.builtInFormats.containsItem(format) || StringHelper.isNullOrEmpty(format)) {
            AxisContext axisContext = view.getAxisContext();
            return AxisLabelLayout3.formatObjectLabelForAxis(tag.getValue(), axisContext);
        }

        return formatNumber(tag.getValue(), format);
    }

    private String valueText() {
        // Mapping: 0 mean, 1 median, 2 minimum, 3 maximum, 4 first quartile, 5 third quartile. Any
        // other kind throws. Values are printed with DoubleHelper.toString, not with the label's
        // number format.
        switch (this.valueKind) {
            case 0: {
                return DoubleHelper.toString(this.point.getMean());
            }
            case 2: {
                return DoubleHelper.toString(this.point.getMinimum());
            }
            case 3: {
                return DoubleHelper.toString(this.point.getMaximum());
            }

            case 1: {
                return DoubleHelper.toString(this.point.getMedian());
            }
            case 4: {
                return DoubleHelper.toString(this.point.getFirstQuartile());
            }
            case 5: {
                return DoubleHelper.toString(this.point.getThirdQuartile());
            }
            default: {
                throw new NotImplementedException(StringHelper.concatAll(new String[]{"Unsupported value: ", EnumHelper.format(AggregateValueKind.class, this.valueKind)}));
            }
        }
    }
}

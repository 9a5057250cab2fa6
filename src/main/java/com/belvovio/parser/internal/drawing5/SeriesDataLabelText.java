/*
 * Supplies a data label's fallback text for one aggregated point: the parent series name and the
 * point's value, each included only when the label format asks for it, joined by a separator and a
 * space.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class SeriesDataLabelText extends DataLabelPainter {

    private AggregatedPoint series;
    private DataLabelRenderer owner4;

    SeriesDataLabelText(AggregatedPoint series, DataLabelRenderer owner) {
        super(owner);
        this.owner4 = owner;
        this.series = series;
    }

    @Override
    protected String getFallbackText() {
        List<String> lines = new List<String>();
        IDataLabelFormat format = this.owner4.getDataLabel().getDataLabelFormat();
        String separator2 = Cultures.getCulture().getTextInfo().getListSeparator();
        if (format.getShowSeriesName()) {
            lines.addItem(createMargins());
        }
        if (format.getShowValue()) {
            lines.addItem(getValueText());
        }
        // The culture's list separator is handed to the inherited getSeparator2, and its result
        // plus a space joins the parts; with a result of ',' and both parts shown, a label reads
        // as name, value.
        String separator = getSeparator2(separator2);
        return StringHelper.join(StringHelper.concat(new String[]{separator, " "}), (String[]) lines.toArray(new String[0]));
    }

    protected final String createMargins() {
        return series.getParent().getSeries().getName().toString();
    }

    private String getValueText() {
        return DoubleHelper.toString(series.getValue());
    }
}

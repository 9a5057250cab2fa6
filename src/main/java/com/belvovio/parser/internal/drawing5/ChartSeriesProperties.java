/*
 * Holds per-series chart state: a series index, a group index, a data-label extension list, a
 * legend text element and a line-format extension. Each value sits behind a plain getter and
 * setter pair with no validation and no derived values. The chart given to the constructor is
 * handed to ChartElement2. Until they are set, the two indices read as 0 and the three elements as
 * null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextElement;

class ChartSeriesProperties extends ChartElement2 {
    private int seriesIndex;
    private int groupIndex;
    private ExtensionListElement dataLabels;
    private TextElement legend;
    private ExtensionBase lineFormat;

    public final ExtensionBase getLineFormat() {
        return this.lineFormat;
    }

    public final void setLineFormat(ExtensionBase value) {
        this.lineFormat = value;
    }

    public ChartSeriesProperties(IChart chart) {
        super(chart);
    }

    public final int getSeriesIndex() {
        return this.seriesIndex;
    }

    public final void setSeriesIndex(int value) {
        this.seriesIndex = value;
    }

    public final int getGroupIndex() {
        return this.groupIndex;
    }

    public final void setGroupIndex(int value) {
        this.groupIndex = value;
    }

    public final ExtensionListElement getDataLabels() {
        return this.dataLabels;
    }

    public final void setDataLabels(ExtensionListElement value) {
        this.dataLabels = value;
    }

    public final TextElement getLegend() {
        return this.legend;
    }

    public final void setLegend(TextElement value) {
        this.legend = value;
    }
}

/*
 * An immutable renaming of one string to another for a chart series. getDisplayText returns the
 * target and falls back to the source text when the target is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class LabelMapping {
    private final ChartSeries source;
    private final String from;
    private final String to;

    public LabelMapping(ChartSeries source, String from, String to) {
        this.source = source;
        this.from = from;
        this.to = to;
    }

    public final ChartSeries getSource() {
        return this.source;
    }

    public final String getFrom() {
        return this.from;
    }

    public final String getTo() {
        return this.to;
    }

    public final String getDisplayText() {
        return this.getTo() == null ? this.getFrom() : this.getTo();
    }

    @Override
    public String toString() {
        // Example: from "Q1" and to "First" gives "Q1 => First", while from and to both "Q1" gives
        // just "Q1".
        return StringHelper.areEqual(this.getFrom(), this.getTo()) ? this.getFrom() : StringHelper.format("{0} => {1}", new Object[]{this.getFrom(), this.getTo()});
    }
}

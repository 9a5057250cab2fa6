/*
 * Legend symbol for a trendline label. Its line comes from the trendline's line format, and
 * markClean returns 2 when a dash style is present, 1 otherwise. drawSeries hides the label while
 * drawing that line with the owner's width, the label colour and the label height, then shows it
 * again.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class TrendlineLegendSymbol extends LegendSymbol {
    private TrendlineLabel trendlineLabel;

    public TrendlineLegendSymbol(final TrendlineLabel trendlineLabel) {
        this.trendlineLabel = trendlineLabel;
    }

    @Override
    protected LineFormat collectTree() {
        return (LineFormat) this.trendlineLabel.getTrendline().getFormat().getLine();
    }

    @Override
    protected boolean isEffectivelyVisible() {
        return false;
    }

    @Override
    public int markClean() {
        return this.hasDashStyle() ? 2 : 1;
    }

    @Override
    protected void drawSeries(final GraphicsPath2 graphicsPath2) {
        this.trendlineLabel.setVisible(false);
        this.drawLine((LineFormat) this.trendlineLabel.getTrendline().getFormat().getLine(),
                this.trendlineLabel.getOwner().getWidth(), this.trendlineLabel.getColor().toColor(), this.getLabelHeight());
        this.trendlineLabel.setVisible(true);
    }
}

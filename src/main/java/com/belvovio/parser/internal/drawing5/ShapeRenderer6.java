/*
 * Paints the fill and effects of one aggregated point's shape in a chart series. Layout takes the
 * size from the event arguments. Refresh draws inside a FormulaCell scope begun over the parent's
 * absolute rectangle and ended in a finally block, so the scope closes even when drawing throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

class ShapeRenderer6 extends ShapeTreeNode {
    private ChartSeries series;
    private AggregatedPoint point;

    ShapeRenderer6(ChartSeries series, AggregatedPoint point) {
        this.series = series;
        this.point = point;
    }

    @Override
    protected void onLayout(TextEventArgs args) {
        setWidth(args.getWidth());
        setHeight(args.getHeight());
    }

    @Override
    protected void refresh() {
        // A zero width or height leaves nothing to paint, so no scope is opened.
        if (getWidth28() == 0 || getHeight20() == 0) {
            return;
        }
        ChartView renderer = series.getChart();

        RectangleF2 parentArea = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth28(), getParent().getHeight20());
        FormulaCell scope = new FormulaCell(renderer);
        scope.begin(parentArea.toRectangle());
        try {
            RectangleF2 rect = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20());

            Color2 sourceColor = series.getSeries().getOwner().getColor();
            FillFormat fill = (FillFormat) series.getSeries().getFormat().getFill();
            // The point's own fill wins when its fill type is not -1; the effect always comes from
            // the series.
            if (point.getPointFormat().getFill().getFillType() != -1) {
                fill = (FillFormat) point.getPointFormat().getFill();
            }
            IEffectFormat effect = series.getSeries().getFormat().getEffect();

            LineStyleRenderer.drawFillEffects(sourceColor.toArgb(), series.getChart(), rect.toRectangle(), fill, effect);
        } finally {
            scope.end();
        }
    }
}

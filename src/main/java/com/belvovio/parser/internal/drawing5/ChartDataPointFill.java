/*
 * Draws the fill of one chart data point. drawSeries appends a copy of the getMaxPriority path to
 * the given path, then fills that path through LineStyleRenderer with the point's fill format and
 * solid fill color, passing fillSource along.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ChartDataPointFill extends ChartSeriesShape {
    private ChartDataPointLevel dataPoint;
    private ChartLayoutBuilder fillSource;

    public ChartDataPointFill(ChartDataPointLevel dataPoint, ChartLayoutBuilder fillSource) {
        this.dataPoint = dataPoint;
        this.fillSource = fillSource;
    }

    @Override
    public int markClean() {
        return 0;
    }

    @Override
    protected LineFormat collectTree() {
        return (LineFormat) dataPoint.getFormat().getLine();
    }

    @Override
    protected boolean isEffectivelyVisible() {
        return false;
    }

    @Override
    protected void drawSeries(GraphicsPath2 path) {
        path.appendPath(getMaxPriority().copy());
        // The fill lookup and the drawing run between w9(false) and w9(true), so after a normal
        // return the point is left with w9 set to true.
        dataPoint.w9(false);
        final FillFormat fb = dataPoint.ut();
        LineStyleRenderer.fillPath(((ColorFormat) fb.getSolidFillColor()).dz().ds(), fillSource, path, fb, 1.0f, null);
        dataPoint.w9(true);
    }
}

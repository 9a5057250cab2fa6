/*
 * Draws a polyline through a fixed set of child point nodes, stroked with a darkened, fully opaque
 * version of the series fill colour. The constructor creates `capacity` points and registers each
 * one as a child. Layout copies the end layout and applies the event to every point, and arrange
 * marks every child dirty. `refresh` then joins consecutive points into one path and draws it on
 * the chart's graphics.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ChartSegmentRenderer extends ShapeTreeNode {
    private ChartSeriesView chart;
    private BoundsPoint segments[];

    ChartSegmentRenderer(int capacity, ChartSeriesView chart) {
        this.chart = chart;
        segments = new BoundsPoint[capacity];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new BoundsPoint();
            this.addChild(segments[i]);
        }
    }

    @Override
    protected void onLayout(TextEventArgs args) {
        this.beginLayout(args.getStartLayout());
        this.copyLayoutFrom(args.getEndLayout());
        for (BoundsPoint graphic : this.markClean()) {
            graphic.applyLayout(args);
        }
    }

    @Override
    protected void onArrange(TextEventArgs args) {
        for (ShapeTreeNode ext : this.getChildrenArray()) {
            ext.markDirty();
        }
    }

    final BoundsPoint[] markClean() {
        return segments;
    }

    @Override
    protected void refresh() {
        // The fill colour is copied before `darken` (factor 0.25), so the series' own colour
        // object is not passed in.
        Color2 lineColor = ChartColorPalette.darken(this.chart.getSeries().getFillColor().copy(), 0.25).copy();
        // Writes an alpha of 255 back into `lineColor`, so the line is opaque even when the fill
        // colour is translucent.
        Color2.fromArgb(255, lineColor.copy()).copyTo(lineColor);
        LineFormatSettings chartLine = new LineFormatSettings(lineColor.copy(), 0.1F);
        chartLine.setCapStyle((byte) 2);
        GraphicsPath2 path = new GraphicsPath2();
        try {
            // Connect each segment point to the next one
            for (int i = 1; i < segments.length; i++) {
                // With n points this adds n - 1 segments; with zero or one point the path stays
                // empty.
                path.addLine(new PointF2(segments[i - 1].getX(), segments[i - 1].getY()), new PointF2(segments[i].getX(), segments[i].getY()));
            }

            chart.getChart().getGraphics().draw(((GraphicsPath2) path.deepClone()), chartLine, new FillOptions(Color2.DEFAULT.copy()));
        }
        finally {
            // Disposal runs in `finally`, so the path is released even if `draw` throws. The path
            // passed to `draw` is a deep clone, not this instance.
            if (path != null) {
                path.dispose();
            }
        }
    }
}

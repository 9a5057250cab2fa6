/*
 * A chart shape node that draws one straight line between two bound points. Layout sizes the node
 * to the layout arguments and updates both points from them. Arrange marks every child dirty.
 * Refresh draws the line in a brightness-adjusted, fully opaque version of the chart scheme's
 * color 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class PlotAreaRenderer extends ShapeTreeNode {
    /**
     * Both points hold offsets relative to the node; refresh adds the node's absolute position to
     * place the line.
     */
    private BoundsPoint startBounds = new BoundsPoint();
    private BoundsPoint endBounds = new BoundsPoint();
    private ChartSeries series;

    PlotAreaRenderer(ChartSeries series) {
        this.series = series;
    }

    @Override
    protected void onLayout(TextEventArgs eventArgs) {
        setWidth(eventArgs.getWidth());
        setHeight(eventArgs.getHeight());
        this.startBounds.update(eventArgs);
        this.endBounds.update(eventArgs);
    }

    @Override
    protected void onArrange(TextEventArgs eventArgs) {
        for (ShapeTreeNode shapeTreeNode : getChildrenArray()) {
            shapeTreeNode.markDirty();
        }
    }

    @Override
    protected void refresh() {
        Color2 color = this.series.getChart().getColorScheme().getColor((byte) 0).copy();
        // Scales the brightness of the scheme color by 0.75, then forces alpha to 255 so the line
        // is drawn opaque.
        LineStyleRenderer.adjustBrightness(color.copy(), 0.75d).copyTo(color);
        Color2.fromArgb(255, color.copy()).copyTo(color);
        LineFormatSettings lineFormatSettings = new LineFormatSettings(color.copy(), 0.1f);
        lineFormatSettings.setCapStyle((byte) 2);
        GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        try {
            graphicsPath2.addLine(new PointF2(getAbsoluteX() + this.startBounds.getX(), getAbsoluteY() + this.startBounds.getY()), new PointF2(getAbsoluteX() + this.endBounds.getX(), getAbsoluteY() + this.endBounds.getY()));
            // The renderer gets a deep clone, so the path handed over is separate from the one
            // disposed in the finally block.
            GraphicsPath2 pathCopy = (GraphicsPath2) graphicsPath2.deepClone();
            this.series.getChart().getRenderer().drawPath(pathCopy, lineFormatSettings, new FillOptions(Color2.Empty.copy()));
        } finally {
            if (graphicsPath2 != null) {
                graphicsPath2.dispose();
            }
        }
    }

    public final BoundsPoint getStartBounds() {
        return this.startBounds;
    }

    public final BoundsPoint getEndBounds() {
        return this.endBounds;
    }
}

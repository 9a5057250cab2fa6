/*
 * Routes auto shape, series, table and group drawing to four renderers that share one
 * ShapeRasterizer. The constructor builds the rasterizer from the chart view, scale and enabled
 * flag and hands that same instance to each renderer. Each draw method converts its RectangleF2
 * with toRectangleF before delegating, and dispose calls render on the shared rasterizer.
 * setEnabled reaches only the four renderers, while the constructor's flag goes to the rasterizer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ShapeRenderer5
{
    /**
     * Created once in the constructor and never reassigned, so every renderer works against this
     * one rasterizer.
     */
    private ShapeRasterizer rasterizer;

    private ShapeRotationRenderer rotationRenderer;

    private ChartSeriesRenderer3D seriesRenderer;

    private TableRenderer tableRenderer;

    private Rotated3DRenderer rotated3DRenderer;

    public ShapeRenderer5(ChartView chartView, float scaleX, boolean enabled)
    {
        this.rasterizer = new ShapeRasterizer(chartView, scaleX, enabled);
        this.rotationRenderer = new ShapeRotationRenderer(this.rasterizer);
        this.seriesRenderer = new ChartSeriesRenderer3D(this.rasterizer);
        this.tableRenderer = new TableRenderer(this.rasterizer);
        this.rotated3DRenderer = new Rotated3DRenderer(this.rasterizer);
    }

    public final boolean drawAutoShape(RectangleF2 clip, AutoShape autoShape, float angle)
    {
        // Returns whatever the rotation renderer reports for this shape at the given angle.
        return this.rotationRenderer.renderRotatedShape(clip.toRectangleF(), autoShape, angle);
    }

    public final void drawText(RectangleF2 rectangle, FillOptions controlledFill, LineFormatSettings controlledLine, GraphicsPath2 outline, float penWidth, float textLeft)
    {
        this.seriesRenderer.renderSeries(rectangle.toRectangleF(), controlledFill, controlledLine, outline, penWidth, textLeft);
    }

    public final void drawTable(RectangleF2 rectangle, FillOptions controlledFill, LineFormatSettings controlledLine, GraphicsPath2 outline, float penWidth, float textLeft, PointVector emfPlusToDraw)
    {
        this.tableRenderer.renderTable(rectangle.toRectangleF(), controlledFill, controlledLine, outline, penWidth, textLeft, emfPlusToDraw);
    }

    public final void drawGroup(FrameRenderer frameRenderer, RectangleF2 imageRectangle, FillOptions controlledFill)
    {
        this.rotated3DRenderer.render(frameRenderer, imageRectangle.toRectangleF(), controlledFill);
    }

    public final void dispose()
    {
        // Only the rasterizer gets a call here; the four renderers receive no dispose of their
        // own.
        this.rasterizer.render();
    }

    public final void setEnabled(boolean value)
    {
        this.rotationRenderer.setEnabled(value);
        this.seriesRenderer.setEnabled(value);
        this.tableRenderer.setEnabled(value);
        this.rotated3DRenderer.setEnabled(value);
    }
}

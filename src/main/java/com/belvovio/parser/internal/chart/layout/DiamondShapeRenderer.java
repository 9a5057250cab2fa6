/*
 * Draws a shape made of a horizontal bar with one round dot centred above it and one below, and
 * reports the four points where connectors attach. The bar height, the dot gap and the dot radius
 * are fractions of the shape's smaller side. They come from its adjust values when present and
 * from fixed defaults otherwise, and render and getConnectionPoints each compute them on their
 * own. render fills and outlines every piece with one brush and one pen, lays text out in the
 * bar's bounds, and restores the graphics state it saved.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.compat.system.AngleConverter;
import com.belvovio.parser.internal.cells.engine.core.compat.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.engine.core.compat.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.cells.engine.core.compat.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

class DiamondShapeRenderer extends ShapeRenderer {
    DiamondShapeRenderer(ChartSpace chartSpace, float f, float f2, ShapeStyle3 shapeStyle3) throws Exception {
        super(chartSpace, f, f2, shapeStyle3);
    }

    @Override
    void render() throws Exception {
        // Saving here and restoring at the end keeps the rendering-mode change from leaking into
        // later drawing.
        GraphicsState2 state = this.graphics.save();
        this.graphics.setRenderingMode(4, true);
        float scale = 1.0f;
        float barHeight;
        float dotGap;
        float dotRadius;
        if (this.shape.getAdjustments() != null) {
            // Adjust values, after AngleConverter, are hundred-thousandths of the smaller side,
            // and a non-empty list is read at indices 0, 1 and 2.
            if (this.shape.getAdjustments().values.size() > 0) {
                barHeight = Math.min(this.shape.getWidth(), this.shape.getHeight())
                        * AngleConverter.convert(this.shape.getAdjustments().values.get(0)) / 100000.0f;
                dotGap = Math.min(this.shape.getWidth(), this.shape.getHeight())
                        * AngleConverter.convert(this.shape.getAdjustments().values.get(1)) / 100000.0f * scale;
                dotRadius = Math.min(this.shape.getWidth(), this.shape.getHeight())
                        * AngleConverter.convert(this.shape.getAdjustments().values.get(2)) / 100000.0f;
            } else {
                // For a smaller side of 100 the defaults give a bar of 23.52, a gap of 2.93 and a
                // dot radius of 11.76.
                barHeight = Math.min(this.shape.getWidth(), this.shape.getHeight()) * 23520.0f / 100000.0f;
                dotGap = Math.min(this.shape.getWidth(), this.shape.getHeight()) * 2930.0f / 100000.0f;
                dotRadius = Math.min(this.shape.getWidth(), this.shape.getHeight()) * 11760.0f / 100000.0f;
            }
        } else {
            barHeight = Math.min(this.shape.getWidth(), this.shape.getHeight()) * 23520.0f / 100000.0f;
            dotGap = Math.min(this.shape.getWidth(), this.shape.getHeight()) * 2930.0f / 100000.0f;
            dotRadius = Math.min(this.shape.getWidth(), this.shape.getHeight()) * 11760.0f / 100000.0f;
        }
        float dotDiameter = 2.0f * dotRadius;
        // Horizontal bar with one dot above and one below it
        RectangleF2 barBounds = new RectangleF2(this.x + 0.135f * this.shape.getBounds().getWidth(),
                this.y + (this.shape.getBounds().getHeight() - barHeight) / 2.0f,
                0.73f * this.shape.getBounds().getWidth(), barHeight);
        GraphicsPath2 barPath = new GraphicsPath2();
        barPath.addRectangle(barBounds);
        // The brush is created from the bar's path and also paints both dots.
        Brush2 brush = PaintFactory.createBrush(this.shape.getFill(), barPath);
        Pen2 pen = PaintFactory.createPen(this.shape.getLine());
        this.graphics.fillRectangle(brush, barBounds);
        this.graphics.drawRectangle(pen, this.x + 0.135f * this.shape.getBounds().getWidth(),
                this.y + (this.shape.getBounds().getHeight() - barHeight) / 2.0f,
                0.73f * this.shape.getBounds().getWidth(), barHeight);
        // The stack of dot, gap, bar, gap and dot is centred vertically, and its top is where the
        // upper dot starts. With height 100, bar 23.52, radius 11.76 and gap 2.93, the stack is
        // 76.42 tall and the upper dot starts 11.79 below the top edge.
        this.graphics.fillEllipse(brush, this.x + this.shape.getBounds().getWidth() / 2.0f - dotRadius,
                this.y + (this.shape.getBounds().getHeight() - (barHeight + dotDiameter * 2.0f + dotGap * 2.0f)) / 2.0f,
                dotDiameter, dotDiameter);
        this.graphics.drawEllipse(pen, this.x + this.shape.getBounds().getWidth() / 2.0f - dotRadius,
                this.y + (this.shape.getBounds().getHeight() - (barHeight + dotDiameter * 2.0f + dotGap * 2.0f)) / 2.0f,
                dotDiameter, dotDiameter);
        // The lower dot mirrors the upper one, with its top one diameter plus the same margin
        // above the bottom edge.
        this.graphics.fillEllipse(brush, this.x + this.shape.getBounds().getWidth() / 2.0f - dotRadius,
                this.y + this.shape.getBounds().getHeight() - dotDiameter
                        - (this.shape.getBounds().getHeight() - (barHeight + dotDiameter * 2.0f + dotGap * 2.0f)) / 2.0f,
                dotDiameter, dotDiameter);
        this.graphics.drawEllipse(pen, this.x + this.shape.getBounds().getWidth() / 2.0f - dotRadius,
                this.y + this.shape.getBounds().getHeight() - dotDiameter
                        - (this.shape.getBounds().getHeight() - (barHeight + dotDiameter * 2.0f + dotGap * 2.0f)) / 2.0f,
                dotDiameter, dotDiameter);
        // Text is placed inside the bar's bounds before the saved state is restored.
        super.drawText(barBounds);
        this.graphics.restore(state);
    }

    /**
     * Returns the right bar end, the bottom of the lower dot, the left bar end and the top of the
     * upper dot, in that order. Adjust values here are used directly as fractions of the smaller
     * side.
     */
    static PointF2[] getConnectionPoints(RectangleF2 rectangleF2, Geometry geometry) {
        float left = rectangleF2.getX();
        float top = rectangleF2.getY();
        float right = rectangleF2.getX() + rectangleF2.getWidth();
        float centerX = left + rectangleF2.getWidth() / 2.0f;
        float centerY = top + rectangleF2.getHeight() / 2.0f;
        float width = rectangleF2.getWidth();
        float min = Math.min(width, rectangleF2.getHeight());
        // These fallback ratios match the render defaults for the bar, the gap and the radius.
        float barHeight = min * 0.2352f;
        float dotGap = min * 0.0293f;
        float dotRadius = min * 0.1176f;
        // Only a non-empty adjust list replaces the fallbacks, and then all three values are read.
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            barHeight = min * (float) geometry.getShapeAdjustValues().get(0).getValue();
            dotGap = min * (float) geometry.getShapeAdjustValues().get(1).getValue();
            dotRadius = min * (float) geometry.getShapeAdjustValues().get(2).getValue();
        }
        // The bar ends sit 13.5% of the width in from each side, so a 200 by 100 rectangle at the
        // origin gives (173, 50), (100, 88.21), (27, 50) and (100, 11.79).
        float inset = width * 0.135f;
        float dotDiameter = 2.0f * dotRadius;
        PointF2[] points = new PointF2[4];
        points[0] = new PointF2(right - inset, centerY);
        points[1] = new PointF2(centerX, centerY + (barHeight + dotDiameter * 2.0f + dotGap * 2.0f) / 2.0f);
        points[2] = new PointF2(left + inset, centerY);
        points[3] = new PointF2(centerX, centerY - (barHeight + dotDiameter * 2.0f + dotGap * 2.0f) / 2.0f);
        return points;
    }
}

/*
 * Draws a trapezoid whose slanted sides cut 20% of the width off each end of one horizontal edge,
 * with its text kept between those slants. createEmptyPath picks the narrow edge from the shared
 * AdjustmentContext.orientation value, and drawTextBody hands the base renderer the rectangle
 * produced by narrowBounds.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.render.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.render.shape.geometry.model.path.GraphicsPath2;

class TrapezoidShape extends ShapeRenderer5
{
    TrapezoidShape(Canvas canvas, float width, float height, ShapeStyle3 style) throws Exception
    {
        super(canvas, width, height, style);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 rect)
    {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        PointF2[] corners = new PointF2[4];
        // The narrow edge is at the bottom for orientations 1 and 4, at the top for 2 and 3
        switch (AdjustmentContext.orientation)
        {
            case 1:
            case 4:
                corners[0] = new PointF2(x, y);
                corners[1] = new PointF2(x + width, y);
                // The narrow edge runs from 20% to 80% of the width: for x 0 and width 100, its
                // corners sit at 20 and 80.
                corners[2] = new PointF2(x + width * 0.8F, y + height);
                corners[3] = new PointF2(x + 0.2F * width, y + height);
                break;
            case 2:
            case 3:
                corners[0] = new PointF2(x + rect.getWidth() * 0.2F, y);
                corners[1] = new PointF2(x + width * 0.8F, y);
                corners[2] = new PointF2(x + width, y + height);
                corners[3] = new PointF2(x, y + height);
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.setPoints(corners);
        return path;
    }

    @Override
    void drawTextBody(RectangleF2 rect) throws Exception
    {
        super.drawTextBody(this.narrowBounds(rect));
    }

    /** Keeps the middle 60% of the width so the text stays inside the slanted edges. */
    private RectangleF2 narrowBounds(RectangleF2 rect)
    {
        // Moving a fifth of the width in from the left and keeping 60% of the width lines the text
        // up with the narrow edge; for width 100 at x 0 the text spans 20 to 80.
        float x = rect.getX() + rect.getWidth() / 5.0F;
        float y = rect.getY();
        float width = rect.getWidth() * 0.6F;
        float height = rect.getHeight();
        return new RectangleF2(x, y, width, height);
    }
}

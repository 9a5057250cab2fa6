/*
 * A series point that sets the series model bounds from its own position and size inside a
 * ShapeAdjuster session. It cannot create points: both createPoint overloads throw
 * InvalidOperationException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;

class ShapeTransformer extends SeriesPoint
{
    ShapeTransformer(ChartPointAdapter chartPointAdapter)
    {
        super(chartPointAdapter);
    }

    @Override
    PointF createPoint()
    {
        throw new InvalidOperationException();
    }

    @Override
    PointF createPoint(ChartPointContext pointContext)
    {
        throw new InvalidOperationException();
    }

    @Override
    protected void setSize(SizeF2 newSize)
    {
        setWidth(newSize.getWidth());
        setHeight(newSize.getHeight());
    }

    @Override
    protected void updateLayout()
    {
        // A zero width or height skips the layout and leaves the series bounds unchanged.
        if (getWidth() == 0 || getHeight() == 0)
        {
            return;
        }

        ChartLayoutBuilder layout = getSeriesModel().getParentChart().getLayoutBuilder();
        RectangleF shapeBounds = new RectangleF(getInitialBounds().getX(), getInitialBounds().getY(),
                getInitialBounds().getWidth(), getInitialBounds().getHeight());

        // The point bounds are applied while the initial shape bounds are in effect.
        ShapeAdjuster shapeAdjuster = new ShapeAdjuster(layout);
        shapeAdjuster.begin(shapeBounds.toRect());
        // end runs in finally, so the adjuster session closes even if setBounds throws.
        try
        {
            RectangleF pointBounds = new RectangleF(getX(),
                    getY(), getWidth(), getHeight());
            getSeriesModel().setBounds(pointBounds.toRect());
        }
        finally
        {
            shapeAdjuster.end();
        }
    }
}

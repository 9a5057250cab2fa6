/*
 * A series point that takes its size from layout events and draws its own rectangle on refresh. It
 * is filled and outlined when the series reports a positive bubble size. Otherwise it is drawn at
 * the origin with an empty line colour, zero width and a transparent fill. Arranging and layout
 * copying do nothing, and both createPoint variants return the current position, ignoring any
 * connector.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ShapeFillPainter extends SeriesPoint
{
    public ShapeFillPainter(ChartDataPoint owner)
    {
        super(owner);
    }

    @Override
    protected void onLayout(TextEventArgs e)
    {
        setWidth(e.getWidth());
        setHeight(e.getHeight());
    }

    @Override
    protected void copyLayoutFrom(TextEventArgs value)
    {
    }

    @Override
    protected void onArrange(TextEventArgs value)
    {
    }

    @Override
    PointF2 createPoint()
    {
        return new PointF2(getPosition().getX(), getPosition().getY());
    }

    @Override
    PointF2 createPoint(Connector affectedConnector)
    {
        return new PointF2(getPosition().getX(), getPosition().getY());
    }

    @Override
    protected void refresh()
    {
        // Nothing is drawn for an invalid series model or a fill type of 0.
        if (getSeriesModel().isInvalid() ||
                getSeriesModel().getPoint().getFormat().getFill().getFillType() == 0)
        {
            return;
        }

        RectangleF2 rectangle = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth28(),
                getParent().getHeight20());
        // The adjuster is applied with the parent's absolute bounds before drawing and restored at
        // the end, so every draw call between them runs under it.
        ShapeAdjuster dcAdjuster = new ShapeAdjuster(getSeriesModel().getSeriesContext().getRenderer());
        dcAdjuster.apply(rectangle.copy());

        final GraphicsPath2 markerPath = new GraphicsPath2();
        markerPath.addRectangle(new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20()));

        {
            if (getSeriesModel().getBubbleSize() > 0)
            {
                getSeriesModel().fillPath(markerPath);

                // The default outline is drawn only when tryDrawOutline reports false.
                if (!getSeriesModel().tryDrawOutline(markerPath))
                {
                    getSeriesModel().drawDefaultOutline(markerPath);
                }
            }
            else
            {
                getSeriesModel()
                        .getSeriesContext()
                        .getRenderer()
                        .getPainter()
                        .drawRectangle(new RectangleF2(0, 0, getWidth28(),
                                        getHeight20()),
                                new LineFormatSettings(Color2.EMPTY.copy(), 0f), new FillOptions(Color2.getTransparent().copy()));
            }
        }

        dcAdjuster.restore();
    }
}

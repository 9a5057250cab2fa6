/*
 * Builds the legend sample for one chart point. The constructor adds the point's marker, markClean
 * picks 0, 2 or 1 from dash style and priority, and drawSeries draws either a marker box or a line
 * sample. While drawing, the point is hidden and then made visible again.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

/**
 * Shape of a single legend marker.
 *
 */
class LegendMarker extends ChartSeriesShape
{
    /**
     * Initializes a new instance of the {@link LegendMarker} class.
     *
     * @param point The category marker point.
     */
    public LegendMarker(ChartPointAdapter point)
    {
        this.point = point;
        this.addMarker(this.point.getPoint().getMarker(), this.point.getSeriesContext());
    }

    private ChartPointAdapter point;

    /**
     * {@inheritDoc}
     */
    @Override
    public  int markClean()
    {
        // Dash style takes precedence: priority is checked only when the series context has none.
        if (this.hasDashStyle(this.point.getSeriesContext()))
        {
            return 0;
        }
        else if (this.getMaxPriority())
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LineFormat collectTree()
    {
        return this.point.getLineFormat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isEffectivelyVisible()
    {
        return (ChartTypeCharacterizer.isLineLikeType(this.point.getSeriesContext().getSeries().getType()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawSeries( GraphicsPath2 b)
    {
        // Series that are not line-like get a box sized by the marker bounds: an ellipse for
        // bubble types, a rectangle otherwise.
        if (this.isEffectivelyVisible() == false)
        {
            if (ChartTypeCharacterizer.isChartTypeBubble(this.point.getSeriesContext().getSeries().getType()))
            {
                b.addEllipse(this.getMarkerFormat().getBounds());
            }
            else
            {
                b.addRectangle(this.getMarkerFormat().getBounds());
            }

            // Visibility is restored to true afterwards, not to whatever it was before.
            this.point.setVisible(false);
            this.point.fillMarker(b);
            this.point.drawMarker(b);
            this.point.setVisible(true);
        }
        else
        {
            this.point.setVisible(false);
            // Line-like series draw a line sample with an empty color at label height.
            this.drawLine(this.point.getLineFormat(), this.point.getSeriesContext().getFormat(), Color2.INSTANCE.getEmpty(), this.getLabelHeight());
            this.point.setVisible(true);
        }
    }
}

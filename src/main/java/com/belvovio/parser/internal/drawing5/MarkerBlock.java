/*
 * A chart series point that holds one MarkerBox child and takes its size from that box. The
 * constructor picks the marker, layout sizes the box and copies its width and height, arrange only
 * flags the box dirty, and both createPoint overloads return the block's centre.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.geometry.PointF;

class MarkerBlock extends SeriesPoint
{
    private MarkerBox markerBox;

    final MarkerBox getMarkerBox()
    {
        return this.markerBox;
    }

    final void setMarkerBox(MarkerBox markerBox)
    {
        this.markerBox = markerBox;
    }

    public MarkerBlock(ChartPointAdapter chartPointAdapter)
    {
        super(chartPointAdapter);
        // Uses the point's own marker when it has one; otherwise falls back to the marker of the
        // series context's default format.
        IMarker markerType = chartPointAdapter.getPoint().getMarker();
        if (markerType == null)
        {
            markerType = chartPointAdapter.getSeriesContext().getDefaultFormat().getMarker();
        }
        setMarkerBox(new MarkerBox(markerType, chartPointAdapter.getSeriesContext()));
        addChild(getMarkerBox());
    }


    @Override
    protected void onLayout(SizeF2 proposedSize)
    {
        // The box is always offered a fixed 100 by 100 size, whatever proposedSize holds.
        getMarkerBox().applyLayout(new SizeF2(100.0f, 100.0f));
        setWidth(getMarkerBox().getWidth());
        setHeight(getMarkerBox().getHeight());
    }

    @Override
    protected void copyLayoutFrom(SizeF2 sizeF2)
    {
    }

    @Override
    protected void onArrange(SizeF2 finalSize)
    {
        getMarkerBox().markDirty();
    }

    @Override
    PointF createPoint()
    {
        return new PointF(getCenter().getX(), getCenter().getY());
    }

    @Override
    PointF createPoint(Connector connector)
    {
        // The connector argument is ignored, so this gives the same centre point as the overload
        // without it.
        return new PointF(getCenter().getX(), getCenter().getY());
    }
}

/*
 * Tracks the lowest and highest visible points of a series with two child markers and hands their
 * centers back to the series as its range. The markers exist only when the constructor gets a
 * non-empty points array, and each later method checks hasPoints before touching them. Layout
 * applies layout to both markers, arrange recomputes their positions against the axis crossing,
 * and refresh reports the result.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class LineElement extends ShapeTreeNode 
{ 
    private BoundsPoint minPoint; 
    private BoundsPoint maxPoint; 
    private float axisValue; 
    private SeriesPoint[] points;
    private RangeOwner series;
    private AxisBase axis;

    /**
     * The result cannot change over an object's life: the points reference is never reassigned and
     * an array's length is fixed, so the constructor and later methods agree on whether markers
     * exist.
     */
    public final boolean hasPoints()
    { 
        return points != null && points.length > 0; 
    }

    public LineElement(RangeOwner series, SeriesPoint[] points, AxisBase axis)
    {   
        this.points = points;
        this.series = series;
        this.axis = axis;

        // With null or empty points no markers are created and both marker fields stay null.
        if (hasPoints()) 
        {
            minPoint = new BoundsPoint(); 
            minPoint.setOffsetY(Float.NaN); 
            maxPoint = new BoundsPoint(); 
            maxPoint.setOffsetY(Float.NaN); 
            this.addChild(minPoint); 
            this.addChild(maxPoint); 
        }
    }

    // Moves the min and max markers to the lowest and highest visible points.
    private void updateBounds() 
    { 
        // Markers are set back to NaN on each arrange, so bounds from an earlier arrange do not
        // carry into later ones.
        this.minPoint.setOffsetY(Float.NaN);
        this.maxPoint.setOffsetY(Float.NaN);
        // If no point is visible, both markers keep a NaN offset Y after the loop.
        for (SeriesPoint point : this.points) 
        { 
            if (point != null && point.isVisible2()) 
            { 
                // The first visible point seeds the marker's X and Y, and X is never updated after
                // that, so the marker keeps the first visible point's X even when a later point is
                // lower.
                if (FloatHelper.isNaN(this.minPoint.getOffsetY())) 
                { 
                    this.minPoint.setOffsetX(point.getOffsetX()); 
                    this.minPoint.setOffsetY(point.getOffsetY()); 
                } 
                
                // The test compares absolute Y values, but the update writes the offset Y.
                if (point.getAbsoluteY() < this.minPoint.getAbsoluteY()) 
                {
                    this.minPoint.setOffsetY(point.getOffsetY()); 
                }

                if (FloatHelper.isNaN(this.maxPoint.getOffsetY())) 
                { 
                    this.maxPoint.setOffsetX(point.getOffsetX());
                    this.maxPoint.setOffsetY(point.getOffsetY());
                } 
                
                if (point.getAbsoluteY() > this.maxPoint.getAbsoluteY()) 
                { 
                    this.maxPoint.setOffsetY(point.getOffsetY()); 
                } 
            } 
        } 
    }

    @Override
    protected void onLayout(TextEventArgs args) 
    { 
        if (hasPoints()) 
        { 
            this.minPoint.applyLayout(args);
            this.maxPoint.applyLayout(args); 
        } 
    }

    @Override
    protected void onArrange(TextEventArgs args) 
    { 
        if (hasPoints()) 
        { 
            updateBounds(); 
            float crossValue = axis.getCrossingValue(); 
            // Example with a crossing of 0: markers at absolute Y 5 and 20 both exceed it, so the
            // min marker takes the max marker's offset and axisValue becomes 0. At -5 and 20
            // neither branch runs and axisValue stays 20. A marker exactly on the crossing fails
            // both strict tests.
            this.axisValue = this.maxPoint.getAbsoluteY();
            // When all points lie on one side of the axis crossing, the line is drawn to the crossing value.
            if (this.minPoint.getAbsoluteY() > crossValue && this.maxPoint.getAbsoluteY() > crossValue)
            { 
                this.minPoint.setOffsetY(this.maxPoint.getOffsetY()); 
                this.axisValue = this.axis.getCrossingValue(); 
            }

            if (this.minPoint.getAbsoluteY() < crossValue && this.maxPoint.getAbsoluteY() < crossValue)
            {
                this.axisValue = axis.getCrossingValue(); 
            }
            // In every case the max marker's offset Y is overwritten with axisValue.
            this.maxPoint.setOffsetY(this.axisValue); 
        } 
        
        // Runs even without points, marking every child dirty once the markers have moved.
        for (ShapeTreeNode child : this.getChildrenArray()) 
        { 
            child.markDirty(); 
        } 
    }

    @Override
    protected void refresh() 
    { 
        if (hasPoints()) 
        { 
            series.setRange(this.minPoint.getCenter().copy(), this.maxPoint.getCenter().copy()); 
        } 
    } 
    
}

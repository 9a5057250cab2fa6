/*
 * Records where a margin starts, an end point, and bounds that the target layout record derives
 * from that end point. The path cursors pass a direction vector as the end point. create returns
 * the compound subclass when the record reports itself compound.
 */
package com.belvovio.parser.internal.c.a.s.internal.margins;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.CompoundLayoutRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout.LayoutRecordBase;

import java.util.List;

public class MarginData
{
    public PointF2 origin;
    public BoundsRect bounds;
    public PointF2 end;

    /**
     * The bounds depend only on end, not on start, and both point objects are stored by reference.
     */
    protected MarginData(LayoutRecordBase target, PointF2 start, PointF2 end)
    {
        this.origin = start;
        this.bounds = target.createBounds(end.getX(), end.getY());
        this.end = end;
    }

    public boolean isCompound()
    {
        return false;
    }

    /**
     * Always throws here, so callers must check isCompound before calling it.
     */
    public List<MarginData> getCompoundMargins() 
    {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static MarginData create(LayoutRecordBase target, float x, float y, float ex, float ey)
    {
        return create(target, new PointF2(x, y), new PointF2(ex, ey));
    }

    public static MarginData create(LayoutRecordBase target, PointF2 start, PointF2 end)
    {
    	if (target.isCompound())
    	{
    		return new CompoundMargin((CompoundLayoutRecord)target, start, end);
    	}
    	else
    	{
    		return new MarginData(target, start, end);
    	}
    }
}

/*
 * Walks the outlines of all rectangles in a RegionShape as one path, chaining each rectangle's own
 * path iterator under the same transform. index names the rectangle in use and current holds its
 * iterator; next moves to the following rectangle once current runs out, and segments are read
 * from current.
 */
package com.belvovio.parser.internal.fontdata;

public final class RegionPathIterator implements java.awt.geom.PathIterator
{
    private RegionShape shape;
    private java.awt.geom.AffineTransform transform;

    private int index;
    private java.awt.geom.PathIterator current;

    public RegionPathIterator(RegionShape shape, java.awt.geom.AffineTransform at)
    {
        this.shape = shape;
        this.transform = at;

        // index starts at 0; an empty region leaves current null, which isDone handles by checking
        // index first.
        if (this.index < this.shape.regions.length)
            this.current = this.shape.regions[this.index].getPathIterator(transform);
    }

	@Override
	public int getWindingRule() 
	{
		return java.awt.geom.PathIterator.WIND_NON_ZERO;
	}

	@Override
	public boolean isDone() 
	{
		if (this.index >= this.shape.regions.length)
			return true;
		if (!this.current.isDone())
			return false;
		if (index + 1 >= this.shape.regions.length)
			return true;
		return false;
	}

	@Override
	public void next() 
	{
		if (this.index >= this.shape.regions.length)
			return;
		this.current.next();
		if (this.current.isDone())
        {
			this.index++;
			if (this.index < this.shape.regions.length)
				this.current = this.shape.regions[index].getPathIterator(transform);
        }
	}
	
	@Override
	public int currentSegment(float[] coords) 
	{
		return this.current.currentSegment(coords);
	}

	@Override
	public int currentSegment(double[] coords) 
	{
		return this.current.currentSegment(coords);
	}
}

package com.belvovio.parser.internal.fontdata;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

/**
 * A region held as rectangles plus their bounding box. Point and area tests check the bounds first
 * as a quick reject.
 */
public final class RegionShape implements java.awt.Shape, Cloneable
{
    public java.awt.Rectangle bounds;
    public java.awt.Rectangle[] regions;
    public RegionShape cachedShape = null;

    public RegionShape()
    {
    }

    /**
     * Needs at least one rectangle. The bounds are the union of all of them, so (0,0,10,10) and
     * (20,0,5,5) give (0,0,25,10). The array is kept, not copied.
     */
    public RegionShape(java.awt.Rectangle[] regions)
    {
        this.bounds = (java.awt.Rectangle)regions[0].clone();
        this.regions = regions;
        for (int i = 1; i < regions.length; i++)
            this.bounds = this.bounds.union(regions[i]);
        
        this.cachedShape = this;
    }

    /**
     * The header holds size, a skipped int, count, 4 more skipped bytes, and a 16-byte bounds. A
     * positive size moves index to start + size before the rectangles are read.
     */
    public int readFrom(final byte[] data, int index)
    {
    	int start = index;

    	int size = BinaryReader.readInt(data, index);
    	index += 4;

    	BinaryReader.readInt(data, index);
    	index += 4;

    	int count = BinaryReader.readInt(data, index);
    	index += 4;

    	index += 4;

    	this.bounds = BinaryReader.readRectangleInt(data, index);
    	index += 16;
    	
    	if (size > 0)
        {
        	index = start + size;
        }

    	// Each rectangle takes 16 bytes, so with 100 bytes left at most 6 are allowed. The check
    	// uses long so a large count cannot overflow, and it rejects a negative index.
    	if (count < 0 || (count > 0 && (index < 0 || count > ((long)data.length - index) / 16)))
    		throw new IllegalArgumentException("Error reading EMF region");

    	regions = new java.awt.Rectangle[count];
    	for (int i = 0; i < regions.length; i++, index += 16)
    		regions[i] = BinaryReader.readRectangleInt(data, index);

    	return index - start;
    }
    
    /**
     * Skips 8 bytes, then reads size, the scan count n, a halved spot count and an 8-byte bounds.
     */
    public int readWmf(final byte[] data, int index) throws GraphicsException
    {
    	int start = index;

    	index += 8;

    	int size = BinaryReader.readUnsignedShort(data, index);
    	index += 2;

    	int n = BinaryReader.readUnsignedShort(data, index);
    	index += 2;

    	int spotsCount = BinaryReader.readUnsignedShort(data, index) / 2;
    	index += 2;

    	bounds = BinaryReader.readRectangleShort(data, index);
    	index += 8;

    	// First pass validates the scan records and counts the rectangles
    	int rangeCount = 0, k = index;
    	// Each scan holds a count, y1 and y2, count 16-bit x values, and a trailing copy of count
    	// that must match. An odd count is rejected because x values come in pairs. For example,
    	// count 4 gives 2 rectangles in 2 + 4 + 8 + 2 = 16 bytes.
    	for (int i = 0; i < n; i++)
        {
    		int count = BinaryReader.readUnsignedShort(data, k);
    		k += 2;
                
            if ((count & 1) == 1)
                throw new GraphicsException("Error reading WMF region");
            rangeCount += count / 2;
                
    		k += 4 + count + count;

    		if (count != BinaryReader.readUnsignedShort(data, k))
    			throw new GraphicsException("Error reading WMF region");
    		k += 2;
        }

    	// All scans together must fit within the declared size.
    	if (k - start > size)
    		throw new GraphicsException("Error reading WMF region");

    	// The second pass reads without checks, relying on the layout the first pass accepted.
    	regions = new java.awt.Rectangle[rangeCount];
    	rangeCount = 0;
    	for (int i = 0; i < n; i++)
        {
    		int count = BinaryReader.readUnsignedShort(data, index);
    		index += 2;
    		                
    		count /= 2;
    		                
    		int y1 = BinaryReader.readShort(data, index);
    		index += 2;

    		int y2 = BinaryReader.readShort(data, index);
    		index += 2;

    		for (int j = 0; j < count; j++)
            {
    			int x1 = BinaryReader.readShort(data, index);
    			index += 2;
    			                
    			int x2 = BinaryReader.readShort(data, index);
    			index += 2;
    			                
    			// Each x pair becomes a rectangle spanning y1 to y2.
    			regions[rangeCount++] = new java.awt.Rectangle(x1, y1, x2 - x1, y2 - y1);
            }
    		// Skips the trailing copy of count.
    		index += 2;
        }

    	cachedShape = this;

    	// Returns at least size, so the caller also skips any bytes after the last scan.
    	return Math.max(index - start, size);
    }

	// Returns a copy of the bounding box of the region.
	@Override
	public java.awt.Rectangle getBounds() 
	{
		return (java.awt.Rectangle)bounds.clone();
	}


	// Returns a copy of the bounding box of the region.
	@Override
	public java.awt.geom.Rectangle2D getBounds2D() 
	{
		return (java.awt.Rectangle)bounds.clone();
	}


	// Tests if one of the region's rectangles contains the specified coordinate.
	@Override
	public boolean contains(double x, double y) 
	{
		if (!bounds.contains(x, y))
			return false;
		for (int i = 0; i < regions.length; i++)
		if (regions[i].contains(x, y))
			return true;
		return false;
	}


	// Tests if one of the region's rectangles contains the specified point.
	@Override
	public boolean contains(final java.awt.geom.Point2D p) 
	{
		return contains(p.getX(), p.getY());
	}


	// Tests if one of the region's rectangles intersects the specified
	// rectangular area.
	@Override
	public boolean intersects(double x, double y, double w, double h) 
	{
		if (!bounds.intersects(x, y, w, h))
			return false;
		for (int i = 0; i < regions.length; i++)
		if (regions[i].intersects(x, y, w, h))
			return true;
		return false;
	}


	// Tests if one of the region's rectangles intersects the specified
	// rectangular area.
	@Override
	public boolean intersects(final java.awt.geom.Rectangle2D r) 
	{
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}


	// Area containment is not supported; always reports false.
	@Override
	public boolean contains(double x, double y, double w, double h) 
	{
		return false;
	}


	// Area containment is not supported; always reports false.
	@Override
	public boolean contains(final java.awt.geom.Rectangle2D r) 
	{
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}


	// Returns an iterator over the outlines of the region's rectangles.
	@Override
	public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at) 
	{
		return new RegionPathIterator(this, at);
	}


	// Returns an iterator over the outlines of the region's rectangles;
	// the flatness is ignored.
	@Override
	public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at, double flatness) 
	{
		return new RegionPathIterator(this, at);
	}

    @Override
	public Object clone() 
	{
		RegionShape clone = null;
		try 
		{
			// Bounds and every rectangle are copied, so changing the clone leaves the original
			// alone. cachedShape still refers to the same object as in the original.
			clone = (RegionShape)super.clone();
			clone.bounds = (java.awt.Rectangle)this.bounds.clone();
			clone.regions = new java.awt.Rectangle[clone.regions.length];
			for (int i = 0; i < clone.regions.length; i++)
				clone.regions[i] = (java.awt.Rectangle)this.regions[i].clone();
		}
		catch (CloneNotSupportedException e) {
		}
		return clone;
	}
}

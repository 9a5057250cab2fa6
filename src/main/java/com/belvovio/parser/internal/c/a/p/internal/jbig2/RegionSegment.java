/*
 * Base for region segments: after the common segment parsing it reads the region's width, height,
 * x, y and flag byte, then initialize builds the region bitmap through the subclass's
 * createBitmap. Because initialize runs from the Segment constructor, these fields are set before
 * the subclass constructor body runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

abstract class RegionSegment extends Segment
{
	@Override
	protected void parseSegmentData()
	{
		super.parseSegmentData();
		regionWidth = decoder.readBits(4);
		regionHeight = decoder.readBits(4);
		regionX = decoder.readBits(4);
		regionY = decoder.readBits(4);
		regionFlags = (byte)decoder.readBits(1);
		// Keeps the low three flag bits, so flags 0x0D give 5.
		externalCombination = regionFlags & 0xFF & 0x07;
		decoder.checkNotEof();
	}
	
	protected abstract Bitmap createBitmap();
	
	@Override
	protected void initialize()
	{
		super.initialize();
		regionBitmap = createBitmap();
	}
	
	int getRegionWidth()
	{
		return regionWidth;
	}
	
	int getRegionHeight()
	{
		return regionHeight;
	}
	
	int getRegionX()
	{
		return regionX;
	}
	
	int getRegionY()
	{
		return regionY;
	}
	
	Bitmap getBitmap()
	{
		return regionBitmap;
	}
	
	int getExternalCombination()
	{
		return externalCombination;
	}
	RegionSegment(SegmentHeader segmentheader)
	{
		super(segmentheader);
	}
	
	protected int regionWidth;
	protected int regionHeight;
	protected int regionX;
	protected int regionY;
	protected byte regionFlags;
	protected int externalCombination;
	protected Bitmap regionBitmap;
}

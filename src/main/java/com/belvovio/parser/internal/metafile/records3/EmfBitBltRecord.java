package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.gdi.DibUsage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.lib.graphics.core.internal.raster.RasterOperation;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.EnumHelper;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.StringHelper;

/// <summary>
/// Represents the EMF_BITBLT record.
/// </summary>
public class EmfBitBltRecord extends BitmapRecordBase
{
	/**
	 * Bounds are kept separately from the source and destination coordinates below.
	 */
	private Rectangle2 bounds;

	/// <summary>
	/// Gets destination record bounds in device units.
	/// </summary>
	public final Rectangle2 getBounds()
	{
		return bounds;
	}

	public final void setBounds(Rectangle2 value)
	{
		bounds = value;
	}

	private int xDest;

	/// <summary>
	/// Gets X coordinate, in logical units.
	/// </summary>
	public final int getXDest()
	{
		return xDest;
	}

	public final void setXDest(int value)
	{
		xDest = value;
	}

	private int yDest;

	/// <summary>
	/// Gets Y coordinate, in logical units.
	/// </summary>
	public final int getYDest()
	{
		return yDest;
	}

	public final void setYDest(int value)
	{
		yDest = value;
	}

	private int xSrc;

	/// <summary>
	/// Gets the x-coordinate, in logical units, of the source bitmap.
	/// </summary>
	public final int getXSrc()
	{
		return xSrc;
	}

	public final void setXSrc(int value)
	{
		xSrc = value;
	}

	private int ySrc;

	/// <summary>
	/// Gets the Y coordinate, in logical units, of the source bitmap.
	/// </summary>
	public final int getYSrc()
	{
		return ySrc;
	}

	public final void setYSrc(int value)
	{
		ySrc = value;
	}

	private int cxSrc;

	/// <summary>
	/// Gets the x-extent, in logical units, of the source bitmap.
	/// </summary>
	public final int getCxSrc()
	{
		return cxSrc;
	}

	public final void setCxSrc(int value)
	{
		cxSrc = value;
	}

	private int cySrc;

	/// <summary>
	/// Gets the y-extent, in logical units, of the source bitmap.
	/// </summary>
	public final int getCySrc()
	{
		return cySrc;
	}

	public final void setCySrc(int value)
	{
		cySrc = value;
	}

	/**
	 * Offsets are measured from the start of this record, not from the start of the stream.
	 */
	private long offBmiSrc;

	/// <summary>
	/// Gets the offset to a BITMAPINFO structure from the start of the record in which this structure is contained.
	/// </summary>
	public final long getOffBmiSrc()
	{
		return offBmiSrc;
	}

	public final void setOffBmiSrc(long value)
	{
		offBmiSrc = value;
	}

	private long cbBmiSrc;

	/// <summary>
	/// Gets the size, in bytes, of the BITMAPINFO structure.
	/// </summary>
	public final long getCbBmiSrc()
	{
		return cbBmiSrc;
	}

	public final void setCbBmiSrc(long value)
	{
		cbBmiSrc = value;
	}

	private long offBitsSrc;

	/// <summary>
	/// Gets the offset to the bitmap bits, if any, from the start of the record in which this structure is contained.
	/// </summary>
	public final long getOffBitsSrc()
	{
		return offBitsSrc;
	}

	public final void setOffBitsSrc(long value)
	{
		offBitsSrc = value;
	}

	private long cbBitsSrc;

	/// <summary>
	/// Gets the size, in bytes, of the bitmap.
	/// </summary>
	public final long getCbBitsSrc()
	{
		return cbBitsSrc;
	}

	public final void setCbBitsSrc(long value)
	{
		cbBitsSrc = value;
	}

	private long usageSrc;

	public final long getUsageSrc()
	{
		return usageSrc;
	}

	public final void setUsageSrc(long value)
	{
		usageSrc = value;
	}

	private long rasterOp;

	public final long getRasterOp()
	{
		return rasterOp;
	}

	public final void setRasterOp(long value)
	{
		rasterOp = value;
	}

	private int cxDest;

	/// <summary>
	/// Gets the logical width of the destination rectangle.
	/// </summary>
	public final int getCxDest()
	{
		return cxDest;
	}

	public final void setCxDest(int value)
	{
		cxDest = value;
	}

	private int cyDest;

	/// <summary>
	/// Gets the logical height of the destination rectangle.
	/// </summary>
	public final int getCyDest()
	{
		return cyDest;
	}

	public final void setCyDest(int value)
	{
		cyDest = value;
	}

	private DibImage sourceBitmap;

	public final DibImage getSourceBitmap()
	{
		return sourceBitmap;
	}

	public final void setSourceBitmap(DibImage value)
	{
		sourceBitmap = value;
	}


	public EmfBitBltRecord(EmfRecord2 record)
	{
		super(record);
	}

	@Override
	public String toString()
	{
		// Usage and raster operation are printed through their enum names; a value with no
		// matching name is passed to EnumHelper.format as it is.
		return StringHelper.format("{0}, Bounds: {1}, XDest: {2}, YDest: {3}, XSrc: {4}, YSrc: {5}, CxSrc: {6}, CySrc: {7}, OffBmiSrc: {8}, CbBmiSrc: {9}, OffBitsSrc: {10}, CbBitsSrc: {11}, UsageSrc: {12}, BitBltRasterOperation: {13}, CxDest: {14}, CyDest: {15}, SourceBitmap: {16}", super.toString(), getBounds(), getXDest(), getYDest(), getXSrc(), getYSrc(), getCxSrc(), getCySrc(), getOffBmiSrc(), getCbBmiSrc(), getOffBitsSrc(), getCbBitsSrc(), EnumHelper.format(DibUsage.class, getUsageSrc()), EnumHelper.format(RasterOperation.class, getRasterOp()), getCxDest(), getCyDest(), getSourceBitmap());
	}

	/**
	 * Every scalar field takes part, plus bounds and the source bitmap by reference-or-equals, so
	 * two records with the same bytes but separately decoded bitmaps match only if DibImage
	 * equality says so.
	 */
	protected final boolean matchesBitBlt(EmfBitBltRecord other)
	{
		return super.matchesBitmap(other)
			&& ObjectUtils.referenceOrEquals(getBounds(), other.getBounds())
			&& getXDest() == other.getXDest()
			&& getYDest() == other.getYDest()
			&& getXSrc() == other.getXSrc()
			&& getYSrc() == other.getYSrc()
			&& getCxSrc() == other.getCxSrc()
			&& getCySrc() == other.getCySrc()
			&& getOffBmiSrc() == other.getOffBmiSrc()
			&& getCbBmiSrc() == other.getCbBmiSrc()
			&& getOffBitsSrc() == other.getOffBitsSrc()
			&& getCbBitsSrc() == other.getCbBitsSrc()
			&& getUsageSrc() == other.getUsageSrc()
			&& getRasterOp() == other.getRasterOp()
			&& getCxDest() == other.getCxDest()
			&& getCyDest() == other.getCyDest()
			&& ObjectUtils.referenceOrEquals(getSourceBitmap(), other.getSourceBitmap());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesBitBlt((EmfBitBltRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// The long fields are cast to int before mixing, so only their low 32 bits affect the
		// hash. A null bounds or bitmap contributes 0.
		return (((((((((((((((super.hashCode() * 397 ^ (getBounds() != null ? getBounds().hashCode() : 0)) * 397 ^ getXDest()) * 397 ^ getYDest()) * 397 ^ getXSrc()) * 397 ^ getYSrc()) * 397 ^ getCxSrc()) * 397 ^ getCySrc()) * 397 ^ (int)getOffBmiSrc()) * 397 ^ (int)getCbBmiSrc()) * 397 ^ (int)getOffBitsSrc()) * 397 ^ (int)getCbBitsSrc()) * 397 ^ (int)getUsageSrc()) * 397 ^ (int)getRasterOp()) * 397 ^ getCxDest()) * 397 ^ getCyDest()) * 397 ^ (getSourceBitmap() != null ? getSourceBitmap().hashCode() : 0);
	}
}

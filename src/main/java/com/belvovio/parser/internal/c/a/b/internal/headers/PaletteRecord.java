package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.graphics.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
* Represents a palette record.
*/
public class PaletteRecord extends BaseShapeRecord
{
	/**
	* Gets a value indicating whether this instance is indexed.
	*/
	public final boolean isIndexed()
	{
		// Bit 7 marks an indexed palette.
		return (getRawFlags() & 0x80) > 0;
	}

	/**
	* Gets the flagged value.
	*/
	public final short getValue()
	{
		// Masks off bit 15 only, so bit 7, the indexed flag, is still part of the returned value.
		return (short)(getRawFlags() & 0x7FFF);
	}

	/**
	* Gets the palette entries.
	*/
	private Rectangle2[] entries;
	public final Rectangle2[] getEntries()
	{
		return entries;
	}

	public final void setEntries(Rectangle2[] value)
	{
		// The entries array is stored by reference, not copied.
		entries = value;
	}

	public PaletteRecord(SegmentHeader header)
	{
		super(header);
	}
}

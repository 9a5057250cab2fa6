/*
 * Image fill record holding a label, a size, raw data and a format, with zero as the only value
 * its flags setter accepts. The label field is never reassigned, so getLabel returns the same Guid
 * object for the record's lifetime and setLabel hands that object to value.copyInto. setSize does
 * not check its value against the data length.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.guid.Guid;
import com.belvovio.parser.internal.formats.imaging.graphics.internal.lookup.GuidLookup;
import com.belvovio.parser.internal.drawing.model.Shape2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
*  Represents an image record.
*/
public class ImageRecord extends BaseFillRecord
{
	/**
	* Gets the flags.
	*/
	@Override
	public short getRawFlags()
	{
		return super.getRawFlags();
	}

	@Override
	public void setFlagsA(short value)
	{
		// Nonzero flags throw; only zero may be written through this class.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		super.setFlagsA(value);
	}

	/**
	* Gets the label.
	*/
	private Guid label = new Guid();
	public final Guid getLabel()
	{
		return label;
	}

	public final void setLabel(Guid value)
	{
		// The label is looked up by its string form; an unknown one throws and leaves the current
		// label as it was.
		if (!GuidLookup.isDefined(value.toString()))
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		value.copyInto(label);
	}

	/**
	* Gets the size.
	*/
	private int size;
	public final int getSize()
	{
		return size;
	}

	public final void setSize(int value)
	{
		size = value;
	}

	/**
	* Gets the data.
	*/
	private byte[] data;
	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	/**
	* Gets the format.
	*/
	private Shape2 format;
	public final Shape2 getFormat()
	{
		return format;
	}

	public final void setFormat(Shape2 value)
	{
		format = value;
	}

	public ImageRecord(SegmentHeader header)
	{
		super(header);
	}
}

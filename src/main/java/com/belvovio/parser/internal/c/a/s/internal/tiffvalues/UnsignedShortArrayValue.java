/*
 * Holds a TIFF SHORT (type 3) tag value as unsigned 16-bit numbers kept in an int array. The array
 * is read with readUInt16s and written with writeUInt16s, at 2 bytes per value. Up to two values
 * fit the entry's 4-byte field and are handled in place by readData and writeInline. Three or more
 * live behind a 32-bit offset and are written by copyTo(DataWriter). createInstance and
 * copyTo(TiffDataType2) build a duplicate with the same tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataWriter;
import com.belvovio.parser.internal.streams2.ArrayCloner;
import com.belvovio.parser.internal.c.a.s.internal.tiff4.TiffDataType2;

/**
 * The unsigned short array tiff data type.
 */
public final class UnsignedShortArrayValue extends TiffDataValue
{
	/**
	 * The values.
	 */
	private int[] values;

	/**
	 * Gets or sets the values.
	 */
	public final int[] getValues()
	{
		return this.values;
	}

	public final void setValues(int[] value)
	{
		this.values = value;
	}

	/**
	 * Initializes a new instance of the UnsignedShortArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public UnsignedShortArrayValue(int tagId) {
		super(tagId & 0xFFFF);
	}

	@Override
	public long getElementSize()
	{
		return 2;
	}

	@Override
	public ArrayHelper2 getValueArray() {
		return ArrayHelper2.wrap(values);
	}

	@Override
	public int getTypeCode()
	{
		return 3;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !ObjectCasts.isInstanceOf(value, int[].class))
		{
			throw new ArgumentException("Only ushort array is supported.");
		}

		this.values = ObjectCasts.castTo(value, int[].class);
	}

	@Override
	public long copyTo(DataWriter v)
	{
		if (v == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		long written = 0;
		long count = ArrayHelper2.wrap(values).getLength();
		// Two values fill the 4-byte field, so only three or more go out of line; 4 values write 8
		// bytes and return 8.
		if (values != null && count > 2)
		{
			v.writeUInt16s(values);
			written = count * 2;
		}

		return written;
	}

	@Override
	protected void readData(DataReader reader, long offset, long count)
	{
		// read values
		if (count <= 2)
		{
			// Up to 2 values are read directly from the field.
			this.values = reader.readUInt16s(offset, count);
		}
		else
		{
			long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
			// Reading is skipped, and the earlier values are kept, when offset + count*2 passes
			// the reader's end.
			if (dataOffset + count * 2 <= reader.getLength())
			{
				this.values = reader.readUInt16s(dataOffset, count);
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new UnsignedShortArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((UnsignedShortArrayValue)v).setValues(ArrayCloner.cloneInts(values));
		super.copyTo(v);
	}

	@Override
	protected void writeInline(DataWriter v)
	{
		v.writeUInt16s(values);
		// Zero-pads to 4 bytes: one value gets 2 padding bytes, two values get none.
		v.write(new byte[(int)(4 - 2 * ArrayHelper2.wrap(values).getLength())]);
	}

}

/*
 * Holds a TIFF LONG (type 4) tag value as unsigned 32-bit numbers, 4 bytes per element. They are
 * kept in a long array so values of 2^31 and above stay positive. A single value sits in the
 * entry's 4-byte field and is read and written there by readData and writeInline. Two or more are
 * reached through a 32-bit offset and written by copyTo(DataWriter). getValues and setValues hand
 * out and replace the field itself, and createInstance with copyTo(TiffDataType2) builds a
 * duplicate with the same tag.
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
 * The unsigned integer array tiff data type.
 */
public final class UnsignedIntArrayValue extends TiffDataValue
{
	/**
	 * The values.
	 */
	private long[] values;

	/**
	 * Gets or sets the values.
	 */
	public final long[] getValues()
	{
		return values;
	}

	public final void setValues(long[] value)
	{
		values = value;
	}

	/**
	 * Initializes a new instance of the UnsignedIntArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public UnsignedIntArrayValue(int tagId) {
		super(tagId & 0xFFFF);
	}

	@Override
	public ArrayHelper2 getValueArray() {
		return ArrayHelper2.wrap(values);
	}

	@Override
	public long getElementSize()
	{
		return 4;
	}

	@Override
	public int getTypeCode()
	{
		return 4;
	}

	@Override
	public Object getValue()
	{
		return values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !ObjectCasts.isInstanceOf(value, long[].class))
		{
			throw new ArgumentException("Only uint array is supported.");
		}

		values = ObjectCasts.castTo(value, long[].class);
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
		// A single value is inline and reports 0; 5 values write 20 bytes and return 20.
		if (values != null && count > 1)
		{
			v.write(values);
			written = count * 4;
		}

		return written;
	}

	@Override
	protected void readData(DataReader reader, long offset, long count)
	{
		// read values
		if (count == 1)
		{
			// Count 1 means the value itself is in the field rather than an offset.
			values = reader.readUInt32s(offset, 1);
		}
		else
		{
			long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
			// The values are left unchanged when offset + count*4 passes the end of the reader.
			if (dataOffset + count * 4 <= reader.getLength())
			{
				values = reader.readUInt32s(dataOffset, count);
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new UnsignedIntArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((UnsignedIntArrayValue)v).setValues(ArrayCloner.cloneLongs(values));
		super.copyTo(v);
	}

	@Override
	protected void writeInline(DataWriter v)
	{
		v.write(values);
		// Pads to the 4-byte field; one value leaves no padding.
		v.write(new byte[(int)(4 - values.length * 4)]);
	}
}

/*
 * Holds a TIFF SLONG (type 9) tag value as an int array, 4 bytes per element. A single value fits
 * the entry's 4-byte field, so readData reads it in place and writeInline writes it there. Two or
 * more values are reached through a 32-bit unsigned offset and written by copyTo(DataWriter).
 * createInstance and copyTo(TiffDataType2) build a duplicate with the same tag.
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
 * The signed integer array tiff data type.
 */
public final class SignedIntArrayValue extends TiffDataValue
{
	/**
	 * The values.
	 */
	private int[] values;

	/**
	 * Initializes a new instance of the SignedIntArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public SignedIntArrayValue(int tagId) {
		// Only the low 16 bits of the tag identifier are kept, so 65537 becomes 1.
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
		return 9;
	}

	@Override
	public Object getValue()
	{
		return values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !ObjectCasts.isInstanceOf(value, int[].class))
		{
			throw new ArgumentException("Only signed integer array is supported.");
		}

		values = ObjectCasts.castTo(value, int[].class);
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
		// A single value is stored inline and reports 0 bytes; 3 values write 12 bytes and return
		// 12.
		if (values != null && count > 1)
		{
			v.write(values);
			written = 4 * count;
		}

		return written;
	}

	@Override
	protected void readData(DataReader reader, long offset, long count)
	{
		// read values
		if (count == 1)
		{
			// With count 1 the value sits in the field itself, not behind an offset.
			values = reader.readInt32s(offset, 1);
		}
		else
		{
			long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
			// The values stay unchanged if offset + count*4 would pass the end of the reader.
			if (dataOffset + count * 4 <= reader.getLength())
			{
				values = reader.readInt32s(dataOffset, count);
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new SignedIntArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((SignedIntArrayValue)v).values = ArrayCloner.cloneIntArray(values);
		super.copyTo(v);
	}

	@Override
	protected void writeInline(DataWriter v)
	{
		v.write(values);
		// Pads the field to 4 bytes: one int needs no padding, an empty array needs 4 bytes.
		v.write(new byte[(int)(4 - 4 * ArrayHelper2.wrap(values).getLength())]);
	}

}

/*
 * Holds a TIFF SSHORT (type 8) tag value as a short array, 2 bytes per element. Up to two values
 * fit the entry's 4-byte field, so readData reads them in place and writeInline writes and pads
 * them there. Three or more are reached through a 32-bit unsigned offset and written by
 * copyTo(DataWriter). createInstance and copyTo(TiffDataType2) build a duplicate with the same
 * tag.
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
 * The signed short array tiff data type.
 */
public final class SignedShortArrayValue extends TiffDataValue
{
	/**
	 * The values.
	 */
	private short[] values;

	/**
	 * Initializes a new instance of the SignedShortArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public SignedShortArrayValue(int tagId) {
		super(tagId & 0xFFFF);
	}

	@Override
	public ArrayHelper2 getValueArray() {
		return ArrayHelper2.wrap(values);
	}

	@Override
	public long getElementSize()
	{
		return 2;
	}

	@Override
	public int getTypeCode()
	{
		return 8;
	}

	@Override
	public Object getValue()
	{
		return values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !ObjectCasts.isInstanceOf(value, short[].class))
		{
			throw new ArgumentException("Only signed short array is supported.");
		}

		values = ObjectCasts.castTo(value, short[].class);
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
		// Two shorts fill the 4-byte field, so only three or more are written out of line. For
		// example, 3 values write 6 bytes and return 6, while 2 values return 0.
		if (values != null && count > 2)
		{
			v.write(values);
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
			values = reader.readInt16s(offset, count);
		}
		else
		{
			long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
			// Reading is skipped, and the previous values are kept, when offset + count*2 passes
			// the reader's end.
			if (dataOffset + count * 2 <= reader.getLength())
			{
				values = reader.readInt16s(dataOffset, count);
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new SignedShortArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((SignedShortArrayValue)v).values = ArrayCloner.cloneShorts(values);
		super.copyTo(v);
	}

	@Override
	protected void writeInline(DataWriter v)
	{
		v.write(values);
		// Padding fills the field to 4 bytes: one short gets 2 zero bytes, two shorts get none.
		v.write(new byte[(int)(4 - 2 * ArrayHelper2.wrap(values).getLength())]);
	}
}

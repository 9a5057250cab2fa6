/*
 * Holds a TIFF UNDEFINED (type 7) tag value as raw bytes, one byte per count. It works directly on
 * TiffDataType2, so it computes its own count and out-of-line size and writes its own value field.
 * Data of up to 4 bytes lives in the entry's field. Longer data lives elsewhere behind a 32-bit
 * offset, which writeValue stores and copyTo(DataWriter) fills. createInstance and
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
 * The undefined byte array tiff data type.
 */
public final class UndefinedByteArrayValue extends TiffDataType2
{
	/**
	 * The data.
	 */
	private byte[] data;

	/**
	 * Sets the data.
	 */
	public final void setData(byte[] value)
	{
		data = value;
	}

	/**
	 * Initializes a new instance of the UndefinedByteArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public UndefinedByteArrayValue(int tagId) {
		super(tagId & 0xFFFF);
	}

	@Override
	public long getCount()
	{
		// A null array counts as 0 values.
		return data != null ? data.length & 0xFFFFFFFFL : 0;
	}

	@Override
	public int getTypeCode()
	{
		return 7;
	}

	@Override
	public long getByteSize()
	{
		long count = getCount();
		// Only data longer than 4 bytes needs space outside the field, so 10 bytes give 10 and 4
		// bytes give 0.
		return count > 4 ? count : 0;
	}

	@Override
	public Object getValue()
	{
		return data;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !ObjectCasts.isInstanceOf(value, byte[].class))
		{
			throw new ArgumentException("Only byte array is supported.");
		}

		data = ObjectCasts.castTo(value, byte[].class);
	}

	@Override
	public long copyTo(DataWriter v)
	{
		if (v == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		long written = 0;
		long size = ArrayHelper2.wrap(data).getLength();
		// Short data is already written into the field by writeValue, so here it reports 0 bytes.
		if (data != null && size > 4)
		{
			v.write(data);
			written = size;
		}

		return written;
	}

	@Override
	protected void readData(DataReader reader, long offset, long count)
	{
		if (count <= 4)
		{
			data = reader.readBytes(offset, count);
		}
		else
		{
			long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
			// Data is left unchanged if the stored offset plus count passes the end of the reader.
			if (dataOffset + count <= reader.getLength())
			{
				data = reader.readBytes(dataOffset, count);
			}
		}
	}

	@Override
	protected void writeValue(DataWriter v, long offset)
	{
		// For long data the field holds the offset given by the caller. Otherwise the bytes go
		// into the field and are zero-padded: 1 byte gets 3 zeros, and null gives 4 zeros.
		if (getCount() > 4)
		{
			v.writeUInt32(offset & 0xFFFFFFFFL);
		}
		else
		{
			// write inline
			if (data != null)
			{
				v.write(data);
				v.write(new byte[4 - data.length]);
			}
			else
			{
				v.write(new byte[4]);
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new UndefinedByteArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((UndefinedByteArrayValue)v).setData(ArrayCloner.cloneBytes(data));
		super.copyTo(v);
	}
}

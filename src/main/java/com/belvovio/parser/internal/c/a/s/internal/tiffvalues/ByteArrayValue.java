/*
 * Holds a TIFF BYTE (type 1) tag value as a byte array. readData takes up to 4 bytes straight from
 * the entry's value field, and for longer data it follows a 32-bit unsigned offset stored in that
 * field. copyTo(DataWriter) writes only data longer than 4 bytes, while writeInline pads shorter
 * data out to the 4-byte field. createInstance and copyTo(TiffDataType2) together build a
 * duplicate with the same tag and an array taken from ArrayCloner.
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
 * The byte array tiff data type.
 */
public final class ByteArrayValue extends TiffDataValue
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
	 * Initializes a new instance of the ByteArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public ByteArrayValue(int tagId) {
		// Only the low 16 bits of the tag identifier are kept, so 65537 becomes 1.
		super(tagId & 0xFFFF);
	}

	@Override
	public ArrayHelper2 getValueArray() {
		return ArrayHelper2.wrap(data);
	}

	@Override
	public long getElementSize()
	{
		return 1;
	}

	@Override
	public int getTypeCode()
	{
		return 1;
	}

	@Override
	public Object getValue()
	{
		return data;
	}

	@Override
	public void setValue(Object value)
	{
		// null is accepted and clears the value; any other object that is not a byte[] is rejected
		// before the field changes.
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
		// Data of 4 bytes or fewer sits in the value field itself, so nothing is written here and
		// 0 is returned. For example, 6 bytes are written and 6 is returned, while 3 bytes return
		// 0.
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
			// The mask reads the stored offset as unsigned 32-bit, so offsets of 2^31 and above
			// stay positive.
			long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
			// If offset plus length would pass the end of the reader, data keeps its previous
			// value.
			if (dataOffset + count <= reader.getLength())
			{
				data = reader.readBytes(dataOffset, count);
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new ByteArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((ByteArrayValue)v).setData(ArrayCloner.cloneBytes(data));
		super.copyTo(v);
	}

	@Override
	protected void writeInline(DataWriter v)
	{
		// A null array writes as empty, so the field becomes 4 zero bytes; 3 bytes of data get 1
		// padding byte.
		byte[] bytes = data != null ? data : new byte[0];
		v.write(bytes);
		v.write(new byte[4 - bytes.length]);
	}

}

/*
 * Holds a TIFF DOUBLE (type 12) tag value as a double array, 8 bytes per element. No element fits
 * the 4-byte value field. So readData always follows the 32-bit offset stored there,
 * copyTo(DataWriter) always writes the array out of line, and writeInline throws. createInstance
 * plus copyTo(TiffDataType2) build a duplicate with the same tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataWriter;
import com.belvovio.parser.internal.streams2.ArrayCloner;
import com.belvovio.parser.internal.c.a.s.internal.tiff4.TiffDataType2;

/**
 * The double array tiff data type.
 */
public final class DoubleArrayValue extends TiffDataValue
{
	/**
	 * The values.
	 */
	private double[] values;

	/**
	 * Initializes a new instance of the DoubleArrayValue class.
	 * 
	 * @param tagId
	 *            The tag identifier.
	 */
	public DoubleArrayValue(int tagId) {
		super(tagId & 0xFFFF);
	}

	@Override
	public ArrayHelper2 getValueArray() {
		return ArrayHelper2.wrap(values);
	}

	@Override
	public int getTypeCode()
	{
		return 12;
	}

	@Override
	public long getElementSize()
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
		if (value != null && !ObjectCasts.isInstanceOf(value, double[].class))
		{
			throw new ArgumentException("Only double array is supported.");
		}

		values = ObjectCasts.castTo(value, double[].class);
	}

	@Override
	public long copyTo(DataWriter v)
	{
		if (v == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		double[] data = values;
		// A null or empty array is written as a single 0.0, so the out-of-line area is never empty
		// and 8 is returned. Three values write and return 24.
		if (values == null || values.length == 0)
		{
			data = new double[] { (double) 0 };
		}

		v.write(data);
		return ArrayHelper2.wrap(data).getLength() * 8;
	}

	@Override
	protected void readData(DataReader reader, long offset, long count)
	{
		// The mask reads the stored offset as unsigned 32-bit.
		long dataOffset = reader.readUInt32(offset) & 0xFFFFFFFFL;
		// Reading is skipped, and the previous values are kept, when offset + count*8 passes the
		// reader's end. For example, 2 values at offset 100 need a length of at least 116.
		if (dataOffset + count * 8 <= reader.getLength())
		{
			values = reader.readDoubles(dataOffset, count);
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new DoubleArrayValue(getTagId());
	}

	@Override
	protected void copyTo(TiffDataType2 v)
	{
		((DoubleArrayValue)v).values = ArrayCloner.cloneDoubles(values);
		super.copyTo(v);
	}

	@Override
	protected void writeInline(DataWriter v)
	{
		throw new NotImplementedException("The tag value cannot fit 4 bytes.");
	}
}

package com.belvovio.parser.internal.imaging.internal.tagvalue;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffio.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

/**
 * Array of TIFF SHORT values, held as int so that unsigned 16-bit values up to 65535 stay
 * positive. Each element takes 2 bytes.
 */
public final class UShortTagValue extends ArrayTagValue
{
	private int[] values;

	/**
	 * Gets the value.
	 */
	public int[] getValues()
	{
		return values;
	}

	public void setValues(final int[] value)
	{
		values = value;
	}

	/**
	 * Two bytes per element, so up to two values (4 bytes) fit inline in the entry.
	 */
	@Override
	public long getElementSize()
	{
		// The size of the value.
		return 2;
	}

	public UShortTagValue(final int tag)
	{
		super(tag);
	}

	@Override
	public Object getValue()
	{
		return values;
	}

	/**
	 * Accepts only int[] or null; null clears the values, so the count becomes 0.
	 */
	@Override
	public void setValue(final Object value)
	{
		if ((value != null) && !TypeUtils.isInstance(value, int[].class))
		{
			throw new ArgumentException(
					"Only ushort array is supported.");
		}
		values = TypeUtils.cast(value, int[].class);
	}

	/**
	 * Gets the data item values.
	 * 
	 * @return The data item values.
	 */
	@Override
	public ArrayHelper2 getDataItem()
	{
		return ArrayHelper2.wrap(values);
	}

	/**
	 * Writes the data.
	 * 
	 * @param dataStream
	 *            The data stream.
	 * @return The data length.
	 */
	@Override
	public long readData(final TiffReader dataStream)
	{
		// Values are written here only when they don't fit inline. For example, 3 values take 6
		// bytes, which is more than 4, so the method returns 6. Two or fewer values return 0 and
		// are emitted by writeElements instead.
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		// Data length.
		long dataLength = 0;
		// Data contains more than 2 items.
		if (values != null && values.length > 2)
		{
			dataStream.writeUShorts(values);
			// Byte length is the element count times 2.
			dataLength = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(values.length, 9), 10) * 2, 10);
		}
		return dataLength;
	}

	/**
	 * Reads the value.
	 * 
	 * @param dataStream
	 *            The data stream.
	 * @param dataPosition
	 *            The number of values.
	 */
	@Override
	protected void writeValue(final TiffReader dataStream, long dataPosition)
	{
		// Up to 2 items fit in 4 bytes.
		if (TypeUtils.toLong(dataPosition, 10) <= 2)
		{
			// Data length is at most 4.
			values = dataStream.readUShorts(dataPosition);
		}
		else
		{
			// Data length more then 4.
			dataStream.writeUInt(dataStream.getPosition() & 0xFFFFFFFFL, 0);
			values = dataStream.readUShorts(dataPosition);
		}
	}

	/**
	 * Returns the type of the data.
	 * 
	 * @return The type of the data.
	 */
	@Override
	public int getType()
	{
		// TIFF SHORT type.
		return 3;
	}

	/**
	 * Creates new instance of the UShortTagValue with the same tag identifier.
	 * 
	 * @return The TagValue.
	 */
	@Override
	protected TiffDataType2 newInstance()
	{
		// Only the tag code is carried over here; copyTagTo fills in the values.
		return new UShortTagValue(getTagCode());
	}

	/**
	 * Adjusts newly created tagValue producing complete deep copy of it.
	 * 
	 * @param tagValue
	 *            Newly created tagvalue.
	 */
	@Override
	protected void copyTagTo(final TiffDataType2 tagValue)
	{
		((UShortTagValue) tagValue).values = ArrayCopier.copy(values);
		// The values array is copied before the base copy, so the clone does not share it with
		// this instance.
		super.copyTagTo(tagValue);
	}

	/**
	 * Writes array elements.
	 * 
	 * @param dataStream
	 *            The data stream.
	 */
	@Override
	protected void writeElements(final TiffReader dataStream)
	{
		// Only reached when the data is 4 bytes or less, so there are at most 2 values. The
		// remainder is zero-padded to the 4-byte field, for example one value plus 2 zero bytes.
		dataStream.writeUShorts(values);
		dataStream.write(new byte[4 - (2 * values.length)]);
	}
}

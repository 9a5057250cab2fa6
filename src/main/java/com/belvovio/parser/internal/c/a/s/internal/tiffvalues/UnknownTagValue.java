package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffDataType;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffTag;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.tiff4.TiffDataType2;

/**
 * The unknown tag, used for storing the undefined properties.
 */
public final class UnknownTagValue extends TiffDataType2
{
	/**
	 * The stream.
	 */
	private final DataReader stream;

	/**
	 * The count.
	 */
	private final long count;

	/**
	 * The data type.
	 */
	private final int type;

	/**
	 * The undefined value.
	 */
	private final long undefinedValue;

	/**
	 * Initializes a new instance of the UnknownTagValue class.
	 * 
	 * @param stream
	 *            The dataReader.
	 * @param type
	 *            The data type.
	 * @param tagId
	 *            The tag identifier.
	 * @param count
	 *            The count.
	 * @param undefinedValue
	 *            The undefined value.
	 */
	public UnknownTagValue(DataReader stream, int type, int tagId, long count, long undefinedValue) {
		// Unlike the other value types, the tag identifier is passed on unmasked here.
		super(tagId);
		this.stream = stream;
		this.count = count;
		this.type = type;
		this.undefinedValue = undefinedValue;
	}

	/**
	 * Gets the count of values.
	 */
	@Override
	public long getCount()
	{
		return this.count;
	}

	/**
	 * Gets the data type of the values.
	 */
	@Override
	public int getTypeCode()
	{
		// Only the low 16 bits of the stored type are reported.
		return type & 0xFFFF;
	}

	/**
	 * Gets the length of the value data in bytes.
	 */
	@Override
	public long getByteSize()
	{
		// This tag only keeps its descriptive fields, so size, value access, reading and writing
		// all throw.
		throw new NotImplementedException();
	}

	/**
	 * Gets or sets the value.
	 */
	@Override
	public Object getValue()
	{
		throw new NotImplementedException();
	}

	@Override
	public void setValue(Object value)
	{
		throw new NotImplementedException();
	}

	/**
	 * Copies the value to the stream.
	 * 
	 * @param v
	 *            The dataWriter.
	 */
	@Override
	public long copyTo(DataWriter v)
	{
		throw new NotImplementedException();
	}

	/**
	 * Returns a string that represents this instance.
	 */
	@Override
	public String toString()
	{
		// The text shows tag, type, count and the undefined value, with the tag and type formatted
		// by their enum names.
		return StringHelper.concat(new String[] { "Tag: ", EnumHelper.format(TiffTag.class, getTagId()),
				" Type: ", EnumHelper.format(TiffDataType.class, getTypeCode()),
				" Count: ", UInt32Helper.toString(getCount()),
				" Undefined value: ", UInt32Helper.toString(undefinedValue) });
	}

	@Override
	protected void readData(DataReader reader, long offset, long count)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void writeValue(DataWriter v, long offset)
	{
		throw new NotImplementedException();
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		// The copy keeps the same reader, type, count and undefined value, with the tag masked to
		// 16 bits.
		return new UnknownTagValue(stream, type, getTagId() & 0xFFFF, count, undefinedValue);
	}
}

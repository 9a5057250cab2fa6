/*
 * Keeps the raw fields of a TIFF directory entry: the reader, type code, count and a value passed
 * in by the caller. It supports only inspection. The getters, toString and createInstance work,
 * while reading, writing, getValue, setValue and getDataSize all throw NotImplementedException.
 * createInstance builds a new tag from the same fields and shares the same reader.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.NumberUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.tiffenums.TiffFieldType;
import com.belvovio.parser.internal.c.a.p.internal.tiffenums.TiffTag;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class UnknownTag extends TiffDataType2
{
	/**
	 * Shared rather than owned: every instance built by createInstance holds this same reader
	 * object.
	 */
	private final BinaryReader reader;
	private final int tagType;
	private final long count;
	private final long undefinedValue;

	public UnknownTag( BinaryReader reader, int tagType, int tagId, long count, long undefinedValue )
	{
		super( tagId );

		this.reader = reader;
		this.count = count;
		this.tagType = tagType;
		this.undefinedValue = undefinedValue;
	}

	@Override
	public long getCount()
	{
		return this.count;
	}

	public long getUndefinedValue()
	{
		return this.undefinedValue;
	}

	public BinaryReader getReader()
	{
		return this.reader;
	}

	@Override
	public int getTagType()
	{
		// Keeps only the low 16 bits, so a stored -1 is reported as 65535.
		return this.tagType & 0xFFFF;
	}

	@Override
	public long getDataSize()
	{
		throw new NotImplementedException();
	}

	@Override
	public Object getValue()
	{
		throw new NotImplementedException();
	}

	@Override
	public void setValue( Object value )
	{
		throw new NotImplementedException();
	}

	@Override
	public long writeAdditionalData( TiffDataWriter dataStream )
	{
		throw new NotImplementedException();
	}

	@Override
	public String toString()
	{
		// The tag id and the type are turned into names through the TiffTag and TiffFieldType
		// enums via EnumBase, while count and undefinedValue are printed as numbers.
		return StringUtils.concat( new String[] {
				"Tag: ", EnumBase.getName( TiffTag.class, this.getTagId() ),
				" Type: ", EnumBase.getName( TiffFieldType.class, this.getTagType() ),
				" Count: ", NumberUtils.toString( count ),
				" Undefined value: ", NumberUtils.toString( undefinedValue ) } );
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		throw new NotImplementedException();
	}

	@Override
	protected void writeTagValueOrOffset( TiffDataWriter writer, long additionalDataOffset )
	{
		throw new NotImplementedException();
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		// The new instance reuses this reader rather than a copy of it.
		return new UnknownTag( this.reader, this.tagType, this.getTagId(), this.count, this.undefinedValue );
	}
}

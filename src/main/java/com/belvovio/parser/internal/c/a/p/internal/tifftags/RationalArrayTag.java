/*
 * Holds a tag value as an array of LongRational, each taking 8 bytes. Since even one rational
 * exceeds the entry's 4-byte value field, the data always lives outside the entry. readData reads
 * an offset from the given position and loads the rationals from there. writeAdditionalData always
 * writes at least one rational and returns the byte count, while writeValue, the inline form,
 * throws. Clones get a new array holding the same LongRational references.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.DescriptorItem;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class RationalArrayTag extends ArrayTagValue
{
	private LongRational[] rationals;

	public RationalArrayTag( int tagId )
	{
		super( tagId );
	}

	public LongRational[] getRationals()
	{
		return this.rationals;
	}

	public void setRationals( LongRational[] rationals )
	{
		this.rationals = rationals;
	}

	@Override
	public ArrayHelper2 toArrayWrapper()
	{
		return ArrayHelper2.fromArray( ( Object )this.rationals );
	}

	@Override
	public long getElementSize()
	{
		return 8;
	}

	@Override
	public int getTagType()
	{
		return 0x05;
	}

	@Override
	public Object getValue()
	{
		return this.rationals;
	}

	@Override
	public void setValue( Object value )
	{
		if ( value != null && !DescriptorItem.isType( value, LongRational[].class))
		{
			throw new ArgumentException( "Only TiffRational array is supported." );
		}

		this.rationals = DescriptorItem.asType( value, LongRational[].class );
	}

	@Override
	public long writeAdditionalData( TiffDataWriter dataStream )
	{
		if ( dataStream == null )
		{
			throw new ArgumentNullException( "dataStream" );
		}

		// A local reference lets an empty field be replaced for writing without changing the
		// stored value.
		LongRational[] rationals = this.rationals;

		if ( ( this.rationals == null ) || ( this.rationals.length == 0 ) )
		{
			rationals = new LongRational[] { new LongRational() }; // an empty value is written as one default rational
		}

		// e.g. three rationals give 24 bytes; a null or empty array gives 8 for the single
		// default.
		long valueSize = rationals.length * 8L;
		dataStream.write( rationals );

		return valueSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		// There is no inline branch: the value field is always taken as an offset, even for a
		// count of 0 or 1.
		long offset = reader.readLong( startReaderPosition );

		// If offset plus count times 8 passes the reader's length, rationals stays as it was.
		if ( offset + valueCount * 8 <= reader.getLength() )
		{
			this.rationals = reader.readRationals( offset, valueCount );
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new RationalArrayTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		RationalArrayTag field2 = ( RationalArrayTag )( field );
		field2.rationals = copyRationals( this.rationals );

		super.copyInstanceData( field );
	}

	@Override
	protected void writeValue( TiffDataWriter writer )
	{
		// Every rational takes 8 bytes, so no value of this tag can take the inline path.
		throw new NotImplementedException( "The tag value cannot fit 4 bytes." );
	}

	/**
	 * Copies the array shell only, so the new array refers to the same LongRational objects; null
	 * in gives null out.
	 */
	private static LongRational[] copyRationals( LongRational[] field )
	{
		LongRational[] result = null;

		if ( field != null )
		{
			result = new LongRational[field.length];
			System.arraycopy( field, 0, result, 0, field.length );
		}

		return result;
	}
}

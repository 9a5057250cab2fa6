/*
 * Holds a tag value as a byte array and moves it between a TIFF directory entry and a byte stream.
 * Up to four bytes live in the entry's own 4-byte value field: readData reads them from the given
 * position and writeValue writes them with zero padding. Longer arrays are read from the offset
 * stored in that field and are written separately by writeAdditionalData. copyInstanceData gives a
 * clone its own copy of the array through ArrayCopier.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.DescriptorItem;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class ByteArrayTag extends ArrayTagValue
{
	/**
	 * Null until set or read; getBytes, getValue and the write methods all return or use this same
	 * reference directly.
	 */
	private byte[] bytes;

	public ByteArrayTag( int tagId )
	{
		super( tagId );
	}

	public byte[] getBytes()
	{
		return this.bytes;
	}

	public void setBytes( byte[] bytes )
	{
		this.bytes = bytes;
	}

	@Override
	public ArrayHelper2 toArrayWrapper()
	{
		return ArrayHelper2.fromArray( this.bytes);
	}

	@Override
	public long getElementSize()
	{
		return 1;
	}

	@Override
	public int getTagType()
	{
		return 0x01;
	}

	@Override
	public Object getValue()
	{
		return this.bytes;
	}

	@Override
	public void setValue( Object value )
	{
		// A null value passes this check and clears the array.
		if ( value != null && !DescriptorItem.isType( value, byte[].class))
		{
			throw new ArgumentException( "Only byte array is supported." );
		}

		this.bytes = DescriptorItem.asType( value, byte[].class );
	}

	@Override
	public long writeAdditionalData( TiffDataWriter dataStream )
	{
		if ( dataStream == null )
		{
			throw new ArgumentNullException( "dataStream" );
		}

		long valueSize = 0;
		// A null array is treated as empty.
		long count = this.bytes == null ? 0 : this.bytes.length;

		// Arrays of 0 to 4 bytes fit in the entry itself, so nothing goes to the stream; e.g. 6
		// bytes are written here and 6 is returned as the size.
		if ( count > 4 )
		{
			valueSize = count;
			dataStream.write( this.bytes );
		}

		return valueSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		if ( valueCount <= 4 )
		{
			this.bytes = reader.readBytes( startReaderPosition, valueCount );
		}
		else
		{
			long offset = reader.readLong( startReaderPosition );

			// If the stored offset plus the count runs past the end of the reader, bytes is left
			// as it was.
			if ( offset + valueCount <= reader.getLength() )
			{
				this.bytes = reader.readBytes( offset, valueCount );
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new ByteArrayTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		ByteArrayTag field2 = ( ByteArrayTag )( field );
		field2.bytes = ArrayCopier.copy( this.bytes );

		super.copyInstanceData( field );
	}

	@Override
	protected void writeValue( TiffDataWriter writer )
	{
		writer.write( this.bytes );
		// Pads the value field to 4 bytes; e.g. 3 bytes of data get 1 zero byte.
		writer.write( new byte[4 - this.bytes.length] );
	}
}

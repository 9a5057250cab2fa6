/*
 * Holds a tag value as raw bytes, reporting type code 7 and a count equal to the array length with
 * no terminator added. Up to 4 bytes are read from and written into the entry's value field with
 * zero padding. Longer data is read from the offset stored there and written by
 * writeAdditionalData, while writeTagValueOrOffset writes that offset into the entry. Clones
 * receive their own copy of the bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.DescriptorItem;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public class TiffAsciiTag extends TiffDataType2
{
	private byte[] data;

	public TiffAsciiTag( int tagId )
	{
		super( tagId );
	}

	public byte[] getData()
	{
		return this.data;
	}

	public void setData( byte[] data )
	{
		this.data = data;
	}

	@Override
	public long getCount()
	{
		// A null array counts as 0 elements.
		long count = 0;

		if ( this.data != null )
		{
			count = data.length;
		}

		return count;
	}

	@Override
	public int getTagType()
	{
		return 0x07;
	}

	@Override
	public long getDataSize()
	{
		long dataSize = this.getCount();

		// values of up to 4 bytes are stored inline and need no extra data
		if ( ( dataSize ) <= 4 )
		{
			dataSize = 0;
		}

		return dataSize;
	}

	@Override
	public Object getValue()
	{
		return this.data;
	}

	@Override
	public void setValue( Object value )
	{
		if ( value != null && !DescriptorItem.isType( value, byte[].class))
		{
			throw new ArgumentException( "Only byte array is supported." );
		}

		this.data = DescriptorItem.asType( value, byte[].class );
	}

	@Override
	public long writeAdditionalData( TiffDataWriter dataStream )
	{
		if ( dataStream == null )
		{
			throw new ArgumentNullException( "dataStream" );
		}

		long valueSize = 0;
		long count = this.data != null ? this.data.length : 0;

		// e.g. 10 bytes are written here and 10 is returned; 4 or fewer stay inline and return 0.
		if ( count > 4 )
		{
			valueSize = count;
			dataStream.write( this.data );
		}

		return valueSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		// Counts up to 4 read only that many bytes, unlike StringTag, which always reads 4.
		if ( valueCount <= 4 )
		{
			this.data = reader.readBytes( startReaderPosition, valueCount );
		}
		else
		{
			long offset = reader.readLong( startReaderPosition );

			if ( offset + valueCount <= reader.getLength() )
			{
				this.data = reader.readBytes( offset,  valueCount );
			}
		}
	}

	@Override
	protected void writeTagValueOrOffset( TiffDataWriter writer, long additionalDataOffset )
	{
		if ( this.getCount() > 4 )
		{

			// Only the low 32 bits of the offset are written, as an unsigned value.
			writer.writeUnsignedInt( additionalDataOffset & 0xFFFFFFFFL );
		}
		else if ( this.data != null )
		{
			writer.write( this.data );
			// Pads to 4 bytes; e.g. 1 byte of data gets 3 zero bytes.
			writer.write( new byte[ 4 - this.data.length ] );
		}
		else
		{
			// Null data still fills the value field with 4 zero bytes.
			writer.write( new byte[ 4 ] );
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new TiffAsciiTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		( ( TiffAsciiTag )( field ) ).data = ArrayCopier.copy( this.data );

		super.copyInstanceData( field );
	}
}

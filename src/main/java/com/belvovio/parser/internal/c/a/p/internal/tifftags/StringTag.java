/*
 * Holds a tag value as a Java string stored as Latin1 bytes plus one terminating zero byte.
 * getCount adds that terminator to the encoded length. getDataSize, writeAdditionalData and
 * writeTagValueOrOffset all use that count to choose between the 4-byte inline value field and
 * data written elsewhere. The private writeValue serves both paths. readData reverses it, decoding
 * count minus one bytes so the terminator is dropped.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class StringTag extends TiffDataType2
{
	private String value;

	public StringTag( int tagId )
	{
		super( tagId );
	}

	public final String getStringValue()
	{
		return this.value;
	}

	public final void setStringValue( String value )
	{
		this.value = value;
	}

	@Override
	public long getCount()
	{
		// Starts at 1 for the terminating zero byte, so a null string counts 1 and "abc" counts 4.
		long count = 1;

		if ( this.value != null )
		{

			count += CodePages.getEncoding( "Latin1" ).getByteCount( this.value );
		}

		return count;
	}

	@Override
	public int getTagType()
	{
		return 0x02;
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
		return this.value;
	}

	@Override
	public void setValue( Object value )
	{
		if ( value != null && !( value instanceof String))
		{
			throw new ArgumentException( "Only string is supported." );
		}

		this.value = ( String )value;
	}

	@Override
	public long writeAdditionalData( TiffDataWriter dataStream )
	{
		if ( dataStream == null )
		{
			throw new ArgumentNullException( "dataStream" );
		}

		long valueDataSize = 0;

		// e.g. "abcd" counts 5, so its 5 bytes are written here and 5 is returned; "abc" returns
		// 0.
		if ( this.getCount() > 4 )
		{
			valueDataSize += this.writeValue( dataStream );
		}

		return valueDataSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		byte[] rawData = null;

		if ( valueCount > 4 )
		{
			long offset = reader.readLong( startReaderPosition );

			if ( offset + valueCount <= reader.getLength() )
			{
				rawData = reader.readBytes( offset, valueCount );
			}
		}
		else
		{
			// Inline values always read the whole 4-byte field; valueCount decides how much of it
			// is decoded.
			rawData = reader.readBytes( startReaderPosition, 4 );
		}

		if ( rawData != null )
		{
			int length = ( int )( valueCount ) - 1;

			// A count of 0 gives -1 here, so value is left as it was.
			if ( length >= 0 )
			{
				this.value = CodePages.getEncoding( "Latin1" ).getString( rawData, 0, ( int )( length ) );
			}
		}
	}

	@Override
	protected void writeTagValueOrOffset( TiffDataWriter writer, long additionalDataOffset )
	{
		if ( this.getCount() > 4 )
		{

			// The offset is written as an unsigned 32-bit value, keeping only its low 32 bits.
			writer.writeUnsignedInt( additionalDataOffset & 0xFFFFFFFFL );
		}
		else
		{
			this.writeValue( writer );
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new StringTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		StringTag field2 = ( StringTag )( field );
		// Java strings are immutable, so sharing the reference gives the clone an independent
		// value.
		field2.value = this.value;

		super.copyInstanceData( field );
	}

	private long writeValue( TiffDataWriter writer )
	{
		long valueSize;

		if ( this.value != null )
		{
			byte[] buffer = CodePages.getEncoding( "Latin1" ).getBytes( this.value );
			writer.write( buffer );

			// At least one zero byte ends the string, and short strings are padded to fill 4
			// bytes; e.g. "ab" gets 2 zero bytes, and "abcdef" gets 1, giving 7 bytes.
			int padding = MathUtils.max( 1, 4 - buffer.length );
			writer.write( new byte[padding] );

			valueSize = buffer.length + padding;
		}
		else
		{
			// A null string is written as 4 zero bytes; this is reached only inline, since its
			// count is 1.
			writer.write( new byte[ 4 ] );
			valueSize = 4;
		}

		return valueSize;
	}
}

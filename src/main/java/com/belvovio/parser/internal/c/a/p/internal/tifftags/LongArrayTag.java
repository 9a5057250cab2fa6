/*
 * Holds a tag value as a long array whose elements each count as 4 bytes in the stream, for a TIFF
 * directory entry. One element fits the entry's 4-byte value field and is read or written there by
 * readData and writeValue. Longer arrays are read from an offset stored in that field and written
 * separately by writeAdditionalData, which returns their byte size. A clone gets its own array
 * copy through copyInstanceData.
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

public final class LongArrayTag extends ArrayTagValue
{
	/**
	 * Java long elements hold the values, while getElementSize and the size sums count 4 bytes per
	 * element.
	 */
	private long[] longs;

	public LongArrayTag( int tagId )
	{
		super( tagId );
	}

	public long[] getLongs()
	{
		return this.longs;
	}

	public void setLongs( long[] longs )
	{
		this.longs = longs;
	}

	@Override
	public ArrayHelper2 toArrayWrapper()
	{
		return ArrayHelper2.fromArray( this.longs );
	}

	@Override
	public long getElementSize()
	{
		return 4;
	}

	@Override
	public int getTagType()
	{
		return 0x0D;
	}

	@Override
	public Object getValue()
	{
		return this.longs;
	}

	@Override
	public void setValue( Object value )
	{
		if ( value != null && !DescriptorItem.isType( value, long[].class))
		{
			throw new ArgumentException( "Only uint array is supported." );
		}

		this.longs = DescriptorItem.asType( value, long[].class );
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
		long count = this.longs == null ? 0 : this.longs.length;

		// A single element stays inline; e.g. 5 elements are written here and 20 bytes are
		// returned.
		if ( count > 1 )
		{
			valueSize = count * 4;
			dataStream.write( this.longs );
		}

		return valueSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		if ( valueCount == 1 )
		{
			this.longs = reader.readLongs( startReaderPosition, 1 );
		}
		else
		{
			// The mask keeps only the low 32 bits, so the offset is read as an unsigned 32-bit
			// number; e.g. a value of -16 becomes 4294967280.
			long offset = reader.readLong( startReaderPosition ) & 0xFFFFFFFFL;

			// An offset range past the reader's length leaves longs unchanged.
			if ( offset + valueCount * 4 <= reader.getLength() )
			{
				this.longs = reader.readLongs( offset, valueCount );
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new LongArrayTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		LongArrayTag field2 = ( LongArrayTag )( field );
		field2.longs = ArrayCopier.copy( this.longs );

		super.copyInstanceData( field );
	}

	@Override
	protected void writeValue( TiffDataWriter writer )
	{
		writer.write( this.longs );
		writer.write( new byte[4 - this.longs.length * 4] );
	}
}

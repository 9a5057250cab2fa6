/*
 * Holds a tag value as an array of signed 16-bit shorts for a TIFF directory entry. Up to two
 * shorts fill the entry's 4-byte value field; readData reads them in place and writeValue writes
 * them with zero padding. Longer arrays are read from the offset stored in that field and written
 * separately by writeAdditionalData, which returns their byte size. A clone receives its own array
 * copy via copyInstanceData.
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

public final class ShortArrayTag extends ArrayTagValue
{
	private short[] shorts;

	public ShortArrayTag( int tagId )
	{
		super( tagId );
	}

	public short[] getShorts()
	{
		return this.shorts;
	}

	public void setShorts( short[] shorts )
	{
		this.shorts = shorts;
	}

	@Override
	public ArrayHelper2 toArrayWrapper()
	{
		return ArrayHelper2.fromArray( this.shorts );
	}

	@Override
	public long getElementSize()
	{
		return 2;
	}

	@Override
	public int getTagType()
	{
		return 0x08;
	}

	@Override
	public Object getValue()
	{
		return this.shorts;
	}

	@Override
	public void setValue( Object value )
	{
		if ( value != null && !DescriptorItem.isType( value, short[].class ))
		{
			throw new ArgumentException( "Only signed short array is supported." );
		}

		this.shorts = DescriptorItem.asType( value, short[].class );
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
		long count = this.shorts == null ? 0 : this.shorts.length;

		// Two shorts fill the 4 bytes inline; e.g. 3 shorts are written here and 6 is returned.
		if ( count > 2 )
		{
			valueSize = count * 2;
			dataStream.write( this.shorts );
		}

		return valueSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		// A count of 0, 1 or 2 is read straight from the value field.
		if ( valueCount <= 2 )
		{
			this.shorts = reader.readShorts( startReaderPosition, valueCount );
		}
		else
		{
			long offset = reader.readLong( startReaderPosition );

			// If offset plus count times 2 exceeds the reader's length, shorts is left unchanged.
			if ( offset + valueCount * 2 <= reader.getLength() )
			{
				this.shorts = reader.readShorts( offset, valueCount );
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new ShortArrayTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		ShortArrayTag field2 = ( ShortArrayTag )( field );
		field2.shorts = ArrayCopier.copy( this.shorts );

		super.copyInstanceData( field );
	}

	@Override
	protected void writeValue( TiffDataWriter writer )
	{
		writer.write( this.shorts );
		// Pads to 4 bytes: one short gets 2 zero bytes, two shorts get none.
		writer.write( new byte[( int )( 4L - 2L * ArrayHelper2.fromArray( this.shorts ).getLength() )] );
	}
}

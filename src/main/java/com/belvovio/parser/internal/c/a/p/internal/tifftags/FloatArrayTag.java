/*
 * Holds a tag value as a float array of 4-byte elements for a TIFF directory entry. A single float
 * fills the entry's 4-byte value field, so readData reads it in place and writeValue writes it
 * there. Two or more floats are read from the offset stored in that field and written out by
 * writeAdditionalData, which reports their byte size. Clones made through createInstance and
 * copyInstanceData get their own copy of the array.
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

public final class FloatArrayTag extends ArrayTagValue
{
	private float[] floats;

	public FloatArrayTag( int tagId )
	{
		super( tagId );
	}

	public float[] getFloats()
	{
		return this.floats;
	}

	public void setFloats( float[] floats )
	{
		this.floats = floats;
	}

	@Override
	public long getElementSize()
	{
		return 4;
	}

	@Override
	public ArrayHelper2 toArrayWrapper()
	{
		return ArrayHelper2.fromArray( this.floats );
	}

	@Override
	public int getTagType()
	{
		return 0x0B;
	}

	@Override
	public Object getValue()
	{
		return this.floats;
	}

	@Override
	public void setValue( Object value )
	{
		if ( value != null && !DescriptorItem.isType( value, float[].class))
		{
			throw new ArgumentException( "Only float array is supported." );
		}

		this.floats = DescriptorItem.asType( value, float[].class );
	}

	@Override
	public long writeAdditionalData( TiffDataWriter dataStream )
	{
		if ( dataStream == null )
		{
			throw new ArgumentNullException( "dataStream" );
		}

		long valueSize = 0;
		// Null counts as no elements, so nothing extra is written.
		long count = this.floats != null ? this.floats.length : 0;

		// Only one float fits inline; e.g. 3 floats are written here and 12 bytes are returned.
		if ( count > 1 )
		{
			valueSize = count * 4;
			dataStream.write( this.floats );
		}

		return valueSize;
	}

	@Override
	protected void readData( BinaryReader reader, long startReaderPosition, long valueCount )
	{
		if ( valueCount == 1 )
		{
			this.floats = reader.readFloats( startReaderPosition, 1 );
		}
		else
		{
			// Any count other than 1, including 0, takes this path and reads an offset.
			long offset = reader.readLong( startReaderPosition );

			// A range that runs past the reader's length leaves floats unchanged.
			if ( offset + valueCount * 4 <= reader.getLength() )
			{
				this.floats = reader.readFloats( offset, valueCount );
			}
		}
	}

	@Override
	protected TiffDataType2 createInstance()
	{
		return new FloatArrayTag( this.getTagId() );
	}

	@Override
	protected void copyInstanceData( TiffDataType2 field )
	{
		FloatArrayTag field2 = ( FloatArrayTag )( field );
		field2.floats = ArrayCopier.copy( this.floats );

		super.copyInstanceData( field );
	}

	@Override
	protected void writeValue( TiffDataWriter writer )
	{
		writer.write( this.floats );
		// For one float the padding array is empty, since 4 bytes already fill the value field.
		writer.write( new byte[4 - this.floats.length * 4] );
	}
}

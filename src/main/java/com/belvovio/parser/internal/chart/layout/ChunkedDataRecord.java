/*
 * Writes a byte payload as a record of type 77 behind a six-byte header whose length field, at
 * offsets 2–3, is the payload size plus two. When that sum exceeds 8224, the first record carries
 * 8222 payload bytes and a length of 8224, and the rest follows in records of type 60 with
 * four-byte headers.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.common.util.ByteConverter2;

class ChunkedDataRecord extends DataRecord
{
	ChunkedDataRecord()
	{
		super();
		setRecordType( 77 );
	}

	void setData( byte[] data )
	{
		this.data = data;
	}

	@Override
	void writeTo( OutputStream2 stream ) throws Exception
	{
		byte[] header = new byte[ 6 ];
		header[ 0 ] = 77;
		// Example: a 20000-byte payload is written as 8222 bytes here, then chunks of 8224 and a
		// final 3554.
		if ( this.data.length + 2 > 8224 )
		{
			System.arraycopy( ByteConverter2.getBytes( (short) 8224 ), 0, header, 2, 2 );
			stream.write( header );
			stream.write( this.data, 8222 );
			int index = 8222;
			// the remaining payload is split into follow-up records of at most 8224 bytes
			header = new byte[ 4 ];
			header[ 0 ] = 60;
			while ( index < this.data.length )
			{
				int d = this.data.length - index;
				if ( d > 8224 )
				{
					System.arraycopy( ByteConverter2.getBytes( (short) 8224 ), 0, header, 2, 2 );
					stream.write( header );
					stream.write( this.data, index, 8224 );
					index += 8224;
				}
				else
				{
					System.arraycopy( ByteConverter2.getBytes( d ), 0, header, 2, 2 );
					stream.write( header );
					stream.write( this.data, index, d );
					index += d;
					return;
				}
			}
			return;
		}
		else
		{
			System.arraycopy( ByteConverter2.getBytes( this.data.length + 2 ), 0, header, 2, 2 );
			stream.write( header );
			stream.write( this.data );
		}
	}
}

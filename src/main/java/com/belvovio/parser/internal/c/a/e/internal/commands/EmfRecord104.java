/*
 * Reads a packed bounds structure from the record data into a BoundsInfo, and at render time
 * switches the metafile's pixel format based on its last field. Load must run before renderRecord,
 * because the render step looks only at extentY.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.rendering.vector.emf.internal.header.BoundsInfo;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public class EmfRecord104 extends Record
{
	private BoundsInfo bounds = new BoundsInfo( );

	public EmfRecord104( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;

		// The layout read here is 2+2+4+1 = 9 bytes: two shorts, an int and one unsigned byte,
		// with the offset advanced by the size of each value just read.
		bounds.originX = BinaryReader.readShort( bytes, offset );
		offset += 2;

		bounds.originY = BinaryReader.readShort( bytes, offset );
		offset += 2;

		bounds.extentX = BinaryReader.readInt( bytes, offset );
		offset += 4;

		bounds.extentY = BinaryReader.readUnsignedByte( bytes, offset );
		offset++;
	}

	@Override
	public int getRecordType( )
	{
		return 104;
	}

	@Override
	public void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// Any extentY other than the two states leaves the pixel format unchanged.
		if( bounds.extentY == BoundsInfo.stateOn )
		{
			metafile.setPixelFormat( 198659 );
		}
		else if( bounds.extentY == BoundsInfo.stateOff )
		{
			metafile.setPixelFormat( 2498570 );
		}
	}
}

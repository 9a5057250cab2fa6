/*
 * Record type 58 reads one 32-bit integer from its data and applies it as the recorder's line
 * width when rendered.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import java.io.IOException;

public final class TextBuilder2 extends Record
{
	/**
	 * Held as a whole number; no unit conversion happens in this class.
	 */
	int width;

	public TextBuilder2( )
	{
	}

	@Override
	public void load( byte[ ] bytes, int recordDataOffset, int dataLength ) throws GraphicsException, IOException
	{
		int offset = recordDataOffset;
		// Only the first four bytes of the record data are read; dataLength is not used.
		width = BinaryReader.readInt( bytes, offset );
	}

	@Override
	public int getRecordType( )
	{
		return 58;
	}

	@Override
	protected void renderRecord( EmfRecorder recorder, Metafile2 metafile, int iteration ) throws GraphicsException
	{
		// If load has not run, the default width of zero is passed.
		recorder.setLineWidth( width );
	}
}

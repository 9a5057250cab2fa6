/*
 * Contract for one EMF record: it reports its type and sizes, serialises itself into a byte
 * buffer, and plays itself onto a graphics context for a metafile.
 */
package com.belvovio.parser.internal.emf;

import com.belvovio.parser.internal.core.imaging.metafiles.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.drawing.GraphicsContext;

import java.io.IOException;

public interface EmfRecord2 
{
	int getType();
	int getPayloadSize();
	int getRecordSize();
	int writeRecord(byte[] buffer, int offset);

	void write(byte[] recordBytes, int baseOffset, int payloadSize) throws DataFormatException2, IOException;

	public abstract void play(GraphicsContext context,
			Metafile2 metafile,
			int recordOrdinal) throws DataFormatException2;
}

package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

/** 
 The MonikerStream class.
*/
public final class MonikerStream
{
	/** 
	 The moniker.
	*/
	private RecordField moniker;

	/** 
	 Write moniker
	 
	 @param moniker The Moniker.
	*/
	public MonikerStream(RecordField moniker)
	{
		if (moniker == null)
		{
			throw new ArgumentNullException("moniker");
		}
		this.moniker = moniker;
	}

	/** 
	 Read moniker
	 
	 @param streamReader The stream reader
	*/
	public MonikerStream(StreamReader2 streamReader)
	{
		readMoniker(streamReader);
	}

	/** 
	 An Identifier of the moniker in the table of monikers
	*/
	public final Guid getMonikerBytes()
	{
		return moniker.getType();
	}

	/** 
	 The Moniker record field.
	*/
	public final RecordField getMoniker()
	{
		return moniker;
	}

	/** 
	 Moniker size in byte
	*/
	public final long getSize()
	{
		// Example: an offset of 100 gives 4 + 16 + 100 = 120 bytes; the result is masked to an
		// unsigned 32-bit value.
		return 4 + 16 + (moniker.getOffset() & 0xffffffffL) & 0xffffffffL;
	}

	/** 
	 Read the moniker
	 
	 @param streamReader The StreamReader
	*/
	public final void readMoniker(StreamReader2 streamReader)
	{
		// The 16-byte GUID is read first and decides which moniker kind Monikers parses from the
		// rest of the stream.
		moniker = Monikers.readMoniker(new Guid(streamReader.readBytes(16)).copy(), streamReader);
	}

	/** 
	 Write the moniker
	 
	 @param streamWriter The StreamWriter
	*/
	public final void writeMoniker(StreamWriter2 streamWriter)
	{
		// Writes the GUID before the field, matching the order readMoniker expects.
		streamWriter.writeBytes(getMonikerBytes().toByteArray());
		moniker.writeTo(streamWriter);
	}
}

/*
 * Holds a record body as an opaque byte array under header type 5003 and instance 3. It reads
 * exactly the header length in bytes and writes the same bytes back unchanged.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class BinaryDataAtom extends AtomRecord {
	
	public BinaryDataAtom() {
		getHeader().setType(5003);
		getHeader().setInstance((short) 3);
	}
	
	
	@Override
	protected void read(StreamReader2 dataStream) {
		data = dataStream.readBytes(getHeader().getLength());
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		if (data != null) {
			writer.writeBytes(data);
		}
	}	
		
	@Override
	public int getSize() {
		// An atom with no data reports size 0, which matches write emitting nothing.
		return this.data == null ? 0 : this.data.length;
	}

	private byte[] data;

}

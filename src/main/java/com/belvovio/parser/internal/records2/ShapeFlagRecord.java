/*
 * An indexed record of type 4087 with an 8-byte body: a 32-bit index, one flag byte and three
 * padding bytes, which are skipped on read and written as zeros.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ShapeFlagRecord extends IndexedRecord2 {
	
	public ShapeFlagRecord(ObjectContainer recordContainer) {
		super(recordContainer);		
		getHeader().setType(4087);
	}
	

	public final byte getFlags() {
		return flags;
	}	
	public final void setFlags(byte value) {
		flags = value;
	}
	private byte flags;

	@Override
	protected void read(StreamReader2 dataStream) {
		setIndex(dataStream.readInt32());
		flags = dataStream.readByte();
		dataStream.readByte();
		dataStream.readByte();
		dataStream.readByte();
	}
	
	@Override
	public void write(StreamWriter2 writer) {		
		writer.writeInt32(getIndex());		
		writer.writeByte(flags);		
		writer.writeByte((byte) 0);
		writer.writeByte((byte) 0);
		writer.writeByte((byte) 0);
	}
	
	@Override
	public int getSize() {
		// Short.BYTES * 4 is 8, matching the 4 + 1 + 3 bytes.
		return Short.BYTES * 4;
	}	
}

/*
 * A record of type 1062 holding two unsigned 32-bit values. Any body bytes beyond those 8 are
 * skipped on read and written back as the same count of zero bytes, so the record size stays
 * stable.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ShapeBounds2 extends BinaryDataRecord3 {
	
	public ShapeBounds2() {
		getHeader().setType(1062);
	}

	@Override
	protected void read(StreamReader2 dataStream) {
		value1 = dataStream.readUInt32();
		value2 = dataStream.readUInt32();
		// For example, a header length of 12 leaves 4 extra bytes; a length under 8 gives a
		// negative count, which both guards treat as none.
		this.extraLength = getHeader().getLength() - 2 * 4;
		if (this.extraLength > 0)
			dataStream.readBytes(this.extraLength);
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		writer.writeUInt32(value1);
		writer.writeUInt32(value2);
		
		if (this.extraLength > 0)
			writer.writeBytes(new byte[this.extraLength]);
	}
	
	@Override
	public int getSize() {
		return 8 + this.extraLength;
	}
	
	public final long getValue1() {
		return value1;
	}
	private long value1;

	public final long getValue2() {
		return value2;
	}
	private long value2;
	private int extraLength = 0;

	/**
	 * Compares only the two values: extraLength is ignored, and a null argument yields false.
	 */
	public final boolean isSameAs(ShapeBounds2 record) {
		if (record == null)
			return false;

		return value1 == record.getValue1() && value2 == record.getValue2();
	}
}

/*
 * Four unsigned 32-bit values held in longs, read and written first to fourth as a fixed 16-byte
 * block. The container that uses it gives the values their meaning; for example, the document-info
 * container stores its entry count plus one in the second value.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ValueQuad {
	private long firstValue = 0;

	public long getFirstValue() {
		return this.firstValue;
	}

	public void setFirstValue(long value) {
		this.firstValue = value;
	}

	private long secondValue = 0;

	public long getSecondValue() {
		return this.secondValue;
	}

	public void setSecondValue(long value) {
		this.secondValue = value;
	}

	private long thirdValue = 0;

	public long getThirdValue() {
		return this.thirdValue;
	}

	public void setThirdValue(long value) {
		this.thirdValue = value;
	}

	private long fourthValue = 0;

	public long getFourthValue() {
		return this.fourthValue;
	}

	public void setFourthValue(long value) {
		this.fourthValue = value;
	}

	void read(StreamReader2 reader) {
		// The read order must match the write order so that a block read and then written keeps
		// each value in its slot.
		this.setFirstValue(reader.readUInt32());
		this.setSecondValue(reader.readUInt32());
		this.setThirdValue(reader.readUInt32());
		this.setFourthValue(reader.readUInt32());
	}

	void write(StreamWriter2 writer) {
		writer.writeUInt32(this.getFirstValue());
		writer.writeUInt32(this.getSecondValue());
		writer.writeUInt32(this.getThirdValue());
		writer.writeUInt32(this.getFourthValue());
	}

	int getSize() {
		// Four 4-byte values make 16, whatever values are stored.
		return 16;
	}
}

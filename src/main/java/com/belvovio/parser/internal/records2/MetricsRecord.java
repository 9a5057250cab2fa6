/*
 * Reference record of type 11003 with a fixed 20-byte payload. It holds three unsigned 32-bit
 * fields kept as longs, followed by two signed Int32 fields, and read and write handle them in the
 * same order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class MetricsRecord extends ReferenceRecord {
    protected long startOffset;
    protected long endOffset;
    protected long size;
    protected int flags;
    protected int rank;

    MetricsRecord() {
        getHeader().setType(11003);
    }

    @Override
    protected void read(StreamReader2 reader) {
        startOffset = reader.readUInt32();
        endOffset = reader.readUInt32();
        size = reader.readUInt32();
        flags = reader.readInt32();
        rank = reader.readInt32();
    }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeUInt32(startOffset & 0x00000000FFFFFFFFL);
        writer.writeUInt32(endOffset & 0x00000000FFFFFFFFL);
        writer.writeUInt32(size & 0x00000000FFFFFFFFL);
        writer.writeInt32(flags);
        writer.writeInt32(rank);
    }

    @Override
    public int getSize() {
        return 20;
    }

	/**
	 * The cast back to int makes stored values of 2^31 or more negative; for example, 0x80000000
	 * comes back as Integer.MIN_VALUE.
	 */
	public final int getStartOffset() {
		return (int) startOffset;
	}
	
	/**
	 * Masking keeps the unsigned form, so -1 is stored as 4294967295 and written as 0xFFFFFFFF.
	 */
	public final void setStartOffset(int value) {
		startOffset = value & 0x00000000FFFFFFFFL;
	}
	protected final void setEndOffset(int value) {
		endOffset = value & 0x00000000FFFFFFFFL;
	}
}

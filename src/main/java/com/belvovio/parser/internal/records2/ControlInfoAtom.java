/*
 * Reads and writes a fixed eight-byte body of two 32-bit integers, flags then count, in the same
 * order both ways.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ControlInfoAtom extends AtomRecord {
    private int flags;
    private int count;

    public ControlInfoAtom() {
        getRecordHeader().setType(12005);
    }

    @Override
    protected void readData(StreamReader2 dataStream) {
        flags = dataStream.readInt32();
        count = dataStream.readInt32();
    }

    @Override
    public void writeData(StreamWriter2 writer) {
        writer.writeInt32(flags);
        writer.writeInt32(count);
    }

    @Override
    public int getSize() {
        // Two 4-byte ints; this must match what readData consumes and what writeData emits.
        return 8;
    }

    public final int getFlags() {
        return flags;
    }
}

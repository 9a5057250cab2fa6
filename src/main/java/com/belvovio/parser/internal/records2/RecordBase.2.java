package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * Record of type 1037 holding two 32-bit integers, fixed at 8 bytes. Both start at 46448 until
 * they are read or set.
 */
public class RecordBase extends AtomRecord
{
    private int first = 46448;

    private int second = 46448;

    public RecordBase() {
        getHeader().setType((int) 1037);
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final void setSecond(int value) {
        second = value;
    }

    @Override
    protected void readFrom(StreamReader2 reader) {
        first = reader.readInt32();
        second = reader.readInt32();
    }

    @Override
    public void writeTo(StreamWriter2 writer) {
        writer.writeInt32(first);
        writer.writeInt32(second);
    }

    @Override
    public int size() {
        return 8;
    }
}

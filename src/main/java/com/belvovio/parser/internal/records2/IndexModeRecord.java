/*
 * Eight-byte atom, header type 3011, holding a 32-bit index, two unsigned byte values and a 16-bit
 * flag word, read and written in that order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class IndexModeRecord extends AtomRecord {
    private int index;
    private int level;
    private int mode;
    private short flag;

    public IndexModeRecord() {
        getHeader().setType(3011);
        getHeader().setVersion((byte) 0);
        getHeader().setNestedMode((short) 0);
        flag = 0;
    }

    @Override
    protected void read(StreamReader2 dataStream) {
        index = dataStream.readInt32();
        // Masking turns the signed byte into an unsigned one, so the stored level and mode range
        // from 0 to 255.
        level = (0x000000FF & dataStream.readByte());
        mode = (0x000000FF & dataStream.readByte());
        flag = dataStream.readInt16();
    }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeInt32(index);
        // Only the low byte is written, so setLevel(300) is saved as 44.
        writer.writeByte((byte) level);
        writer.writeByte((byte) mode);
        // The flag has no accessor. It starts at 0 and otherwise round-trips unchanged.
        writer.writeInt16(flag);
    }

    @Override
    public int getSize() {
        return 8;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }
}

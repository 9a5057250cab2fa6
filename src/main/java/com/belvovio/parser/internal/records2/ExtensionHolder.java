/*
 * Fixed 16-byte record of type 11011 holding three unsigned 32-bit values, two single bytes and
 * two padding bytes, read and written in that order. The setters and getters let callers build or
 * inspect the fields between a read and a write.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamWriter2;

public class ExtensionHolder extends AtomRecord {
    private long firstValue;
    private long secondValue;
    private long thirdValue;
    private byte firstByte;
    private byte secondByte;

    public ExtensionHolder() {
        getHeader().setType(11011);
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        firstValue = reader.readUInt32();
        secondValue = reader.readUInt32();
        thirdValue = reader.readUInt32();

        firstByte = reader.readByte();
        secondByte = reader.readByte();

        // padding, skipped relative to the current position
        reader.getStream().seek(2L, 1);
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        // Masking keeps only the low 32 bits, so a setter value above 0xFFFFFFFF loses its high
        // bits on write.
        writer.writeUInt32(firstValue & 0xFFFFFFFFL);
        writer.writeUInt32(secondValue & 0xFFFFFFFFL);
        writer.writeUInt32(thirdValue & 0xFFFFFFFFL);
        writer.writeByte(firstByte);
        writer.writeByte(secondByte);
        // These two zero bytes fill the padding that read skips, which keeps the written content
        // at 16 bytes.
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }

    @Override
    public int getSize() {
        // 4 + 4 + 4 + 1 + 1 + 2 padding = 16; write compares this with the bytes actually emitted.
        return 16;
    }

    public final void setFirstValue(long value) {
        firstValue = value;
    }

    public final long getSecondValue() {
        return secondValue;
    }

    public final void setSecondValue(long value) {
        secondValue = value;
    }

    public final long getThirdValue() {
        return thirdValue;
    }

    public final void setThirdValue(long value) {
        thirdValue = value;
    }

    public final void setFirstByte(byte value) {
        firstByte = value;
    }

    public final void setSecondByte(byte value) {
        secondByte = value;
    }
}

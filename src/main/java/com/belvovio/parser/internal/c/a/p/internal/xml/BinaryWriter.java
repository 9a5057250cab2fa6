/*
 * Mirrors BinaryReader for output. 32-bit and 16-bit integers are byte-swapped through BitUtils
 * before the wrapped writer stores them, while bytes and byte ranges are written as they are.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OverflowCheck;

public class BinaryWriter {

    private final com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter writer;

    public BinaryWriter(Stream stream) {
        this.writer = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter(stream);
    }

    public Stream getBaseStream() {
        return this.writer.getBaseStream();
    }

    public void writeInt32(int value) {
        this.writer.writeInt32(BitUtils.swapInt32(value));
    }

    @OverflowCheck(enabled = false)
    public void writeUInt32(long value) {
        // The swapped value sits in the low 32 bits of the long, so the int cast keeps exactly
        // those bits, and 0x11223344 is written as 0x44332211.
        this.writer.writeInt32((int) BitUtils.swapUInt32(value));
    }

    public void writeInt16(int value) {
        // The int is narrowed to short first, so only its low 16 bits are swapped and written.
        this.writer.writeInt16(BitUtils.swapInt16((short) value));
    }

    public void writeByte(byte value) {
        this.writer.writeByte(value);
    }

    public void writeBytes(byte[] buffer, int index, int count) {
        this.writer.writeBytes(buffer, index, count);
    }

    public void flush() {
        this.writer.flush();
    }
}

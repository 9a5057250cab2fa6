/*
 * A table entry whose payload is a byte array, built empty at a given size, copied from bytes, or
 * encoded from text. Its header is a 16-bit id word and a 32-bit length, so the entry takes 6
 * bytes plus the payload.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class StringAtom extends TableEntry {
    private byte[] data;

    public StringAtom(int type, int size) {
        super(type, false);
        data = new byte[size];
    }

    public StringAtom(int type, byte[] bytes) {
        super(type, false);
        data = new byte[bytes.length];
        // Copies the input, so later changes to the caller's array do not reach this atom.
        System.arraycopy(bytes, 0, data, 0, bytes.length);
    }

    public StringAtom(int type, String text) {
        super(type, false);
        byte[] bytes = new com.belvovio.parser.internal.c.a.s.internal.text.UnicodeEncoder().getBytes(text);
        // two trailing zero bytes terminate the string
        data = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        data[data.length - 1] = 0;
        data[data.length - 2] = 0;
    }

    @Override
    void writeHeader(StreamWriter2 writer) {
        // Bit 0x8000 is always set and 0x4000 only when hasFlag() is true, both ORed onto the id.
        writer.writeInt16((short) (getId() | (hasFlag() ? 0x4000 : 0) | 0x8000));
        writer.writeInt32(data.length);
    }

    void readBytes(StreamReader2 dataStream) {
        // Fills the existing array, so its length must already be set, for example by the size
        // constructor.
        dataStream.read(data, 0, data.length);
    }

    void writeBytes(StreamWriter2 writer) {
        writer.writeBytes(data);
    }

    @Override
    int getSize() {
        return 6 + getData().length;
    }

    public byte[] getData() {
        return data;
    }

    protected void setData(byte[] value) {
        data = value;
    }

    public final int getLength() {
        return data.length;
    }

    protected final void resize(int size) {
        byte[] old = data;
        setData(new byte[size]);
        // Copies the shorter length: growing pads with zeros, and shrinking drops the tail.
        System.arraycopy(old, 0, data, 0, old.length < data.length ? old.length : data.length);
    }
}

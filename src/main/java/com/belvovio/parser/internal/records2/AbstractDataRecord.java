/*
 * Atom record with header type 61762 whose body is one type byte followed by an opaque byte array.
 * Subclasses set the type, supply the bytes or decode them through parseBody, and read, write and
 * getSize all use this layout.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public abstract class AbstractDataRecord extends AtomRecord {

    AbstractDataRecord() {
        getHeader().setType(61762);
        getHeader().setVersion((byte) 0);
        }

    private byte type;
    private byte[] data;

    @Override
    protected void read(StreamReader2 dataStream) {
        type = dataStream.readByte();
        // The type byte has already been consumed, so the payload length is the header length
        // minus one.
        data = dataStream.readBytes(getHeader().getLength() - 1);
        }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeByte(type);
        writer.writeBytes(data);
        }

    @Override
    public int getSize() {
        return 1 + data.length;
        }

    public final int getType() {
        return type & 0xFF;
    }

    protected final void setType(int value) {
        type = (byte) value;
    }

    public final byte[] getData() {
        return data;
    }

    protected final void setData(byte[] value) {
        data = value;
    }

    protected abstract void parseBody();
}

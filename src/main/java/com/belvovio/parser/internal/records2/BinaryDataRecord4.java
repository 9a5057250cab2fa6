/*
 * Holds a record payload of type 2023 as raw bytes: read takes exactly the header's length in
 * bytes, write emits the array unchanged, and getSize reports its length.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class BinaryDataRecord4 extends AtomRecord {
    private byte[] data;

    BinaryDataRecord4() {
        this.getHeader().setType(2023);
        // Starting with an empty array keeps getSize at 0 and makes write emit nothing before any
        // read or setData.
        this.data = new byte[0];
    }

    @Override
    protected void read(StreamReader2 reader) {
        this.data = reader.readBytes(this.getHeader().getLength());
    }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeBytes(this.data);
    }

    @Override
    public int getSize() {
        return this.data.length;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }
}

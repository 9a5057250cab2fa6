/*
 * Serializes a JPEG 2000 box: a subclass supplies a 32-bit type code and a payload array, and
 * writeTo writes a big-endian header followed by the payload. The header is the total length,
 * counting the eight header bytes, then the type code.
 */
package com.belvovio.parser.internal.c.a.i.internal.jp2boxes;

import com.belvovio.parser.internal.c.a.i.internal.endian.Encoding;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

public abstract class Box {
    //region Properties
    protected abstract int getBoxType();
    protected abstract void setBoxType(int value);

    protected abstract byte[] getData();

    //endregion

    //region Methods

    public void writeTo(Stream stream, boolean isLastBox) {
        byte[] data = getData();
        long MAX_LENGTH = 4294967296L; // 2^32
        // Four bytes of length plus four of type, so a 20-byte payload gives 28.
        long fullLength = data.length + 8L;
        if (fullLength <= MAX_LENGTH) {
            // A last box writes length zero, which in the JP2 box format means the box runs to the
            // end of the file.
            long length = isLastBox ? 0L : fullLength & 0xFFFFFFFFL;
            long writeValue = length & 0xFFFFFFFFL;
            com.belvovio.parser.internal.c.a.i.internal.endian.EndianBinaryWriter writer = new com.belvovio.parser.internal.c.a.i.internal.endian.EndianBinaryWriter(Encoding.getBigEndian(), stream, true);
            try {
                writer.writeUInt32(writeValue & 0xFFFFFFFFL);
                writer.writeInt32(getBoxType());
            } finally {
                writer.dispose();
            }

        } else {
            long length = isLastBox ? 0L : fullLength & 0xFFFFFFFFL;
            long writeValue = length & 0xFFFFFFFFL;
            com.belvovio.parser.internal.c.a.i.internal.endian.EndianBinaryWriter writer = new com.belvovio.parser.internal.c.a.i.internal.endian.EndianBinaryWriter(Encoding.getBigEndian(), stream, true);
            try {
                if (isLastBox) {
                    writer.writeUInt32(writeValue & 0xFFFFFFFFL);
                    writer.writeInt32(getBoxType());
                } else {
                    // length 1 marks an extended 64-bit length after the box type
                    writer.writeUInt32(1);
                    writer.writeInt32(getBoxType());
                    writer.writeUInt64(writeValue);
                }
            } finally {
                writer.dispose();
            }
        }

        // getData is read once at the top, so a subclass that rebuilds its payload on each call,
        // such as XmpBox, writes the same bytes it measured.
        stream.write(data, 0, data.length);
    }

    //endregion
}

/*
 * Writes a box as a header followed by its payload: subclasses supply the type and data, and
 * writeBox picks the header form from the total size, writes that header through a short-lived
 * BoxWriter and then copies the payload bytes straight to the same stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writing.BoxWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writing.BoxWriterFactory;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public abstract class Box {
    protected abstract int getBoxType();

    protected abstract void setBoxType(int value);

    protected abstract byte[] getBoxData();

    public void writeBox(DataStream stream, boolean writeToEndOfFile) {
        byte[] boxData = getBoxData();
        long dataLength = boxData.length;
        long mask = 0xFFFFFFFFL;

        // Adds 8 for the length and type fields, so 100 data bytes give a stored length of 108.
        long boxFullLength = dataLength + 8;
        if (boxFullLength > (mask + 1)) {
            long storedBoxLength = writeToEndOfFile ? 0 : boxFullLength & mask;
            storedBoxLength = storedBoxLength & mask;

            BoxWriter writer = new BoxWriter(BoxWriterFactory.create(), stream, false);
            try {
                // Above 2^32 bytes, the end-of-file case keeps the short header, while otherwise a
                // length of 1 marks an extended length written after the type.
                if (writeToEndOfFile) {
                    writer.writeLength(storedBoxLength);
                    writer.writeBoxType(getBoxType());
                } else {
                    writer.writeLength(1);
                    writer.writeBoxType(getBoxType());
                    writer.writeExtendedLength(storedBoxLength);
                }
            } finally {
                writer.dispose();
            }

        } else {
            // When writeToEndOfFile is set, 0 is stored rather than the real total.
            long storedBoxLength = writeToEndOfFile ? 0 : boxFullLength & mask;
            storedBoxLength = storedBoxLength & mask;

            BoxWriter writer = new BoxWriter(BoxWriterFactory.create(), stream, false);
            try {
                writer.writeLength(storedBoxLength);
                writer.writeBoxType(getBoxType());
            } finally {
                writer.dispose();
            }
        }

        stream.write(boxData, 0, boxData.length);
    }
}

/*
 * Length-prefixed entry made of an unsigned 32-bit size followed by character properties. The size
 * is bounded when read, and the entry is written back as size then properties.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RecordEntry {

    private long size;
    private CharacterProps data = new CharacterProps();

    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    public final CharacterProps getData() {
        return data;
    }

    public final void setData(CharacterProps value) {
        data = value;
    }

    final void readFrom(StreamReader2 dataStream, int topRecordsOffset) {
        size = dataStream.readUInt32();

        // A fresh properties object is made on every read, so when the size is clamped the entry
        // holds empty properties rather than earlier ones.
        data = new CharacterProps();

        // a size past the limit is not read: clamp it and step back over the size field
        if (size > topRecordsOffset) {
            size = topRecordsOffset & 0xFFFFFFFFL;
            dataStream.getStream().setPosition(dataStream.getStream().getPosition() - 4);
        } else {
            data.read(dataStream);
        }

    }

    final void writeTo(StreamWriter2 writer) {
        writer.writeUInt32(size & 0xFFFFFFFFL);
        data.write(writer);
        }

    final int getLength() {
        // Four bytes for the size field plus the properties' own size.
        return 4 + data.getSize();
    }

    final boolean matches(RecordEntry other) {
        // Only the properties are compared; the size is ignored.
        return data.matches(other.getData());
    }
}

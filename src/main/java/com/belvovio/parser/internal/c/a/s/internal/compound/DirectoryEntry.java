/*
 * Models one 128-byte directory record: name, type, colour, sibling and child links, class id,
 * flags, two timestamps, start sector and size. The constructors build an unused, storage, stream
 * or sized entry, or parse a record from a reader. write serializes the fields back in the same
 * order and layout. The parsing constructor returns early on a short name area, an out-of-range
 * name length or a truncated tail, leaving later fields at their initial values instead of
 * throwing.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.shared.runtime.port.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shared.runtime.port.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.shared.runtime.port.ms.System.Guid;
import com.belvovio.parser.internal.shared.runtime.port.ms.System.StringHelper;
import java.nio.charset.StandardCharsets;

public class DirectoryEntry {

    public boolean dirty;
    public String name;
    public int entryType;
    public int color;
    public long leftSibling;
    public long rightSibling;
    public long child;
    public Guid clsid = new Guid();
    public long userFlags;
    public long creationTime;
    public long modifiedTime;
    public long startSector;
    public long streamSize;

    public DirectoryEntry() {
        // Type 0 marks an unused entry, and 0xFFFFFFFF in a link means no sibling or child, which
        // is how DirectoryEntryList.getSibling treats it.
        entryType = 0;
        color = 1;
        leftSibling = 0xFFFFFFFFL;
        rightSibling = 0xFFFFFFFFL;
        child = 0xFFFFFFFFL;
        Guid.generator.register(clsid);
    }

    public DirectoryEntry(String name, boolean isStorage, Guid guid) {
        this();
        this.name = name;
        // Storage entries get type 5 and start sector 0xFFFFFFFF, while stream entries get type 1
        // and start sector 0.
        this.entryType = isStorage ? 5 : 1;
        guid.register(clsid);
        this.startSector = isStorage ? 0xFFFFFFFFL : 0;
    }

    public DirectoryEntry(String name, int type, long size) {
        this();
        this.name = name;
        this.entryType = type;
        this.streamSize = size;
        this.startSector = 0xFFFFFFFFL;
    }

    public DirectoryEntry(StreamReader2 reader) {
        int max = 0;
        // Remembers where the record starts so an empty entry can jump to start + 128.
        int start = (int) reader.baseStream().getPosition();
        byte[] textBytes = reader.readBytes(64);
        // A short read leaves every field at its initial value.
        if ((textBytes.length & 0xFFFFFFFFL) < 64) {
            return;
        }
        // The length counts a 2-byte terminator, and 0 means no name. For example, 12 decodes the
        // first 10 bytes as UTF-16LE (five characters), while 1 or anything above 64 stops
        // parsing.
        int offset = (int) (reader.readUInt16() & 0xFFFF);
        if (offset > 0) {
            if (offset < 2 || offset > textBytes.length) {
                return;
            }
            max = offset - 2;
            this.name = new String(textBytes, 0, max, StandardCharsets.UTF_16LE);
        } else {
            this.name = null;
        }
        this.entryType = reader.readByte() & 0xFF;
        // Type 0 stops before colour and links are read, so they keep their initial values.
        if (this.entryType == 0) {
            // Empty entry: skip the rest of its 128 bytes.
            reader.baseStream().setPosition(start + 128);
            return;
        }
        this.color = reader.readByte() & 0xFF;
        this.leftSibling = reader.readUInt32();
        this.rightSibling = reader.readUInt32();
        this.child = reader.readUInt32();
        this.clsid = new Guid(reader.readBytes(16));
        this.userFlags = reader.readUInt32();
        this.creationTime = reader.readInt64();
        // Stops unless 20 more bytes can be read, which covers the second timestamp, start sector,
        // size and trailing field.
        if (!ListHelper.canRead(reader, 20)) {
            return;
        }
        this.modifiedTime = reader.readInt64();
        this.startSector = reader.readUInt32();
        this.streamSize = reader.readUInt32() & 0xFFFFFFFFL;
        // Consumes the last 4 bytes so the reader ends on the record's 128-byte boundary.
        reader.readInt32();
    }

    public final void write(StreamWriter2 writer) {
        byte[] temp = new byte[64];
        byte[] textBytes;
        int length = 0;
        // The name field is 64 bytes, so at most 62 bytes of UTF-16LE (31 characters) fit beside
        // the zeroed terminator. The stored length includes it: "Root" gives 8 + 2 = 10, which the
        // reader turns back into 8 bytes.
        if (ListHelper.hasText(name)) {
            textBytes = this.name.getBytes(StandardCharsets.UTF_16LE);
            if (textBytes.length > 62) {
                throw new InvalidOperationException(StringHelper.format(
                        "The name '{0}' is too long for writing to structured storage.", new Object[]{name}));
            }
            ArrayHelper2.copy(ArrayHelper2.asWrapper(textBytes), 0, ArrayHelper2.asWrapper(temp), 0, textBytes.length);
            length = textBytes.length + 2;
        }
        // Without a name, 64 zero bytes and length 0 are written, which the reader decodes as a
        // null name.
        writer.writeBytes(temp);
        writer.writeUInt16(length & 0xFFFF);
        writer.writeByte((byte) this.entryType);
        writer.writeByte((byte) this.color);
        writer.writeUInt32(this.leftSibling & 0xFFFFFFFFL);
        writer.writeUInt32(this.rightSibling & 0xFFFFFFFFL);
        writer.writeUInt32(this.child & 0xFFFFFFFFL);
        writer.writeBytes(this.clsid.toBytes());
        writer.writeUInt32(this.userFlags & 0xFFFFFFFFL);
        writer.writeInt64(this.creationTime);
        writer.writeInt64(this.modifiedTime);
        writer.writeUInt32(this.startSector & 0xFFFFFFFFL);
        writer.writeUInt32(this.streamSize & 0xFFFFFFFFL);
        writer.writeInt32(0);
    }

}

/*
 * Holds one name record: a name plus 16-bit platform and encoding identifiers, both defaulting to
 * 1. writeTo encodes the name component by component, ends it with a zero byte and appends the two
 * identifiers. read does the reverse from a byte array, using one-element arrays as shared offset
 * and remaining-length cursors that it advances for the caller.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

final class NameRecord {
    private String name;
    private int platformId;
    private int encodingId;

    /**
     * One trailing dot is removed, so "a.b." is stored as "a.b"; a name ending in two dots keeps
     * one of them.
     */
    public final void setName(String value) {
        this.name = value;
        if ((this.name != null) && StringHelper.endsWith(this.name, ".")) {
            this.name = StringHelper.remove(this.name, this.name.length() - 1, 1);
        }
    }

    public final void setPlatformId(int value) {
        this.platformId = value;
    }

    public final void setEncodingId(int value) {
        this.encodingId = value;
    }

    public NameRecord() {
        this.setName(StringDecoder.decode(new byte[]{}));
        this.setPlatformId(1);
        this.setEncodingId(1);
    }

    public NameRecord(String name, int platformId) {
        this.setName(name);
        this.setPlatformId(platformId);
        this.setEncodingId(1);
    }

    final void writeTo(MemoryStream memoryStream) {
        // A null or empty name writes nothing at all, not even the identifiers.
        if (!StringHelper.isNullOrEmpty(this.name)) {
            StreamWriter2 writer = new StreamWriter2(memoryStream);
            try {
                String[] components = StringHelper.split(this.name, new char[]{});
                for (String component : components) {
                    writer.writeBytes(ByteReader.encodeLabel(component));
                }
                // The zero byte ends the component list, so a reader can tell where the two
                // identifiers begin.
                writer.writeByte((byte) 0);
                // Identifiers are masked to their low 16 bits, so 65537 is written as 1.
                ByteReader.writeShort(writer, this.platformId & 0xffff);
                ByteReader.writeShort(writer, this.encodingId & 0xffff);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        }
    }

    /**
     * readName consumes the name and moves both cursors past it; the identifiers are then read
     * from the new position, and the cursors advance by their 4 bytes.
     */
    static NameRecord read(byte[] data, int[] offsetRef, int[] remainingRef) {
        NameRecord nameRecord = new NameRecord();
        nameRecord.name = ByteReader.readName(data, offsetRef, remainingRef);
        StreamReader2 reader = new StreamReader2(new MemoryStream(data, offsetRef[0], remainingRef[0]));
        try {
            // Masking keeps the identifiers unsigned, so a raw 0xFFFF is stored as 65535 rather
            // than -1.
            nameRecord.platformId = ByteReader.readShort(reader) & 0xffff;
            nameRecord.encodingId = ByteReader.readShort(reader) & 0xffff;
            offsetRef[0] = offsetRef[0] + 4;
            remainingRef[0] = remainingRef[0] - 4;
            return nameRecord;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
}

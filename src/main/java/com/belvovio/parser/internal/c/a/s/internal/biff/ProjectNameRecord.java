/*
 * Tagged record with type code 0x16 that carries a name encoded in the record's code page and a
 * Unicode value. On read, the Unicode part is optional and is signalled by a 0x3E marker; when it
 * is absent, the value is derived from the name. Writing always emits the name, the 0x3E marker
 * and the Unicode value.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.text.UnicodeEncoding;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ProjectNameRecord extends TaggedRecord {

    private final int codePage;

    private long nameLength;
    private String name;

    private long valueLength;
    private String value;

    /**
     * The same string serves as both the code-page name and the Unicode value.
     */
    ProjectNameRecord(int codePage, String value) {
        this.codePage = codePage;
        this.name = value;
        this.value = value;
    }

    ProjectNameRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int getTypeCode() {
        return 0x16;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        this.nameLength = reader.readUInt32();
        // The declared length is checked against the bytes left before anything is read.
        this.name = ByteStrings.decode(reader.readBytes(checkLength(reader, nameLength)), codePage);

        if ((BinaryReaderHelper.peekUShort(reader) & 0xFFFF) == 0x3E) {
            // skip the 0x3E marker before the Unicode value
            reader.readUInt16();
            this.valueLength = reader.readUInt32();
            this.value = BinaryReaderHelper.readStringWithEncoding(reader, checkLength(reader, this.valueLength), UnicodeEncoding.getInstance());
        } else {
            // Without the marker, the value is the name passed through ASCII encoding and back,
            // and its length is the ASCII byte count.
            byte[] bytes = AsciiEncoding.getInstance().getBytes(this.name);
            this.valueLength = bytes.length;
            this.value = AsciiEncoding.getInstance().getString(bytes);
        }
    }

    @Override
    protected void writeContent(StreamWriter2 writer) {
        BiffStringWriter.writeSizedStringCp(writer, this.name, this.codePage);
        writer.writeUInt16(0x3E);
        BiffStringWriter.writeSizedString(writer, this.value, UnicodeEncoding.getInstance());
    }

    public final String getName() {
        return name;
    }

    private static int checkLength(StreamReader2 reader, long length) {
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // Rejects a length that runs past the end of the stream or does not fit in an int; in a
        // 100-byte stream positioned at 90, a declared length of 20 throws FormatException2.
        if (length < 0 || length > remaining || length > Integer.MAX_VALUE) {
            throw new FormatException2();
        }
        return (int) length;
    }
}

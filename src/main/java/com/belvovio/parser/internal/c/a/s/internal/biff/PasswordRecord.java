package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.collections.ByteArrays;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.Encodings;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayWrapper;

/**
 * Stores the text once in the code page with a zero ending, then as Unicode ending in two zero
 * bytes.
 */
class PasswordRecord extends BaseRecord {
    private final int codePage;
    private String password;
    private String encodedPassword;

    public PasswordRecord(int codePage, String password) {
        this.codePage = codePage;
        this.password = password;
        this.encodedPassword = password;
    }

    public PasswordRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    void read(StreamReader2 reader) {
        this.password = ByteStrings.decode(BinaryReaderHelper.readUntil(reader, (byte)0), this.codePage);
        List bytes = new List();

        // Reads two bytes at a time until both bytes of a pair are zero, so each Unicode character takes
        // two bytes.
        byte[] pair = reader.readBytes(2);
        while((pair[0] & 255) != 0 || (pair[1] & 255) != 0) {
            bytes.addRange(ArrayWrapper.wrap(ByteArrays.toByteObjectArray(pair)));
            pair = reader.readBytes(2);
        }

        // The last pair read is the two-byte zero ending.
        // If read has not run and the short constructor was used, the strings stay null and write
        // fails with ArgumentNullException.
        this.encodedPassword = ByteStrings.decode(ByteArrays.toByteArray(bytes), Encodings.getUnicode());
    }

    @Override
    void write(StreamWriter2 writer) {
        BiffStringWriter.writeRawStringCp(writer, this.password, this.codePage);
        writer.writeByte((byte)0);
        BiffStringWriter.writeRawString(writer, this.encodedPassword, Encodings.getUnicode());
        writer.writeByte((byte)0);
        writer.writeByte((byte)0);
    }

    final String getPassword() {
        return this.password;
    }
}

/*
 * Serializes a name/value pair. Each half is a 32-bit length, a null-terminated ANSI string, and
 * optionally a Unicode string that fills the rest of that length. readFrom uses the stored length
 * to decide whether a Unicode part follows; writeTo recomputes the lengths from the current
 * strings, and getOffset adds up the same pieces to give the record's byte size. nameLength and
 * valueLength are set only while reading.
 */
package com.belvovio.parser.internal.records2;

import java.io.ByteArrayOutputStream;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public final class StringPairRecord extends RecordField {

    /**
     * The length as read from the stream; writeTo ignores it and recomputes the length from the
     * strings.
     */
    private long nameLength;

    @Override
    public Guid getType() {
        return Monikers.COMPOSITE_MONIKER_ID;
    }

    private String ansiName;
    private String unicodeName;
    private long valueLength;
    private String ansiValue;
    private String unicodeValue;

    public final long getAnsiNameLength() {
        // Counts the terminator, so a null or empty name still gives 1; writeTo treats 1 as
        // meaning no ANSI text.
        return (long) ((this.getAnsiName() != null ? this.getAnsiName().length() : 0) + 1);
    }

    public final String getUnicodeName() {
        return unicodeName;
    }

    public final String getAnsiName() {
        return ansiName;
    }

    public final void setAnsiName(String value) {
        this.ansiName = value;
    }

    public final String getAnsiValue() {
        return this.ansiValue;
    }

    public final void setAnsiValue(String value) {
        this.ansiValue = value;
    }

    public final String getUnicodeValue() {
        return this.unicodeValue;
    }

    public final long getAnsiValueLength() {
        return (long) ((this.getAnsiValue() != null ? this.getAnsiValue().length() : 0) + 1);
    }

    @Override
    public long getOffset() {
        // Example: name "ab", no Unicode name, value "x" and Unicode value "y" give 4 + 3 + 0 + 4
        // + 2 + 2 = 15. Each partial sum is masked to 32 bits.
        return ((((4L + (this.getAnsiNameLength() & 0xffffffffL) & 0xffffffffL) + ((unicodeName == null ? 0 : unicodeName.length() * 2) & 0xffffffffL)
                & 0xffffffffL) + 4L & 0xffffffffL) + (this.getAnsiValueLength() & 0xffffffffL) & 0xffffffffL)
                + ((unicodeValue == null ? 0 : unicodeValue.length() * 2) & 0xffffffffL) & 0xffffffffL;
    }

    @Override
    public void readFrom(StreamReader2 sr) {
        this.nameLength = sr.readUInt32();
        this.ansiName = MiscUtils.readNullTerminatedString(sr);

        // Example: nameLength 9 with ANSI name "ab" leaves 9 - 3 = 6 bytes, which decode to 3
        // Unicode characters. A length of 3 or less leaves unicodeName unset.
        if ((this.nameLength & 0xffffffffL) > ansiName.length() + 1) {
            // Takes the bytes left after the ANSI text and its terminator as the Unicode part.
            byte[] tempArray = readBytes(sr, (int) ((this.nameLength & 0xffffffffL) - ansiName.length() - 1));
            unicodeName = AsciiEncoding.getUnicode().getString(tempArray);
        }

        this.valueLength = sr.readUInt32();
        this.ansiValue = MiscUtils.readNullTerminatedString(sr);
        if ((this.valueLength & 0xffffffffL) > ansiValue.length() + 1) {
            byte[] tempArray = readBytes(sr, (int) ((this.valueLength & 0xffffffffL) - ansiValue.length() - 1));
            unicodeValue = AsciiEncoding.getUnicode().getString(tempArray);
        }
    }

    /**
     * Reads up to count bytes in chunks of at most 4096, so the buffer grows only with bytes the
     * stream actually returns, not with the declared length. A short chunk ends the loop, so the
     * result can be shorter than count.
     */
    private static byte[] readBytes(StreamReader2 sr, int count) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int remaining = count;
        while (remaining > 0) {
            int chunk = Math.min(remaining, 4096);
            byte[] part = sr.readBytes(chunk);
            buffer.write(part, 0, part.length);
            if (part.length < chunk) {
                break;
            }
            remaining -= part.length;
        }
        return buffer.toByteArray();
    }

    @Override
    public void writeTo(StreamWriter2 sw) {
        // The written length covers the ANSI text plus terminator and the Unicode part that
        // follows it.
        sw.writeUInt32(this.getAnsiNameLength() + (this.getUnicodeName() == null ? 0 : this.getUnicodeName().length() * 2));
        if ((this.getAnsiNameLength() & 0xffffffffL) > 1L) {
            // ANSI text is written in code page 1252, one byte per character, so the bytes written
            // match the count from getAnsiNameLength.
            sw.writeBytes(AsciiEncoding.getEncoding(1252).getBytes(this.getAnsiName()));
        }
        // The terminator is written even when the name is null or empty, matching the 1 that
        // getAnsiNameLength counts for it.
        sw.writeByte((byte) 0);

        // A null or empty Unicode name writes nothing, which matches the 0 bytes counted for it in
        // the length above.
        if (!StringHelper.isNullOrEmpty(this.getUnicodeName())) {
            sw.writeBytes(AsciiEncoding.getUnicode().getBytes(this.getUnicodeName()));
        }

        sw.writeUInt32(this.getAnsiValueLength() + (this.getUnicodeValue() == null ? 0 : this.getUnicodeValue().length() * 2));
        if ((this.getAnsiValueLength() & 0xffffffffL) > 1) {
            sw.writeBytes(AsciiEncoding.getEncoding(1252).getBytes(this.getAnsiValue()));
        }
        sw.writeByte((byte) 0);

        if (!StringHelper.isNullOrEmpty(this.getUnicodeValue())) {
            sw.writeBytes(AsciiEncoding.getUnicode().getBytes(this.getUnicodeValue()));
        }
    }

    @Override
    public String getDescription() {
        // Joins name and value with no separator between them.
        return StringHelper.format("{0}{1}", new Object[]{this.getAnsiName(), this.getAnsiValue()});
    }
}

/*
 * Parses and holds the fixed header of an EOT font. readFrom reads every field in file order
 * through the setters. It throws InvalidOperationException when the magic value 0x504C or any zero
 * padding word does not match. A major version of 2 adds a style name, and minor version 2 under
 * it adds a checksummed family-name block. isValidEot is a lighter probe that checks only the
 * magic value, while the private helpers decode length-prefixed ASCII strings and compute the
 * checksum.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class EotHeader {
    // EOT structure
    private VersionNumber fontInfo = new VersionNumber();
    private Panose panose;
    private boolean italic;

    private java.lang.String manufacturer;

    private long eotSize;
    private long fontDataSize;
    private long[] unicodeRanges;

    private long[] signatureWords;

    private int charset;

    private int flags;
    private int weight;
    private int fsType;
    private int versionNumber;
    private long codePage;
    private long[] codePageRanges;

    private long checksum;
    private java.lang.String rootString;
    private java.lang.String versionName;
    private java.lang.String fullName;
    private java.lang.String styleName;
    private long checksumValue;
    private long familyNameOffset;

    private java.lang.String familyName;

    /**
     * Returns the value passed to setEotSize.
     */
    public final long getEotSize() {
        return eotSize;
    }

    public final void setEotSize(long value) {
        eotSize = value;
    }

    public final void setFontDataSize(long value) {
        fontDataSize = value;
    }

    public final VersionNumber getFontInfo() {
        return fontInfo;
    }

    /**
     * The argument is the source here: result.copyTo(fontInfo) writes its value into this header's
     * fontInfo, which is how readFrom stores the parsed version.
     */
    public final void copyFontInfoTo(VersionNumber result) {
        result.copyTo(fontInfo);
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final Panose getPanose() {
        return panose;
    }

    public final void setPanose(Panose value) {
        panose = value;
    }

    public final int getCharset() {
        return charset;
    }

    public final void setCharset(int value) {
        charset = value;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    /**
     * Like the other array setters, this rejects null with ArgumentNullException and a wrong
     * length with ArgumentException, then stores the array itself.
     */
    public final void setUnicodeRanges(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 4) {
            throw new ArgumentException("Length of array must be 4");
        }

        unicodeRanges = value;
    }

    public final void setSignatureWords(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentException("Length of array must be 2");
        }

        signatureWords = value;
    }

    public final void setCodePage(long value) {
        codePage = value;
    }

    public final void setCodePageRanges(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 4) {
            throw new ArgumentException("Length of array must be 4");
        }

        codePageRanges = value;
    }

    public final java.lang.String getRootString() {
        return rootString;
    }

    public final void setRootString(java.lang.String value) {
        rootString = value;
    }

    public final void setManufacturer(java.lang.String value) {
        manufacturer = value;
    }

    public final void setVersionName(java.lang.String value) {
        versionName = value;
    }

    public final void setFullName(java.lang.String value) {
        fullName = value;
    }

    public final void setStyleName(java.lang.String value) {
        styleName = value;
    }

    public final long getChecksumValue() {
        return checksumValue;
    }

    public final void setChecksumValue(long value) {
        checksumValue = value;
    }

    public final void setFamilyNameOffset(long value) {
        familyNameOffset = value;
    }

    public final void setFamilyName(java.lang.String value) {
        familyName = value;
    }

    public final void setVersionNumber(int value) {
        versionNumber = value;
    }

    public final long getChecksum() {
        return checksum;
    }

    public final void setChecksum(long value) {
        checksum = value;
    }

    /**
     * A null reader leaves every field at its default, and the no-argument constructor relies on
     * this. A non-null reader is parsed at once and can throw as readFrom does.
     */
    public EotHeader(StreamReader2 reader) {
        if (reader != null) {
            readFrom(reader);
        }
    }

    public EotHeader() {
        this((StreamReader2) null);
    }

    /**
     * Reads the same fixed prefix as readFrom: four uint32 values, 10 panose bytes, two single
     * bytes, a uint32 and a uint16. That puts the magic value at bytes 34 and 35, so 36 bytes is
     * the minimum; null or shorter data returns false.
     */
    public static boolean isValidEot(byte[] data) {
        if (data != null && data.length >= 36) {
            MemoryStream2 msInputStream = new MemoryStream2(data);
            boolean valid;
            try {
                StreamReader2 reader = new StreamReader2(msInputStream);
                try {
                    reader.readUInt32();
                    reader.readUInt32();
                    reader.readUInt32();
                    reader.readUInt32();

                    reader.readBytes(10);

                    reader.readByte();
                    reader.readByte();
                    reader.readUInt32();

                    reader.readUInt16();
                    // magic number
                    valid = reader.readUInt16() == 0x504C;
                } finally {
                    // The finally blocks release both the reader and the stream even if a read
                    // throws.
                    reader.dispose();
                }
            } finally {
                msInputStream.dispose();
            }
            return valid;
        } else {
            return false;
        }
    }

    public final void readFrom(StreamReader2 reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }

        setEotSize(reader.readUInt32());
        setFontDataSize(reader.readUInt32());

        // The version is built with fromPacked, copied, then stored into fontInfo. The major and
        // minor checks further down depend on this running first.
        copyFontInfoTo(VersionNumber.fromPacked(reader.readUInt32()).copy());

        // Flags and weight are read as uint32 and narrowed by an int cast, so values above 2^31 -
        // 1 come out negative.
        setFlags((int) reader.readUInt32());

        setPanose(new Panose(reader.readBytes(10)));

        setCharset(reader.readByte() & 0xff);

        // Only a byte equal to 1 marks the font italic; any other value, including 2, means not
        // italic.
        setItalic((reader.readByte() & 0xff) == 1);

        setWeight((int) reader.readUInt32());

        setFsType(reader.readUInt16() & 0xffff);

        // A wrong magic value throws here rather than returning false as isValidEot does, and
        // fields set before the throw keep their new values.
        if ((reader.readUInt16() & 0xffff) != 0x504C) {
            throw new InvalidOperationException("Magic number for EOT file is incorrect. Maybe file is corrupted");
        }

        setUnicodeRanges(readLongs(reader, 4));
        setSignatureWords(readLongs(reader, 2));
        setCodePage(reader.readUInt32());
        setCodePageRanges(readLongs(reader, 4));

        // Each string field is preceded by a 16-bit padding word that must be zero; otherwise
        // parsing stops with InvalidOperationException.
        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new InvalidOperationException("Padding1 is not zero. Maybe file is corrupted");
        }

        setRootString(readString(reader));

        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new InvalidOperationException("Padding2 is not zero. Maybe file is corrupted");
        }

        setManufacturer(readString(reader));

        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new InvalidOperationException("Padding3 is not zero. Maybe file is corrupted");
        }

        setVersionName(readString(reader));

        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new InvalidOperationException("Padding4 is not zero. Maybe file is corrupted");
        }

        setFullName(readString(reader));

        // fields present in EOT version 2
        if ((getFontInfo().getMajor() & 0xffff) == 2) {
            if ((reader.readUInt16() & 0xffff) != 0) {
                throw new InvalidOperationException("Padding5 is not zero. Maybe file is corrupted");
            }

            // The style name is read inline rather than through readString, so its raw bytes stay
            // available for the checksum test that follows when the minor version is 2.
            byte[] rootStringData = reader.readBytes(reader.readUInt16() & 0xffff);
            setStyleName(decodeString(rootStringData));

            // fields for "EOT version 0x00020002"
            if ((getFontInfo().getMinor() & 0xffff) == 2) {
                setChecksumValue(reader.readUInt32());

                // The stored value is compared against computeChecksum over the style name bytes
                // read above, with both sides masked to unsigned 32 bits.
                if ((getChecksumValue() & 0xffffffffL) != (computeChecksum(rootStringData) & 0xffffffffL)) {
                    throw new InvalidOperationException("RootString checksum is incorrect. Maybe file is corrupted");
                }

                setFamilyNameOffset(reader.readUInt32());

                if ((reader.readUInt16() & 0xffff) != 0) {
                    throw new InvalidOperationException("Padding6 is not zero. Maybe file is corrupted");
                }

                setFamilyName(readString(reader));
                setVersionNumber((int) reader.readUInt32());
                setChecksum(reader.readUInt32());
            }
        }
    }

    // helper methods
    private static long computeChecksum(byte[] data) {
        // Sums every byte as an unsigned value modulo 2^32, then XORs the sum with the constant.
        // For bytes 1 and 2 the sum is 3 and the result is 0x50475341. An empty array returns the
        // constant itself.
        long base = 0x50475342L;

        long value = 0;
        for (int i = 0; i < data.length; ++i) {
            value = (value & 0xffffffffL) + (data[i] & 0xff) & 0xffffffffL;
        }

        return (value ^ base) & 0xffffffffL;
    }

    /**
     * Decodes the bytes as ASCII and strips at most one trailing NUL. An empty array gives an
     * empty string, and two trailing NULs leave one behind.
     */
    private static java.lang.String decodeString(byte[] data) {
        java.lang.String str = AsciiEncoding.getInstance().getString(data);
        // Remove the trailing null terminator
        if (str.length() > 0 && str.charAt(str.length() - 1) == '\0') {
            str = StringHelper.substring(str, 0, str.length() - 1);
        }
        return str;
    }

    /**
     * Reads a uint16 byte count followed by that many bytes, so a count of 0 yields an empty
     * string.
     */
    private java.lang.String readString(StreamReader2 reader) {
        int length = reader.readUInt16() & 0xffff;
        byte[] data = reader.readBytes(length);
        return decodeString(data);
    }

    /**
     * Reads count uint32 values in order into a new array, giving the exact lengths the array
     * setters demand.
     */
    private static long[] readLongs(StreamReader2 reader, int count) {
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            result[i] = reader.readUInt32();
        }
        return result;
    }
}

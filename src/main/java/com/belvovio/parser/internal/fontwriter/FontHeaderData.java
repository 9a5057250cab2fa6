/*
 * Holds one header record as public fields that TrueTypeWriter.build fills in, and writeTo emits
 * them in declaration order to a BinaryWriter, with each name byte array written only when its
 * 16-bit length field is nonzero.
 */
package com.belvovio.parser.internal.fontwriter;

import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.IO.BinaryWriter;

public class FontHeaderData {
    public long sizeTotal;
    public long sizeBody;
    public long versionCode;
    public long tableFlags;
    public byte[] headerBytes;
    public byte formatMajor;
    public byte formatMinor;
    public long checksumValue;
    public int countFirst;
    public int countSecond;
    public long[] offsetsA;
    public long[] offsetsB;
    public long extraValue;
    public long[] offsetsC;
    public int nameCount;
    public int nameLengthA;
    public byte[] nameBytesA;
    public int nameLengthB;
    public int nameCountB;
    public byte[] nameBytesB;
    public int lengthC;
    public int lengthD;
    public byte[] bytesD;
    public int offsetE;
    public int lengthE;
    public byte[] bytesE;
    public int offsetF;
    public int sizeF;

    /**
     * Each field goes through the write overload matching its Java type, so changing a field's
     * type changes what is emitted. offsetsA and offsetsB must be non-null, because a for-each
     * over a null array throws NullPointerException, and headerBytes is written at whatever length
     * it has.
     */
    public void writeTo(BinaryWriter writer) {
        writer.write(sizeTotal);
        writer.write(sizeBody);
        writer.write(versionCode);
        writer.write(tableFlags);
        writer.write(headerBytes);
        writer.write(formatMajor);
        writer.write(formatMinor);
        writer.write(checksumValue);
        writer.write(countFirst);
        writer.write(countSecond);
        for (long value : offsetsA) {
            writer.write(value);
        }
        for (long value : offsetsB) {
            writer.write(value);
        }
        writer.write(extraValue);
        // offsetsC is left null by TrueTypeWriter.build, which also leaves countSecond at 0, so a
        // null array writes no entries.
        if (offsetsC != null) {
            for (long value : offsetsC) {
                writer.write(value);
            }
        }
        writer.write(nameCount);
        writer.write(nameLengthA);
        // Only the low 16 bits of the length decide whether the bytes follow, matching the 16-bit
        // length prefix build writes; a zero length emits the length alone.
        if ((nameLengthA & 0xFFFF) != 0) {
            writer.write(nameBytesA);
        }
        writer.write(nameLengthB);
        writer.write(nameCountB);
        // The guard reads nameCountB, not nameLengthB, because build stores the second record's
        // length in nameCountB and a reserved zero in nameLengthB.
        if ((nameCountB & 0xFFFF) != 0) {
            writer.write(nameBytesB);
        }
        writer.write(lengthC);
        writer.write(lengthD);
        if ((lengthD & 0xFFFF) != 0) {
            writer.write(bytesD);
        }
        writer.write(offsetE);
        writer.write(lengthE);
        if ((lengthE & 0xFFFF) != 0) {
            writer.write(bytesE);
        }
        writer.write(offsetF);
        writer.write(sizeF);
    }
}

/*
 * Holds one header's field values and writes them back in order through a BinaryWriter: the
 * scalars first, then the metric, range and extra arrays, then four offset/length/name-data groups
 * and two trailing ints. TrueTypeFontWriter.writeFont fills an instance alongside the buffer it
 * builds.
 */
package com.belvovio.parser.internal.font.tables;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class FontTableRecord {
    public long totalSize;
    public long dataLength;
    public byte[] headBytes;
    public long baseOffset;
    public byte unitFlag;
    public byte styleFlag;
    public long fontRevision;
    public int unitsPerEm;
    public int pixelSize;
    public long flags;
    /**
     * metrics, rangeValues and extraValues must all be non-null before writeTo runs, because its
     * for-each loops dereference them; each array's length decides how many longs it contributes.
     */
    public long[] metrics;
    public long[] rangeValues;
    public long tableChecksum;
    public long[] extraValues;
    public int nameOffset1;
    public int nameLength1;
    public byte[] nameData1;
    public int nameOffset2;
    public int nameLength2;
    public byte[] nameData2;
    public int nameOffset3;
    public int nameLength3;
    public byte[] nameData3;
    public int nameOffset4;
    public int nameLength4;
    public byte[] nameData4;
    public int padOffset;
    public int padValue;

    public void writeTo(BinaryWriter writer) {
        writer.writeLong(totalSize);
        writer.writeLong(dataLength);
        writer.writeLong(baseOffset);
        writer.writeLong(flags);
        writer.writeBytes(headBytes);
        writer.writeByte(unitFlag);
        writer.writeByte(styleFlag);
        writer.writeLong(fontRevision);
        writer.writeInt(unitsPerEm);
        writer.writeInt(pixelSize);
        for (long value : this.metrics) {
            writer.writeLong(value);
        }
        for (long value2 : this.rangeValues) {
            writer.writeLong(value2);
        }
        writer.writeLong(tableChecksum);
        for (long value3 : this.extraValues) {
            writer.writeLong(value3);
        }
        // name data is written only when the low 16 bits of its length are non-zero
        writer.writeInt(nameOffset1);
        writer.writeInt(nameLength1);
        // The mask keeps only the low 16 bits, so a length of 65536 counts as zero and its name
        // bytes are skipped, while the length itself is still written in full as an int.
        if ((nameLength1 & 0xffff) != 0) {
            writer.writeBytes(nameData1);
        }
        writer.writeInt(nameOffset2);
        writer.writeInt(nameLength2);
        if ((nameLength2 & 0xffff) != 0) {
            writer.writeBytes(nameData2);
        }
        writer.writeInt(nameOffset3);
        writer.writeInt(nameLength3);
        if ((nameLength3 & 0xffff) != 0) {
            writer.writeBytes(nameData3);
        }
        writer.writeInt(nameOffset4);
        writer.writeInt(nameLength4);
        if ((nameLength4 & 0xffff) != 0) {
            writer.writeBytes(nameData4);
        }
        // writeFont stores its zero short in both trailing fields.
        writer.writeInt(padOffset);
        writer.writeInt(padValue);
    }
}

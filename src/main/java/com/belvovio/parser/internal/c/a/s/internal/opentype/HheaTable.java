/*
 * Parses a horizontal header table from its raw bytes and lets selected metrics be changed
 * afterwards. The constructor reads every field in table order with a ByteReader and rejects the
 * data unless the version equals 65536 and the bytes are consumed exactly. Each setter first
 * writes the new value into the table's bytes through writeValue at that field's byte offset, then
 * updates the cached field, so the getters and the stored bytes agree.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class HheaTable extends FontTable2 {
    public int version;
    private short ascender;
    private short descender;
    public short lineGap;
    private int advanceWidthMax;
    private short minLeftSideBearing;
    public short caretSlopeRise;
    public short caretSlopeRun;
    public short caretOffset;
    public short metricDataFormat;
    private short minRightSideBearing;
    private short xMaxExtent;
    public int numberOfHMetrics;

    public final short getAscender() {
        return this.ascender;
    }

    public final void setAscender(short value) {
        // Offset 4 is where the constructor reads ascender, right after the 4-byte version; the
        // other setters use 6, 10, 12, 14 and 16 on the same layout.
        this.writeValue(ObjectCasts.toInt32(Byte.valueOf((byte) 4), 6), value);
        this.ascender = value;
    }

    public final short getDescender() {
        return this.descender;
    }

    public final void setDescender(short value) {
        this.writeValue(ObjectCasts.toInt32(Byte.valueOf((byte) 6), 6), value);
        this.descender = value;
    }

    public final void setAdvanceWidthMax(int value) {
        this.writeValue(ObjectCasts.toInt32(Byte.valueOf((byte) 10), 6), value);
        this.advanceWidthMax = value;
    }

    public final void setMinLeftSideBearing(short value) {
        this.writeValue(ObjectCasts.toInt32(Byte.valueOf((byte) 12), 6), value);
        this.minLeftSideBearing = value;
    }

    public final void setMinRightSideBearing(short value) {
        this.writeValue(ObjectCasts.toInt32(Byte.valueOf((byte) 14), 6), value);
        this.minRightSideBearing = value;
    }

    public final void setXMaxExtent(short value) {
        this.writeValue(ObjectCasts.toInt32(Byte.valueOf((byte) 16), 6), value);
        this.xMaxExtent = value;
    }

    public HheaTable(byte[] data) {
        super("hhea", data);
        ByteReader reader = new ByteReader(data);
        this.version = reader.readInt32();
        int expectedVersion = 65536;
        if (this.version != expectedVersion) {
            throw new InvalidOperationException(StringHelper.format("Version of 'hhea' table is incorrect: {0}, expected {1} for v1.0", new Object[]{Integer.valueOf(this.version), Integer.valueOf(expectedVersion)}));
        } else {
            this.ascender = reader.readInt16();
            this.descender = reader.readInt16();
            this.lineGap = reader.readInt16();
            // Unsigned 16-bit reads go into int fields so the full 0 to 65535 range survives.
            this.advanceWidthMax = reader.readUInt16();
            this.minLeftSideBearing = reader.readInt16();
            this.minRightSideBearing = reader.readInt16();
            this.xMaxExtent = reader.readInt16();
            this.caretSlopeRise = reader.readInt16();
            this.caretSlopeRun = reader.readInt16();
            this.caretOffset = reader.readInt16();

            // Four 16-bit words are skipped so the reader reaches metricDataFormat at byte 32.
            for(int i = 0; i < 4; ++i) {
                reader.readInt16();
            }

            this.metricDataFormat = reader.readInt16();
            this.numberOfHMetrics = reader.readUInt16();
            // The reads consume 36 bytes, the 4-byte version plus sixteen 2-byte words, so a
            // 36-byte table passes and any trailing bytes throw here.
            if (data.length != reader.getPosition()) {
                throw new InvalidOperationException("Incorrect length of 'hhea' table");
            }
        }
    }
}

/*
 * Holds the fields of a font header table. It reads them big-endian from font data and writes them
 * back when the table owns its data. The first constructor fills defaults for a new table, while
 * the second only records the location, so fields stay zero until readData runs. readTable encodes
 * the fields in the same order readData consumes them and hands the bytes to writeTable. A table
 * that does not own its source, or whose version is not 1.0, goes to the base copy instead.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;

public class HeadTable2 extends LazyTableData {
    private int flags;
    private long unitsPerEm;
    private float version;
    private float fontRevision;
    private long created;
    private long modified;
    /**
     * Created up front because both the constructor and readData copy dates into these objects
     * instead of replacing them.
     */
    private DateTime2 boundsMin = new DateTime2();
    private DateTime2 boundsMax = new DateTime2();
    private int checksumAdjust;
    private int directionHint;
    private short metricsFormat;
    private short glyphFormat;
    private short macStyle;
    private short indexToLocFormat;
    private short lowestRecPpem;
    private short glyphDataFormat;
    private short lineGap;
    /**
     * Reset to 8 at the start of every readTable call.
     */
    public long size;

    public HeadTable2(FontTables tables, FontTableLocation location) {
        super(tables, location);

        // Defaults for a new table. lowestRecPpem and glyphDataFormat take unitsPerEm cast to
        // short, so both become 2048, which fits in a short.
        this.version = 1.0f;
        this.flags = 0;
        this.fontRevision = 0.0f;
        this.created = 0;
        this.modified = 1594834165;
        this.unitsPerEm = 2048;
        DateTime2.getMinValue().copyTo(boundsMin);
        DateTime2.getMinValue().copyTo(boundsMax);
        this.macStyle = 0;
        this.indexToLocFormat = 0;
        this.lowestRecPpem = (short) this.unitsPerEm;
        this.glyphDataFormat = (short) this.unitsPerEm;
        this.checksumAdjust = 0;
        this.directionHint = 6;
        this.metricsFormat = 0;
        this.glyphFormat = 1;
        this.lineGap = 0;
    }

    /**
     * Every field keeps its Java default here except boundsMin and boundsMax, which start as new
     * DateTime2 objects; readData fills them later.
     */
    public HeadTable2(FontDataSource source, long tag, long offset, long length) {
        super(source, tag, offset, length);
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final long getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(long value) {
        unitsPerEm = value;
    }

    public final short getMacStyle() {
        return macStyle;
    }

    public final void setMacStyle(short value) {
        macStyle = value;
    }

    public final short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    public final void setIndexToLocFormat(short value) {
        indexToLocFormat = value;
    }

    public final short getLowestRecPpem() {
        return lowestRecPpem;
    }

    public final void setLowestRecPpem(short value) {
        lowestRecPpem = value;
    }

    public final short getGlyphDataFormat() {
        return glyphDataFormat;
    }

    public final void setGlyphDataFormat(short value) {
        glyphDataFormat = value;
    }

    public final int getChecksumAdjust() {
        return checksumAdjust;
    }

    public final void setChecksumAdjust(int value) {
        checksumAdjust = value;
    }

    public final int getDirectionHint() {
        return directionHint;
    }

    public final void setDirectionHint(int value) {
        directionHint = value;
    }

    public final short getMetricsFormat() {
        return metricsFormat;
    }

    public final void setMetricsFormat(short value) {
        metricsFormat = value;
    }

    public final short getGlyphFormat() {
        return glyphFormat;
    }

    public final void setGlyphFormat(short value) {
        glyphFormat = value;
    }

    @Override
    public void readData(BigEndianReader context) {
        // Seeks to the table length, taken as unsigned 32 bits, then reads the fields one after
        // another.
        context.seek(getLength() & 0xFFFFFFFFL);
        // The order must match the writes in readTable: two Fixed, two UInt32, two UInt16, two
        // dates, four FWords, two UInt16 and three Int16.
        version = context.readFixed();
        fontRevision = context.readFixed();
        created = context.readUInt32();
        modified = context.readUInt32();
        // Masked to 0..65535, as is checksumAdjust; directionHint keeps the readUnsignedShort
        // result unmasked.
        flags = context.readUnsignedShort() & 0xFFFF;
        unitsPerEm = context.readUnsignedShort() & 0xFFFF;
        context.readMacDate(true).copyTo(boundsMin);
        context.readMacDate(true).copyTo(boundsMax);
        macStyle = context.readFWord();
        indexToLocFormat = context.readFWord();
        lowestRecPpem = context.readFWord();
        glyphDataFormat = context.readFWord();
        checksumAdjust = context.readUnsignedShort() & 0xFFFF;
        directionHint = context.readUnsignedShort();
        metricsFormat = context.readInt16();
        glyphFormat = context.readInt16();
        lineGap = context.readInt16();

        // The base readData runs only after every field is filled.
        super.readData(context);
    }

    @Override
    public void readTable(byte[][] buffer, long[] targetOffset, long[] bufferLength) {
        size = 8;

        // The float comparison is exact, so a version read as 1.5 goes to the base copy, as does
        // any table that does not own its source.
        if (!isOwnsSource() || version != 1.0f) {
            super.readTable(buffer, targetOffset, bufferLength);
            return;
        }

        // Both streams are disposed in finally blocks, the writer first and then the memory
        // stream, even if a write throws.
        MemoryStream2 ms = new MemoryStream2();
        try {
            BigEndianWriter writer = new BigEndianWriter(ms, true);
            try {
                writer.writeFixed(version);
                writer.writeFixed(fontRevision);
                writer.writeLongAsUInt32(created);
                writer.writeLongAsUInt32(modified);
                writer.writeUInt16(flags & 0xFFFF);
                // Only the low 16 bits are written; for example, 70000 is stored as 4464.
                writer.writeUInt16((int) (unitsPerEm & 0xFFFFL));
                // Dates are written as the long produced by toBinary.
                writer.writeLongDateTime(boundsMin.toBinary());
                writer.writeLongDateTime(boundsMax.toBinary());
                writer.writeInt16Value(macStyle);
                writer.writeInt16Value(indexToLocFormat);
                writer.writeInt16Value(lowestRecPpem);
                writer.writeInt16Value(glyphDataFormat);
                writer.writeUInt16(checksumAdjust & 0xFFFF);
                writer.writeUInt16(directionHint);
                writer.writeInt16(metricsFormat);
                writer.writeInt16(glyphFormat);
                writer.writeInt16(lineGap);
                // writeTable receives the filled stream and returns its result through the same
                // one-element array parameters.
                writeTable(writer, ms, buffer, targetOffset, bufferLength);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}

/*
 * Serializes record type 47, whose optional properties are governed by a 32-bit mask. writeContent
 * skips two leading values, reads the mask, then pulls each property whose bit is set into the
 * property bag. readContent writes a fixed prefix, writes each property present while building the
 * mask, adds padding, and passes the start position and mask to writeHeader. Both methods must
 * list properties in the same order and widths.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class OleCompoundRecord extends BinaryRecord2
{
    /**
     * Default size of 13 by 64, applied in the constructor through setSize.
     */
    private Dimension2 size = Dimension2.create(13.0, 64.0);

    OleCompoundRecord(String clsid) {
        super(clsid, new RecordOptions());
        this.setSize(this.size);
    }

    @Override
    final void writeContent(DataWriter dataStream) throws Exception {
        dataStream.skipValue();
        dataStream.skipValue();

        // The mask arrives as an unsigned 32-bit value; narrowing to int keeps all 32 bits, so the
        // bit tests below still work for high bits.
        int flags = (int) (long) dataStream.readUInt32();
        PropertyWriter propWriter = new PropertyWriter(dataStream, this.propertyBag);
        propWriter.flags = flags;
        // Each call reads a property of the given byte width only when its bit is set; for example
        // a mask of 17 (1 | 16) reads a 4-byte 31000 and a 1-byte 31045 and skips the rest.
        propWriter.readIfSet(1, 4, 31000);
        propWriter.readIfSet(2, 4, 31005);
        propWriter.readIfSet(4, 4, 31010);
        propWriter.readIfSet(16, 1, 31045);
        propWriter.readIfSet(32, 4, 31160);
        propWriter.readIfSet(64, 4, 31165);
        propWriter.readIfSet(128, 4, 31170);
        propWriter.readIfSet(512, 4, 31175);
        propWriter.readIfSet(1024, 4, 31180);
        propWriter.readIfSet(2048, 4, 31185);
        propWriter.readIfSet(4096, 4, 31186);
        propWriter.readIfSet(8192, 4, 31190);
        propWriter.readIfSet(16384, 2, 31490);
        propWriter.readIfSet(32768, 4, 31195);
        propWriter.readIfSet(65536, 2, 31070);
        // Bit 8 is handled after all the others with an 8-byte width, matching its separate
        // position in readContent; bit 256 is used by neither method.
        propWriter.readMasked(flags & 8, 8, 31025);
        // Bit 65536 also signals trailing extra data for 31070, read after every fixed field.
        if ((flags & 65536) != 0) {
            propWriter.readExtraData(31070);
        }
    }

    @Override
    final int readContent(InputReader reader) throws Exception {
        int start = (int) reader.getStream().getPosition();
        reader.writeShort((short)512);
        reader.writeFlagBits(2, 1);
        reader.writeFlagBits(4, 1);
        PropertyReader propReader = new PropertyReader(reader, this.propertyBag);
        // Each bit of the mask records which property was written.
        int propFlags = (int)((0L
                                     | (long)(propReader.writeProperty(31000, 4) ? 1 : 0)
                                     | (long)(propReader.writeProperty(31005, 4) ? 2 : 0)
                                     | (long)(propReader.writeProperty(31010, 4) ? 4 : 0)
                                     | (long)(propReader.writeProperty(31045, 1) ? 16 : 0)
                                     | (long)(propReader.writeProperty(31160, 4) ? 32 : 0)
                                     | (long)(propReader.writeProperty(31165, 4) ? 64 : 0)
                                     | (long)(propReader.writeProperty(31170, 4) ? 128 : 0)
                                     | (long)(propReader.writeProperty(31175, 4) ? 512 : 0)
                                     | (long)(propReader.writeProperty(31180, 4) ? 1024 : 0)
                                     | (long)(propReader.writeProperty(31185, 4) ? 2048 : 0)
                                     | (long)(propReader.writeProperty(31186, 4) ? 4096 : 0)
                                     | (long)(propReader.writeProperty(31190, 4) ? 8192 : 0)
                                     | (long)(propReader.writeProperty(31490, 2) ? 16384 : 0)
                                     | (long)(propReader.writeProperty(31195, 4) ? 32768 : 0)
                                     | (long)(propReader.writeProperty(31070, 2) ? 65536 : 0)));
        propReader.writePadding(4);
        // Property 31025 is written after all the others, between the two writePadding(4) calls,
        // and adds bit 8 to the mask.
        propFlags = (int)((long)propFlags | (long)(propReader.writeProperty(31025, 8) ? 8 : 0));
        propReader.writePadding(4);
        propReader.writeHeader(start, propFlags);
        if ((propFlags & 65536) != 0) {
            propReader.writeExtraData(this.getExtraData());
        }

        // Returns the number of bytes written, measured from the position captured on entry.
        return (int) (reader.getStream().getPosition() - start);
    }

    @Override
    public final int getType() {
        return 12;
    }

    @Override
    final int getRecordId() {
        return 47;
    }

    @Override
    protected final String getClsidVirtual() {
        return "dfd181e0-5e2f-11ce-a449-00aa004a803d";
    }
}

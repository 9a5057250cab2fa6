/*
 * Reads an anchor record with a big-endian glyph reader. It seeks to the table's own offset and
 * reads a format number and signed x and y coordinates, then reads more fields depending on the
 * format. Format 1 stops after the coordinates and format 2 adds a point index. The remaining
 * formats read two device-table offsets, each resolved relative to the anchor's start.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.ported.shared.ms.System.StringExtensions;

public class AnchorTable extends FontTable {
    private int format;
    private short xCoordinate;
    private short yCoordinate;
    private int anchorPoint = 0;
    private DeviceTable xDeviceTable;
    private DeviceTable yDeviceTable;

    public AnchorTable(long offset) {
        super(offset);
    }

    public final int getFormat() {
        return this.format;
    }

    public final short getX() {
        return this.xCoordinate;
    }

    public final short getY() {
        return this.yCoordinate;
    }

    public final DeviceTable getXDevice() {
        return this.xDeviceTable;
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        // The offset is masked to its low 32 bits so it is always used as an unsigned position.
        reader.seek(offset & 0xFFFFFFFFL);
        this.format = reader.readUnsignedShort() & 65535;
        // Only formats 0 to 3 pass this check; formats 0 and 3 both reach the device-table reads
        // below.
        if (this.format < 0 || this.format > 3) {
            throw new FontLoadException(StringExtensions.format("incorrect format number = {0} for Anchor Table",
                    new Object[] { this.format }));
        }

        this.xCoordinate = reader.readInt16();
        this.yCoordinate = reader.readInt16();
        if (this.format == 1) {
            return;
        }

        if (this.format == 2) {
            this.anchorPoint = reader.readUnsignedShort();
            return;
        }

        // A zero offset leaves the device table null. Otherwise the table loads at anchor offset
        // plus relative offset, for example 0x100 + 0x0A = 0x10A; because & binds looser than +,
        // the whole sum is masked.
        int xDeviceOffset = reader.readUnsignedShort() & 65535;
        int yDeviceOffset = reader.readUnsignedShort() & 65535;
        this.xDeviceTable = (xDeviceOffset == 0)
                ? null
                : load(new DeviceTable((offset & 0xFFFFFFFFL) + (long) xDeviceOffset & 0xFFFFFFFFL), reader);
        this.yDeviceTable = (yDeviceOffset == 0)
                ? null
                : load(new DeviceTable((offset & 0xFFFFFFFFL) + (long) yDeviceOffset & 0xFFFFFFFFL), reader);
    }
}

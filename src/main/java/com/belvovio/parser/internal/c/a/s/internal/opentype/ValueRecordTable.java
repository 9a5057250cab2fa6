/*
 * Reads a positioning value record. Bit flags in valueFormat select which of four 16-bit
 * adjustments and four device-table offsets are present, and they are read in bit order. Device
 * tables are then loaded at offsets relative to a separate base, not the record's own position.
 * With hasTrailingLong set, the reader is returned to the point just after the record's fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

public class ValueRecordTable extends FontTable {
    private int xPlacement;
    private int yPlacement;
    private int xAdvance;
    private int yAdvance;
    private int valueFormat;
    /**
     * Base that the device-table offsets are added to; it is separate from the record's own offset
     * passed to super.
     */
    private long offset4;
    private boolean hasTrailingLong;

    public ValueRecordTable(int valueFormat, long classDefOffset, long InitialOffset, boolean hasTrailingLong) {
        super(classDefOffset);

        // A format of zero would read no fields. Only the low 16 bits are tested, so 0x10000 is
        // also rejected.
        if ((valueFormat & 0xFFFF) == 0) {
            throw new ArgumentException("ValueFormat passed for ValueRecord table must not be 0");
        }

        this.valueFormat = valueFormat;
        offset4 = InitialOffset;
        this.hasTrailingLong = hasTrailingLong;
    }

    public final int getXPlacement() {
        return xPlacement;
    }

    public final int getYPlacement() {
        return yPlacement;
    }

    public final int getXAdvance() {
        return xAdvance;
    }

    public final int getYAdvance() {
        return yAdvance;
    }

    public final DeviceTable getXPlacementDevice() {
        return xPlacementDevice;
    }

    public final DeviceTable getYPlacementDevice() {
        return yPlacementDevice;
    }

    public final DeviceTable getXAdvanceDevice() {
        return xAdvanceDevice;
    }

    public final DeviceTable getYAdvanceDevice() {
        return yAdvanceDevice;
    }

    public final int getValueFormat() {
        return valueFormat;
    }

    /**
     * Each device table stays null unless load reads a non-zero offset for it.
     */
    private DeviceTable xPlacementDevice = null;
    private DeviceTable yPlacementDevice = null;
    private DeviceTable xAdvanceDevice = null;
    private DeviceTable yAdvanceDevice = null;

    @Override
    public void load(BigEndianReader reader) {
        int xPlacementDevOffset = 0, yPlacementDevOffset = 0, xAdvanceDevOffset = 0, yAdvanceDevOffset = 0;

        // Seeks only when the reader is not already at the record.
        if (reader.getPosition() != (offset & 0xFFFFFFFFL)) {
            reader.seek((offset & 0xFFFFFFFFL));
        }

        // Bits 0x0001 to 0x0008 each add one adjustment, and bits 0x0010 to 0x0080 each add one
        // device offset, read in bit order. For example, format 0x0005 reads xPlacement then
        // xAdvance, 4 bytes in all.
        if ((valueFormat & 0xFFFF & 0x0001) != 0) {
            xPlacement = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xFFFF & 0x0002) != 0) {
            yPlacement = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xFFFF & 0x0004) != 0) {
            xAdvance = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xFFFF & 0x0008) != 0) {
            yAdvance = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xFFFF & 0x0010) != 0) {
            xPlacementDevOffset = reader.readUnsignedShort() & 0xFFFF;
        }

        if ((valueFormat & 0xFFFF & 0x0020) != 0) {
            yPlacementDevOffset = reader.readUnsignedShort() & 0xFFFF;
        }

        if ((valueFormat & 0xFFFF & 0x0040) != 0) {
            xAdvanceDevOffset = reader.readUnsignedShort() & 0xFFFF;
        }

        if ((valueFormat & 0xFFFF & 0x0080) != 0) {
            yAdvanceDevOffset = reader.readUnsignedShort() & 0xFFFF;
        }

        // The position is captured after all record fields are read and before the device tables
        // move the reader.
        long pos = 0L;
        if (hasTrailingLong) {
            pos = reader.getPosition();
        }

        // An offset of 0 means the table is absent. For example, a base of 0x200 and an offset of
        // 0x10 load a device table at 0x210.
        if (xPlacementDevOffset != 0) {
            xPlacementDevice = FontTable.loadTable(
                    new DeviceTable(offset4 + xPlacementDevOffset), reader);
        }

        if (yPlacementDevOffset != 0) {
            yPlacementDevice = FontTable.loadTable(
                    new DeviceTable(offset4 + yPlacementDevOffset), reader);
        }

        if (xAdvanceDevOffset != 0) {
            xAdvanceDevice = FontTable.loadTable(
                    new DeviceTable(offset4 + xAdvanceDevOffset), reader);
        }

        if (yAdvanceDevOffset != 0) {
            yAdvanceDevice = FontTable.loadTable(
                    new DeviceTable(offset4 + yAdvanceDevOffset), reader);
        }

        // pos stays 0 when hasTrailingLong is false, so the reader stays wherever the last device
        // table left it.
        if (pos != 0L) {
            reader.seek(pos);
        }
    }
}

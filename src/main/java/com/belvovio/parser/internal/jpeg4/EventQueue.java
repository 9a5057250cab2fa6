/*
 * Holds the fields of a JPEG SOS segment: the spectral selection range, a packed table-id byte and
 * the ids of the components in the scan. It also carries predictor and counter state for the scan.
 * readScanHeader parses the segment and writes each component's selector byte into the matching
 * FrameHeader table, not into this object. writeScanHeader rebuilds the segment from the frame's
 * tables, using componentIds as indexes into those tables.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Represents the JPEG scan header.
/// </summary>
public class EventQueue {
    public byte ss; // spectral selection start
    public byte se = 63; // spectral selection end
    /**
     * Packs two 4-bit ids: the DC id in the high nibble and the AC id in the low nibble.
     */
    public byte tableIds;
    public int[] componentIds;
    /**
     * Starts with room for ten predictors.
     */
    private int[] predictors = new int[10];
    private int mcuCount;
    private int blockCount;
    private int rowCount;

    /**
     * Allocates a zero-filled id array of the given length.
     */
    public EventQueue(byte spectralStart, byte spectralEnd, int dcTableId, int acTableId, int componentCount) {
        this((byte) spectralStart, (byte) spectralEnd, (int) dcTableId, (int) acTableId, new int[componentCount]);
    }

    public EventQueue(byte spectralStart, byte spectralEnd, int dcTableId, int acTableId, int[] componentIds) {
        // The DC id is ORed into the zero-initialised byte first, and then the AC setter replaces
        // the low nibble. For example, dc=1 and ac=2 give 0x10 and then 0x12.
        this.setDcTableId(dcTableId);
        this.setAcTableId(acTableId);
        this.ss = spectralStart;
        this.se = spectralEnd;
        this.componentIds = componentIds;
    }

    public EventQueue() {
    }

    public final int getDcTableId() {
        // Takes the unsigned byte and shifts it right by four; for example, 0x12 gives 1.
        return (byte) ((tableIds & 0xFF) >> 4) & 0xFF;
    }

    public final void setDcTableId(int value) {
        // Bits already in tableIds are kept and the value is ORed in at the high nibble. Starting
        // from 0 with a value of 3, this gives 0x30.
        tableIds = (byte) ((tableIds & 0xFF) | (value << 4));
    }

    public final int getAcTableId() {
        // Masks off the low nibble; for example, 0x12 gives 2.
        return (int) (((int) ((byte) ((int) ((byte) (tableIds & 0xFF)) & 0x0F))) & 0xFF);
    }

    public final void setAcTableId(int value) {
        // Clears the low nibble, keeps the high nibble and then ORs in the value; for example,
        // 0x30 with 5 gives 0x35.
        tableIds = (byte) ((tableIds & 0xFF & 0xF0) | value);
    }

    public final int[] getPredictors() {
        return predictors;
    }

    public final void setPredictors(int[] value) {
        predictors = value;
    }

    public final int getMcuCount() {
        return mcuCount;
    }

    public final void setMcuCount(int value) {
        mcuCount = value;
    }

    public final int getBlockCount() {
        return blockCount;
    }

    public final void setBlockCount(int value) {
        blockCount = value;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setRowCount(int value) {
        rowCount = value;
    }

    public static EventQueue readScanHeader(BufferedStreamReader source, FrameHeader frame) {
        EventQueue header = new EventQueue();
        // Skips the two-byte segment length without checking it.
        source.skip(2);
        int[] componentCountOut = {0};
        // Read scan component count
        source.readByte(componentCountOut);
        header.componentIds = new int[componentCountOut[0]];

        for (int i = 0; i < header.componentIds.length; ++i) {
            int[] idOut = {0};
            // Read the component id
            source.readByte(idOut);
            int id = idOut[0];
            int componentIndex = 0;
            boolean componentIndexDefined = false;
            // This is a linear search and the first table with a matching id wins. A scan id that
            // no table has raises a DecodeException.
            for (int j = 0; j < frame.getTables().length; ++j) {
                if ((frame.getTables()[j].getComponentId() & 0xFF) == id) {
                    componentIndex = j;
                    componentIndexDefined = true;
                    break;
                }
            }
            if (componentIndexDefined == false) {
                throw new DecodeException(StringHelper.DEFAULT_ERROR,
                        new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            header.componentIds[i] = id;

            int[] tableIdsOut = {0};
            // Read dc,ac table ids
            source.readByte(tableIdsOut);
            int tableIds = tableIdsOut[0];
            // The selector byte goes onto the frame's component table, so the frame carries the
            // table choices for the scan that follows.
            frame.getTables()[componentIndex].setTableSelectors((byte) tableIds & 0xFF);
        }

        // The three trailing bytes are stored as ss, se and the packed tableIds, in that order.
        int[] ssOut = {0};
        source.readByte(ssOut);
        int ss = ssOut[0];
        int[] seOut = {0};
        source.readByte(seOut);
        int se = seOut[0];
        int[] tableIdsOut = {0};
        source.readByte(tableIdsOut);
        int tableIds = tableIdsOut[0];
        header.ss = (byte) ss;
        header.se = (byte) se;
        header.tableIds = (byte) tableIds;
        return header;
    }

    public static void writeScanHeader(DeflateStream writer, FrameHeader frame, EventQueue header) {
        writer.writeByte((byte) (0xFF));
        writer.writeByte((byte) (0xDA));
        // The length counts its own two bytes, the count byte, two bytes per component and the
        // three trailing bytes; three components give 6 + 6 = 12.
        writer.writeUInt16(((int) (6 + 2 * header.componentIds.length)) & 0xFFFF);
        writer.writeByte((byte) ((int) (header.componentIds.length)));
        for (int i = 0; i < header.componentIds.length; ++i) {
            // Here componentIds entries are used as array indexes into the frame tables, so each
            // one must be a valid table index.
            DecodeParams component = frame.getTables()[header.componentIds[i]];
            // Rebuilds the selector byte with the DC id in the high nibble and the AC id in the
            // low nibble; DC 1 and AC 1 give 0x11.
            byte tableIds = (byte) ((((int) ((byte) (component.getDcTableId() & 0xFF))) << 4) | ((int) ((byte) (component.getAcTableId() & 0xFF))));
            writer.writeByte((byte) (component.getComponentId()));
            writer.writeByte((byte) (tableIds));
        }

        writer.writeByte(header.ss);
        writer.writeByte(header.se);
        writer.writeByte(header.tableIds);
    }
}

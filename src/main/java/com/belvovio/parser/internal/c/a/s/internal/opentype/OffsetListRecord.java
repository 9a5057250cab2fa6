package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.List;

/// <summary>
/// Table record holding a list of offsets.
/// </summary>
public class OffsetListRecord extends FontTableRecord {
    /// <summary>
    /// Number of the offsets.
    /// </summary>
    private int count;

    /// <summary>
    /// Offsets read from the table.
    /// </summary>
    private List<Integer> offsets;

    /**
     * Returns the offsets as an array. It is empty until read has been called.
     */
    public final Integer[] getOffsets() {
        return offsets.toArray(new Integer[0]);
    }

    public OffsetListRecord(long offset, String offsetTable) {
        super(offset, offsetTable);
        offsets = new List<Integer>();
    }

    /// <summary>
    /// Reads the table.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    public void read(BigEndianReader reader) {
        // The offset is treated as unsigned 32-bit before seeking, so a stored -1 seeks to
        // 4294967295.
        reader.seek(offset & 0xffffffffL);
        // A 16-bit count comes before the offsets, so it must be read first to leave the reader at
        // the first offset.
        count = reader.readUnsignedShort();
        offsets = readOffsets(reader);
    }
}

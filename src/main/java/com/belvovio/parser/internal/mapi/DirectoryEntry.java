package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

/// Represents the directory entry.
class DirectoryEntry
{
    public int startIndex;

    /// Position of the entry data, counted from the start of the file header.
    public int size;

    /// Initializes a new instance of the DirectoryEntry class, reading backwards from the offset.
    ///
    /// @param data The data.
    /// @param offset The offset.
    public DirectoryEntry(byte[] data, int offset)
    {
        offset -= 2;
        this.startIndex = BitConverter.toUInt16(data, offset);

        offset -= 2;
        this.size = BitConverter.toUInt16(data, offset);
    }

    /// Gets the offset within the data that follows the 66-byte header.
    public final int getOffset()
    {
        // The size field holds a position counted from the file header. For example, 166 becomes
        // 100 into the data. A value below 66 gives a negative offset.
        return (this.size & 0xffff) - 66;
    }
}

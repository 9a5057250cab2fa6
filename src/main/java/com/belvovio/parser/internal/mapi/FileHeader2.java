package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

/// Represents the file header.
class FileHeader2
{
    public ByteOffsetHolder magic;

    public long minorVersion;

    /// Also used as the total size of the header and the data that follows it.
    public long majorVersion;

    public long creationTime;

    public long directoryStart;

    /// Number of directory entries.
    public long directorySize;

    /// Distance of the first directory entry from the end of the data.
    public long fatCount;

    /// Initializes a new instance of the FileHeader2 class from the header bytes.
    ///
    /// @param data The data
    public FileHeader2(byte[] data)
    {
        // Fields sit at fixed offsets. The last one read ends at byte 54, and callers pass the
        // 66-byte header.
        this.magic = new ByteOffsetHolder(data, 0);
        this.minorVersion = BitConverter.toUInt32(data, 2);
        this.majorVersion = BitConverter.toUInt32(data, 6);
        this.creationTime = BitConverter.toUInt64(data, 10);
        this.directoryStart = BitConverter.toUInt32(data, 40);
        this.directorySize = BitConverter.toUInt32(data, 44);
        this.fatCount = BitConverter.toUInt32(data, 50);
    }
}

package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.StreamReader;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/// Represents the storage file.
class StorageFile
{
    /// Represents the file header.
    FileHeader2 header;

    /// Represents the directory entries.
    List<DirectoryEntry> entries = new List<DirectoryEntry>();
    
    /// Represents the data that follows the header (directory entries are stored at its end).
    private final byte[] data;

    private final int version;

    /// Initializes a new instance of the StorageFile class.
    StorageFile(StreamReader reader, int version)
    {
        // Read header.
        header = new FileHeader2(reader.readBytes(66));

        // Read the remaining data that follows the 66-byte header.
        long dataSize = this.header.majorVersion - 66;
        // Rejects a negative or oversized length before it is allocated or cast. The remaining
        // length can only be checked when the stream can seek.
        if (dataSize < 0 || dataSize > Integer.MAX_VALUE
                || (reader.getStream().canSeek()
                    && dataSize > reader.getStream().getLength() - reader.getStream().getPosition()))
        {
            throw new IllegalArgumentException("Invalid storage file header.");
        }
        this.data = reader.readBytes((int)dataSize);

        // Read directory entries backwards from the end of the data.
        if (this.header.fatCount > this.data.length
                || this.header.directorySize * 4 > this.data.length - this.header.fatCount)
        {
            throw new IllegalArgumentException("Invalid storage file directory.");
        }
        // Example: with 1000 data bytes and a fatCount of 8, the first entry is at 988..991 and
        // each further entry is 4 bytes earlier. Index 0 is therefore the entry nearest the end.
        int index = (int)((this.data.length - this.header.fatCount) & 0xffffffffL);
        for (int j = 0; j < this.header.directorySize; j++)
        {
            final DirectoryEntry entry = new DirectoryEntry(this.data, index);
            
            index -= 4;
            this.entries.addItem(entry);
        }

        this.version = version;
    }

    public final int getVersion() {
		return version;
	}

    /// Reads a MailMessage from the specified directory entry index.
    ///
    /// @param block The block.
    /// @param index The index.
    /// @param storeIndex The store index.
    /// @param reader The reader.
    /// @param propertiesResolver The properties resolver.
    /// @return A MailMessage instance, or null if the entry is empty.
    final MailMessage readMessage(MessageBlock block, int index, StoreIndex storeIndex, StreamReader reader, CachedValueHolder propertiesResolver)
    {
        final DirectoryEntry entry = this.entries.get_Item(index);
        // The size is an unsigned 16-bit value, and 0 marks an empty entry.
        if (entry.size > 0)
        {
            final MailMessageReader messageReader =
					new MailMessageReader(block, entry, this.data, storeIndex.getPropertySets());
			return messageReader.read(this.data, reader, storeIndex.getMessages(), propertiesResolver);
        }

        return null;
    }

    /// Provides a block for the specified directory entry.
    ///
    /// @param index The index.
    /// @return A MessageBlock instance, or null if the entry is empty.
    final MessageBlock openStream(int index)
    {
        final DirectoryEntry entry = this.entries.get_Item(index);
        return entry.size > 0 ? new MessageBlock(this.data, entry.getOffset()) : null;
    }    
}

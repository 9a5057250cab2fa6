/*
 * Reads a compressed section in two phases. The constructor parses the 66-byte ArchiveHeader and
 * the 4-byte compressed size, records where the compressed bytes start and skips past them.
 * loadContent later returns to that position and decompresses. The decompressed buffer is read in
 * order as symbol entries, string entries, a 4-byte field, string data and 16-bit indexes. Decoded
 * strings go into the caller's dictionary, keyed by their position among the string entries.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

/// Represents the compressed strings and symbols data section.
class CompressedDataSection
{
	private final ArchiveHeader archiveHeader;

	/// Gets the symbols.
	final List<IndexEntry> symbols = new List<IndexEntry>();

	/// Gets the string entries.
	private final List<StringEntry> stringEntries = new List<StringEntry>();

	/// Gets the indexes.
	private final List<Short> indexes = new List<Short>();

	private int compressedSize;

	private final long dataOffset;

	CompressedDataSection(StreamReader reader)
	{
		byte[] data = reader.readBytes(66);
		this.archiveHeader = new ArchiveHeader(data);
		this.compressedSize = reader.readInt();

		// The position after the size field is saved because loadContent seeks back to it with an
		// absolute seek.
		this.dataOffset = reader.getStream().getPosition();

		/* skip compressed data (seek from the current position); it is loaded later */
		reader.getStream().seek(this.compressedSize, 1);

		reader.skipHeader();

		reader.skipFooter();
	}

	final void loadContent(final StreamReader reader, final Dictionary<Integer, StringValue> stringResolver)
	{
		// Seek from the beginning of the stream.
		reader.getStream().seek(this.dataOffset, 0);

		/* compressed data */
		byte[] compressedData = reader.readBytes(this.compressedSize);

		// The output buffer is sized from the header, and each decompress call returns how far it
		// has filled the buffer.
		byte[] data = new byte[(int)archiveHeader.decompressedSize];
		long offset = Decompressor.decompress(compressedData, compressedData.length,
				data,
				archiveHeader.decompressedSize,
				0);

		/* there might be some compressed data left */
		while ((offset & 0xffffffffL) != data.length)
		{
			// When a block does not fill the buffer, further blocks follow, each preceded by its
			// own 4-byte size. Decompression continues from the returned offset until the low 32
			// bits of the offset equal the buffer length.
			this.compressedSize = reader.readInt();
			compressedData = reader.readBytes(this.compressedSize);

			offset = Decompressor.decompress(compressedData, compressedData.length,
					data,
					this.archiveHeader.decompressedSize,
					offset);
		}

		StreamReader symbolsReader = new StreamReader(new MemoryStream(data));
		try
		{
			// Add symbols.
			for (int i = 0; i < this.archiveHeader.symbolCount; i++)
			{
				// Each symbol entry takes 8 bytes and each string entry 10. So with 2 symbols and
				// 3 string entries, the 4-byte field starts at 46 and the string data at 50.
				byte[] symbolData = symbolsReader.readBytes(8);
				IndexEntry indexEntry = new IndexEntry(symbolData);
				this.symbols.addItem(indexEntry);
			}

			// Add string entries.
			for (int i = 0; i < this.archiveHeader.stringEntryCount; i++)
			{
				byte[] symbolData = symbolsReader.readBytes(10);
				StringEntry entry = new StringEntry(symbolData);
				this.stringEntries.addItem(entry);
			}

			// Skip check size field
			symbolsReader.readBytes(4);

			// Cache strings in stringResolver
			byte[] vStringData = symbolsReader.readBytes((int)archiveHeader.stringDataSize);
			for (int i = 0; i < this.stringEntries.size(); i++)
			{
				StringEntry entry = this.stringEntries.get_Item(i);
				byte[] bytes = new byte[entry.length];
				// Each entry's bytes are cut from the string data at its offset and decoded with
				// the default TextEncoding.
				ArrayCopier.copy(Array.boxing(vStringData), (int)entry.offset, Array.boxing(bytes), 0, entry.length & 0xffff);
				String str = TextEncoding.getDefault().decode(bytes);
				// An existing key is kept, so strings already in the dictionary are not replaced.
				if (!stringResolver.containsKey(i))
				{
					stringResolver.addItem(i, new StringValue(str, entry.flags, entry.extra));
				}
			}

			// Save indexes
			for (int i = 0; i < this.archiveHeader.indexCount; i++)
			{
				short index = symbolsReader.readShort();
				this.indexes.addItem(index);
			}
		}
		finally
		{
			// The reader over the decompressed data is disposed even when parsing throws.
			if (symbolsReader != null)
			{
				symbolsReader.dispose();
			}
		}
	}
}

/*
 * Reads digest algorithm descriptions from a stream in one of two layouts. readDigests peeks at
 * the first four bytes. If they match DigestConstants.signatureMagic, the stream is copied into a
 * BinaryWriter and parsed as a table: the header gives an item count and one entry type per item,
 * and each entry becomes a DigestEntryReader that is built into a DigestAlgorithm. Otherwise
 * strict mode throws, and non-strict mode reads a single entry directly from the stream. Instances
 * come only from create, and the reader passes itself to each DigestEntryReader.
 */
package com.belvovio.parser.internal.c.a.s.internal.digest;

import com.belvovio.parser.internal.bundled.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.engine.core.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.LineReader;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.OutputStreamHolder;

public class DigestTableReader {
	
    /**
     * False by default. When true, a stream without the magic is rejected instead of being read as
     * a single entry.
     */
    private boolean strictMode = false;
    
    private List<Integer> algorithmIds;

    private DigestTableReader() {

    }

    public static DigestTableReader create() {
        return new DigestTableReader();
    }
  
    public final void setStrictMode(boolean value) {
        strictMode = value;
    }
   
    public final DigestAlgorithm[] readDigests(LineReader reader) {
        if (hasValidMagic(reader)) {
        	return readDigestsFromStream(reader);
        }

        if (strictMode) {
        	throw new IOException("Unable to get requested message digest algorithm.");
        }
        
		 // hasValidMagic has already rewound the stream, so the single entry is read from the
		 // position where the peek started.
		 DigestAlgorithm.DigestEntryReader entryReader = DigestAlgorithm.DigestEntryReader.read(this, reader);
		 return new DigestAlgorithm[] { entryReader.build() };
    }

	private DigestAlgorithm[] readDigestsFromStream(LineReader reader) {
		DigestAlgorithm.DigestEntryReader[] entryReaders = readTables(reader);

		DigestAlgorithm[] result = new DigestAlgorithm[entryReaders.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = entryReaders[i].build();
		}

		return result;
	}

	private DigestAlgorithm.DigestEntryReader[] readTables(LineReader reader) {
		long dataLength = reader.getStream().getLength();
		BinaryWriter writer = BinaryWriter.create((int) dataLength);

		writer.readFrom(reader);

		// The header needs at least 12 bytes before the item count at offset 8 can be read.
		if (dataLength < 12) {
			throw new IOException("Unable to get requested message digest algorithm.");
		}
		int itemCount = writer.readIntAt(8);
		// Each item takes 4 header bytes starting at offset 12. A 20-byte stream therefore allows
		// at most 2 items; 3 items would need 24 bytes and are rejected, as is a negative count.
		// The sum is computed in long, so a large count cannot overflow it.
		if (itemCount < 0 || 12L + 4L * itemCount > dataLength) {
			throw new IOException("Unable to get requested message digest algorithm.");
		}

		return readTable(writer);
	}

	// Peeks at the first four bytes and rewinds the stream afterwards.
	private static boolean hasValidMagic(LineReader reader) {
        byte[] readBytes = new byte[4];
        reader.getStream().read(readBytes, 0, readBytes.length);
        // Steps back 4 bytes from the current position, which returns to the start of the peek
        // only if all four bytes were read.
        reader.getStream().setPosition(reader.getStream().getPosition() - 4);

        return DigestConstants.signatureMagic == DigestConstants.packBytes(readBytes);
    }

	private DigestAlgorithm.DigestEntryReader readEntry(BinaryWriter reader, int entryType) {

		if (strictMode) {
		}

		return DigestAlgorithm.DigestEntryReader.read(this, reader, entryType);
	}

	// Header: item count at offset 8, followed by one 4-byte value per item from offset 12.
	private DigestAlgorithm.DigestEntryReader[] readTable(BinaryWriter reader) {
		reader.readIntAt(0);

		reader.skip(4);

		int itemCount = reader.readIntAt(8);

		DigestAlgorithm.DigestEntryReader[] entries = new DigestAlgorithm.DigestEntryReader[itemCount];
		// headerIndex walks the entry types at offsets 12, 16, 20 and onward, one per item.
		for (int i = 0, headerIndex = 12; i < itemCount; i++, headerIndex += 4) {
			entries[i] = readEntry(reader, reader.readIntAt(headerIndex));
		}

		
		return entries;
	}
	
	/**
	 * Forwards the algorithmIds list, together with the output holder, to the algorithm's update.
	 */
	public final void applyTo(DigestAlgorithm algorithm, OutputStreamHolder stream) {
		algorithm.update(stream, algorithmIds);
	}
}

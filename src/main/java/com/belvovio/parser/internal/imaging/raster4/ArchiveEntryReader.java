/*
 * Reads an archive from a stream once and walks its entries through one shared iterator. Each of
 * getEntryName, readEntry and extractEntry consumes its own entry, so a name and the data that
 * follows it come from two different entries.
 */
package com.belvovio.parser.internal.imaging.raster4;

import com.belvovio.parser.internal.core.api.imaging.internal.archive.ArchiveEntry;
import com.belvovio.parser.internal.core.api.imaging.internal.archive.ArchiveEntries;
import com.belvovio.parser.internal.core.api.imaging.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.api.imaging.internal.io.Stream2;

import java.util.Iterator;

public class ArchiveEntryReader {
	private final ArchiveEntries entries;
	private final Iterator<ArchiveEntry> iterator;

	public ArchiveEntryReader(Stream2 stream) {
		entries = ArchiveEntries.read(stream);
		iterator = entries.iterator();
	}

	public boolean hasNextEntry() {
		return iterator.hasNext();
	}

	public String getEntryName() {
		ArchiveEntry entry = nextEntry();
		return entry.getName();
	}

	public MemoryStream2 readEntry() {
		MemoryStream2 stream = new MemoryStream2();
		extractEntry(stream);
		// Rewinds the stream so the caller reads the entry from its start, not its end.
		stream.setPosition(0L);
		return stream;
	}

	public void extractEntry(Stream2 stream) {
		ArchiveEntry entry = nextEntry();
		entry.extractTo(stream);
	}

	private ArchiveEntry nextEntry() {
		return iterator.next();
	}
}

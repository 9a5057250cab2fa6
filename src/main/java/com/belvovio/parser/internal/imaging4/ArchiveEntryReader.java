/*
 * Reads entries in order from an archive parsed from the input stream, using one iterator created
 * in the constructor. Every accessor calls nextEntry, so getName, getStream and writeTo each
 * consume a separate entry, and callers check hasNext before each call.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.zip.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.zip.ArchiveEntry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.Iterator;

public class ArchiveEntryReader {
	private final Rectangle2 archive;
	private final Iterator<ArchiveEntry> entries;
	
	public ArchiveEntryReader(Stream input) {
		this.archive = Rectangle2.read(input);
		this.entries = this.archive.iterator();
	}

	public boolean hasNext() {
		return entries.hasNext();
	}
	
	public String getName() {
		return nextEntry().getFileName();
	}
	
	public MemoryStream2 getStream() {
		MemoryStream2 output = new MemoryStream2();
		writeTo(output);
		// Rewinds the filled buffer so the caller reads the entry from its first byte.
		output.setPosition(0);
		return output;
	}
	
	public void writeTo(Stream output) {
		nextEntry().extract(output);
	}
	
	private ArchiveEntry nextEntry() {
		return entries.next();
	}
}

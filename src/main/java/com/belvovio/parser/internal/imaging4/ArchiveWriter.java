/*
 * Gathers named entries into an in-memory archive set to compression level 5, and writes it to
 * output only in finish, so every writeEntry call has to come before finish.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.zip.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class ArchiveWriter {
	private final Rectangle2 archive;
	private final Stream output;
	
	public ArchiveWriter(Stream output) {
		this.archive = new Rectangle2();
		this.archive.setCompressionLevel(5);
		this.output = output;
	}
	
	public void writeEntry(String name, Stream stream) {
		archive.addStreamEntry(name, null, stream);
	}
	
	public void writeEntry(String name, byte[] data) {
		// Only byte entries have their flags set to 0 after being added.
		archive.addByteEntry(name, null, data).setFlags((short)0);
	}
	
	public void finish() {
		archive.save(output);
	}
}

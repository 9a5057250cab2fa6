/*
 * Writes a DibBitsRecord comment body: bounds through ClipWriter, the bits size, each color
 * rectangle through RectLWriter, then the raw bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emf.RectL;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class TextRecordWriter {
	public final boolean writeRecord(com.belvovio.parser.internal.metafile.records3.EmfCommentRecord record, StreamWriter2 writer) {
		com.belvovio.parser.internal.metafile.records3.DibBitsRecord dibBitsRecord = (com.belvovio.parser.internal.metafile.records3.DibBitsRecord) record;
		boolean result = false;
		
		new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(writer, dibBitsRecord.getBounds());
		
		
		// The size comes from getBitsSize and not from the bits array's length.
		writer.write(dibBitsRecord.getBitsSize() & 0xffffffffL);
		// No count is written ahead of the rectangles here, and a new RectLWriter is built for
		// each one.
		for (RectL rectL : dibBitsRecord.getColors()) {
		     
		  new com.belvovio.parser.internal.shaded.library.imaging.internal.objectwriters.RectLWriter().write(writer, rectL);
		}
		writer.write(dibBitsRecord.getBits());
		result = true;
		return result;
	}
}

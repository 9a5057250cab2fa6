/*
 * Turns a comment record's data into parsed records when it starts with the expected signature,
 * and returns null otherwise.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.lib.port.imaging.internal.comment.GdiCommentRecord;
import com.belvovio.parser.internal.emf.records.RecordSequenceReader;
import com.belvovio.parser.internal.c.a.e.internal.objects.EmfPlusObjectTable;
import com.belvovio.parser.internal.vendor.dotnet.imaging.internal.model.Record;
import com.belvovio.parser.internal.vendor.dotnet.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.vendor.dotnet.imaging.system.io.MemoryStream;

import java.util.List;

public class RecordReader {
	public static List<Record> readRecords(GdiCommentRecord r) {
		MemoryStream reader = new MemoryStream(r.getData());
		StreamReader2 binaryReader = new StreamReader2(reader);
		int type = binaryReader.readInt();
		// "EMF+" signature
		if (type == 726027589) {
			// readInt has already consumed the 4-byte signature, so the sequence reader starts
			// right after it; the parsed records collect in this object table, whose entries are
			// returned.
			EmfPlusObjectTable dummy = new EmfPlusObjectTable();
			RecordSequenceReader rsr = new RecordSequenceReader(dummy, reader
					);
			rsr.readRecords(r.getSize());
			return dummy.getEntries();
		} else
			return null;
	}
}

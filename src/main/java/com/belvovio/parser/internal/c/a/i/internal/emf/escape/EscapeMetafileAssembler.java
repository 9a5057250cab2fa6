/*
 * Rebuilds enhanced metafiles that are embedded in a record sequence as chunks carried by escape
 * code 15. assembleMetafiles gathers consecutive chunks; the first record that is not such a
 * chunk, or the end of input, closes the run and passes it to buildMetafile. That method checks
 * the chunk count and concatenates the chunk data into one buffer, which is parsed as an
 * EnhancedMetafile. Invalid chunks or mismatched counts and sizes raise ImageException2, ending
 * the whole call without a result.
 */
package com.belvovio.parser.internal.c.a.i.internal.emf.escape;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.records.EnhancedMetafileRecord;
import com.belvovio.parser.internal.c.a.i.internal.records.EscapeRecord;
import com.belvovio.parser.internal.c.a.i.internal.wmf.EnhancedMetafile;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileRecord;

public final class EscapeMetafileAssembler
{
	private EscapeMetafileAssembler()
	{
	}
	
	public static List<EnhancedMetafile> assembleMetafiles(Collection<MetafileRecord> records)
	{
		List<EnhancedMetafileRecord> metafileParts = new ArrayList<EnhancedMetafileRecord>();
		List<EnhancedMetafile> metafiles = new ArrayList<EnhancedMetafile>();
		for (MetafileRecord record : records)
		{
			EscapeRecord escapeRecord = null;
			if (record instanceof EscapeRecord)
				escapeRecord = (EscapeRecord) record;
			// Escape code 15 carries a part of an embedded enhanced metafile
			if (escapeRecord != null && escapeRecord.getEscapeCode() == 15
					&& EnhancedMetafileRecord.isEnhancedMetafileData(escapeRecord.getData()))
			{
				EnhancedMetafileRecord metafilePart = new EnhancedMetafileRecord(escapeRecord.getData());
				if (!metafilePart.isValid())
					throw new ImageException2(
							"META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
				metafileParts.add(metafilePart);
			}
			else if (!metafileParts.isEmpty())
			{
				metafiles.add(buildMetafile(metafileParts));
				metafileParts.clear();
			}
		}
		if (!metafileParts.isEmpty())
			metafiles.add(buildMetafile(metafileParts));
		return metafiles;
	}
	
	private static EnhancedMetafile buildMetafile(List<EnhancedMetafileRecord> metafilePartsSequence)
	{
		EnhancedMetafileRecord firstPart = metafilePartsSequence.get(0);
		// The first chunk declares how many chunks and total bytes the metafile has; a run with
		// fewer or more chunks is rejected.
		if (metafilePartsSequence.size() != firstPart.recordCount)
		{
			throw new ImageException2(
					"Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
		}
		byte[] buffer = new byte[(int) firstPart.totalSize];
		int offset = 0;
		for (EnhancedMetafileRecord metafilePart : metafilePartsSequence)
		{
			// Keeps a chunk from writing past totalSize; e.g. totalSize 10000 with chunks of 4000,
			// 4000 and 2000 fits exactly, while a third chunk of 2500 is rejected.
			if (offset + metafilePart.dataSize > buffer.length)
			{
				throw new ImageException2(
						"Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
			}
			System.arraycopy(metafilePart.data, 0, buffer, offset, (int) metafilePart.dataSize);
			offset += metafilePart.dataSize;
		}
		return new EnhancedMetafile(new ByteArrayInputStream(buffer));
	}
}

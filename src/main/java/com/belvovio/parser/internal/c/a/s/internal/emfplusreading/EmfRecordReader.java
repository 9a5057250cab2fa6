/*
 * Splits a block of EMF+ data into records by reading each header, handing the body to the parser
 * registered for its type, and checking how much of the declared size the parser consumed. Parsed
 * records go both to the shared context and to the returned array, except a shape record whose
 * shape data is the same object as the previous one. Unread bytes are skipped, and over-reading
 * throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusreading;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.ShapeRecord;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.errors.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordcontext.RecordContext;

public class EmfRecordReader 
{
	private final RecordContext context;
	private final SeekableStream stream;

	public EmfRecordReader(RecordContext context, SeekableStream stream)
	{
		this.context = context;
		this.stream = stream;
	}

	/**
	 * Returns null when size is too small to hold even one 12-byte header.
	 */
	public final RecordReader[] readRecords(int size)
	{
		if (size < 12)
		{
			return null;
		}

		List<RecordReader> records = new List<RecordReader>();

		RecordReader previousRecord = null;
		int index = 0;
		int totalSize = size;

		do
		{
			RecordReader record = new RecordReader( context );

			long offset = stream.getPosition();
			// The validity flag is ignored; an undefined type still gets a parser, chosen from
			// whatever short value the record holds.
			EmfRecordParser.readHeader( record, stream );

			EmfRecordParser parser = EmfRecordRegistry.getParser( record.getShortValue() );
			// the parser may replace the record in the array
			RecordReader[] parsed = new RecordReader[] { record };
			boolean isParsed = parser.parse(parsed, stream);
			RecordReader result = parsed[0];
			if (isParsed)
			{
				// a shape record with the same shape data as the previous one is not added again
				boolean addRecord = !(previousRecord instanceof ShapeRecord && 
					result instanceof ShapeRecord &&
					((ShapeRecord)previousRecord).getShapeData() == ((ShapeRecord)result).getShapeData());

				if (addRecord)
				{
					context.getRecords().addItem(result);
					records.addItem(result);
					previousRecord = result;
				}
			}

			// The consumed count includes the header, because offset was taken before it, so a
			// record's size field counts its own header.
			int dataSize = (int) (stream.getPosition() - offset);
			int leftBytes = result.getIntValue() - dataSize;
			if (leftBytes > 0)
			{
				// skip the bytes of the record that the parser left unread
				stream.seek(leftBytes, 1);
				// Only gaps of more than 4 bytes are logged; smaller leftovers are skipped
				// silently.
				Debug.writeLineIf(leftBytes > 4,
							StringHelper.format(
								StringHelper.concat(new String[] { ObjectUtils.getType(this).getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}" }),
								new Object[] {
									leftBytes,
									result.getShortValue(),
									stream.getPosition(),
									index
								}));
			}
			else if (leftBytes < 0)
			{
				// A declared size smaller than what was read, including a size of 0 given the 12
				// header bytes, stops the whole read.
				throw new ParseException2("Readed more bytes than the record size.");
			}

			index++;
			// Loops while a full header still fits: with size 40 and records of 16 and 24 bytes,
			// totalSize goes 24 then 0 and the loop ends.
			totalSize -= result.getIntValue();
		} while (totalSize >= 12);

		return records.toArray(new RecordReader[]{});
	}
}

/*
 * Decodes the first unsigned 32-bit value of a binary record into a RecordValue. The value is read
 * starting at the header, not at the payload. The caller's shared index and length cells are put
 * back afterwards, so the shift is invisible to the caller.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.mail.mapi.internal.binary.StreamReader2;
import com.belvovio.parser.internal.bundled.mail.mapi.internal.records.RecordValue;
import com.belvovio.parser.internal.bundled.mail.mapi.system.io.MemoryStream;

class ArchiveIndex extends BinaryRecord
{
	private RecordValue data;
	
	public ArchiveIndex()
	{
	}
	
	public ArchiveIndex(byte[] buffer, int[] index, int[] length)
	{
		super(buffer, index, length);

		// The one-element arrays are in/out cells shared with the caller; saving them lets the
		// constructor widen the window back over the header and then restore it.
		int indexCopy = index[0];
		int lengthCopy = length[0];
		index[0] -= super.getHeaderSize();
		length[0] += super.getHeaderSize();

		StreamReader2 reader = new StreamReader2(new MemoryStream(buffer, index[0], length[0]));
		try
		{
			// The mask keeps the 32 bits unsigned, so a stored 0xFFFFFFFF yields 4294967295 rather
			// than -1.
			this.data = new RecordValue(reader.readUInt32() & 0xFFFFFFFFL);
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}

		index[0] = indexCopy;
		length[0] = lengthCopy;
	}
}

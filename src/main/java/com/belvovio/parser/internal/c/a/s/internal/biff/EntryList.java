/*
 * Holds the sequence of entry records that sits between the header and the module list in a
 * RecordSet stream. Reading keeps parsing entries until the next 16-bit value is 0x0F, and every
 * entry gets the list's code page. Writing emits the entries back to back with no terminator.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class EntryList extends BaseRecord
{
	/**
	 * Live list; RecordSet.addEntry appends to it through getEntries.
	 */
	private List<EntryRecord> entryList = new List<EntryRecord>();
	/**
	 * Passed unchanged to each EntryRecord so that its strings decode with the same code page.
	 */
	private final int codePage;

	/** Initializes a new instance of the {@link EntryList} class.
	  * @param codePage*/
	EntryList(int codePage)
	{
		this.codePage = codePage;
	}

	/** Reads the specified reader.
	  * @param reader*/
	@Override
	void read(StreamReader2 reader)
	{
		// The 0x0F marker is only peeked, not consumed, so it stays in the stream for whatever
		// RecordSet reads next.
		while ((BinaryReaderHelper.peekUShort(reader) & 0xFFFF) != 0x0F)
		{
			EntryRecord entry = new EntryRecord(this.codePage);
			entry.read(reader);
			this.entryList.addItem(entry);
		}
	}

	/** Writes the specified writer.
	  * @param writer*/
	@Override
	void write(StreamWriter2 writer)
	{
		// Writes only the entries; the 0x0F marker read as the loop stop is not written here.
		Iterator iterator = this.entryList.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((EntryRecord) iterator.next()).write(writer);
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/** Gets the entries.
	  * @return*/
	public final List<EntryRecord> getEntries()
	{
		return this.entryList;
	}
}

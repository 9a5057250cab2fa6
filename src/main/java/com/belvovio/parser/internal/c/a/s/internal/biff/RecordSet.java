package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RecordSet
{
	private EncryptionInfoRecord header;
	private EntryList entries;
	private ModuleList items;

	/** Initializes a new instance of the {@link RecordSet} class.
	  * @param codePage
	  * @param version*/
	RecordSet(int codePage, String version)
	{
		this.header = new EncryptionInfoRecord(codePage, version);
		this.entries = new EntryList(ObjectCasts.toInt32(codePage, 8));
		this.items = new ModuleList(ObjectCasts.toInt32(codePage, 8));
	}

	/** Initializes a new instance of the {@link RecordSet} class.
	  * @param entry*/
	RecordSet(StreamEntry entry)
	{
		if (entry == null)
		{
			throw new ArgumentNullException();
		}

		this.header = new EncryptionInfoRecord();
		// The entry data is reserialized through VbaCompressor before parsing, so read works on
		// the bytes it returns rather than the raw entry bytes.
		MemoryStream2 stream = new MemoryStream2(VbaCompressor.reserialize(entry.copyData()));
		try
		{
			StreamReader2 reader = new StreamReader2(stream);
			try
			{
				// The reader and stream are disposed in nested finally blocks, so both are
				// released even when read throws FormatException2.
				this.read(reader);
			}
			finally
			{
				if (reader != null)
					reader.dispose();
			}
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	/** Writes the record set to the specified entry.
	  * @param entry*/
	void write(StreamEntry entry)
	{
		MemoryStream2 stream = new MemoryStream2();
		try
		{
			StreamWriter2 writer = new StreamWriter2(stream);
			try
			{
				this.write(writer);
				// The whole record set is written to memory first and compressed as one block;
				// only then are the bytes appended to the entry, so a failure while writing
				// appends nothing.
				entry.appendBytes(VbaCompressor.compress(stream.toArray()));
			}
			finally
			{
				if (writer != null)
					writer.dispose();
			}
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	/** Creates the item.
	  * @param name
	  * @return*/
	EncryptionHeader createItem(String name)
	{
		EncryptionHeader header = new EncryptionHeader(ObjectCasts.toInt32(this.header.getVersionInfo().getCodePage(), 8), name);
		this.items.getModules().addItem(header);
		return header;
	}

	/** Adds the entry.
	  * @param entry*/
	void addEntry(EntryRecord entry)
	{
		this.entries.getEntries().addItem(entry);
	}

	/** Sets the items name.
	  * @param itemsName Name of the items.*/
	void setItemsName(String itemsName)
	{
		// Despite its name, this removes the module with the given name from the item list.
		this.items.removeModule(itemsName);
	}

	/** Reads the specified reader.
	  * @param reader*/
	private void read(StreamReader2 reader)
	{
		this.header.read(reader);
		// The lists are rebuilt after the header is read so they use the header's code page, not
		// one passed in.
		this.entries = new EntryList(ObjectCasts.toInt32(this.header.getVersionInfo().getCodePage(), 8));
		this.entries.read(reader);
		this.items = new ModuleList(ObjectCasts.toInt32(this.header.getVersionInfo().getCodePage(), 8));
		this.items.read(reader);
		// A trailing 0x10 marker followed by a zero 32-bit value must close the set; write emits
		// the same pair so output passes this check.
		if (ObjectCasts.toUInt16(reader.readUInt16(), 8) != 0x10)
		{
			throw new FormatException2();
		}

		if (ObjectCasts.toUInt32(reader.readUInt32(), 10) != 0)
		{
			throw new FormatException2();
		}
	}

	/** Writes the specified writer.
	  * @param writer*/
	private void write(StreamWriter2 writer)
	{
		this.header.write(writer);
		this.entries.write(writer);
		this.items.write(writer);
		writer.writeUInt16(ObjectCasts.toUInt16(0x10, 9));
		writer.writeUInt32(ObjectCasts.toUInt32(0, 9));
	}

	/** Gets the header.
	  * @return*/
	public EncryptionInfoRecord getHeader()
	{
		return this.header;
	}

	/** Gets the entries.
	  * @return*/
	public EntryList getEntries()
	{
		return this.entries;
	}

	/** Gets the items.
	  * @return*/
	public ModuleList getItems()
	{
		return this.items;
	}
}

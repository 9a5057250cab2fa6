/*
 * Keeps a font's naming records, each identified by platform, encoding, language and name id, in
 * two views: a sorted set that fixes identity and write order, and per-name-id lists that lookups
 * read. readData fills both from the binary table, decoding each string with a charset picked from
 * its platform and encoding ids. setName and the private add helpers add Windows and Mac records.
 * readTable, when the table owns its source, first adds default records and then serializes the
 * set back into table bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.EventArgs;
import com.belvovio.parser.internal.c.a.s.ms.System.EventHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Comparator;
import java.util.Iterator;

public class NameTable extends LazyTableData
{

	/**
	 * 
	 * Table containing naming information of parsed font.
	 * 
	 * @param tables
	 *            Tables included in this font file.
	 * 		   
	 * @param font
	 *            Current font file.
	 */
	public NameTable(FontTables tables, TrueTypeFont font)
	{
		super(tables, font);
		records = new NameRecordSet();
		recordsByNameId = new Dictionary<Integer, List<NameRecord>>();
	}

	/**
	 * This constructor leaves records unset; readData creates a fresh set before it stores any
	 * record.
	 */
	public NameTable(ParseNode location, long offset, long length, long baseOffset)
	{
		super(location, offset, length, baseOffset);
		recordsByNameId = new Dictionary<Integer, List<NameRecord>>();
	}

	/**
	 * 
	 * Read 'name' table data.
	 * 
	 * @param reader
	 *            Stream reader for raw 'name' data.
	 */
	@Override
	public void readData(BigEndianReader reader)
	{
		// The value of getLength() serves as the table start, and the storage offset read below is
		// relative to it.
		reader.seek(this.getLength() & 0xFFFFFFFFL);
		reader.readUnsignedShort(); // selector
		int count = reader.readUnsignedShort(); // count
		records = new NameRecordSet();
		int offstorage = reader.readUnsignedShort(); // offstorage
		// Each record header is six unsigned 16-bit fields, 12 bytes in all; the last two are the
		// string's byte length and its offset into storage.
		for (int i = 0; i < (count & 0xFFFF); i++)
		{
			NameRecord record = new NameRecord();
			record.platformId = reader.readUnsignedShort();
			record.encodingId = reader.readUnsignedShort();
			record.languageId = reader.readUnsignedShort();
			record.nameIdValue = reader.readUnsignedShort();
			int length = reader.readUnsignedShort() & 0xFFFF;
			int off = reader.readUnsignedShort() & 0xFFFF;
			// Stays in effect for platform 1 with any encoding other than 2, and for platform 2
			// with encoding ids above 2.
			String encoding = "ISO-8859-1";
			if ((record.platformId & 0xFFFF) == 0)
			{
				encoding = "utf-16be";
			}
			else if ((record.platformId & 0xFFFF) == 1)
			{
				if ((record.encodingId & 0xFFFF) == 2)
				{
					encoding = "big5";
				}
			}
			else if ((record.platformId & 0xFFFF) == 3)
			{
				if ((record.encodingId & 0xFFFF) == 4)
				{
					encoding = "big5";
				}
				else
				{
					encoding = "utf-16be";
				}
			}
			else if ((record.platformId & 0xFFFF) == 2)
			{
				if ((record.encodingId & 0xFFFF) == 0)
				{
					encoding = "us-ascii";
				}
				else if ((record.encodingId & 0xFFFF) == 1)
				{
					encoding = "ISO-10646-UCS-2";
				}
				else if ((record.encodingId & 0xFFFF) == 2)
				{
					encoding = "ISO-8859-1";
				}
			}
			else
			{
				// unknown
				LineFilter.log(StringHelper.format("could not read names for {0} platform", new Object[] { Integer.valueOf(record.platformId) }));
				// All six fields of this record have already been read, so skipping it leaves the
				// reader at the next record header.
				continue;
			}
			// The position is saved so the string can be read out of line and the header loop can
			// resume after it.
			long currentPos = reader.getPosition();
			// The string starts at table start + storage offset + record offset, each sum masked
			// to unsigned 32 bits, e.g. start 100, storage 78 and offset 10 read at 188.
			reader.seek(((this.getLength() & 0xFFFFFFFFL) + (offstorage & 0xFFFF) & 0xFFFFFFFFL) + off & 0xFFFFFFFFL);
			record.value = reader.readStringOptional(length, encoding, true);
			// replace is true, so a later record with the same four ids overwrites an earlier one.
			this.storeRecord(record, true);
			reader.seek(currentPos);
		}
		super.readData(reader);
	}
	
	@Override
	public void readTable(byte [][] dest, long [] destOffset, long [] length)
	{
        if(isOwnsSource())
        {

			MemoryStream2 ms = new MemoryStream2();
            try
            {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try
                {
                    // Name source is id 4, then id 1, then a random GUID string, so the defaults
                    // below always get a non-null name.
                    String name = getName(4);
                    if (name == null)
                        name = getName(1);
                    
                    if (name == null)
                        name = Guid.newGuid().toString();
                    
                    // replace is false here, so a record already in the set with the same four ids
                    // keeps its value there.
                    addMacName(1, name, false);
                    addMacName(2, "Regular", false);
                    addMacName(3, name, false);
                    addMacName(4, name, false);
                    addMacName(5, "Version 1.1", false);
                    addMacName(6, name, false);
                    
                    addWindowsName(1, name, false);
                    addWindowsName(2, "Regular", false);
                    addWindowsName(3, name, false);
                    addWindowsName(4, name, false);
                    addWindowsName(5, "Version 1.1", false);
                    addWindowsName(6, name, false);
                    
                    int offset = 0;
                    int recordSize = 12;
                    int headerSize = 6;
                    
        			writer.writeUInt16(0);	// format selector
        			writer.writeUInt16(records.size() & 0xFFFF);
        			// String storage starts after the 6-byte header and all 12-byte records, e.g.
        			// 12 records put it at 150.
        			writer.writeUInt16((recordSize * records.size() + headerSize) & 0xFFFF);
                    // Keys iterate in comparer order, so records are written sorted by platform,
                    // encoding, language and then name id.
                    Iterator<Object> tempVar = records.getKeys().iterator();
                    try
                    {
                        while (tempVar.hasNext())
                        {
                        	NameRecord item = (NameRecord) tempVar.next();
                            NameRecord record = (NameRecord) records.get_Item(item);
                            writer.writeUInt16(record.platformId);
                            writer.writeUInt16(record.encodingId);
                            writer.writeUInt16(record.languageId);
                            writer.writeUInt16(record.nameIdValue);
                            // Platform 3 strings are written as UTF-16BE, so their length and the
                            // next offset use twice the char count; e.g. "Regular" takes 14 bytes
                            // on platform 3 and 7 bytes otherwise.
                            if ((record.platformId & 0xFFFF) == 3)
                            {
                                writer.writeUInt16((record.value.length() * 2) & 0xFFFF);
                                writer.writeUInt16(offset & 0xFFFF);
                                offset += record.value.length() * 2;
                            }
                            else
                            {
                                writer.writeUInt16(record.value.length() & 0xFFFF);
                                writer.writeUInt16(offset & 0xFFFF);
                                offset += record.value.length();
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
                            ((IDisposable) tempVar).dispose();
                    }
                    
                    // Walks the keys in the same order as the first pass, so the string bytes
                    // follow the offsets written there.
                    Iterator<Object> tempVar1 = records.getKeys().iterator();
                    try
                    {
                        while (tempVar1.hasNext())
                        {
                        	NameRecord item = (NameRecord) tempVar1.next();
                            NameRecord record = (NameRecord) records.get_Item(item);
                            if ((record.platformId & 0xFFFF) == 3)
                            {
                                writer.writeStringWithEncoding(record.value, "utf-16be");
                            }
                            else if ((record.platformId & 0xFFFF) == 1)
                            {
                                writer.writeStringWithEncoding(record.value, "ASCII");	
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.isDisposable(tempVar1, IDisposable.class))
                            ((IDisposable) tempVar1).dispose();
                    }
                    writeTable(writer, ms, dest, destOffset, length);
                }
                finally
                {
                    if (writer != null)
                        writer.dispose();
                }
            }
            finally
            {
                if (ms != null)
                    ms.dispose();
            }
        }
        else 
        	super.readTable(dest, destOffset, length);
	}

	/**
	 * Windows record uses platform 3, encoding 1 and language 0x409.
	 */
	private void addWindowsName(int nameId, String value, boolean replace)
	{
		this.addRecord(0x409, nameId, 3, 1, value, replace);
	}

	/**
	 * Mac record uses platform 1, encoding 0 and language 0.
	 */
	private void addMacName(int nameId, String value, boolean replace)
	{
		this.addRecord(0, nameId, 1, 0, value, replace);
	}

	private void addRecord(int languageId, int nameId, int platformId, int encodingId, String value, boolean replace)
	{
		NameRecord nr = new NameRecord();
		nr.languageId = languageId & 0xFFFF;
		nr.nameIdValue = nameId & 0xFFFF;
		nr.platformId = platformId & 0xFFFF;
		nr.encodingId = encodingId & 0xFFFF;
		nr.value = value;
		this.storeRecord(nr, replace);
	}

	/**
	 * In the sorted set, a record equal under the comparer is swapped in only when replace is
	 * true; otherwise the existing record stays.
	 */
	private void storeRecord(NameRecord nr, boolean replace)
	{
		if (this.records.contains(nr))
		{
			if (replace)
			{
					this.records.remove(nr);
					this.records.add(nr);
			}
		}
		else
		{
			this.records.add(nr);
		}

		// A per-id list is created only just before a record is added to it, so a present key
		// always maps to a non-empty list.
		if (!this.recordsByNameId.containsKey(nr.nameIdValue))
		{
			this.recordsByNameId.addItem(nr.nameIdValue, new List<NameRecord>());
		}

		List<NameRecord> list = this.recordsByNameId.get_Item(nr.nameIdValue);
		// Integer.MIN_VALUE marks that no matching entry was found.
		int index = Integer.MIN_VALUE;
		for (int i = 0; i < list.size(); i++)
		{
			NameRecord n = (NameRecord) list.get_Item(i);
			if (n.platformId == nr.platformId && n.nameIdValue == nr.nameIdValue && n.languageId == nr.languageId && n.encodingId == nr.encodingId)
			{
				index = i;
				break;
			}
		}
		// Whatever replace is, an entry with the same four ids is removed and nr is appended, so
		// the newest record of each combination goes last.
		if (index != Integer.MIN_VALUE)
		{
			list.removeAt(index);
		}
		list.addItem(nr);
	}

	/**
	 * Returns null when no record has this id; otherwise it collects the values of
	 * current-platform records keyed by language, and the result may be empty.
	 */
	public final LocalizedNames getNames(int nameId)
	{
		if (!this.recordsByNameId.containsKey(nameId & 0xFFFF))
		{
			return null;
		}
		LocalizedNames names = new LocalizedNames();
        Iterator<NameRecord> tempVar = recordsByNameId.get_Item(nameId & 0xFFFF).iterator();
        try
        {
            while (tempVar.hasNext())
            {
                NameRecord nameRecord = (NameRecord) tempVar.next();
                if ((nameRecord.platformId & 0xFFFF) == PlatformInfo.getInstance().getPlatformId())
                {
                    names.add(nameRecord.value, nameRecord.languageId & 0xFFFF);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
                ((IDisposable) tempVar).dispose();
        }
        
        return names;
	}

	/**
	 * Adds the Windows record and then the Mac record, both overwriting, and then notifies
	 * nameChanged handlers with the id.
	 */
	public final void setName(int nameId, String value)
	{
		this.addWindowsName(nameId & 0xFFFF, value, true);
		this.addMacName(nameId & 0xFFFF, value, true);
		if (nameChangedHandlers != null)
			nameChangedHandlers.invoke(this, new PlatformArgs(nameId));
	}

	/**
	 * Prefers a current-platform record in language 0x409 or 0x809; otherwise it returns the
	 * list's first entry, which exists because per-id lists are never empty.
	 */
	public final String getName(int nameId)
	{
		if (!this.recordsByNameId.containsKey(nameId & 0xFFFF))
		{
			return null;
		}
		List<NameRecord> list = this.recordsByNameId.get_Item(nameId & 0xFFFF);
        Iterator<NameRecord> tempVar = list.iterator();
        try
        {
            while (tempVar.hasNext())
            {
                NameRecord nameRecord = (NameRecord) tempVar.next();
                if ((nameRecord.platformId & 0xFFFF) == PlatformInfo.getInstance().getPlatformId() && ((nameRecord.languageId & 0xFFFF) == 0x409 || (nameRecord.languageId & 0xFFFF) == 0x809))
                {
                    return nameRecord.value;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
                ((IDisposable) tempVar).dispose();
        }
        
		return list.get_Item(0).value;
	}

	/**
	 * Event data carrying the name id passed to setName, unmasked.
	 */
	public static class PlatformArgs extends EventArgs
	{
		public int nameId;

		public PlatformArgs(int id)
		{
			this.nameId = id;
		}
	}

	/**
	 * Sorted view of all records, in which each key is also its own value.
	 */
	private NameRecordSet records;
	/**
	 * Records grouped by name id in the order they were stored; getName and getNames read this
	 * view.
	 */
	private Dictionary<Integer, List<NameRecord>> recordsByNameId;
	private static class NameRecord
	{
		public int platformId;
		public int encodingId;
		public int languageId;
		public int nameIdValue;
		public String value;
	}

	private static class NameRecordSet extends SortedList<Object, Object>
	{
		public NameRecordSet()
		{
			super(new NameRecordComparer());
		}

		public final void add(NameRecord item)
		{
			super.addItem(item, item);
		}

		public final boolean contains(NameRecord item)
		{
			return containsKey(item);
		}

		public final void remove(NameRecord item)
		{
			super.removeItemByKey(item);
		}
	}

	/**
	 * Two records equal on all four ids count as the same key in NameRecordSet; their strings are
	 * not compared.
	 */
	private static class NameRecordComparer implements Comparator<Object>
	{
		/**
		 * Compares two NameRecord objects by platform, encoding, language and name id.
		 * 
		 * @param x The first NameRecord object.
		 * @param y The second NameRecord object.
		 * @return The result of the first comparison that does not report equality.
		 */
		@Override
		public final int compare(Object x, Object y)
		{
			NameRecord r1 = (NameRecord) x;
			NameRecord r2 = (NameRecord) y;
			int result = Int16Helper.compare(r1.platformId, r2.platformId);
			if (result == 0)
			{
				result = Int16Helper.compare(r1.encodingId, r2.encodingId);
				if (result == 0)
				{
					result = Int16Helper.compare(r1.languageId, r2.languageId);
					if (result == 0)
					{
						result = Int16Helper.compare(r1.nameIdValue, r2.nameIdValue);
					}
				}
			}
			return result;
		}

	}


	/**
	 * The instance initializer runs while NameTable's fields are set up, right after the super
	 * constructor returns, so nameChangedHandlers is assigned before the constructor body runs.
	 */
	public final DelegateList<EventHandler> nameChanged = new DelegateList<EventHandler>()
	{
		{
	
			// setName calls this dispatcher, which forwards the event to the handlers in this
			// list's invocationList at the time of the call.
			NameTable.this.nameChangedHandlers = new EventHandler()
			{
				@Override
				public void invoke(Object sender, EventArgs e) {
					// forward the event to every registered handler
					for (Iterator iterator = invocationList.iterator(); iterator.hasNext();)
					{
						EventHandler handler = (EventHandler) iterator.next();
						handler.invoke(sender, e);
					}
				}
			};
		}
	};

	/**
	 * The field has no initializer of its own, so the value assigned by nameChanged's initializer
	 * is kept.
	 */
	private EventHandler nameChangedHandlers;
}

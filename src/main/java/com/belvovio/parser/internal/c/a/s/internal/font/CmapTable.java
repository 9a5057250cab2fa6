package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cmap.CmapSubtable;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format10Subtable;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format12Subtable;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format2Subtable;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format4Subtable;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format6Subtable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntObjectList;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// The character code to glyph index mapping table.
/// </summary>

public class CmapTable extends FontTable
{
	/// <summary>
	/// The subtables by platform and encoding keys.
	/// </summary>
	private final Dictionary<String, List<CmapEntry>> subtablesByKey = new Dictionary<String, List<CmapEntry>>();

	/// <summary>
	/// Initializes a new instance of the <see cref="CmapTable" /> class.
	/// </summary>
	/// <param name="reader">The _binary reader.</param>
	public CmapTable(BinaryReader reader)
	{
		// Subtable offsets in the directory are relative to the start of the table, so that start
		// position is saved first.
		int offset = (int) reader.getBaseStream().getPosition();
		if (((reader.readUShort()) & 0xffff) != 0)
		{
			throw new InvalidOperationException("Unexpected cmap table version.");
		}

		// Read directory
		int tableCount = (reader.readUShort()) & 0xffff;
		for (int i = 0; i < tableCount; i++)
		{
			// Read entry header
			int platformId = reader.readUShort();
			int encodingId = reader.readUShort();
			int localOffset = reader.readInt();
			int pos = (int) reader.getBaseStream().getPosition();
			// The reader jumps to each subtable and returns to the directory afterwards at line
			// 749, so each directory record is read in order.
			reader.getBaseStream().setPosition(offset + localOffset);

			// Read subtable
			int format = reader.readUShort();

			// Formats above 6 carry one more 16-bit field after the format
			if (((format) & (0xffff)) > 6)
			{
				// For formats above 6 the length field is 32 bits, and skipping this extra 16-bit
				// field keeps the following reads aligned.
				reader.readUShort();
			}

			CmapSubtable subtable = null;
			switch (format)
			{
			case 2:
				subtable = new Format2Subtable(platformId, encodingId, this);
				break;

			case 4:
				// Format 4 is kept only for Unicode platform 0 or Windows encodings 0 and 1; other
				// format 4 subtables are dropped.
				if (((platformId) & (0xffff)) == 0 || (((platformId) & (0xffff)) == 3 && (((encodingId) & (0xffff)) == 1 || ((encodingId) & (0xffff)) == 0)))
				{
					subtable = new Format4Subtable(platformId, encodingId, this);
				}
				break;

			case 6:
				subtable = new Format6Subtable(platformId, encodingId, this);
				break;

			case 10:
				subtable = new Format10Subtable(platformId, encodingId, this);
				break;

			case 12:
				subtable = new Format12Subtable(platformId, encodingId, this);
				break;
			}

			if (subtable != null)
			{
				subtable.read(reader);

				CmapEntry entry = new CmapEntry(platformId, encodingId, this);
				entry.subtable = subtable;

				String key = makeKey(platformId, encodingId);
				// Several subtables can share one platform/encoding key, so each key maps to a
				// list.
				if (!subtablesByKey.containsKey(key))
				{
					subtablesByKey.set_Item(key, new List<CmapEntry>());
				}

				subtablesByKey.get_Item(key).addItem(entry);
			}

			reader.getBaseStream().setPosition(pos);
		}

		if (subtablesByKey.size() == 0)
		{
			// A table with no usable subtable is rejected, so every later lookup has at least one
			// entry to work with.
			throw new InvalidOperationException("Cannot find a required cmap table.");
		}
	}

	/// <summary>
	/// Gets the subtables.
	/// </summary>
	/// <param name="platformId">The platform id.</param>
	/// <param name="encodingId">The encoding id.</param>
	/// <returns>The subtables.</returns>
	public final CmapSubtable[] getSubtables(int platformId, int encodingId)
	{
		String key = makeKey(platformId, encodingId);
		if (!subtablesByKey.containsKey(key))
			return new CmapSubtable[0];

		CmapEntry[] entries = new CmapEntry[0];
		List list  = subtablesByKey.get_Item(key);
		entries = (CmapEntry[]) list.toArray(entries);
		List<CmapSubtable> subtables = new List<CmapSubtable>();
		for (CmapEntry entry : entries)
		{
			subtables.addItem(entry.subtable);
		}

		return (CmapSubtable[])subtables.toArray(new CmapSubtable[0]);
	}

	/// <summary>
	/// Converts to a map of char code to glyph index.
	/// </summary>
	/// <param name="zebraTable">The zebra table.</param>
	/// <returns>The dictionary.</returns>
	public final GlyphCollection toGlyphIndexes(ZebraPatternTable zebraTable)
	{
		// Try the preferred subtable at first
		CmapSubtable subtable = getSubtable();
		if (subtable != null)
		{
			return subtable.buildCharMap(zebraTable);
		}
		// .. then fallback to the first found subtable
		subtable = getFirstSubtable();
		if (subtable != null)
		{
			return subtable.buildCharMap(zebraTable);
		}

		return new GlyphCollection(this.hasSymbolTable());
	}

	/// <summary>
	/// Adds the char mappings.
	/// </summary>
	/// <param name="charMap">The char map.</param>
	public final void addMapping(SortedIntObjectList charMap)
	{
		// Find a best mapping
		CmapSubtable subtable = findSubtable(true);
		Format4Subtable unicode;
		if (subtable != null)
		{
			unicode = (Format4Subtable) subtable;
			// Merge charMap
			unicode.loadMappings(charMap);
		}
		// Create a brand new table
		else
		{
			// Without a suitable subtable, a Windows (3,1) format 4 subtable is created to hold
			// the mappings.
			unicode = new Format4Subtable(3, 1, this);
			unicode.loadMappings(charMap);

			// New entry
			CmapEntry entry = new CmapEntry(3, 1, this);
			entry.subtable = unicode;

			String key = makeKey(3, 1);
			if (!subtablesByKey.containsKey(key))
			{
				subtablesByKey.set_Item(key, new List<CmapEntry>());
			}

			subtablesByKey.get_Item(key).addItem(entry);
		}
	}

	/// <summary>
	/// Gets the subtable.
	/// </summary>
	/// <returns>The subtable.</returns>
	public final CmapSubtable getSubtable()
	{
		return findSubtable(false);
	}

	/// <summary>
	/// Finds a subtable.
	/// </summary>
	/// <param name="preferEncoding1">if set to <c>true</c> prefer (3,1) encoding.</param>
	/// <returns>The subtable.</returns>
	public final CmapSubtable findSubtable(boolean preferEncoding1)
	{
		List<CmapSubtable> found = new List<CmapSubtable>();
		Iterator<String> iterator = subtablesByKey.getKeys().iterator();
		try
		{
			while (iterator.hasNext())
			{
				String key = iterator.next();
				boolean found_master = false, forceBreak = false;
				Iterator<CmapEntry> iterator2 = subtablesByKey.get_Item(key).iterator();
				try
				{
					while (iterator2.hasNext())
					{
						CmapEntry entry = iterator2.next();
						CmapSubtable subtable = entry.subtable;
						switch (subtable.getPlatformId())
						{
						case 0: // Unicode
							found.addItem(subtable);
							break;
						case 2: // ISO
							found.addItem(subtable);
							break;
						case 3: // Windows
								// (3,0) is the symbol encoding
							if (((subtable.getEncodingId()) & (0xffff)) == 0)
							{
								// Windows subtables are put in front, so they beat Unicode and ISO
								// entries, and the last one inserted ends up first.
								found.insertItem(0, subtable);
								// A symbol (3,0) subtable always ends the search, whichever
								// encoding is preferred.
								found_master = true;
								break;
							}
							else if (((subtable.getEncodingId()) & (0xffff)) == 1)
							{
								found.insertItem(0, subtable);
								if (preferEncoding1)
								{
									// When preferEncoding1 is set, a (3,1) subtable ends the
									// search; otherwise the search continues and a (3,10) subtable
									// can still win.
									found_master = true;
								}
								break;
							}
							else if (((subtable.getEncodingId()) & (0xffff)) == 10)
							{
								found.insertItem(0, subtable);
								if (!preferEncoding1)
								{
									found_master = true;
								}
								break;
							}
							if (((subtable.getEncodingId()) & (0xffff)) == 4)
							{
								// Encoding 4 is appended rather than put first, so it is only used
								// when nothing better is found.
								found.addItem(subtable);
							}
							break;
						default:
							break;
						}
						if (found_master)
						{
							forceBreak = true;
							break;
						}
					}
				}
				finally
				{
					if (ObjectCasts.isInstanceOf(iterator2, IDisposable.class))
					((IDisposable) iterator2).dispose();
				}
				if (forceBreak)
				break;
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			((IDisposable) iterator).dispose();
		}
		// When nothing is found this returns null, which callers treat as "no mapping".
		return found.size() > 0 ? found.get_Item(0) : null;
	}

	/// <summary>
	/// Gets the first subtable.
	/// </summary>
	/// <returns>
	/// The subtable.
	/// </returns>
	public final CmapSubtable getFirstSubtable()
	{
		List<CmapEntry> entryList = null;
		Iterator iterator = subtablesByKey.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, List<CmapEntry>> entries = (KeyValuePair<String, List<CmapEntry>>)iterator.next();
				entryList = (List<CmapEntry>) entries.getValue();
				if (entryList.size() > 0)
				{
					return entryList.get_Item(0).subtable;
				}
			}

			return null;
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			((IDisposable) iterator).dispose();
		}
	}

	/**
	 Writes the table to _binary stream for subsetting.

	 @param writer The _binary writer.
	*/
	@Override
	public void write(BinaryWriter writer)
	{
		// Search for an unicode table
		CmapSubtable subtable = findSubtable(true);
		if (subtable == null)
		{
			return;
		}

		// Build list of required subtables
		CmapEntry[] required = new CmapEntry[] { findEntry(subtable) };

		// Write header
		writer.writeUInt16(0);
		// Only one subtable is ever written, so the count is 1 and the data starts at 4 + 8 = 12
		// bytes.
		writer.writeUInt16(((required.length) & (0xffff)));

		// Compute subtable offsets and length
		int offset = 0;
		for (int i = 0; i < required.length; i++)
		{
			required[i].buildData();

			writer.writeUInt16(((required[i].platformId) & (0xffff)));

			writer.writeUInt16(((required[i].encodingId) & (0xffff)));

			// Offsets count from the start of the table: a 4-byte header plus 8 bytes for each
			// directory record, then the earlier subtable data.
			writer.writeInt32(4 + required.length * 8 + offset);

			offset += (int) required[i].length;
		}

		for (int i = 0; i < required.length; i++)
		{
			// The data was built in the first loop, so both loops must walk the same array in the
			// same order.
			writer.write(required[i].data, 0, required[i].data.length);
		}
	}

	/// <summary>
	/// Finds the entry containing a subtable.
	/// </summary>
	/// <param name="subtable">The subtable.</param>
	/// <returns>The entry.</returns>
	private CmapEntry findEntry(CmapSubtable subtable)
	{
		Iterator<String> iterator = subtablesByKey.getKeys().iterator();
		try
		{
			while (iterator.hasNext())
			{
				String key = iterator.next();
				Iterator<CmapEntry> iterator2 = subtablesByKey.get_Item(key).iterator();
				try
				{
					while (iterator2.hasNext())
					{
						CmapEntry entry = iterator2.next();
						// Matching is by reference, because the same subtable object is stored in
						// exactly one entry.
						if (ObjectUtils.isSameReference(entry.subtable, subtable))
						{
							return entry;
						}
					}
				}
				finally
				{
					if (ObjectCasts.isInstanceOf(iterator2, IDisposable.class))
					((IDisposable) iterator2).dispose();
				}
			}
			return null;
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			((IDisposable) iterator).dispose();
		}
	}

	/// <summary>
	/// Gets whether the font contains a symbol table entry (3,0)
	/// </summary>
	/// <returns><c>true</c> if the table has 3,0 entry.</returns>
	public final boolean hasSymbolTable()
	{
		return getSubtables(3, 0).length > 0;
	}

	/// <summary>
	/// Makes a key.
	/// </summary>
	/// <param name="platformId">The platform id.</param>
	/// <param name="encodingId">The encoding id.</param>
	/// <returns>The key.</returns>
	private static String makeKey(int platformId, int encodingId)
	{
		return StringHelper.format("{0}_{1}", new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
	}

	/// <summary>
	/// Writable _mapping entry.
	/// </summary>
	private static class CmapEntry
	{
		/// <summary>
		/// The platform id.
		/// </summary>
		public int platformId;

		/// <summary>
		/// The encoding id.
		/// </summary>
		public int encodingId;

		/// <summary>
		/// The serialized subtable data.
		/// </summary>
		public byte[] data;

		/// <summary>
		/// The length of the serialized data.
		/// </summary>
		public long length;

		/// <summary>
		/// The subtable.
		/// </summary>
		public CmapSubtable subtable;

		/**
		 Initializes a new instance of the <see cref="T:CmapEntry" /> class.

		 @param platformId The platform id.
		 @param encodingId The encoding id.
		 @param pTable The owning table.
		*/
		public CmapEntry(int platformId, int encodingId, FontTable pTable)
		{
			this.platformId = platformId;
			this.encodingId = encodingId;
			// The default format 4 subtable is replaced by callers that assign their own subtable
			// right after construction.
			subtable = new Format4Subtable(platformId, encodingId, pTable);
		}

		/**
		 Builds the data.
		*/
		public final void buildData()
		{
			MemoryStream2 ms = new MemoryStream2();
			try
			{
				BinaryWriter writer = new BinaryWriter(ms);
				subtable.write(writer);
				ms.flush();
				ms.setPosition(0L);
				data = ms.toArray();
				// The length is kept as an unsigned 32-bit value of the byte count.
				length = ((data.length) & (0xffffffffL));
			}
			finally
			{
				if (ms != null)
				{
					ms.dispose();
				}
			}
		}
	}
}

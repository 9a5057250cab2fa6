package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

/**
 * The 'loca' table holds the offsets of the glyph data
 * in the 'glyf' table.
 */
public class LocaTable extends LazyTableData
{
	/**
	 * This list determines where in the 'glyf' table data the
	 * data for a particular character can be found
	 */
	private OffsetList offsets;
	
	/**
	 * Initializes a new instance of the LocaTable class
	 * @param fontTables The list of registered font tables
	 * @param font The parent TrueType font
	 */
	public LocaTable(FontTables fontTables, TrueTypeFont font)
	{
		super(fontTables, font);
	}
	
	/**
	 * Initializes a new instance of the LocaTable class
	 * @param source Data source
	 * @param offset Offset of the table within the data source.
	 * @param length Byte length of the table
	 * @param tag Tag of the table
	 */
	public LocaTable(ParseNode source, long offset, long length, long tag)
	{
		super(source, offset, length, tag);
	}
	
	/**
	 * Gets the offset list
	 */
	public OffsetList getOffsets()
	{
		// Offsets are filled on first access by loading, so always read them through this getter.
		this.ensureLoaded();
		return this.offsets;
	}

	/**
	 * Reads data from specified reader and set child tables
	 * @param reader The data reader
	 */
	@Override
	public void readData(BigEndianReader reader)
	{
		super.readData(reader);
	}

	@Override
	public void loadData(BigEndianReader reader)
	{
		super.loadData(reader);
		// Offsets are parsed only when the table does not own its source. Otherwise the list stays
		// empty.
		if (!isOwnsSource()) 
		{
			reader.seek(this.getLength() & 0xffffffffL);
			
			// The count is masked to unsigned 16 bits. The list holds numGlyphs + 1 entries so
			// that glyph i spans offsets[i] up to offsets[i + 1].
			int glyphsCount = this.getSource().getMaxp().getNumGlyphs() & 0xffff;
			short indexToLocationFormat = this.getSource().getHead().getIndexToLocFormat();
			
			this.offsets = new OffsetList(glyphsCount + 1);
			// Format 0 stores each offset halved in 16 bits, e.g. a stored 256 gives 512. The
			// largest reachable offset is 131070.
			if (indexToLocationFormat == 0)
			{
				// short offsets are stored divided by two
				for (int i = 0;
						i < glyphsCount + 1;
						i++)
				{
					this.offsets.add(((reader.readUnsignedShort() & 0xffff) * 2) & 0xffffffffL);
				}
			}
			else
			{
				// Format 1 stores the full unsigned 32-bit offset.
				for (int i = 0; i < glyphsCount + 1; i++)
				{
					this.offsets.add(reader.readUInt32());
				}
			}
		}
		else
			this.offsets = new OffsetList(1); // just stub
	}
	
	/**
	 * Writes current table with specified data
	 * @param extraData Additional data for the table (normally from child tables)
	 * @param extraOffsets Offsets for additional data
	 * @param extraLengths Lenghts for additional data
	 */
	@Override
	public void readTable(byte[][] extraData, long[] extraOffsets, long[] extraLengths)
	{
		if (!isOwnsSource())
		{
			super.readTable(extraData, extraOffsets, extraLengths);
		}

		MemoryStream2 memory = new MemoryStream2();
		BigEndianWriter writer = new BigEndianWriter(memory, true);
		try
		{
			for (int i = 0; i < this.getOffsets().size(); i++)
			{
				// The format is read from 'head' for every entry. Values other than 0 and 1 write
				// nothing for that entry.
				switch (this.getSource().getHead().getIndexToLocFormat())
				{
					case 0:
					{
						// offset is written as word
						writer.writeInt16((short)((this.getOffsets().get(i) & 0xffffffffL) / 2));
						break;
					}
					case 1:
					{
						// offset is written as long word
						writer.writeInt32((int)this.getOffsets().get(i));
						break;
					}
					default:
						break;
				}
			}
			
			// The table is written only after every offset entry is in the buffer.
			this.writeTable(writer, memory, extraData, extraOffsets, extraLengths);
		}
		finally
		{
			// The writer is disposed even when writing fails.
			writer.dispose();
		}
	}
	
	/**
	 * Helper class with methods to add 32bit values to long array
	 */
	public static class OffsetList
	{
		private List<Long> values;
		
		/**
		 * Capacity only preallocates; the list starts empty.
		 */
		public OffsetList(int capacity)
		{
			values = new List<Long>(capacity);
		}
		
		public final int size()
		{
			return values.size();
		}
		
		public final long get(int index)
		{
			return values.get_Item(index).longValue();
		}

		public final void set(int index, long value)
        {
            values.set_Item(index, value);
        }

		public final void add(long value)
		{
			values.addItem(value);
		}
		
		/**
		 * The int is taken as unsigned 32 bits, e.g. -1 is stored as 4294967295.
		 */
		public final void addUnsigned(int value)
		{
			values.addItem(value & 0xffffffffL);
		}
	}
}

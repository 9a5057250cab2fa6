/*
 * Wraps one table record together with the binary data it describes; the table's type, checksum,
 * offset and size are read from that record. The nested FontTableBuilder picks a concrete builder
 * for each record type through createBuilder. After the data is edited, rebuild swaps in a new
 * record that carries the same type and the container's current data size. The record field is
 * protected and replaced in place, so any later getter call sees the rebuilt record.
 */
package com.belvovio.parser.internal.c.a.p.internal.font3;

import com.belvovio.parser.internal.c.a.p.internal.data.BinaryDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.data.BinaryDataWriterBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tables.Header;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType1;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType13;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType3;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType4;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType5;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType6;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType7;
import com.belvovio.parser.internal.c.a.p.internal.tables.HeaderType8;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.types.ResourceType;

/// <summary>
/// Table described by a table record.
/// </summary>
public class FontTable extends byteWriter
{
	/// <summary>
	/// Table record.
	/// </summary>
	protected TableRecord table;

	public FontTable(TableRecord table, BinaryDataWriterBase base)
	{
		super(base);
		this.table = table;
	}

	/**
	 * The position comes from the inherited componentPixels object, not from the record;
	 * getTableOffset is the one that returns the offset stored in the record.
	 */
	public long getOffset()
	{
		return componentPixels.getPosition();
	}

	public TableRecord getTable()
	{
		return table;
	}

	/**
	 * Each getter reads through getTable, so it picks up a record that rebuild has replaced.
	 */
	public int getType()
	{
		return getTable().getType();
	}

	public int getTableOffset()
	{
		return getTable().getOffset();
	}

	public int getSize()
	{
		return getTable().getSize();
	}

	public long getCs()
	{
		return getTable().getCs();
	}

	@Override
	public String toString()
	{
		// Produces text like "[name, cs=0x1f, offset=0x12c, size=0x40]", with each number
		// formatted in hex after its 0x prefix; for example, an offset of 300 prints as 0x12c.
		TextBuilder2 builder = new TextBuilder2();
		builder.append("[");
		builder.append(ResourceType.nameOf(table.getType()));
		builder.append(", cs=0x");
		builder.append(StringHelper.format("{0:x}", new Object[] {Long.valueOf(table.getCs())}));
		builder.append(", offset=0x");
		builder.append(StringHelper.format("{0:x}", new Object[] {Integer.valueOf(table.getOffset())}));
		builder.append(", size=0x");
		builder.append(StringHelper.format("{0:x}", new Object[] {Integer.valueOf(table.getSize())}));
		builder.append("]");
		return builder.toString();
	}

	/// <summary>
	/// Abstract builder for tables.
	/// </summary>
	public abstract static class FontTableBuilder extends byteWriter.Builder
	{
		private TableRecord table;

		protected FontTableBuilder(TableRecord table, BinaryDataWriter dataWriter)
		{
			super(dataWriter);
			this.table = table;
		}

		protected FontTableBuilder(TableRecord table, BinaryDataWriterBase dataWriterBase)
		{
			super(dataWriterBase);
			this.table = table;
		}

		/**
		 * The cast is needed because a bare null would match both the BinaryDataWriter and the
		 * BinaryDataWriterBase constructors.
		 */
		protected FontTableBuilder(TableRecord table)
		{
			this(table, (BinaryDataWriter) null);
		}

		@Override
		public String toString()
		{
			return StringHelper.concat(new String[] {"Table Builder for - ", table.toString()});
		}

		public TableRecord getTable()
		{
			return this.table;
		}

		/**
		 * Runs only when the builder is modified or pending; otherwise the container keeps its old
		 * record.
		 */
		@Override
		protected void rebuild(byteWriter container)
		{
			if (isModified() || isPending())
			{
				// The new record keeps the old type but takes its size from the container's data,
				// so the size stays in step with the data that was written.
				TableRecord newRecord = new TableRecord(getTable().getType(), container.getDataSize());
				// The container must be a FontTable, or this cast throws ClassCastException.
				FontTable fontTable = (FontTable)container;
				fontTable.table = newRecord;
			}
		}

		/**
		 * Types 1 to 12 each go to their own builder. Type 13 uses HeaderType13, and type 14 uses
		 * the same Header builder as type 2.
		 */
		public static FontTableBuilder createBuilder(TableRecord table, BinaryDataWriter dataWriter)
		{
			int type = table.getType();
			if (type == ResourceType.TYPE_1)
			{
				return HeaderType1.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_2)
			{
				return Header.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_3)
			{
				return HeaderType3.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_4)
			{
				return HeaderType4.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_5)
			{
				return HeaderType5.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_6)
			{
				return HeaderType6.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_7)
			{
				return HeaderType7.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_8)
			{
				return HeaderType8.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_9)
			{
				return com.belvovio.parser.internal.c.a.p.internal.extratables.HeaderType9.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_10)
			{
				return com.belvovio.parser.internal.c.a.p.internal.extratables.HeaderType10.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_11)
			{
				return com.belvovio.parser.internal.c.a.p.internal.extratables.HeaderType11.Builder.create(table, dataWriter);
			}
			else if (type == ResourceType.TYPE_12)
			{
				return com.belvovio.parser.internal.c.a.p.internal.extratables.HeaderType12.Builder.create(table, dataWriter);
			}

			// the remaining types use the generic builder
			if (type != ResourceType.TYPE_15 && type != ResourceType.TYPE_16 && type != ResourceType.TYPE_17)
			{
				// Types 15, 16 and 17 skip this block and go straight to the generic builder.
				if (type == ResourceType.TYPE_13)
				{
					return HeaderType13.Builder.create(table, dataWriter);
				}
				else if (type == ResourceType.TYPE_14)
				{
					return Header.Builder.create(table, dataWriter);
				}
				else if (type == ResourceType.TYPE_18 || type == ResourceType.TYPE_19)
				{
				}
			}

			// Also reached by types 18 and 19 and by any type not checked above.
			return BrowsingContext.create(table, dataWriter);
		}
	}
}

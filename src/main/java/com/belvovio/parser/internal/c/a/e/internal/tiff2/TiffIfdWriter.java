/*
 * Assembles one TIFF image file directory and writes it to a TiffDataStream. The constructor takes
 * the base entries, swaps any Exif or GPS pointer entries for SubIfdEntry instances that carry the
 * child entries, and sorts the list. writeHeader emits the file header. write emits the entry
 * count, the entries with value offsets assigned from an aligned data offset, and the
 * next-directory pointer, then seeks to the data area and runs writePadding. SubIfdEntry writes a
 * whole nested directory through the same two static helpers.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.dk.TiffDataStream;
import com.belvovio.parser.internal.c.a.e.internal.dk.TiffDirectoryInfo;
import com.belvovio.parser.internal.tiff.values.TiffUnknownValue;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotImplementedException;

public class TiffIfdWriter
{
	private final List<TiffDataType2> entries;

	public TiffIfdWriter(TiffDataType2[] baseEntries, TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries)
	{
		this.entries = new List<>(Array.toGenericList(baseEntries));

		// Existing Exif (34665) and GPS (34853) IFD pointer entries are replaced by generated ones
		for (TiffDataType2 type : baseEntries)
		{
			if (TypeHelper.cast(Integer.valueOf(type.getRawTag()), 8) == 34665
					|| TypeHelper.cast(Integer.valueOf(type.getRawTag()), 8) == 34853)
			{
				this.entries.removeItem(type);
			}
		}

		// A null or empty child array adds no pointer entry, so a pointer tag removed above stays
		// absent.
		if (exifEntries != null && exifEntries.length > 0)
			this.entries.addItem(new SubIfdEntry(exifEntries, TypeHelper.cast(Integer.valueOf(34665), 9)));
		if (gpsEntries != null && gpsEntries.length > 0)
			this.entries.addItem(new SubIfdEntry(gpsEntries, TypeHelper.cast(Integer.valueOf(34853), 9)));
		// Sorting runs after the additions so the generated pointer entries are ordered with the
		// rest.
		this.entries.sort();
	}

	public int getCount()
	{
		return TiffDirectory.countEntries(this.entries.toArray(new TiffDataType2[0]));
	}

	public static void writeHeader(TiffDataStream dataStream)
	{
		// "II" byte order mark, "MM" for big-endian streams
		int byteOrder = 18761;
		if(TypeHelper.isInstance(dataStream, TiffDirectoryInfo.class))
		{
			byteOrder = 19789;
		}
		dataStream.writeShort((short)byteOrder);
		dataStream.writeShort((short)42);
		// The first directory offset is the position after the magic number plus four for this
		// field, so the directory follows at once; a header started at 0 writes 8.
		dataStream.writeUInt32(TypeHelper.castBoxedLong(Long.valueOf(TypeHelper.castBoxedLong(Long.valueOf(TypeHelper.castBoxedLong(Long.valueOf(dataStream.getPosition()), 11)), 10) + 4L), 10));
	}

	/**
	 * Each modified entry replaces the first list entry with the same raw tag; tags with no match
	 * are ignored rather than added, and among repeated tags in modifiedEntries the last one wins.
	 */
	public void replaceEntries(TiffDataType2[] modifiedEntries)
	{
		for (TiffDataType2 type : modifiedEntries)
		{
			for (int i = 0; i < this.entries.size(); i++)
			{
				if (TypeHelper.cast(Integer.valueOf(this.entries.get_Item(i).getRawTag()), 8) == TypeHelper.cast(Integer.valueOf(type.getRawTag()), 8))
				{
					this.entries.set_Item(i, type);
					break;
				}
			}
		}
	}

	/**
	 * Covers the directory table only: 2 bytes for the count, 12 per entry and 4 for the next
	 * pointer, so 5 entries give 66; value data is not included.
	 */
	public long getSize()
	{
		return TypeHelper.castLong(getCount() * 12 + 2 + 4L, 11);
	}

	public void write(TiffDataStream dataStream, long dataOffset, boolean lastIfd)
	{
		// Align the value area to a 4-byte boundary
		long padding = 4L - TypeHelper.castLong(TypeHelper.castLong(dataOffset, 10) % 4L, 10);
		// A remainder of 0 yields padding 4, which leaves the offset unchanged; 66 becomes 68.
		if (TypeHelper.castBoxedLong(Long.valueOf(padding), 10) != 4L)
		{
			dataOffset = TypeHelper.castLong(TypeHelper.castLong(dataOffset, 10) + TypeHelper.castLong(padding, 10), 10);
		}
		dataStream.writeUInt16(TypeHelper.cast(Integer.valueOf(getCount()), 9));

		TiffDataType2[] entriesCopy = this.entries.toArray(new TiffDataType2[0]);
		long entriesEnd = writeEntryData(dataStream, entriesCopy, dataOffset);

		// The next directory is placed where the last value ends, unless this is the last
		// directory, which ends the chain with 0.
		dataStream.writeUInt32(lastIfd ? 0L : entriesEnd);

		// Seeking back to the data area lets writePadding walk the same entries in the same order
		// as the offsets assigned above.
		dataStream.seek(TypeHelper.castOffset(Long.valueOf(dataOffset), 10), 0);
		writePadding(dataStream, entriesCopy);
	}

	/**
	 * Skips null entries, entries without values and TiffUnknownValue instances; each other entry
	 * gets the current position as its value offset, which then grows by its size, so sizes 8 and
	 * 20 from 68 give 68 and 76 and return 96. writePadding uses the same filter so both passes
	 * see the same entries.
	 */
	private static long writeEntryData(TiffDataStream dataStream, TiffDataType2[] entries, long position)
	{
		for (TiffDataType2 entry : entries)
		{
			if (entry != null)
			{
				if (entry.hasValues() && !TypeHelper.isInstance(entry, TiffUnknownValue.class))
				{
					entry.writeEntry(dataStream, position);
					position = TypeHelper.castLong(TypeHelper.castLong(position, 10) + TypeHelper.castLong(entry.getSizeInBytes(), 10), 10);
				}
			}
		}
		return position;
	}

	private static void writePadding(TiffDataStream dataStream, TiffDataType2[] entries)
	{
		for (TiffDataType2 entry : entries)
		{
			if (entry != null)
			{
				if (entry.hasValues() && !TypeHelper.isInstance(entry, TiffUnknownValue.class))
				{
					// Pads the value returned by readValueOffset up to a multiple of 4 with 1 to 3
					// zero bytes; for a SubIfdEntry that call writes the nested directory first.
					long padding = 4L - TypeHelper.castLong(TypeHelper.castLong(entry.readValueOffset(dataStream), 10) % 4L, 10);
					if (TypeHelper.castBoxedLong(Long.valueOf(padding), 10) != 4L)
					{
						dataStream.write(new byte[(int)TypeHelper.castBoxedLong(Long.valueOf(padding), 10)]);
					}
				}
			}
		}
	}

	/**
	 * Pointer entry of TIFF type 4 (LONG) with count 1, whose value is the offset of a nested
	 * directory built from its children; reading, setting a value and creating instances throw
	 * NotImplementedException, so it supports writing only.
	 */
	private static class SubIfdEntry extends TiffDataType2
	{
		private final TiffDataType2[] children;
		private final long dataLength;

		public SubIfdEntry(TiffDataType2[] children, int tag)
		{
			super(tag);
			this.children = children;
			// Reserved size is 12 bytes per child entry plus the child value sizes, plus 6 (the
			// 2-byte count and 4-byte terminator) only when that total is non-zero.
			long size = TypeHelper.castLong(12, 9) * TypeHelper.castLong(TypeHelper.castLong(this.children.length, 9), 10);
			for (TiffDataType2 child : this.children)
			{
				size = TypeHelper.castLong(TypeHelper.castLong(size, 10) + TypeHelper.castLong(child.getSizeInBytes(), 10), 10);
			}
			// Two children with value sizes 8 and 0 reserve 24 + 8 + 6 = 38 bytes.
			if (TypeHelper.castLong(size, 10) > 0L)
				size = TypeHelper.castLong(TypeHelper.castLong(size, 10) + 6L, 10);

			this.dataLength = size;
		}

		@Override
		public long getCount()
		{
			return 1L;
		}

		@Override
		public int getType()
		{
			return 4;
		}

		@Override
		public long getDataLength()
		{
			return this.dataLength;
		}

		@Override
		public Object getValue()
		{
			throw new NotImplementedException();
		}

		@Override
		public void setValue(Object value)
		{
			throw new NotImplementedException();
		}

		@Override
		public long readValueOffset(TiffDataStream dataStream)
		{
			dataStream.writeUInt16(TypeHelper.cast(Integer.valueOf(this.children.length), 9));

			// Child values start after 12 bytes per child entry and the 4-byte terminator, counted
			// from the stream position after the 2-byte count was written.
			long currentValueOffset = TypeHelper.castLong(
					TypeHelper.castLong(
							TypeHelper.castLong(TypeHelper.castLong(dataStream.getPosition(), 11), 10)
									+ TypeHelper.castLong(TypeHelper.castLong(12, 9) * TypeHelper.castLong(TypeHelper.castLong(this.children.length, 9), 10), 10),
							10) + 4L, 10);
			// The child entries are written right after the count, which is why their values begin
			// past the entry table and terminator; with the count ending at 102 and two children,
			// values start at 130.
			TiffIfdWriter.writeEntryData(dataStream, this.children, currentValueOffset);
			// Writes a 32-bit zero as the child directory's next-IFD terminator.
			dataStream.writeUInt32(0L);
			TiffIfdWriter.writePadding(dataStream, this.children);

			// Any excess of getSizeInBytes over the reserved dataLength is filled with zeros, and
			// that size is returned for writePadding to align.
			long endOffset = getSizeInBytes();
			long delta = TypeHelper.castLong(TypeHelper.castLong(endOffset, 10) - TypeHelper.castLong(this.dataLength, 10), 10);
			if (TypeHelper.castLong(delta, 10) > 0L)
			{
				dataStream.write(new byte[(int)TypeHelper.castBoxedLong(Long.valueOf(delta), 10)]);
			}
			return endOffset;
		}

		@Override
		protected void readValue(TiffDataStream dataStream, long offset)
		{
			throw new NotImplementedException();
		}

		@Override
		protected void writeValue(TiffDataStream dataStream, long offset)
		{
			// The value field holds the offset where the nested directory is placed.
			dataStream.writeUInt32(offset);
		}

		@Override
		protected TiffDataType2 newInstance()
		{
			throw new NotImplementedException();
		}
	}
}

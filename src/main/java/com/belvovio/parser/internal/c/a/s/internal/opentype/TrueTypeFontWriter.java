/*
 * Serializes a TrueType font into one byte array and writes it to the saver's source stream. Each
 * known table is read into a TableEntry. The entries whose tags also appear in the font's own
 * table name list, and that hold data, are ordered by tag. A 12-byte header and one 16-byte
 * directory record per table are then written, followed by the table data in the same order. Once
 * everything is in memory, the head table's checksum adjustment is recomputed over the whole file
 * and patched in before the bytes are copied out.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.Comparers;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class TrueTypeFontWriter extends FontSaver
{
    @Override
    public void save()
    {
        // super.font must be a TrueTypeFont; any other type fails this cast.
        TrueTypeFont font = (TrueTypeFont)super.font;

        MemoryStream2 stream;
        stream = new MemoryStream2();
        final BigEndianWriter writer = new BigEndianWriter(stream, false);
        try
        {
            // These 13 tags are the only tables that can be written, so the directory never holds
            // more than 13 records.
            Dictionary<String, TableEntry> tables = new Dictionary<String, TableEntry>();
            List<TableEntry> tablesSorted = new List<TableEntry>();
            tables.addItem("cvt", loadTable("cvt", font.getFont().getCvt()));
            tables.addItem("fpgm", loadTable("fpgm", font.getFont().getFpgm()));
            tables.addItem("glyf", loadTable("glyf", font.getFont().getGlyf()));
            tables.addItem("head", loadTable("head", font.getFont().getHead()));
            tables.addItem("hhea", loadTable("hhea", font.getFont().getHhea()));
            tables.addItem("hmtx", loadTable("hmtx", font.getFont().getHmtx()));
            tables.addItem("loca", loadTable("loca", font.getFont().getLoca()));
            tables.addItem("maxp", loadTable("maxp", font.getFont().getMaxp()));
            tables.addItem("prep", loadTable("prep", font.getFont().getPrep()));
            tables.addItem("name", loadTable("name", font.getFont().getName()));
            tables.addItem("cmap", loadTable("cmap", font.getFont().getCmap()));
            tables.addItem("post", loadTable("post", font.getFont().getPost()));
            tables.addItem("OS/2", loadTable("OS/2", font.getFont().getOs2()));
            // tableTags orders the kept tags by the default comparer, and both the directory and
            // the data follow this order.
            SortedList<String, String> tableTags = new SortedList<String, String>(Comparers.getDefault());
            Iterator tableNameIterator = font.getFont().tableNames.iterator();
            try
            {
                while (tableNameIterator.hasNext())
                {
                    String tableName = (String)tableNameIterator.next();
                    Iterator keyIterator = tables.getKeys().iterator();
                    try
                    {
                        while (keyIterator.hasNext())
                        {
                            String key = (String)keyIterator.next();
                            // A tag is kept only when it appears both among these keys and in the
                            // font's table name list, so tables built above but not named by the
                            // font are dropped.
                            if (StringHelper.areEqual(key, tableName))
                            {
                                tableTags.addItem(key, key);
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.isInstance(keyIterator, IDisposable.class))
                        {
                            ((IDisposable)keyIterator).dispose();
                        }
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isInstance(tableNameIterator, IDisposable.class))
                {
                    ((IDisposable)tableNameIterator).dispose();
                }
            }
            Iterator tagIterator = tableTags.iterator();
            try
            {
                while (tagIterator.hasNext())
                {
                    final TableEntry table = tables.get_Item(((KeyValuePair<String, String>)tagIterator.next()).getKey());
                    // Entries whose source table was null are skipped even when the font names
                    // them.
                    if (table.present)
                    {
                        tablesSorted.addItem(table);
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isInstance(tagIterator, IDisposable.class))
                {
                    ((IDisposable)tagIterator).dispose();
                }
            }

            // Table data starts after the 12-byte header and one 16-byte record per table; 13
            // tables give 12 + 13 * 16 = 220.
            long pos = 12 + (tablesSorted.size() * 16);
            writer.writeLongAsUInt32(0x00010000); // Scaler type
            writer.writeUInt16(tablesSorted.size() & 0xffff);
            // For 13 tables log2Table gives 3, so this writes 8 * 16 = 128, followed by 3 and then
            // (13 - 8) * 16 = 80; at most 13 tables keeps the index inside the 21-entry table.
            writer.writeUInt16((1 << log2Table[tablesSorted.size()]) * 16 & 0xffff);
            writer.writeUInt16(log2Table[tablesSorted.size()]);
            writer.writeUInt16((tablesSorted.size() - (1 << log2Table[tablesSorted.size()])) * 16 & 0xffff);
            Iterator entryIterator = tablesSorted.iterator();
            try
            {
                while (entryIterator.hasNext())
                {
                    final TableEntry table = (TableEntry)entryIterator.next();
                    String tag = table.tag;
                    if ("os/2".equals(tag))
                    {
                        tag = "OS/2";
                    }
                    // Tags shorter than four characters get one trailing space, so "cvt" is
                    // written as "cvt ".
                    writer.writeString(tag.length() == 4 ? tag : StringHelper.concat(new String[]{tag, " "}));
                    writer.writeLongAsUInt32(table.checksum);
                    writer.writeLongAsUInt32(pos);
                    writer.writeLongAsUInt32(table.length);
                    // Offsets grow by each table's data length, kept within 32 bits, and the next
                    // loop writes the data back to back in the same order, so each recorded offset
                    // matches where its table lands.
                    pos = (pos + (table.data.length & 0xffffffffL)) & 0xffffffffL;
                }
            }
            finally
            {
                if (ObjectCasts.isInstance(entryIterator, IDisposable.class))
                {
                    ((IDisposable)entryIterator).dispose();
                }
            }

            long adjustHead = 0;
            Iterator dataIterator = tablesSorted.iterator();
            try
            {
                while (dataIterator.hasNext())
                {
                    final TableEntry table = (TableEntry)dataIterator.next();

                    if ("head".equals(table.tag))
                    {
                        // Records the absolute position of the head table's checksum adjustment
                        // field by adding the field's offset within head to the position where
                        // head's data begins.
                        adjustHead = writer.getPosition() + font.getFont().getHead().checksumAdjustmentOffset;
                    }
                    writer.writeBytes(table.data);
                }
            }
            finally
            {
                if (ObjectCasts.isInstance(dataIterator, IDisposable.class))
                {
                    ((IDisposable)dataIterator).dispose();
                }
            }

            stream.close();

            byte[] data = stream.toArray();

            // adjustHead stays 0 when no head table is written; data always starts at least 28
            // bytes in, so 0 cannot be a real position.
            if (adjustHead != 0)
            {
                for (int i = 0; i < 4; i++)
                {
                    // The field is zeroed before summing so that its old value does not enter the
                    // file checksum.
                    data[(int)(adjustHead + i)] = (byte)0;
                }
                // The stored value is 0xB1B0AFBA minus the file checksum, taken modulo 2^32.
                long correctChecksum = (0xB1B0AFBAL - (LazyTableData.computeChecksum(data) & 0xffffffffL)) & 0xffffffffL;
                final MemoryStream2 adjuster = new MemoryStream2(data);
                try
                {
                    adjuster.setPosition(adjustHead);
                    final BigEndianWriter adjustWriter = new BigEndianWriter(adjuster, false);
                    try
                    {
                        // Writes the new value big-endian into the four bytes zeroed above.
                        adjustWriter.writeUInt32(correctChecksum);
                    }
                    finally
                    {
                        adjustWriter.dispose();
                    }
                    adjuster.close();
                }
                finally
                {
                    adjuster.dispose();
                }
            }
            super.source.write(data, 0, data.length);
        }
        finally
        {
            writer.dispose();
        }
    }

    private static class TableEntry
    {
        public TableEntry()
        {
            data = null;
            tag = null;
        }

        public String tag;
        public boolean present = false;
        public byte[] data;
        public long checksum = 0L;
        public long length = 0L;
    }

    /**
     * A null table gives an entry with present false. Otherwise, readTable fills the data, length
     * and checksum through one-element arrays used as out parameters.
     */
    private static TableEntry loadTable(String tag, LazyTableData table)
    {
        TableEntry entry = new TableEntry();
        entry.tag = tag;
        if (table != null)
        {
            entry.present = true;

            byte[][] buffer = {entry.data};
            long[] length = {entry.length};
            long[] checksum = {entry.checksum};
            table.readTable(buffer, length, checksum);
            entry.data = buffer[0];
            entry.length = length[0];
            entry.checksum = checksum[0];
        }
        return entry;
    }

    /**
     * log2Table[n] is the exponent of the largest power of two not above n, for n from 1 to 20;
     * for example, 5 maps to 2 because 4 <= 5 < 8.
     */
    public static final int[] log2Table = new int[] {0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4};
}

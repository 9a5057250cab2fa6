/*
 * Converts a WOFF font read from one stream into a plain sfnt font written to another. It returns
 * false instead of throwing when the header signature, a table record or a computed offset is
 * rejected. copyFont reads the header and every table record first, checks each record against the
 * input length, sorts the records by tag and gives each table an aligned output offset. It then
 * writes the offset table, then the directory, and then each table body. For each body it seeks
 * the shared reader back into the input, and it inflates any body whose stored length is smaller
 * than its original length.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.compression.InflateStream;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Int64Helper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.Comparator;

public class FontCopier
{
    // <summary>
    /// Copies .woff to .ttf.
    /// </summary>
    public static boolean copyFont(Stream streamIn, Stream streamOut)
    {
        // Nothing is written until all records have been read and laid out, so a false return
        // leaves the output stream untouched.
        BinaryReader reader = new BinaryReader(streamIn);
        BinaryWriter writer = new BinaryWriter(streamOut);

        WoffHeader woffHeader = new WoffHeader();
        if (!woffHeader.readHeader(reader))
        {
            return false;
        }

        // The table count is masked to an unsigned 16-bit value, so the array holds 0 to 65535
        // records, which are read one after another directly after the header.
        TableRecord[] tableRecords = new TableRecord[woffHeader.numTables & 0xffff];
        long streamLength = reader.getBaseStream().getLength();
        for (int i = 0; i < tableRecords.length; i++)
        {
            TableRecord record = new TableRecord();
            record.read(reader);
            // A single out-of-range record aborts the whole conversion.
            if (!isValidRecord(record, streamLength))
            {
                return false;
            }
            tableRecords[i] = record;
        }

        // The sfnt directory lists tables in ascending tag order, so records are sorted before
        // offsets are assigned; output offsets therefore follow tag order, not the order of the
        // bodies in the input.
        SystemArray.sort(tableRecords, new TableTagComparator());

        // Table data starts after the 12-byte offset table and one 16-byte directory entry per
        // table; for 3 tables with original lengths 5, 8 and 10 this gives offsets 60, 68 and 76.
        int offset = 12 + (woffHeader.numTables & 0xffff) * 16;
        for (TableRecord record : tableRecords)
        {
            offset = FontCopier.align4(offset);
            record.newOffset = offset & 0xffffffffL;
            // Rejecting lengths that would push the running offset past Integer.MAX_VALUE - 3
            // keeps both the int addition and the next align4 call from overflowing.
            if ((record.origLength & 0xffffffffL) > (long) Integer.MAX_VALUE - 3L - offset)
            {
                return false;
            }
            // Offsets are laid out by origLength because bodies are written decompressed.
            offset += (int) record.origLength;
        }

        // output offset table
        writer.write(BitUtils.swapUInt32(woffHeader.flavor));
        final int numTables = woffHeader.numTables;
        writer.write(BitUtils.swapUInt16(numTables));
        // entrySelector, searchRange and rangeShift are the binary-search hints of the sfnt offset
        // table; for 10 tables log2Floor gives 3, searchRange is 8 * 16 = 128 and rangeShift is
        // 160 - 128 = 32.
        final int entrySelector = (log2Floor(numTables & 0xffff) & 0xffff);
        final int searchRange = (((1 << (entrySelector & 0xffff)) * 16) & 0xffff);
        writer.write(BitUtils.swapUInt16(searchRange));
        writer.write(BitUtils.swapUInt16(entrySelector));
        final int rangeShift = (((numTables & 0xffff) * 16 - (searchRange & 0xffff)) & 0xffff);
        writer.write(BitUtils.swapUInt16(rangeShift));

        // output table records
        for (TableRecord record : tableRecords)
        {
            // Entries are written in sfnt field order (tag, checksum, offset, length), which
            // differs from the WOFF order read in TableRecord.read; the checksum is copied
            // unchanged and the length written is the uncompressed length.
            writer.write(BitUtils.swapUInt32(record.tag));
            writer.write(BitUtils.swapUInt32(record.checksum));
            writer.write(BitUtils.swapUInt32(record.newOffset));
            writer.write(BitUtils.swapUInt32(record.origLength));
        }


        // output tables
        for (TableRecord record : tableRecords)
        {
            // The gap to the planned offset is measured against the output stream's absolute
            // position, so the output is expected to start at position zero; the zero bytes
            // written here are the align4 padding between tables.
            int dummy = (int) ((record.newOffset & 0xffffffffL) - writer.getBaseStream().getPosition());
            if (dummy > 0)
            {
                writer.write(new byte[dummy]);
            }

            // The reader seeks back into the input for each table, so the input stream must
            // support seeking.
            byte[] data = readTableData(reader, record);

            writer.write(data);
        }

        streamOut.flush();

        return true;
    }

    /**
     * Accepts a record only if its compressed length does not exceed its original length and the
     * compressed bytes lie wholly inside the input; values are widened from unsigned 32-bit first,
     * and the subtraction form avoids overflowing offset plus length.
     */
    private static boolean isValidRecord(TableRecord record, long streamLength)
    {
        long tableOffset = record.offset & 0xffffffffL;
        long compLength = record.compLength & 0xffffffffL;
        long origLength = record.origLength & 0xffffffffL;
        return compLength <= origLength
                && tableOffset <= streamLength
                && compLength <= streamLength - tableOffset;
    }

    /**
     * Rounds up to the next multiple of four, e.g. 65 becomes 68 and 68 stays 68.
     */
    private static int align4(int value)
    {
        return (value + 3) & ~3;
    }

    /**
     * Counts up until 2 to the power log2 exceeds the number and returns one less, so 10 gives 3,
     * 16 gives 4 and any value below 1 gives -1.
     */
    private static int log2Floor(int number)
    {
        int log2 = 0;
        while (MathHelper.pow(2.0, log2) <= number)
        {
            log2++;
        }
        return log2 - 1;
    }

    /**
     * Equal lengths mean the stored bytes are returned as read, while a larger original length
     * means the block is inflated into a buffer of exactly origLength bytes.
     */
    private static byte[] readTableData(BinaryReader reader, TableRecord record)
    {
        reader.getBaseStream().seek(record.offset & 0xffffffffL, 0);
        byte[] data = reader.readBytes((int) record.compLength);

        // we have compressed data block
        if ((record.origLength & 0xffffffffL) > (record.compLength & 0xffffffffL))
        {
            InflateStream dataStream = new InflateStream(new MemoryStream2(data), 1);
            data = new byte[(int) record.origLength];
            int total = 0;
            while (total < data.length)
            {
                // Inflation may return fewer bytes per call, so reads repeat until the buffer is
                // full; if the stream ends early the rest stays zero and is still written at full
                // length.
                int count = dataStream.read(data, total, data.length - total);
                if (count <= 0)
                {
                    break;
                }
                total += count;
            }
        }

        return data;
    }

    /**
     * Holds the WOFF header fields; copyFont uses only flavor and numTables.
     */
    private static class WoffHeader
    {
        public long signature;          // uint32
        public long flavor;             // uint32
        public long length;             // uint32
        public int numTables;           // uint16
        public long reserved;           // uint32
        public int totalSfntSize;       // uint16
        public int majorVersion;        // uint16
        public long metaOffset;         // uint32
        public long metaLength;         // uint32
        public long metaOrigLength;     // uint32
        public long privOffset;         // uint32
        public long privLength;         // uint32

        public boolean readHeader(BinaryReader reader)
        {
            // The signature is compared after masking to 32 bits; on a mismatch the method returns
            // false with the remaining fields unread.
            signature = reader.readInt64();
            if ((signature & 0xffffffffL) != 0x774F4646)
            {
                return false;
            }
            flavor = reader.readInt64();
            length = reader.readInt64();
            numTables = reader.readUInt32();
            reader.readUInt32();
            reserved = reader.readInt64();
            totalSfntSize = reader.readUInt32();
            majorVersion = reader.readUInt32();
            metaOffset = reader.readInt64();
            metaLength = reader.readInt64();
            metaOrigLength = reader.readInt64();
            privOffset = reader.readInt64();
            privLength = reader.readInt64();
            return true;
        }
    }

    /**
     * One WOFF table directory entry plus newOffset, the position copyFont assigns to the table in
     * the output.
     */
    private static class TableRecord
    {
        public long tag;                // uint32
        public long checksum;           // uint32
        public long offset;             // uint32
        public long compLength;         // uint32
        public long origLength;         // uint32
        public long newOffset;          // uint32

        public void read(BinaryReader reader)
        {
            // This read order must match the WOFF directory layout, which places offset and
            // lengths before the checksum, unlike the field order above.
            tag = reader.readInt64();
            offset = reader.readInt64();
            compLength = reader.readInt64();
            origLength = reader.readInt64();
            checksum = reader.readInt64();

        }
    }

    /**
     * Orders records by ascending tag value for SystemArray.sort.
     */
    private static class TableTagComparator implements Comparator
    {
        public int compareTags(TableRecord o1, TableRecord o2)
        {
            return Int64Helper.compare(o1.tag, o2.tag);
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareTags((TableRecord) o1, (TableRecord) o2);
        }
    }
}

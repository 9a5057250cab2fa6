/*
 * Converts a WOFF font read from one stream into a plain sfnt font written to another. write reads
 * the WOFF header and table directory, sorts the entries by tag, and gives each table a
 * 4-byte-aligned offset after the 12-byte header and the 16-byte directory entries. It then writes
 * the header, the directory and each table's data, inflating compressed tables. The input must be
 * seekable, because each table is fetched by its offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.woff;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.EndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.compression.InflateStream;

import java.util.Comparator;

public class WoffWriter
{
	/**
	 * Rounds up to the next multiple of four: 185 becomes 188, and 188 stays 188.
	 */
	private static int padToFour(int value)
    {
        return ((value + 3) & (~3));
    }

	/**
	 * Counts the powers of two that are at most n and subtracts one: for n = 12, the values 1, 2,
	 * 4 and 8 qualify, so the result is 3.
	 */
	private static int floorLog2(int n)
	{
	    int result = 0;
	    while (MathHelper.pow(2.0, result) <= n)
	    {
	       result += 1;
	    }
	    return (result - 1);
	}

	public final void write(SeekableStream inputStream, SeekableStream outputStream)
    {
        BinaryReader reader = new BinaryReader(inputStream);        
        StreamWriter2 woffWriter = new StreamWriter2(outputStream);
        WoffHeader header = new WoffHeader();
        header.read(reader);
        WoffTableEntry[] woffTableEntries = new WoffTableEntry[header.numTables];
        for (int i = 0; i < woffTableEntries.length; i++)
        {
            WoffTableEntry entry;
            entry = new WoffTableEntry();
            entry.read(reader);
            woffTableEntries[i] = entry;
        }
        // Sorting by tag sets both the directory order and the order in which table data is laid
        // out.
        ArrayHelper2.sort(woffTableEntries, new TableEntryComparator());
        int searchRange, entrySelector;
        //Calculate new offsets.
        int offset = 12 + (header.numTables & 0xFFFF) * 16;
        for (WoffTableEntry entry : woffTableEntries)
        {
            int newOffset = padToFour(offset);
            entry.newOffset = newOffset & 0xFFFFFFFFL;
            // Offsets advance by origLength because the output holds inflated data; a 13-byte
            // table at 172 puts the next table at padToFour(185) = 188.
            offset = newOffset + ((int) entry.origLength);
        }
        woffWriter.write(EndianConverter.swapLong(header.flavor));
        int numTables = header.numTables;
        woffWriter.write(EndianConverter.swapUShort(numTables));
        // For 12 tables: entrySelector is 3, searchRange is 8 * 16 = 128, and rangeShift is 12 *
        // 16 - 128 = 64.
        entrySelector = floorLog2(numTables & 0xFFFF) & 0xFFFF;
        woffWriter.write(EndianConverter.swapUShort(searchRange = ((1 << (entrySelector & 0xFFFF)) * 16) & 0xFFFF));
        woffWriter.write(EndianConverter.swapUShort(entrySelector));
        woffWriter.write(EndianConverter.swapUShort((((numTables & 0xFFFF) * 16) - (searchRange & 0xFFFF)) & 0xFFFF));
        //Write table directory.
        for (WoffTableEntry entry : woffTableEntries)
        {
            woffWriter.write(EndianConverter.swapLong(entry.tag));
            // Checksum and length are copied unchanged from the WOFF entry; only the offset is
            // recomputed.
            woffWriter.write(EndianConverter.swapLong(entry.origChecksum));
            woffWriter.write(EndianConverter.swapLong(entry.newOffset));
            woffWriter.write(EndianConverter.swapLong(entry.origLength));
        }
        //Write table data.
        for (WoffTableEntry entry : woffTableEntries)
        {           	
            // Zero bytes fill any gap between the end of the previous table and this table's
            // aligned offset.
            int pad = (int)((entry.newOffset & 0xFFFFFFFFL) - woffWriter.getBaseStream().getPosition());
            if (pad > 0)
            {
            	woffWriter.write(new byte[pad]);
            }
            woffWriter.write(readTableData(reader, entry));
        }
        outputStream.flush();
    }

    private static byte[] readTableData(BinaryReader reader, WoffTableEntry entry)
    {
        reader.getBaseStream().seek(entry.origOffset & 0xFFFFFFFFL,  0);
        byte[] data = reader.readBytes((int)entry.compLength);
        // A table is stored uncompressed when its compressed length equals its original length, so
        // only a larger original length triggers inflation.
        if ((entry.origLength & 0xFFFFFFFFL) > (entry.compLength & 0xFFFFFFFFL))
        {
			InflateStream s = new InflateStream(new MemoryStream2(data), 1);

            byte[] rawData = new byte[(int)entry.origLength];
            int total = 0, count;
            // Reads until the buffer is full or the stream yields nothing more; a short stream
            // leaves the remaining bytes zero.
            while (total < rawData.length && (count = s.read(rawData, total, rawData.length - total)) > 0)
            {
                total += count;
            }
            data = rawData;
        }
        return data;
    }    
    
    private static class WoffHeader
    {
        public long signature;
        public long flavor;
        public long length;
        public int numTables;
        public long totalSfntSize;
        public int majorVersion;
        public int minorVersion;
        public long metaOffset;
        public long metaLength;
        public long metaOrigLength;
        public long privOffset;
        public long privLength;

        public final void read(BinaryReader reader)
        {    	
        	signature = reader.readLong();
            // Input that does not start with the WOFF signature is rejected before any other field
            // is read.
            if ((signature & 0xFFFFFFFFL) != 0x774F4646L)
            {
                throw new NotSupportedException("Unsupported woff signature version.");
            }
            flavor = reader.readLong();
            length = reader.readLong();
            numTables = reader.readUShort();
            // reserved
            reader.readUShort();
            totalSfntSize = reader.readLong();
            majorVersion = reader.readUShort();
            minorVersion = reader.readUShort();
            metaOffset = reader.readLong();
            metaLength = reader.readLong();
            metaOrigLength = reader.readLong();
            privOffset = reader.readLong();
            privLength = reader.readLong();
        }    	
    }
        
    /**
     * Tags are compared as unsigned 32-bit values, giving the sorted directory order that
     * searchRange and entrySelector assume.
     */
    private static class TableEntryComparator implements Comparator
    {
        public final int compareTags(WoffTableEntry first, WoffTableEntry second)
        {
            return UInt32Helper.compare(first.tag, second.tag);
        }

		@Override
		public int compare(Object o1, Object o2) {
			return compareTags((WoffTableEntry)o1, (WoffTableEntry)o2);
		}
    }    
            
    private static class WoffTableEntry {
        public long tag;
        public long origOffset;
        public long compLength;
        public long origLength;
        public long origChecksum;
        /**
         * The output offset is assigned in write; the other fields come straight from the WOFF
         * table directory.
         */
        public long newOffset;

        public final void read(BinaryReader reader)
        {
               tag = reader.readLong();
               origOffset = reader.readLong();
               compLength = reader.readLong();
               origLength = reader.readLong();
               origChecksum = reader.readLong();
        }   
    }    
}

/*
 * Reads and writes one 16-byte table directory record: a four-character tag followed by checksum,
 * offset and length as 32-bit integers. Also computes table checksums.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.core.engine.render.internal.lang.StringHelper;

///
/// Represents an entry in the offset table of a sfnt file.
///
public class TableDirectoryEntry   
{
	public String tag;
	public int checksum;
	public int offset;
	public int length;
	public static final int directoryEntrySize = 16;
	
	public TableDirectoryEntry(BinaryReader reader)
	{
		char[] tempTag = reader.readAnsiChars(4);
		this.tag = StringHelper.createString(tempTag);
		this.checksum = reader.readInt();
		this.offset = reader.readInt();
		this.length = reader.readInt();
	}
	
	public final void writeTo(BinaryWriter writer)
	{
		for (int i = 0; i < tag.length(); i++)
		{
			// Each tag character is written as one byte, so the record stays 16 bytes only when
			// the tag has four characters.
			writer.writeByte((byte)tag.charAt(i));
		}	
		writer.writeInt(checksum);
		writer.writeInt(offset);
		writer.writeInt(length);
	}
		
	public static int computeChecksum(byte[] data, int offset, int length)   
	{
		int sum = 0;
		int n = length / 4;
		int i = offset;
		for (int iter_n = 0; iter_n < n; iter_n++)
		{
			int b0 = (0xFF & data[i++]);
			int b1 = (0xFF & data[i++]);
			int b2 = (0xFF & data[i++]);
			int b3 = (0xFF & data[i++]);
			// Bytes are combined big-endian and summed, with int overflow wrapping.
			int l = b3 | (b2 << 8) | (b1 << 16) | (b0 << 24);
			sum += l;
		}
	
		// One to three trailing bytes are zero-padded into a final word. Example: the 5-byte array
		// 00 00 00 01 02 sums 0x00000001 and 0x02000000.
		int b0 = i < offset + length ? (0xFF & data[i++]) : 0;
		int b1 = i < offset + length ? (0xFF & data[i++]) : 0;
		int b2 = i < offset + length ? (0xFF & data[i++]) : 0;
		int b3 = 0;
		int l = b3 | (b2 << 8) | (b1 << 16) | (b0 << 24);
		return sum + l;
	}
}

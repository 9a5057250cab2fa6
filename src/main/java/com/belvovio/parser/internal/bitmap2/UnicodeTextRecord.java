/*
 * Reads and writes a text record with 32-bit fields whose string and optional advances array sit
 * at offsets measured from the start of the metafile data, not inside the fixed 40-byte header.
 * read follows those offsets and decodes the text as UTF-16LE or ISO-8859-1 according to the
 * unicode argument. getSize and write place the string right after the header and the advances
 * after it on a 4-byte boundary. Callers must pass the same metaFileStart and unicode values to
 * getSize and write so that sizes and stored offsets agree.
 */
package com.belvovio.parser.internal.bitmap2;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.converters.ByteConverter2;

public final class UnicodeTextRecord extends RecordBase
{
	public int read(byte[] stream, int offset, int metaFileStart, boolean unicode)
			throws ImageException2
	{
		int startOffset = offset;
		this.location = ByteConverter2.readPoint32(stream, offset);
		offset += 8;
		
		// A character count, not a byte count; in unicode mode each character takes two bytes.
		int length = ByteConverter2.readInt32(stream, offset);
		offset += 4;
		
		int stringBuffer = ByteConverter2.readInt32(stream, offset);
		offset += 4;
		
		this.flags = ByteConverter2.readInt32(stream, offset);
		offset += 4;
		
		this.bounds = ByteConverter2.readRect32(stream, offset);
		offset += 16;
		
		int unk_stringBuffer = ByteConverter2.readInt32(stream, offset);
		offset += 4;
		
		// Longs keep the sums from overflowing, so a huge offset or length fails the range check
		// instead of wrapping to a small int.
		long textStart = (long) stringBuffer + metaFileStart;
		long textSize = unicode ? (long) length * 2 : length;
		if (length < 0 || textStart < 0 || textStart + textSize > stream.length)
			throw new ImageException2("Invalid text string length or offset.");
		stringBuffer = (int) textStart;
		if (unicode)
		{
			try
			{
				this.textBytes = readBytes(stream, stringBuffer, length * 2);
				this.text = new String(stream, stringBuffer, length * 2, "UTF-16LE");
				stringBuffer += length * 2;
			}
			catch (UnsupportedEncodingException e)
			{
				char[] text = new char[length];
				for (int i = 0; i < text.length; i++)
				{
					text[i] = ByteConverter2.readChar(stream, stringBuffer);
					stringBuffer += 2; // sizeof(WCHAR)
				}
				this.text = new String(text);
			}
		}
		else
		{
			this.textBytes = readBytes(stream, stringBuffer, length);
			this.text = new String(stream, stringBuffer, length, StandardCharsets.ISO_8859_1);
			stringBuffer += length;
		}
		
		// When flags has 0x2000 set, twice as many 4-byte advances are read as there are
		// characters; a zero or negative offset means no advances.
		if (unk_stringBuffer > 0)
		{
			long advancesStart = (long) metaFileStart + unk_stringBuffer;
			long advancesCount = (this.flags & 0x2000) != 0 ? (long) length * 2 : length;
			if (advancesStart < 0 || advancesStart + advancesCount * 4 > stream.length)
				throw new ImageException2("Invalid character spacing array offset.");
			stringBuffer = (int) advancesStart;
			this.advances = new int[(int) advancesCount];
			for (int i = 0; i < this.advances.length; i++)
			{
				this.advances[i] = ByteConverter2.readInt32(stream, stringBuffer);
				stringBuffer += 4;
			}
		}
		
		// Measures from the record start to the end of whatever was read last, the text or the
		// advances, which can lie well beyond the header.
		return stringBuffer - startOffset;
	}
	
	public int getSize(boolean unicode, int unsafeMetaFileDataStartOffset)
	{
		// In unicode mode, adds one padding byte when the start offset is odd so the text starts
		// on an even position. E.g. start 41, text "abc", 2 advances: 40+1 = 41, plus 6 text bytes
		// is 47, aligned to 48, plus 8 gives 56.
		int lenStringBuffer = 40 + (unicode
				? ByteConverter2.alignTo2(unsafeMetaFileDataStartOffset) - unsafeMetaFileDataStartOffset : 0);
		
		if (this.advances != null)
			return ByteConverter2.alignTo4(lenStringBuffer + this.text.length() * (unicode ? 2 : 1))
					+ this.advances.length * 4;
		else
			return lenStringBuffer + this.text.length() * (unicode ? 2 : 1);
	}
	
	public int write(byte[] stream, int offset, int metaFileStart, boolean unicode)
	{
		int startOffset = offset;
		ByteConverter2.writePoint32(stream, offset, this.location);
		offset += 8;
		
		ByteConverter2.writeInt32(stream, offset, this.text.length());
		offset += 4;
		
		int stringBuffer;
		byte[] strBytes = null;
		
		// Stored offsets are metafile-relative; the text is placed right after the 40-byte header.
		stringBuffer = 40 + metaFileStart;
		if (unicode)
		{
			try
			{
				strBytes = this.text.getBytes("UTF-16LE");
				stringBuffer = ByteConverter2.alignTo2(stringBuffer);
			}
			catch (Exception e)
			{
				
			}
		}
		else
		{
			strBytes = this.textBytes;
		}
		
		int unk_stringBuffer = 0;
		if (this.advances != null)
		{
			// Advances start at the next 4-byte boundary after the text.
			unk_stringBuffer = ByteConverter2.alignTo4(stringBuffer + strBytes.length);
		}
		
		ByteConverter2.writeInt32(stream, offset, stringBuffer);
		offset += 4;
		
		ByteConverter2.writeInt32(stream, offset, this.flags);
		offset += 4;
		
		ByteConverter2.writeRect32(stream, offset, this.bounds);
		offset += 16;
		
		ByteConverter2.writeInt32(stream, offset, unk_stringBuffer);
		offset += 4;
		
		// Write text buffer
		System.arraycopy(strBytes, 0, stream, offset, strBytes.length);
		offset += strBytes.length;
		
		if (unk_stringBuffer > 0)
		{
			// Converts the metafile-relative advances offset back into a stream position counted
			// from this record's start.
			offset = unk_stringBuffer - metaFileStart + startOffset;
			for (int i = 0; i < this.advances.length; i++)
			{
				ByteConverter2.writeInt32(stream, offset, this.advances[i]);
				offset += 4;
			}
		}
		
		return offset;
	}
}

package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.Encoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

import java.util.Iterator;

/**  Shared string table
*/
public class StringTable implements BytesProvider
{
	/** Code page used to encode strings when stored on disk. */
	private int codePage = 1252/*Windows-1252*/;
	/**
	 * Keyed by the offset value read for each item.
	 */
	private SortedList<Long, String> entries = new SortedList<Long, String>();
	
	/** Gets the strings this table contains. */
	public final SortedList<Long, String> getEntries()
	{
		return this.entries;
	}
	
	/**
	 * The default table uses UTF-16 (1200), replacing the field's initial value of 1252.
	 */
	StringTable()
	{
		this.codePage = 1200/*UTF-16*/;
	}
	
	/**  Initializes a new instance of the <see cref="StringTable"/> class.
	 
	 @param data The shared string table data.
	 @param codePageLocal The code page used to encode strings.
	*/
	StringTable(byte[] data, int codePageLocal)
	{
		this.codePage = codePageLocal;
		long dataPos = 0;
		long length = 0;
		// Layout is a 4-byte count, then for each item a 4-byte key, a 4-byte length in
		// characters, and the character data.
		int count = (int)LittleEndianConverter.readUInt32LE(data, 0);
		int index = 4;
		for (int itemNumber = 0; itemNumber < count; itemNumber++)
		{
			dataPos = LittleEndianConverter.readUInt32LE(data, index) & 0x00000000FFFFFFFFL;
			length = LittleEndianConverter.readUInt32LE(data, index + 4) & 0x00000000FFFFFFFFL;
			index += 8;
			// Items whose length is not below the data size are skipped
			if ((length & 0x00000000FFFFFFFFL) < data.length)
			{
				TextBuilder2 str = new TextBuilder2((int) length);
				for (int i = 0; i < (length & 0x00000000FFFFFFFFL); i++)
				{
					// The low 16 bits of the code page choose the decoding. UTF-16 reads 2 bytes
					// per character; other code pages decode one byte at a time.
					if ((this.codePage & 0x0000FFFF) ==  1200 /*UTF-16*/)
					{
						str.append((char)LittleEndianConverter.readUInt16LE(data, index + i * 2));
					}
					else
					{
						str.append(Encoding.getEncoding(this.codePage & 0x0000FFFF).getString(new byte[]{data[index + i]}));
					}
				}
				// Trailing NULs are trimmed, which drops the terminator that getBytes counts in
				// the length.
				while (str.length() > 0 && str.charAt(str.length() - 1) == '\0')
				{
					str.setLength(str.length() - 1);
				}
				if ((this.codePage & 0x0000FFFF) == 1200 /*UTF-16*/)
				{
					// UTF-16 lengths are rounded up to even, so length 5 advances 6 characters,
					// which is 12 bytes.
					if (((length & 0x00000000FFFFFFFFL) % 2 & 0x00000000FFFFFFFFL) == 1)
					{
						length ++;
					}
					index += (int)((length & 0x00000000FFFFFFFFL) + (length & 0x00000000FFFFFFFFL));
				}
				else
				{
					index += (int)length;
				}
				
				this.entries.set_Item(dataPos, str.toString());
			}
		}
	}
	
	/** Gets the string table as bytes.
	 
	 @return Shared string table data.
	*/
	@Override
	public final byte[] getBytes()
	{
		MemoryStream2 ms = new MemoryStream2();
		StreamWriter2 writer = new StreamWriter2(ms);
		int length = 0;
		writer.write((long)this.entries.size() & 0x00000000FFFFFFFFL);
		Iterator iterator = this.entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair kv = (KeyValuePair) iterator.next();
				writer.write(((Long) kv.getKey()).longValue());
				String str = (String) kv.getValue();
				// The length includes one terminator. "ab" stores 3, and in UTF-16 rounds to 4
				// characters, which is 8 bytes.
				length = str.length() + 1;
				writer.write(length & 0x00000000FFFFFFFFL);
				if ((this.codePage & 0x0000FFFF) ==  1200 /*UTF-16*/)
				{
					if (length % 2 == 1)
					{
						length++;
					}
					length = length * 2;
				}
				// The zero-filled buffer supplies the terminator and padding, and the encoded
				// bytes are copied in from the start.
				final byte[] bytes = new byte[length];
				byte[] source = Encoding.getEncoding(this.codePage & 0x0000FFFF).getBytes(str);
				ArrayHelper2.copy(ArrayHelper2.box(source), ArrayHelper2.box(bytes), source.length);
				writer.write(bytes);
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Pad to a multiple of 4
		final int padding = (int)ms.getLength() % 4;
		if (padding > 0)
		{
			writer.write(new byte[4 - padding]);
		}
		
		writer.close();
		
		return ms.toArray();
	}

	String first = PatternDecoder.xorWithKey(ConstantPool.stringTableFirst);

	String second = PatternDecoder.xorWithKey(ConstantPool.stringTableSecond);

	String third = PatternDecoder.xorWithKey(ConstantPool.stringTableThird);

	String fourth = PatternDecoder.xorWithKey(ConstantPool.stringTableFourth);

	String fifth = PatternDecoder.xorWithKey(ConstantPool.stringTableFifth);

	String sixth = PatternDecoder.xorWithKey(ConstantPool.stringTableSixth);

	String seventh = PatternDecoder.xorWithKey(ConstantPool.stringTableSeventh);

	String eighth = PatternDecoder.xorWithKey(ConstantPool.stringTableEighth);

	String ninth = PatternDecoder.xorWithKey(ConstantPool.stringTableNinth);

	String tenth = PatternDecoder.xorWithKey(ConstantPool.stringTableTenth);

	String eleventh = PatternDecoder.xorWithKey(ConstantPool.stringTableEleventh);
}

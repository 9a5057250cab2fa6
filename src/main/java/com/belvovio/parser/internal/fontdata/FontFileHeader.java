/*
 * Parses a font header made of a FontRecord followed by fixed-width UTF-16 name fields, plus
 * metrics and a ten-byte PANOSE block in one of its two layouts. The parsed record is what
 * CachedFont's header-based constructor builds from.
 */
package com.belvovio.parser.internal.fontdata;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

public final class FontFileHeader
{
	FontRecord record;
    String name, styleName, fontFamily;
    int
        ascent, descent,
        lineGap,
        capHeight, xHeight;
    byte[] panose;

    /**
     * Reads a fixed field of size two-byte characters and cuts the string at the first NUL;
     * callers still advance by the full field width.
     */
    private String readString(final byte[] data, int cursor, int size)
    {
        char[] str = new char[size];
        for (int i = 0; i < size; i++, cursor += 2)
            str[i] = BinaryReader.readChar(data, cursor);

        for (int i = 0; i < size; i++)
            if (str[i] == 0)
        {
            size = i;
            break;
        }
        
        if (size < str.length)
        {
            char[] str2 = new char[size];
            for (int i = 0; i < size; i++)
                str2[i] = str[i];
            str = str2;
        }
        
        return new String(str);
    }

    public int readFrom(final byte[] data, int cursor)
    {
        int index = cursor;

        record = new FontRecord();

        cursor += record.readFrom(data, cursor);
        
        panose = new byte[10];
        
        // The layout is chosen by how many bytes remain from the header start: 320 or fewer gives
        // names, metrics and PANOSE, more gives name, style and family only.
        if (data.length - index <= 0x140)
        {
	        name = readString(data, cursor, 64);
	        cursor += 64 * 2;
	        
	        styleName = readString(data, cursor, 32);
	        cursor += 32 * 2;
	        
	        ascent = BinaryReader.readInt(data, cursor);
	        cursor += 4;
	        
	        descent = BinaryReader.readInt(data, cursor);
	        cursor += 4;
	        
	        lineGap = BinaryReader.readInt(data, cursor);
	        // Advances 8, stepping past four bytes after lineGap before capHeight.
	        cursor += 8;
	        
	        capHeight = BinaryReader.readInt(data, cursor);
	        cursor += 4;
	        
	        xHeight = BinaryReader.readInt(data, cursor);
	        cursor += 4;
	
	        for (int i = 0; i < 10; i++)
	            panose[i] = data[cursor++];
	        cursor += 2;
        }
        else
        {
	        name = readString(data, cursor, 64);
	        cursor += 64 * 2;
	
	        styleName = readString(data, cursor, 32);
	        cursor += 32 * 2;
	        
	        fontFamily = readString(data, cursor, 32);
	        cursor += 32 * 2;
        }

        // Returns the bytes consumed, including those of the FontRecord.
        return cursor - index;
    }
}

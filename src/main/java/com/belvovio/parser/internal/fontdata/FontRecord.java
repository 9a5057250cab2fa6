/*
 * Holds one logical-font description read from one of two binary layouts: readFrom takes 32-bit
 * fields with a UTF-16 face name, and readCompact takes 16-bit fields with an 8-bit face name that
 * may be kept as raw bytes. CachedFont reads these fields to build an AWT font, decoding
 * faceNameBytes when faceName is null. equals and hashCode cover the same fields, so equal records
 * hash alike.
 */
package com.belvovio.parser.internal.fontdata;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

import java.awt.Font;

public class FontRecord
{
    /**
     * Escapement and orientation are in tenths of a degree, as CachedFont divides both by ten.
     */
    int 
        height,
        width,
        escapement,
        orientation;

    int
        weight;

    byte
        italic,
        underline,
        strikeOut,
        charSet,
        outPrecision,
        clipPrecision,
        decoration,
        pitchAndFamily;

    String faceName;
    /**
     * Raw face-name bytes, set only by readCompact when the name has a byte at or above 0x80, and
     * decoded later with the record's charset.
     */
    byte[] faceNameBytes;
    
    public FontRecord()
    {
    }
    
    /**
     * Builds the matching record for an AWT font: the point size becomes a negative height so
     * CachedFont uses it unchanged as the em size. Bold maps to weight 700, and non-bold leaves
     * weight 0 so no weight attribute is applied.
     */
    public FontRecord(java.awt.Font font)
    {
        this.height = -font.getSize();
        this.width = 0;
        this.escapement = 0;
        this.orientation = 0;
        this.weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        this.italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte)1 : (byte)0;
        this.underline = (byte)0;
        this.strikeOut = (byte)0;
        this.charSet = 0;
        this.outPrecision = (byte)0;
        this.clipPrecision = (byte)0;
        this.decoration = (byte)0;
        this.pitchAndFamily = (byte)0;
        this.faceName = font.getFamily();
        this.faceNameBytes = null;
    }

    /**
     * Layout is five 32-bit fields, eight single bytes and a 32-character UTF-16 face name, 92
     * bytes in all; the name is cut at its first NUL or kept at all 32 characters if there is
     * none.
     */
    int readFrom(final byte[] data, int index)
    {
        int start = index;

        height = BinaryReader.readInt(data, index);
        index += 4;
        width = BinaryReader.readInt(data, index);
        index += 4;
        escapement = BinaryReader.readInt(data, index);
        index += 4;
        orientation = BinaryReader.readInt(data, index);
        index += 4;

        weight = BinaryReader.readInt(data, index);
        index += 4;

        italic = data[index++];

        underline = data[index++];

        strikeOut = data[index++];

        charSet = data[index++];

        outPrecision = data[index++];

        clipPrecision = data[index++];

        decoration = data[index++];

        pitchAndFamily = data[index++];

        char[] str = new char[0x20];
        for (int i = 0; i < 0x20; i++, index += 2)
            str[i] = BinaryReader.readChar(data, index);

        for (int i = 0; i < 0x20; i++)
        if (str[i] == 0)
        {
            char[] str2 = new char[i];
            for (int j = 0; j < i; j++)
                str2[j] = str[j];
            str = str2;
            break;
        }

        faceName = new String(str);
        
        return index - start;
    }

    /**
     * Compact layout has 16-bit height, width and escapement, then skips two bytes before a 16-bit
     * weight, so orientation is set equal to escapement and the fixed total is 50 bytes.
     */
    public int readCompact(final byte[] data, int index)
    {
        int start = index;

        height = BinaryReader.readShort(data, index);
        index += 2;
        width = BinaryReader.readShort(data, index);
        index += 2;
        escapement = orientation = BinaryReader.readShort(data, index);
        index += 4;

        weight = BinaryReader.readShort(data, index);
        index += 2;

        italic = data[index++];

        underline = data[index++];

        strikeOut = data[index++];

        charSet = data[index++];

        outPrecision = data[index++];

        clipPrecision = data[index++];

        decoration = data[index++];

        pitchAndFamily = data[index++];
        
        // j marks where the 32-byte name area begins, used by the raw-byte path and for the fixed
        // return size.
        int j = index;
        char[] str = new char[0x20];
        // Bytes are widened straight to chars, which keeps only ASCII text as is; reading stops
        // after the first NUL.
        for (int i = 0; i < 0x20; i++)
        {
            // A byte above 0x7F means the face name is stored in a non-ASCII charset
            if (data[index] < 0)
            {
                str = null;
                break;
            }
            str[i] = (char)data[index++];
            if (str[i] == 0)
                break;
        }
        
        // On the ASCII path faceName is set and faceNameBytes is left alone; on the other path
        // faceNameBytes holds up to 32 bytes before the first NUL and faceName keeps its previous
        // value.
        if (str != null)
        {
            for (int i = 0; i < 0x20; i++)
            if (str[i] == 0)
            {
                char[] str2 = new char[i];
                for (int k = 0; k < i; k++)
                    str2[k] = str[k];
                str = str2;
                break;
            }
	
	        faceName = new String(str);
        }
        else
        {
            int size = 0;
            while (size < 0x20 && data[j + size] != 0)
                size++;
            
            faceNameBytes = new byte[size];
            for (int i = 0; i < faceNameBytes.length; i++)
                faceNameBytes[i] = data[j + i];
        }

        // Consumed size is fixed no matter where the name ends.
        return j + 0x20 - start;
    }

	@Override
    public boolean equals(Object obj)
    {
        if (!(obj != null && obj instanceof FontRecord))
            return false;
	    
	    FontRecord other = (FontRecord)obj;
	    
	    if (height != other.height)
            return false;
        if (width != other.width)
            return false;
        if (escapement != other.escapement)
            return false;
        if (orientation != other.orientation)
            return false;
        
        if (weight != other.weight)
            return false;
        
        if (italic != other.italic)
            return false;
        if (underline != other.underline)
            return false;
        if (strikeOut != other.strikeOut)
            return false;
        if (charSet != other.charSet)
            return false;
        if (outPrecision != other.outPrecision)
            return false;
        if (clipPrecision != other.clipPrecision)
            return false;
        if (decoration != other.decoration)
            return false;
        if (pitchAndFamily != other.pitchAndFamily)
            return false;
        
        // Face names match when both are null or when they are equal strings.
        if (faceName != other.faceName && (faceName == null || other.faceName == null || !faceName.equals(other.faceName)))
            return false;
        // Raw names are compared byte by byte, so separately read records with the same bytes are
        // equal.
        if (faceNameBytes != other.faceNameBytes)
	    {
	        if (faceNameBytes == null || other.faceNameBytes == null)
	            return false;
	        if (faceNameBytes.length != other.faceNameBytes.length)
	            return false;
	        
	        for (int i = 0; i < faceNameBytes.length; i++)
	        if (faceNameBytes[i] != other.faceNameBytes[i])
	            return false;
	    }

        return true;
    }

	@Override
    public int hashCode()
    {
        // Mixes every scalar field with fixed multipliers, then folds in the face name and each
        // raw name byte, the same fields equals compares; overflow wraps around.
        int hash = (((((((((((
                height * 11 + width) * 13 + escapement) * 17 + orientation) * 19 +
                weight) * 23 + italic) * 29 + underline) * 31 + strikeOut) * 39 +
                charSet) * 41 + outPrecision) * 43 + clipPrecision) * 53 +
                decoration) * 11 + pitchAndFamily;
        if (faceName != null)
            hash = hash * 11 + faceName.hashCode();
        if (faceNameBytes != null)
        for (int i = 0; i < faceNameBytes.length; i++)
            hash = hash * 31 + faceNameBytes[i];
        return hash;
    }
}

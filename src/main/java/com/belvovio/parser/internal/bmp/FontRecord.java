package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.imaging.rendering.metafile.internal.io.ByteArrayReader;

import java.io.UnsupportedEncodingException;

/**
 * A <code>EMR_EXTCREATETEXT</code> or <code>EMR_EXTTEXTOUT</code> text
 * definition records
 * 
 */
public final class FontRecord extends RecordBase
{

   /**
    * Reads the record.
    * 
    * @param b the buffer to read from
    * @param start the start index
    * @param base the base offset of the string and index offsets
    * @param unicode if <code>true</code> the string is read as UTF-16LE text
    * @return the number of bytes read
    * @throws GraphicsException if the record cannot be read
    */
   public int readFrom(byte[] b, int start, int base, boolean unicode) throws GraphicsException
   {
      int i = start;

      // text point
      origin = ByteArrayReader.readPointInt(b, i);
      i += 8;

      // reference length
      int strLength = ByteArrayReader.readInt(b, i);
      i += 4;

      int offString = ByteArrayReader.readInt(b, i);
      i += 4;

      count = ByteArrayReader.readInt(b, i);
      i += 4;

      // bounds
      bounds = ByteArrayReader.readRectangleInt(b, i);
      i += 16;

      int offDx = ByteArrayReader.readInt(b, i);
      i += 4;

      // sets glyph array
      i = base + offString;
      if (unicode)
         try
         {
            // strLength counts characters, so a UTF-16LE string takes two bytes each.
            data = copyBytes(b, i, strLength * 2);
            text = new String(b, i, strLength * 2, "UTF-16LE");
            i += strLength * 2;

         } catch (UnsupportedEncodingException e)
         {
            // data is already copied at this point, and this reads the same bytes one char at a
            // time.
            char[] chars = new char[strLength];
            for (int k = 0; k < strLength; k++)
            {
               chars[k] = ByteArrayReader.readChar(b, i);
               i += 2;
            }
            text = new String(chars);
         }

      else
      {
         data = copyBytes(b, i, strLength);
         i += strLength;
      }

      // checks eventual indices
      if (offDx > 0)
      {
         // Offsets count from base, not from start.
         i = base + offDx;
         // When bit 0x2000 of count is set, two ints are read per character instead of one.
         indices = new int[(count & 0x2000) != 0 ? (2 * strLength) : strLength];
         for (int k = 0; k < indices.length; k++)
         {
            indices[k] = ByteArrayReader.readInt(b, i);
            i += 4;
         }
      }

      // Measured to wherever reading stopped, so with indices present it is base + offDx + 4 ×
      // index count − start, e.g. 100 + 60 + 12 − 100 = 72.
      return i - start;
   }

}

package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class of text records
 */
public abstract class RecordBase
{

   /** The drawing origin for text rendering. */
   Point origin;

   /** The text to be drawn. */
   String text = null;

   /** Eventual data records for <code>FontRecord</code> records. */
   byte[] data = null;

   /** The text option flags. */
   int count;

   /** The bounds of glyph sequence for <code>StringRecord</code> records. */
   Rectangle bounds;

   /** Eventual indices for character considering space (0x20) codepoint. */
   int[] indices;

   /**
    * Copies a range of bytes.
    * 
    * @param b the buffer to read from
    * @param start the start index
    * @param len the number of bytes to be copied
    * @return the copied bytes
    */
   public static byte[] copyBytes(byte[] b, int start, int len) throws GraphicsException
   {
      // Copies exactly len bytes. A range past the end of b throws ArrayIndexOutOfBoundsException,
      // and a negative len throws NegativeArraySizeException.
      byte[] value = new byte[len];
      for (int i = 0; i < len; i++)
         value[i] = b[start++];
      return value;
   }

   /**
    * Sets the drawing origin.
    * 
    * @param origin the drawing origin for text rendering
    */
   public void setOrigin(Point origin)
   {
      // Stores the caller's Point itself, so later changes to it move the origin.
      this.origin = origin;
   }

   /**
    * Returns the text drawing origin.
    * 
    * @return the text drawing origin
    */
   public Point getOrigin()
   {
      return origin;
   }

   /**
    * Returns the text to be drawn.
    * 
    * @return the string to be drawn
    */
   public String getText()
   {
      return text;
   }

   /**
    * Returns the bounds of glyph sequence for <code>StringRecord</code> records.
    * 
    * @return the string bounds
    */
   public Rectangle getBounds()
   {
      return bounds;
   }

   /**
    * Sets the eventual data records for <code>FontRecord</code> records.
    * 
    * @param data the glyph sequence to be drawn
    */
   public void setData(byte[] data)
   {
      this.data = data;
   }

   /**
    * Returns the eventual data records for <code>FontRecord</code> records.
    * 
    * @return the glyph sequence to be drawn
    */
   public byte[] getData()
   {
      // Returns the stored array, not a copy, so changes made by the caller alter this record.
      return data;
   }

   /**
    * Returns the text option flags.
    * 
    * @return the option flags
    */
   public int getCount()
   {
      return count;
   }

   /**
    * Returns the eventual indices for character considering space (0x20)
    * codepoint.
    * 
    * @return the glyph array indices
    */
   public int[] getIndices()
   {
      // Returns the stored array, not a copy, and it is null when no indices were read or set.
      return indices;
   }

}

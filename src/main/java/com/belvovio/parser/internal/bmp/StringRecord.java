package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.imaging.rendering.metafile.internal.io.ByteArrayReader;
import com.belvovio.parser.internal.rendering.vector.emf.internal.flags.RecordFlags;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * A <code>EMR_SMALLTEXTOUT</code>, <code>EMR_SMALLTEXTOUTW</code>,
 * <code>EMR_TEXTOUTA</code>, <code>EMR_TEXTOUTW</code> or
 * <code>EMR_EXTTEXTOUTA</code>, <code>EMR_EXTTEXTOUTW</code> short text
 * definition records.
 * 
 */
public final class StringRecord extends RecordBase
{

   public StringRecord()
   {
      super();
   }

   /**
    * Creates a new <code>EMR_SMALLTEXTOUT</code>, <code>EMR_SMALLTEXTOUTW</code>
    * short text definition record
    * 
    * @param text the glyph to be drawn
    * @param charset the eventual character set
    * @param origin the text origin
    */
   public StringRecord(String text, Charset charset, Point origin)
   {
      super();

      // Characters the charset cannot encode are replaced, and data holds exactly the encoded
      // bytes.
      ByteBuffer buffer = charset.encode(text);
      this.data = new byte[buffer.remaining()];
      buffer.get(this.data);

      this.origin = origin;
      this.text = text;
   }

   /**
    * Creates a new <code>EMR_EXTTEXTOUTA</code>, <code>EMR_EXTTEXTOUTW</code>
    * text definition record
    * 
    * @param text the glyph to be drawn
    * @param charset the eventual character set
    * @param bounds the region bounds
    */
   public StringRecord(String text, Charset charset, Rectangle bounds)
   {
      this(text, charset, bounds, null);
   }

   /**
    * Creates a new <code>EMR_EXTTEXTOUTA</code>, <code>EMR_EXTTEXTOUTW</code>
    * text definition record
    * 
    * @param text the glyph to be drawn
    * @param charset the eventual character set
    * @param bounds the region bounds
    * @param indices the eventual indices being the string the same length
    */
   public StringRecord(String text, Charset charset, Rectangle bounds, int[] indices)
   {
      super();

      ByteBuffer buffer = charset.encode(text);
      this.data = new byte[buffer.remaining()];
      buffer.get(this.data);

      this.origin = bounds.getLocation();
      this.bounds = bounds;
      // Setting the stroke flag marks bounds as present, the same test readFrom uses.
      this.count = RecordFlags.strokeFlag;
      this.text = text;

      // Indices are kept only when there is exactly one per char; otherwise they stay null.
      if (indices != null && text.toCharArray().length == indices.length)
         this.indices = (int[]) indices.clone();
   }

   /**
    * max is the exclusive end index of the record within b.
    */
   public int readFrom(byte[] b, int start, int max) throws GraphicsException
   {
      int i = start;

      // short text
      origin = new Point(ByteArrayReader.readShort(b, i + 2), ByteArrayReader.readShort(b, i));
      // The first short is y and the second is x.
      i += 4;

      // sets string length
      short len = ByteArrayReader.readShort(b, i);
      i += 2;

      // mode flag
      count = ByteArrayReader.readShort(b, i);
      i += 2;

      // reads bounds
      if ((count & (RecordFlags.strokeFlag | RecordFlags.fillFlag)) != 0)
      {
         // Bounds are present only when the stroke or fill flag is set, as four shorts in 8 bytes.
         bounds = ByteArrayReader.readRectangleShort(b, i);
         i += 8;
      }

      // gets displaying data
      data = copyBytes(b, i, len);

      // aligns to 16-bit
      i += ((len + 1) / 2) * 2;

      // Indices are read only while at least two bytes remain. The count is capped by len and by
      // the remaining shorts: len 5 with 6 bytes left gives 3.
      if (i < max - 1)
      {
         indices = new int[Math.min(len, (max - i) / 2)];
         for (int k = 0; k < indices.length; k++)
         {
            indices[k] = ByteArrayReader.readShort(b, i);
            i += 2;
         }
      }

      // Includes the padding byte added after an odd-length string.
      return i - start;
   }

}

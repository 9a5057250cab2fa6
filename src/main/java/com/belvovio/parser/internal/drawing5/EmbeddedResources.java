/*
 * Loads a bundled resource by path and returns it either as bitmap bytes or as text. Any
 * RuntimeException is turned into an ExportException that carries the original message. Both
 * methods open the stream through DOMResourcesUtils, put an image or reader on top of it, and
 * release each layer in nested finally blocks, innermost first, so the stream is disposed even
 * when decoding throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageFormat;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class EmbeddedResources
{
    /**
     * Decodes the resource into a Bitmap2 and saves it again into memory in the bitmap format, so
     * the array returned is the re-saved image, not the raw resource bytes.
     */
    public static byte[] readEmbeddedBitmap(String resourcePath)
    {
        try
        {
            SeekableStream str = DOMResourcesUtils.getResourceStream(resourcePath);
            byte[] bytes;
            try
            {
                Bitmap2 b = new Bitmap2(str);
                try
                {
                    MemoryStream2 s2 = new MemoryStream2();
                    try
                    {
                        b.save(s2, ImageFormat.getBitmapFormat());
                        // The array is copied out inside the try because s2 is disposed as soon as
                        // this block ends.
                        bytes = s2.toArray();
                    }
                    finally
                    {
                        s2.dispose();
                    }
                }
                finally
                {
                    b.dispose();
                }
            }
            finally
            {
                // The null check guards only the dispose call; the stream was already handed,
                // unchecked, to the image or reader above.
                if (str != null)
                {
                    str.dispose();
                }
            }
            return bytes;
        }
        catch (RuntimeException ex)
        {
            // Only RuntimeException is caught. Its message fills the {0} slot, and the exception
            // is kept as the cause.
            throw new ExportException(StringHelper.format("Error occured in read a bitmap resource embedded file. Details: {0}.", new Object[]{ex.getMessage()}), ex);
        }
    }

    public static String readEmbeddedText(String resourcePath)
    {
        try
        {
            SeekableStream str = DOMResourcesUtils.getResourceStream(resourcePath);
            String text;
            try
            {
                LineReader reader = new LineReader(str);
                try
                {
                    text = reader.readToEnd();
                }
                finally
                {
                    reader.dispose();
                }
            }
            finally
            {
                if (str != null)
                {
                    str.dispose();
                }
            }
            return text;
        }
        catch (RuntimeException ex)
        {
            throw new ExportException(StringHelper.format("Error occured in read a text resource embedded file. Details: {0}.", new Object[]{ex.getMessage()}), ex);
        }
    }
}

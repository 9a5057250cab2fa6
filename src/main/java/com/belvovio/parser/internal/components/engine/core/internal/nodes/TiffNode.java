/*
 * Decodes the stream's CCITT fax bytes into a Bitmap2 on first use, caches it in the bitmap field,
 * and writes it out with one shared BlendMode2 from BlendMode2.forTiff().
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.components.engine.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.components.engine.core.internal.io.SeekableStream;

public class TiffNode extends ImageNode
{
    /**
     * Stays null after a failed decode, so every later loadBitmap call decodes the bytes again.
     */
    private Bitmap2 bitmap;
    private static final BlendMode2 options = BlendMode2.forTiff();

    public TiffNode(CosObjectWrapper wrapper)
    {
        super(wrapper, "tiff");
    }

    @Override
    public Bitmap2 loadBitmap()
    {
        if (bitmap != null)
        {
            return bitmap;
        }
        try
        {
            byte[] data = getWrapper().getBytes();
            MemoryStream2 buffer = new MemoryStream2(data);
            try
            {
                bitmap = new Bitmap2(buffer);
                return bitmap;
            }
            finally
            {
                if (buffer != null)
                {
                    buffer.dispose();
                }
            }
        }
        catch (RuntimeException ex)
        {
        }
        // A RuntimeException while reading or decoding is swallowed, and the caller receives null.
        return null;
    }

    @Override
    public void render(SeekableStream output)
    {
        // Loads first so render needs no earlier loadBitmap call; when decoding fails the output
        // stream is left untouched.
        loadBitmap();
        if (bitmap != null)
        {
            bitmap.save(output, options);
        }
    }
}

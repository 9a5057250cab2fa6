/*
 * Wraps raw bytes as the content of this bitmap. decode builds a PixelSource that follows the
 * bitmap's interlaced flag, gives it the bytes, and stores the content it creates for this bitmap.
 * Both constructors pass their arguments straight to JpegBitmap.
 */
package com.belvovio.parser.internal.imaging.jpeg;

import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.JpegBitmap;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.graphics.rendering.core.internal.pixels.PixelSource;

public class ByteDecodingBitmap extends JpegBitmap
{
    public ByteDecodingBitmap(int width, int height)
    {
        super(width, height);
    }

    public ByteDecodingBitmap(ImageOptions options, int width, int height)
    {
        super(options, width, height);
    }

    public void decode(byte[] data)
    {
        PixelSource pixelSource = new PixelSource(isInterlaced());
        pixelSource.setRawData(data);
        setContent(pixelSource.createContent(this));
    }
}

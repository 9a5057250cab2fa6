package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds encoded image bytes together with a rendered image.
 */
public class EncodedImage
{
    private byte[] data;
    private RenderedImage image;

    public EncodedImage(byte[] encodedBytes, RenderedImage renderedImage)
    {
        data = encodedBytes;
        image = renderedImage;
    }

    /**
     * Returns a copy of the encoded image bytes.
     *
     * @return The encoded image bytes.
     */
    public byte[] getData()
    {
        return data.clone();
    }

    /**
     * Creates a buffered image from a copy of the rendered image data.
     *
     * @return A buffered copy of the rendered image.
     */
    public BufferedImage toBufferedImage()
    {
        // copyData(null) allocates a fresh raster, so the result shares no pixels with the source.
        return new BufferedImage(image.getColorModel(), image.copyData(null), false, null);
    }

    /**
     * Writes the encoded image bytes to the given output stream.
     *
     * @param out The output stream that the encoded image bytes should be
     *            written to.
     * @throws IOException If an I/O error occurs.
     */
    public void writeTo(OutputStream out) throws IOException
    {
        // Writes the stored bytes directly with no copy; an empty array writes nothing.
        out.write(data, 0, data.length);
    }
}

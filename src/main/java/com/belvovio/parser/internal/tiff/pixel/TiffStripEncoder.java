/*
 * Gathers pixel rectangles into an ImageInfo encoder set up with the converted photometric value
 * and a JfifHeader. It emits the whole encoded image as one write once the expected number of
 * pixels has arrived. The constructor fixes the pixel total, and writeRow subtracts each
 * rectangle's area from it. When the count lands on zero, writeRow saves the encoder to memory,
 * writes the bytes to the TiffStreamWriter and reports all rows at once.
 */
package com.belvovio.parser.internal.tiff.pixel;

import com.belvovio.parser.internal.decoding2.ImageInfo;
import com.belvovio.parser.internal.decoding2.JfifHeader;
import com.belvovio.parser.internal.embedded.imaging.core.internal.options.ImageOptions;
import com.belvovio.parser.internal.embedded.imaging.core.internal.options.TiffOptions2;
import com.belvovio.parser.internal.embedded.imaging.core.internal.raster.PhotometricConverter;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.embedded.imaging.core.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiffio.TiffStreamWriter;

/**
 * Collects pixels into an image encoder and writes the encoded image
 * once all pixels of the image have been received.
 */
public class TiffStripEncoder {
    private final ImageInfo encoder;

    private final int width;
    private final int height;
    /**
     * Pixels still expected; starts at width * height.
     */
    private int remaining;
    private final TiffStreamWriter output;

    public TiffStripEncoder(int width, int height, TiffStreamWriter output, TiffOptions2 options) {
        this.width = width;
        this.height = height;
        this.output = output;
        remaining = height * width;

        ImageOptions imgOptions = new ImageOptions();
        imgOptions.setPhotometric(PhotometricConverter.convert(options.getPhotometric()));

        this.encoder = new ImageInfo(imgOptions, this.width, this.height);
        this.encoder.setHeader(new JfifHeader());
    }

    public void writeRow(int[] argb, Rectangle2 rect) {
        encoder.writePixels(rect.toRectangle(), argb);

        remaining -= rect.getWidth() * rect.getHeight();
        // Output happens only when the running total is exactly zero after a rectangle.
        if (remaining == 0) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                encoder.save(stream);
                byte[] data = stream.toArray();
                output.write(data, data.length);
                // All height rows are reported in one call because the image goes out as a single
                // block.
                output.addRows(height);
            } finally {
                // The memory stream is disposed even when saving or writing throws.
                if (stream != null)
                    stream.dispose();
            }
        }
    }

}

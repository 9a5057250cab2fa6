/*
 * Converts 4-byte pixels into the destination image by handing whole rows to a ColorConverter
 * taken from the bitmap's color model. When the rectangle covers the image with no row padding,
 * all pixels go through one convert call; otherwise each row is converted at the rectangle's
 * offset in the target. createConverter, convertPixels and readPixel all throw ArgumentException2,
 * so copyPixels is this class's only working conversion path.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.color.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckUnlocker extends PixelUnlocker {

    private static final int BYTES_PER_PIXEL = 4;

    private ColorConverter colorSpace;

    public YcckUnlocker(Bitmap3 bitmap, PixelWriter pixelWriter, 
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);

        // The cast requires the color space to be a ColorConverter; any other color space fails
        // here with ClassCastException, before any pixels are touched.
        this.colorSpace = (ColorConverter) bitmap.getSupportedDimensions().getColorModel().getColorSpace();
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();
        final BufferedImage image = getImage();

        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && rowPadding == 0) {
            // convert takes a pixel count, not a byte count; e.g. a 10x10 target of 400 bytes
            // gives 100 pixels.
            colorSpace.convert(source, 0, target, 0, target.length / BYTES_PER_PIXEL);
        } else {
            final int targetStride = image.getWidth() * BYTES_PER_PIXEL;
            final int sourceStride = width * BYTES_PER_PIXEL;
            for (int y = 0, targetLT = left * BYTES_PER_PIXEL + top * targetStride, sourceLT = 0; y < height; y++) {
                // sourceStride / 4 is simply width, the number of pixels in one rectangle row, and
                // targetLT moves by a full image row each time.
                colorSpace.convert(source, sourceLT, target, targetLT, sourceStride / BYTES_PER_PIXEL);
                targetLT += targetStride;
                sourceLT += rowPadding + sourceStride;
            }
        }
    }

    @Override
    protected PixelConverters.Converter createConverter() {
        throw new ArgumentException2("This method must not be called!");
    }

    @Override
    protected void convertPixels() {
        throw new ArgumentException2("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(ByteReader reader) {
        throw new ArgumentException2("Ycck unlocker can process only YCCK image");
    }
}

/*
 * Moves four-byte pixels of an image whose color model uses a YcckColorSpace. The constructor
 * keeps that color space, copyDirect copies raw bytes into the image data buffer, and readPixel
 * turns a pixel into opaque ARGB through the color space. copyConverted and needsConversion both
 * throw, so only the direct copy and per-pixel reads work.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.lib.drawing.core.internal.colorspaces.YcckColorSpace;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckImageUnlocker extends AbstractPixelLoader {
    private static final int BYTES_PER_PIXEL = 4;

    public YcckImageUnlocker(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
        // The cast throws ClassCastException unless the image's color space is a YcckColorSpace.
        colorSpace = (YcckColorSpace) bitmap.getBitmapImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyDirect() {
        byte[] input = readBytes();
        byte[] output = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getBitmapImage();

        if (x == 0
                && y == 0
                && width == image.getWidth()
                && height == image.getHeight()
                && rowPadding == 0) {
            // This copies output.length bytes, so the input must cover the whole image.
            System.arraycopy(input, 0, output, 0, output.length);
        } else {
            int outStride = image.getWidth() * BYTES_PER_PIXEL;
            int inStride = width * BYTES_PER_PIXEL;

            // For example, an image width of 30 with x 4 and y 1 gives an outStride of 120 and a
            // start of 16 + 120 = 136.
            int outOffset = x * BYTES_PER_PIXEL + y * outStride;
            int inOffset = 0;

            for (int i = 0; i < height; i++) {
                System.arraycopy(input, inOffset, output, outOffset, inStride);
                outOffset += outStride;
                inOffset += inStride + rowPadding;
            }
        }
    }

    @Override
    protected RasterRegion.SampleVisitor needsConversion() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void copyConverted() {
        throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(SampleStream input) {
        // Bytes are scaled to 0..1 before conversion. The local y hides the region's y field
        // inside this method.
        float c = (input.readByte() & 0xFF) / 255.0f;
        float m = (input.readByte() & 0xFF) / 255.0f;
        float y = (input.readByte() & 0xFF) / 255.0f;
        float k = (input.readByte() & 0xFF) / 255.0f;

        float[] rgb = colorSpace.toRGB(new float[] { c, m, y, k });

        // Channels are truncated when scaled back, so 0.999 gives 254, and alpha is always 0xFF.
        return 0xFF000000 |
                (((int) (rgb[0] * 255)) << 16) |
                (((int) (rgb[1] * 255)) << 8) |
                ((int) (rgb[2] * 255));
    }

    private YcckColorSpace colorSpace;
}

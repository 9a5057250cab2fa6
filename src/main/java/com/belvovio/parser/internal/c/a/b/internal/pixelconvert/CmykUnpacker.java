/*
 * Moves four-byte CMYK pixels between a read byte array and the image. copyDirect copies the raw
 * bytes into the image's data buffer without conversion: in one block when the region is the whole
 * image with no padding, and row by row otherwise. readPixel turns one pixel into opaque ARGB
 * through a CMYK color space. needsConversion throws, so the visitor path is not used.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.lib.drawing.core.internal.colorspaces.ColorSpaceProvider;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykUnpacker extends AbstractPixelLoader {
    private static final int BYTES_PER_PIXEL = 4;

    public CmykUnpacker(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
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
            // This copies output.length bytes, so the input must hold at least the whole image.
            System.arraycopy(input, 0, output, 0, output.length);
        } else {
            int outStride = image.getWidth() * BYTES_PER_PIXEL;
            int inStride = width * BYTES_PER_PIXEL;

            // Offsets are counted in bytes. An image 50 wide with x 3 and y 2 gives an outStride
            // of 200 and a start of 12 + 400 = 412. Each input row then skips rowPadding extra
            // bytes.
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
    protected int readPixel(SampleStream input) {
        // Each byte becomes a fraction from 0 to 1, so 255 maps to 1.0.
        float c = (input.readByte() & 0xFF) / 255.0f;
        float m = (input.readByte() & 0xFF) / 255.0f;
        float y = (input.readByte() & 0xFF) / 255.0f;
        float k = (input.readByte() & 0xFF) / 255.0f;

        float[] rgb = colorSpace.toRGB(new float[] { c, m, y, k });

        // Alpha is fixed at 0xFF, and each channel is truncated rather than rounded, so 0.5 gives
        // (int) 127.5 = 127.
        return 0xFF000000 |
                (((int) (rgb[0] * 255)) << 16) |
                (((int) (rgb[1] * 255)) << 8) |
                ((int) (rgb[2] * 255));
    }

    private ColorSpace colorSpace = ColorSpaceProvider.getCmykColorSpace();
}

/*
 * Splits each ARGB pixel of a region into three planar channels, Y, Cb and Cr, with the full-range
 * JFIF coefficients. ColorFilterBase then lays these channels out in that order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.core.adapters.platform.internal.context.ImageContext;
import com.belvovio.parser.internal.core.adapters.platform.internal.io.DataStream;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

/**
 * Implements YCbCr color filter.
 */
public class YCbCrFilter extends ColorFilterBase {
    public YCbCrFilter(DataStream stream, RasterImage4 rasterImage, ImageContext context) {
        super(stream, rasterImage, context);
    }

    @Override
    protected ObjectList<byte[]> encodeChannels(Rectangle2 rectangle) {
        // Only the red, green and blue bytes are used later; convertPixel never reads the alpha
        // byte.
        int[] colors = loadArgbPixels(rectangle);
        // Each plane holds one byte per pixel of the region, indexed in the same order as the
        // loaded pixel array.
        int size = rectangle.getWidth() * rectangle.getHeight();
        byte[] y = new byte[size];
        byte[] cb = new byte[size];
        byte[] cr = new byte[size];
        // One-element arrays act as output parameters for convertPixel and are reused for every
        // pixel. They are reset to zero before each call.
        byte[] yCur = new byte[1];
        byte[] cbCur = new byte[1];
        byte[] crCur = new byte[1];
        for (int i = 0; i < colors.length; i++) {
            yCur[0] = 0;
            cbCur[0] = 0;
            crCur[0] = 0;
            convertPixel(colors[i], yCur, cbCur, crCur);
            y[i] = yCur[0];
            cb[i] = cbCur[0];
            cr[i] = crCur[0];
        }

        ObjectList<byte[]> channels = new ObjectList<byte[]>(3);
        channels.addItem(y);
        channels.addItem(cb);
        channels.addItem(cr);
        return channels;
    }

    private static void convertPixel(int color, byte[] y, byte[] cb, byte[] cr) {
        // The byte cast followed by & 0xFF turns each component back into an unsigned value from 0
        // to 255 before the arithmetic.
        byte r = (byte)((color >> 16) & 0xFF);
        byte g = (byte)((color >> 8) & 0xFF);
        byte b = (byte)(color & 0xFF);
        y[0] = TypeUtils.clampToByte(0.299 * (r & 0xFF) + 0.587 * (g & 0xFF) + 0.114 * (b & 0xFF));
        // Clamping is needed at the extremes. Pure blue (0,0,255) gives Cb = 0.5*255 + 128 =
        // 255.5, while white gives Cb = 128 and Y = 255.
        cb[0] = TypeUtils.clampToByte(-0.1687 * (r & 0xFF) - 0.3313 * (g & 0xFF) + 0.5 * (b & 0xFF) + 128);
        cr[0] = TypeUtils.clampToByte(0.5 * (r & 0xFF) - 0.4187 * (g & 0xFF) - 0.0813 * (b & 0xFF) + 128);
    }
}

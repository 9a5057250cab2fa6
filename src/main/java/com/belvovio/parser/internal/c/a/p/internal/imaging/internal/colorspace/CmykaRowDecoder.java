/*
 * Converts rows of five-sample pixels (four colour bytes, then an alpha byte) into packed ints in
 * an int array. With a colour profile, the four colour bytes are packed unchanged as C, M, Y, K
 * from high to low byte. Without one, they become ARGB: each channel is divided by alpha and
 * clamped. The caller passes the output position in a one-element array, and each pixel advances
 * it, so the next call continues from that position.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class CmykaRowDecoder extends RasterConverter {
    /**
     * Byte stride between pixels, computed as bpp divided by 8; subclasses step with it as well.
     */
    protected final int bytesPerPixel;
    private final MemoryStream2 colorProfile;

    public CmykaRowDecoder(MemoryStream2 colorProfile, int bpp, int bitsPerRowInput, int bitsPerRowOutput, Rectangle2 tileBounds) {
        super(bpp, bitsPerRowInput, bitsPerRowOutput, tileBounds);
        this.bytesPerPixel = bpp / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int c;
        int m;
        int y;
        int b;
        int a;
        int[] result = TypeUtils.cast(output, int[].class);
        if (this.colorProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                if ((accessor.readByte(offset + 4) & 0xff) == 0) {
                    result[pixelOffset[0]] = 255;
                } else {
                    c = (((accessor.readByte(offset) & 0xff) << 24) | ((accessor.readByte(offset + 1) & 0xff) << 16)) | ((accessor.readByte(offset + 2) & 0xff) << 8);
                    result[pixelOffset[0]] = c | (accessor.readByte(offset + 3) & 0xff);
                }
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
            return;
        }
        for (int pixel = 0; pixel < pixelCount; pixel++) {
            a = accessor.readByte(offset + 4) & 0xff;
            if (a == 0) {
                result[pixelOffset[0]] = 0;
            } else {
                c = accessor.readByte(offset) & 0xff;
                m = accessor.readByte(offset + 1) & 0xff;
                y = accessor.readByte(offset + 2) & 0xff;
                b = accessor.readByte(offset + 3) & 0xff;
                // Dividing by alpha instead of 255 and then clamping: with c = 0, b = 0 and a =
                // 128, the result is 255 * 255 / 128 = 508, which is cut to 255.
                int r = ((255 - c) * (255 - b)) / a;
                int g = ((255 - m) * (255 - b)) / a;
                int bb = ((255 - y) * (255 - b)) / a;
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (bb > 255) {
                    bb = 255;
                }
                // Alpha goes in the top byte; the trailing & -1 leaves the value unchanged.
                result[pixelOffset[0]] = ((((r << 16) | (a << 24)) | (g << 8)) | bb) & -1;
            }
            pixelOffset[0] = pixelOffset[0] + 1;
            offset += this.bytesPerPixel;
        }
    }
}

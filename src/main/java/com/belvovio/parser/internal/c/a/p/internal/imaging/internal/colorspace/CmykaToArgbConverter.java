/*
 * Turns five-byte CMYK-plus-alpha pixels into ARGB ints. Alpha comes from the fifth byte, and each
 * colour channel is (255 - colour) * (255 - black) / 255. Only the path without a colour profile
 * converts; with a profile set, writePixels throws NotSupportedException before writing anything.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class CmykaToArgbConverter extends RasterConverter {
    private final int bytesPerPixel;
    private MemoryStream2 colorProfile;

    public CmykaToArgbConverter(MemoryStream2 colorProfile, int bpp, int bitsPerRowInput, int bitsPerRowOutput, Rectangle2 tileBounds) {
        super(bpp, bitsPerRowInput, bitsPerRowOutput, tileBounds.Clone());
        this.colorProfile = null;
        this.bytesPerPixel = bpp / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int[] result = TypeUtils.cast(output, int[].class);
        if (this.colorProfile == null) {
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                int c = accessor.readByte(offset) & 0xff;
                int m = accessor.readByte(offset + 1) & 0xff;
                int y = accessor.readByte(offset + 2) & 0xff;
                int b = accessor.readByte(offset + 3) & 0xff;
                // Alpha from the fifth sample, then red, green and blue from CMYK.
                result[pixelOffset[0]] = accessor.readByte(offset + 4) & 0xff;
                // Each step shifts the bytes already built up by eight and ORs the next channel
                // into the low byte, so after the blue step the int reads A, R, G, B from high to
                // low. For c = 0, m = 255, y = 255, black = 0 and alpha 200, the result is
                // 0xC8FF0000.
                result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - c) * (255 - b)) / 255);
                result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - m) * (255 - b)) / 255);
                result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - y) * (255 - b)) / 255);
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
            return;
        }
        // A non-null profile always ends here, even when pixelCount is zero.
        throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
    }
}

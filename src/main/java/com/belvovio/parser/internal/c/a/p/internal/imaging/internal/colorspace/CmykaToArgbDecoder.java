/*
 * Converts four-byte CMYK pixels into packed ints, reading from offset with a stride of bpp / 8.
 * With a colour profile, the raw bytes are packed as C, M, Y, K from high to low byte. Without
 * one, each pixel becomes opaque ARGB, using (255 - colour) * (255 - black) / 255 per channel.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class CmykaToArgbDecoder extends RasterConverter {
    /**
     * Protected; PredictorCmykToArgb reads it as its stride too.
     */
    protected final int bytesPerPixel;
    private MemoryStream2 colorProfile;

    public CmykaToArgbDecoder(MemoryStream2 colorProfile, int bpp, int bitsPerRowInput, int bitsPerRowOutput, Rectangle2 tileBounds) {
        super(bpp, bitsPerRowInput, bitsPerRowOutput, tileBounds.Clone());
        this.bytesPerPixel = bpp / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int[] result = TypeUtils.cast(output, int[].class);
        int c;
        int m;
        int y;
        int b;
        int pixel;
        if (this.colorProfile != null) {
            for (pixel = 0; pixel < pixelCount; pixel++) {
                // If bpp gives more than four bytes per pixel, the extra bytes are skipped by the
                // stride and never read.
                c = (((accessor.readByte(offset) & 0xff) << 24) | ((accessor.readByte(offset + 1) & 0xff) << 16)) | ((accessor.readByte(offset + 2) & 0xff) << 8);
                result[pixelOffset[0]] = c | (accessor.readByte(offset + 3) & 0xff);
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
            return;
        }
        for (pixel = 0; pixel < pixelCount; pixel++) {
            c = accessor.readByte(offset) & 0xff;
            m = accessor.readByte(offset + 1) & 0xff;
            y = accessor.readByte(offset + 2) & 0xff;
            b = accessor.readByte(offset + 3) & 0xff;
            // Opaque alpha, then red, green and blue from CMYK.
            result[pixelOffset[0]] = 255;
            // With c, m and y at 0 and black at 128, every channel is 255 * 127 / 255 = 127,
            // giving 0xFF7F7F7F.
            result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - c) * (255 - b)) / 255);
            result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - m) * (255 - b)) / 255);
            result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - y) * (255 - b)) / 255);
            pixelOffset[0] = pixelOffset[0] + 1;
            offset += this.bytesPerPixel;
        }
    }
}

/*
 * Undoes a horizontal difference predictor on five-byte CMYK-plus-alpha pixels, then produces
 * output like its parent. With a colour profile, only the four colour samples are reconstructed,
 * and they are packed as C, M, Y, K from high to low. Without one, alpha is reconstructed too, and
 * the colour channels are divided by it and clamped to form ARGB; zero alpha gives 0. Sums for all
 * five channels are kept in fields across calls within a row. onRowStart zeroes them, and
 * onSegment advances them over pixels that are read but not written.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class PredictorCmykaDecoder extends CmykaRowDecoder {
    private byte cyanSum;
    private byte magentaSum;
    private byte yellowSum;
    private byte blackSum;
    /**
     * Running alpha; writePixels reads and stores it only on the path without a profile, while
     * onSegment always advances it.
     */
    private byte alphaSum;
    /**
     * Own copy of the profile, since the parent's field is private; it selects the branch in
     * writePixels.
     */
    private MemoryStream2 colorProfile2;

    public PredictorCmykaDecoder(MemoryStream2 colorProfile, int bpp, int widthBits, int height, Rectangle2 tileBounds) {
        super(colorProfile, bpp, widthBits, height, tileBounds.Clone());

        this.colorProfile2 = null;
        this.colorProfile2 = colorProfile;
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int[] result = TypeUtils.cast(output, int[].class);
        int c = this.cyanSum & 0xff;
        int m = this.magentaSum & 0xff;
        int y = this.yellowSum & 0xff;
        int b = this.blackSum & 0xff;
        int a = 0;
        int pixelIdx;
        if (this.colorProfile2 != null) {
            for (pixelIdx = 0; pixelIdx < pixelCount; pixelIdx++) {
                c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
                m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
                y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
                b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
                result[pixelOffset[0]] = (((c << 24) | (m << 16)) | (y << 8)) | b;
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
        } else {
            // Alpha is loaded from its sum only here, because the profile branch never uses it.
            a = this.alphaSum & 0xff;
            for (pixelIdx = 0; pixelIdx < pixelCount; pixelIdx++) {
                c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
                m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
                y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
                b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
                // With a previous alpha of 255 and a delta of 1, the sum wraps to 0, so that pixel
                // is written as 0.
                a = (byte) (a + (accessor.readByte(offset + 4) & 0xff)) & 0xff;
                if (a == 0) {
                    result[pixelOffset[0]] = 0;
                } else {
                    // With alpha 255 this matches the ARGB formula of the other converters. Lower
                    // alpha scales channels up: c = b = 0 and a = 64 give 65025 / 64 = 1016, which
                    // is clamped to 255.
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
                    result[pixelOffset[0]] = ((((r << 16) | (a << 24)) | (g << 8)) | bb) & -1;
                }
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
            this.alphaSum = (byte) a;
        }
        this.cyanSum = (byte) c;
        this.magentaSum = (byte) m;
        this.yellowSum = (byte) y;
        this.blackSum = (byte) b;
    }

    @Override
    protected void onRowStart() {
        this.blackSum = (byte) 0;
        this.cyanSum = (byte) 0;
        this.magentaSum = (byte) 0;
        this.yellowSum = (byte) 0;
        this.alphaSum = (byte) 0;
    }

    @Override
    protected void onSegment(ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int c = this.cyanSum & 0xff;
        int m = this.magentaSum & 0xff;
        int y = this.yellowSum & 0xff;
        int b = this.blackSum & 0xff;
        int a = this.alphaSum & 0xff;
        for (int pixel = 0; pixel < pixelCount; pixel++) {
            c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
            m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
            y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
            b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
            a = (byte) (a + (accessor.readByte(offset + 4) & 0xff)) & 0xff;
            offset += this.bytesPerPixel;
        }
        this.cyanSum = (byte) c;
        this.magentaSum = (byte) m;
        this.yellowSum = (byte) y;
        this.blackSum = (byte) b;
        this.alphaSum = (byte) a;
    }
}

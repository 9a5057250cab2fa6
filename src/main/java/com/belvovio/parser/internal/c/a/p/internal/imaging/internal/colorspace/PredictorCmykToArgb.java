/*
 * Undoes a horizontal difference predictor on four-byte CMYK pixels, then produces output the same
 * way as its parent. With a colour profile, the reconstructed bytes are packed as C, M, Y, K from
 * high to low; without one, they become opaque ARGB. Running sums for the four channels are kept
 * in fields across calls. onRowStart zeroes them and onSegment advances them over pixels that are
 * read but not written, so writePixels adds each delta to the value of the pixel just before it in
 * the row.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class PredictorCmykToArgb extends CmykaToArgbDecoder {
    /**
     * Reconstructed values of the last pixel handled, stored as bytes and read back with & 0xff.
     */
    private byte cyanSum;
    private byte magentaSum;
    private byte yellowSum;
    private byte blackSum;
    /**
     * Own copy of the profile, since the parent's field is private; writePixels chooses its branch
     * on it.
     */
    private MemoryStream2 colorProfile3;

    public PredictorCmykToArgb(MemoryStream2 colorProfile, int bpp, int bitsPerRowInput, int bitsPerRowOutput, Rectangle2 tileBounds) {
        super(colorProfile, bpp, bitsPerRowInput, bitsPerRowOutput, tileBounds.Clone());
        this.colorProfile3 = colorProfile;
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int[] result = TypeUtils.cast(output, int[].class);
        int c = this.cyanSum & 0xff;
        int m = this.magentaSum & 0xff;
        int y = this.yellowSum & 0xff;
        int b = this.blackSum & 0xff;
        int pixel;
        if (this.colorProfile3 != null) {
            for (pixel = 0; pixel < pixelCount; pixel++) {
                // Adds the stored delta modulo 256: a previous cyan of 250 and a delta of 10 give
                // 4.
                c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
                m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
                y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
                b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
                result[pixelOffset[0]] = (((c << 24) | (m << 16)) | (y << 8)) | b;
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
        } else {
            for (pixel = 0; pixel < pixelCount; pixel++) {
                c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
                m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
                y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
                b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
                // Opaque alpha, then red, green and blue from CMYK.
                result[pixelOffset[0]] = 255;
                // With reconstructed c = 0, m = 0, y = 255 and black = 0, the pixel becomes
                // 0xFFFFFF00.
                result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - c) * (255 - b)) / 255);
                result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - m) * (255 - b)) / 255);
                result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - y) * (255 - b)) / 255);
                pixelOffset[0] = pixelOffset[0] + 1;
                offset += this.bytesPerPixel;
            }
        }
        // Both branches save the sums, so the next call in the same row continues from this last
        // pixel.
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
    }

    @Override
    protected void onSegment(ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int c = this.cyanSum & 0xff;
        int m = this.magentaSum & 0xff;
        int y = this.yellowSum & 0xff;
        int b = this.blackSum & 0xff;
        for (int pixel = 0; pixel < pixelCount; pixel++) {
            c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
            m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
            y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
            b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
            offset += this.bytesPerPixel;
        }
        this.cyanSum = (byte) c;
        this.magentaSum = (byte) m;
        this.yellowSum = (byte) y;
        this.blackSum = (byte) b;
    }
}

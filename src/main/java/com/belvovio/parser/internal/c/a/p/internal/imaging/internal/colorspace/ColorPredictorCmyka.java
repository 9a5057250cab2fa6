/*
 * Undoes a horizontal difference predictor on four-byte CMYK pixels. Each sample is added, modulo
 * 256, to the running value of the previous pixel, and the result is packed as K, C, M, Y from
 * high to low byte. The running sums are kept in fields, so writePixels and onSegment can be
 * called for successive pieces of one row. onRowStart clears the sums to zero.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class ColorPredictorCmyka extends RgbaPackedConverter {
    /**
     * Running sums carried from one call to the next within a row.
     */
    private byte cyanSum;
    private byte magentaSum;
    private byte yellowSum;
    private byte blackSum;

    public ColorPredictorCmyka(int bpp, int bitsInRow, int height, Rectangle2 tileBounds) {
        super(bpp, bitsInRow, height, tileBounds.Clone());
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int[] result = TypeUtils.cast(output, int[].class);
        int c = this.cyanSum & 0xff;
        int m = this.magentaSum & 0xff;
        int y = this.yellowSum & 0xff;
        int b = this.blackSum & 0xff;
        // Each stored sample is the difference to the previous pixel's sample.
        for (int i = 0; i < pixelCount; i++) {
            // The (byte) cast and & 0xff keep the sum in 0..255: a running value of 200 plus a
            // delta of 100 wraps to 44.
            c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
            m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
            y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
            b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
            // Black lands in the top byte here, unlike the C, M, Y, K order used by the other
            // converters in this package.
            result[pixelOffset[0]++] = (b << 24) | (c << 16) | (m << 8) | y;
            offset += this.bpp;
        }
        this.cyanSum = (byte) c;
        this.magentaSum = (byte) m;
        this.yellowSum = (byte) y;
        this.blackSum = (byte) b;
    }

    @Override
    protected void onRowStart() {
        this.cyanSum = this.magentaSum = this.yellowSum = this.blackSum = (byte) 0;
    }

    @Override
    protected void onSegment(ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        // Advances the sums over pixels that are read but not written, so a later writePixels in
        // the same row starts from the right values.
        int c = this.cyanSum & 0xff;
        int m = this.magentaSum & 0xff;
        int y = this.yellowSum & 0xff;
        int b = this.blackSum & 0xff;
        for (int i = 0; i < pixelCount; i++) {
            c = (byte) (c + (accessor.readByte(offset) & 0xff)) & 0xff;
            m = (byte) (m + (accessor.readByte(offset + 1) & 0xff)) & 0xff;
            y = (byte) (y + (accessor.readByte(offset + 2) & 0xff)) & 0xff;
            b = (byte) (b + (accessor.readByte(offset + 3) & 0xff)) & 0xff;
            offset += this.bpp;
        }
        this.cyanSum = (byte) c;
        this.magentaSum = (byte) m;
        this.yellowSum = (byte) y;
        this.blackSum = (byte) b;
    }
}

/*
 * Rebuilds RGB pixels of 16 bits per channel that are stored as per-channel differences, and
 * writes them as 64-bit values with alpha fixed at 0xFFFF and red, green and blue in the lower
 * three 16-bit fields. The running totals sumR, sumG and sumB are shared by two methods.
 * writePixels adds each delta and writes a value, while onSegment adds deltas for pixels that get
 * no output, and onRowStart sets the totals to zero. Both loops decode the same six-byte layout
 * with the byte order fixed in the constructor, so the output is correct only when the calls cover
 * the pixels in their stored order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class DxfRecord extends TextLine {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Per-channel totals kept in 0..65535 by the 0xFFFF mask; they persist across calls until
     * onRowStart clears them.
     */
    private int sumR;
    private int sumG;
    private int sumB;

    public DxfRecord(int width, int height, int stride, Rectangle2 dstRect, int order) {
        super(width, height, stride, dstRect.Clone());
        // width is used as bits per pixel: 48 gives a 6-byte step that matches the six bytes read,
        // and larger values leave the extra bytes unread.
        this.bytesPerPixel = width / 8;
        // Only an order of exactly 18761 reads samples low byte first.
        this.littleEndian = order == 18761;
    }

    @Override
    protected void writePixels(Object buffer, int[] index, ByteAccessor source, int offset, int y, int count) {
        long[] dst = TypeUtils.cast(buffer, long[].class);
        int srcOffset = offset;
        // The locals are written back only after the loop, so with a count of 0 the fields stay as
        // they were.
        int currentSumR = sumR;
        int currentSumG = sumG;
        int currentSumB = sumB;
        int bpp = bytesPerPixel;
        boolean endian = littleEndian;

        for (int i = 0; i < count; i++) {
            int deltaR, deltaG, deltaB;

            if (endian) {
                deltaR = ((source.byteAt(srcOffset + 1) & 0xFF) << 8) | (source.byteAt(srcOffset) & 0xFF);
                deltaG = ((source.byteAt(srcOffset + 3) & 0xFF) << 8) | (source.byteAt(srcOffset + 2) & 0xFF);
                deltaB = ((source.byteAt(srcOffset + 5) & 0xFF) << 8) | (source.byteAt(srcOffset + 4) & 0xFF);
            } else {
                deltaR = ((source.byteAt(srcOffset) & 0xFF) << 8) | (source.byteAt(srcOffset + 1) & 0xFF);
                deltaG = ((source.byteAt(srcOffset + 2) & 0xFF) << 8) | (source.byteAt(srcOffset + 3) & 0xFF);
                deltaB = ((source.byteAt(srcOffset + 4) & 0xFF) << 8) | (source.byteAt(srcOffset + 5) & 0xFF);
            }

            // Example: a total of 100 and a delta of 65535 give (100 + 65535) & 0xFFFF = 99, so a
            // delta of 65535 acts as minus one.
            currentSumR = (currentSumR + deltaR) & 0xFFFF;
            currentSumG = (currentSumG + deltaG) & 0xFFFF;
            currentSumB = (currentSumB + deltaB) & 0xFFFF;

            // 64-bit ARGB with alpha = 0xFFFF
            long alpha = 0xFFFF000000000000L;
            // The total is used at full 16-bit precision with no scaling, and the cast to long
            // before shifting by 32 keeps red out of the blue bits.
            long r = (long)currentSumR << 32;
            long g = (long)currentSumG << 16;
            long b = currentSumB;

            // With totals R 0x1234, G 0x5678 and B 0x9ABC the value written is 0xFFFF123456789ABC.
            dst[index[0]++] = alpha | r | g | b;
            srcOffset += bpp;
        }

        // Storing the totals lets the next writePixels or onSegment call continue from this call's
        // last pixel.
        this.sumR = currentSumR;
        this.sumG = currentSumG;
        this.sumB = currentSumB;
    }

    @Override
    protected void onRowStart() {
        // After the reset, the first delta read is that pixel's own value.
        sumR = 0;
        sumG = 0;
        sumB = 0;
    }

    @Override
    protected void onSegment(ByteAccessor source, int offset, int y, int count) {
        // Decodes the same way as writePixels but writes nothing: offset is the first pixel's byte
        // position, count the pixel count, and y is not read.
        boolean endian = littleEndian;
        int currentSumR = sumR;
        int currentSumG = sumG;
        int currentSumB = sumB;
        int bpp = bytesPerPixel;

        for (int i = 0; i < count; i++) {
            int deltaR, deltaG, deltaB;

            if (endian) {
                deltaR = ((source.byteAt(offset + 1) & 0xFF) << 8) | (source.byteAt(offset) & 0xFF);
                deltaG = ((source.byteAt(offset + 3) & 0xFF) << 8) | (source.byteAt(offset + 2) & 0xFF);
                deltaB = ((source.byteAt(offset + 5) & 0xFF) << 8) | (source.byteAt(offset + 4) & 0xFF);
            } else {
                deltaR = ((source.byteAt(offset) & 0xFF) << 8) | (source.byteAt(offset + 1) & 0xFF);
                deltaG = ((source.byteAt(offset + 2) & 0xFF) << 8) | (source.byteAt(offset + 3) & 0xFF);
                deltaB = ((source.byteAt(offset + 4) & 0xFF) << 8) | (source.byteAt(offset + 5) & 0xFF);
            }

            currentSumR = (currentSumR + deltaR) & 0xFFFF;
            currentSumG = (currentSumG + deltaG) & 0xFFFF;
            currentSumB = (currentSumB + deltaB) & 0xFFFF;
            // offset is a parameter, which Java passes by value, so advancing it here does not
            // move the caller's position.
            offset += bpp;
        }

        sumR = currentSumR;
        sumG = currentSumG;
        sumB = currentSumB;
    }
}

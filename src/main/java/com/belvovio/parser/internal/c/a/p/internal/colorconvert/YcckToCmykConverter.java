/*
 * Converts three-byte Y, Cb, Cr groups into four-byte cyan, magenta, yellow, black pixels. Each
 * group first becomes red, green and blue through the fixed-point chroma tables from initTables
 * and the table fetched from JpegDecoder. The inks are then derived from that color. convertLine
 * reads from source index zero and writes from destination index zero, consuming three bytes and
 * producing four per pixel until source.length is reached.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder;
import com.belvovio.parser.internal.jpeg.core.ClampTable;
import com.belvovio.parser.internal.c.a.p.internal.mathutil.FixedMath;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class YcckToCmykConverter extends PackedLineConverter {
    private final ClampTable lookupTable = JpegDecoder.getClampTable();
    private static final int SCALE_BITS = 16;
    private static final int ONE_HALF = 32768;
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    public YcckToCmykConverter(int width, int height, int lineSize, ColorType2 sourceType, ByteWriter writer, ColorType2 targetType, int targetLineSize) {
        super(width, height, lineSize, sourceType, writer.getStream(), targetType, targetLineSize);
        initTables();
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.colorconvert.PackedLineConverter
    protected void convertLine(byte[] source, int sourceOffset, int sourceStart, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        int destIndex = 0;
        int srcIndex = 0;
        while (srcIndex < source.length) {
            int cbIndex = srcIndex + 1;
            // Masking with 255 widens each byte to 0..255, so it can index the 256-entry tables
            // directly.
            short y = (short) (source[srcIndex] & 255);
            srcIndex = cbIndex + 1;
            short cb = (short) (source[cbIndex] & 255);
            int nextIndex = srcIndex + 1;
            short cr = (short) (source[srcIndex] & 255);
            // Each channel is read from the shared table at getOffset() plus y plus a chroma term,
            // and that sum may fall below 0 or above 255. The & 255 turns the signed table byte
            // into a value from 0 to 255.
            int red = this.lookupTable.getTable()[this.lookupTable.getOffset() + y + this.crToRed[cr]] & 255;
            // The two 16.16 green terms are summed and shifted right by 16 before indexing. For
            // example, Cb = Cr = 128 gives (32768 + 0) >> 16 = 0, leaving just y.
            int green = this.lookupTable.getTable()[this.lookupTable.getOffset() + y + FixedMath.shiftRight(this.cbToGreen[cb] + this.crToGreen[cr], 16)] & 255;
            // Blue uses the pre-rounded cbToBlue term, added to y with no shift.
            int blue = this.lookupTable.getTable()[this.lookupTable.getOffset() + y + this.cbToBlue[cb]] & 255;
            // Red, green and blue are normalised to 0..1, so each ink 1 - red/255 lies in 0..1 and
            // black is the smallest of the three inks.
            double cyanInk = 1 - red / 255.0d;
            // For example, red 255, green 128 and blue 0 give inks 0, 0.498 and 1, so black is 0.
            double magentaInk = 1 - green / 255.0d;
            double yellowInk = 1 - blue / 255.0d;
            // Black is the smallest of the three inks, capped at 1.0.
            double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, cyanInk), magentaInk), yellowInk);
            double magenta = 0.0d;
            double cyan = 0.0d;
            double yellow = 0.0d;
            // with full black all three channels stay zero
            if (MathHelper.abs(black - 1.0d) >= 0.001d) {
                // Skipping the case within 0.001 of full black also avoids dividing by 1 - black
                // when it is near zero. Otherwise each channel is one minus its ink, with black
                // removed and rescaled: in the example above, cyan = 1, magenta is about 0.502 and
                // yellow = 0.
                cyan = 1.0d - ((cyanInk - black) / (1.0d - black));
                magenta = 1.0d - ((magentaInk - black) / (1.0d - black));
                yellow = 1.0d - ((yellowInk - black) / (1.0d - black));
            }
            int magentaOut = destIndex + 1;
            // Each value is scaled by 255, held between 0 and 255, and truncated by the byte cast.
            // For example, cyan 1.0 becomes 255 and is stored as the byte 0xFF.
            destination[destIndex] = (byte) MathHelper.max(MathHelper.min(255.0d * cyan, 255.0d), 0.0d);
            int yellowOut = magentaOut + 1;
            destination[magentaOut] = (byte) MathHelper.max(MathHelper.min(255.0d * magenta, 255.0d), 0.0d);
            int blackOut = yellowOut + 1;
            destination[yellowOut] = (byte) MathHelper.max(MathHelper.min(255.0d * yellow, 255.0d), 0.0d);
            destIndex = blackOut + 1;
            // Black is written last, giving the order cyan, magenta, yellow, black, and destIndex
            // moves on by four.
            destination[blackOut] = (byte) MathHelper.max(MathHelper.min(255.0d * black, 255.0d), 0.0d);
            // nextIndex was taken right after the Cr read, so srcIndex advances exactly three
            // bytes per pixel.
            srcIndex = nextIndex;
        }
    }

    /**
     * Converts a factor to 16.16 fixed point, rounded to nearest. For example, 0.34414 gives
     * 22553.56 + 0.5, truncated to 22554.
     */
    private static int toFixed(double d) {
        return (int) ((65536.0d * d) + 0.5d);
    }

    // fixed-point YCbCr to RGB tables with 16 fractional bits
    private void initTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        int i = 0;
        int centered = -128;
        while (i < 256) {
            // Red and blue terms are rounded to whole units here because convertLine adds them to
            // y with no further shift.
            this.crToRed[i] = FixedMath.shiftRight((toFixed(1.402d) * centered) + 32768, 16);
            this.cbToBlue[i] = FixedMath.shiftRight((toFixed(1.772d) * centered) + 32768, 16);
            // Green terms stay in 16.16 form. convertLine sums one entry from each green table and
            // shifts right by 16, and the 32768 in cbToGreen makes that shift round to nearest.
            this.crToGreen[i] = (-toFixed(0.71414d)) * centered;
            this.cbToGreen[i] = ((-toFixed(0.34414d)) * centered) + 32768;
            i++;
            centered++;
        }
    }
}

/*
 * Maps pixels to palette indexes and packs several indexes into each output byte. For each pixel,
 * convertRow reads three bytes as Y, Cb and Cr and turns them into red, green and blue through
 * YCbCrToRgbConverter. It then asks the inherited paletteLookup for the matching index and ORs
 * that index into nibbleBuffer at the current bit position. The constructor fills four fixed-point
 * chroma tables through initTables, and a DitherState obtained from JpegScanDecoder is reset at
 * the start of each row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.imaging.core.BitMath;

public class Rgb24ToIndexed4 extends IndexedPixelConverter
{
    /**
     * Fixed-point scale: table values carry 16 fractional bits.
     */
    private static final int fixedShift = 16;
    /**
     * Half of 1 << 16; adding it before the right shift rounds to the nearest value instead of
     * truncating.
     */
    private static final int fixedHalf = 32768;
    private final DitherState ditherState = JpegScanDecoder.getSampleClampTable();
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;
    private int[] crToRed;
    private byte nibbleBuffer;

    public Rgb24ToIndexed4(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                           Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset, IndexedPalette indexedPalette, int paletteMode
    )
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset, indexedPalette, paletteMode
        );
        initTables();
    }

    @Override
    protected void convertRow(byte[] targetBufer, int targetStart, int targetLineSize, int lineCount, int pixelsPerLine, byte[] source, int indexTmp, int rowBytesTmp,
                              int initSourceShift)
    {
        for (int line = 0; line < pixelsPerLine; line++)
        {
            // Here targetBufer is the buffer read from and source is the buffer written to. Reads
            // start at targetStart plus lineStride per row, and writes start at indexTmp plus
            // rowBytesTmp per row. pixelsPerLine counts rows and lineCount counts pixels within a
            // row.
            int sourceOffset = targetStart + lineStride * line;
            int targetOffset = line * rowBytesTmp + indexTmp;
            int sourceShift = initSourceShift;
            // Both dither resets happen before the first pixel of every row, so no dither state
            // carries from one row into the next.
            ditherState.resetRow();
            ditherState.resetErrors();
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < lineCount; pixel++)
            {
                byte b, g, r;
                byte yComponent = targetBufer[srcIndex++];
                byte cbComponent = targetBufer[srcIndex++];
                byte crComponent = targetBufer[srcIndex++];
                r = YCbCrToRgbConverter.toRed(yComponent, cbComponent, crComponent);
                g = YCbCrToRgbConverter.toGreen(yComponent, cbComponent, crComponent);
                b = YCbCrToRgbConverter.toBlue(yComponent, cbComponent, crComponent);
                //look up palette index

                int value = (0xff & r) << 16 | (0xff & g) << 8 | b & 0xff | 0xff000000;

                int index = paletteLookup.getIndex(value);
                // Any index above pixelsOffset is replaced by startIndex.
                if (index > pixelsOffset) index = startIndex;
                // The index is shifted to sourceShift and ORed into the pending byte. If
                // sourceShift starts at 4 and bitsPerPixel is 4, the first index fills the high
                // nibble and the second fills the low one.
                nibbleBuffer = (byte) (nibbleBuffer & 0xff | (byte) (index << sourceShift) & 0xff);
                sourceShift -= bitsPerPixel;
                // A byte is flushed once the shift drops below zero or at the row's last pixel, so
                // a row with an odd pixel count still writes its final, partly filled byte.
                // nibbleBuffer is cleared so the next byte starts empty.
                if (sourceShift < 0 || pixel + 1 == lineCount)
                {
                    sourceShift = bitShift;
                    source[targetOffset++] = nibbleBuffer;
                    nibbleBuffer = 0;
                }
            }
        }
    }

    /**
     * Rounds a coefficient into 16.16 fixed point, so 1.402 becomes 91881 and 1.772 becomes
     * 116130.
     */
    private static int toFixed16(double value)
    {
        return (int) ((value * 65536d) + 0.5d);
    }

    private void initTables()
    {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        int i = 0;
        // j runs from -128 alongside i, so entry i holds the value for chroma offset i - 128.
        // Entries 0 through 254 are filled, and entry 255 keeps its initial 0.
        for (int j = -128; i < 255; j++)
        {
            // Red gets 1.402 times the Cr offset in fixed point, biased by fixedHalf and then
            // passed with the 16-bit shift to BitMath.shiftRight.
            crToRed[i] =
                    BitMath.shiftRight(
                            toFixed16(1.402d) * j +
                                    fixedHalf, fixedShift);

            cbToBlue[i] =
                    BitMath.shiftRight(
                            toFixed16(1.772d) * j +
                                    fixedHalf, fixedShift);

            // The green terms are not shifted back: crToGreen holds -46802 * j, and only cbToGreen
            // carries the fixedHalf bias, where 46802 is toFixed16(0.71414).
            crToGreen[i] =
                    -toFixed16(0.71414d) * j;
            cbToGreen[i] =
                    -toFixed16(0.34414d) * j +
                            fixedHalf;

            i++;
        }

    }
}

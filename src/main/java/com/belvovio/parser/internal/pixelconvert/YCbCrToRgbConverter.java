/*
 * Converts three-byte Y, Cb, Cr pixels into four-byte red, green, blue, 255 pixels using
 * fixed-point tables built once in the constructor. Each channel is Y plus a chroma term looked up
 * by Cb or Cr, and that sum indexes the table from JpegScanDecoder.getSampleClampTable() past its
 * offset. The static toRed, toGreen and toBlue compute single channels in floating point instead.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class YCbCrToRgbConverter extends PixelRowConverter
{
    private static final int FIXED_SHIFT = 16;
    private static final int FIXED_HALF = 0x8000;
    /**
     * Obtained once per converter; convertRows reads its byte array and offset before looping.
     */
    private final DitherState colorTable = JpegScanDecoder.getSampleClampTable();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;

    public YCbCrToRgbConverter(
        int sourcePixelFormat,
        int sourceStride,
        int destinationPixelFormat,
        ByteBuffer2 sourceBuffer,
        Rectangle2 workingRectangle,
        ByteBuffer2 destinationBuffer,
        int destinationStride)
    {
        super(sourcePixelFormat, sourceStride, destinationPixelFormat, sourceBuffer, workingRectangle.copy(),
            destinationBuffer, destinationStride);
        initTables();
    }

    @Override
    protected void convertRows(
        byte[] sourceBuffer,
        int sourceOffset,
        int sourceBitOffset,
        int width,
        int height,
        byte[] destinationBuffer,
        int destinationOffset,
        int destinationStride)
    {
        int index = 0;
        int colorTableOffset = colorTable.getOffset();
        byte[] clampColorTable = colorTable.getTable();
        // Walks the entire source array three bytes at a time from index 0, writing four bytes per
        // pixel from destination index 0.
        for (int sourceIndex = 0; sourceIndex < sourceBuffer.length; sourceIndex += 3)
        {
            short y = (short)(0xFF & sourceBuffer[sourceIndex]);
            short cb = (short)(0xFF & sourceBuffer[sourceIndex + 1]);
            short cr = (short)(0xFF & sourceBuffer[sourceIndex + 2]);
            destinationBuffer[index++] = clampColorTable[colorTableOffset + y + redFromCr[cr]];
            // Green adds the two fixed-point terms before a single shift, so FIXED_HALF, carried
            // only by greenFromCb, rounds the combined value.
            destinationBuffer[index++] = clampColorTable[colorTableOffset + y +
                BitMath.shiftRight(greenFromCb[cb] + greenFromCr[cr], FIXED_SHIFT)];
            destinationBuffer[index++] = clampColorTable[colorTableOffset + y + blueFromCb[cb]];
            destinationBuffer[index++] = (byte)255;
        }
    }

    public static byte toRed(byte y, byte cb, byte cr)
    {
        // Adds 1.402 times (Cr - 128) to Y, clamps to 0..255 and rounds by adding 0.5; Y 100 with
        // Cr 200 gives 200.944, returned as 201.
        float result = (0xFF & y) + 1.402f * ((0xFF & cr) - 128);
        return (byte)(0xFF & (result < 0.0f ? 0 : result > 255.0f ? 255 : (int)(result + 0.5f)));
    }

    public static byte toGreen(byte y, byte cb, byte cr)
    {
        float result = (0xFF & y) - 0.34414f * ((0xFF & cb) - 128) - 0.71414f * ((0xFF & cr) - 128);
        return (byte)(0xFF & (result < 0.0f ? 0 : result > 255.0f ? 255 : (int)(result + 0.5f)));
    }

    public static byte toBlue(byte y, byte cb, byte cr)
    {
        float result = (0xFF & y) + 1.772f * ((0xFF & cb) - 128);
        return (byte)(0xFF & (result < 0.0f ? 0 : result > 255.0f ? 255 : (int)(result + 0.5f)));
    }

    private static int toFixed(double x)
    {
        return (int)((x * (1L << FIXED_SHIFT)) + 0.5);
    }

    // Fixed-point lookup tables indexed by the unsigned Cb or Cr value
    private void initTables()
    {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];
        // value runs 0 to 255 while y runs -128 to 127, so each entry holds the weight times the
        // chroma value centered on zero.
        for (int value = 0, y = -128; value <= 255; value++, y++)
        {
            // Red and blue entries are rounded and shifted to whole pixel units here, while both
            // green tables stay in fixed point until convertRows combines them.
            redFromCr[value] = BitMath.shiftRight((toFixed(1.40200) * y + FIXED_HALF), FIXED_SHIFT);
            blueFromCb[value] = BitMath.shiftRight((toFixed(1.77200) * y + FIXED_HALF), FIXED_SHIFT);
            greenFromCr[value] = (-toFixed(0.71414) * y);
            greenFromCb[value] = (-toFixed(0.34414) * y + FIXED_HALF);
        }
    }
}

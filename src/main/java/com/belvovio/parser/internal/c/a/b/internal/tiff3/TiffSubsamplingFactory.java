/*
 * Turns a TIFF YCbCrSubsampling tag value into three FrameInfo entries, built with first arguments
 * 1, 2 and 3, so later code can handle the tag like frame component data.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff3;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;

public class TiffSubsamplingFactory
{
    public static FrameInfo[] ycbcrSubsampling(int[] subsampling)
    {
        // Any length other than two is rejected, including an empty array. A null array fails on
        // the length read instead.
        if (subsampling.length != 2)
        {
            throw new BaseXmpException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }

        // The casts keep only the low eight bits, so a factor above 127 turns negative; for
        // example, 200 becomes -56.
        final byte horizontalSubsampling = (byte)subsampling[0];
        final byte verticalSubsampling = (byte)subsampling[1];

        FrameInfo[] frames = new FrameInfo[3];

        // The first component carries the subsampling factors from the tag.
        frames[0] = new FrameInfo((byte)1, horizontalSubsampling, verticalSubsampling, (byte)0, (byte)0, (byte)0);

        // The second and third components use 1x1 sampling factors.
        frames[1] = new FrameInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0);

        frames[2] = new FrameInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0);

        return frames;
    }
}

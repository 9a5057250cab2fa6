package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Splits interleaved pixels into per-component planes, padded to whole subsampling blocks and
 * downsampled.
 */
public class ComponentResampler {

	/// <summary>
    /// Subsamples source raster line into several raster lines, one line per component.
    /// </summary>
    /// <param name="raster">Byte array with data to encode.</param>
    /// <param name="rasterOffset">Starting position of data to encode.</param>
    /// <param name="fh">Frame header.</param>
    /// <param name="interval">Compression interval: rectangle region for current MCU.</param>
    /// <returns>Array of arrays of bytes with subsampled raster lines, one line per component.</returns>
    public static byte[][] subsampleComponents(byte[] raster, int rasterOffset, FrameHeader fh, Rectangle2 interval) {
        int comps = fh.getNumComponents();
        // Aligned so every subsample block is complete, e.g. width 13 with factor 2 gives 14.
        int intervalRasterWidth = IntMath.alignUp(interval.getWidth(), fh.getMaxHorizontal() & 0xff);
        int intervalRasterHeight = IntMath.alignUp(interval.getHeight(), fh.getMaxVertical() & 0xff);
        byte[] fullRaster = new byte[intervalRasterWidth * intervalRasterHeight];
        Rectangle2 currentBlock = interval;

        byte[][] rasters = new byte[comps][];

        // The raster holds comps bytes per pixel and rows fh.getWidth() pixels wide. Component c
        // starts c bytes into the pixel.
        int lineStart = rasterOffset + (interval.getTop() * fh.getWidth() + interval.getLeft()) * comps;
        // Bytes between the end of this interval row and the start of the next.
        int thisline = (fh.getWidth() - interval.getWidth()) * comps;

        // Process all component planes
        for (int c = 0; c < comps; c++) {
            // Calc offset to component data
            int cl = lineStart + c;

            int k = 0;
            for (int i = 0; i < currentBlock.getHeight(); i++) {
                for (int j = 0; j < currentBlock.getWidth(); j++) {
                    byte b = raster[cl];
                    fullRaster[k++] = b;
                    cl += comps;
                }
                // Pads the right edge by repeating the last sample. This needs an interval width
                // of at least 1.
                byte last = fullRaster[k - 1];
                for ( int j = currentBlock.getWidth(); j < intervalRasterWidth; j++)
                    fullRaster[k++] = last;

                cl += thisline;
            }
            // The last real row is replicated down to the aligned height.
            int lastRow = (currentBlock.getHeight() - 1) * intervalRasterWidth;
            int pos = lastRow + intervalRasterWidth;
            for ( int i = currentBlock.getHeight(); i < intervalRasterHeight; i++) {
                System.arraycopy(fullRaster, lastRow, fullRaster, pos, intervalRasterWidth);
                pos += intervalRasterWidth;
            }
            // For precision below 8 bits the restart interval selects the mode. 0 keeps the high
            // bits, so 4-bit 0xA7 becomes 0x0A. 1 keeps the low bits, giving 0x07. Any other value
            // throws.
            if (fh.getMcuWidth() < 8) {
                switch (fh.getRestartInterval()) {
                case 0:
                    int shift = 8 - fh.getMcuWidth();
                    for (int x = 0; x < fullRaster.length; ++x) {
                        int svalue = fullRaster[x] & 0xFF;
                        fullRaster[x] = (byte)(svalue >> shift);
                    }
                    break;
                case 1:
                    int mask = (1 << fh.getMcuWidth()) - 1;
                    for (int x = 0; x < fullRaster.length; ++x) {
                        int svalue = fullRaster[x] & 0xFF;
                        fullRaster[x] = (byte)(svalue & mask);
                    }
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
                }
            }
            // fullRaster is reused for the next component, so each returned plane must be its own
            // array.
            rasters[c] = downsampleComponent(fullRaster, intervalRasterWidth, intervalRasterHeight, c, fh);
        }
        return rasters;
    }

    /// <summary>
    /// Upsamples sub-sampled raster line
    /// </summary>
    /// <param name="raster">Byte array with sub-sampled data to decode.</param>
    /// <param name="fh">Frame header.</param>
    /// <param name="interval">Compression interval: rectangle region for current MCU.</param>
    /// <returns>Array of arrays of bytes with upsampled raster lines, one line per component.</returns>
    public static byte[][] upsampleComponents(byte[][] raster, FrameHeader fh, Rectangle2 interval)
    {
        byte[][] comps = new byte[fh.getNumComponents()][];

        for (int c = 0; c < fh.getNumComponents(); c++) {
        	// Nearest-neighbour upsampling: each source sample is repeated multHor times across
        	// and multVer times down.
        	byte[] component = new byte[interval.getWidth() * interval.getHeight()];
            int multHor = (fh.getMaxHorizontal() & 0xff) / (fh.getHorizontalFactors()[c] &0xff);
            int multVer = (fh.getMaxVertical() & 0xff) / (fh.getVerticalFactors()[c] & 0xff);
            // Rounded up to match the padded plane width, e.g. width 13 at factor 1 of 2 gives 7.
            int lineWidth = IntMath.ceilDivide(interval.getWidth() * (fh.getHorizontalFactors()[c] & 0xff), fh.getMaxHorizontal() & 0xff);
            for (int y = 0; y < interval.getHeight(); y++) {
                int offset = y * interval.getWidth();
                int srcOffset = y / multVer * lineWidth;
                for (int x = 0; x < interval.getWidth(); x++)
                    component[offset + x] = raster[c][srcOffset + x / multHor];
            }
            comps[c] = component;
        }
        return comps;
    }

    /// <summary>
    /// Subsample raster line into component raster line according frame header
    /// </summary>
    /// <param name="fullRaster">Byte array with data.</param>
    /// <param name="c">Component index.</param>
    /// <param name="fh">Frame header.</param>
    /// <returns>Byte array with subsampled component raster line.</returns>
    private static byte[] downsampleComponent(byte[] fullRaster, int intervalRasterWidth, int intervalRasterHeight, int c, FrameHeader fh) {
        byte[] blockRaster;

    	// No need to subsample
        if (fh.getHorizontalFactors()[c] == fh.getMaxHorizontal() && fh.getVerticalFactors()[c] == fh.getMaxVertical()) {
        	blockRaster = new byte[fullRaster.length];
        	System.arraycopy(fullRaster, 0, blockRaster, 0, fullRaster.length);
        } else {
        	// Plane size after subsampling. The loops below must fill exactly this many bytes.
        	int n = intervalRasterWidth * (fh.getHorizontalFactors()[c] & 0xff) / (fh.getMaxHorizontal() & 0xff) * (intervalRasterHeight * (fh.getVerticalFactors()[c] & 0xff) / (fh.getMaxVertical() & 0xff));
            blockRaster = new byte[n];

            int mBlockWidth = (fh.getMaxHorizontal() & 0xff) / (fh.getHorizontalFactors()[c] & 0xff);
            int mBlockHeight = (fh.getMaxVertical() & 0xff) / (fh.getVerticalFactors()[c] & 0xff);
            int mBlockArea = mBlockWidth * mBlockHeight;

            int position = 0;
            for (int i = 0; i < fh.getScaledVertical()[c]; i++) {
            	int offsetRow = i * mBlockHeight * intervalRasterWidth;
                for (int j = 0; j < fh.getScaledHorizontal()[c]; j++) {
                    int offsetColumn;
                    int sum = 0;
                    offsetColumn = offsetRow + j * mBlockWidth;
                    // Make sub-sample
                    for (int y1 = 0; y1 < mBlockHeight; y1++) {
                        for (int x1 = 0; x1 < mBlockWidth; x1++) {
                            sum += fullRaster[offsetColumn + x1] & 0xff;
                        }
                        // Next row
                        offsetColumn += intervalRasterWidth;
                    }
                    // Truncating box average, e.g. 10, 11, 12, 12 gives 45/4 = 11.
                    int v = sum / mBlockArea;
                    blockRaster[position++] = (byte)v;
                }
            }
        }

        return blockRaster;
    }
}

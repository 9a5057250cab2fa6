/*
 * Expands rows of packed palette indices into direct-color pixels through a 256-entry lookup table
 * that a subclass builds. The constructor derives the index mask and sizes from the source and
 * destination bit depths. On the first convertRows call the palette entries go through
 * buildLookup, and every row after that is converted by copying slices of the cached table.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentNullException;

public abstract class IndexedPixelConverter extends PixelConverter {
	protected final ColorPalette2 sourcePalette;
	protected final int indexMask;
	protected final int pixelsPerByte;
	protected final int stridePixels;
	protected final int bytesPerRow;
	private byte[][] lookupTable;
	protected IndexedPixelConverter(int stride, int lines, int frmt, PixelFormat2 frmt8, Rectangle2 supportedRect, PixelFormat2 frmt16, int scanlineMultiple, ColorPalette2 palette) {
		super(stride, lines, frmt, frmt8, supportedRect.copy(), frmt16, scanlineMultiple);
		if (palette == null) {
			throw new ArgumentNullException("sourcePalette");
		}
		this.sourcePalette = palette;
		// With 4 source bits per pixel this gives mask 15 and 2 pixels per byte, and a 24-bit
		// destination gives 3 bytes per destination pixel.
		indexMask = (int)FloatMath.pow(2.0, sourceBitsPerPixel) - 1;
		pixelsPerByte = 8 / sourceBitsPerPixel;
		stridePixels = destinationBitsPerPixel / sourceBitsPerPixel;
		bytesPerRow = destinationBitsPerPixel / 8;
	}
	protected abstract byte[][] buildLookup(int[] palette);

	@Override
	protected void convertRows(byte[] bytes, int srcIndex, int startX, int width, int rows, byte[] dstPixels, int dstIndex, int dstStride) {
		// The table is built once per instance from the palette entries as they are at that
		// moment, so later palette changes do not reach it.
		if (lookupTable == null) {
			lookupTable = buildLookup(ensureCapacity(sourcePalette, sourceBitsPerPixel).getEntries());
		}
		for (int y = 0; y < rows; ++y) {
			int resultX = startX;
			// startX and endPosition count bits. With 4 bits per pixel, startX 4, width 3 and 3
			// bytes per pixel, the row spans 2 source bytes. The first copy starts at table offset
			// 3 and takes 1 pixel, and the second copy takes 2 pixels.
			int endPosition = startX + width * sourceBitsPerPixel;
			int byteCount = (endPosition - 1) / 8 - startX / 8 + 1;
			int written = 0;
			int offset = startX % 8 / sourceBitsPerPixel * bytesPerRow;
			for (int i = 0; i < byteCount; ++i) {
				int index = bytes[i + sourceLineSize * y + srcIndex] & 255;
				int nextOffset = (resultX + 8) / 8 * 8;
				int pixels = (FloatMath.min(nextOffset, endPosition) - resultX) / sourceBitsPerPixel;
				int len = pixels * this.bytesPerRow;
				System.arraycopy(lookupTable[index], offset, dstPixels, dstIndex + written, len);
				resultX += pixels * sourceBitsPerPixel;
				offset = 0;
				written += len;
			}
			dstIndex += dstStride;
		}
	}
}

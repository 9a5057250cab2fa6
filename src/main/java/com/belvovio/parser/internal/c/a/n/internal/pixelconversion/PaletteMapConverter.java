/*
 * Remaps packed palette indices from one palette to another at the same bit depth, one whole byte
 * at a time. The constructor precomputes, for all 256 byte values, the byte whose packed indices
 * are the remapped ones at the same bit positions. convertRows then replaces each source byte
 * through that table.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ImageSegment;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentNullException;

public final class PaletteMapConverter extends PixelConverter {
	private static final int lookupSize = 256;
	private final byte[] lookupBytes;
	public PaletteMapConverter(int stride, int lines, int bpp, ColorPalette2 sourcePalette, PixelFormat2 frmt, Rectangle2 supportedRect, int sourceBpp, ColorPalette2 destinationPalette, int frmt8, ImageSegment segment, int index) {
		super(stride, lines, bpp, frmt, supportedRect.copy(), frmt, sourceBpp);
		if (sourcePalette == null) {
			throw new ArgumentNullException("sourcePalette");
		}
		if (destinationPalette == null) {
			throw new ArgumentNullException("destinationPalette");
		}
		lookupBytes = new byte[lookupSize];
		int numColors = (int)FloatMath.pow(2.0, this.sourceBitsPerPixel);
		int[] sourceColors = null;
		int div = 8 / this.sourceBitsPerPixel;
		int mask = numColors - 1;
		int last = mask;
		// When frmt8 is 2, the index map comes from convertIndexed on the segment, and
		// sourcePalette is only checked for null.
		if (frmt8 == 2) {
			byte[] sourceIndexes = convertIndexed(segment, frmt, frmt,
					numColors, numColors);
			for (int x = 0; x < lookupSize; x++) {
				int shift = 8 - this.sourceBitsPerPixel;
				byte byteVal = 0;
				for (int k = 0; k < div; k++) {
					// With 2 bits per pixel, byte 0b11100100 is read as indices 3, 2, 1, 0 at
					// shifts 6, 4, 2, 0, and each mapped index is put back at the same shift.
					int n = sourceIndexes[x >> shift & mask] & 255;
					byteVal |= (n << shift) & 255;
					shift -= this.sourceBitsPerPixel;
				}
				lookupBytes[x] = byteVal;
			}
		}
		else {
			sourceColors = ensureCapacity(sourcePalette, this.sourceBitsPerPixel)
					.getEntries();
			for (int x2 = 0; x2 < lookupSize; x2++) {
				int shift2 = 8 - this.sourceBitsPerPixel;
				byte byteVal2 = 0;
				for (int l = 0; l < div; l++) {
					int i = destinationPalette.getNearestColorIndex(sourceColors[x2 >> shift2 & mask]);
					// A nearest index too large for the source bit depth is replaced by the index
					// argument, so it still fits in its bit field.
					if (i > last) {
						i = index;
					}
					byteVal2 |= (i << shift2) & 255;
					shift2 -= this.sourceBitsPerPixel;
				}
				lookupBytes[x2] = byteVal2;
			}
		}
	}
	@Override
	protected void convertRows(byte[] bytes, int srcIndex, int startX, int width, int rows, byte[] dstPixels, int dstIndex, int dstStride) {
		// Whole bytes are mapped, so pixels sharing the first or last byte with startX or the row
		// end are remapped too. The byte count is computed once and used for every row.
		int limit = (startX + width * sourceBitsPerPixel - 1) / 8 - startX / 8 + 1;
		for (int y = 0; y < rows; ++y) {
			int srcIndex2 = srcIndex + sourceLineSize * y;
			int dstIndex2 = y * dstStride + dstIndex;
			for (int x = 0; x < limit; ++x) {
				int index = bytes[srcIndex2 + x] & 255;
				dstPixels[dstIndex2 + x] = lookupBytes[index];
			}
		}
	}
}

/*
 * Packs pixels into palette indices, several per output byte. Each pixel's first three bytes are
 * treated as blue, green and red, looked up as an opaque ARGB value in this.palette, and the index
 * is OR-ed into a shared accumulator byte, which is emitted when full or at row end.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class IndexedBitPacker2 extends PackedPaletteConverter {

	/**
	 * Holds the output byte being filled across pixel iterations, and is reset to 0 after each
	 * write.
	 */
	private byte accumulator;

	@Override
	protected void unpackRow(byte[] data, int paddedX, int row, int width, int height,
			byte[] result, int destOffset, int destStride, int startShift) {
		for (int line = 0; line < height; ++line) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int shift = startShift;
			int pixelPos = srcPos;
			for (int x = 0; x < width; ++x) {
				int pos = pixelPos;
				byte blue = data[pos++];
				byte green = data[pos++];
				byte red = data[pos];
				int redValue = red & 0xFF;
				int greenValue = green & 0xFF;
				int blueValue = blue & 0xFF;
				// Alpha is forced to 0xFF, so the lookup is always for an opaque color.
				int argb = 0xFF000000 | redValue << 16 | greenValue << 8 | blueValue;
				int index = this.palette.indexOf(argb);
				// Any index above maxIndex is replaced by this.depth before packing.
				if (index > this.maxIndex) {
					index = this.depth;
				}
				// Several palette indices share one output byte, highest bits first.
				this.accumulator = (byte) (this.accumulator | (byte) (index << shift) & 0xFF);
				shift -= this.bitsPerDestPixel;
				// For example, with bitsPerDestPixel 1 and shift starting at 7, eight pixels fill
				// bits 7 down to 0 before shift drops below 0 and the byte is written. The row-end
				// test flushes a partly filled last byte, so no bits carry into the next row.
				if (shift < 0 || x + 1 == width) {
					shift = this.shiftBits;
					result[dstPos++] = this.accumulator;
					this.accumulator = 0;
				}
				// Pixels are this.bytesPerRow bytes apart in the source, and only the first three
				// bytes of each are read.
				pixelPos += this.bytesPerRow;
			}
		}
	}
}

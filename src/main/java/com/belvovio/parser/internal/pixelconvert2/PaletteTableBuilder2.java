/*
 * Precomputes, for every possible source byte, the colors of all palette indices packed into it.
 * Each index is expanded into three bytes in blue, green, red order, so later lookups can copy a
 * row instead of unpacking bits.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class PaletteTableBuilder2 extends IndexedPaletteConverter3 {

	@Override
	protected byte[][] buildPaletteTable(int[] palette) {
		// One entry per possible source byte, expanded to the BGR colors of its packed indices.
		byte[][] indexedColors = new byte[256][];
		int packedWidth = this.indexBits * this.pixelsPerByte4;
		for (int i = 0; i < 256; ++i) {
			byte[] row = indexedColors[i] = new byte[packedWidth];
			int pos = 0;
			for (int j = 0; j < this.pixelsPerByte4; ++j) {
				// Shift binds looser than subtraction and tighter than &, so the index is (i >> (8
				// - (j + 1) * bits)) & indexMask. For example, with 2 bits, mask 3 and i = 228
				// (11100100), j = 0..3 give 3, 2, 1, 0, leftmost pixel first.
				int rgb = palette[i >> 8 - (j + 1) * this.bitsPerSourcePixel & this.indexMask];
				byte r = (byte) (rgb >> 16 & 0xFF);
				byte g = (byte) (rgb >> 8 & 0xFF);
				byte b = (byte) (rgb & 0xFF);
				row[pos++] = b;
				row[pos++] = g;
				row[pos++] = r;
			}
		}
		return indexedColors;
	}
}

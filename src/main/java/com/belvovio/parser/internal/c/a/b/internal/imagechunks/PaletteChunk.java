/*
 * Turns a palette chunk body made of 3-byte entries into a ColorPalette of packed 32-bit colors,
 * one color per entry, wrapped in PaletteData.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.PaletteData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.conversion.TypeConverter;
import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.formatexceptions.CorruptedImageException;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class PaletteChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1347179589;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		// The length must be a multiple of 3. A length of 9 gives three entries, 10 is rejected,
		// and 0 yields an empty palette.
		if (this.getLength() % 3 != 0) {
			throw new CorruptedImageException("Corrupted palette segment.");
		}
		int[] palette = new int[this.getLength() / 3];
		byte[] rawData = new byte[this.getLength()];
		// A read that returns fewer bytes than the body length means the stream ended inside the
		// body, and it is rejected.
		if (imageStream.read(rawData, 0, rawData.length) < this.getLength()) {
			throw new NullValueException("Corrupted stream");
		}
		int count = 0;
		for (int i = 0; i < this.getLength(); i += 3) {
			// The top byte is fixed at 255, and the three converted bytes fill bits 16, 8 and 0.
			// Converted values 0x10, 0x20 and 0x30 give 0xFF102030.
			palette[count++] = (255 << 24)
					| (TypeConverter.castToInt32(rawData[i], 6) << 16)
					| (TypeConverter.castToInt32(rawData[i + 1], 6) << 8)
					| TypeConverter.castToInt32(rawData[i + 2], 6);
		}

		return new PaletteData(new ColorPalette(palette));
	}
}

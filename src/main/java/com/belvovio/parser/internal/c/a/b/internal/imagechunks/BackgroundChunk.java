/*
 * Decodes a background-color chunk body into one of three BackgroundColor forms, chosen only by
 * the chunk length that ImageChunk.read has already set: a palette index, a gray level, or a
 * packed RGB value. ImageChunk.read then moves to the CRC using that same length.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.BackgroundColor;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.GrayscaleBackground;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.PaletteBackground;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.RgbBackground;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.conversion.TypeConverter;
import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class BackgroundChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1649100612;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		BackgroundColor result;
		// The length picks the layout. One byte is a palette index, two bytes are one 16-bit gray
		// sample, and six bytes are three 16-bit samples. Any other length, including 0, is
		// rejected.
		switch (this.getLength()) {
			case 1:
				PaletteBackground paletteLoader = new PaletteBackground();
				result = paletteLoader;
				paletteLoader.setPaletteIndex(imageStream.readByte());
				break;
			case 2:
				GrayscaleBackground grayscaleLoader = new GrayscaleBackground();
				result = grayscaleLoader;
				grayscaleLoader.setGray(imageStream.readUInt16());
				break;
			case 6:
				RgbBackground rgbLoader = new RgbBackground();
				result = rgbLoader;
				// Each 16-bit sample goes through TypeConverter and is shifted into its own byte
				// slot: the first at bit 16, the next at bit 8, the last at bit 0. For converted
				// values 0x12, 0x34 and 0x56 the buffer becomes 0x123456.
				int buffer = TypeConverter.castObjectToUInt16(Integer.valueOf(imageStream.readUInt16()), 8) << 16;
				buffer += TypeConverter.castToInt32(imageStream.readUInt16(), 8) << 8;
				buffer += TypeConverter.castToInt32(imageStream.readUInt16(), 8);
				rgbLoader.setColor(buffer);
				break;
			default:
				throw new NullValueException("Corrupt chunk.");
		}

		return result;
	}
}

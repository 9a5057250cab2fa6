/*
 * Reads the whole body as bytes and splits it at the first zero byte into a keyword and a text,
 * both decoded as UTF-8 into TextData.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.TextData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.conversion.TypeConverter;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class TextChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1950701684;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		TextData result = new TextData();
		byte[] rawData = new byte[this.getLength()];
		imageStream.read(rawData, 0, rawData.length);
		// the keyword ends at the first zero byte, the text follows it
		int zeroBytePosition = rawData.length;
		for (int i = 0; i < rawData.length; i++) {
			if (TypeConverter.castObjectToInt32(Byte.valueOf(rawData[i]), 6) == 0) {
				zeroBytePosition = i;
				break;
			}
		}

		result.setKeyword(Encoding.getUTF8().getString(rawData, 0, zeroBytePosition));
		// The separator byte belongs to neither part. For a 5-byte body "ab", zero, "cd", the zero
		// is at index 2, the keyword takes bytes 0 and 1, and the text starts at index 3 with
		// length 2.
		result.setText(Encoding.getUTF8().getString(rawData, zeroBytePosition + 1, rawData.length - zeroBytePosition - 1));
		return result;
	}
}

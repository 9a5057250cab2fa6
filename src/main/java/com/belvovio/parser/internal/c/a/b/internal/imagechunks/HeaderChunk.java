/*
 * Parses the header chunk body, which must be exactly 13 bytes: two 32-bit dimensions and then
 * five single bytes, stored into HeaderData in stream order.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.HeaderData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.conversion.TypeConverter;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.formatexceptions.CorruptedImageException;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class HeaderChunk extends ImageChunk {
	private static final int HEADER_LENGTH = 13;

	@Override
	public int getType() {
		return 1229472850;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		HeaderData result = new HeaderData();
		// Any other length is rejected before anything is read, so a 12-byte or 14-byte body fails
		// with CorruptedImageException.
		if (this.getLength() != HEADER_LENGTH) {
			throw new CorruptedImageException("Corrupted image header.");
		}
		// Width and height are read as signed 32-bit values and passed through TypeConverter to
		// the form HeaderData takes. These 4 + 4 bytes plus the five single bytes make up the 13.
		result.setWidth(TypeConverter.castObjectToUInt32(Integer.valueOf(imageStream.readInt32()), 9));
		result.setHeight(TypeConverter.castObjectToUInt32(Integer.valueOf(imageStream.readInt32()), 9));
		result.setBitDepth(TypeConverter.castObjectToByte(Integer.valueOf(imageStream.readByte()), 9));
		result.setColorType(imageStream.readByte());
		result.setCompressionMethod(TypeConverter.castObjectToByte(Integer.valueOf(imageStream.readByte()), 9));
		result.setFilterMethod(TypeConverter.castObjectToByte(Integer.valueOf(imageStream.readByte()), 9));
		result.setInterlaceMethod(TypeConverter.castObjectToByte(Integer.valueOf(imageStream.readByte()), 9));
		return result;
	}
}

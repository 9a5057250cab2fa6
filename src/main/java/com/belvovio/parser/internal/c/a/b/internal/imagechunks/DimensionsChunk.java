/*
 * Reads a fixed body into DimensionsData: two signed 32-bit pixels-per-unit values, X then Y,
 * followed by a one-byte unit specifier, nine bytes in all. ImageChunk.read then seeks to the CRC
 * using the declared length, whatever this method consumed.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.DimensionsData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class DimensionsChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1883789683;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		DimensionsData result = new DimensionsData();
		result.setPixelsPerUnitX(imageStream.readInt32());
		result.setPixelsPerUnitY(imageStream.readInt32());
		result.setUnitSpecifier(imageStream.readByte());
		return result;
	}
}

/*
 * Reads one signed 32-bit value from the start of the body into FlagData. ImageChunk.read then
 * jumps to the CRC using the declared length.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.FlagData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class FlagChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1732332865;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		FlagData result = new FlagData();
		result.setValue(imageStream.readInt32());
		return result;
	}
}

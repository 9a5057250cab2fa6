/*
 * Recognizes one chunk type and reads nothing from its body, returning null data. ImageChunk.read
 * still skips the body by its length and reads the CRC.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class EmptyChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1950960965;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		return null;
	}
}

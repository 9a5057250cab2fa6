/*
 * Recognizes one chunk type and returns null without reading its body. ImageChunk.read still seeks
 * past the body by its length and reads the CRC.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class NullChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1933723988;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		return null;
	}
}

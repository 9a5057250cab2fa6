/*
 * Recognizes one chunk type and returns an empty TextData without reading the body.
 * ImageChunk.read then skips the body by its length and reads the CRC.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.TextData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class ListChunk extends ImageChunk {
	@Override
	public int getType() {
		return 2052348020;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		return new TextData();
	}
}

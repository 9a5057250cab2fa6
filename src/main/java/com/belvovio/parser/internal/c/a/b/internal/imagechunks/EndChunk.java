/*
 * Handles the end-marker chunk type, whose body must be empty. Any nonzero length from the header
 * is rejected with NullValueException, and a zero-length chunk yields an EndData without reading
 * anything.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.EndData;
import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class EndChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1229278788;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		if (this.length != 0) {
			throw new NullValueException("Invalid end of image marker.");
		}
		return new EndData();
	}
}

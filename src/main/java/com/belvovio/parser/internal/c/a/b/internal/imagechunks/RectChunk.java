/*
 * Reads no body bytes. It returns ImageData holding the wrapper's inner stream, that stream's own
 * inner stream and the body length, so the caller receives where the body lies rather than its
 * bytes. ImageChunk.read then moves past the body to the CRC.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ImageData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class RectChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1229209940;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		ImageData result = new ImageData();
		result.setSourceStream(imageStream.getInnerStream().getInnerStream());
		result.setContainer(imageStream.getInnerStream());
		result.setLength(this.getLength());
		return result;
	}
}

/*
 * Copies the body into a new byte array sized by the chunk length and held by RawData; a
 * zero-length chunk gives an empty array. ImageChunk.read then seeks to the CRC from the body
 * start.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.RawData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class RawChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1951551059;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		RawData result = new RawData();
		result.setData(new byte[this.getLength()]);
		imageStream.read(result.getData(), 0, result.getData().length);
		return result;
	}
}

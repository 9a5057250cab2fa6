/*
 * Reads the body as unsigned 16-bit entries, one per two bytes, into TableData's int array; a
 * length of 6 gives three entries.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.TableData;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class TableChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1749635924;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		TableData result = new TableData();
		result.setEntries(new int[this.getLength() / 2]);
		// Integer division drops an odd trailing byte, so a length of 7 still reads three entries,
		// and ImageChunk.read skips the leftover byte when it seeks to the CRC.
		for (int i = 0; i < this.getLength() / 2; i++) {
			result.getEntries()[i] = imageStream.readUInt16();
		}

		return result;
	}
}

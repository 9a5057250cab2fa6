/*
 * Reads four points in a fixed order (white, red, green, blue) into ChromaticityData, each point
 * as two signed 32-bit values, 32 bytes in all. Java evaluates constructor arguments left to
 * right, so within each Point the first value read becomes the first argument.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChromaticityData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

class PointsChunk extends ImageChunk {
	@Override
	public int getType() {
		return 1665684045;
	}

	@Override
	protected ChunkData readBody(PngBinaryStream imageStream) {
		ChromaticityData result = new ChromaticityData();
		result.setWhitePoint(new Point(imageStream.readInt32(), imageStream.readInt32()));
		result.setRedPoint(new Point(imageStream.readInt32(), imageStream.readInt32()));
		result.setGreenPoint(new Point(imageStream.readInt32(), imageStream.readInt32()));
		result.setBluePoint(new Point(imageStream.readInt32(), imageStream.readInt32()));
		return result;
	}
}

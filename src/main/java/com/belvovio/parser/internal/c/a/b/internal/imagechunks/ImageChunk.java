/*
 * Base class for one chunk laid out as length, type, body, CRC. read parses the 4-byte length and
 * type, lets the subclass decode the body, then seeks past the body by its declared length and
 * reads the CRC. matches tests a stream against getType without touching any field, and subclasses
 * size their bodies through getLength.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.chunkdata.ChunkData;
import com.belvovio.parser.internal.embedded.imaging.lib.internal.formatexceptions.CorruptedImageException;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

public abstract class ImageChunk {
	protected int tag;
	protected int length;
	private int crc;

	public int getLength() {
		return this.length;
	}

	public void setLength(int value) {
		this.length = value;
	}

	/**
	 * Each subclass returns its fixed chunk type, which matches compares against the second 32-bit
	 * value of the chunk.
	 */
	public abstract int getType();

	protected int getCrc() {
		return this.crc;
	}

	protected void setCrc(int value) {
		this.crc = value;
	}

	/**
	 * Consumes eight bytes of the stream, so the caller must reposition it afterwards.
	 */
	public boolean matches(PngBinaryStream imageStream) {
		// skip the length field, then compare the chunk type
		imageStream.seek(4L, 1);
		return imageStream.readInt32() == this.getType();
	}

	public ChunkData read(PngBinaryStream imageStream) {
		readHeader(imageStream);
		long bodyOffset = imageStream.getPosition();
		ChunkData result = readBody(imageStream);
		// Seeking from the recorded body start makes the CRC position independent of how much
		// readBody consumed. For a body starting at 8 with length 13, the CRC is read at 21.
		imageStream.setPosition(bodyOffset + getLength());
		this.setCrc(imageStream.readInt32());
		return result;
	}

	protected abstract ChunkData readBody(PngBinaryStream imageStream);

	private void readHeader(PngBinaryStream imageStream) {
		int chunkLength = imageStream.readInt32();
		// Negative lengths are rejected, while zero is accepted and gives an empty body.
		if (chunkLength < 0) {
			throw new CorruptedImageException("Corrupted chunk length.");
		}
		this.setLength(chunkLength);
		tag = imageStream.readInt32();
	}
}

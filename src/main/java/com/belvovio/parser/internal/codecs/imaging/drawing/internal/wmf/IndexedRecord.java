/*
 * Base for records whose whole payload is one 16-bit value: write reads it from the two bytes at
 * index, writeRecord stores it there and returns index + 2, and remapIndex passes it through
 * mapIndex.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf;

import java.io.IOException;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

public abstract class IndexedRecord extends MetafileRecord {
	protected short value;

	protected IndexedRecord() {
	}

	protected IndexedRecord(int value) {
		// The int is narrowed to 16 bits, so values outside the short range wrap.
		this.value = (short) value;
	}

	@Override
	public void write(byte[] data, int index, int recordSize)
			throws DataFormatException2, IOException {
		value = ByteConverter2.readShort(data, index);
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void remapIndex(int[] map) {
		this.value = mapIndex(map, this.value);
	}

	@Override
	public int getPayloadSize() {
		return 2;
	}

	@Override
	public int writeRecord(byte[] data, int index) {
		ByteConverter2.writeShort(data, index, value);
		return index + 2;
	}

	public short getValue() {
		return value;
	}
}

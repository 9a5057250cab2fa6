/*
 * Base for records with no payload: reading ignores the data, and the payload size is zero, so
 * getRecordSize is just the header. writeRecord writes nothing and returns index unchanged.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf;

import java.io.IOException;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.errors.DataFormatException2;

/**
 * A record that has no data
 */
public abstract class EmptyRecord extends MetafileRecord {
	@Override
	public void write(byte[] data, int index, int recordSize)
			throws DataFormatException2, IOException {
	}

	@Override
	public int getPayloadSize() {
		return 0;
	}

	@Override
	public int writeRecord(byte[] data, int index) {
		return index;
	}
}

/*
 * Computes the reflected CRC-32 with a 256-entry table built once from polynomial 0xEDB88320.
 * updateCrcBytes folds bytes into the running crc field and counts them; computeCrcWithOutput
 * reads a stream in 8 KB chunks through it, optionally copying each chunk to a second stream, and
 * getValue returns the inverted result. The running value starts at all ones and is never reset.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * CRC32 calculation
 */
class Crc32Calculator {
	private static final int BUFFER_SIZE = 8192;

	private static final long[] TABLE;

	static {
		final long Polynomial = 0xEDB88320L;

		TABLE = new long[256];

		for (long i = 0; i < 256; i++) {
			long c = i;

			// Eight shift rounds, xoring the polynomial whenever the dropped bit is 1, give the
			// CRC of the single byte i.
			for (long j = 8; j > 0; j--) {
				if ((c & 1) == 1) {
					c = ((c >> 1) ^ Polynomial);
				} else {
					c >>= 1;
				}
			}

			TABLE[(int) i] = c;
		}
	}

	private long crc = 0xffffffffL;

	private long count;

	public int getValue() {
		return (int) ~this.crc;
	}

	public long getCount() {
		return this.count;
	}

	/**
	 * Works on the caller's value, not the crc field, with no initial or final inversion.
	 */
	public int updateCrc(int crc, byte value) {
		return this.computeCrcStep(((long) crc) & 0xFFFFFFFFL, value);
	}

	public int computeCrc(AbstractStream input) {
		return this.computeCrcWithOutput(input, null);
	}

	public int computeCrcWithOutput(AbstractStream input, AbstractStream output) {
		if (input == null) {
			throw new ArgumentException2("CompressorException: The input stream must not be null.");
		}

		byte[] buffer = new byte[BUFFER_SIZE];
		int size = buffer.length;

		this.count = 0;

		// read first chunk before loop
		int len = input.read(buffer, 0, size);
		if (output != null) output.write(buffer, 0, len);

		while (len > 0) {
			this.updateCrcBytes(buffer, 0, len);

			len = input.read(buffer, 0, size);
			if (output != null) output.write(buffer, 0, len);
		}

		return (int) ~this.crc;
	}

	public void updateCrcBytes(byte[] data, int offset, int count) {
		if (data == null) {
			throw new ArgumentException2("CompressorException: The data buffer must not be null.");
		}

		for (int current = 0; current < count; current++) {
			this.crc = (this.crc >> 8) ^ TABLE[(int) (data[offset + current] & 0xFF ^ (this.crc & 0xFFL))];
		}

		this.count += count;
	}


	int computeCrcStep(long crc, byte data) {
		return (int) ((crc >> 8) ^ TABLE[(int) ((crc ^ data) & 0xFFL)]);
	}
}

/*
 * Reads one CFF INDEX from a CffReader: a 16-bit entry count, an offset size, count + 1 offsets,
 * then the data bytes those offsets span, all kept as a single array.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;

public class CffCharStrings {

	private final int[] offsets;
	private final short offSize;
	private final int count;
	private final byte[] data;
	private final CffReader source;

	public CffCharStrings(CffReader source) {
		this.source = source;
		count = (int) (source.readCard16() & 0xffff);
		offSize = source.readOffSize();
		offsets = source.readOffsets(offSize, count + 1);
		checkOffsets(offsets, count);

		// Offsets are 1-based, so the data length is the last offset minus one; offsets 1, 5, 9
		// give 8 bytes.
		data = source.getDataReader().readBytes(offsets[count] - 1);
	}

	public final byte[] getData() {
		return data;
	}

	private static void checkOffsets(int[] offsets, int count) {
		if (offsets == null || offsets.length < count + 1 || offsets[0] < 1)
			throw new ArgumentException("Invalid CFF INDEX offsets.");
		for (int i = 1; i <= count; i++) {
			if (offsets[i] < offsets[i - 1])
				throw new ArgumentException("Invalid CFF INDEX offsets.");
		}
	}
}

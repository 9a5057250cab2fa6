/*
 * Keeps a byte range for each position and a map from pattern keys to types, for byte rows of
 * fixed length. addLine accepts a row only when it has count bytes and a checksum equal to
 * fillValue. matchValue then derives the row's key through computeWidth, which calls
 * SegmentMerger.patternKey with fillValue. Only when that key is new does it record the type and
 * widen minValues and maxValues, so a repeated key leaves both the map and the ranges untouched.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

class CLSCompliant {
	public int count = 0;

	public int fillValue = 0;

	public SingleDecodeType decodeType = DecodeType.NONE;

	public ObjectMap<Integer, Integer> positions = null;

	public byte[] minValues = null;

	public byte[] maxValues = null;

	public CLSCompliant(int count, int fillValue, SingleDecodeType decodeType) {
		this.count = count;
		this.fillValue = fillValue;
		this.decodeType = decodeType;
		this.positions = new ObjectMap<Integer, Integer>();
		// Minimums start at 255 and maximums at 0, so the first updateRange sets both to the
		// given values (read as unsigned).
		this.minValues = new byte[this.count];
		this.maxValues = new byte[this.count];
		for (int i = 0; i < this.count; i++) {
			this.minValues[i] = (byte) 255;
			this.maxValues[i] = 0;
		}
	}

	/**
	 * Bytes are masked with 255 so they compare as 0..255, not as signed values. A stored 200
	 * (held as -56) therefore counts as larger than 100. values may not be longer than count.
	 */
	protected void updateRange(byte[] values) {
		for (int i = 0; i < values.length; i++) {
			byte current = values[i];
			if ((current & 255) < (minValues[i] & 255)) {
				minValues[i] = current;
			}

			if ((maxValues[i] & 255) < (current & 255)) {
				maxValues[i] = current;
			}
		}
	}

	protected boolean addIfAbsent(int key, int type) {
		if (!positions.containsKey(key)) {
			positions.add(key, type);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the key the first time it is seen and -1 when it was already present, so a duplicate
	 * row gives -1 and changes nothing.
	 */
	protected int matchValue(byte[] value, int type, boolean updateMinMax) {
		int key = computeWidth(value);
		if (addIfAbsent(key, type)) {
			if (updateMinMax) {
				updateRange(value);
			}
			return key;
		}
		return -1;
	}

	protected void addLine(ChecksummedBytes line) {
		// A row of the wrong length, or with a checksum other than fillValue, raises
		// ArgumentException2 and is never matched.
		if (line.data.length == this.count && line.checksum == fillValue) {
			matchValue(line.data, line.type, true);
		}
		else {
			throw new ArgumentException2("Count and width of zebra must be the same.");
		}
	}

	public int computeWidth(byte[] values) {
		return SegmentMerger.patternKey(values, this.fillValue);
	}
}

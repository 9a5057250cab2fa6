/*
 * Describes a window of offset and length over a shared DataBuffer2. A length of Integer.MAX_VALUE
 * means unbounded, so the visible length and capacity then come from the storage minus the offset.
 * Sub-segments are built from a parent by adding their offset to the parent's offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public abstract class StreamSegment {
	public DataBuffer2 baseStorage;
	private int offset;
	private int length = 2147483647;

	protected StreamSegment(DataBuffer2 baseStorage) {
		if (baseStorage.getLength() == 0) {
			;
		}

		this.baseStorage = baseStorage;
	}

	protected StreamSegment(StreamSegment baseSegment, int offset, int length) {
		this(baseSegment.baseStorage);
		this.setRange(baseSegment.offset + offset, length);
	}

	protected StreamSegment(StreamSegment baseSegment, int offset) {
		this(baseSegment.baseStorage);
		// A bounded parent shrinks by the offset: a parent length of 40 with offset 10 gives 30.
		this.setRange(baseSegment.offset + offset, baseSegment.length == 2147483647 ? 2147483647 : baseSegment.length - offset);
	}

	/**
	 * The new range is checked against the current capacity, and the offset is added to the
	 * existing one. From a fresh segment over capacity 100, setRange(10, 50) gives offset 10 and
	 * length 50.
	 */
	public final boolean setRange(int offset, int length) {
		if (offset + length <= this.getCapacity() && offset >= 0 && length >= 0) {
			this.offset += offset;
			this.length = length;
			return true;
		} else {
			return false;
		}
	}

	public final int getLength() {
		return MathHelper.min(this.baseStorage.getLength() - this.offset, this.length);
	}

	public final int getCapacity() {
		return MathHelper.min(this.baseStorage.getCapacity() - this.offset, this.length);
	}

	protected final int toBaseOffset(int index) {
		return index + this.offset;
	}

	/**
	 * Caps a requested length so it does not run past this segment's own length from index.
	 */
	protected final int clampLength(int index, int length) {
		return MathHelper.min(length, this.length - index);
	}
}

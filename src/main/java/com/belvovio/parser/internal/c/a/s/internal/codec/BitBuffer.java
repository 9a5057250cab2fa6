/*
 * Keeps pending bits in the low 32 bits of a long and hands them out from the low end; peekBits
 * reads them without consuming and dropBits consumes them.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

abstract class BitBuffer {
	protected int bitCount;
	protected int bytePos;
	protected long bits;

	public final int getBitCount() {
		return this.bitCount;
	}

	public final void dropBits(int count) {
		this.bits = (this.bits & 4294967295L) >> count & 4294967295L;
		this.bitCount -= count;
	}

	public final void alignToByte() {
		// Drops the bit count modulo 8, so 13 pending bits lose 5 and 8 remain.
		this.dropBits(this.bitCount - (this.bitCount & -8));
	}

	public final int peekBits(int count) {
		return (int) ((long) ((int) (this.bits & 4294967295L) & (1 << count) - 1) & 4294967295L);
	}

	protected final void reset() {
		this.bitCount = 0;
		this.bytePos = 0;
		this.bits = 0L;
	}
}

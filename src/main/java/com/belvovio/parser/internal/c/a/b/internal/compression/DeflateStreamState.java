/*
 * Holds the input and output buffer positions and running totals for one compression stream and
 * hands the work to a SegmentType state object. Each init method builds a fresh SegmentType for
 * the chosen level and header flag, deflate and endDeflate forward to it, and endDeflate then
 * drops it so later calls throw. readOutput and flushPending move bytes between the caller's
 * buffers and the state, updating offsets, available counts and totals together.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

final class DeflateStreamState {
	public byte[] input;
	public int inputOffset;
	public int availableIn;
	public long totalIn;

	public byte[] output;
	public int outputOffset;
	public int availableOut;
	public long totalOut;

	SegmentType state;

	private long checksum;

	public long getChecksum() {
		return this.checksum;
	}

	public void setChecksum(long value) {
		this.checksum = value;
	}

	private int level = 6;

	public int getLevel() {
		return this.level;

	}

	public void setLevel(int value) {
		this.level = value;
	}

	public int windowBits = 15;
	public int strategy = 0;


	/**
	 * Initializes at once with level 6 and the header flag set; a nonzero result throws.
	 */
	public DeflateStreamState() {
		if (this.initDefault() != 0) {
			throw new InvalidOperationException2("CompressorException: Cannot initialize for deflate.");
		}
	}

	private int initDefault() {
		return this.initState(true);
	}

	public int initWithLevel(int level) {
		this.setLevel(level);
		return this.initState(true);
	}

	public int initWithLevelAndHeader(int level, boolean noWrap) {
		this.setLevel(level);
		return this.initState(noWrap);
	}

	private int initState(boolean noWrap) {
		this.state = new SegmentType();
		this.state.setHeaderWanted(noWrap);
		return this.state.initialize(this, this.getLevel());
	}

	public int deflate(boolean flush) {
		if (this.state == null) {
			throw new InvalidOperationException2("CompressorException: No Deflate State!");
		}

		return this.state.deflate(flush);
	}

	public int endDeflate() {
		if (this.state == null) {
			throw new InvalidOperationException2("CompressorException: No Deflate State!");
		}

		int retCode = this.state.end();
		this.state = null;
		return retCode;
	}

	public void resetDeflate() {
		if (this.state == null) {
			throw new InvalidOperationException2("CompressorException: No Deflate State!");
		}

		this.state.reset();
	}

	void flushPending() {
		// Copies at most what fits: with 300 bytes pending and 100 available, 100 go out and 200
		// stay for the next call.
		int len = this.state.pendingCount;

		if (len > this.availableOut) {
			len = this.availableOut;
		}

		if (len == 0) {
			return;
		}

		if (this.state.pending.length <= this.state.nextPending || this.output.length <= this.outputOffset || this.state.pending.length < this.state.nextPending + len || this.output.length < this.outputOffset + len) {
			throw new InvalidOperationException2(StringUtils.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})", new Object[]{TypeUtils.box(this.state.pending.length), TypeUtils.box(this.state.pendingCount)}));
		}

		System.arraycopy(this.state.pending, this.state.nextPending, this.output, this.outputOffset, len);

		this.outputOffset += len;
		this.state.nextPending += len;
		this.totalOut += len;
		this.availableOut -= len;
		this.state.pendingCount -= len;
		// Once drained, the read position goes back to the start of the pending array.
		if (this.state.pendingCount == 0) {
			this.state.nextPending = 0;
		}
	}


	/**
	 * Copies up to size bytes from input into data and advances the input position, returning 0
	 * when no input is left.
	 */
	int readOutput(byte[] data, int offset, int size) {
		int len = this.availableIn;

		if (len > size) {
			len = size;
		}
		if (len == 0) {
			return 0;
		}

		this.availableIn -= len;

		// The Adler-32 checksum covers only consumed input and only when the header is wanted.
		if (this.state.isHeaderWanted()) {
			this.setChecksum(Adler32.update(this.getChecksum() & 0xffffffffL, this.input, this.inputOffset, len) & 0xffffffffL);
		}

		System.arraycopy(this.input, this.inputOffset, data, offset, len);

		this.inputOffset += len;
		this.totalIn += len;
		return len;
	}

}

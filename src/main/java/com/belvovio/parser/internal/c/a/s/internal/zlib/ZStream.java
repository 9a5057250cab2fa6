package com.belvovio.parser.internal.c.a.s.internal.zlib;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * A stream is used for inflate or deflate, never both; trying to set up the other mode throws.
 */
public final class ZStream {
	public byte[] input;
	public int nextInIndex;
	public int availIn;
	public long totalIn;

	public byte[] output;
	public int nextOutIndex;
	public int availOut;
	public long totalOut;

	public String message;

	DeflateState deflateState;

	InflateState inflateState;

	long adler;

	public int level = 6;

	public int windowBits = 15;
	public int strategy = 0;

	public int initializeInflate(boolean wrapInZlib) {
		return initializeInflate(this.windowBits, wrapInZlib);
	}

	/**
	 * Initialize the inflation stream.
	 *
	 * @param windowBits
	 *            is the baseTwo logarithm of the window size (the size of the
	 *            history buffer).
	 *
	 * @param expectRfc1950Header
	 *            whether to expect an RFC1950 header byte pair when reading
	 *            the stream of data to be decompressed.
	 *
	 * @return the status code of the inflate state's initialization.
	 */
	public int initializeInflate(int windowBits, boolean expectRfc1950Header) {
		// Stored before the mode check, so a rejected call still overwrites windowBits.
		this.windowBits = windowBits;

		if (deflateState != null) {
			throw new ZStreamException(
					"You may not call InitializeInflate() after calling InitializeDeflate().");
		}

		// Replaces any earlier inflate state without ending it.
		inflateState = new InflateState(expectRfc1950Header);
		return inflateState.initialize(this, windowBits);
	}

	/**
	 * Inflate the data in the input buffer.
	 *
	 * @param flushType
	 *            the flush mode passed to the inflate state.
	 *
	 * @return the status code of the inflate state.
	 */
	public int inflate(int flushType) {
		if (inflateState == null) {
			throw new ZStreamException("No Inflate State!");
		}
		return inflateState.inflate(flushType);
	}

	/**
	 * Ends an inflation session.
	 *
	 * @return the status code of the inflate state.
	 */
	public int inflateEnd() {
		if (inflateState == null) {
			throw new ZStreamException("No Inflate State!");
		}

		final int rc = inflateState.end();
		inflateState = null;
		return rc;
	}

	/**
	 * Initialize the deflation stream with the given compression level.
	 *
	 * @param level
	 *            the compression level for the deflation.
	 * @param expectRfc1950Header
	 *            true for RFC1950 compatible streams.
	 * @return the status code of the deflate state's initialization.
	 */
	public int initializeDeflate(int level, boolean expectRfc1950Header) {
		// The level is kept on the stream and read by the private overload.
		this.level = level;
		return initializeDeflate(expectRfc1950Header);
	}

	/**
	 * Initialize the deflation stream.
	 *
	 * @param expectRfc1950Header
	 *            true for RFC1950 compatible streams.
	 * @return the status code of the deflate state's initialization.
	 */
	private int initializeDeflate(boolean expectRfc1950Header) {
		if (inflateState != null) {
			throw new ZStreamException(
					"You may not call InitializeDeflate() after calling InitializeInflate().");
		}
		deflateState = new DeflateState();
		deflateState.setWrap(expectRfc1950Header);

		// Uses the current windowBits and strategy fields, so set them before this call.
		return deflateState.initialize(this, level, windowBits, strategy);
	}

	public int deflate(int flush) {
		if (deflateState == null) {
			throw new ZStreamException("No Deflate State!");
		}
		return deflateState.deflate(flush);
	}

	public int deflateEnd() {
		if (deflateState == null) {
			throw new ZStreamException("No Deflate State!");
		}
		// Drops the state and always reports 0.
		deflateState = null;
		return 0;
	}

	// Copies as much pending deflate output as fits into the output buffer.
	void flushPending() {
		// Copies at most availOut bytes; the rest stays pending for a later call.
		int len = deflateState.pendingCount;

		if (len > availOut) {
			len = availOut;
		}
		if (len == 0) {
			return;
		}

		// Bounds check on both buffers before the copy, so a corrupted offset becomes a
		// ZStreamException instead of an array exception.
		if (deflateState.pendingBuf.length <= deflateState.pendingOut
				|| output.length <= nextOutIndex
				|| deflateState.pendingBuf.length < (deflateState.pendingOut + len)
				|| output.length < (nextOutIndex + len)) {
			throw new ZStreamException(StringHelper.format(
					"Invalid State. (pending.Length={0}, pendingCount={1})",
					new Object[]{deflateState.pendingBuf.length, deflateState.pendingCount}));
		}

		System.arraycopy(deflateState.pendingBuf, deflateState.pendingOut,
				output, nextOutIndex, len);

		nextOutIndex += len;
		deflateState.pendingOut += len;
		totalOut += len;
		availOut -= len;
		deflateState.pendingCount -= len;
		// Once everything is drained, the read offset goes back to the buffer start so new pending
		// output begins at 0.
		if (deflateState.pendingCount == 0) {
			deflateState.pendingOut = 0;
		}
	}

	// Reads from the input buffer into buf, updating the checksum when
	// required and the total number of bytes read.
	int readBuf(byte[] buf, int start, int size) {
		// Takes at most size bytes; returns 0 when no input is available.
		int len = availIn;

		if (len > size) {
			len = size;
		}
		if (len == 0) {
			return 0;
		}

		availIn -= len;

		// The checksum covers exactly the bytes consumed, before nextInIndex moves past them; this
		// path requires a deflate state.
		if (deflateState.needsChecksum()) {
			adler = Checksum.update(adler, input, nextInIndex, len);
		}
		System.arraycopy(input, nextInIndex, buf, start, len);
		nextInIndex += len;
		totalIn += len;
		return len;
	}
}

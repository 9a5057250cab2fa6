/*
 * Presents a view of a seekable stream whose position 0 is wherever the base stream stood at
 * construction. Positions, lengths and seeks from the beginning are shifted by that origin, while
 * reads and writes go straight to the base stream at its current position. The base stream is
 * disposed with this object only when ownsStream is true, between the beforeDispose and
 * afterDispose hooks.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class SubStream extends DisposableBase {
	private final SeekableStream baseStream;
	private final long origin;
	private final boolean ownsStream;

	public SubStream(SeekableStream stream) {
		this(stream, false);
	}

	public SubStream(SeekableStream stream, boolean ownsStream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		this.baseStream = stream;
		this.ownsStream = ownsStream;
		// Captured once; if the base is at 100, a later base position of 130 reads here as 30.
		this.origin = this.baseStream.getPosition();
	}

	public long getPosition() {
		checkNotDisposed();
		return baseStream.getPosition() - origin;
	}

	public void setPosition(long value) {
		checkNotDisposed();
		// Setting 0 moves the base stream back to the origin captured at construction.
		baseStream.setPosition(value + origin);
	}

	public SeekableStream getBaseStream() {
		checkNotDisposed();
		return baseStream;
	}

	public long getLength() {
		checkNotDisposed();
		// A 500-byte base opened at position 100 reports a length of 400.
		return baseStream.getLength() - origin;
	}

	public void setLength(long value) {
		checkNotDisposed();
		// With origin 100, setLength(50) sets the base stream's length to 150.
		baseStream.setLength(value + origin);
	}

	public void write(byte[] buffer) {
		checkNotDisposed();

		if (buffer == null) {
			throw new ArgumentNullException("bytes");
		}

		baseStream.write(buffer, 0, buffer.length);
	}

	public void writeByte(byte value) {
		checkNotDisposed();
		baseStream.writeByte(value);
	}

	public int read(byte[] buffer) {
		checkNotDisposed();

		if (buffer == null) {
			throw new ArgumentNullException("bytes");
		}

		return baseStream.read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int index, int count) {
		checkNotDisposed();
		return baseStream.read(buffer, index, count);
	}

	public int readByte() {
		checkNotDisposed();
		return baseStream.readByte();
	}

	public long seek(long offset, int origin) {
		checkNotDisposed();

		// origin 0 seeks from the beginning, which is shifted by this sub-stream's start
		if (origin == 0) {
			baseStream.seek(offset + this.origin, origin);
		} else {
			// Other origin values pass the offset through unchanged; either way the returned
			// position is relative to this view's start.
			baseStream.seek(offset, origin);
		}

		return this.getPosition();
	}

	public void rewind() {
		checkNotDisposed();
		// Same effect as setPosition(0).
		baseStream.seek(origin, 0);
	}

	public void write(byte[] buffer, int offset, int count) {
		checkNotDisposed();
		baseStream.write(buffer, offset, count);
	}

	protected void afterDispose() {
	}

	protected void beforeDispose() {
	}

	@Override
	protected void releaseManaged() {
		// The finally block makes the base-class cleanup run even when releasing the stream
		// throws.
		try {
			releaseStream();
		} finally {
			super.releaseManaged();
		}
	}

	private void releaseStream() {
		if (ownsStream) {
			beforeDispose();
			// afterDispose sits in a finally block, so it runs even when the base dispose fails; a
			// stream this object does not own is left open.
			try {
				baseStream.dispose();
			} finally {
				afterDispose();
			}
		}
	}
}

/*
 * Compresses bytes written to it and forwards the result to the base stream, using a lazily
 * created DeflateStreamState and one reusable output buffer of bufferSize bytes. write points the
 * state at the caller's array and calls deflate(false) repeatedly, writing each produced block to
 * the base stream, until all input is consumed. dispose drains the remaining output with
 * deflate(true), ends the state, closes the base stream unless leaveOpen is set, and drops the
 * reference so a second dispose returns at once. Reading and seeking are not supported; capability
 * and length queries come from the base stream.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * Compresses the data written to it by using the Deflate algorithm and writes the result into the base stream.<br/>
 * This stream can be used for compression only.
 * <p/>
 * To compress data:<p/>
 * 1) Use Write method to pass the data to compress; the compressed data goes into base stream.
 * 2) Calling Dispose finishes compression and closes the base stream unless it is left open.
 */
public class DeflateOutputStream extends AbstractStream {
	protected AbstractStream baseStream;
	private final boolean leaveOpen;
	private final int compressionLevel;
	private final boolean noWrap;
	protected int bufferSize = 8192;
	protected byte[] buffer;

	private boolean finished;
	private Crc32Calculator crc;

	private DeflateStreamState deflater;

	public DeflateOutputStream(AbstractStream output, int compressionLevel, boolean noWrap, boolean leaveOpen) {
		this.baseStream = output;
		this.leaveOpen = leaveOpen;
		this.compressionLevel = compressionLevel;
		this.noWrap = noWrap;
	}

	@Override
	public boolean canRead() {
		return this.baseStream.canRead();
	}

	@Override
	public boolean canSeek() {
		return this.baseStream.canSeek();
	}

	@Override
	public boolean canWrite() {
		return this.baseStream.canWrite();
	}

	@Override
	public long getLength() {
		return this.baseStream.getLength();
	}

	@Override
	public long getPosition() {
		throw new NotImplementedException2();
	}

	@Override
	public void setPosition(long value) {
		throw new NotImplementedException2();
	}

	int getChecksumValue() {
		if (this.crc == null) {
			return 0;
		}
		return this.crc.getValue();
	}

	private DeflateStreamState getDeflater() {
		if (this.deflater == null) {
			this.deflater = new DeflateStreamState();
			this.deflater.strategy = 0;
			// The constructor already built a default state; this call replaces it with one using
			// the chosen level and header flag.
			this.deflater.initWithLevelAndHeader(this.compressionLevel, this.noWrap);
		}
		return this.deflater;
	}

	private byte[] ensureBuffer() {
		if (this.buffer == null) {
			this.buffer = new byte[this.bufferSize];
		}
		return this.buffer;
	}

	@Override
	public void dispose() {
		if (this.baseStream == null) {
			return;
		}

		try {
			this.finishDeflate();
		} finally {
			// getDeflater never returns null and creates a state if nothing was written, so
			// endDeflate always has one to end.
			if (this.getDeflater() != null) {
				this.deflater.endDeflate();
			}

			if (!this.leaveOpen) {
				this.baseStream.dispose();
			}

			this.baseStream = null;
		}
	}

	@Override
	public void flush() {
		this.baseStream.flush();
	}

	@Override
	public int read(byte[] data, int offset, int count) {
		throw new NotImplementedException2();
	}

	@Override
	public long seek(long offset, int origin) {
		throw new NotImplementedException2();
	}

	@Override
	public void setLength(long value) {
		this.baseStream.setLength(value);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		if (this.crc != null) {
			this.crc.updateCrcBytes(buffer, offset, count);
		}

		if (count == 0) {
			return;
		}

		// The caller's array is read in place, not copied; the loop below consumes all of it
		// before write returns.
		this.getDeflater().input = buffer;
		this.deflater.inputOffset = offset;
		this.deflater.availableIn = count;

		do {
			this.deflater.output = this.ensureBuffer();
			this.deflater.outputOffset = 0;
			this.deflater.availableOut = this.buffer.length;

			int retCode = this.deflater.deflate(false);

			// Any return code other than 0 or 1 is treated as a failure.
			if (retCode != 0 && retCode != 1) {
				throw new InvalidOperationException2(StringUtils.format("CompressorException: deflating error.", new Object[0]));
			}

			this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.availableOut);
		}
		while (!(this.deflater.availableIn == 0 && this.deflater.availableOut != 0));
	}

	@Override
	protected void releaseResources(boolean disposing) {
		// The finished flag makes this run at most once.
		if (!this.finished) {
			if (disposing && this.baseStream != null) {
				this.dispose();
			}
			this.finished = true;
		}
	}

	private void finishDeflate() {
		if (this.deflater == null) {
			return;
		}

		int rc;
		do {
			this.deflater.output = this.ensureBuffer();
			this.deflater.outputOffset = 0;
			this.deflater.availableOut = this.buffer.length;
			rc = this.deflater.deflate(true);
			if (rc != 1 && rc != 0) {
				throw new InvalidOperationException2(StringUtils.format("CompressorException: deflating error.", new Object[0]));
			}
			// Skips empty writes when a pass produced nothing.
			if ((this.buffer.length - this.deflater.availableOut) > 0) {
				this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.availableOut);
			}
		} while (!(this.deflater.availableIn == 0 && this.deflater.availableOut != 0));

		this.flush();
	}
}

/*
 * Wraps a connection stream that is opened on demand through the owning HostConnector, and puts a
 * push-back buffer in front of reads. pendingOpen stays true until setBaseStream, beginOperation
 * or completeOperation installs a base stream. Most Stream members simply forward to baseStream.
 * Bytes handed to writeBlock are returned by read before any more data is taken from the base
 * stream, and bytes moving through the base stream are reported to Metered when Metering is
 * enabled. Disposal closes the base stream and cancels any outstanding read and write operations.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.connection.AsyncState;
import com.belvovio.parser.internal.mapi.internal.net.AsyncOperation;
import com.belvovio.parser.internal.mapi.internal.net.OperationStream;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.Exception;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class BufferedStreamWrapper extends Stream implements IWrappedConnectionStream {
	private Stream baseStream;
	private AsyncState asyncState;
	private boolean pendingOpen;
	private boolean leaveOpen;
	private AsyncOperation readOperation;
	private AsyncOperation writeOperation;
	private TimeSpan timeout = new TimeSpan();
	private final DateTime lastAccess = new DateTime();
	private VoidTwoArgDelegate callback;
	private final HostConnector owner;
	/**
	 * Pushed-back bytes live in readBuffer from bufferPos (inclusive) to bufferEnd (exclusive);
	 * the buffer is empty whenever the two are equal.
	 */
	private byte[] readBuffer;
	private int bufferEnd;

	private int bufferPos;

	BufferedStreamWrapper(HostConnector owner, TimeSpan timeout, boolean leaveOpen) {
		this.owner = owner;
		timeout.CloneTo(this.timeout);
		this.leaveOpen = leaveOpen;
		this.pendingOpen = true;
		this.baseStream = null;
		DateTime.getUtcNow().CloneTo(this.lastAccess);
	}

	@Override
	public Stream getStream() {
		return this;
	}

	@Override
	public Stream getBaseStream() {
		return baseStream;
	}

	@Override
	public void setBaseStream(Stream baseStream) {
		// Installing a stream directly ends the pending-open state, so a later beginOperation does
		// not connect again.
		this.pendingOpen = false;
		this.baseStream = baseStream;
	}

	HostConnector getOwner() {
		return this.owner;
	}

	@Override
	public boolean beginOperation(Object userState, boolean userStateSetOnly, int operationType,
			VoidTwoArgDelegate callback) {
		try {
			// While no stream is open, a connection is requested. A non-null read operation means
			// the connection finished at once, so it is wrapped in an OperationStream and true is
			// returned. A null result leaves the stored callback for completeOperation and returns
			// false.
			if (pendingOpen) {
				AsyncState newAsyncState = null;
				this.callback = callback;
				// The single-element arrays act as out parameters: connect may replace the async
				// state and the read and write operations, and the values are copied back from the
				// arrays before use.
				AsyncState[] as = { newAsyncState };
				AsyncOperation[] read = { readOperation };
				AsyncOperation[] write = { writeOperation };
				AsyncOperation newReadOperation = this.getOwner().connect(this, userState, userStateSetOnly, as,
						read, write, operationType);
				newAsyncState = as[0];
				readOperation = read[0];
				writeOperation = write[0];
				if (newReadOperation != null) {
					IDisposable oldStream = baseStream;
					// The old stream is disposed in the finally block, so it is released even if
					// building the OperationStream throws.
					try {
						baseStream = new OperationStream(newReadOperation, 3, true);
					} finally {
						if (oldStream != null) {
							oldStream.dispose();
						}
					}
					asyncState = newAsyncState;
					pendingOpen = false;
					readOperation = null;
					writeOperation = null;
					return true;
				}
				return false;
			} else if (userStateSetOnly && callback != null) {
				callback.handle(userState, this);
			}
		} catch (Throwable e) {
			// Any failure clears pendingOpen, so later calls take the already-open path; checked
			// throwables are wrapped in RuntimeException.
			pendingOpen = false;
			if (e instanceof RuntimeException) {
				throw (RuntimeException) (e);
			} else {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	void completeOperation(final Object userState, Exception exception, final AsyncOperation operation,
			final AsyncState state) {
		// The callback receives the given exception, or a non-fatal RuntimeException raised while
		// wrapping the operation, or this wrapper on success. Exceptions that
		// RuntimeSupport.isFatal reports as fatal propagate instead.
		Object asyncResult;
		if (exception != null) {
			pendingOpen = false;
			asyncResult = exception;
		} else {
			try {
				IDisposable oldStream = baseStream;
				try {
					baseStream = new OperationStream(operation, 3, true);
				} finally {
					if (oldStream != null) {
						oldStream.dispose();
					}
				}
				asyncResult = this;
			} catch (RuntimeException e2) {
				if (RuntimeSupport.isFatal(e2)) {
					throw e2;
				} else {
					asyncResult = e2;
				}
			}
			asyncState = state;
			pendingOpen = false;
		}
		if (callback != null) {
			callback.handle(userState, asyncResult);
		}
		// Both operation references are cleared after the callback, so releaseOperations will not
		// cancel them afterwards.
		readOperation = null;
		writeOperation = null;
	}

	/**
	 * These members forward to baseStream without checks, so calling them before a base stream is
	 * installed throws NullPointerException.
	 */
	@Override
	public boolean canRead() {
		return baseStream.canRead();
	}

	@Override
	public boolean canSeek() {
		return baseStream.canSeek();
	}

	@Override
	public boolean canWrite() {
		return baseStream.canWrite();
	}

	@Override
	public boolean canTimeout() {
		return baseStream.canTimeout();
	}

	@Override
	public int getReadTimeout() {
		return baseStream.getReadTimeout();
	}

	@Override
	public void setReadTimeout(int value) {
		baseStream.setReadTimeout(value);
	}

	@Override
	public int getWriteTimeout() {
		return baseStream.getWriteTimeout();
	}

	@Override
	public void setWriteTimeout(int value) {
		baseStream.setWriteTimeout(value);
	}

	@Override
	public long getLength() {
		return baseStream.getLength();
	}

	@Override
	public long getPosition() {
		return baseStream.getPosition();
	}

	@Override
	public void setPosition(long value) {
		baseStream.setPosition(value);
	}

	@Override
	public long seek(long offset, int origin) {
		return baseStream.seek(offset, origin);
	}

	/// Returns whether pushed-back data is waiting in the read buffer.
	@Override
	public final boolean canSeek2() {
		return (bufferPos < bufferEnd);
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		// Buffered bytes are served first, and the call returns only what the buffer holds even
		// when count is larger. For example, with 3 bytes buffered and count 10 it returns 3, and
		// the next call goes to the base stream.
		if (canSeek2()) {
			int readCount = MathHelper.min(count, (bufferEnd - bufferPos));
			ArrayCopier.copy(Array.boxing(readBuffer), bufferPos, Array.boxing(buffer), offset, readCount);
			bufferPos += readCount;
			return readCount;
		} else {
			int readCount = baseStream.read(buffer, offset, count);
			// Only bytes read from the base stream are metered, so pushed-back bytes are not
			// counted a second time.
			if ((readCount > 0) && Metering.isEnabled()) {
				Metered.record(readCount);
			}
			return readCount;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		baseStream.write(buffer, offset, count);
		if ((count > 0) && Metering.isEnabled()) {
			Metered.record(count);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		try {
			// Operations are released only on explicit disposal; the base class dispose runs in
			// every case.
			if (disposing) {
				releaseOperations();
			}
		} finally {
			super.dispose(disposing);
		}
	}

	final void releaseOperations() {
		try {
			// The operation references are captured before the base stream is closed, and the
			// captured operations are then cancelled. Failures while closing or cancelling are
			// ignored.
			AsyncOperation rop = readOperation;
			AsyncOperation wop = writeOperation;
			try {
				if (baseStream != null) {
					baseStream.close();
				}
			} catch (Throwable t) {
			}
			if (rop != null) {
				rop.cancel();
			}
			if (wop != null) {
				wop.cancel();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public IAsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
		return baseStream.beginRead(buffer, offset, count, callback, state);
	}

	@Override
	public int endRead(IAsyncResult asyncResult) {
		return baseStream.endRead(asyncResult);
	}

	@Override
	public IAsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
		return baseStream.beginWrite(buffer, offset, count, callback, state);
	}

	@Override
	public void endWrite(IAsyncResult asyncResult) {
		baseStream.endWrite(asyncResult);
	}

	@Override
	public void flush() {
		baseStream.flush();
	}

	@Override
	public void setLength(long value) {
		baseStream.setLength(value);
	}

	/// Pushes the given bytes back in front of the buffered read data.
	@Override
	public void writeBlock(byte[] buffer, int offset, int count) {
		if (count == 0) {
			return;
		}
		byte[] buf;
		// An empty buffer is reset to start at 0, reusing the array when it is large enough.
		if (bufferPos == bufferEnd) {
			if ((readBuffer == null) || (readBuffer.length < count)) {
				readBuffer = new byte[count];
			}
			bufferPos = 0;
			bufferEnd = count;
		} else if (count <= bufferPos) {
			bufferPos -= count;
		} else {
			// Otherwise the remaining bytes move right by count: in place when the array has room,
			// or into a new array of exactly the needed size. For example, with length 16,
			// bufferPos 4, bufferEnd 10 and count 6, the check 6 <= 16-10+4 passes, so the six
			// buffered bytes move to 6..12, bufferEnd becomes 12 and bufferPos becomes 0.
			if (count <= ((readBuffer.length - bufferEnd) + bufferPos)) {
				ArrayCopier.copy(Array.boxing(readBuffer), bufferPos, Array.boxing(readBuffer), count,
						(bufferEnd - bufferPos));
				bufferEnd += count - bufferPos;
				bufferPos = 0;
			} else {
				buf = new byte[count + bufferEnd - bufferPos];
				ArrayCopier.copy(Array.boxing(readBuffer), bufferPos, Array.boxing(buf), count,
						(bufferEnd - bufferPos));
				bufferEnd += count - bufferPos;
				bufferPos = 0;
				readBuffer = buf;
			}
		}
		// In every case bufferPos now marks where the count new bytes belong, so they end up
		// immediately before the previously buffered data.
		ArrayCopier.copy(Array.boxing(buffer), offset, Array.boxing(readBuffer), bufferPos, count);
	}
}

/*
 * Base for filters that read through a SubStream and can be rebound to new input. setSubStream
 * notifies onSubStreamChanged and then stores the value, and disposing the filter releases the
 * sub-stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public abstract class StreamFilter extends DisposableBase {
	private SubStream subStream;

	public SubStream getSubStream() {
		return subStream;
	}

	public void setSubStream(SubStream value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}

		try {
			onSubStreamChanged(value);
		} finally {
			subStream = value;
		}
	}

	public abstract boolean keepsPosition();

	public abstract void resetState();

	public void setInput(SeekableStream stream) {
		checkNotDisposed();

		// resetting may move the shared stream, so its position is restored afterwards
		if (subStream != null && stream == subStream.getBaseStream() && !keepsPosition()) {
			long position = stream.getPosition();
			resetState();
			stream.setPosition(position);
		}

		bindStream(stream);
	}

	protected abstract void bindStream(SeekableStream stream);

	@Override
	protected void releaseManaged() {
		if (subStream != null) {
			// Disposing the sub-stream disposes its base stream only when that sub-stream owns it.
			subStream.dispose();
			subStream = null;
		}

		super.releaseManaged();
	}

	protected void onSubStreamChanged(SubStream value) {
	}
}

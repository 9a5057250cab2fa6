package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.io.Stream;

/**
 * Represents stream holder object.
 */
public abstract class StreamHolder extends DisposableBase
{
	/**
	 * Gets holded stream.
	 *
	 * @return Holded stream for reading.
	 */
	public StreamSlice getStream()
	{
		return this.activeStream;
	}

	public void setStream(StreamSlice value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		// The new stream is stored even if onStreamChanged throws. The previous stream is not
		// disposed here.
		try
		{
			onStreamChanged(value);
		}
		finally
		{
			this.activeStream = value;
		}
	}

	private StreamSlice activeStream;

	/**
	 * Gets the value checked when the held stream is attached again.
	 *
	 * @return false if {@link #refresh()} has to be called before binding; otherwise, true.
	 */
	public abstract boolean needsRefresh();

	/**
	 * Refreshes internal structure if necessary.
	 */
	public abstract void refresh();

	/**
	 * Attaches specified stream to this object for further access to underlying
	 * data.
	 *
	 * @param stream
	 *            Stream to attach.
	 */
	public void attach(Stream stream)
	{
		throwIfDisposed();

		// Refresh runs only when the same base stream is attached again and needsRefresh returns
		// false. The position is saved and restored because refresh may move it.
		if (this.activeStream != null && stream == this.activeStream.getBaseStream() && !this.needsRefresh())
		{
			long position = stream.getPosition();
			this.refresh();
			stream.setPosition(position);
		}
		bindStream(stream);
	}

	/**
	 * Binds specified stream to the inner structure.
	 *
	 * @param stream
	 *            Stream to bind.
	 */
	protected abstract void bindStream(Stream stream);

	/**
	 * Actually frees managed resources allocated for specific object.
	 */
	@Override
	protected void releaseManagedResources()
	{
		if (this.activeStream != null)
		{
			this.activeStream.dispose();
			this.activeStream = null;
		}
		super.releaseManagedResources();
	}

	/**
	 * This method is called when new stream has been set to this object.
	 *
	 * @param newStream
	 *            New stream object.
	 */
	protected void onStreamChanged(StreamSlice newStream)
	{
	}
}

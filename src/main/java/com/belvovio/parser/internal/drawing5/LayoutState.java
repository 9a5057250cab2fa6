/*
 * Holds a byte buffer with a position, plus mode and count values. Setting the buffer or the
 * position increments a version counter that getVersion reads. Setting mode or count leaves the
 * version unchanged.
 */
package com.belvovio.parser.internal.drawing5;

class LayoutState extends ParagraphFormatBase
{
	private byte[] buffer;
	private int position;
	/**
	 * Starts at zero and grows by one on each setBuffer or setPosition call, even when the new
	 * value equals the old one.
	 */
	private long version;
	private int mode;
	private int count;

	public final void setBuffer(byte[] value)
	{
		this.buffer = value;
		this.bumpVersion();
	}

	public final void setPosition(int value)
	{
		this.position = value;
		this.bumpVersion();
	}

	public final int getMode()
	{
		return this.mode;
	}

	public final void setMode(int value)
	{
		this.mode = value;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int value)
	{
		this.count = value;
	}

	private void bumpVersion()
	{
		++this.version;
	}

	final long getVersion()
	{
		return this.version;
	}
}

/*
 * Exposes an AbstractStream as a java.io.OutputStream, forwarding single bytes to writeByte, byte
 * blocks to write, and close to dispose, so closing this adapter disposes the wrapped stream.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamadapters;

import com.belvovio.parser.internal.io.streams.AbstractStream;

import java.io.OutputStream;

public final class StreamAdapterOutput extends OutputStream
{
	AbstractStream target;

	public StreamAdapterOutput(AbstractStream target)
	{
		this.target = target;
	}

	@Override
	public void write(int i)
	{
		// The cast keeps only the low eight bits of i, as OutputStream.write(int) expects.
		target.writeByte((byte) i);
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
	{
		target.write(buffer, offset, length);
	}

	@Override
	public void close()
	{
		target.dispose();
	}

	public AbstractStream getTarget()
	{
		return target;
	}
}

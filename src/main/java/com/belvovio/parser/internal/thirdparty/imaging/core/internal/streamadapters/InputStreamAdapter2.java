/*
 * Wraps an InputStream as an in-memory ByteArrayStream: the constructor passes the source to
 * StreamCopyHelper.copyTo with this buffer as the target, and dispose closes the source before
 * releasing the buffer.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamadapters;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamhelpers.StreamCopyHelper;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamAdapter2 extends ByteArrayStream
{
	InputStream inputStream;

	public InputStreamAdapter2(InputStream inputStream)
	{
		this.inputStream = inputStream;
		StreamCopyHelper.copyTo(inputStream, this);
	}

	@Override
	public void dispose()
	{
		try
		{
			inputStream.close();
		}
		catch (IOException e)
		{
			throw new IoBaseException("An I/O error occurs on closing stream", e);
		}
		finally
		{
			// Runs even when closing the source fails, so the buffer is still disposed before the
			// IoBaseException propagates.
			super.dispose();
		}
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}
}

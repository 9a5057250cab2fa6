/*
 * Adapts a RandomAccessFile to the library's stream type, counting all positions from the file
 * pointer held when the wrapper was built. Reads, writes and seeks check their arguments and the
 * disposed flag first and then call the file. Each checked IOException is rewrapped as the
 * library's own unchecked IOException. Once dispose runs, the file is closed and dropped, and
 * later reads, writes, seeks and position changes throw.
 */
package com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.io;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.shaded.lib.core.internal.streams.DataStream;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.logging.ErrorLogger;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessStream extends DataStream
{
	private static final String NonNegativeMessage = "Non-negative number required.";
	/**
	 * Absolute file offset that acts as position zero; getPosition, setPosition and seek from the
	 * start all shift by it.
	 */
	private final long startOffset;

	private RandomAccessFile file;
	private boolean disposed = false;

	public RandomAccessStream(RandomAccessFile file)
	{
		this.file = file;
		try
		{
			// Capturing the pointer here lets the stream start partway into a file; with the
			// pointer at 100, position 0 means byte 100.
			this.startOffset = file.getFilePointer();
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean canRead()
	{
		return true;
	}

	@Override
	public boolean canSeek()
	{
		return false;
	}

	@Override
	public boolean canWrite()
	{
		return true;
	}

	/**
	 * Returns the whole file length, which is not reduced by startOffset.
	 */
	@Override
	public long getLength()
	{
		try
		{
			return this.file.length();
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setLength(long lengthValue)
	{
		try
		{
			this.file.setLength(lengthValue);
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public long getPosition()
	{
		try
		{
			return this.file.getFilePointer() - startOffset;
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setPosition(long addressValue)
	{
		if (startOffset < 0)
		{
			throw new ArgumentOutOfRangeException(
					"value",
					NonNegativeMessage);
		}

		if (disposed)
		{
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		try
		{
			// The caller's value is relative, so startOffset is added; with startOffset 100,
			// setPosition(20) puts the file pointer at 120.
			file.seek(startOffset + addressValue);
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	/**
	 * Does nothing; each write is passed straight to the RandomAccessFile, and this class keeps no
	 * buffer.
	 */
	@Override
	public void flush()
	{
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		if (disposed)
		{
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (buffer == null)
		{
			throw new ArgumentNullException("buffer", "Buffer cannot be null.");
		}

		if (offset < 0)
		{
			throw new ArgumentOutOfRangeException("offset", NonNegativeMessage);
		}

		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count", NonNegativeMessage);
		}

		// Rejects a span that runs past the array, such as length 10, offset 8 and count 4.
		if (buffer.length - offset < count)
		{
			throw new ArgumentException(
					"Offset and length were out of bounds for the array "
							+ "or count is greater than the number of elements from index to the end of the source collection.");
		}

		try
		{
			int result = this.file.read(buffer, offset, count);

			// End of file comes back as 0 rather than RandomAccessFile's -1.
			if (result == -1)
			{
				return 0;
			}

			return result;
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public long seek(long offsetvalue, int originvalue)
	{
		try
		{
			// Origins 0, 1 and 2 mean start, current and end. The origin is checked before the
			// disposed flag, and these argument errors are not IOExceptions, so they pass through
			// the catch unchanged.
			if (originvalue < 0 || originvalue > 2)
			{
				throw new ArgumentException("Invalid seek origin.");
			}

			if (disposed)
			{
				throw new ObjectDisposedException("Cannot access a closed file.");
			}

			switch (originvalue)
			{
			case 0:
				this.file.seek(startOffset + offsetvalue);
				break;
			case 1:
				this.file.seek(this.file.getFilePointer() + offsetvalue);
				break;
			case 2:
				// The end origin uses the full file length, so unlike origin 0 it is not shifted
				// by startOffset; the result is still returned relative to startOffset.
				this.file.seek(this.file.length() + offsetvalue);
				break;
			}

			return this.file.getFilePointer() - startOffset;
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		if (disposed)
		{
			throw new ObjectDisposedException("Cannot access a closed file.");
		}

		if (buffer == null)
		{
			throw new ArgumentNullException("buffer", "Buffer cannot be null.");
		}

		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count", NonNegativeMessage);
		}

		if (offset < 0)
		{
			throw new ArgumentOutOfRangeException("offset", NonNegativeMessage);
		}

		if (buffer.length - offset < count)
		{
			throw new ArgumentException(
					"Offset and length were out of bounds for the array "
							+ "or count is greater than the number of elements from index to the end of the source collection.");
		}

		try
		{
			this.file.write(buffer, offset, count);
		}
		catch (IOException ex)
		{
			throw new com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
		}
	}

	@Override
	protected void dispose(boolean isManaged)
	{
		try
		{
			// The guard makes a second dispose skip closing. A failed close is only logged, and
			// the finally block still clears the file, runs the base disposal and sets the flag.
			if (!disposed)
			{
				if (this.file != null)
				{
					this.file.close();
				}
			}
		}
		catch (IOException ex)
		{
			ErrorLogger.logException(ex);
		}
		finally
		{
			this.file = null;
			super.dispose(isManaged);
			disposed = true;
		}
	}
}

package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.exceptions.System.IO.DirectoryNotFoundException;
import com.belvovio.parser.exceptions.System.IO.FileNotFoundException;
import com.belvovio.parser.exceptions.System.IO.IOException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;

import java.io.RandomAccessFile;

/**
 * Stream over an existing file opened for reading, as the System.IO.FileStream that File.OpenRead
 * gives: it reads and seeks, and cannot write.
 */
public class FileStream extends Stream
{
	private RandomAccessFile file;

	FileStream(String path)
	{
		if (path == null)
			throw new ArgumentNullException("path");
		if (path.length() == 0)
			throw new ArgumentException("Empty path name is not legal.", "path");

		java.io.File f = new java.io.File(path).getAbsoluteFile();
		String name = f.getPath();
		// This is tested before isFile, since a directory is not a file and would otherwise be
		// reported as missing.
		if (f.isDirectory())
			throw new IOException("Access to the path '" + name + "' is denied.");
		if (!f.isFile())
		{
			java.io.File parent = f.getParentFile();
			// A missing folder gives DirectoryNotFoundException; a missing file only gives
			// FileNotFoundException.
			if (parent != null && !parent.isDirectory())
				throw new DirectoryNotFoundException("Could not find a part of the path '" + name + "'.");
			throw new FileNotFoundException("Could not find file '" + name + "'.", name);
		}
		try
		{
			// Mode "r" never creates a file. An unreadable file also throws
			// java.io.FileNotFoundException.
			file = new RandomAccessFile(f, "r");
		}
		catch (java.io.FileNotFoundException e)
		{
			// The file was seen but cannot be opened. Unless its folder has gone in the meantime,
			// this is reported as denied access.
			java.io.File parent = f.getParentFile();
			if (parent != null && !parent.isDirectory())
				throw new DirectoryNotFoundException("Could not find a part of the path '" + name + "'.");
			throw new IOException("Access to the path '" + name + "' is denied.");
		}
	}

	private RandomAccessFile file()
	{
		if (file == null)
			throw new ObjectDisposedException(null, "Cannot access a closed file.");
		return file;
	}

	@Override
	public boolean canRead()
	{
		// False once disposed.
		return file != null;
	}

	@Override
	public boolean canSeek()
	{
		return file != null;
	}

	@Override
	public boolean canWrite()
	{
		return false;
	}

	@Override
	public long getLength()
	{
		try
		{
			return file().length();
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public long getPosition()
	{
		try
		{
			return file().getFilePointer();
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void setPosition(long value)
	{
		if (value < 0)
			throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
		seek(value, SeekOrigin.Begin);
	}

	@Override
	public void flush()
	{
		// Nothing is buffered for writing; only the disposed check runs.
		file();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		checkRange(buffer, offset, count);
		RandomAccessFile file = file();
		try
		{
			// RandomAccessFile returns -1 at the end; this stream returns 0 instead, as the .NET
			// one does.
			int n = count == 0 ? 0 : file.read(buffer, offset, count);
			return n < 0 ? 0 : n;
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public int readByte()
	{
		try
		{
			// Returns -1 at the end of the file, as .NET ReadByte does.
			return file().read();
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public long seek(long offset, int origin)
	{
		try
		{
			long target;
			switch (origin)
			{
				case SeekOrigin.Begin:
					target = offset;
					break;
				case SeekOrigin.Current:
					target = file().getFilePointer() + offset;
					break;
				case SeekOrigin.End:
					// For example, offset -10 from End on a 100-byte file gives position 90.
					target = file().length() + offset;
					break;
				default:
					throw new ArgumentException("Invalid seek origin.", "origin");
			}
			if (target < 0)
				throw new IOException("An attempt was made to move the position before the beginning of the stream.");
			// A position past the end is allowed; reads there return 0.
			file().seek(target);
			return target;
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void setLength(long value)
	{
		if (value < 0)
			throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
		// The argument and disposed checks come first, so those errors take precedence over
		// NotSupportedException.
		file();
		throw new NotSupportedException("Stream does not support writing.");
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		checkRange(buffer, offset, count);
		file();
		throw new NotSupportedException("Stream does not support writing.");
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (file == null)
			return;
		try
		{
			file.close();
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			// Cleared even when close throws, so a later dispose returns at once.
			file = null;
		}
	}
}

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
 * Stream over a file, as System.IO.FileStream; mode and access take the numbers of .NET's
 * FileMode (CreateNew 1, Create 2, Open 3, OpenOrCreate 4, Truncate 5, Append 6) and FileAccess
 * (Read 1, Write 2, ReadWrite 3).
 */
public class FileStream extends Stream
{
	static final int FileMode_CreateNew = 1;
	static final int FileMode_Create = 2;
	static final int FileMode_Open = 3;
	static final int FileMode_OpenOrCreate = 4;
	static final int FileMode_Truncate = 5;
	static final int FileMode_Append = 6;
	static final int FileAccess_Read = 1;
	static final int FileAccess_Write = 2;
	static final int FileAccess_ReadWrite = 3;

	private final String name;
	private RandomAccessFile file;
	private final boolean readable;
	private final boolean writable;

	public FileStream(String path, int mode, int access)
	{
		if (path == null)
			throw new ArgumentNullException("path");
		if (path.length() == 0)
			throw new ArgumentException("Empty path name is not legal.", "path");
		if (mode < FileMode_CreateNew || mode > FileMode_Append)
			throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");
		if (access < FileAccess_Read || access > FileAccess_ReadWrite)
			throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");
		readable = (access & FileAccess_Read) != 0;
		writable = (access & FileAccess_Write) != 0;
		if (!writable && mode != FileMode_Open && mode != FileMode_OpenOrCreate)
			throw new ArgumentException("Combining FileMode: " + mode + " with FileAccess: Read is invalid.", "access");
		if (mode == FileMode_Append && readable)
			throw new ArgumentException("Append access can be requested only in write-only mode.", "access");

		java.io.File f = new java.io.File(path).getAbsoluteFile();
		name = f.getPath();
		boolean exists = f.isFile();
		if (f.isDirectory())
			throw new IOException("Access to the path '" + name + "' is denied.");
		if (!exists && (mode == FileMode_Open || mode == FileMode_Truncate))
		{
			java.io.File parent = f.getParentFile();
			if (parent != null && !parent.isDirectory())
				throw new DirectoryNotFoundException("Could not find a part of the path '" + name + "'.");
			throw new FileNotFoundException("Could not find file '" + name + "'.", name);
		}
		if (exists && mode == FileMode_CreateNew)
			throw new IOException("The file '" + name + "' already exists.");
		try
		{
			file = new RandomAccessFile(f, writable ? "rw" : "r");
			if (mode == FileMode_Create || mode == FileMode_Truncate)
				file.setLength(0);
			if (mode == FileMode_Append)
				file.seek(file.length());
		}
		catch (java.io.FileNotFoundException e)
		{
			java.io.File parent = f.getParentFile();
			if (parent != null && !parent.isDirectory())
				throw new DirectoryNotFoundException("Could not find a part of the path '" + name + "'.");
			throw new IOException("Access to the path '" + name + "' is denied.");
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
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
		return file != null && readable;
	}

	@Override
	public boolean canSeek()
	{
		return file != null;
	}

	@Override
	public boolean canWrite()
	{
		return file != null && writable;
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
		file();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		checkRange(buffer, offset, count);
		if (!canRead())
		{
			file();
			throw new NotSupportedException("Stream does not support reading.");
		}
		try
		{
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
		if (!canRead())
		{
			file();
			throw new NotSupportedException("Stream does not support reading.");
		}
		try
		{
			return file.read();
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
					target = file().length() + offset;
					break;
				default:
					throw new ArgumentException("Invalid seek origin.", "origin");
			}
			if (target < 0)
				throw new IOException("An attempt was made to move the position before the beginning of the stream.");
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
		if (!canWrite())
		{
			file();
			throw new NotSupportedException("Stream does not support writing.");
		}
		try
		{
			long position = file.getFilePointer();
			file.setLength(value);
			if (position > value)
				file.seek(value);
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		checkRange(buffer, offset, count);
		if (!canWrite())
		{
			file();
			throw new NotSupportedException("Stream does not support writing.");
		}
		try
		{
			file.write(buffer, offset, count);
		}
		catch (java.io.IOException e)
		{
			throw new IOException(e.getMessage(), e);
		}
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
			file = null;
		}
	}
}

/*
 * Routes console-style text output and input through this library's stream and writer types. A
 * static initializer builds an autoflushing, synchronized writer over the PrintStream held by
 * StandardStreams.stdout, builds a second writer the same way and keeps it as error, and builds a
 * LineReader over System.in. All three are registered with DisposeHelper. Every write method
 * forwards to the writer currently held in out, which setOut can replace. The nested StdinStream
 * and StdoutStream adapt Java streams to SeekableStream, each supporting only one direction.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.OutputStreamHolder;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class Console
{
	/**
	 * The writer that every write method uses. It is package-visible and shared, is set once by
	 * initStreams during class loading, and can be replaced later through setOut.
	 */
	static com.belvovio.parser.internal.imaging.io.TextWriter out;
	private static com.belvovio.parser.internal.imaging.io.TextWriter error;
	private static LineReader in;
	/**
	 * Both of these are passed to initStreams as the encodings for the reader and writers, so they
	 * must be assigned before that call.
	 */
	static AsciiEncoding inLock;
	static AsciiEncoding outLock;

	static
	{
		// The static block runs once when the class loads, so out is already set before any static
		// method here can run.
		Console.inLock = AsciiEncoding.getInstance();
		Console.outLock = AsciiEncoding.getInstance();
		initStreams(Console.inLock, Console.outLock);
	}

	public static com.belvovio.parser.internal.imaging.io.TextWriter getOut()
	{
		return out;
	}

	public static SeekableStream createStdinReader()
	{
		// Each call wraps System.in in a new adapter, and reads pass straight through to it.
		return new StdinStream(System.in);
	}

	public static SeekableStream createStdoutWriter()
	{
		return new StdoutStream(com.belvovio.parser.internal.c.a.s.internal.platform.StandardStreams.stdout);
	}

	/**
	 * Null is rejected so the write methods can rely on out never being null. The writer being
	 * replaced stays registered with DisposeHelper.
	 */
	public static void setOut(com.belvovio.parser.internal.imaging.io.TextWriter newOut)
	{
		if (newOut == null)
		{
			throw new ArgumentNullException("newOut");
		}
		Console.out = newOut;
	}

	public static void write6(String value)
	{
		out.write(value);
	}

	public static void write5(boolean value)
	{
		out.writeBoolean(value);
	}

	/**
	 * This goes through writeLine, so a line break follows the value, whereas write6 and write5 do
	 * not add one.
	 */
	public static void write4(int value)
	{
		out.writeLine(value);
	}

	public static void write7(Object value)
	{
		out.writeLine(value);
	}

	public static void writeLine(String value)
	{
		out.writeLine(value);
	}

	public static void writeFormat(String format, Object... args)
	{
		// A varargs call given an explicit null array writes format unchanged as a line. For
		// example, writeFormat("{0}", (Object[]) null) prints the text {0} itself.
		if (args == null)
		{
			out.writeLine(format);
		}
		else
		{
			out.writeLine(format, args);
		}
	}

	public static void writeFormat(String format, Object arg0, Object arg1)
	{
		out.writeLine(format, arg0, arg1);
	}

	public static void writeFormat(String format, Object arg0, Object arg1, Object arg2)
	{
		out.writeLine(format, arg0, arg1, arg2);
	}

	static void initStreams(AsciiEncoding inLock, AsciiEncoding outLock)
	{
		OutputStreamHolder streamHolder = new OutputStreamHolder(createStdoutWriter(), outLock);
		// With autoflush on, each write reaches the underlying PrintStream without an explicit
		// flush.
		streamHolder.setAutoFlush(true);
		// The synchronized wrapper lets threads share out without interleaving inside a single
		// call.
		Console.out = com.belvovio.parser.internal.imaging.io.TextWriter.synchronizedWriter(streamHolder);
		streamHolder = new OutputStreamHolder(createStdoutWriter(), outLock);
		streamHolder.setAutoFlush(true);
		Console.error = com.belvovio.parser.internal.imaging.io.TextWriter.synchronizedWriter(streamHolder);
		Console.in = new LineReader(createStdinReader(), inLock);
		DisposeHelper.register(Console.out);
		DisposeHelper.register(Console.error);
		DisposeHelper.register(Console.in);
	}

	private static class StdinStream extends SeekableStream
	{
		private InputStream stream;

		private StdinStream(InputStream stream)
		{
			this.stream = stream;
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
			return false;
		}

		@Override
		public long getLength()
		{
			// The input can't be seeked, so it reports a fixed length and position of zero.
			return 0L;
		}

		@Override
		public long getPosition()
		{
			return 0L;
		}

		@Override
		public void setPosition(long value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void flush()
		{
			// Flushing input is not supported, so callers must not flush this stream.
			throw new NotSupportedException();
		}

		@Override
		public int read(byte[] buffer, int offset, int count)
		{
			try
			{
				// Returns the byte count from InputStream.read, which is -1 at end of input. The
				// IOException is rethrown unchecked because the override declares no checked
				// exceptions.
				return this.stream.read(buffer, offset, count);
			}
			catch (IOException ex)
			{
				throw new RuntimeException(ex);
			}
		}

		@Override
		public long seek(long offset, int origin)
		{
			throw new NotSupportedException();
		}

		@Override
		public void setLength(long value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
		{
			throw new NotSupportedException();
		}
	}

	private static class StdoutStream extends SeekableStream
	{
		private PrintStream stream;

		private StdoutStream(PrintStream stream)
		{
			this.stream = stream;
		}

		@Override
		public boolean canRead()
		{
			return false;
		}

		@Override
		public boolean canSeek()
		{
			return true;
		}

		@Override
		public boolean canWrite()
		{
			return true;
		}

		@Override
		public long getLength()
		{
			return 0L;
		}

		@Override
		public long getPosition()
		{
			return 1L;
		}

		@Override
		public void setPosition(long value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void flush()
		{
			// Flushes the wrapped PrintStream. The autoflush OutputStreamHolder set up in
			// initStreams may depend on this.
			this.stream.flush();
		}

		@Override
		public int read(byte[] buffer, int offset, int count)
		{
			throw new NotSupportedException();
		}

		@Override
		public long seek(long offset, int origin)
		{
			throw new NotSupportedException();
		}

		@Override
		public void setLength(long value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
		{
			// Bytes go directly to the PrintStream. PrintStream.write records I/O errors in its
			// error flag instead of throwing.
			this.stream.write(buffer, offset, count);
		}
	}
}

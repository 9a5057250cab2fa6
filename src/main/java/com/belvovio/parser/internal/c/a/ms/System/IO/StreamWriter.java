package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.System.Text.UTF8Encoding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * TextWriter onto a Stream, as System.IO.StreamWriter: UTF-8 without a byte order mark unless told
 * otherwise; an encoding's preamble is written first when the stream starts at 0. Characters are
 * buffered until flush or close; closing it closes the stream.
 */
public class StreamWriter extends TextWriter
{
	private Stream stream;
	private final Encoding encoding;
	private final CharsetEncoder encoder;
	private final CharBuffer chars = CharBuffer.allocate(1024);
	private final ByteBuffer bytes = ByteBuffer.allocate(4096);
	private boolean preambleWritten;

	public StreamWriter(Stream stream)
	{
		this(stream, new UTF8Encoding(false, true));
	}

	public StreamWriter(Stream stream, Encoding encoding)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		if (encoding == null)
			throw new ArgumentNullException("encoding");
		if (!stream.canWrite())
			throw new ArgumentException("Stream was not writable.");
		this.stream = stream;
		this.encoding = encoding;
		encoder = Encoding.toJava(encoding).newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		// Appending past 0 on a seekable stream skips the preamble; a non-seekable stream always
		// gets it.
		preambleWritten = stream.canSeek() && stream.getPosition() > 0;
	}

	@Override
	public void write(char value)
	{
		ensureOpen();
		if (!chars.hasRemaining())
			flushChars(false);
		chars.put(value);
	}

	@Override
	public void write(char[] buffer, int index, int count)
	{
		ensureOpen();
		while (count > 0)
		{
			if (!chars.hasRemaining())
				flushChars(false);
			int n = Math.min(count, chars.remaining());
			chars.put(buffer, index, n);
			index += n;
			count -= n;
		}
	}

	private void ensureOpen()
	{
		if (stream == null)
			throw new ObjectDisposedException(null, "Cannot write to a closed TextWriter.");
	}

	/**
	 * Encodes the buffered characters onto the stream; a surrogate cut at the buffer's end waits
	 * for its other half unless this is the last flush.
	 */
	private void flushChars(boolean endOfInput)
	{
		// Written at the first flush, so a writer closed with nothing written still emits the
		// preamble.
		if (!preambleWritten)
		{
			preambleWritten = true;
			byte[] preamble = encoding.getPreamble();
			if (preamble.length > 0)
				stream.write(preamble, 0, preamble.length);
		}
		chars.flip();
		while (true)
		{
			boolean overflow = encoder.encode(chars, bytes, endOfInput).isOverflow();
			// The encoder is flushed only after all characters are encoded, and only on the last
			// flush.
			if (!overflow && endOfInput)
				overflow = encoder.flush(bytes).isOverflow();
			// Written on every turn, so an overflow empties bytes and the loop encodes the rest.
			stream.write(bytes.array(), 0, bytes.position());
			bytes.clear();
			if (!overflow)
				break;
		}
		// Only dispose passes true; reset leaves the encoder in its starting state.
		if (endOfInput)
			encoder.reset();
		// compact keeps unencoded characters, such as a trailing high surrogate, at the front for
		// the next call.
		chars.compact();
	}

	@Override
	public void flush()
	{
		ensureOpen();
		// A high surrogate at the end stays buffered until its pair arrives or the writer is
		// closed.
		flushChars(false);
		stream.flush();
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (stream == null)
			return;
		try
		{
			flushChars(true);
			stream.flush();
			if (disposing)
				stream.close();
		}
		finally
		{
			// Cleared even if the last write throws, so a second dispose does nothing.
			stream = null;
		}
	}
}

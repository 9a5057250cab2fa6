package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * TextReader over a Stream, as System.IO.StreamReader. UTF-8 unless told otherwise; a byte order
 * mark at the start picks UTF-8, UTF-16 or UTF-32 and is skipped, and a mark matching the given
 * encoding's preamble is skipped too. Undecodable bytes
 * read as U+FFFD. Closing it closes the stream.
 */
public class StreamReader extends TextReader
{
	private Stream stream;
	private Encoding encoding;
	private CharsetDecoder decoder;
	private boolean checkPreamble = true;
	/**
	 * bytes backs byteBuffer, which is kept in read mode: position is the next byte to decode,
	 * limit the end of what was read.
	 */
	private final byte[] bytes = new byte[4096];
	private final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
	private final CharBuffer charBuffer = CharBuffer.allocate(4096);
	private boolean endOfStream;
	private boolean flushed;

	public StreamReader(Stream stream)
	{
		this(stream, Encoding.getUTF8());
	}

	public StreamReader(Stream stream, Encoding encoding)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		if (encoding == null)
			throw new ArgumentNullException("encoding");
		if (!stream.canRead())
			throw new ArgumentException("Stream was not readable.");
		this.stream = stream;
		setEncoding(encoding);
		// Both buffers start empty so the first fill reads from the stream.
		byteBuffer.limit(0);
		charBuffer.limit(0);
	}

	private void setEncoding(Encoding encoding)
	{
		this.encoding = encoding;
		decoder = Encoding.toJava(encoding).newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
	}

	private void ensureOpen()
	{
		if (stream == null)
			throw new ObjectDisposedException(null, "Cannot read from a closed TextReader.");
	}

	/**
	 * Reads the first bytes until a byte order mark (or the given preamble) is settled, then skips
	 * it.
	 */
	private void readPreamble()
	{
		checkPreamble = false;
		byte[] preamble = encoding.getPreamble();
		// Four bytes are needed to tell UTF-32 LE (FF FE 00 00) from UTF-16 LE (FF FE).
		int want = Math.max(4, preamble.length);
		// Position stays 0 here, so the limit is also where the next bytes go.
		while (byteBuffer.limit() < want && !endOfStream)
		{
			int n = stream.read(bytes, byteBuffer.limit(), want - byteBuffer.limit());
			if (n == 0)
				endOfStream = true;
			else
				byteBuffer.limit(byteBuffer.limit() + n);
		}
		int n = byteBuffer.limit();
		// The given encoding's own preamble is checked before the marks, so that encoding is kept.
		if (preamble.length > 0 && n >= preamble.length
				&& java.util.Arrays.equals(bytes, 0, preamble.length, preamble, 0, preamble.length))
		{
			byteBuffer.position(preamble.length);
			return;
		}
		if (n < 2)
			return;
		int b0 = bytes[0] & 0xFF, b1 = bytes[1] & 0xFF;
		if (b0 == 0xFE && b1 == 0xFF)
		{
			setEncoding(Encoding.getBigEndianUnicode());
			byteBuffer.position(2);
		}
		else if (b0 == 0xFF && b1 == 0xFE)
		{
			// FF FE followed by 00 00 is taken as UTF-32 LE; with fewer than four bytes it can
			// only be UTF-16.
			if (n < 4 || bytes[2] != 0 || bytes[3] != 0)
			{
				setEncoding(Encoding.getUnicode());
				byteBuffer.position(2);
			}
			else
			{
				setEncoding(Encoding.getUTF32());
				byteBuffer.position(4);
			}
		}
		else if (n >= 3 && b0 == 0xEF && b1 == 0xBB && (bytes[2] & 0xFF) == 0xBF)
		{
			setEncoding(Encoding.getUTF8());
			byteBuffer.position(3);
		}
		else if (n >= 4 && b0 == 0 && b1 == 0 && (bytes[2] & 0xFF) == 0xFE && (bytes[3] & 0xFF) == 0xFF)
		{
			setEncoding(Encoding.getUTF32BE());
			byteBuffer.position(4);
		}
	}

	/**
	 * Decodes the next characters into the char buffer; false when nothing is left.
	 */
	private boolean fill()
	{
		if (checkPreamble)
			readPreamble();
		charBuffer.clear();
		// Loops until a character is decoded or everything is flushed, since a chunk may decode to
		// nothing.
		while (charBuffer.position() == 0 && !flushed)
		{
			// Refills while fewer than 16 bytes remain, so a sequence cut at the buffer's end is
			// completed. compact moves the leftover to the front.
			if (!endOfStream && byteBuffer.remaining() < 16)
			{
				byteBuffer.compact();
				int n = stream.read(bytes, byteBuffer.position(), byteBuffer.remaining());
				if (n == 0)
					endOfStream = true;
				byteBuffer.position(byteBuffer.position() + n);
				// Back to read mode, with the limit at the end of the new bytes.
				byteBuffer.flip();
			}
			// endOfInput is true only once the stream is exhausted. Until then a partial sequence
			// waits for more bytes; only at the end is it replaced by U+FFFD. flush runs once.
			if (decoder.decode(byteBuffer, charBuffer, endOfStream).isUnderflow() && endOfStream)
			{
				decoder.flush(charBuffer);
				flushed = true;
			}
		}
		charBuffer.flip();
		return charBuffer.hasRemaining();
	}

	@Override
	public int peek()
	{
		ensureOpen();
		if (!charBuffer.hasRemaining() && !fill())
			return -1;
		// Absolute get, so peek does not move the position.
		return charBuffer.get(charBuffer.position());
	}

	@Override
	public int read()
	{
		ensureOpen();
		if (!charBuffer.hasRemaining() && !fill())
			return -1;
		return charBuffer.get();
	}

	@Override
	public int read(char[] buffer, int index, int count)
	{
		checkRange(buffer, index, count);
		ensureOpen();
		int n = 0;
		while (n < count && (charBuffer.hasRemaining() || fill()))
		{
			int k = Math.min(count - n, charBuffer.remaining());
			charBuffer.get(buffer, index + n, k);
			n += k;
		}
		return n;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		// dispose(false) drops the stream without closing it.
		if (stream != null && disposing)
			stream.close();
		stream = null;
	}
}

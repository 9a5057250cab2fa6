package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.EndOfStreamException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.DecimalValue;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.platform.runtime.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.platform.runtime.internal.ms.System.Text.Decoder;
import com.belvovio.parser.internal.core.platform.runtime.internal.ms.System.Text.Encoding2;

/**
 * Binary reader over an AbstractStream: little-endian primitives, strings with a 7-bit encoded
 * byte-length prefix, and characters decoded one byte at a time.
 */
public class ContextReader implements Disposable {
	private AbstractStream stream;
	private Encoding2 encoding;
	private byte[] buffer;
	private final Decoder decoder;	
	private char[] charBuffer;
	private byte[] byteBuffer;
	private static final int BUFFER_SIZE = 128;
	private boolean closed;
	private static final boolean DEBUG_MODE = false;

	public ContextReader(AbstractStream input) {
		this(input, Encoding2.getUTF8());
	}

	/**
	 * Construct a new reader with the given source stream and encoding.
	 */

	public ContextReader(AbstractStream input, Encoding2 encoding) {
		if (input == null || encoding == null)
			throw new ArgumentNullException2("Input or Encoding is a null reference.");
		if (!input.canRead())
			throw new ArgumentException2("The stream doesn't support reading.");

		this.stream = input;
		this.encoding = encoding;
		this.decoder = encoding.getDecoder();
		// At least 16 bytes so that readDecimal's ensureBytes(16) fits, and at least the largest
		// byte count of one character in this encoding.
		this.buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
	}

	public AbstractStream getBaseStream() {
		return stream;
	}

	/**
	 * Close this reader and the underlying stream.
	 */
	public void close() {
		releaseResources(true);
		closed = true;
	}

	/**
	 * Nulling the fields makes later reads fail the stream == null check and report a closed
	 * reader. The stream is disposed only when disposing is true.
	 */
	protected void releaseResources(boolean disposing) {
		if (disposing) {
			if (stream != null)
				stream.dispose();
		}
		closed = true;
		buffer = null;
		encoding = null;
		stream = null;
		charBuffer = null;
	}

	/* IDisposable */
	/**
	 * Close this reader and the underlying stream.
	 */
	public void dispose() {
		releaseResources(true);
	}

	/**
	 * Fills buffer[0..numBytes) from the stream. numBytes may not exceed buffer.length. The loop
	 * is needed because a read can return fewer bytes than asked; a read of 0 is treated as end of
	 * stream.
	 */
	protected void ensureBytes(int numBytes) {
		if (numBytes > buffer.length) {
			throw new ArgumentOutOfRangeException2("numBytes");
		}

		if (closed) {
			throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
		}

		if (stream == null) {
			throw new IoBaseException("Stream is invalid");
		}

		for (int numRead = 0; numRead < numBytes;) {
			int b = stream.read(buffer, numRead, numBytes - numRead);
			if (b == 0)
				throw new EndOfStreamException2();
			numRead += b;
		}
	}

	/**
	 * Peeks at the next character in the stream and returns it. Returns -1 if
	 * there are no more characters.
	 */

	public int readCharOrEof() {
		if (stream == null) {
			if (closed) {
				throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
			} else {
				throw new IoBaseException("Stream is invalid");
			}
		}
		// Peeking needs to rewind, so a stream that cannot seek yields -1 even when data remains.
		if (!stream.canSeek()) {
			return -1;
		}

		// Keep reading one byte until we find a valid character or EOF
		int ch;
		char[] buf = new char[1];
		int[] ri = { 0 };
		int ns = readCharsCounted(buf, 0, 1, ri);
		int readPos = ri[0];
		// Step back over the bytes consumed by the read
		stream.setPosition(stream.getPosition() - (long) readPos);

		ch = (ns == 0) ? -1 : buf[0];
		return ch;
	}

	/**
	 * Reads exactly one character into an internal buffer, and returns it.
	 * Returns -1 if there are no more characters.
	 */

	public int readCharInto() {
		// charBuffer is created lazily; readString may later replace it with a larger array.
		if (charBuffer == null)
			charBuffer = new char[BUFFER_SIZE];

		if (readChars(charBuffer, 0, 1) == 0)
			return -1;
		else
			return charBuffer[0];
	}

	/**
	 * Read data into a byte buffer.
	 * 
	 * @param value
	 *            the buffer
	 * @param startIndex
	 *            The write start index
	 * @param count
	 *            The count to read
	 * @return the number of read bytes
	 */

	public int readBytes(byte[] value, int startIndex, int count) {
		if (stream == null) {
			if (closed) {
				throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");

			} else {
				throw new IoBaseException("Stream is invalid");
			}
		}
		if (value == null)
			throw new ArgumentNullException2("buffer is null");
		if (startIndex < 0)
			throw new ArgumentOutOfRangeException2("index is less than 0");
		if (count < 0)
			throw new ArgumentOutOfRangeException2("count is less than 0");
		if (value.length - startIndex < count)
			throw new ArgumentException2("buffer is too small");

		return stream.read(value, startIndex, count);
	}

	/**
	 * Read data into a char buffer.
	 * 
	 * @param value
	 *            the buffer
	 * @param startIndex
	 *            The write start index
	 * @param count
	 *            The count to read
	 * @return the number of read chars
	 */

	public int readChars(char[] value, int startIndex, int count) {
		if (stream == null) {
			if (closed) {
				throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
			} else {
				throw new IoBaseException("Stream is invalid");
			}
		}
		if (value == null)
			throw new ArgumentNullException2("buffer is null");
		if (startIndex < 0)
			throw new ArgumentOutOfRangeException2("index is less than 0");
		if (count < 0)
			throw new ArgumentOutOfRangeException2("count is less than 0");
		if (value.length - startIndex < count)
			throw new ArgumentException2("buffer is too small");

		return readCharsCounted(value, startIndex, count, new int[] { 0 });
	}

	/**
	 * Read data into a char buffer, decoding one byte at a time.
	 * 
	 * @param value
	 *            the buffer
	 * @param startIndex
	 *            The write start index
	 * @param count
	 *            The count to read
	 * @param readLength
	 *            receives the number of bytes consumed from the stream
	 * @return the number of read chars
	 */

	private int readCharsCounted(char[] value, int startIndex, int count, int[] readLength) {
		// Each character is built by appending one byte and decoding the bytes collected so far.
		// readLength[0] counts every byte taken from the stream, including those of a trailing
		// partial character at end of stream, so readCharOrEof can step back by that amount.
		int charsRead = 0;
		// read one char at a time
		readLength[0] = 0;
		while (charsRead < count) {
			int ch;
			int byteBufferLength = 0;
			while (true) {
				// Grows buffer before each append, because a character may span more bytes than
				// the buffer holds.
				ensureBufferCapacity(byteBufferLength + 1);
				if ((ch = stream.readByte()) == -1) {
					break;
				}
				buffer[byteBufferLength++] = (byte) ch;
				readLength[0]++;
				int r0 = encoding.getChars(buffer, 0, byteBufferLength, value, startIndex + charsRead);

				// A single U+FFFD is taken to mean the bytes so far are not yet a complete
				// character, so another byte is appended.
				if (r0 == 1 && value[startIndex + charsRead] == 0xFFFD) {
					continue;
				}
				if (r0 > 0) {
					charsRead++;
					break;
				}
				// Incomplete character: keep reading.
			}

			// We've reached EOF.
			if (ch == -1) {
				break;
			}
		}

		return charsRead;
	}

	/**
	 * Read an integer value in compressed format.
	 * 
	 * @return The integer read.
	 * @throws EndOfStreamException2
	 *             If the stream ends before the integer is fully read.
	 * @throws InvalidItemFormatException
	 *             If the integer is too large.
	 */

	/*
	 * From 1 to 5 bytes of data, where the high bit of every byte indicates if
	 * there are more bytes and the lower 7 bits indicate the value group.
	 */
	protected int read7BitEncodedInt() {
		// Example: bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 + 256 = 300. Five bytes that all
		// have the high bit set raise InvalidItemFormatException.
		int value = 0, shift = 0, b;
		int i;
		for (i = 0; i < 5; ++i) {
			b = readByte();

			// Mask in the 7 value bits of b.
			value |= ((b & 0xFF) & 0x7F) << shift;
			shift += 7;

			// If the high bit of b is set, we need to keep reading.
			if (((b & 0xFF) & 0x80) == 0) {
				break;
			}
		}

		// Make sure we didn't run of the end of b without finding the end
		// of a 1-5 byte integer.
		if (i >= 5) {
			throw new InvalidItemFormatException("Too many bytes in what should have been a 7 bit encoded Int32.");
		}
		return value;
	}

	/* Primitive types. */
	public boolean readBoolean() {
		// Any nonzero byte reads as true.
		return readByte() != 0;
	}

	public byte readByte() {
		ensureBytes(1);
		return buffer[0];
	}

	/**
	 * Returns the same signed Java byte as readByte.
	 */
	public byte readSByte() {
		ensureBytes(1);
		return buffer[0];
	}

	/**
	 * Return a byte[] with exactly numBytes bytes (fewer if the stream ends
	 * before reading numBytes).
	 * 
	 * @param numBytes
	 *            The maximum number of bytes to return
	 * @return A new array
	 */
	public byte[] readBytes(int numBytes) {
		// A read returning 0 ends the loop, so at end of stream a shorter array is returned, not
		// an exception.
		if (stream == null) {
			if (closed) {
				throw new ObjectDisposedException2("BinaryReader", "Cannot read from a closed BinaryReader.");
			} else {
				throw new IoBaseException("Stream is invalid");
			}
		}
		if (numBytes < 0)
			throw new ArgumentOutOfRangeException2("count is less than 0");

		byte[] result = new byte[numBytes];

		int ncopied = 0;
		while (ncopied < numBytes) {
			int nread = stream.read(result, ncopied, numBytes - ncopied);
			if (nread == 0)
				break;
			ncopied += nread;
		}

		if (ncopied != numBytes) {
			byte[] copy = new byte[ncopied];
			BlockCopy.copyBlock(result, 0, copy, 0, ncopied);
			result = copy;
		}
		return result;
	}

	/**
	 * Read exactly one char. The default implementation decodes the Encoding
	 * and character inefficiently reading one byte at a time.
	 * 
	 * @return The read char.
	 * @throws EndOfStreamException2
	 *             If there are not enough bytes.
	 */
	public char readChar() {
		// readChars(1) throws at end of stream, so the array always holds exactly one char here.
		char[] ch = readChars(1);
		assert (ch.length == 1);
		return ch[0];
	}

	/**
	 * Return a char[] with at most numChars chars. At the end of the stream,
	 * the array will be exactly the number of characters read.
	 * 
	 * @param numChars
	 *            The maximum number of chars to read.
	 * @return A char[] with length equal to the number actually read.
	 * @throws EndOfStreamException2
	 *             If no chars could be read.
	 */

	public char[] readChars(int numChars) {
		if (numChars < 0)
			throw new ArgumentOutOfRangeException2("count is less than 0");
		// A zero count returns without touching the stream, so it never throws end of stream.
		if (numChars == 0)
			return new char[0];
		char[] result = new char[numChars];
		int n = readChars(result, 0, numChars);
		if (n == 0) {
			throw new EndOfStreamException2();
		} else if (n != result.length) {
			// Trim
			char[] copy = new char[n];
			ArrayUtils.copy(result, 0, copy, 0, n);
			result = copy;
		}
		return result;
	}

	/**
	 * Return a char[] with at most numChars chars, decoded with the given
	 * encoding.
	 * 
	 * @param numChars
	 *            The maximum number of chars to return.
	 * @param enc
	 *            The encoding to use for this read.
	 * @return The array read.
	 * @throws EndOfStreamException2
	 *             if there is not enough data
	 */
	public char[] readChars(int numChars, Encoding2 enc) {
		assert (enc != null);
		// The swap affects only reads that go through the encoding field; readString decodes with
		// the decoder built in the constructor.
		Encoding2 origEnc = encoding;
		encoding = enc;
		char[] result = readChars(numChars);
		encoding = origEnc;
		return result;
	}

	public DecimalValue readDecimal() {
		ensureBytes(16); 

		// Sixteen bytes become four little-endian 32-bit ints, passed to DecimalValue in stream
		// order.
		int one = (buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16)
				| ((buffer[3] & 0xFF) << 24);

		int two = (buffer[4] & 0xFF) | ((buffer[5] & 0xFF) << 8) | ((buffer[6] & 0xFF) << 16)
				| ((buffer[7] & 0xFF) << 24);

		int three = (buffer[8] & 0xFF) | ((buffer[9] & 0xFF) << 8) | ((buffer[10] & 0xFF) << 16)
				| ((buffer[11] & 0xFF) << 24);

		int four = (buffer[12] & 0xFF) | ((buffer[13] & 0xFF) << 8) | ((buffer[14] & 0xFF) << 16)
				| ((buffer[15] & 0xFF) << 24);

		int[] args = { one, two, three, four };
		return new DecimalValue(args);
	}

	public double readDouble() {
		return Double.longBitsToDouble(readInt64());
	}

	public short readInt16() {
		ensureBytes(2); /* throws Exceptions */
		// Little-endian: bytes 0x34 0x12 give 0x1234.
		return (short) ((buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8));
	}

	public int readInt32() {
		ensureBytes(4); /* throws Exceptions */
		return ((buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) | ((buffer[3] & 0xFF) << 24));
	}

	public long readInt64() {
		long lo, hi;
		// readUInt32 masks to 0..0xFFFFFFFF, so a low word with its top bit set does not
		// sign-extend into the high 32 bits when ORed.
		lo = readUInt32();
		hi = readUInt32();
		return (hi << 32) | lo;
	}

	public String readString() {
		// The prefix counts bytes, not characters. A value of 0 returns the empty string without
		// reading further.
		int stringLength = read7BitEncodedInt();
		if (stringLength < 0) {
			throw new IoBaseException("Invalid binary file (string len < 0)");
		}
		if (stringLength == 0)
			return StringUtils.EMPTY;

		// Now read bytes as UTF-8 (or another plugged encoding)
		if (byteBuffer == null) {
			// charBuffer is only allocated if there's a string
			charBuffer = new char[encoding.getMaxByteCount(BUFFER_SIZE)];
			byteBuffer = new byte[BUFFER_SIZE];
		}
		BitStringBuilder sb = null;
		int bytesRead;
		do {
			// Reads at most 128 bytes per pass; stringLength counts down the bytes still expected.
			int readSize = Math.min(BUFFER_SIZE, stringLength);
			bytesRead = stream.read(byteBuffer, 0, readSize);
			if (bytesRead == 0) {
				throw new EndOfStreamException2();
			}
			int numCharsRead = decoder.getChars(byteBuffer, 0, bytesRead, charBuffer, 0);
			String term = null;
			// Fast path: on the first pass with the whole string in one chunk, no builder is
			// created.
			if (sb == null && bytesRead == stringLength) {
				// Most strings are short, so just take the easy way
				term = StringUtils.fromCharArray(charBuffer, 0, numCharsRead);
				return term;
			} else {
				// Need to maintain a string buffer until we're done reading
				if (sb == null)
					sb = new BitStringBuilder(stringLength);
				sb.append(charBuffer, 0, numCharsRead);
			}
			stringLength -= bytesRead;
		} while (stringLength > 0);

		return sb.toString();
	}

	public float readSingle() {
		return Float.intBitsToFloat(readInt32());
	}

	public int readUInt16() {
		ensureBytes(2); /* throws Exceptions */
		// Returned as int so values stay within 0..65535.
		return ((buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8));
	}

	public long readUInt32() {
		return readInt32() & 0xFFFFFFFFL;
	}

	public long readUInt64() {
		long lo, hi;
		/* throws Exceptions */
		ensureBytes(8); 
		lo = ((buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) | ((buffer[3] & 0xFF) << 24))
				& 0xFFFFFFFFL;
		hi = ((buffer[4] & 0xFF) | ((buffer[5] & 0xFF) << 8) | ((buffer[6] & 0xFF) << 16) | ((buffer[7] & 0xFF) << 24))
				& 0xFFFFFFFFL;
		// The top bit of hi becomes the sign of the long, so 0xFFFFFFFFFFFFFFFF comes back as -1.
		return ((hi << 32) | lo);
	}

	private void ensureBufferCapacity(int size) {
		// Grows to exactly size, and also when buffer.length equals size; the existing bytes are
		// copied over.
		if (buffer.length <= size) {
			byte[] newBuffer = new byte[size];
			BlockCopy.copyBlock(buffer, 0, newBuffer, 0, buffer.length);
			buffer = newBuffer;
		}
	}
}

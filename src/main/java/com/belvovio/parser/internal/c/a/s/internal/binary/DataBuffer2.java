package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.core.engine.shared.exceptions.IOException;
import com.belvovio.parser.internal.core.engine.shared.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.LineReader;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.OutputStreamHolder;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Int32;
import com.belvovio.parser.internal.core.engine.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.engine.shared.ms.System.StringHelper;

/**
 * The internal DataBuffer class
 */
public abstract class DataBuffer2 {
	
	/** Capacity of the buffer. */
	private final int capacity;
	
	/** Length of the buffer. */
	private int length;
	
	/** Growable flag. */
	private boolean growable;
	
	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param length
	 *            Initial length.
	 * @param capacity
	 *            Capacity of the buffer.
	 * @param growable
	 *            Determines if buffer is growable.
	 */
	protected DataBuffer2(int length, int capacity, boolean growable) {
		// Capacity is assigned before the length because setLength clamps the requested length to
		// the capacity.
		this.capacity = capacity;
		// A length larger than the capacity is cut down silently to the capacity, so no exception
		// is thrown here.
		this.setLength(length);
		this.growable = growable;
	}

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param length
	 *            Initial length.
	 * @param capacity
	 *            Capacity of the buffer.
	 */
	protected DataBuffer2(int length, int capacity) {
		this(length, capacity, false);
	}

	/**
	 * Reads a unsigned byte at the specified offset.
	 * 
	 * @param offset
	 *            Offset.
	 * @return The byte value, or -1 if the offset is outside the data.
	 */
	public final int readUnsignedByte(int offset) {
		// Reading past the current length returns -1, not an exception, so callers can test for
		// end of data.
		if (offset < 0 || offset >= length) {
			return -1;
		}

		// The mask turns a signed raw byte into 0..255, so 0xFF comes back as 255 and not -1.
		return readRaw(offset) & 0xFF;
	}

	/**
	 * Reads {@code count} bytes at the specified offset.
	 * 
	 * @param offset
	 *            Offset.
	 * @param buffer
	 *            Buffer where data is read to.
	 * @param bufferOffset
	 *            Offset in the buffer.
	 * @param count
	 *            Number of bytes to read.
	 * @return The actually read data count.
	 */
	public final int readBytes(int offset, byte[] buffer, int bufferOffset, int count) {
		// An offset at or past the length yields 0, which ends the chunked copy loops below.
		if (offset < 0 || offset >= length) {
			return 0;
		}

		// The count is clamped to the remaining data, so with length 10, offset 8 and count 5 only
		// 2 bytes are read.
		return readRawBytes(offset, buffer, bufferOffset, MathHelper.min(count, length - offset));
	}

	/**
	 * Gets the length.
	 * 
	 * @return The length.
	 */
	public final int getLength() {
		return length;
	}
	
	/**
	 * Gets the capacity.
	 * 
	 * @return The capacity.
	 */
	public final int getCapacity() {
		return capacity;
	}

	/**
	 * Sets the length.
	 * 
	 * @param value
	 *            The length.
	 * @return Actually applied length.
	 */
	public final int setLength(int value) {
		this.length = MathHelper.min(value, capacity);

		return length;
	}

	/**
	 * Writes a byte at the specified offset.
	 * 
	 * @param offset
	 *            Offset.
	 * @param value
	 *            The byte which is being written.
	 */
	public final void writeByte(int offset, byte value) {
		// Writes are checked against the capacity, not the length, so a write may extend the data
		// up to the capacity.
		if (offset < 0 || offset >= this.getCapacity()) {
			throw new IndexOutOfRangeException("Attempt to write outside the bounds of the data.");
		}

		this.setByteAt(offset, value);
		// The length only grows, so rewriting earlier bytes never shortens the data.
		this.length = MathHelper.max(this.length, offset + 1);
	}

	/**
	 * Writes {@code number} bytes at the specified offset.
	 * 
	 * @param offset
	 *            Offset.
	 * @param buffer
	 *            Buffer to write.
	 * @param bufferOffset
	 *            Offset in the buffer.
	 * @param count
	 *            Number of bytes to be written.
	 * @return The number of actually written bytes.
	 */
	public final int writeBytes(int offset, byte[] buffer, int bufferOffset, int count) {
		if (offset < 0 || offset >= this.getCapacity()) {
			throw new IndexOutOfRangeException("Attempt to write outside the bounds of the data.");
		}

		// The count is clamped to the room left before the capacity, so a partial write returns
		// fewer bytes than asked.
		int written = this.writeRaw(offset, buffer, bufferOffset, MathHelper.min(count, this.getCapacity() - offset));

		this.length = MathHelper.max(this.length, offset + written);

		return written;
	}

	/**
	 * Copies data to another DataBuffer starting from the specified offset and
	 * counting the specified number of bytes
	 * 
	 * @param destOffset
	 *            Destination offset.
	 * @param dest
	 *            The destination buffer.
	 * @param offset
	 *            Offset.
	 * @param count
	 *            The number of bytes to copy.
	 * @return The actually copied data count.
	 */
	public final int copyTo(int destOffset, DataBuffer2 dest, int offset, int count) {
		// The data is copied in chunks of at most 8192 bytes, and the loop ends when a read
		// returns 0 (end of data or count used up).
		byte[] array = new byte[8192];
		int totalLength = 0;

		int readCount;
		int length = MathHelper.min(array.length, count);
		while ((readCount = readBytes(totalLength + offset, array, 0, length)) > 0) {
			// The number of bytes the destination actually wrote is not checked, so a full
			// destination drops bytes silently.
			dest.writeBytes(totalLength + destOffset, array, 0, readCount);

			count -= readCount;
			totalLength += readCount;

			length = MathHelper.min(array.length, count);
		}
		
		return totalLength;
	}

	/**
	 * Writes data to a stream.
	 * 
	 * @param stream
	 *            The stream to write to.
	 * @param offset
	 *            Offset to start with.
	 * @param count
	 *            Number of bytes to copy.
	 * @return The actually copied data count.
	 */
	public int writeToStream(OutputStreamHolder stream, int offset, int count) {
		byte[] array = new byte[0x2000];
		int totalLength = 0;

		int length = MathHelper.min(array.length, count);
		int readCount;
		// The loop ends when the source data runs out or when count reaches zero.
		while ((readCount = readBytes(totalLength + offset, array, 0, length)) > 0) {
			stream.getStream().write(array, 0, readCount);
			count -= readCount;
			totalLength += readCount;

			length = MathHelper.min(array.length, count);
		}
		
		return totalLength;
	}

	/**
	 * Reads data from a stream.
	 * 
	 * @param stream
	 *            Stream to read data from.
	 * @param count
	 *            Number of bytes to read.
	 */
	public final void readFromStream(LineReader stream, int count) {
		byte[] array = new byte[0x2000];
		int offset = 0;

		int readCount;
		int length = MathHelper.min(array.length, count);
		// Bytes are always written from offset 0 of this buffer, whatever the current length is.
		while ((readCount = stream.getStream().read(array, 0, length)) > 0) {
			int writtenCount = writeBytes(offset, array, 0, readCount);
			// A short write means the capacity is reached before the stream's data is used up, and
			// this is reported as an IOException.
			if (writtenCount != readCount) {
				throw new IOException("Error writing bytes.");
			}

			offset += readCount;
			count -= readCount;
			length = MathHelper.min(array.length, count);
		}
	}

	/**
	 * Reads data from a stream.
	 * 
	 * @param stream
	 *            Stream to read data from.
	 */
	public final void readFromStreamToEnd(LineReader stream) {
		byte[] array = new byte[0x2000];
		int offset = 0;

		int readCount;
		int length = array.length;
		// The stream is read until read returns 0 or less, with no limit on the count.
		while ((readCount = stream.getStream().read(array, 0, length)) > 0) {
			int writtenCount = writeBytes(offset, array, 0, readCount);
			if (writtenCount != readCount) {
				throw new IOException("Error writing bytes.");
			}

			offset += readCount;
		}
	}
	
    protected abstract void setByteAt(int offset, byte value);

    protected abstract int writeRaw(int offset, byte[] buffer, int bufferOffset, int count);

    protected abstract int readRaw(int offset);

    protected abstract int readRawBytes(int offset, byte[] buffer, int bufferOffset, int count);
    
	/**
	 * Dumps data to a string.
	 * 
	 * @param offset
	 *            Offset.
	 * @param length
	 *            Length. Pass -1 to treat that is the length of the data.
	 * @return The dump of the data hex-formatted.
	 */
	public final String dump(int offset, int length) {
		// A length of -1 means the whole current data.
		if (length == -1) {
			length = getLength();
		}

		length = MathHelper.min(length, getLength());

		TextBuilder2 sb = new TextBuilder2();

		// The header prints the stored length field and the capacity, not the clamped length
		// argument.
		sb.append(StringHelper.concat(new String[]{"[l=", Int32.toString(this.length), ", s=", Int32.toString(getCapacity()), "]"}));
		if (length > 0) {
			sb.append("\n");
		}

		for (int i = 0; i < length; i++) {
			int b = readUnsignedByte(i + offset);

			// The value is padded with a zero so each byte prints as two hex digits, for example
			// 0x0a prints as "0a".
			if (b < 0x10) {
				sb.append("0"); // additional ZERO
			}

			sb.append(StringHelper.format("{0:x}", new Object[]{b}));
			sb.append(" ");

			// A line break follows every 16 bytes, at i = 15, 31 and so on.
			if (i > 0 && ((i + 1) % 16) == 0) {
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Returns a string representation of the current object.
	 *
	 * @return Returns string representation of the current object.
	 */
	@Override
	public final String toString() {
		// With a length of 0 only the "[l=.., s=..]" header is printed and no bytes.
		return this.dump(0, 0);
	}
}

package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.imaging.core.JpegMarker;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Buffered reader over an OffsetStream that reads big-endian values and finds JPEG markers.
 * position and available index into the current 4 KB buffer.
 */
public class JpegMarkerReader {
	/**
	 * Stream (buffer)
	 */
	private final OffsetStream source;

	/**
	 * Buffer
	 */
	private byte[] buffer;

	/**
	 * Number of chars available
	 */
	private int available;

	/**
	 * Stream position
	 */
	private int position;

	/**
	 * End of file reached
	 */
	private boolean eof;

	/**
	 * Current marker in buffer
	 */
	private int marker;

	/**
	 * Current restart marker
	 */
	private int restartIndex;

	private int skipCount;

	private byte[] currentBuffer;
	private byte savedByteA;
	private byte savedByteB;
	private static final int BUFFER_SIZE = 4 * 1024;

	public JpegMarkerReader(OffsetStream source) {
		this.source = source;
		this.savedByteA = 0;
		this.savedByteB = 0;
		this.buffer = new byte[BUFFER_SIZE];
	}

	/**
	 * Gets or sets a value indicating whether this {@link JpegMarkerReader} is EOF.
	 */
	public boolean getEof() {
		return eof;
	}

	public void setEof(boolean value) {
		eof = value;
	}

	/**
	 * Gets or sets the marker.
	 */
	public int getMarker() {
		return marker;
	}

	public void setMarker(int value) {
		marker = value;
	}

	/**
	 * Resets the restart index.
	 */
	public void resetRestartIndex() {
		restartIndex = 0;
	}

	/**
	 * Adds to the count of skipped bytes
	 * 
	 * @param c
	 *            Bytes to count
	 */
	public void skipBytes(int c) {
		skipCount += c;
	}

	/**
	 * Skips the bytes number in stream refilling buffer if needed
	 * 
	 * @param cnt
	 *            Bytes to skip
	 */
	public void skip(int cnt) {
		{
			if (cnt > 0) {
				// Each refill discards what remained in the buffer; if a refill fails, skip stops
				// without moving position.
				while (cnt > available) {
					cnt -= available;
					if (!fillBuffer()) {
						return;
					}
				}
			}

			position += cnt;
			available -= cnt;
		}
	}

	/**
	 * Determines whether there is any buffered data.
	 * 
	 * @return Returns true if there is at least one char to read
	 */
	public boolean hasBufferedData() {
		{
			// Refills only when the buffer is empty; false means the source returned no bytes.
			return (available == 0) ? fillBuffer() : true;
		}
	}

	/**
	 * Fills the buffer and sets BufferIdx to 0
	 * 
	 * @return true if buffer has been filled
	 */
	public boolean fillBuffer() {
		{
			// A read of zero or fewer bytes counts as end of data and sets available to 0.
			int numRead = source.read(buffer, 0, BUFFER_SIZE);
			if (numRead <= 0) {
				available = 0;
				return false;
			}

			setBuffer(buffer, numRead);

			return true;
		}
	}

	/**
	 * Sets the buffer.
	 */
	private void setBuffer(byte[] data, int length) {
		currentBuffer = data;
		available = length;
		position = 0;
	}

	/**
	 * Reads the next two bytes as a big-endian value.
	 * 
	 * @param tag
	 *            The value read.
	 * @return true if success
	 */
	public boolean readUInt16(int[] tag) {
		{
			if (!hasBufferedData()) {
				tag[0] = 0;
				return false;
			}

			available--;
			// Big-endian: 0x01 then 0x02 gives 258. The two bytes may span a refill. If the second
			// byte is missing, tag keeps only the shifted high byte and false is returned.
			tag[0] = (int) (((currentBuffer[position] & 0xff) << 8));

			position++;

			if (!hasBufferedData()) {
				return false;
			}

			available--;
			tag[0] += (int) (currentBuffer[position] & 0xff);

			position++;

			return true;
		}
	}

	/**
	 * Reads the byte.
	 * 
	 * @param tag
	 *            The tag.
	 * @return true if success
	 */
	public boolean readByte(int[] tag) {
		{
			if (!hasBufferedData()) {
				tag[0] = 0;
				return false;
			}

			available--;
			tag[0] = (int) (currentBuffer[position] & 0xff);

			position++;

			return true;
		}
	}

	/**
	 * Reads bytes from the current buffer and writes them to buffer
	 * 
	 * @param buffer
	 *            Target buffer
	 * @param cnt
	 *            Number of bytes to read
	 * @return Number of bytes actually read
	 */
	public int readBytes(byte[] buffer, int cnt) {
		{
			// Copies only what is already buffered and never refills, so the result can be less
			// than cnt, and 0 when the buffer is empty.
			int toGet = cnt;
			if (toGet > available) {
				toGet = available;
			}

			System.arraycopy(currentBuffer, position, buffer, 0, toGet);
			position += toGet;
			available -= toGet;

			return toGet;
		}
	}

	/**
	 * Returns next found marker
	 * 
	 * @return Next marker
	 */
	public byte nextMarker() {
		// A marker left pending by findMarker or advanceToRestart is returned first and then
		// cleared.
		if (marker != 0) {
			byte tmpmarker = (byte) marker;
			marker = 0;
			return tmpmarker;
		}

		// EOI when no data is left
		if (!hasBufferedData())
			return (byte) 0xD9;

		int tmp = 0;
		do {
			int[] tmpByte = { tmp };
			if (!readByte(tmpByte))
				return 1;

			tmp = tmpByte[0];
			while (tmp != 0xff) {
				tmpByte[0] = tmp;
				if (!readByte(tmpByte))
					return 1;
				tmp = tmpByte[0];
			}

			// A run of 0xFF bytes is fill. A following 0x00 marks a stuffed data byte, so the scan
			// restarts.
			do {
				tmpByte[0] = tmp;
				if (!readByte(tmpByte))
					return 1;
				tmp = tmpByte[0];
			} while (tmp == 0xff);
		} while (tmp == 0);

		// Undefined marker codes and read failures both return 1.
		if (EnumBase.isDefined(TypeUtils.typeOf(JpegMarker.class), TypeUtils.toObject((byte) tmp)))
			return (byte) tmp;

		return 1;
	}

	/**
	 * Reset reader
	 */
	public void reset() {
		source.rewind();
		this.available = 0;
		this.position = 0;
		setBuffer(null, 0);
	}

	/**
	 * Determines whether any Restart Marker is found
	 * 
	 * @return True if restart marker is found
	 */
	public boolean readRestartMarker() {
		{
			if (marker == 0) {
				if (!findMarker()) {
					return false;
				}
			}

			// if next marker equals to current restart marker (RST0 + index)
			if (marker == 0xD0 + restartIndex) {
				marker = 0;
			} else if (!advanceToRestart(restartIndex)) {
				return false;
			}

			// The index cycles from 0 to 7, so after RST7 the next expected marker is RST0.
			restartIndex = (restartIndex + 1) & 7;

			return true;
		}
	}

	/**
	 * Finds the next marker
	 * 
	 * @return True if marker is found
	 */
	private boolean findMarker() {
		{
			int byteFromStream;
			do {
				int[] tmp = { 0 };
				if (!readByte(tmp)) {
					return false;
				}

				// counting bytes skipped before the 0xff prefix
				while (tmp[0] != 0xff) {
					skipCount++;
					if (!readByte(tmp)) {
						return false;
					}
				}

				// skipping fill bytes (0xff)
				do {
					if (!readByte(tmp)) {
						return false;
					}

					byteFromStream = tmp[0];
				} while (byteFromStream == 0xff);

				// a stuffed 0xff 0x00 pair is data, not a marker
				if (byteFromStream == 0) {
					skipCount += 2;
				}

			} while (byteFromStream == 0);

			// skipCount is cleared once a marker is found, which also drops counts added through
			// skipBytes.
			if (skipCount != 0)
				skipCount = 0;

			marker = byteFromStream;
			return true;
		}
	}

	/**
	 * Advances past unwanted markers up to the expected restart marker
	 * 
	 * @param index
	 *            The expected restart marker index.
	 * @return True if index found advanced correctly
	 */
	private boolean advanceToRestart(int index) {
		{
			int selector = 1;
			int byteFromStream = marker;
			while (true) {
				// Codes below 0xC0, and restart markers one or two behind, are discarded and the
				// search goes on. Restart markers one or two ahead, and non-restart codes from
				// 0xC0 up, stay pending and true is returned. Any other restart marker is consumed
				// as if it were the expected one.
				if (byteFromStream < 0xC0) {
					selector = 2;
				} else if (byteFromStream >= 0xD0 && byteFromStream <= 0xD0 + 7) {
					if (byteFromStream == 0xD0 + ((index + 1) & 7)
							|| byteFromStream == 0xD0 + ((index + 2) & 7)) {
						selector = 3;
					} else if (byteFromStream == 0xD0 + ((index - 1) & 7)
							|| byteFromStream == 0xD0 + ((index - 2) & 7)) {
						selector = 2;
					} else {
						selector = 1;
					}
				} else {
					selector = 3;
				}
				switch (selector) {
				case 1:
					marker = 0;
					return true;
				case 2:
					if (!findMarker()) {
						return false;
					}

					byteFromStream = marker;
					break;
				case 3:
					return true;
				}
			}
		}
	}
}

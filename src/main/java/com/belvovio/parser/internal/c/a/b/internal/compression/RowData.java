/*
 * Decodes run-length data from an OffsetStream: a control byte above 0x7F repeats the next byte
 * 257 minus its value times, and any other control byte n is followed by n+1 literal bytes. read
 * first drains output left from the previous call through fillPending, then decodes control bytes
 * from an internal buffer that refillBuffer reloads from a tracked stream position. When the
 * caller's space runs out mid-run, the rest of a run is kept in repeatByte and repeatCount and the
 * rest of a literal in pendingBytes, with state recording which, so the next read resumes there.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.embedded.imaging.library.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.embedded.imaging.library.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

public class RowData {
	private final OffsetStream source;
	private final byte[] buffer;
	private long remainingLength;
	private int bufferLength;

	private int bufferPos;
	private int state = 0;
	private byte[] pendingBytes;
	private int pendingPos;
	private byte repeatByte;
	private int repeatCount;
	private long sourcePosition;

	public RowData(OffsetStream source, long length) {
		this.source = source;
		this.remainingLength = length;
		this.buffer = ImageSettings.allocateBuffer(length);
		this.bufferLength = source.readBytes(this.buffer);
		this.sourcePosition = source.getPosition();
	}

	public int read(byte[] data, int offset, int count) {
		// count is an end position in data, not a length: with offset 10 and count 20, bytes go to
		// indices 10 through 19, and the return value is the index after the last byte written.
		int max = MathUtil.min(count, data.length);
		// A one-element array lets fillPending advance the shared write position.
		int[] i = new int[]{offset};

		this.fillPending(data, i, max);

		if (this.state == RleOpcode.UNKNOWN) {
			while (i[0] < max && this.bufferLength > 0) {
				if (this.bufferPos == this.bufferLength) {
					this.refillBuffer();
				}

				byte value = this.buffer[this.bufferPos++];

				if ((value & 0xFF) > 0x7F) // repetition
				{
					// A control byte of 0xFE gives 0x101 - 0xFE = 3 copies of the next byte.
					int length = 0x101 - (value & 0xFF);

					if (this.bufferPos == this.bufferLength) {
						this.refillBuffer();
					}

					value = this.buffer[this.bufferPos++];
					int n = MathUtil.min(length, max - i[0]);

					for (int j = 0; j < n; j++) {
						data[i[0]++] = value;
					}

					int remaining = length - n;

					if (remaining > 0) {
						this.repeatByte = value;
						this.repeatCount = remaining;
						this.state = RleOpcode.REPLICATE;
						return i[0];
					}
				} else // literal
				{
					int length = (value & 0xFF) + 1;
					int sz = 0;

					while (length > 0) {
						if (this.bufferPos == this.bufferLength) {
							this.refillBuffer();
						}

						int n = MathUtil.min(MathUtil.min(this.bufferLength - this.bufferPos, length), max - i[0]);

						for (int j = 0; j < n; j++) {
							data[i[0]++] = this.buffer[this.bufferPos++];
						}

						length -= n;

						// When the caller's space ends mid-literal, pendingBytes is sized once for
						// the whole remainder and filled from the buffer; after a refill n is 0,
						// so later passes keep appending at sz.
						if (length > 0 && max == i[0]) {
							if (sz == 0) {
								this.pendingBytes = new byte[length];
								this.pendingPos = 0;
								this.state = RleOpcode.LITERAL;
							}

							int nn = MathUtil.min(this.bufferLength - this.bufferPos, length);

							int pos;
							for (pos = sz; pos < nn + sz; pos++) {
								this.pendingBytes[pos] = this.buffer[this.bufferPos++];
							}

							length -= nn;
							sz = pos;
						}
					}
				}
			}
		}

		return i[0];
	}

	private void fillPending(byte[] data, int[] offset, int count) {
		if (this.state == RleOpcode.LITERAL) {
			int n = MathUtil.min(count - offset[0], this.pendingBytes.length - this.pendingPos);

			for (int j = 0; j < n; j++) {
				data[offset[0]++] = this.pendingBytes[this.pendingPos++];
			}

			if (this.pendingBytes.length - this.pendingPos == 0) {
				this.state = RleOpcode.UNKNOWN;
				this.pendingBytes = null;
			}
		} else if (this.state == RleOpcode.REPLICATE) {
			int n = MathUtil.min(count - offset[0], this.repeatCount);

			for (int j = 0; j < n; j++) {
				data[offset[0]++] = this.repeatByte;
			}

			this.repeatCount -= n;

			if (this.repeatCount == 0) {
				this.state = RleOpcode.UNKNOWN;
			}
		}
	}

	private void refillBuffer() {
		this.remainingLength = this.remainingLength - this.bufferLength;

		final long DefaultBufferSize = ArrayUtils.wrap(this.buffer).getLongLength();
		long length = MathUtil.min(this.remainingLength, DefaultBufferSize);

		// Reaching here means the data asks for more bytes than the declared length holds.
		if (length <= 0) {
			throw new InvalidOperationException2("RleCompressorException: The stream has no more data. Possibly the passed data is corrupt.");
		}

		this.bufferPos = 0;
		this.source.setPosition(this.sourcePosition);
		this.bufferLength = this.source.read(this.buffer, 0, (int) length);
		this.sourcePosition += this.bufferLength;

		if (this.bufferLength != length) {
			throw new InvalidOperationException2("RleCompressorException: Read incorrect bytes count. Probably the data is corrupt.");
		}
	}

}

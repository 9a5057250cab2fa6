package com.belvovio.parser.internal.fax;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitMasks;
import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;

/// <summary> Provides byte array bit write access</summary>
public class BitWriter extends BitBuffer
{

	/// <summary> Output writer.</summary>
	private final ScanlineWriter output;

	/// <summary> Current bytes.</summary>
	private final byte[] buffer;

	/// <summary>
	/// Current number of bits available in current byte.
	/// </summary>
	private int bitsFree = 8;

	/// <summary>
	/// Buffer length.
	/// </summary>
	private final int bufferLimit;

	/// <summary> Initializes a new instance of the <see cref="BitWriter"/> class.</summary>
	/// <param name="output">The output writer.</param>
	/// <param name="byteCount">The buffer size.</param>
	public BitWriter(ScanlineWriter output, int byteCount)
	{
		this.output = output;

		buffer = ImageSettings.createBuffer(byteCount);
		bufferLimit = buffer.length;
	}

	/// <summary>
	/// Skips remaining byte bits.
	/// </summary>
	public void alignToByte3()
	{
		// A partly filled byte is left with its bits in place and writing goes on at the next
		// byte.
		if (bitsFree != 8)
		{
			bytePos++;
			bitsFree = 8;
		}
	}

	/// <summary>
	/// Flushes current buffer to output stream.
	/// </summary>
	public void finish()
	{
		// Flush remaining bits
		flushBuffer();

		// Flush output stream
		output.flush();
	}

	/// <summary>
	/// Writes series of bits.
	/// </summary>
	/// <param name="code">Code to write.</param>
	public void writeBits(CodeTable code)
	{
		// Length of current code
		int length = code.getFirstValue();

		// Code bits
		int bits = code.getSecondValue();

		// Fill the current byte while the remaining bits don't fit into it.
		while (length > bitsFree)
		{
			// Writes the top bits that fit into the free low bits of the current byte; e.g. a
			// 7-bit code with 3 bits free puts its top 3 bits here.
			buffer[bytePos] |= (bits >> (length - bitsFree));

			// Length without bits from current byte
			length -= bitsFree;

			// Switch to next byte and reset
			bytePos++;
			bitsFree = 8;
		}

		// Put the remaining bits into the current byte
		buffer[bytePos] |= (byte)((bits & BitMasks.masks[length]) << (bitsFree - length));

		// Update free bits count
		bitsFree -= length;

		// If current byte is completed
		if (bitsFree == 0)
		{
			// Move to the next byte
			bytePos++;
			bitsFree = 8;
		}

		// Flushes early so up to three more bytes fit before the next check.
		if (bytePos + 3 > bufferLimit)
		{
			flushBuffer();
		}
	}

	/// <summary>
	/// Flushes data from buffer to output stream.
	/// </summary>
	private void flushBuffer()
	{
		// Only whole bytes up to bytePos are written; a partial current byte moves to the buffer
		// start so later codes go on filling it.
		if (bytePos > 0)
		{
			// Writes number of bytes equal to current buffer index.
			output.write(buffer, bytePos);

			// Clear buffer
			if (bitsFree == 8)
			{
				// Buffer is completed
				ArrayUtils.clear(buffer, 0, buffer.length);
			}
			else
			{
				// Store the incomplete byte in buffer start
				buffer[0] = buffer[bytePos];

				// Clear remaining bytes
				ArrayUtils.clear(buffer, 1, buffer.length - 1);
			}

			// Keeps bitsFree, so writing resumes mid-byte inside buffer[0].
			bytePos = 0;
		}
	}
}

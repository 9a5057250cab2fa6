/*
 * Allocates byte and int arrays, optionally capped by the shared static maxSize. When a request
 * exceeds a positive cap, the code throws and catches its own OutOfMemoryException and retries
 * with a smaller count. The returned array can therefore be shorter than requested, and callers
 * must use its length. copyRegion copies a rectangle from a row-major byte buffer into a tightly
 * packed destination, or hands back the source itself when the rectangle covers the whole buffer
 * and no copy is requested.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.ArrayCopy;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shared.ported.runtime.system.exceptions.OutOfMemoryException;

public class BufferAllocator
{
	/**
	 * Shared by every caller in the process; 0 or a negative value disables the cap.
	 */
	private static int maxSize;

	public static int getMaxSize()
	{
		return maxSize;
	}
	public static void setMaxSize(int value)
	{
		maxSize = value;
	}

	// On allocation failure retries with a smaller size, dividing by an ever larger divisor.
	public static byte[] allocateBytes(long bytesCount)
	{
		// Zero and negative requests are rejected before any allocation attempt.
		if (bytesCount <= 0L)
		{
			throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
		}

		long curBytesCount = bytesCount;
		int divisor = 2;
		byte[] buf = null;

		while (buf == null)
		{
			try
			{
				if ((maxSize > 0) && (curBytesCount > (long)maxSize))
				{
					throw new OutOfMemoryException();
				}

				buf = new byte[(int)curBytesCount];
			}
			catch (OutOfMemoryException ex)
			{
				// Example with maxSize 100 and a request of 1000: 1000 fails, then 500 (divided by
				// 2) fails, then 125 (divided by 4) fails, and 15 (divided by 8) fits, so a
				// 15-byte array is returned.
				long nextBytesCount = curBytesCount / divisor;
				// A count above 1 never drops straight to 0; it becomes 1 first, and only a
				// failure at 1 leads to the rethrow.
				if ((curBytesCount > 1L) && (nextBytesCount == 0L))
				{
					nextBytesCount = 1L;
				}
				curBytesCount = nextBytesCount;

				divisor <<= 1;
				if (curBytesCount == 0L)
				{
					throw ex;
				}
			}
		}

		return buf;
	}

	/**
	 * Same retry scheme as allocateBytes, but the count is not checked up front, so 0 yields an
	 * empty array whenever the cap allows it.
	 */
	public static int[] allocateInts(long count)
	{
		long curCount = count;
		int divisor = 2;
		int[] buf = null;

		while (buf == null)
		{
			try
			{
				if ((maxSize > 0) && (curCount > (long)maxSize))
				{
					throw new OutOfMemoryException();
				}

				buf = new int[(int)curCount];
			}
			catch (OutOfMemoryException ex)
			{
				long nextCount = curCount / divisor;
				if ((curCount > 1L) && (nextCount == 0L))
				{
					nextCount = 1L;
				}
				curCount = nextCount;

				divisor <<= 1;
				if (curCount == 0L)
				{
					throw ex;
				}
			}
		}

		return buf;
	}

	// Copies the rows of srcRect from src (rawStride bytes per row) into dest.
	public static byte[] copyRegion(byte[] src, int rawStride, int height, byte[] dest, flushPendingText srcRect, boolean allocate)
	{
		int right = srcRect.getRight();
		int left = srcRect.getLeft();
		int top = srcRect.getTop();
		int bottom = srcRect.getBottom();
		int w = srcRect.getWidth();
		int h = srcRect.getHeight();

		// Whole-buffer case. With allocate set, rawStride * height bytes are copied into dest;
		// without it, dest is replaced by src, so the caller gets the source array itself back.
		if ((left == 0) && (right == rawStride) && (top == 0) && (bottom == height))
		{
			if (allocate)
			{
				ArrayCopy.copy(Buffers.fromArray(src), 0, Buffers.fromArray(dest), 0, rawStride * height);
			}
			else
			{
				dest = src;
			}
		}
		else
		{
			boolean fullWidth = (left == 0) && (right == rawStride);
			if (fullWidth)
			{
				// Rows that span the full stride are contiguous, so one copy of w * h bytes
				// starting at row top is enough.
				ArrayCopy.copy(Buffers.fromArray(src), top * rawStride, Buffers.fromArray(dest), 0, w * h);
			}
			else
			{
				int rowLength = w;
				// Example: rawStride 10, left 2, top 3 and w 4 give startIndex 32. Row y is read
				// from 32 + 10y and written to 4y, so the rows in dest are packed with stride w.
				int startIndex = (top * rawStride) + left;

				for (int y = 0; y < h; y++)
				{
					ArrayCopy.copy(Buffers.fromArray(src), startIndex + (y * rawStride), Buffers.fromArray(dest), y * rowLength, rowLength);
				}
			}
		}

		return dest;
	}
}

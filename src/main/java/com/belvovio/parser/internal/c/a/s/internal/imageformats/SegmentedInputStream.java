package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.text.CharReader;
import com.belvovio.parser.internal.c.a.s.internal.text.LineReader;
import com.belvovio.parser.internal.c.a.s.internal.text.SeekableStream;

/**
 * Character reader over a sequence of text segments.
 */
public class SegmentedInputStream extends CharReader
{
	/**
	 * Reads characters from a sequence of segments. A segment without data is read from the source
	 * at its start offset; a segment with data is served from that array.
	 */
	private CharReader source;
	private CharSpan[] segments;
	/**
	 * Count of characters returned to the caller.
	 */
	private int position;
	private char[] buffer;

	/**
	 * In buffer:
	 * bufferPos - next char to read
	 * bufferEnd - the end of valid characters in buffer (actual buffed.length may be greater)
	 */
	private int bufferPos;
	private int bufferEnd;
	private int segmentIndex;
	private int segmentPos;
	/**
	 * Offset consumed so far in the source, used to skip ahead to the start of the next segment.
	 */
	private int absolutePos;


	private char[] scratch = new char[1024];

	public SegmentedInputStream(SeekableStream streamable)
	{
		// A single segment that covers the whole source.
		initialize(new LineReader(streamable, true), new CharSpan[] { new CharSpan(0, Integer.MAX_VALUE, null) });
	}

	public SegmentedInputStream(SeekableStream streamable, PieceTable pieceTable)
	{
		initialize(new LineReader(streamable, true), pieceTable.getPieces());
	}

	private void initialize(CharReader input, CharSpan[] descriptors)
	{
		this.source = input;
		this.segments = descriptors;
		// Both fields are still 0, so the buffer starts empty.
		bufferPos = bufferEnd;
		absolutePos = 0;

		CharSpan firstSegment = this.segments[0];
		segmentPos = firstSegment.start;

		// Skips source characters that come before the first segment. If the source runs dry
		// early, every read then reports end of input.
		if (firstSegment.data == null && firstSegment.start > absolutePos)
		{
			for (int left = firstSegment.start - absolutePos, read; left > 0; left -= read)
			{
				read = source.read(scratch, 0, MathHelper.min(scratch.length, left));

				if (read == 0)
				{
					segmentIndex = segments.length; // End of document - jump out of segments
					break;
				}
			}

			absolutePos = segmentPos = firstSegment.start;
		}
	}

	@Override
	public void close()
	{
		// Close the underlying reader as well.
		source.close();

		super.close();
	}

	@Override
	public int peek()
	{
		// Does not advance, so repeated calls return the same character.
		if (bufferPos < bufferEnd || fillBuffer())
		{
			return buffer[bufferPos];
		}

		return -1;
	}

	@Override
	public int read()
	{
		if (bufferPos < bufferEnd || fillBuffer())
		{
			position++;
			return buffer[bufferPos++];
		}

		return -1;
	}

	@Override
	public int read(char[] target, int offset, int length)
	{
		// Returns 0, not -1, at end of input.
		if (bufferPos >= bufferEnd) // Buffer is exhausted
		{
			// we need any character (or EOF)
			if (!fillBuffer())
			{
				return 0;
			}
		}

		// Copy this portion from buffer
		// bufferPos < bufferEnd

		int result = 0;
		int wasRead = MathHelper.min(length, bufferEnd - bufferPos);
		int sep = bufferPos + wasRead;

		// Drains the buffered characters first, then reads the remainder straight from the
		// segments without buffering.
		while (bufferPos < sep)
		{
			target[offset++] = buffer[bufferPos++];
		}

		length -= wasRead;
		position += wasRead;
		result += wasRead;

		// The rest is read directly from the following segments.
		while (length > 0 && advanceSegment())
		{
			CharSpan segment = segments[segmentIndex];

			int bytesFromSegment = MathHelper.min(segment.end - segmentPos, length);

			if (segment.data == null)
			{
				int readBytes = source.read(target, offset, bytesFromSegment);

				absolutePos += readBytes;
				wasRead = readBytes;
				position += wasRead;
				segmentPos += wasRead;
				result += wasRead;
				length -= wasRead;
				offset += wasRead;

				// A short read from the source means the source is exhausted.
				if (wasRead < bytesFromSegment)
				{
					break;
				}

				continue;
			}

			for (int i = 0; i < bytesFromSegment; ++i)
			{
				// The index does not add segment.start, as in fillBuffer.
				target[offset + i] = segment.data[segmentPos + i];
			}

			wasRead = bytesFromSegment;
			position += wasRead;
			segmentPos += wasRead;
			result += wasRead;
			length -= wasRead;
			offset += wasRead;
		}

		return result;
	}

	/**
	 * Refills the buffer from the current segment only when it is empty. Returns false at end of
	 * input.
	 */
	private boolean fillBuffer()
	{
		if (bufferPos == bufferEnd)
		{
			if (!advanceSegment())
			{
				return false;
			}

			CharSpan segment = segments[segmentIndex];

			if (segment.data != null) // what we must read from?
			{
				// The trivial case -- just assign buffer to data
				buffer = segment.data;

				bufferPos = segmentPos;
				bufferEnd = segment.end;
				segmentPos = segment.end;
			}
			else
			{
				buffer = scratch;
				bufferPos = 0;

				// Reads at most one scratch buffer's worth, and never past the end of the segment.
				int readBytes = source.read(scratch, 0, MathHelper.min(scratch.length, segment.end - segmentPos));

				if (readBytes == 0) // Nothing to read anymore
				{
					segmentIndex = segments.length; // End of document - jump out of segments
					bufferEnd = bufferPos;

					return false;
				}

				bufferEnd = bufferPos + readBytes;
				segmentPos += readBytes;
				absolutePos += readBytes;
			}
		}

		return true;
	}

	/**
	 * Returns true while the current segment still has characters. Otherwise it moves to the next
	 * segment, skipping source input up to that segment's start.
	 */
	private boolean advanceSegment()
	{
		if (segmentIndex >= segments.length)
		{
			return false;
		}

		CharSpan segment = segments[segmentIndex];

		if (segmentPos < segment.end)
		{
			return true;
		}

		segmentIndex++;

		// Move right to the next segment
		if (segmentIndex < segments.length)
		{
			CharSpan nextSegment = segments[segmentIndex];
			segmentPos = nextSegment.start;

			// Need to read from input
			if (nextSegment.data == null)
			{
				// Segments that read from the source must be ordered by start offset, because the
				// source can only move forward.
				if (nextSegment.start > absolutePos) // next segment is in future?
				{
					for (int left = nextSegment.start - absolutePos, actuallyRead; left > 0; left -= actuallyRead)
					{
						actuallyRead = source.read(scratch, 0, MathHelper.min(scratch.length, left));

						if (actuallyRead == 0) // EOF is reached
						{
							segmentIndex = segments.length;
							return false;
						}
					}

					absolutePos = nextSegment.start;
					// Clearing the buffer forces the next fillBuffer to read from the new segment.
					bufferPos = bufferEnd = 0;
				}
				else if (nextSegment.start < absolutePos) // next segment is in past?
				{
					throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Inner error: wrong segment.");
				}
			}

			segmentPos = nextSegment.start;
			bufferPos = bufferEnd = 0;

			return true;
		}

		return false;
	}

	public final int getPosition()
	{
		return position;
	}
}

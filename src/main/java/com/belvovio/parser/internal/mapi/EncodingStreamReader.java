/*
 * Decodes bytes into a growing char array that callers read through readSegment. Bytes come either
 * straight from a Stream into byteBuffer or in blocks from a BufferedByteSource. The chunk at byte
 * position 0 goes through BOM detection and preamble skipping first. While an OutputSink is set,
 * bytes handed to the decoder are also copied into a ChunkedBuffer, so that switchEncoding can
 * throw away the decoded chars and replay those bytes through a new decoder. Callers loop on
 * readSegment, call advance as they consume chars, and call terminateAt to cut the text short.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.encoding.Decoder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.encoding.Utf32Encoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class EncodingStreamReader extends CharSource
{
	private final int blockSize;
	private final boolean checkPreamble;
	private final int flushThreshold;
	private final ProgressListener progressListener;
	private final EncodingObserver observer;
	private final byte[] byteBuffer;
	private Stream source;
	private BufferedByteSource bufferedSource;
	private TextEncoding encoding;
	private Decoder decoder;
	private int lookahead;
	private char[] chars;
	private int charLength;
	private int charStart;
	private byte[] preambleBytes;
	private boolean finished;
	private byte[] pending;
	private int pendingCount;
	private int pendingOffset;
	private int pendingUsed;
	private int byteStart;
	private int byteEnd;
	private int decodedBytes;
	private boolean sourceEnded;
	private ChunkedBuffer scratch;
	private OutputSink outputSink;
	private boolean hasPendingData;
	
	/**
	 * With buffered true, the stream is used only through its BufferedByteSource view and source
	 * stays null; readSegment picks its read path by which of the two is set. The char limit is
	 * rounded up to a multiple of 1024, so 1500 becomes 2048, while Integer.MAX_VALUE is kept as
	 * is.
	 */
	public EncodingStreamReader(Stream source, boolean buffered, TextEncoding encoding, boolean checkPreamble, int maxChars, int flushThreshold, int minBufferSize, EncodingObserver observer, ProgressListener progressListener)
	{
		super();
		this.progressListener = progressListener;
		this.observer = observer;
		this.flushThreshold = flushThreshold;
		if (buffered)
		{
			bufferedSource = TypeHelper.safeCast(source, BufferedByteSource.class);
		}
		else
		{
			this.source = source;
		}
		this.encoding = encoding;
		if (this.observer != null)
		{
			this.observer.onEncodingChanged(0, encoding);
		}
		decoder = this.encoding.getDecoder();
		preambleBytes = this.encoding.getPreamble();
		this.checkPreamble = checkPreamble;
		blockSize = 64;
		// lookahead is the char headroom kept free before each decode, e.g. 65 for code page
		// 65001.
		lookahead = estimateBytes(blockSize);
		size = maxChars == Integer.MAX_VALUE ? maxChars : ((maxChars + 1023) / 1024 * 1024);
		chars = new char[MathHelper.min(4096, size)];
		
		// For a buffered source this array only holds short remainders of blocks (128 bytes); a
		// direct stream gets about as many bytes as decode into the initial char array, but never
		// fewer than minBufferSize.
		if (bufferedSource != null)
		{
			byteBuffer = new byte[MathHelper.max(blockSize * 2, 8)];
		}
		else
		{
			byteBuffer = new byte[MathHelper.max(adjustToBoundary(chars.length), minBufferSize)];
		}
	}
	
	/**
	 * decodedBytes grows by count on every path. Bytes go into scratch only while a sink is set
	 * and either force is true or position is still within flushThreshold; past that point the
	 * sink is cancelled and dropped, so later calls only count.
	 */
	private void writeBlock(byte[] bytes, int offset, int count, int position, boolean force)
	{
		if (this.outputSink == null)
		{
			this.decodedBytes += count;
			return;
		}
		if (force || position <= this.flushThreshold)
		{
			if (this.scratch == null)
			{
				this.scratch = new ChunkedBuffer();
			}
			
			byte[][] target = { null };
			int[] targetOffset = { 0 };
			this.scratch.getWriteSpace(count, target, targetOffset);
			
			ArrayCopier.blockCopy(Array.boxing(bytes), offset, Array.boxing(target[0]), targetOffset[0], count);
			this.scratch.commitWrite(count);
		}
		else
		{
			this.outputSink.cancel();
			this.outputSink = null;
			this.preambleBytes = null;
		}
		this.decodedBytes += count;
	}
	
	// Given an approximate length to decode, returns the largest number of
	// characters that can be decoded without byte breakage.
	private int adjustToBoundary(int length)
	{
		// The first test covers encodings whose estimate equals the char count. For code page
		// 65001 the estimate is n+1, so the second test matches and 4096 gives 4095; for 54936 the
		// third test matches. Otherwise the result is scaled from the ratio at length-4, raised
		// until its estimate reaches length, then lowered at least once until it no longer exceeds
		// length.
		if (length == estimateBytes(length))
		{
			return length;
		}
		
		if (length == estimateBytes(length - 1))
		{
			return length - 1;
		}
		
		if (length == estimateBytes(length - 3))
		{
			return length - 3;
		}
		
		int shorter = (length - 4);
		int result = (int)((float)(shorter * length) / (estimateBytes(shorter)));
		while (estimateBytes(result) < length)
		{
			++result;
		}
		do
		{
			--result;
		}
		while (estimateBytes(result) > length);
		
		return result;
	}
	
	// Decodes a chunk of bytes and advances offset[0] past the decoded bytes.
	private int decodeChunk(byte[] bytes, int[] offset, int end, int position)
	{
		// position is the stream offset of bytes[offset[0]], so only the first chunk is checked
		// for a BOM and a preamble. The return value counts the skipped preamble as well as the
		// decoded bytes.
		int skipped = 0;
		if (position == 0)
		{
			if (this.checkPreamble)
			{
				this.detectEncodingFromBom(bytes, offset[0], end);
			}
			
			// Skip the preamble if the data starts with it.
			if (this.preambleBytes.length != 0 && end - offset[0] >= this.preambleBytes.length)
			{
				int matched = 0;
				while (matched < this.preambleBytes.length && this.preambleBytes[matched] == bytes[offset[0] + matched])
				{
					++matched;
				}
				if (matched == this.preambleBytes.length)
				{
					offset[0] += this.preambleBytes.length;
					skipped = this.preambleBytes.length;
					if (this.outputSink != null)
					{
						this.outputSink.cancel();
						this.outputSink = null;
					}
				}
			}
			// Both are set once the start has been examined, whether or not a preamble matched.
			this.finished = true;
			this.preambleBytes = null;
		}
		int count = end - offset[0];
		
		// Make sure there's enough space in the output buffer for the incoming
		// data.
		if (this.estimateBytes(count) >= this.chars.length - this.charLength)
		{
			// One char slot is held back for the '\0'. With code page 65001, 100 free chars and
			// 200 bytes, the estimate 201 fails, and count becomes adjustToBoundary(99) = 98.
			count = this.adjustToBoundary(this.chars.length - this.charLength - 1);
		}
		
		this.charLength += this.decoder.getChars(bytes, offset[0], count, this.chars, this.charLength);
		this.chars[this.charLength] = '\0';
		offset[0] += count;
		return count + skipped;
	}
	
	// Detects a BOM-marked encoding form in a byte array in memory.
	private void detectEncodingFromBom(byte[] bytes, int offset, int end)
	{
		TextEncoding detected = null;
		
		// A detected BOM replaces the encoding, decoder, preamble and lookahead before
		// decodeChunk's preamble test runs, so that test uses the new preamble; it also cancels
		// the sink.
		if (end - offset < 2)
		{
			return;
		}
		// UTF-16 BE
		if ((bytes[offset] & 0xFF) == 0xFE && (bytes[offset + 1] & 0xFF) == 0xFF)
		{
			detected = TextEncoding.getBigEndianUnicode();
		}
		else if ((bytes[offset] & 0xFF) == 0xFF && (bytes[offset + 1] & 0xFF) == 0xFE)
		{
			// UTF-32/UTF-16 LE
			if (end - offset >= 4 && bytes[offset + 2] == 0 && bytes[offset + 3] == 0)
			{
				detected = TextEncoding.getUtf32();
			}
			else
			{
				detected = TextEncoding.getUnicode();
			}
		}
		else if (end - offset >= 3 && ByteArrayUtils.startsWith(bytes, offset, new byte[] {}))
		{
			detected = TextEncoding.getUtf8();
		}
		else if (end - offset >= 4 && ByteArrayUtils.startsWith(bytes, offset, new byte[] {}))
		{
			detected = new Utf32Encoding(true, true);
		}
		
		if (detected == null)
		{
			return;
		}
		
		encoding = detected;
		decoder = encoding.getDecoder();
		preambleBytes = encoding.getPreamble();
		lookahead = estimateBytes(blockSize);
		
		if (this.outputSink != null)
		{
			this.outputSink.cancel();
			this.outputSink = null;
		}
	}
	
	/**
	 * Keeps lookahead+1 chars free after the live range charStart..charLength. Each copy moves one
	 * extra char so the '\0' terminator travels too. A false result makes readSegment return
	 * without decoding.
	 */
	private boolean ensureCapacity()
	{
		if (this.chars.length - (this.charLength - this.charStart) >= this.lookahead + 1 && (this.charStart >= this.lookahead || this.chars.length >= this.size + this.lookahead + 1))
		{
			// Compact the buffer.
			ArrayCopier.blockCopy(Array.boxing(chars), charStart * 2, Array.boxing(chars), 0, (this.charLength - this.charStart + 1) * 2);
			this.charLength -= this.charStart;
			this.charStart = 0;
		}
		else
		{
			// The buffer cannot grow any more.
			if (this.chars.length >= this.size + this.lookahead + 1)
			{
				return false;
			}
			
			// Double the buffer, but not beyond the size limit.
			long newLength = this.chars.length * 2;
			// E.g. chars 4096, size 8192, lookahead 65: doubling gives 8192, which is under 8258
			// and is kept.
			if (newLength > this.size + this.lookahead + 1)
			{
				newLength = (this.size + (this.lookahead + 1));
			}
			
			if (newLength > 2147483647L)
			{
				newLength = 2147483647L;
			}
			
			// Minimal space.
			if (newLength - (this.charLength - this.charStart) < this.lookahead + 1)
			{
				return false;
			}
			
			char[] newChars;
			try
			{
				newChars = new char[(int)newLength];
			}
			catch (OutOfMemoryError error)
			{
				// An allocation failure surfaces as CodecException with the error as its cause.
				throw new CodecException(EncodedStrings.decode(new byte[] {}), error);
			}
			
			ArrayCopier.blockCopy(Array.boxing(this.chars), this.charStart * 2, Array.boxing(newChars), 0, (this.charLength - this.charStart + 1) * 2);
			this.chars = newChars;
			this.charLength -= this.charStart;
			this.charStart = 0;
		}
		return true;
	}
	
	// Estimated number of bytes that may be required to hold charCount characters of the text
	// in the current encoding.
	private int estimateBytes(int charCount)
	{
		// The estimate sets lookahead and trims chunks, so lookahead is recomputed wherever
		// encoding is replaced.
		switch (encoding.getCodePage())
		{
			// GB18030.
			case 54936:
				return charCount + 3;
			// UTF-8.
			case 65001:
				return charCount + 1;
			default:
				return encoding.getMaxByteCount(charCount);
		}
	}
	
	// Returns a read-only buffer referencing the buffered bytes.
	// Never returns a buffer if no more data are left.
	private boolean readPending(byte[][] buffer, int[] offset, int[] end)
	{
		// scratch must be non-null here.
		if (this.scratch.getSize() == 0)
		{
			buffer[0] = null;
			offset[0] = 0;
			end[0] = 0;
			return false;
		}
		int[] count = { 0 };
		this.scratch.getReadSpan(buffer, offset, count);
		
		end[0] = offset[0] + count[0];
		
		return true;
	}
	
	/**
	 * Decodes from the pending block, of which pendingUsed bytes are already decoded, adding
	 * decoded byte counts to decoded[0]. A false result, given when no block is available, when a
	 * used-up block is released, or when a short remainder is still under the threshold, ends
	 * readSegment's loop.
	 */
	private boolean refill(int[] decoded)
	{
		if (this.pendingCount == 0)
		{
			byte[][] pendingRef = { this.pending };
			int[] offsetRef = { this.pendingOffset };
			int[] countRef = { this.pendingCount };
			boolean[] endedRef = { this.sourceEnded };
			boolean noData = !this.bufferedSource.tryGetBuffer(pendingRef, offsetRef, countRef, endedRef);
			this.pending = pendingRef[0];
			this.pendingOffset = offsetRef[0];
			this.pendingCount = countRef[0];
			this.sourceEnded = endedRef[0];
			if (noData)
			{
				return false;
			}
		}
		else
		{
			if (this.pendingRemaining() == 0)
			{
				this.writeBlock(this.pending, this.pendingOffset, this.pendingCount, this.decodedBytes, false);
				this.bufferedSource.release(this.pendingCount);
				
				this.pendingCount = 0;
				this.pendingUsed = 0;
				return false;
			}
		}
		// A remainder too short to decode alone moves into byteBuffer to join the next block; the
		// block's decoded prefix is recorded at decodedBytes+byteEnd before the block is released.
		if (this.pendingRemaining() < this.getReadThreshold())
		{
			if (this.pendingRemaining() != 0)
			{
				// Append the remaining data from the pending buffer.
				// If it does not fit in the temporary decoder buffer, compact it first.
				if (this.byteBuffer.length - this.byteEnd < this.pendingRemaining())
				{
					this.writeBlock(this.byteBuffer, 0, this.byteStart, this.decodedBytes, false);
					ArrayCopier.blockCopy(Array.boxing(byteBuffer), byteStart, Array.boxing(byteBuffer), 0, availableBytes());
					
					this.byteEnd -= this.byteStart;
					this.byteStart = 0;
				}
				if (this.pendingUsed != 0)
				{
					this.writeBlock(this.pending, this.pendingOffset, this.pendingUsed, this.decodedBytes + this.byteEnd, false);
				}
				
				ArrayCopier.blockCopy(Array.boxing(this.pending), this.pendingOffset + this.pendingUsed, Array.boxing(byteBuffer), byteEnd, this.pendingRemaining());
				this.byteEnd += this.pendingRemaining();
				
				this.bufferedSource.release(this.pendingCount);
				this.pendingCount = 0;
				this.pendingUsed = 0;
				
				if (this.availableBytes() < this.getReadThreshold())
				{
					return false;
				}
			}
			decoded[0] += this.decodeBuffered();
		}
		else
		{
			// There is enough new data to decode.
			if (this.hasBytes())
			{
				// At the very start byteBuffer is topped up to 64 bytes so the BOM check sees one
				// contiguous run; e.g. 10 bytes buffered means 54 are moved and released.
				if (this.decodedBytes == 0 && this.byteStart == 0)
				{
					// A UTF encoding requires at least four bytes to detect
					// a preamble.
					int needed = MathHelper.max(4, blockSize) - availableBytes();
					ArrayCopier.blockCopy(Array.boxing(pending), pendingOffset + pendingUsed, Array.boxing(byteBuffer), byteEnd, needed);
					this.byteEnd += needed;
					this.bufferedSource.release(needed);
					this.pendingCount -= needed;
					this.pendingOffset += needed;
				}
				decoded[0] += this.decodeBuffered();
			}
		}
		// Once byteBuffer is drained, the block is decoded in place, and pendingUsed is recomputed
		// from how far decodeChunk advanced.
		if (this.chars.length - this.charLength > lookahead && this.pendingRemaining() != 0 && this.hasBytes() == false)
		{
			if (this.byteEnd != 0)
			{
				this.writeBlock(byteBuffer, 0, byteStart, decodedBytes, false);
				byteStart = 0;
				byteEnd = 0;
			}
			int[] offsetRef = { this.pendingOffset + this.pendingUsed };
			int count = this.decodeChunk(this.pending, offsetRef, this.pendingOffset + this.pendingCount, this.decodedBytes + this.pendingUsed);
			decoded[0] += count;
			this.pendingUsed = offsetRef[0] - this.pendingOffset;
			return true;
		}
		return true;
	}
	
	/**
	 * Replays bytes saved in scratch. A span decoded while decodedBytes is zero goes through BOM
	 * and preamble handling again, and consumed bytes are skipped in scratch.
	 */
	private void decodeNextChunk(int[] decoded)
	{
		byte[] buffer = null;
		int offset = 0;
		int end = 0;
		byte[][] bufferRef = { buffer };
		int[] offsetRef = { offset };
		int[] endRef = { end };
		boolean empty = !this.readPending(bufferRef, offsetRef, endRef);
		buffer = bufferRef[0];
		offset = offsetRef[0];
		end = endRef[0];
		if (empty)
		{
			this.hasPendingData = false;
		}
		else
		{
			int start = offset;
			offsetRef[0] = offset;
			decoded[0] += this.decodeChunk(buffer, offsetRef, end, this.decodedBytes);
			offset = offsetRef[0];
			this.decodedBytes += offset - start;
			this.consume(offset - start);
		}
	}
	
	private int decodeBuffered()
	{
		int[] offsetRef = { this.byteStart };
		int count = this.decodeChunk(this.byteBuffer, offsetRef, this.byteEnd, this.decodedBytes + this.byteStart);
		this.byteStart = offsetRef[0];
		return count;
	}
	
	private int availableBytes()
	{
		return this.byteEnd - this.byteStart;
	}
	
	private boolean hasBytes()
	{
		return this.availableBytes() != 0;
	}
	
	private int pendingRemaining()
	{
		return this.pendingCount - this.pendingUsed;
	}
	
	/**
	 * With blockSize 64 both cases give 64; the start case keeps at least 4 bytes for BOM
	 * checking.
	 */
	private int getReadThreshold()
	{
		return (this.decodedBytes == 0) ? MathHelper.max(4, this.blockSize) : this.blockSize;
	}
	
	/**
	 * Preference goes to buffered bytes, then replay from scratch, then new reads, where a direct
	 * read of 0 marks the source ended. After compaction, position is rebased to keep its distance
	 * from start: start 100, position 130, charStart 0 gives 30. The result is true if something
	 * was decoded or the end was reached, otherwise finished.
	 */
	@Override
	public boolean readSegment(char[][] segment, int[] start, int[] position, int[] end)
	{
		
		// First, check if the capacity is still enough to decode the next chunk.
		// If not - try to resize the buffer. If this is impossible, the end of the buffer
		// has been reached.
		if (this.chars.length - this.charLength <= this.lookahead)
		{
			// The out-parameters are left unchanged in this case.
			if (!this.ensureCapacity())
			{
				return true;
			}
		}
		int decoded = 0;
		while ((!this.sourceEnded || this.hasBytes() || this.hasPendingData) && this.chars.length - this.charLength > this.lookahead)
		{
			
			// There is enough data for processing (4 bytes for BOM checking, or a full block otherwise).
			// Decode that data.
			if (this.availableBytes() >= this.getReadThreshold() || this.sourceEnded && !this.hasPendingData)
			{
				decoded += this.decodeBuffered();
			}
			// There is not enough data, so read some more.
			else if (this.hasPendingData)
			{
				
				int[] decodedRef = { decoded };
				this.decodeNextChunk(decodedRef);
				decoded = decodedRef[0];
			}
			else
			{
				if (this.bufferedSource == null)
				{
					if (this.byteBuffer.length - this.byteEnd < this.blockSize)
					{
						this.writeBlock(this.byteBuffer, 0, this.byteStart, this.decodedBytes, false);
						ArrayCopier.blockCopy(Array.boxing(byteBuffer), byteStart, Array.boxing(byteBuffer), 0, availableBytes());
						byteEnd -= byteStart;
						byteStart = 0;
					}
					
					int read = source.read(this.byteBuffer, this.byteEnd, this.byteBuffer.length - this.byteEnd);
					if (read == 0)
					{
						this.sourceEnded = true;
					}
					else
					{
						this.byteEnd += read;
						this.progressListener.onProgress();
					}
					decoded += this.decodeBuffered();
					continue;
				}
				
				int[] decodedRef = { decoded };
				boolean refilled = this.refill(decodedRef);
				decoded = decodedRef[0];
				if (refilled)
				{
					continue;
				}
				break;
			}
		}
		if (this.sourceEnded && !this.hasBytes())
		{
			this.endReached = true;
		}
		
		segment[0] = this.chars;
		if (start[0] != this.charStart)
		{
			position[0] = this.charStart + (position[0] - start[0]);
			start[0] = this.charStart;
		}
		end[0] = this.charLength;
		if (decoded == 0 && !this.endReached)
		{
			return this.finished;
		}
		return true;
	}
	
	private void consume(int count)
	{
		this.scratch.skip(count);
	}
	
	@Override
	public int terminateAt(int position, int hint)
	{
		// Later decoding appends from this position.
		this.charLength = position;
		this.chars[position] = '\0';
		return position;
	}
	
	@Override
	public void advance(int count)
	{
		// ensureCapacity later compacts consumed chars away.
		charStart += count;
	}
	
	/**
	 * Returns true only for a new code page with a seekable sink set. On success, buffered bytes
	 * are forced into scratch, decoded chars are discarded, and hasPendingData makes readSegment
	 * replay scratch; since the sink is dropped, a later switch needs a new one.
	 */
	public final boolean switchEncoding(TextEncoding newEncoding)
	{
		if (encoding.getCodePage() == newEncoding.getCodePage())
		{
			if (this.outputSink == null)
			{
				return false;
			}
			
			// There is no point in continuing to collect the data.
			this.outputSink.cancel();
			this.outputSink = null;
			
			if (this.scratch == null)
			{
				return false;
			}
			
			this.scratch.clear();
			this.scratch = null;
			return false;
		}
		
		// Our sink must locate in a seekable place.
		// Otherwise if we switch encoding, the written data will not be valid.
		if (this.outputSink == null || !this.outputSink.canSeek())
		{
			return false;
		}
		
		this.outputSink.flush();
		
		// Set the new encoding and reset the decoder.
		encoding = newEncoding;
		decoder = encoding.getDecoder();
		preambleBytes = encoding.getPreamble();
		if (observer != null)
		{
			observer.onEncodingChanged(0, newEncoding);
		}
		finished = true;
		
		lookahead = estimateBytes(blockSize);
		
		// Switch the encoding while keeping trace of the written blocks.
		if (byteEnd != 0 && decodedBytes != 0)
		{
			// force puts these bytes into scratch regardless of flushThreshold, and decodedBytes
			// restarts at zero so the replay begins at stream start.
			this.writeBlock(byteBuffer, 0, byteEnd, decodedBytes, true);
			this.byteEnd = 0;
			this.decodedBytes = 0;
		}
		
		this.byteStart = 0;
		this.pendingUsed = 0;
		this.outputSink = null;
		this.charLength = 0;
		this.charStart = 0;
		
		this.hasPendingData = this.scratch != null && this.scratch.getSize() != 0;
		return true;
	}
	
	@Override
	public void setSink(OutputSink sink)
	{
		// With flushThreshold zero only null is accepted, so no bytes are collected.
		if (this.flushThreshold != 0 || sink == null)
		{
			this.outputSink = sink;
		}
	}
	
	public final TextEncoding getEncoding()
	{
		return this.encoding;
	}
	
	public final boolean isFinished()
	{
		return this.finished;
	}
	
	public final void setFinished(boolean value)
	{
		this.finished = value;
	}
}

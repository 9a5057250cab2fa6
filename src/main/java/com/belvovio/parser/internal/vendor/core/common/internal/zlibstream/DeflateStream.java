/*
 * Holds the input and output buffers and running totals for a compression pass, and hands the
 * compression itself to a DeflateState, which receives this stream on initialize. A state must
 * exist before deflate, endDeflate or resetDeflate, which otherwise throw CompressorException;
 * initializeDeflate replaces it. flushPending moves compressed bytes from the state's pending area
 * into output. readInput supplies input to the caller and updates the Adler-32 checksum when
 * headers are on.
 */
package com.belvovio.parser.internal.vendor.core.common.internal.zlibstream;

import com.belvovio.parser.internal.vendor.core.common.coreexceptions.CompressorException;
import com.belvovio.parser.internal.vendor.core.common.internal.deflate.Adler32;
import com.belvovio.parser.internal.vendor.core.common.internal.deflate.DeflateConstants;
import com.belvovio.parser.internal.primitives.StringUtils;

public final class DeflateStream {
	
	private long checksum;
	/**
	 * Used by the no-argument constructor; initializeDeflate overwrites it.
	 */
	private int compressionLevel = 6;
	protected byte[] buffer;
	protected int bufferPos;
	protected int available;
	protected long totalRead;
	
	public long getChecksum() {
		return checksum;
	}

	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public int getCompressionLevel() {
		return compressionLevel;
	}

	public void setCompressionLevel(int compressionLevel) {
		this.compressionLevel = compressionLevel;
	}
	protected byte[] output;
	protected int outputPos;
	protected int remaining;
	protected long totalWritten;
	
	/**
	 * Builds a state with a header at level 6 and throws if its initialize returns anything but
	 * Z_OK.
	 */
	public DeflateStream(){
		if (initDefault() != DeflateConstants.Z_OK)
			throw new CompressorException("Cannot initialize for deflate.");
	}

	protected DeflateState state;
	protected int mode = 0;
	
	private int initDefault(){
		return initState(true);
	}
	
	public int initializeDeflate(int level){
		compressionLevel = level;
		return initState(true);
	}
	
	public int initializeDeflate(int level, boolean withHeader){
		compressionLevel = level;
		return initState(withHeader);
	}
	
	private int initState(boolean withHeader){
		state = new DeflateState();
		state.setWithHeader(withHeader);
		return state.initialize(this, compressionLevel);
	}
	
	public int deflate(boolean flush){
		if (state == null)
			throw new CompressorException("No Deflate State!");
		return state.deflate(flush);
	}
	
	/**
	 * Clearing state makes later deflate, endDeflate and resetDeflate calls throw until
	 * initializeDeflate is called again.
	 */
	public void endDeflate(){
		if (state == null)
			throw new CompressorException("No Deflate State!");
		state.end();
		state = null;
	}
	
	public void resetDeflate(){
		if (state == null)
			throw new CompressorException("No Deflate State!");
		state.reset();
	}
	
	/**
	 * Copies min(pendingCount, remaining) bytes. Example: 10 pending and 4 remaining copies 4,
	 * leaves 6 pending and advances pendingOffset by 4; the offset returns to 0 once pending is
	 * empty.
	 */
	public void flushPending(){
		// Copy pending data
		int count = state.getPendingCount();
		if (count > remaining)
			count = remaining;
		if (count == 0)
			return;

		// Check for invalid state
		if ((state.getPending().length <= state.getPendingOffset())
				|| (output.length <= (outputPos))
				|| ((state.getPending().length < (state.getPendingOffset()) + count)) 
				|| ((output.length < (outputPos) + count))) {
			throw new CompressorException(StringUtils.format("Invalid State. (pending.Length={0}, pendingCount={1})",
							new Object[]{Integer.valueOf(state.getPending().length), Integer.valueOf(state.getPendingCount())}));
		}
		
		System.arraycopy(state.getPending(), state.getPendingOffset(), output, outputPos, count);
		outputPos += count;
		totalWritten += count;
		remaining -= count;
		state.setPendingCount(state.getPendingCount() - count);
		if (state.getPendingCount() == 0) {
			state.setPendingOffset(0);
		} else {
			state.setPendingOffset(state.getPendingOffset() + count);
		}
	}
	
	/**
	 * Copies min(available, count) bytes from buffer at bufferPos; with 100 available and count 30
	 * it copies 30, leaving 70. The checksum covers exactly the bytes handed out and is updated
	 * before they are copied.
	 */
	public int readInput(byte[] buffer, int offset, int count) {
        // Read available data
        int n = available;
        if (n > count) n = count;
        if (n == 0) return 0;
        available -= n;
        if (state.isWithHeader())
        {
            checksum = Adler32.update(checksum & 0xFFFFFFFFL, this.buffer, bufferPos, n);
        }

        System.arraycopy(this.buffer, bufferPos, buffer, offset, n);
        bufferPos += n;
        totalRead += n;
        return n;
    }
}

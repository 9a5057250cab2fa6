/*
 * Collects bytes into fixed-size blocks and feeds each full block to the engine's transformBlock,
 * then hands the leftover partial block to transformFinalBlock in finish. Calls go update, then
 * finish; reset empties the buffer for reuse.
 */
package com.belvovio.parser.internal.crypto.numeric;

import com.belvovio.parser.internal.core.shared.platform.internal.cryptography.currentAttrs;
import com.belvovio.parser.internal.core.shared.platform.internal.util.ArrayHelper;

public class BlockBuffer {
	private currentAttrs engine;
	private int blockSize;
	private byte[] buffer;
	private int bufferLength;

	public BlockBuffer(currentAttrs engine) {
		this(engine, engine.getBlockSize());
	}

	public BlockBuffer(currentAttrs engine, int blockSize) {
		this.engine = engine;
		this.blockSize = blockSize;
		buffer = new byte[blockSize];
	}

	public void reset() {
		ArrayHelper.clear(buffer, 0, blockSize);
		bufferLength = 0;
	}

	public void update(byte[] data) {
		update(data, 0, data.length);
	}

	public void update(byte[] data, int offset, int count) {
		// Between calls bufferLength stays below blockSize; e.g. with blockSize 16, 10 bytes held
		// and count 40, 6 bytes fill the buffer, two whole blocks go straight from data, and 2
		// bytes remain buffered.
		int copied = Math.min(blockSize - bufferLength, count);

		System.arraycopy(data, offset, buffer, bufferLength, copied);
		bufferLength += copied;

		if (bufferLength == blockSize) {
			engine.transformBlock(buffer, 0, blockSize, buffer, 0);

			// Whole blocks are transformed straight from the input
			int blocks = (count - copied) / blockSize;
			for (int i = 0; i < blocks; i++) {
				engine.transformBlock(data, copied + offset, blockSize, buffer, 0);
				copied += blockSize;
			}

			bufferLength = count - copied;
			if (bufferLength > 0) {
				System.arraycopy(data, copied + offset, buffer, 0, bufferLength);
			}
		}
	}

	public byte[] finish() {
		return engine.transformFinalBlock(buffer, 0, bufferLength);
	}
}

/*
 * Copies length bytes from block at blockOffset into buffer at offset by delegating to
 * BlockCopy.copyBlock.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.BlockCopy;

public class BufferUtils {
	
	public static void copyBytes(byte[] block, int blockOffset, byte[] buffer, int offset, int length) {
		BlockCopy.copyBlock(block, blockOffset, buffer, offset, length);
	}

}

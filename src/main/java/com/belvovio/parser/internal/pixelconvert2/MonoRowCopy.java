/*
 * Copies packed sub-byte pixel rows byte for byte. onInitialize records whether source and
 * destination line sizes match, which lets convertLine copy several full rows as one block.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.BlockCopy;

public final class MonoRowCopy extends SegmentList
{
	private boolean stridesMatch;

	@Override
	protected void onInitialize()
	{
		stridesMatch = destLineSize == sourceLineSize;
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		// sourceStride is treated as a bit offset. For example, offset 0 and width 10 at 1 bit per
		// pixel span bits 0..9, which is bytes 0..1, so two bytes are copied per row.
		int sourceBitEnd = sourceStride + width * bitsPerSourcePixel - 1;
		int sourceByteEnd = sourceBitEnd / 8;
		int sourceByteBegin = sourceStride / 8;
		boolean alignedStride = stridesMatch && height > 1 && sourceByteBegin == 0 && sourceByteEnd == lastDestByte;

		// Full-width rows with equal strides can be copied as a single block
		if (alignedStride)
		{
			BlockCopy.copyBlock(source, sourceOffset, dest, destOffset, destStride * height);
			return;
		}

		int bytes = sourceByteEnd - sourceByteBegin + 1;
		int sp = sourceOffset;

		for (int i = 0; i < height; i++)
		{
			BlockCopy.copyBlock(source, sp, dest, destOffset + destStride * i, bytes);
			sp += sourceLineSize;
		}
	}
}

/*
 * Base for encoders that store 2 bytes per pixel, low byte first, with rowPadding bytes after each
 * row. convertPixels asks the subclass's convertPixel to encode each ARGB pixel, while fillBytes
 * copies existing DataBuffer elements unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public abstract class Pixel16Encoder extends PixelConverterBase
{
	protected Pixel16Encoder(Bitmap2 bitmap, LockRegion lock)
	{
		super(bitmap, lock);
	}
	
	@Override
	protected void convertPixels(int[] argbPixels, byte[] target)
	{
		int targetOffset = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int sourcePixel = argbPixels[y * width + x];

				// Only the low 16 bits survive the cast; 0x7C1F is written as 0x1F, then 0x7C.
				short destPixel = (short)convertPixel(sourcePixel);
				target[targetOffset++] = (byte)((destPixel >> 0) & 0xFF);
				target[targetOffset++] = (byte)((destPixel >> 8) & 0xFF);
			}
			
			targetOffset += rowPadding;
		}
	}
	
	protected abstract int convertPixel(int sourcePixel);

	@Override
	protected void fillBytes(byte[] target)
	{
		DataBuffer dataBuffer = getDataBuffer();

		int pixelOffset = getDataOffset();
		int offset = getScanlineGap();
		
		int targetOffset = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// No convertPixel call here: each element's low 16 bits are copied as they are,
				// and getScanlineGap elements are skipped after every row.
				short pixel = (short)dataBuffer.getElem(pixelOffset++);

				target[targetOffset++] = (byte)((pixel >> 0) & 0xFF);
				target[targetOffset++] = (byte)((pixel >> 8) & 0xFF);
			}

			pixelOffset += offset;
			targetOffset+= rowPadding;
		}
	}
}

/*
 * Encodes a bitmap as 4 bytes per pixel in blue, green, red, alpha order. The source is either an
 * int array of packed ARGB pixels or the bitmap's DataBuffer read directly. Both routes fill
 * target row by row and skip rowPadding bytes after each row. The inherited width, height and
 * rowPadding fix the layout.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public class Bgra32Encoder extends PixelConverterBase
{
	public Bgra32Encoder(Bitmap2 bitmap, LockRegion lock)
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
				
	        	// Example: 0x80FF2010 is written as 0x10, 0x20, 0xFF, 0x80.
	        	byte alpha = (byte)((sourcePixel >> 24) & 0xff);
	        	byte red = (byte)((sourcePixel >> 16) & 0xff);
	        	byte green = (byte)((sourcePixel >> 8) & 0xff);
	        	byte blue = (byte)(sourcePixel & 0xff);

	        	target[targetOffset++] = blue;
	        	target[targetOffset++] = green;
	        	target[targetOffset++] = red;
	        	target[targetOffset++] = alpha;
			}
			
			targetOffset += rowPadding;
		}
	}

	@Override
	protected void fillBytes(byte[] target)
	{
		DataBuffer dataBuffer = getDataBuffer();
		
		// A byte buffer holds one component per element, and any other type holds one packed ARGB
		// pixel per element; the casts keep only the low 8 bits of each value.
		boolean isByteData = dataBuffer.getDataType() == DataBuffer.TYPE_BYTE;
		int pixelOffset = getDataOffset();
		int offset = getScanlineGap();
	
		int targetOffset = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				byte blue;
				byte green;
				byte red;
				byte alpha;
				if (isByteData) {
					// one component per element, stored as alpha, blue, green, red
					alpha = (byte)dataBuffer.getElem(pixelOffset++);
					blue = (byte)dataBuffer.getElem(pixelOffset++);
					green = (byte)dataBuffer.getElem(pixelOffset++);
					red = (byte)dataBuffer.getElem(pixelOffset++);
				} else {
					int pixel = dataBuffer.getElem(pixelOffset++);

				    alpha = (byte)((pixel >> 24) & 0xff);
					red = (byte)((pixel >> 16) & 0xff);
					green = (byte)((pixel >> 8) & 0xff);
					blue = (byte)(pixel & 0xff);
				}

				target[targetOffset++] = blue;
				target[targetOffset++] = green;
				target[targetOffset++] = red;
				target[targetOffset++] = alpha;
			}

			// Skips getScanlineGap elements of the source before the next row, just as rowPadding
			// bytes are skipped in target.
			pixelOffset += offset;
			targetOffset += rowPadding;
		}
	}
}

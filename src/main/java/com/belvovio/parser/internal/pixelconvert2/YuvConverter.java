/*
 * Converts Y, Cb, Cr data to three bytes per pixel using lookup tables inherited from
 * YCbCrConverter. convertLine reads interleaved three-byte triples across the whole source array.
 * convertPlanar reads three separate planes inside an area. Both compute each channel as an offset
 * from Y into colorBuffer and write from destination index 0.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * The type Yuv converter.
 */
public class YuvConverter extends YCbCrConverter
{
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize)
	{
		int sourceIndex = 0;
		int targetIndex = 0;
		// Fields are copied to locals once so the per-pixel loop reads plain locals.
		int colorBufferOffset = this.colorBuffer.getOffset();
		byte[] colorBufferData = this.colorBuffer.getBuffer();
		int[] cbToGreenTableLocal = this.cbToGreenTable;
		int[] crToGreenTableLocal = this.crToGreenTable;
		int[] cbToBlueTableLocal = this.cbToBlueTable;
		int[] crToRedTableLocal = this.crToRedTable;
		while (sourceIndex < source.length)
		{
			byte y = source[sourceIndex];
			byte cb = source[sourceIndex + 1];
			byte cr = source[sourceIndex + 2];
			// Y picks the base position in colorBuffer, and each channel adds a table offset
			// chosen by a chroma byte.
			int index = colorBufferOffset + (y & 255);
			byte green = (byte) (colorBufferData[index + cbToGreenTableLocal[cr & 255]]);
			// The sum of the two table entries is shifted right by 16, so only its upper bits form
			// the offset.
			byte blue = (byte) (colorBufferData[index + ((crToGreenTableLocal[cb & 255] + cbToBlueTableLocal[cr & 255]) >> 16)]);
			byte red = (byte) (colorBufferData[index + crToRedTableLocal[cb & 255]]);
			dest[targetIndex++] = red;
			dest[targetIndex++] = blue;
			dest[targetIndex++] = green;
			// Advances one full triple, so source.length should be a multiple of 3 to keep the +1
			// and +2 reads in range.
			sourceIndex += 3;
		}
	}

	@Override
	protected void convertPlanar(Rectangle2 area, byte[][] source, int sourceOffset, int xOffset, int yOffset, int height, byte[] dest, int destOffset, int destRectHeight, int destSize)
	{
		int targetIndex = 0;
		// lineOffset is destSize minus the area width. Added after each row, it moves the plane
		// index from the area's right edge to its left edge on the next line.
		int lineOffset = destSize - area.getWidth();
		// Y, Cb and Cr share one index, so all three planes must have the same layout.
		int sourceIndex = sourceOffset + area.getLeft();
		int colorBufferOffset = this.colorBuffer.getOffset();
		byte[] colorBufferData = this.colorBuffer.getBuffer();
		byte[] yArr = source[0];
		byte[] cbArr = source[1];
		byte[] crArr = source[2];
		int[] cbToGreenTableLocal = this.cbToGreenTable;
		int[] crToGreenTableLocal = this.crToGreenTable;
		int[] cbToBlueTableLocal = this.cbToBlueTable;
		int[] crToRedTableLocal = this.crToRedTable;
		int rectBottom = height;

		int j = 0;
		// Runs height rows and area width columns. The output grows by 3 × width bytes per row
		// with no padding.
		for (;j < rectBottom; j++)
		{
			int k = area.getLeft();

			int k1 = area.getRight();
			for (;k < k1; k++)
			{
				byte y = yArr[sourceIndex];
				byte cb = cbArr[sourceIndex];
				byte cr = crArr[sourceIndex];

				int index = colorBufferOffset + (y & 255);
				byte green = (byte) (colorBufferData[index + cbToGreenTableLocal[cr & 255]]);
				byte blue = (byte) (colorBufferData[index + ((crToGreenTableLocal[cb & 255] + cbToBlueTableLocal[cr & 255]) >> 16)]);
				byte red = (byte) (colorBufferData[index + crToRedTableLocal[cb & 255]]);
				dest[targetIndex++] = red;
				dest[targetIndex++] = blue;
				dest[targetIndex++] = green;

				sourceIndex++;
			}
			sourceIndex += lineOffset;
		}
	}
}

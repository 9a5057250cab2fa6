/*
 * Decodes Y, Cb, Cr samples to RGB and passes them through a CMYK formula, writing four bytes per
 * pixel. convertLine reads interleaved triples with floating-point coefficients. convertPlanar
 * reads three planes and gets RGB from the colour buffer and offset tables inherited from
 * YCbCrConverter. Both paths share the K, C, M, Y arithmetic and clamp each output to 0..255.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.geometry.PixelArea;
import com.belvovio.parser.internal.shared.graphics.engine.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class CmykToRgb extends YCbCrConverter
{
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		int destIx = 0;

		for (int n = 0; n < source.length; n += 3)
		{
			short Y = (short) (source[n] & 0xff);
			short Cb = (short) (source[n + 1] & 0xff);
			short Cr = (short) (source[n + 2] & 0xff);

			float R = (float) (Y + 1.402 * (Cr - 128));
			float G = (float) (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
			float B = (float) (Y + 1.772 * (Cb - 128));

			float Rp = 1 - R / 255;
			float Gp = 1 - G / 255;
			float Bp = 1 - B / 255;

			// K is the least of 1, Rp, Gp and Bp, so 1 - K is the largest of 0, R/255, G/255 and
			// B/255.
			float K = MathUtil.min(1, Rp);
			K = MathUtil.min(K, Gp);
			K = MathUtil.min(K, Bp);

			float C, M, Y2;
			// When K is within 0.001 of 1 the pixel is black and 1 - K is near zero, so C, M and Y
			// are set to 0 instead of dividing by it.
			if (MathUtil.abs(K - 1) < 0.001)
			{
				C = 0;
				M = 0;
				Y2 = 0;
			}
			else
			{
				C = (Rp - K) / (1 - K);
				M = (Gp - K) / (1 - K);
				Y2 = (Bp - K) / (1 - K);
			}

			// Since (1 - C)(1 - K) reduces to 1 - Rp, the first three bytes come out as R, G and B
			// clamped, and the fourth as the brightest channel; e.g. R=200, G=100, B=50 gives
			// K≈0.216 and bytes 200, 100, 50, 200.
			dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - C) * (1 - K))), 13);
			dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - M) * (1 - K))), 13);
			dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - Y2) * (1 - K))), 13);
			dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - K))), 13);
		}
	}

	@Override
	protected void convertPlanar(PixelArea area, byte[][] source, int sourcePos, int sourcePixelSize, int sourceStride, int sourceLineSize, byte[] dest, int destPos, int destStride, int destLineSize)
	{
		int destIx = 0;
		// After each row sp skips extra = destLineSize - width entries, so plane rows are
		// destLineSize apart; e.g. width 10 with line size 16 skips 6.
		int extra = destLineSize - area.getWidth();
		int sp = sourcePos + area.getLeft();
		int colorOffset = colorBuffer.getOffset();
		byte[] color = colorBuffer.getBuffer();

		byte[] planeY = source[0];
		byte[] planeCb = source[1];
		byte[] planeCr = source[2];

		for (int y = 0; y < area.getHeight(); y++)
		{
			for (int x = area.getLeft(); x < area.getRight(); x++)
			{
				byte yValue = planeY[sp];
				byte cbValue = planeCb[sp];
				byte crValue = planeCr[sp];
				int index = (yValue & 0xFF) + colorOffset;
				byte R = color[index + cbToGreenTable[crValue & 0xFF]];
				byte G = color[index + ((crToGreenTable[cbValue & 0xFF] + cbToBlueTable[crValue & 0xFF]) >> 16)];
				byte B = color[index + crToRedTable[cbValue & 0xFF]];

				float Rp = 1 - (R & 0xFF) / 255f;
				float Gp = 1 - (G & 0xFF) / 255f;
				float Bp = 1 - (B & 0xFF) / 255f;

				float K = MathUtil.min(1, Rp);
				K = MathUtil.min(K, Gp);
				K = MathUtil.min(K, Bp);

				float C, M, Y2;
				if (MathUtil.abs(K - 1) < 0.001)
				{
					C = 0;
					M = 0;
					Y2 = 0;
				}
				else
				{
					C = (Rp - K) / (1 - K);
					M = (Gp - K) / (1 - K);
					Y2 = (Bp - K) / (1 - K);
				}

				dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - C) * (1 - K))), 13);
				dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - M) * (1 - K))), 13);
				dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - Y2) * (1 - K))), 13);
				dest[destIx++] = TypeUtils.castToByte(MathUtil.max(0, MathUtil.min(255, 255 * (1 - K))), 13);

				sp++;
			}

			sp += extra;
		}
	}
}

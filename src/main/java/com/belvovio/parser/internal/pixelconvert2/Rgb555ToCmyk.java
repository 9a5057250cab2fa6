/*
 * Reads 16-bit little-endian 555 pixels, expands each field to 8 bits, and writes four bytes per
 * pixel through a CMYK formula.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class Rgb555ToCmyk extends SegmentList
{
	private static final int pixelStep = 2;

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		for (int y = 0; y < height; y++)
		{
			int rx = sourceOffset + sourceLineSize * y;
			int destIx = y * destStride + destOffset;
			int sx = 0;

			for (int x = 0; x < width; x++)
			{
				int col = (source[rx + sx] & 0xFF) | ((source[rx + sx + 1] & 0xFF) << 8);

				// Each 5-bit field is multiplied by 255/31 and rounded, so level 31 maps to 255
				// and level 0 maps to 0.
				byte r = TypeUtils.castToByte(ColorConstants.scale5Bit * ((col & ColorConstants.redMask5) >> 10) + 0.5, 14);
				byte g = TypeUtils.castToByte(ColorConstants.scale5Bit * ((col & ColorConstants.greenMask5) >> 5) + 0.5, 14);
				byte b = TypeUtils.castToByte(ColorConstants.scale5Bit * (col & ColorConstants.blueMask5) + 0.5, 14);

				byte C;
				byte M;
				byte Y;
				byte K;
				// All-zero input would make dk equal 1 in the general formula and so divide by
				// zero; it is answered directly with four zero bytes.
				if ((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0)
				{
					C = 0;
					M = 0;
					Y = 0;
					K = 0;
				}
				else if ((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255)
				{
					C = (byte) 0xFF;
					M = (byte) 0xFF;
					Y = (byte) 0xFF;
					K = (byte) 0xFF;
				}
				else
				{
					double dr = 1 - ((int) r & 0xFF) / 255.0;
					double dg = 1 - ((int) g & 0xFF) / 255.0;
					double db = 1 - ((int) b & 0xFF) / 255.0;

					double dk = MathUtil.minDouble(1, dr);
					dk = MathUtil.minDouble(dk, dg);
					dk = MathUtil.minDouble(dk, db);

					// Outside the black case at least one channel is nonzero, so dk is below 1 and
					// these divisions are defined.
					double dc = (dr - dk) / (1 - dk);
					double dm = (dg - dk) / (1 - dk);
					double dy = (db - dk) / (1 - dk);

					// As (1 - dc)(1 - dk) reduces to 1 - dr, C, M and Y come out as r, g and b up
					// to rounding, and K as 255 times the brightest channel.
					C = TypeUtils.castToByte(MathUtil.maxDouble(0, MathUtil.minDouble(255, 255 * (1 - dc) * (1 - dk))), 14);
					M = TypeUtils.castToByte(MathUtil.maxDouble(0, MathUtil.minDouble(255, 255 * (1 - dm) * (1 - dk))), 14);
					Y = TypeUtils.castToByte(MathUtil.maxDouble(0, MathUtil.minDouble(255, 255 * (1 - dy) * (1 - dk))), 14);

					K = TypeUtils.castToByte(MathUtil.maxDouble(0, MathUtil.minDouble(255, 255 * (1 - dk))), 14);
				}

				dest[destIx++] = C;
				dest[destIx++] = M;
				dest[destIx++] = Y;
				dest[destIx++] = K;

				sx += pixelStep;
			}
		}
	}
}

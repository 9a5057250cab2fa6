/*
 * Writes each ARGB pixel as two bytes, a weighted gray level followed by its alpha.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class Gray16Encoder extends PixelEncoder {
	public Gray16Encoder(ByteRowFilter filter) {
		super(filter);
	}

	@Override
	protected byte[] toBytes(int[] indexes) {
		byte[] colors = new byte[indexes.length * 2];
		int i = 0;

		for (int index = 0; index < indexes.length; index++) {
			int color = indexes[index];
			int alpha = (color >> 24) & 0xFF;

			// Red, green and blue weigh 0.21, 0.71 and 0.07; pure green 255 gives 181.05, which is
			// clamped to 0..255 and truncated to 181.
			double gray = (0.21 * ((color >> 16) & 0xFF)) + (0.71 * ((color >> 8) & 0xFF)) + (0.07 * (color & 0xFF));
			colors[i] = (byte) (int) MathUtil.maxDouble(0.0, MathUtil.min(255.0, gray));
			colors[i + 1] = (byte) alpha;

			i += 2;
		}

		return colors;
	}
}

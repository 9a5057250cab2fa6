/*
 * Decodes one 8-byte pixel into a packed ARGB int. Each of the three 16-bit colour pairs is packed
 * with the two alpha bytes and passed to JavaImageHelper.getColorFrom64PArgb. When that call
 * throws IllegalStateException, the component falls back to as8BitColorComponent divided by the
 * alpha from combineComponents.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.external.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

public class Argb64Reader extends AbstractSixteenBitConverter {
	public Argb64Reader(Bitmap2 bitmapSource, LockRegion region, Context source) {
		super(bitmapSource, region, source);
	}

	@Override
	protected int readPixel(SampleStream input) {
		int b0 = 0xFF & input.readByte();
		int b1 = 0xFF & input.readByte();
		int b2 = 0xFF & input.readByte();
		int b3 = 0xFF & input.readByte();
		int b4 = 0xFF & input.readByte();
		int b5 = 0xFF & input.readByte();
		int b6 = 0xFF & input.readByte();
		int b7 = 0xFF & input.readByte();

		// Computed up front so that each fallback branch below can use it.
		int a = combineComponents(b6, b7);

		int alpha;
		int r;
		try {
			int packed = (b7 << 24) | (b6 << 16) | (b5 << 8) | b4;
			
			int rgb = JavaImageHelper.getColorFrom64PArgb(packed);
			// Only the red lookup takes alpha from the result; the green and blue lookups keep
			// only their low byte.
			alpha = (rgb >> 8) & 0xff;
			r = rgb & 0xff;
		} catch (IllegalStateException ise) {
			// fall back to the 8-bit component scaled by alpha
			alpha = a;
			r = JavaImageHelper.as8BitColorComponent((b5 << 8) | b4) & 0xff;
			if (a != 0) {
				// Example: r = 64 with a = 128 gives 64 × 255 / 128 = 127. When a is 0 the value
				// is left as it is, which avoids dividing by zero.
				r = r * 255 / a;
			}
		}

		int g;
		try {
			int packed = (b7 << 24) | (b6 << 16) | (b3 << 8) | b2;
			g = JavaImageHelper.getColorFrom64PArgb(packed) & 0xff;
		} catch (IllegalStateException ise) {
			alpha = a;
			g = JavaImageHelper.as8BitColorComponent((b3 << 8) | b2) & 0xff;
			if (a != 0) {
				g = g * 255 / a;
			}
		}

		int b;
		try {
			int packed = (b7 << 24) | (b6 << 16) | (b1 << 8) | b0;
			b = JavaImageHelper.getColorFrom64PArgb(packed) & 0xff;
		} catch (IllegalStateException ise) {
			alpha = a;
			b = JavaImageHelper.as8BitColorComponent((b1 << 8) | b0) & 0xff;
			if (a != 0) {
				b = b * 255 / a;
			}
		}

		// Each part is at most 0xFF, so the shifts do not overlap.
		return (alpha << 24) | (r << 16) | (g << 8) | b;
	}
}

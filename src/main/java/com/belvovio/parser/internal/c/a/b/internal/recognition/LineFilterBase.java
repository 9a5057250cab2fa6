/*
 * Static helpers over byte arrays in which a nonzero byte counts as set and 255 is written for
 * set. The four-argument-shorter filterLines call derives its two trailing length bounds from the
 * input length. columnMajority reduces a bitmap to one row by a vote per column. maskEnds clears a
 * leading run and sets a trailing run, in place or on a copy.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.Arrays;
import java.util.List;

class LineFilterBase extends FilterParams {

	protected static List<LineFilter> filterLines(final byte[] inv, final boolean wrap,
			final int[] pattern, final int mode, final float roughness, final float score) {
		// For inv.length 34 the bounds are 34 - max(3, 3) = 31 and 34 + max(2, 3) = 37.
		return filterLines(null, inv, wrap, pattern, mode, roughness, score,
				inv.length - MathUtil.max((int) (inv.length / 17. * 1.5), 3),
				inv.length + MathUtil.max((int) (inv.length / 17.), 3), false);
	}

	// Marks every column that is set in more than half of the rows.
	protected static byte[] columnMajority(final ByteBitmap2 bmp) {
		final byte[] result = new byte[bmp.width];
		// With no rows every column stays clear, and the division by height below is never
		// reached.
		if (bmp.height <= 0) {
			return result;
		}
		final int[] counts = new int[bmp.width];
		final byte[] p = bmp.data;
		for (int y = 0; y < bmp.height; ++y) {
			for (int x = 0; x < bmp.width; ++x) {
				if (0 != ((int) p[y * bmp.width + x] & 255)) {
					++counts[x];
				}
			}
		}
		for (int x = 0; x < result.length; ++x) {
			// Strictly more than half: 2 set rows out of 4 leave the column clear.
			if (0.5 < counts[x] / (double) bmp.height) {
				result[x] = (byte) 255;
			}
		}
		return result;
	}

	protected static byte[] maskEnds(final byte[] p, final boolean copy) {
		// Both ends use the same width, 0.9/17 of the length rounded, at least 1; length 34 gives
		// (int)(0.5 + 1.8) = 2.
		final int wEnds = MathUtil.max((int) (0.5 + p.length / 17. * 0.9), 1);
		return maskEnds(p, wEnds, wEnds, copy);
	}

	// Clears the leading elements and sets the trailing ones.
	protected static byte[] maskEnds(final byte[] p, final int wIni, final int wFin, final boolean copy) {
		final byte[] result = copy ? Arrays.copyOf(p, p.length) : p;
		// One more element than wIni is cleared, capped at the length; length 10 with wIni 2
		// clears indices 0 to 2.
		int nIni = 1 + Math.min(result.length - 1, wIni);
		// The last wFin elements are set; if wFin exceeds the length the whole array is set.
		int nFin = Math.max(0, result.length - wFin);
		for (int i = 0; i < nIni; ++i) {
			result[i] = 0;
		}
		for (int i = nFin; i < result.length; ++i) {
			result[i] = ((byte) 255);
		}
		return result;
	}
}

/*
 * Reduces noise in an ARGB pixel buffer in place by replacing pixels that differ sharply from a
 * neighbour with values whose low bits repeat their high bits. smoothImage turns quality into a
 * bit count and, on large enough images, runs smoothPass once for each bit count from that value
 * down to 1, so the threshold halves each pass. A pass tests pixels against copies of three image
 * rows while it writes results into the buffer, so every decision in a pass uses values from
 * before that pass.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.core.adapter.imaging.internal.math.MathUtil;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;

public final class ImageSmoother {
	private static final int MAX_LIMIT_BITS = 5;
	private static final int MIN_SMOOTHING_SIZE = 64;

	public static void smoothImage(int width, int height, int quality, PixelBuffer pixels) {
		// Three row slots of width ints each, reused by every pass.
		int[] rows = new int[3 * width];
		int limitBits = limitBitsForQuality(quality);
		DiagnosticLog.check(limitBits >= 0, "Does not meet the condition limitBits >= 0");
		DiagnosticLog.check(limitBits <= 5, "Does not meet the condition limitBits <= MaxLimitBits");
		// Images with both sides under 64, or with fewer than 3 rows, are left untouched; quality
		// 100 gives 0 bits and no pass.
		if ((width >= 64 || height >= 64) && height >= 3) {
			for (int bits = limitBits; bits != 0; bits--) {
				smoothPass(bits, rows, width, height, pixels);
			}
		}
	}

	private static void smoothPass(int bits, int[] rows, int width, int height, PixelBuffer pixels) {
		int previousRow = 0;
		int currentRow = width;
		int nextRow = width + width;
		int threshold = 1 << bits;
		// Rows 0 and 1 fill the previous and current slots; row y+1 is copied in before any pixel
		// of row y is written.
		IntValueCollection.copyTo(pixels, 0L, rows, 0L, 2L * width);

		for (int y = 1; y < height - 1; y++) {
			int rowStart = y * width;
			IntValueCollection.copyTo(pixels, (long) (rowStart + width), rows, nextRow, width);

			for (int x = 1; x < width - 1; x++) {
				// Border pixels are skipped; a pixel changes when any of its four neighbours
				// differs by 1 << bits or more in some channel, e.g. 8 when bits is 3.
				if (!isSmooth(rows, previousRow, currentRow, nextRow, x, threshold)) {
					pixels.set(rowStart + x, smoothPixel(rows[currentRow + x], bits));
				}
			}

			// Rotate the three row slots
			int recycled = previousRow;
			// The old previous slot becomes the next slot, to be refilled with row y+2.
			previousRow = currentRow;
			currentRow = nextRow;
			nextRow = recycled;
		}
	}

	private static int smoothPixel(int argb, int bits) {
		return smoothChannel(argb >>> 24, bits) << 24 | smoothChannel(argb >> 16 & 255, bits) << 16
				| smoothChannel(argb >> 8 & 255, bits) << 8 | smoothChannel(argb & 255, bits);
	}

	private static int smoothChannel(int value, int bits) {
		// Tries value - (1 << bits), value and value + (1 << bits), wrapped to 0..255, and keeps
		// the lowest error, with shifted candidates paying 1 extra; e.g. value 100, bits 3 gives
		// 90 (error 21), 99 (error 2) and 107 (error 15), so 99.
		int best = value;
		int bestError = 256;

		for (int delta = -1; delta <= 1; delta++) {
			int low = 0;
			int high = 0;
			int candidate = MathUtil.toInt((double) value + delta * (1 << bits)) & 255;
			int[] discretized = new int[] { 0 };
			int[] error = new int[] { 0 };
			discretize(value, candidate, bits, discretized, error);
			int newValue = discretized[0];
			int newError = error[0];
			if (delta != 0) {
				newError++;
			}

			if (newError < bestError) {
				bestError = newError;
				best = newValue;
			}
		}

		return best;
	}

	private static void discretize(int value, int candidate, int bits, int[] discretized, int[] error) {
		// Clears the low bits and fills them with the top bits, e.g. 100 with bits 3 gives 96 | 3
		// = 99; error is twice the distance from value.
		discretized[0] = candidate & ~((1 << bits) - 1) | candidate >> 8 - bits;
		error[0] = 2 * MathHelper.abs(value - discretized[0]);
	}

	private static boolean isNear(int first, int second, int limit) {
		for (int channel = 0; channel < 4; channel++) {
			int firstValue = first >> channel * 8 & 255;
			int secondValue = second >> channel * 8 & 255;
			int difference = firstValue - secondValue;
			if (difference >= limit || difference <= -limit) {
				return false;
			}
		}

		return true;
	}

	private static boolean isSmooth(int[] rows, int previousRow, int currentRow, int nextRow, int x, int limit) {
		return isNear(rows[currentRow + x], rows[currentRow + x - 1], limit)
				&& isNear(rows[currentRow + x], rows[currentRow + x + 1], limit)
				&& isNear(rows[currentRow + x], rows[previousRow + x], limit)
				&& isNear(rows[currentRow + x], rows[nextRow + x], limit);
	}

	private static int limitBitsForQuality(int quality) {
		// Quality 0 to 19 gives 5 bits, 20 to 39 gives 4, and 100 gives 0.
		return 5 - quality / 20;
	}

	private ImageSmoother() {
	}
}

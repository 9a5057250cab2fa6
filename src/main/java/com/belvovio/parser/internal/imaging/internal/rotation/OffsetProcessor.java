/*
 * Shifts an int pixel array in place by a point offset, turning the offset into one linear index
 * step from the bounds width.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.modules.psd.internal.graphics.PixelProcessor;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Rectangle;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Point;

public class OffsetProcessor implements PixelProcessor {

	private final Point offset = new Point();

	public OffsetProcessor(Point offset) {
		offset.CloneTo(this.offset);
	}

	@Override
	public final void process(Rectangle bounds, int[] innerPixels, Point viewPortFrom, Point viewPortTo) {
		int length = innerPixels.length;
		int[] outPixels = new int[innerPixels.length];
		// Width 10 and offset (2, 1) give 12, so pixel 0 moves to 12; targets outside the array
		// are dropped and unfilled slots stay 0, via the separate output buffer.
		int offsetIndex = offset.getX() + offset.getY() * bounds.getWidth();
		for (int i = 0; i < length; i++) {
			int index = i + offsetIndex;
			if (index >= 0 && index < length) {
				outPixels[index] = innerPixels[i];
			}
		}
		System.arraycopy(outPixels, 0, innerPixels, 0, innerPixels.length);
	}
}

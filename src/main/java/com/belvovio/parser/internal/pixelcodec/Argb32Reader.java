/*
 * Rebuilds one ARGB int from each 4-byte group stored as R, G, B, A, moving the fourth byte into
 * the alpha bits; every byte is masked with 0xFF so it is read unsigned.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.color.ColorManager;

public class Argb32Reader extends PixelReader {
	public Argb32Reader(PixelRowFilter defringer, ColorManager colorManager) {
		super(defringer, colorManager);
	}

	@Override
	protected int[] toPixels(byte[] array) {
		int[] data = new int[array.length / 4];

		int i = 0;
		for (int j = 0; j < array.length; j += 4) {

			data[i++] = ((array[j + 3] & 0xFF) << 24) | ((array[j] & 0xFF) << 16) | ((array[j + 1] & 0xFF) << 8) | (array[j + 2] & 0xFF);
		}

		return data;
	}
}

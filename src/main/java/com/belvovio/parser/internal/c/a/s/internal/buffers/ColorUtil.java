/*
 * Converts between java.awt.Color and packed ARGB ints; fromRgb always builds a fully opaque
 * colour with alpha 255.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import java.awt.Color;

public class ColorUtil {
	private static int defaultArgb;

	public static int getDefaultArgb() {
		return defaultArgb;
	}

	public static Color fromRgb(int r, int g, int b) {
		return new Color(r, g, b, 255);
	}

	public static int toArgb(Color color) {
		return color.getRGB();
	}
}

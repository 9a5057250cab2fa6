package com.belvovio.parser.internal.graphics.render;

/**
 * Contains utility methods for converting colors between formats.
 */
public class ColorConverter {
	/**
	 * Converts {@code rgba} to {@code argb1555}.
	 * @param rgba the color in 32-bit ARGB format
	 * @return the color in ARGB_1555 format
	 */
	public static int toArgb1555(int rgba) {
		// Each shift moves the top bits of a channel into its 1555 slot, so only the high bit of
		// alpha survives; 0xFF336699 gives 0x8000|0x0C00|0x0160|0x0013 = 0x8D73.
		int a = (((rgba >> 16) & 0x8000));
		int r = ((rgba >> 9) & 0x7C00);
		int g = ((rgba >> 6) & 0x03E0);
		int b  = ((rgba >> 3) & 0x001F);
		return a | r | g | b;
	}
	
	/**
	 * Converts {@code argb1555} to {@code rgba}.
	 * @param argb1555 the color in ARGB_1555 format
	 * @return the color in 32-bit ARGB format
	 */
	public static int fromArgb1555(int argb1555) {
		// Convert 5-bit values to 8-bit by shifting and replicating the most significant bits.
		int r = (argb1555 >> 10) & 0x1F;
		// Copying the top bits into the low bits maps 31 to 255 and 0 to 0, so full intensity
		// stays full after a round trip.
		r = (r << 3) | (r >> 2);
		int g = (argb1555 >> 5) & 0x1F;
		g = (g << 3) | (g >> 2);
		int b = (argb1555) & 0x1F;
		b = (b << 3) | (b >> 2);
		// The single alpha bit becomes fully opaque or fully transparent; partial alpha is never
		// produced.
		int a = ((argb1555 >> 15) & 1) == 1 ? 0xFF : 0;
		
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Converts {@code rgba} to {@code rgb555}.
	 * @param rgba the color in 32-bit ARGB format
	 * @return the color in RGB_555 format
	 */
	public static int toRgb555(int rgba) {
		// Alpha is dropped here, and fromRgb555 always restores it as 0xFF.
		int r = ((rgba >> 9) & 0x7C00);
		int g = ((rgba >> 6) & 0x03E0);
		int b  = ((rgba >> 3) & 0x001F);
		return r | g | b;
	}
	
	/**
	 * Converts {@code rgb555} to {@code rgba}.
	 * @param rgb555 the color in RGB_555 format
	 * @return the color in 32-bit ARGB format
	 */
	public static int fromRgb555(int rgb555) {
		// Convert 5-bit values to 8-bit by shifting and replicating the most significant bits.
		int r = (rgb555 >> 10) & 0x1F;
		r = (r << 3) | (r >> 2);
		int g = (rgb555 >> 5) & 0x1F;
		g = (g << 3) | (g >> 2);
		int b = rgb555 & 0x1F;
		b = (b << 3) | (b >> 2);
		int a = 0xFF;
		
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Converts {@code rgba} to {@code rgb565}.
	 * @param rgba the color in 32-bit ARGB format
	 * @return the color in RGB_565 format
	 */
	public static int toRgb565(int rgba) {
		// Green keeps six bits in 565 and red and blue keep five, so green is shifted by 5 rather
		// than 6.
		int r = (rgba >> 8)  & 0xF800;
		int g = (rgba >> 5)  & 0x07E0;
		int b = (rgba >> 3)  & 0x001F;
		return r | g | b;
	}
	
	/**
	 * Converts {@code rgb565} to {@code rgba}.
	 * @param rgb565 the color in RGB_565 format
	 * @return the color in 32-bit ARGB format
	 */
	public static int fromRgb565(int rgb565) {
		// Convert 5/6-bit values to 8-bit by shifting and replicating the most significant bits.
		int r = (rgb565 >> 11) & 0x1F;
		r = (r << 3) | (r >> 2);
		int g = (rgb565 >> 5) & 0x3F;
		// Green is six bits wide, so it shifts by 2 and replicates its top two bits; 63 becomes
		// 255.
		g = (g << 2) | (g >> 4);
		int b  = (rgb565) & 0x1F;
		b = (b << 3) | (b >> 2);
		int a = 0xFF;
		
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
	
	/**
	 * Gets component masks array for the specified pixel format.
	 * @param pixelFormat the pixel format
	 * @return the component masks
	 */
	public static int[] getChannelMasks(int pixelFormat) {
		// Any format not listed, including 2498570, gets the 32-bit ARGB masks with alpha last.
		switch (pixelFormat) {
			case 135173:
				return new int[]{0x7C00, 0x03E0, 0x001F};
			case 135174:
				return new int[]{0xF800, 0x07E0, 0x001F};
			case 137224:
				return new int[]{0xFF0000, 0x00FF00, 0x0000FF};
			case 139273:
				return new int[]{0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000};
			case 196865:
				return new int[]{1};
			case 197634:
				return new int[]{15};
			case 198659:
				return new int[]{255};
			case 397319:
				return new int[]{0x7C00, 0x03E0, 0x001F, 0x8000};
			case 925707:
				return new int[]{0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000};
			case 1052676:
				return new int[]{0xFFFF};
			case 2498570:
			default:
				return new int[]{0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000};
		}
	}
}

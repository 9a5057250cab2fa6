package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Processes color conversion and provides different color transformation tools
 * 
 */
public final class ColorConverter2 {

	/**
	 * Disable instantiation of this class.
	 */
	private ColorConverter2() {
	}

	/**
	 * Converts string in hex format into a system color
	 * 
	 * @param source
	 *            The source string in hex format
	 * @return The detected color
	 */
	public static DrawingColor parseColor(String source) {
		// Unparsable input yields the empty color.
		DrawingColor result = DrawingColor.EMPTY.copy();
		if (source != null && source.length() != 0) {
			// Accepts "#RRGGBB" or the short "#RGB" form, where each digit is doubled: "#1a3"
			// becomes 0x11, 0xAA, 0x33.
			if (source.charAt(0) == '#' && (source.length() == 7 || source.length() == 4)) {
				if (source.length() == 7)
					DrawingColor.fromRgb(
							Convert2.parseInt32(StringUtils.substring(source, 1, 2), 16),
							Convert2.parseInt32(StringUtils.substring(source, 3, 2), 16),
							Convert2.parseInt32(StringUtils.substring(source, 5, 2), 16)).copyTo(result);
				else
				{
					String r = CharHelper.toString(source.charAt(1));
					String g = CharHelper.toString(source.charAt(2));
					String b = CharHelper.toString(source.charAt(3));
					DrawingColor.fromRgb(
							Convert2.parseInt32(StringUtils.concat(r, r), 16),
							Convert2.parseInt32(StringUtils.concat(g, g), 16),
							Convert2.parseInt32(StringUtils.concat(b, b), 16)).copyTo(result);
				}
			}

			// The "LightGray" name is matched only when no hex color was parsed.
			if (result.isEmpty() && StringUtils.regionMatches(source, "LightGray", (short)5))
			{
				DrawingColor.knownColor95().copyTo(result);
			}
			if (result.isEmpty())
				result = result;
		}

		return result;
	}

	/**
	 * Helper method that converts decimal number that represents color to
	 * SystemColor
	 * 
	 * @param value
	 *            The source decimal number
	 * @return The converted system color
	 */
	public static DrawingColor fromRgb(int value) {
		// The low byte is read as red and the high byte as blue, so 0x0000FF gives red 255.
		return DrawingColor.fromRgb((byte) (value & 0xff) & 0xff, (byte) (value >> 8 & 0xff) & 0xff, (byte) (value >> 16 & 0xff) & 0xff);
	}

	/**
	 * Helper method that converts decimal number that represents color to
	 * SystemColor
	 * 
	 * @param value
	 *            The source decimal number
	 * @return The converted system color
	 */
	public static DrawingColor fromArgb(int value) {
		return fromRgb(value);
	}

	/**
	 * Helper method that converts system color into string in hex format
	 * 
	 * @param color
	 *            The source system color
	 * @return The converted string
	 */
	public static String toHexString(DrawingColor color) {
		String result = StringUtils.EMPTY;
		if (!color.isEmpty()) {
			if (color.isNamed())
			{
				// a named color equivalent to the one parsed from "LightGray" is written by that name
				if (DrawingColor.isEquivalent(color, DrawingColor.knownColor95()))
					return "LightGray";
				else
					return color.getName();
			}
			int value = color.toArgb();
			// Writes "#RRGGBB" from the ARGB value, without alpha.
			result = StringUtils.concat("#", (IntFormatter.format(value >> 16 & 255, "X2", null)), (IntFormatter.format(value >> 8 & 255, "X2", null)), (IntFormatter.format(value & 255, "X2", null)));
		}

		return result;
	}

	/**
	 * Helper method that converts system color into decimal number
	 * 
	 * @param color
	 *            The source system color
	 * @return The converted decimal number
	 */
	public static int toRgbInt(DrawingColor color) {
		return toBgrInt(color.copy());
	}

	/**
	 * Swaps the red and blue components of the input color and then returns it
	 * as an RGB integer.
	 * 
	 * @param color
	 *            The input color.
	 * @return An RGB integer.
	 */
	public static int toBgrInt(DrawingColor color) {
        int rgbInt = color.toArgb();
        // Swaps the red and blue bytes; for example, 0xFF112233 becomes 0x332211.
        return (rgbInt >> 16 & 255) | (rgbInt >> 8 & 255) << 8 | (rgbInt & 255) << 16;
	}
}

package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Specifies the display and layout information for text strings.
 */

@FlagsAnnotation
public final class StringFormatFlags extends EnumBase {
	static {
		// Flags registration: values are single bits that can be combined. They are listed in a
		// different order than the constants below, but the values must match.
		EnumBase.register(new EnumFlagsRegistration(StringFormatFlags.class, Integer.class) {
			{
				addConstant("DirectionRightToLeft", 0x00000001L);
				addConstant("DirectionVertical", 0x00000002L);
				addConstant("DisplayFormatControl", 0x00000020L);
				addConstant("FitBlackBox", 0x00000004L);
				addConstant("LineLimit", 0x00002000L);
				addConstant("MeasureTrailingSpaces", 0x00000800L);
				addConstant("NoClip", 0x00004000L);
				addConstant("NoFontFallback", 0x00000400L);
                addConstant("NoWrap", 0x00001000L);
			}
		});
	}
	/**
	 * Text is displayed from right to left.
	 */
	public static final int directionRightToLeft = 0x00000001;

	/**
	 * Text is vertically aligned.
	 */
	public static final int directionVertical = 0x00000002;

	/**
	 * Text clipping region is expanded to fit the width of the last character.
	 */
	public static final int fitBlackBox = 0x00000004;

	/**
	 * Trailing spaces are included in the measured boundary rectangle.
	 */
	public static final int measureTrailingSpaces = 0x00000800;

	/**
	 * Wrapping of text to the new line is disabled when the rectangle bounding
	 * the text is too small to contain an entire line.
	 */
	public static final int noWrap = 0x00001000;

	/**
	 * Font-Fallback is disabled.
	 */
	public static final int noFontFallback = 0x00000400;

	/**
	 * Format control characters are displayed.
	 */
	public static final int displayFormatControl = 0x00000020;

	/**
	 * Text is line limited.
	 */
	public static final int lineLimit = 0x00002000;

	/**
	 * Text is not clipped to the layout rectangle.
	 */
	public static final int noClip = 0x00004000;
}

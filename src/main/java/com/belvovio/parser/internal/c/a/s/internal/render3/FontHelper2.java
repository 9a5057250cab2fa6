/*
 * Helpers for building, styling and measuring AWT fonts. createFont loads a font from a
 * FontLibrary, or from a resolved default family, and passes it to deriveFontInto. That method
 * sets family, size and style through applyStyleFlags, and keeps the loaded family when AWT drops
 * the requested name. getSpaceWidth depends on isFixedWidth, which samples glyph advances through
 * measureUniformWidth. All methods are static and share no state.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

import com.belvovio.parser.internal.core.ported.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontResolver;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontCollectionLoader;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontLibrary;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class FontHelper2 {

	/**
	 * Returns the font unchanged unless a branch applies. A SimSun font (any case) with style bit
	 * 1 gets tight tracking and a transform whose Matrix2 first element is 0.99216, or 0.99214 for
	 * fontCount 0 with format flags set. Other fonts get tracking 0.014 only for fontCount 2, 3 or
	 * 4 with a null or flagless format; e.g. fontCount 1 leaves Arial as it is.
	 */
	public static FontSpec applySimSunSpacing(FontSpec font, StringFormat2 stringFormat, int fontCount) {

		String nameToCheck = font.getName();
		FontSpec fontProperties = font;

		Map fontAtrs = new HashMap();

		// applying techniques of reducing kerning
		if (nameToCheck.equalsIgnoreCase("SimSun") && (font.getStyle() & 1) != 0) {
			if (fontCount == 0 && (stringFormat == null || !stringFormat.isFlagsSet())) {

				fontAtrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

				fontAtrs.put(TextAttribute.TRANSFORM, new TransformAttribute(
						Matrix2.toAffineTransform(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));

				fontProperties = FontSpec.withAttributes(fontProperties, fontAtrs);
			} else if (fontCount == 0 && stringFormat != null && stringFormat.isFlagsSet()) {
				fontAtrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

				fontAtrs.put(TextAttribute.TRANSFORM, new TransformAttribute(
						Matrix2.toAffineTransform(new Matrix2(0.99214F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));

				fontProperties = FontSpec.withAttributes(fontProperties, fontAtrs);
			} else if (fontCount == 4 && (stringFormat == null || !stringFormat.isFlagsSet())) {

				fontAtrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

				fontAtrs.put(TextAttribute.TRANSFORM, new TransformAttribute(
						Matrix2.toAffineTransform(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));

				fontProperties = FontSpec.withAttributes(fontProperties, fontAtrs);
			} else {
				fontAtrs.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				fontAtrs.put(TextAttribute.TRANSFORM, new TransformAttribute(
						Matrix2.toAffineTransform(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));

				fontProperties = FontSpec.withAttributes(fontProperties, fontAtrs);
			}
		} else if ((stringFormat == null || !stringFormat.isFlagsSet())
				&& (fontCount == 4 || fontCount == 2 || fontCount == 3)) {
			Float f = 0.014f;

			fontAtrs.put(TextAttribute.TRACKING, f);

			fontProperties = FontSpec.withAttributes(fontProperties, fontAtrs);
		}

		return fontProperties;
	}

	/* Applies style flags to font attributes */
	public static Map applyStyleFlags(Map fontAttributes, int styleFlags, boolean shouldReplaceCloneAttributes) {
		if (shouldReplaceCloneAttributes) {
			Map map = new Hashtable(fontAttributes.size());
			Iterator it = fontAttributes.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = fontAttributes.get(key);
				// Hashtable rejects null values, so those entries are dropped; the copy leaves the
				// caller's map untouched.
				if (value != null) {
					map.put(key, value);
				}
			}
			fontAttributes = map;

		}

		if ((styleFlags & 1) == 1) {
			fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		} else {
			fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		}
		if ((styleFlags & 2) == 2) {
			fontAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		} else {
			fontAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}
		if ((styleFlags & 4) == 4) {
			fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		} else {
			fontAttributes.remove(TextAttribute.UNDERLINE);
		}
		if ((styleFlags & 8) == 8) {
			fontAttributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		} else {
			fontAttributes.remove(TextAttribute.STRIKETHROUGH);
		}

		return fontAttributes;

	}

	/**
	 * Keeps the first font loaded for fontName. If none comes back, it takes the last font loaded
	 * for a resolved default family and uses that family's name. The font is then derived at
	 * emSize with style 0, unit 3 and character set 1, and only the derived font is read back.
	 */
	public static java.awt.Font createFont(String fontName, float emSize, FontLibrary collectionFontFiles) {
		Font f = null;
		Font[] tempFonts;
		tempFonts = collectionFontFiles.getCollectionLoader().loadFonts(fontName);
		if (tempFonts != null)
			f = tempFonts[0];
		if (f == null) {
			String defaultFontName = FontResolver.resolveFont(0x1).getFamilyName();
			tempFonts = new FontCollectionLoader().getLibrary().loadFonts(defaultFontName);
			for (Font font : tempFonts) {
				f = font;
			}
			fontName = defaultFontName;
		}
		int unit = 3;
		byte gdiCharSet = 1;
		boolean gdiVerticalFont = false;
		Map fontAttributes = null;
		float orgEmSize = emSize;
		java.awt.Font[] resultFont = {null};
		deriveFontInto(fontName, f, emSize, 0, unit, gdiCharSet, gdiVerticalFont,
				// outputs
				new int[]{unit}, new byte[]{gdiCharSet}, new boolean[]{gdiVerticalFont}, new Map[]{fontAttributes},
				new float[]{orgEmSize}, resultFont, new String[]{fontName});

		return resultFont[0];
	}

	/**
	 * Results go into element 0 of each output array. A NaN, infinite, zero or negative emSize, or
	 * unit 1, throws ArgumentException before any output is set.
	 */
	private static void deriveFontInto(String nameIfDeriven, java.awt.Font font, float emSize, int styleFlags, int unit,
			byte gdiCharSet, boolean gdiVerticalFont,
			// outputs
			int[] unit_Temp, byte[] gdiCharSet_Temp, boolean[] gdiVerticalFont_Temp,
			Map<TextAttribute, Object>[] fontAttributes_Temp,
			float[] orgEmSize_Temp, java.awt.Font[] resultFont_Temp, String[] m_NameIfDeriven_Temp) {
		if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0f)
			throw new ArgumentException("Parameter 'emSize' is invalid");

		if (unit == 1 // GraphicsUnit.Display
		)
			throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");

		unit_Temp[0] = unit;
		gdiCharSet_Temp[0] = gdiCharSet;
		gdiVerticalFont_Temp[0] = gdiVerticalFont;

		fontAttributes_Temp[0] = new HashMap();

		fontAttributes_Temp[0].put(TextAttribute.FAMILY, nameIfDeriven);
		fontAttributes_Temp[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		fontAttributes_Temp[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		orgEmSize_Temp[0] = emSize;
		double fontAttValue = (double) orgEmSize_Temp[0];
		// SIZE is kept in unit 2: other units go through BrushFactory.convertUnit, so createFont's
		// unit 3 size is converted.
		if (unit_Temp[0] != 2)
			fontAttValue = BrushFactory.convertUnit(unit_Temp[0], 2, (double) orgEmSize_Temp[0]);
		fontAttributes_Temp[0].put(TextAttribute.SIZE, new Float(fontAttValue));

		/* style requested by caller */
		fontAttributes_Temp[0] = applyStyleFlags(fontAttributes_Temp[0], styleFlags, false);

		resultFont_Temp[0] = font.deriveFont(fontAttributes_Temp[0]);

		// fallback
		if (!resultFont_Temp[0].getFamily().matches(nameIfDeriven)) {
			fontAttributes_Temp[0].remove(TextAttribute.FAMILY);
			resultFont_Temp[0] = font.deriveFont((float) fontAttValue).deriveFont(fontAttributes_Temp[0]);
		}

		m_NameIfDeriven_Temp[0] = resultFont_Temp[0].getName();
	}

	/**
	 * Resizes the font for the unit getLeft returns. A device-unit font keeps its size on a
	 * device-unit graphics; otherwise it is multiplied by getScaleY over the screen DPI. Other
	 * fonts are divided by getAlpha (by 1 when getLeft is 1), scaled the same way and converted to
	 * getLeft's unit. Example: size 12, getAlpha 2 and getScaleY equal to the DPI give 6 before
	 * conversion.
	 */
	public static FontSpec convertFontSize(GraphicsContext graphics,
			FontSpec font) {
		double newSize;
		if (BrushFactory.isDeviceUnit(font.getUnit())) {
			if (BrushFactory.isDeviceUnit(graphics.getLeft())) {
				newSize = font.getSize();
			} else {
				newSize = font.getSize()
						* (graphics.getScaleY() / BrushFactory.getScreenDpi());
			}
		} else {
			float baseFontSize =

					(graphics.getAlpha());
			// display unit
			if (graphics.getLeft() == 1) {
				baseFontSize = 1;
			}

			baseFontSize = (float) (font.getSize() / baseFontSize
					* (graphics.getScaleY() / BrushFactory.getScreenDpi()));
			newSize = BrushFactory.convertUnit(font.getUnit(), graphics.getLeft(),baseFontSize);
		}

		return FontSpec.withSize(font, (float) (newSize), graphics.getLeft());

	}

	/**
	 * Returns one element: the AWT space advance times 9.5 + 0.4 × size for proportional fonts, or
	 * 5.5 + 0.1 × size for fixed-pitch ones. For example, a space of 4 at size 10 gives 54 or 26.
	 */
	public static float[] getSpaceWidth(GraphicsContext graphics, FontSpec font) {
		// without graphics the width is zero

		if (graphics == null) {
			return new float[]{0f};
		}

		FontMetrics fontMetrics = GraphicsContext.getGraphicsOf(graphics).getFontMetrics(FontSpec.getFont(font));
		float spaceWidth = fontMetrics.charWidth(' ');
		if (!isFixedWidth(graphics, font)) {
			spaceWidth *= 9.5f + 0.4f * font.getSize();
		} else {
			spaceWidth *= 5.5f + 0.1f * font.getSize();
		}
		return new float[]{spaceWidth};
	}

	/**
	 * Also true when every sampled width is zero, because measureUniformWidth then returns 0.
	 */
	public static boolean isFixedWidth(GraphicsContext graphics, FontSpec f) {
		return measureUniformWidth(graphics, f) != -1;
	}

	/**
	 * Returns the common character width, or -1 if the font is not fixed pitch.
	 */
	private static float measureUniformWidth(GraphicsContext g, FontSpec f) {
		FontMetrics fontMetrics = GraphicsContext.getGraphicsOf(g).getFontMetrics(FontSpec.getFont(f));
		int[] widths = fontMetrics.getWidths();
		int[] cs;
		int fixedPitch = 0;
		// getWidths covers the first 256 characters; when it has more than 8 entries, indices 0,
		// 1, 2, 5 and 8 are sampled. The first non-zero width sets the pitch, and any later width
		// unlike it, zero included, marks the font as proportional.
		if (widths.length > 8) {
			cs = new int[]{0, 1, 2, 5, 8};
		} else {
			cs = new int[]{};
		}
		for (int i : cs) {
			fixedPitch = fixedPitch == 0 && widths[i] != 0 ? widths[i] : fixedPitch;
			if (fixedPitch != 0 && widths[i] != fixedPitch) {
				return -1; // not fixed pitch
			}
		}

		char[] testChars = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
		// With no non-zero sample, the space width seeds the pitch; e.g. a 'W' wider than that
		// pitch then returns -1.
		fixedPitch = fixedPitch == 0 ? fontMetrics.charWidth(testChars[0])
				: fixedPitch;

		for (char testChar : testChars) {
			int charWidth = fontMetrics.charWidth(testChar);
			fixedPitch = (fixedPitch == 0) && charWidth != 0 ? charWidth
					: fixedPitch;
			if (fixedPitch != 0 && charWidth != fixedPitch) {
				return -1; // not fixed pitch
			}
		}

		return fixedPitch;
	}

	/**
	 * Returns null only when reading java.version throws, which needsCalibriWorkaround counts as a
	 * match.
	 */
	private static Boolean matchesJavaVersion(String v) {
		try {
			return v.equalsIgnoreCase(System.getProperty("java.version"));
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean needsCalibriWorkaround(FontSpec f) {

		if (!"Calibri".equalsIgnoreCase(f.getName())) {
			return false; // only applies to Calibri
		}

		// applies for 1.6.0_45 and 1.7.0_21, or when the version cannot be read
		Boolean is160_45 = matchesJavaVersion("1.6.0_45");
		Boolean is170_21 = matchesJavaVersion("1.7.0_21");
		return (is160_45 == null && is170_21 == null) || (is160_45 != null && is160_45)
				|| (is170_21 != null && is170_21);
	}

	/**
	 * Walks back over spaces, tabs, CRs and LFs, moving newLength to each one. Example: "ab \n"
	 * stops at 'b' with newLength 2, giving "ab", and an all-whitespace string gives "". Null,
	 * empty or untrimmed input returns the same instance.
	 */
	public static String trimTrailingWhitespace(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}

		int newLength = text.length();
		int i = newLength;
		while (i-- > 0) {
			if (text.charAt(i) != ' ' && text.charAt(i) != '\t'
					&& text.charAt(i) != '\r' && text.charAt(i) != '\n') {
				break; // found the end trailing whitespace
			}
			newLength = i;
		}
		if (newLength == text.length())
			return text; // no spaces detected
		else
			return text.substring(0, newLength);
	}
}

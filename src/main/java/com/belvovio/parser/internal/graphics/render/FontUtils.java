/*
 * Builds and tunes AWT fonts for text drawing. createFont finds a base font by family, or a font
 * of generic family 1 if none is found, and hands it to initFontMaps, which checks the size, fills
 * an attribute map with family, regular style and a converted size, and derives the font.
 * applyStyleFlags maps bit flags onto that kind of attribute map. computeFontSize rescales a
 * FontWrapper to a Canvas's page unit, scale and DPI. getSpaceWidths and isFixedWidth measure
 * through the Canvas's Graphics font metrics, and adjustSpacing, needsCalibriWorkaround and
 * trimTrailingWhitespace are smaller helpers for layout.
 */
package com.belvovio.parser.internal.graphics.render;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.DefaultFontSet;
import com.belvovio.parser.internal.imaging.graphics.core.internal.fonts.FontHolder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.c.a.b.internal.fonts.Units;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontUtils {
	// Tightens tracking (and slightly narrows bold SimSun) depending on the rotation and string format.
	public static FontWrapper adjustSpacing(FontWrapper font, StringFormat2 stringFormat, int rotateFlipType) {
		String fontName = font.getName();
		FontWrapper newFont = font;
		// Each branch that derives a font fills this same map with its attributes first.
		Map map = new HashMap();
		// Style bit 1 is bold, the same bit that applyStyleFlags uses, and the name comparison
		// ignores case.
		if (fontName.equalsIgnoreCase("SimSun") && (font.getStyle() & 1) != 0) {
			if (rotateFlipType == 0 && (stringFormat == null || !stringFormat.isVertical())) {
				map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				// The matrix scales x by 0.99216, so a glyph 100 px wide comes out about 99.2 px
				// wide, while y stays unchanged.
				map.put(TextAttribute.TRANSFORM, new TransformAttribute(TransformMatrix.unwrap(new TransformMatrix(0.99216f, 0, 0, 1, 0, 0))));
				newFont = FontWrapper.deriveFont2(font, map);
			} else if (rotateFlipType == 0 && stringFormat != null && stringFormat.isVertical()) {
				map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				// Vertical text with no rotation uses a very slightly different x scale, 0.99214.
				map.put(TextAttribute.TRANSFORM, new TransformAttribute(TransformMatrix.unwrap(new TransformMatrix(0.99214f, 0, 0, 1, 0, 0))));
				newFont = FontWrapper.deriveFont2(font, map);
			} else if (rotateFlipType == 4 && (stringFormat == null || !stringFormat.isVertical())) {
				map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				map.put(TextAttribute.TRANSFORM, new TransformAttribute(TransformMatrix.unwrap(new TransformMatrix(0.99216f, 0, 0, 1, 0, 0))));
				newFont = FontWrapper.deriveFont2(font, map);
			} else {
				map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
				map.put(TextAttribute.TRANSFORM, new TransformAttribute(TransformMatrix.unwrap(new TransformMatrix(0.99216f, 0, 0, 1, 0, 0))));
				newFont = FontWrapper.deriveFont2(font, map);
			}
		} else if (stringFormat == null || !stringFormat.isVertical()) {
			// Positive tracking adds 0.014 em between glyphs, only for horizontal text with
			// rotate/flip type 2, 3 or 4; every other case keeps the font as it is.
			if (rotateFlipType == 4 || rotateFlipType == 2 || rotateFlipType == 3) {
				Float tracking = 0.014f;
				map.put(TextAttribute.TRACKING, tracking);
				newFont = FontWrapper.deriveFont2(font, map);
			}
		}
		// When no branch derived a font, the caller gets back the same instance it passed in.
		return newFont;
	}

	// Applies bold (1), italic (2), underline (4) and strikethrough (8) flags; optionally to a copy without null values.
	public static Map applyStyleFlags(Map attributes, int styleFlags, boolean copy) {
		Map result;
		if (copy) {
			// Hashtable throws NullPointerException on null values, so entries with null values
			// are left out of the copy.
			result = new Hashtable(attributes.size());
			for (Object key : attributes.keySet()) {
				Object value = attributes.get(key);
				if (value != null) {
					result.put(key, value);
				}
			}
		} else {
			// Without copy, the caller's map itself is modified and returned.
			result = attributes;
		}

		if ((styleFlags & 1) == 1) {
			result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		} else {
			result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		}

		if ((styleFlags & 2) == 2) {
			result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		} else {
			result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}

		if ((styleFlags & 4) == 4) {
			result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		} else {
			// A cleared flag removes the key rather than storing an "off" value.
			result.remove(TextAttribute.UNDERLINE);
		}

		if ((styleFlags & 8) == 8) {
			result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		} else {
			result.remove(TextAttribute.STRIKETHROUGH);
		}

		return result;
	}

	public static Font createFont(String familyName, float emSize, FontHolder fontHolder) {
		Font baseFont = null;
		// Only the first match is used.
		Font[] fonts = fontHolder.getEngine().findFonts(familyName);
		if (fonts != null) {
			baseFont = fonts[0];
		}
		if (baseFont == null) {
			// Fall back to the last font of the default family.
			familyName = Units.getGenericFamily(1).getName();
			Font[] defaultFonts = new DefaultFontSet().getEngine().findFonts(familyName);
			int count = defaultFonts.length;
			for (int j = 0; j < count; j++) {
				baseFont = defaultFonts[j];
			}
		}
		// These one-element arrays serve as out-parameters for initFontMaps; only result[0] is
		// read afterwards.
		int[] unitToPix = new int[1];
		byte[] charSet = new byte[1];
		boolean[] verticalFont = new boolean[1];
		Map[] fontMap = new Map[1];
		float[] fontSize = new float[1];
		Font[] result = new Font[1];
		String[] fontName = new String[1];
		unitToPix[0] = 3;
		charSet[0] = 1;
		verticalFont[0] = false;
		fontMap[0] = null;
		fontSize[0] = emSize;
		result[0] = null;
		fontName[0] = familyName;
		initFontMaps(familyName, baseFont, emSize, 0, 3, (byte) 1, false, unitToPix, charSet, verticalFont, fontMap, fontSize, result, fontName);
		return result[0];
	}

	private static void initFontMaps(String family, Font baseFont, float emSize, int style, int unit, byte charSet, boolean vertical, int[] unit_to_pix, byte[] gdi_char_set, boolean[] gdi_vertical_font,
	                                 Map<TextAttribute, Object>[] font_map, float[] font_size, Font[] font, String[] default_font) {
		// NaN, infinite, zero and negative sizes all throw ArgumentException2.
		if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && !(emSize <= 0.0f)) {
			if (unit == 1) {
				throw new ArgumentException2("Parameter 'unit' cannot be Graphics.Display");
			} else {
				unit_to_pix[0] = unit;
				gdi_char_set[0] = charSet;
				gdi_vertical_font[0] = vertical;
				font_map[0] = new HashMap();
				font_map[0].put(TextAttribute.FAMILY, family);
				font_map[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
				font_map[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
				font_size[0] = emSize;
				double size = font_size[0];
				// The size is converted from the given unit to unit 2 unless it is unit 2 already;
				// createFont passes unit 3, so it is always converted.
				if (unit_to_pix[0] != 2) {
					size = DefaultsProvider.convertUnits(unit_to_pix[0], 2, font_size[0]);
				}

				font_map[0].put(TextAttribute.SIZE, new Float(size));
				// Style 0 sets regular weight and posture and removes underline and strikethrough.
				applyStyleFlags(font_map[0], style, false);
				font[0] = baseFont.deriveFont(font_map[0]);
				// String.matches treats the family as a regular expression. If the derived font
				// reports another family, for example because the base font came from the
				// fallback, FAMILY is dropped and the base font's own family is kept at the
				// computed size.
				if (!font[0].getFamily().matches(family)) {
					font_map[0].remove(TextAttribute.FAMILY);
					font[0] = baseFont.deriveFont((float)size).deriveFont(font_map[0]);
				}

				default_font[0] = font[0].getName();
			}
		} else {
			throw new ArgumentException2("Parameter 'emSize' is invalid");
		}
	}

	public static FontWrapper computeFontSize(Canvas canvas, FontWrapper fontWrapper) {
		double d = 0.0D;
		// For a device-unit font drawn on a non-device page, the size is scaled by dpiX over the
		// default DPI: with a default of 96 and dpiX 192, size 12 becomes 24.
		if (DefaultsProvider.isDeviceUnit(fontWrapper.getUnit())) {
			if (!DefaultsProvider.isDeviceUnit(canvas.getPageUnit())) {
				d = fontWrapper.getSize() * (canvas.getDpiX() / DefaultsProvider.getDefaultDpi());
			} else {
				d = fontWrapper.getSize();
			}
		} else {
			float f = canvas.getPageScale();
			// Page unit 1 ignores the page scale.
			if (canvas.getPageUnit() == 1) {
				f = 1.0F;
			}
			// For example, size 10 with page scale 2 gives 5, then the DPI ratio, then a
			// conversion from the font's unit to the page unit.
			f = fontWrapper.getSize() / f;
			f = f * (canvas.getDpiX() / DefaultsProvider.getDefaultDpi());
			d = DefaultsProvider.convertUnits(fontWrapper.getUnit(), canvas.getPageUnit(), f);
		}
		// The derived font is expressed in the canvas's page unit.
		return FontWrapper.deriveWithSize(fontWrapper, (float) d, canvas.getPageUnit());
	}

	public static float[] getSpaceWidths(Canvas canvas, FontWrapper fontWrapper) {
		if (canvas == null) {
			return new float[]{ 0.0F};
		}
		FontMetrics metrics = Canvas.unwrapGraphics(canvas).getFontMetrics(FontWrapper.toFont(fontWrapper));
		int spaceWidth = metrics.charWidth(' ');
		float f = spaceWidth;
		if (!isFixedWidth(canvas, fontWrapper)) {
			// Proportional fonts get a wider factor: with a space width of 4 and size 10 this
			// gives 4 * 13.5 = 54, while a fixed-width font gets 4 * 6.5 = 26.
			return new float[] { f * (9.5F + fontWrapper.getSize() * 0.4F) };
		}
		return new float[] { f * (5.5F + fontWrapper.getSize() * 0.1F) };
	}

	public static boolean isFixedWidth(Canvas canvas, FontWrapper fontWrapper) {
		return getFixedCharWidth(canvas, fontWrapper) != -1.0F;
	}

	// Returns the common width of sample characters, or -1 if the font is proportional.
	private static float getFixedCharWidth(Canvas canvas, FontWrapper fontWrapper) {
		FontMetrics metrics = Canvas.unwrapGraphics(canvas).getFontMetrics(FontWrapper.toFont(fontWrapper));
		// The table indices 0, 1, 2, 5 and 8 are checked only when the table holds more than 8
		// entries.
		int[] widths = metrics.getWidths();
		int[] indices;
		if (widths.length > 8) {
			indices = new int[] { 0, 1, 2, 5, 8 };
		} else {
			indices = new int[0];
		}
		char[] sampleChars = new char[] { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };
		int width = 0;
		for (int index : indices) {
			// The first nonzero width becomes the reference, and any later different width marks
			// the font as proportional; zeros before the reference are skipped.
			if ((width == 0) && (widths[index] != 0)) {
				width = widths[index];
			}
			if ((width != 0) && (widths[index] != width)) {
				return -1.0F;
			}
		}
		if (width == 0) {
			// If every table width was zero, the space character's width becomes the reference.
			width = metrics.charWidth(sampleChars[0]);
		}
		char[] chars = sampleChars;
		// The samples mix narrow and wide glyphs, so with widths of 3 for 'i' and 11 for 'W' the
		// method returns -1.
		for (char c : chars) {
			int charWidth = metrics.charWidth(c);
			if ((width == 0) && (charWidth != 0)) {
				width = charWidth;
			}
			if ((width != 0) && (charWidth != width)) {
				return -1.0F;
			}
		}
		return width;
	}

	private static Boolean isJavaVersion(String version) {
		try {
			return Boolean.valueOf(version.equalsIgnoreCase(System.getProperty("java.version")));
		} catch (Exception e) {}
		return null;
	}

	public static boolean needsCalibriWorkaround(FontWrapper font) {
		if (!"Calibri".equalsIgnoreCase(font.getName())) {
			return false;
		}
		Boolean isJava6u45 = isJavaVersion("1.6.0_45");
		Boolean isJava7u21 = isJavaVersion("1.7.0_21");
		// True when the running version equals either listed version, or when both lookups failed.
		return ((isJava6u45 == null) && (isJava7u21 == null)) || ((isJava6u45 != null) && (isJava6u45.booleanValue())) || ((isJava7u21 != null) && (isJava7u21.booleanValue()));
	}

	public static String trimTrailingWhitespace(String text) {
		if ((text == null) || (text.length() == 0)) {
			return text;
		}
		int i = text.length();
		int end = i;
		// Scans backward over spaces, tabs, CR and LF, so end marks where the trailing run starts:
		// "ab \n" gives end 2 and the result "ab", and an all-whitespace string gives "".
		while ((i-- > 0) && ((text.charAt(i) == ' ') || (text.charAt(i) == '\t') || (text.charAt(i) == '\r') || (text.charAt(i) == '\n'))) {
			end = i;
		}
		// Nothing trailing was found, so the same instance is returned.
		if (end == text.length()) {
			return text;
		}
		return text.substring(0, end);
	}
}

/*
 * Holds the formatting of one border line: style, width, color or theme color with tint and shade,
 * distance from text, shadow, a flag and an explicit "none" marker. A border can be inherited.
 * While it is linked to a ParentAttributes object, the inheritance-aware getters read the parent's
 * border stored under inheritedKey. Setters that call detachFromParent first copy the parent's
 * values into this object and then drop the link. Two static tables map line styles to dash
 * patterns and compound-line patterns, which drive the render-width and spacing calculations.
 * pickPreferred settles conflicts between two borders by weight, style rank and then color sums.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.core.document.formatting.ref.RefBoolean;

import java.awt.Color;

/**
 * Cloneable lets memberwiseClone use Object.clone, which copies fields shallowly, so Color2 and
 * String values are shared with the copy.
 */
public class Border extends InternableComplexAttr implements AttributeValue, Cloneable {
	/**
	 * While non-null, the border counts as inherited; detachFromParent nulls it after copying the
	 * parent's values.
	 */
	private ParentAttributes parentAttributes;
	private int inheritedKey;
	/**
	 * Style 0 means no visible line, and styles from 64 on switch rawLineWidth to plain units.
	 */
	private int lineStyle;
	// eighths of a point, or the plain width for line styles from 64 on
	private int rawLineWidth;
	private Color2 colorValue = Color2.EMPTY;
	private int distance;
	private boolean shadow;
	private boolean flagged;
	private String themeColorName;
	private String darkShadeCode;
	private String lightTintCode;
	/**
	 * Separates an explicit "none" border from an empty default one, and takes part in equals and
	 * hashCode.
	 */
	private boolean isNone;
	/**
	 * Unit dash lengths keyed by line style, which getDashPattern multiplies by the stroke width.
	 */
	private static ImageCache<float[]> dashPatterns = new ImageCache<float[]>();
	/**
	 * Compound-line parts keyed by style. Positive parts scale with the stroke width, negative
	 * parts give an absolute size, and the array length is the part count.
	 */
	private static ImageCache<float[]> linePatterns;
	/**
	 * Created before the static block fills the tables, so building it must not read them, and
	 * clearFormatting does not.
	 */
	static Border DEFAULT_BORDER = new Border();

	static {
		dashPatterns.put(6, new float[] { 1, 1 });
		dashPatterns.put(22, new float[] { 4, 1 });
		dashPatterns.put(7, new float[] { 4, 4 });
		dashPatterns.put(8, new float[] { 7, 3, 3, 3 });
		dashPatterns.put(9, new float[] { 6, 2, 2, 2, 2, 2 });
		linePatterns = new ImageCache<float[]>();
		// Example: style 11 at stroke 2 scales to {2, 0.75, 0.75}, a total width of 3.5.
		linePatterns.put(3, new float[] { 1, 1, 1 });
		linePatterns.put(10, new float[] { 1, 1, 1, 1, 1 });
		linePatterns.put(11, new float[] { 1, -0.75f, -0.75f });
		linePatterns.put(12, new float[] { -0.75f, -0.75f, 1 });
		linePatterns.put(14, new float[] { 1, 0.5f, 0.5f });
		linePatterns.put(15, new float[] { 0.5f, 0.5f, 1 });
		linePatterns.put(17, new float[] { -1.5f, 1, -0.75f });
		linePatterns.put(18, new float[] { -0.75f, 1, -1.5f });
		linePatterns.put(13, new float[] { -0.75f, -0.75f, 1, -0.75f, -0.75f });
		linePatterns.put(16, new float[] { 0.5f, 0.5f, 1, 0.5f, 0.5f });
		linePatterns.put(19, new float[] { -0.75f, 1, -1.5f, 1, -0.75f });
		// Styles 24 and 25 share one pattern, and its zero parts add nothing to the span.
		linePatterns.put(24, new float[] { 0.25f, 0, 1, 0, 0.25f });
		linePatterns.put(25, new float[] { 0.25f, 0, 1, 0, 0.25f });
	}

	/**
	 * isNone stays false here, so a fresh border is an empty default rather than an explicit none.
	 */
	Border() {
		clearFormatting();
	}

	/**
	 * Stores the raw width as given, in eighths unless the style is 64 or more, with no range
	 * check and no default width.
	 */
	Border(int lineStyle, int rawLineWidth, Color2 color) {
		this.lineStyle = lineStyle;
		this.rawLineWidth = rawLineWidth;
		colorValue = color;
	}

	/**
	 * The other fields keep their defaults because every inheritance-aware read goes to the parent
	 * until a setter detaches.
	 */
	Border(ParentAttributes parentAttributes, int inheritedKey) {
		this.parentAttributes = parentAttributes;
		this.inheritedKey = inheritedKey;
	}

	/**
	 * detachFromParent runs first so that the change notification fires, after which every copied
	 * value is overwritten. isNone is not touched, which is why resetToNone sets it afterwards.
	 */
	public void clearFormatting() {
		detachFromParent();
		parentAttributes = null;
		lineStyle = 0;
		rawLineWidth = 0;
		colorValue = Color2.EMPTY;
		distance = 0;
		shadow = false;
		flagged = false;
		themeColorName = null;
		darkShadeCode = null;
		lightTintCode = null;
	}

	public int getLineStyle() {
		if (isInherited())
			return getParentBorder().getLineStyle();
		return lineStyle;
	}

	/**
	 * A visible style with zero width gets 0.25 by default. isNone is recomputed last and becomes
	 * true only when the style is 0.
	 */
	public void setLineStyle(int value) {
		setLineStyleInternal(value);
		if (value != 0 && FloatUtil.isZero(getLineWidth()))
			setLineWidth(0.25);
		isNone = lineStyle == 0;
	}

	/**
	 * lineStyle is assigned before setLineWidth(0) so that usesRawWidth sees the new style. Style
	 * 0 always ends with zero width.
	 */
	final void setLineStyleInternal(int value) {
		detachFromParent();
		lineStyle = value;
		if (value == 0)
			setLineWidth(0);
		isNone = false;
	}

	/**
	 * Example: rawLineWidth 12 gives 1.5 under style 1 but 12 under style 64.
	 */
	public double getLineWidth() {
		if (isInherited())
			return getParentBorder().getLineWidth();
		if (usesRawWidth())
			return (double) rawLineWidth;
		return (double) rawLineWidth / 8;
	}

	public void setLineWidth(double value) {
		applyLineWidth(value, true);
	}

	/**
	 * A visible border stored with zero width, for example one built by the three-argument
	 * constructor, is drawn as 0.25 wide.
	 */
	final double getDisplayLineWidth() {
		double lineWidth = getLineWidth();
		if ((lineWidth == 0) && isVisible())
			return 0.25;
		else
			return lineWidth;
	}

	final boolean usesRawWidth() {
		return getLineStyle() >= 64;
	}

	public boolean isVisible() {
		return getLineStyle() != 0;
	}

	static boolean isAnyPositive(int borderLineStyle, float borderWidth, float borderSpace) {
		return (borderLineStyle != 0 && borderWidth > 0) || borderSpace > 0;
	}

	/**
	 * Example: style 20 at display width 1 renders 2.5 wide.
	 */
	final float getRenderWidth() {
		return getWidthForStyle(getLineStyle(), (float) getDisplayLineWidth());
	}

	/**
	 * A shadow doubles the line width before the distance is added. Example: width 1.5 with a
	 * shadow and distance 4 gives 7. An invisible border takes no space even when a distance is
	 * set.
	 */
	final float getTotalSpace() {
		if (isVisible()) {
			float space = getRenderWidth();
			if (getShadow())
				space += space;
			space += (float) getDistanceFromText();
			return space;
		}
		return 0;
	}

	public Color getColor() {
		return getColorValue().toColor();
	}

	/**
	 * Clears the theme name and the tint and shade codes so that the explicit color takes over.
	 */
	public void setColor(Color value) {
		setColorValue(Color2.fromColor(value));
		themeColorName = null;
		darkShadeCode = null;
		lightTintCode = null;
	}

	final Color2 getColorValue() {
		if (isInherited())
			return getParentBorder().getColorValue();
		return colorValue;
	}

	final void setColorValue(Color2 value) {
		detachFromParent();
		colorValue = value;
	}

	public double getDistanceFromText() {
		if (isInherited())
			return getParentBorder().getDistanceFromText();
		return distance;
	}

	public void setDistanceFromText(double value) {
		applyDistance(value, true);
	}

	public boolean getShadow() {
		if (isInherited())
			return getParentBorder().getShadow();
		return shadow;
	}

	public void setShadow(boolean value) {
		detachFromParent();
		shadow = value;
	}

	/**
	 * Reads this object's own theme name, not the parent's, even while inherited.
	 */
	public int getThemeColor() {
		return ThemeColorConverter.parse(themeColorName);
	}

	/**
	 * Clears the explicit color but keeps any tint or shade code. Writes the fields directly
	 * without calling detachFromParent.
	 */
	public void setThemeColor(int value) {
		themeColorName = ThemeColorConverter.toString(value);
		colorValue = Color2.EMPTY;
	}

	/**
	 * The tint code is checked first. A parsed tint of 191 gives 1 - 191/255 ≈ 0.251, and a parsed
	 * shade of 191 gives -1 + 191/255 ≈ -0.251.
	 */
	public double getTintAndShade() {
		if (StringHelper.hasValue(lightTintCode))
			return 1 - ((double) NumberFormatter.parse(lightTintCode) / 255);
		if (StringHelper.hasValue(darkShadeCode))
			return -1 - ((double) NumberFormatter.parse(darkShadeCode) / -255);
		return 0;
	}

	/**
	 * Example: 0.25 gives (0.75 × 255) = 191.25, truncated to a tint of 191, and -0.25 gives a
	 * shade of 191. A value of 0 leaves both codes null.
	 */
	public void setTintAndShade(double value) {
		if (!StringHelper.hasValue(themeColorName))
			throw new IllegalStateException("TintAndShade cannot be applied to a non-theme color.");
		NodeUtils.checkRange(value, -1, 1, "TintAndShade");
		lightTintCode = null;
		darkShadeCode = null;
		if (value > 0)
			lightTintCode = NumberFormatter.format((int) ((1 - value) * 255));
		if (value < 0)
			darkShadeCode = NumberFormatter.format((int) ((-1 - value) * -255));
	}

	final boolean isFlagged() {
		if (isInherited())
			return getParentBorder().isFlagged();
		return flagged;
	}

	final void setFlagged(boolean value) {
		detachFromParent();
		flagged = value;
	}

	final String getThemeColorName() {
		return themeColorName;
	}

	final void setThemeColorName(String value) {
		themeColorName = value;
	}

	final String getDarkShadeCode() {
		return darkShadeCode;
	}

	final void setDarkShadeCode(String value) {
		darkShadeCode = value;
	}

	final String getLightTintCode() {
		return lightTintCode;
	}

	final void setLightTintCode(String value) {
		lightTintCode = value;
	}

	/**
	 * These raw accessors bypass both inheritance and detachFromParent.
	 */
	final int getRawLineWidth() {
		return rawLineWidth;
	}

	final void setRawLineWidth(int value) {
		rawLineWidth = value;
	}

	final int getDistance() {
		return distance;
	}

	final void setDistance(int value) {
		distance = value;
	}

	final int getPatternCount() {
		return getPatternLength(getLineStyle());
	}

	final void setLineWidthUnchecked(double value) {
		applyLineWidth(value, false);
	}

	/**
	 * The width is clamped to [0, 31]. The checked path throws if clamping changed the value, so
	 * setLineWidth(40) throws while setLineWidthUnchecked(40) stores 31. The raw width is computed
	 * after the detach, so usesRawWidth reads the copied style. A positive width on style 0
	 * switches style 1 on.
	 */
	private void applyLineWidth(double value, boolean enforceRange) {
		double actual = FloatUtil.clamp(value, 0, 31);
		if ((actual != value) && enforceRange)
			throw new IllegalArgumentException(MessageFormatter
					.format("Must be non-negative and less than or equal to {0}.", 31) + "\r\nParameter name: lineWidth");
		detachFromParent();
		rawLineWidth = usesRawWidth() ? FloatUtil.roundToInt(actual)
				: NodeUtils.toEighthPoints(actual);
		if (actual > 0 && getLineStyle() == 0)
			setLineStyleInternal(1);
	}

	final void setDistanceUnchecked(double value) {
		applyDistance(value, false);
	}

	/**
	 * Out-of-range values throw on the checked path and are clamped on the other. The int cast
	 * drops fractions, so 4.9 is stored as 4.
	 */
	private void applyDistance(double value, boolean enforceRange) {
		if (value < 0) {
			if (enforceRange)
				throw new IllegalArgumentException(
						"Specified argument was out of the range of valid values.\r\nParameter name: distanceFromText");
			value = 0;
		} else if (value > 31) {
			if (enforceRange)
				throw new IllegalArgumentException(
						"Specified argument was out of the range of valid values.\r\nParameter name: distanceFromText");
			value = 31;
		}
		detachFromParent();
		distance = (int) value;
	}

	/**
	 * Style, width, color, distance, flag and shadow are compared through the inheritance-aware
	 * getters. The theme, tint and shade codes and isNone are compared as this object's own
	 * fields.
	 */
	public boolean equals(Border other) {
		try {
			if (NodeUtils.referenceEquals(null, other))
				return false;
			if (NodeUtils.referenceEquals(this, other))
				return true;
			return (getLineStyle() == other.getLineStyle() && getLineWidth() == other.getLineWidth()
					&& getColorValue().equals(other.getColorValue())
					&& getDistanceFromText() == other.getDistanceFromText()
					&& (isFlagged() == other.isFlagged())
					&& (getShadow() == other.getShadow()) && MessageFormatter.areEqual(themeColorName, other.themeColorName)
					&& MessageFormatter.areEqual(darkShadeCode, other.darkShadeCode)
					&& MessageFormatter.areEqual(lightTintCode, other.lightTintCode)
					&& isNone == other.isNone);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (NodeUtils.referenceEquals(null, obj))
			return false;
		if (NodeUtils.referenceEquals(this, obj))
			return true;
		// Requires the exact class, so a subclass instance never equals a Border.
		if (obj.getClass() != Border.class)
			return false;
		return equals((Border) obj);
	}

	/**
	 * Mixes this object's own stored fields with the multiplier 397, and never reads through the
	 * parent.
	 */
	@Override
	public int hashCode() {
		int hashCode = lineStyle;
		hashCode = (hashCode * 397) ^ rawLineWidth;
		hashCode = (hashCode * 397) ^ (colorValue != null ? colorValue.hashCode() : 0);
		hashCode = (hashCode * 397) ^ distance;
		hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(shadow);
		hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(flagged);
		hashCode = (hashCode * 397) ^ (themeColorName != null ? themeColorName.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (darkShadeCode != null ? darkShadeCode.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (lightTintCode != null ? lightTintCode.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (isNone ? 1 : 0);
		return hashCode;
	}

	final boolean equalsIfVisible(Border other) {
		return isVisible() && equals(other);
	}

	private boolean isCompatibleWith(Border other) {
		return stylesArePaired(getLineStyle(), other.getLineStyle());
	}

	/**
	 * The check runs in both directions. For (12, 11), style 12 has no pair, but style 11 pairs
	 * with 12, so the result is true.
	 */
	private static boolean stylesArePaired(int styleA, int styleB) {
		int pairA = getPairedStyle(styleA);
		if (pairA != 0 && pairA == styleB)
			return true;
		int pairB = getPairedStyle(styleB);
		return pairB != 0 && pairB == styleA;
	}

	private static int getPairedStyle(int style) {
		switch (style) {
		case 14:
			return 15;

		case 11:
			return 12;

		case 17:
			return 18;

		}
		return 0;
	}

	/**
	 * Applies only to visible styles whose compound pattern has more than one part. styleMatches
	 * reports whether the two styles are mirrored pairs, and a match also needs equal width and
	 * flag. In every other case both results are false.
	 */
	final boolean matchesWithTolerance(Border other, RefBoolean styleMatches) {
		if (isVisible() && getPatternLength(getLineStyle()) != 1) {
			styleMatches.set(isCompatibleWith(other));
			return (getLineStyle() == other.getLineStyle() || styleMatches.get())
					&& (getLineWidth() == other.getLineWidth()) && (isFlagged() == other.isFlagged());
		}
		styleMatches.set(false);
		return false;
	}

	/**
	 * Valid only while inherited, because parentAttributes must be non-null.
	 */
	private Border getParentBorder() {
		return (Border) parentAttributes.fetchInheritedBorderAttr(inheritedKey);
	}

	@Override
	@ReservedForInternalUse
	@Deprecated
	public boolean isInheritedComplexAttr() {
		return isInherited();
	}

	@Override
	@ReservedForInternalUse
	@Deprecated
	public AttributeValue deepCloneComplexAttr() {
		return cloneDetached();
	}

	final boolean isInherited() {
		return parentAttributes != null;
	}

	/**
	 * Inherited borders are refused because a shallow copy would share the parent link.
	 */
	final Border cloneDetached() {
		if (isInherited())
			throw new IllegalStateException("Cannot clone an inherited attribute.");
		return (Border) memberwiseClone();
	}

	/**
	 * Style, color, shadow and flag come through src's inheritance-aware getters, while raw width,
	 * distance and the codes come from its fields. src's parent link is copied as well, and
	 * detachFromParent nulls it afterwards.
	 */
	final void copyFrom(Border src) {
		if (src == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: src");
		inheritedKey = src.inheritedKey;
		lineStyle = src.getLineStyle();
		rawLineWidth = src.rawLineWidth;
		colorValue = src.getColorValue();
		distance = src.distance;
		shadow = src.getShadow();
		flagged = src.isFlagged();
		themeColorName = src.themeColorName;
		darkShadeCode = src.darkShadeCode;
		lightTintCode = src.lightTintCode;
		isNone = src.isNone;
		parentAttributes = src.parentAttributes;
	}

	/**
	 * Scales a copy so that the shared table stays unscaled. Example: style 8 at width 2 gives
	 * {14, 6, 6, 6}. Styles without an entry return null.
	 */
	static float[] getDashPattern(int patternStyle, float strokeWidth) {
		float[] pattern = dashPatterns.get(patternStyle);
		if (pattern == null)
			return null;
		float[] dashValues = new float[pattern.length];
		System.arraycopy(pattern, 0, dashValues, 0, pattern.length);
		// the copied values are scaled by the stroke width
		for (int i = 0; i < dashValues.length; i++)
			dashValues[i] = dashValues[i] * strokeWidth;
		return dashValues;
	}

	/**
	 * Without an entry, the result is a single part equal to the stroke width. Example: style 17
	 * at width 2 gives {1.5, 2, 0.75}.
	 */
	static float[] getScaledPattern(int patternStyle, float strokeWidth) {
		float[] pattern = linePatterns.get(patternStyle);
		if (pattern == null)
			return new float[] { strokeWidth };
		float[] scaled = new float[pattern.length];
		System.arraycopy(pattern, 0, scaled, 0, pattern.length);
		for (int i = 0; i < scaled.length; i++) {
			if (scaled[i] >= 0)
				scaled[i] *= strokeWidth;
			else
				scaled[i] = Math.abs(scaled[i]);
		}
		return scaled;
	}

	private static int getPatternLength(int patternStyle) {
		float[] pattern = linePatterns.get(patternStyle);
		return (pattern == null) ? 1 : pattern.length;
	}

	/**
	 * Compound styles sum their scaled parts. Example: style 13 at width 1 gives 0.75 + 0.75 + 1 +
	 * 0.75 + 0.75 = 4. Styles 2 and 5 are always 0.75 regardless of width.
	 */
	static float getWidthForStyle(int style, float strokeWidth) {
		switch (style) {
		case 0:
			return 0;

		case 1:
		case 6:
		case 7:
		case 8:
		case 9:
		case 22:
			return strokeWidth;

		case 26:
		case 23:
			return strokeWidth;

		case 20:
			return strokeWidth * 2.5f;

		case 21:
			return strokeWidth * 6.75f;

		case 5:
		case 2:
			return 0.75f;

		case 3:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 24:
		case 25:
			float[] pattern = getScaledPattern(style, strokeWidth);
			float span = 0;
			for (float value : pattern)
				span += value;
			return span;

		default:
			return strokeWidth;

		}
	}

	/**
	 * Most styles rank as their own number, but style 5 shares rank 1 with style 1, 6 maps to 4, 7
	 * maps to 5, and unknown styles map to 0.
	 */
	private static int getStyleRank(int style) {
		switch (style) {
		case 0:
			return 0;

		case 1:
			return 1;

		case 5:
			return 1;

		case 2:
			return 2;

		case 3:
			return 3;

		case 6:
			return 4;

		case 7:
			return 5;

		case 8:
			return 8;

		case 9:
			return 9;

		case 10:
			return 10;

		case 11:
			return 11;

		case 12:
			return 12;

		case 13:
			return 13;

		case 14:
			return 14;

		case 15:
			return 15;

		case 16:
			return 16;

		case 17:
			return 17;

		case 18:
			return 18;

		case 19:
			return 19;

		case 20:
			return 20;

		case 21:
			return 21;

		case 22:
			return 22;

		case 23:
			return 23;

		case 24:
			return 24;

		case 25:
			return 25;

		case 26:
			return 26;

		case 27:
			return 27;

		}
		return 0;
	}

	/**
	 * Styles 6 and 7 always weigh 1. Other styles weigh rank × this object's own rawLineWidth
	 * field, so style 3 with raw width 4 weighs 12.
	 */
	private int getWeight() {
		if (getLineStyle() == 6 || getLineStyle() == 7)
			return 1;
		return getStyleRank(getLineStyle()) * rawLineWidth;
	}

	static Border createNone() {
		Border border = new Border();
		border.isNone = true;
		return border;
	}

	static Border resetToNone(Border border) {
		border.clearFormatting();
		border.isNone = true;
		return border;
	}

	final boolean isNone() {
		return isNone;
	}

	final void setNone(boolean value) {
		isNone = value;
	}

	/**
	 * Tie-breaks run in order: higher weight, higher rank, lower R + B + 2G, lower B + 2G, then
	 * lower or equal green favoring a. Example: red (255, 0, 0) and blue (0, 0, 255) both sum to
	 * 255, but red's B + 2G of 0 beats 255, so red wins.
	 */
	static Border pickPreferred(Border a, Border b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		if (a.getWeight() != b.getWeight()) {
			if (a.getWeight() > b.getWeight())
				return a;
			return b;
		}
		int rankA = getStyleRank(a.getLineStyle());
		int rankB = getStyleRank(b.getLineStyle());
		if (rankA != rankB) {
			if (rankA > rankB)
				return a;
			return b;
		}
		int colorSumA = a.getColorSum();
		int colorSumB = b.getColorSum();
		if (colorSumA != colorSumB) {
			if (colorSumA < colorSumB)
				return a;
			return b;
		}
		int greenBlueA = a.getGreenBlueWeight();
		int greenBlueB = b.getGreenBlueWeight();
		if (greenBlueA != greenBlueB) {
			if (greenBlueA < greenBlueB)
				return a;
			return b;
		}
		if (a.getGreenValue() <= b.getGreenValue())
			return a;
		return b;
	}

	private int getColorSum() {
		return (getColor().getRed() & 0xFF) + (getColor().getBlue() & 0xFF) + 2 * (getColor().getGreen() & 0xFF);
	}

	private int getGreenBlueWeight() {
		return (getColor().getBlue() & 0xFF) + 2 * (getColor().getGreen() & 0xFF);
	}

	private int getGreenValue() {
		return getColor().getGreen() & 0xFF;
	}

	/**
	 * Accepts styles 0 to 27, the range that getStyleRank lists.
	 */
	final boolean isKnownStyle() {
		return getLineStyle() >= 0 && getLineStyle() <= 27;
	}

	final void setParentAttributes(ParentAttributes parentAttributes) {
		this.parentAttributes = parentAttributes;
	}

	/**
	 * notifyChanging fires before any field changes. The parent's values are copied so that later
	 * writes change only this border and never the parent.
	 */
	private void detachFromParent() {
		notifyChanging();
		if (isInherited()) {
			copyFrom(getParentBorder());
			parentAttributes = null;
		}
	}

	/**
	 * Returns a shallow copy. The catch only wraps CloneNotSupportedException, which Cloneable
	 * makes unexpected here.
	 */
	protected Object memberwiseClone()
	{
		try {
			return clone();
		}
		catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}

/*
 * Builds a fixed table of list marker styles once, in a static initializer, and picks one for a
 * list type or a list level. Each create call appends to the shared styles list, which
 * findByCssName scans, while the named static fields hold the styles the other lookups return.
 * Bullet styles carry a bullet character, a font and number style 23; numbered styles carry an
 * empty character and font. Lookups try keyword or bullet matches first, then number-style
 * mapping, and rotate among three bullets by index.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class ListMarkerStyle
{
	private boolean filled;
	private String symbol;
	private int code;
	private int numberStyle;
	private String cssName;
	private String bulletChar;
	private String fontName;

	private ListMarkerStyle(String cssName, boolean filled, String symbol, int code, int numberStyle,
	                        String bulletChar, String fontName)
	{
		this.cssName = cssName;
		this.filled = filled;
		this.symbol = symbol;
		this.code = code;
		this.numberStyle = numberStyle;
		this.bulletChar = bulletChar;
		this.fontName = fontName;
	}

	final boolean getFilled() { return this.filled; }

	final String getCssName() { return this.cssName; }

	final String getSymbol() { return this.symbol; }

	final int getCode() { return this.code; }

	final int getNumberStyle() { return this.numberStyle; }

	final String getBulletChar() { return this.bulletChar; }

	final String getFontName() { return this.fontName; }

	private static ListMarkerStyle circle;

	private static ListMarkerStyle disc;

	private static ListMarkerStyle square;

	private static ListMarkerStyle decimal;

	private static ListMarkerStyle decimalLeadingZero;

	private static ListMarkerStyle lowerLatin;

	private static ListMarkerStyle upperLatin;

	private static ListMarkerStyle lowerRoman;

	private static ListMarkerStyle upperRoman;

	/**
	 * Must stay declared above the static block, because static initializers run in text order and
	 * the create calls append to this list. Entries keep creation order.
	 */
	private static ArrayList<ListMarkerStyle> styles = new ArrayList<ListMarkerStyle>();

	private static final NameIndex keywords;

	static
	{
		circle = createBullet("circle", "circle", 1, "o", "Courier New");
		disc = createBullet("disc", "disc", 0, "\uf0b7", "Symbol");
		square = createBullet("square", "square", 2, "\uf0a7", "Wingdings");
		decimal = createNumbered("decimal", "1", 6, 0);
		decimalLeadingZero = createNumbered("decimal-leading-zero", "1", 6, 22);
		lowerLatin = createNumbered("lower-latin", "a", 11, 4);
		upperLatin = createNumbered("upper-latin", "A", 9, 3);
		lowerRoman = createNumbered("lower-roman", "i", 12, 2);
		upperRoman = createNumbered("upper-roman", "I", 8, 1);
		// These aliases are registered only in the list, so findByCssName is the only lookup that
		// can return them.
		createNumbered("lower-alpha", "a", 11, 4);
		createNumbered("upper-alpha", "A", 9, 3);
		createNumbered("lower-greek", "", 11, 4);
		createNumbered("upper-greek", "", 9, 3);

		// Positions matter: 0 and 1 select forListType's cases, and 2 to 4 equal the bullet
		// characters of disc, circle and square, which fromFormat matches.
		keywords = new NameIndex("ol", "ul", "\uf0b7", "o", "\uf0a7");
	}

	/**
	 * Linear scan that returns the first style whose CSS name matches, or null when none does.
	 */
	static ListMarkerStyle findByCssName(String name)
	{
		for (ListMarkerStyle style : styles)
		{
			if (StringHelper.isEqual(style.cssName, name))
			{
				return style;
			}
		}
		return null;
	}

	/**
	 * "ol" yields decimal, "ul" a rotated bullet, and anything else null; for example "ul" with
	 * bulletIndex 4 gives 4 % 3 = 1, which is circle.
	 */
	static ListMarkerStyle forListType(String listType, int bulletIndex)
	{
		switch (keywords.indexOf(listType))
		{
			case 0:
				return decimal;
			case 1:
				return bulletByIndex(bulletIndex);
		}
		return null;
	}

	/**
	 * A bullet format or a bullet number style wins first. Otherwise number styles 0 and 5 to 7
	 * map to decimal, 1 to 4 to the Roman and Latin styles, 22 to decimal with leading zero, and
	 * every other value, including 23 and 255, ends at decimal.
	 */
	static ListMarkerStyle forLevel(ListLevel level)
	{
		ListMarkerStyle format = fromFormat(level);
		if (format != null)
		{
			return format;
		}
		switch (level.getNumberStyle())
		{
			case 0:
			case 5:
			case 6:
			case 7:
				return decimal;
			case 1:
				return upperRoman;
			case 2:
				return lowerRoman;
			case 3:
				return upperLatin;
			case 4:
				return lowerLatin;
			case 22:
				return decimalLeadingZero;
			case 23:
			case 255:
		}
		return decimal;
	}

	/**
	 * Cycles disc, circle, square. A negative index leaves a negative Java remainder, e.g. -1 % 3
	 * = -1, which matches no case and returns null.
	 */
	private static ListMarkerStyle bulletByIndex(int index)
	{
		switch (index % 3)
		{
			case 0:
				return disc;
			case 1:
				return circle;
			case 2:
				return square;
		}
		return null;
	}

	private static ListMarkerStyle fromFormat(ListLevel level)
	{
		switch (keywords.indexOf(level.getNumberFormat()))
		{
			case 2:
				return disc;
			case 3:
				return circle;
			case 4:
				return square;
		}
		// Number styles 23 and 255 count as bullets even when the format matched no bullet
		// character; createBullet gives every bullet style 23.
		if ((level.getNumberStyle() == 23) || (level.getNumberStyle() == 255))
		{
			return bulletByIndex(level.getBulletIndex());
		}
		return null;
	}

	private static ListMarkerStyle createBullet(String cssName, String names, int code, String bulletChar,
	                                            String fontName)
	{
		ListMarkerStyle style = new ListMarkerStyle(cssName, true, names, code, 23, bulletChar, fontName);
		ListHelper.add(styles, style);
		return style;
	}

	private static ListMarkerStyle createNumbered(String listType, String names, int code, int numberStyle)
	{
		ListMarkerStyle style = new ListMarkerStyle(listType, false, names, code, numberStyle, "", "");
		ListHelper.add(styles, style);
		return style;
	}
}

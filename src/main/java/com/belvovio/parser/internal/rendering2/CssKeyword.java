/*
 * Abstract base for parsed style property values: an int value type plus an object payload,
 * together with a large set of shared keyword instances and static parsers that turn raw strings
 * into keyword, raw, numeric, percentage, color or font-size values. Equality compares the value
 * type first and then delegates to valueEquals, which subclasses may override, and hashCode mixes
 * the payload hash with the type. The parsers do not depend on one another; parseFontSize hands
 * back the shared size instances, so it relies on this class's static initialization having run.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ColorNames;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

abstract class CssKeyword
{
	/**
	 * Shared instances built once at class initialization; comparisons elsewhere go through
	 * isEqualTo, so a value matches one of these by type and payload rather than by reference.
	 */
	static ColorStop nullValue = new ColorStop();
	static CssUnsetValue unsetValue = new CssUnsetValue();
	static PaperNameValue transparent = new PaperNameValue("transparent");
	static PaperNameValue none = new PaperNameValue("none");
	static PaperNameValue inherit = new PaperNameValue("inherit");
	/**
	 * Declared with the base type, so callers see only the CssKeyword members on this instance.
	 */
	static CssKeyword initial = new PaperNameValue("initial");
	static PaperNameValue ltr = new PaperNameValue("ltr");
	static PaperNameValue rtl = new PaperNameValue("rtl");
	/**
	 * Zero-valued PageDimension-style number that isAutoOrZero compares against.
	 */
	static NumberValue zeroLength = new NumberValue(0.0d);
	static PaperNameValue auto = new PaperNameValue("auto");
	static PaperNameValue avoid = new PaperNameValue("avoid");
	static PaperNameValue capitalize = new PaperNameValue("capitalize");
	static PaperNameValue lowercase = new PaperNameValue("lowercase");
	static PaperNameValue uppercase = new PaperNameValue("uppercase");
	static PaperNameValue normal = new PaperNameValue("normal");
	static PaperNameValue underline = new PaperNameValue("underline");
	static PaperNameValue overline = new PaperNameValue("overline");
	static PaperNameValue lineThrough = new PaperNameValue("line-through");
	static PaperNameValue blink = new PaperNameValue("blink");
	static PaperNameValue smallCaps = new PaperNameValue("small-caps");
	static PaperNameValue italic = new PaperNameValue("italic");
	static PaperNameValue oblique = new PaperNameValue("oblique");
	static PaperNameValue bold = new PaperNameValue("bold");
	static PaperNameValue bolder = new PaperNameValue("bolder");
	static PaperNameValue lighter = new PaperNameValue("lighter");

	static
	{
		new PaperNameValue("char");
	}

	static PaperNameValue always = new PaperNameValue("always");
	static PaperNameValue top = new PaperNameValue("top");
	static PaperNameValue bottom = new PaperNameValue("bottom");
	static PaperNameValue middle = new PaperNameValue("middle");
	static PaperNameValue start = new PaperNameValue("start");
	static PaperNameValue end = new PaperNameValue("end");
	static PaperNameValue baseline = new PaperNameValue("baseline");
	static PaperNameValue sub = new PaperNameValue("sub");
	static PaperNameValue superScript = new PaperNameValue("super");
	static PaperNameValue textBottom = new PaperNameValue("text-bottom");
	/**
	 * Zero percentage; parseNumeric never produces it, because an all-zero input returns null
	 * there.
	 */
	static CssPercentage zeroPercent = new CssPercentage(0.0d);
	static PaperNameValue repeat = new PaperNameValue("repeat");
	static PaperNameValue repeatX = new PaperNameValue("repeat-x");
	static PaperNameValue repeatY = new PaperNameValue("repeat-y");
	static PaperNameValue noRepeat = new PaperNameValue("no-repeat");
	static PaperNameValue scroll = new PaperNameValue("scroll");
	static PaperNameValue fixed = new PaperNameValue("fixed");
	static PaperNameValue embed = new PaperNameValue("embed");
	static PaperNameValue bidiOverride = new PaperNameValue("bidi-override");
	static PaperNameValue left = new PaperNameValue("left");
	static PaperNameValue right = new PaperNameValue("right");
	static PaperNameValue center = new PaperNameValue("center");
	static PaperNameValue justify = new PaperNameValue("justify");
	static PaperNameValue distributeLetter = new PaperNameValue("distribute-letter");
	static PaperNameValue distributeSpace = new PaperNameValue("distribute-space");
	static PaperNameValue lineEdge = new PaperNameValue("line-edge");
	static PaperNameValue awStart = new PaperNameValue("-aw-start");
	static PaperNameValue awMatchParent = new PaperNameValue("-aw-match-parent");
	static PaperNameValue awLeft = new PaperNameValue("-aw-left");
	static PaperNameValue awRight = new PaperNameValue("-aw-right");
	static PaperNameValue awCenter = new PaperNameValue("-aw-center");
	static PaperNameValue inline = new PaperNameValue("inline");
	static PaperNameValue inlineBlock = new PaperNameValue("inline-block");
	static PaperNameValue block = new PaperNameValue("block");
	static PaperNameValue listItem = new PaperNameValue("list-item");
	static PaperNameValue runIn = new PaperNameValue("run-in");
	static PaperNameValue inlineTable = new PaperNameValue("inline-table");
	static PaperNameValue table = new PaperNameValue("table");
	static PaperNameValue tableRowGroup = new PaperNameValue("table-row-group");
	static PaperNameValue tableHeaderGroup = new PaperNameValue("table-header-group");
	static PaperNameValue tableFooterGroup = new PaperNameValue("table-footer-group");
	static PaperNameValue tableRow = new PaperNameValue("table-row");
	static PaperNameValue tableColumnGroup = new PaperNameValue("table-column-group");
	static PaperNameValue tableColumn = new PaperNameValue("table-column");
	static PaperNameValue tableCell = new PaperNameValue("table-cell");
	static PaperNameValue tableCaption = new PaperNameValue("table-caption");
	static PaperNameValue visible = new PaperNameValue("visible");
	static PaperNameValue decimal = new PaperNameValue("decimal");
	static PaperNameValue decimalLeadingZero = new PaperNameValue("decimal-leading-zero");
	static PaperNameValue lowerAlpha = new PaperNameValue("lower-alpha");
	static PaperNameValue upperAlpha = new PaperNameValue("upper-alpha");
	static PaperNameValue lowerRoman = new PaperNameValue("lower-roman");
	static PaperNameValue upperRoman = new PaperNameValue("upper-roman");
	static PaperNameValue lowerGreek = new PaperNameValue("lower-greek");
	static PaperNameValue lowerLatin = new PaperNameValue("lower-latin");
	static PaperNameValue upperLatin = new PaperNameValue("upper-latin");
	static PaperNameValue armenian = new PaperNameValue("armenian");
	static PaperNameValue georgian = new PaperNameValue("georgian");
	static PaperNameValue disc = new PaperNameValue("disc");
	static PaperNameValue circle = new PaperNameValue("circle");
	static PaperNameValue square = new PaperNameValue("square");
	static PaperNameValue collapse = new PaperNameValue("collapse");
	static PaperNameValue separate = new PaperNameValue("separate");
	static PaperNameValue nowrap = new PaperNameValue("nowrap");
	static PaperNameValue preWrap = new PaperNameValue("pre-wrap");
	static PaperNameValue preLine = new PaperNameValue("pre-line");
	/**
	 * The seven sizes from xSmall through xxxLarge are the results parseFontSize maps HTML-style
	 * sizes 1 to 7 onto; xxSmall is not among them.
	 */
	static PaperNameValue xxSmall = new PaperNameValue("xx-small");
	static PaperNameValue xSmall = new PaperNameValue("x-small");
	static PaperNameValue small = new PaperNameValue("small");
	static PaperNameValue large = new PaperNameValue("large");
	static PaperNameValue xLarge = new PaperNameValue("x-large");
	static PaperNameValue xxLarge = new PaperNameValue("xx-large");
	static PaperNameValue xxxLarge = new PaperNameValue("xxx-large");
	static PaperNameValue both = new PaperNameValue("both");
	static PaperNameValue textTop = new PaperNameValue("text-top");
	static PaperNameValue pre = new PaperNameValue("pre");
	static PaperNameValue smaller = new PaperNameValue("smaller");
	static PaperNameValue larger = new PaperNameValue("larger");
	static PaperNameValue lrTb = new PaperNameValue("lr-tb");
	static PaperNameValue rlTb = new PaperNameValue("rl-tb");
	static PaperNameValue tbRl = new PaperNameValue("tb-rl");
	static PaperNameValue btRl = new PaperNameValue("bt-rl");
	static PaperNameValue tbLr = new PaperNameValue("tb-lr");
	static PaperNameValue btLr = new PaperNameValue("bt-lr");
	static PaperNameValue horizontalTb = new PaperNameValue("horizontal-tb");
	static PaperNameValue verticalRl = new PaperNameValue("vertical-rl");
	static PaperNameValue verticalLr = new PaperNameValue("vertical-lr");
	/**
	 * Size 3 in parseFontSize, and the base that signed relative sizes are offset from.
	 */
	static PaperNameValue medium = new PaperNameValue("medium");
	static PaperNameValue thin = new PaperNameValue("thin");
	static PaperNameValue thick = new PaperNameValue("thick");
	static PaperNameValue hidden = new PaperNameValue("hidden");
	static PaperNameValue dotted = new PaperNameValue("dotted");
	static PaperNameValue dashed = new PaperNameValue("dashed");
	static PaperNameValue solid = new PaperNameValue("solid");
	static PaperNameValue doubleStyle = new PaperNameValue("double");
	static PaperNameValue groove = new PaperNameValue("groove");
	static PaperNameValue ridge = new PaperNameValue("ridge");
	static PaperNameValue inset = new PaperNameValue("inset");
	static PaperNameValue outset = new PaperNameValue("outset");
	static PaperNameValue single = new PaperNameValue("single");
	static PaperNameValue hairline = new PaperNameValue("hairline");
	static PaperNameValue dot = new PaperNameValue("dot");
	static PaperNameValue dashLargeGap = new PaperNameValue("dash-large-gap");
	static PaperNameValue dotDash = new PaperNameValue("dot-dash");
	static PaperNameValue dotDotDash = new PaperNameValue("dot-dot-dash");
	static PaperNameValue triple = new PaperNameValue("triple");
	static PaperNameValue thinThickSmallGap = new PaperNameValue("thin-thick-small-gap");
	static PaperNameValue thickThinSmallGap = new PaperNameValue("thick-thin-small-gap");
	static PaperNameValue thinThickThinSmallGap = new PaperNameValue("thin-thick-thin-small-gap");
	static PaperNameValue thinThickMediumGap = new PaperNameValue("thin-thick-medium-gap");
	static PaperNameValue thickThinMediumGap = new PaperNameValue("thick-thin-medium-gap");
	static PaperNameValue thinThickThinMediumGap = new PaperNameValue("thin-thick-thin-medium-gap");
	static PaperNameValue thinThickLargeGap = new PaperNameValue("thin-thick-large-gap");
	static PaperNameValue thickThinLargeGap = new PaperNameValue("thick-thin-large-gap");
	static PaperNameValue thinThickThinLargeGap = new PaperNameValue("thin-thick-thin-large-gap");
	static PaperNameValue wave = new PaperNameValue("wave");
	static PaperNameValue doubleWave = new PaperNameValue("double-wave");
	static PaperNameValue dashSmallGap = new PaperNameValue("dash-small-gap");
	static PaperNameValue dashDotStroker = new PaperNameValue("dash-dot-stroker");
	static PaperNameValue emboss3d = new PaperNameValue("emboss3d");
	static PaperNameValue engrave3d = new PaperNameValue("engrave3d");
	static PaperNameValue caption = new PaperNameValue("caption");
	static PaperNameValue icon = new PaperNameValue("icon");
	static PaperNameValue menu = new PaperNameValue("menu");
	static PaperNameValue messageBox = new PaperNameValue("message-box");
	static PaperNameValue smallCaption = new PaperNameValue("small-caption");
	static PaperNameValue statusBar = new PaperNameValue("status-bar");
	static PaperNameValue contentBox = new PaperNameValue("content-box");
	static PaperNameValue paddingBox = new PaperNameValue("padding-box");
	static PaperNameValue borderBox = new PaperNameValue("border-box");
	static PaperNameValue monospace = new PaperNameValue("monospace");
	static PaperNameValue inside = new PaperNameValue("inside");
	static PaperNameValue outside = new PaperNameValue("outside");
	static PaperNameValue absolute = new PaperNameValue("absolute");
	static PaperNameValue openQuote = new PaperNameValue("open-quote");
	static PaperNameValue closeQuote = new PaperNameValue("close-quote");
	static PaperNameValue noOpenQuote = new PaperNameValue("no-open-quote");
	static PaperNameValue noCloseQuote = new PaperNameValue("no-close-quote");
	static PaperNameValue ignore = new PaperNameValue("ignore");
	static PaperNameValue spaces = new PaperNameValue("spaces");
	static PaperNameValue heading1 = new PaperNameValue("heading1");
	static PaperNameValue heading2 = new PaperNameValue("heading2");
	static PaperNameValue heading3 = new PaperNameValue("heading3");
	static PaperNameValue heading4 = new PaperNameValue("heading4");
	static PaperNameValue heading5 = new PaperNameValue("heading5");
	static PaperNameValue heading6 = new PaperNameValue("heading6");
	static PaperNameValue heading7 = new PaperNameValue("heading7");
	static PaperNameValue heading8 = new PaperNameValue("heading8");
	static PaperNameValue heading9 = new PaperNameValue("heading9");
	static PaperNameValue emphasis = new PaperNameValue("emphasis");
	static PaperNameValue hyperlink = new PaperNameValue("hyperlink");
	static PaperNameValue strong = new PaperNameValue("strong");

	static
	{
		new PaperNameValue("currentColor");
	}

	static PaperNameValue butt = new PaperNameValue("butt");
	static PaperNameValue round = new PaperNameValue("round");
	static PaperNameValue miter = new PaperNameValue("miter");
	static PaperNameValue bevel = new PaperNameValue("bevel");
	static PaperNameValue nonzero = new PaperNameValue("nonzero");
	static PaperNameValue evenodd = new PaperNameValue("evenodd");
	static PaperNameValue central = new PaperNameValue("central");
	static PaperNameValue ideographic = new PaperNameValue("ideographic");
	static PaperNameValue mathematical = new PaperNameValue("mathematical");
	static PaperNameValue alphabetic = new PaperNameValue("alphabetic");
	static PaperNameValue hanging = new PaperNameValue("hanging");

	/**
	 * Payload compared by valueEquals and hashed by hashCode; it may be null, which hashCode
	 * tolerates but the default valueEquals does not.
	 */
	private Object value;
	/**
	 * Type tag set by subclasses; values of different types never compare equal, and isAutoOrZero
	 * tests it against 3 and 4.
	 */
	private int valueType;

	/**
	 * Protected so only subclasses choose the type tag and payload.
	 */
	protected CssKeyword(int valueType, Object value)
	{
		this.valueType = valueType;
		this.value = value;
	}

	/**
	 * Null and identity are checked first, then anything that is not a CssKeyword is rejected
	 * before the type-and-payload comparison in isEqualTo.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (NodeUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (NodeUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof CssKeyword))
		{
			return false;
		}
		return isEqualTo((CssKeyword)obj);
	}

	/**
	 * The payload hash (0 for null) is multiplied by 397 and XORed with the type; for example a
	 * null payload with type 4 hashes to 4. Subclasses overriding valueEquals keep this consistent
	 * only if equal values share payload hash codes.
	 */
	@Override
	public int hashCode()
	{
		int hash;
		int result;
		return result = (hash = this.value != null ? this.value.hashCode() : 0)*397 ^ this.valueType;
	}

	/**
	 * An identifier becomes a named keyword value; anything else is kept verbatim as a raw value,
	 * so this never returns null for a string input.
	 */
	static CssKeyword parseValue(String s)
	{
		if (NodeUtils.isIdentifier(s))
		{
			return new PaperNameValue(s);
		}
		return new CssRawValue(s);
	}

	/**
	 * Any negative result of the integer parse yields null, while zero and positive values become
	 * a PageDimension with unit code 6.
	 */
	static CssKeyword parseNamedInteger(String s)
	{
		int intValue;
		if ((intValue = WhitespaceChecks.parseIntOrMin(s)) >= 0)
		{
			return new PageDimension(intValue, 6);
		}
		return null;
	}

	/**
	 * Parses an unsigned decimal number with an optional leading '+', optional fraction and
	 * optional trailing '%'. Example "  +007.25%": spaces and '+' are skipped, the zeros are
	 * skipped, 7 is read, ".25" adds 25/100, and the '%' gives a CssPercentage of 7.25.
	 */
	static CssKeyword parseNumeric(String s)
	{
		if (s == null)
		{
			return null;
		}
		int index;
		// Leading whitespace is skipped; blank or empty input returns null.
		for (index = 0; index < s.length() && WhitespaceChecks.isWhitespace(s.charAt(index)); index++) ;
		if (index >= s.length())
		{
			return null;
		}

		if (s.charAt(index) == '+')
		{
			index++;
		}

		// Leading zeros are skipped before the digit check, so "0", "+00" or "0.5" run out of
		// characters or reach a non-digit and return null.
		for (; index < s.length() && s.charAt(index) == '0';)
		{
			index++;
		}
		if (index >= s.length())
		{
			return null;
		}

		// A '-' sign, a leading '.', or any other non-digit here yields null.
		if (!StringHelper.isDigit(s.charAt(index)))
		{
			return null;
		}
		double number = 0.0d;
		// Integer part is accumulated in a double, so long digit runs lose precision instead of
		// overflowing.
		for (; index < s.length() && StringHelper.isDigit(s.charAt(index)); index++) number = number*10.0d + (s.charAt(index) - '0');

		// Input ending right after the integer digits, as in "12", is a plain dimension.
		if (index >= s.length())
		{
			return new PageDimension(number, 6);
		}
		if (s.charAt(index) == '.')
		{
			index++;
			// A dot with no digit after it, as in "3." or "3.px", keeps only the integer part.
			if (index >= s.length() || !StringHelper.isDigit(s.charAt(index)))
			{
				return new PageDimension(number, 6);
			}
			double scale = 1.0d;
			double fraction = 0.0d;
			// scale grows by ten per fraction digit, so ".25" gives fraction 25 and scale 100.
			do
			{
				scale *= 10.0d;
				fraction = fraction*10.0d + (s.charAt(index) - '0');
				index++;
				if (index >= s.length())
				{
					// Returns straight away when the fraction digits reach the end of the string.
					return new PageDimension(number + fraction/scale, 6);
				}
			}
			while (StringHelper.isDigit(s.charAt(index)));
			number += fraction/scale;
		}
		if (index >= s.length())
		{
			return new PageDimension(number, 6);
		}
		// Only a '%' right after the digits makes a percentage; any other trailing text such as
		// "px" or " %" is ignored and the result is a dimension.
		if (s.charAt(index) == '%')
		{
			return new CssPercentage(number);
		}
		return new PageDimension(number, 6);
	}

	static CssKeyword parseColor(String s)
	{
		// Null or empty input yields null before any trimming.
		if (!StringHelper.isNotEmpty(s))
		{
			return null;
		}
		int start;
		// Manual trim from both ends using the same whitespace test as the other parsers; a
		// substring is only taken when something was actually trimmed.
		for (start = 0; start < s.length() && WhitespaceChecks.isWhitespace(s.charAt(start)); start++) ;
		int end;
		for (end = s.length() - 1; end >= start && WhitespaceChecks.isWhitespace(s.charAt(end)); end--) ;
		int trimmedLength;
		if ((trimmedLength = end - start + 1) < s.length())
		{
			s = trimmedLength > 0 ? s.substring(start, start + trimmedLength) : "";
		}

		// The word transparent yields null here rather than the shared transparent keyword.
		if (StringHelper.areEqual(s, "transparent"))
		{
			return null;
		}
		Color2 color;
		// Named colors are tried first; Color2.EMPTY is the lookup's no-match result.
		if (!Color2.areEqual(color = ColorNames.fromName(s), Color2.EMPTY))
		{
			return new ColorValue(color);
		}
		// Three-digit shorthand: each hex digit is doubled (x * 17)
		int isShortHex;
		// Only characters 1 to 3 are tested, so the first character is not examined. Example
		// "#f80": f*17=255, 8*17=136, 0*17=0, giving (255, 136, 0).
		if ((isShortHex = s.length() == 4 && StringHelper.isHexDigit(s.charAt(1)) && StringHelper.isHexDigit(s.charAt(2)) && StringHelper.isHexDigit(s.charAt(3)) ? 1 : 0) != 0)
		{
			int red = StringHelper.hexDigitValue(s.charAt(1))*17;
			int green = StringHelper.hexDigitValue(s.charAt(2))*17;
			int blue = StringHelper.hexDigitValue(s.charAt(3))*17;
			return new ColorValue(new Color2(red, green, blue));
		}
		StringBuilder builder;
		// Input is cut to 128 characters before the digits are split into channels.
		if ((builder = new StringBuilder(s)).length() > 128)
		{
			builder.setLength(128);
		}
		if (builder.length() > 0 && builder.charAt(0) == '#')
		{
			builder.delete(0, 1);
		}
		// Non-hex characters are replaced with '0' rather than rejected, so this path always
		// produces a color.
		for (int index = 0; index < builder.length(); index++)
		{
			if (!StringHelper.isHexDigit(builder.charAt(index)))
			{
				builder.setCharAt(index, '0');
			}
		}
		// Pad so the digits split evenly into three channels
		while (builder.length() == 0 || builder.length()%3 != 0)
		{
			builder.append('0');
		}
		int digits;
		// Each channel uses at most eight digits, taken from the end of its third of the string.
		if ((digits = builder.length()/3) > 8)
		{
			digits = 8;
		}
		// Drop leading digits that are zero in all three channels, keeping at least two
		for (; digits > 2; digits--)
		{
			int allZero = 1;
			for (int part = 0; part < 3; part++)
			{
				if (builder.charAt(builder.length()/3*(part + 1) - digits) != '0')
				{
					allZero = 0;
					break;
				}
			}
			if (allZero == 0)
			{
				break;
			}
		}
		// Starting at 255 and shifting left for each of the three channels leaves 0xFF in the top
		// byte above the three colour bytes.
		int rgb = 255;
		for (int part = 0; part < 3; part++)
		{
			// Start of this channel's remaining digits: for "123450" with two digits the channels
			// read "12", "34" and "50".
			int pos = builder.length()/3*(part + 1) - digits;
			// One digit per channel happens only for a three-character string without '#', such as
			// "abc", which gives channel bytes 0x0a, 0x0b and 0x0c, not doubled digits.
			if (digits == 1)
			{
				int shifted;
				rgb = (shifted = rgb << 8) | StringHelper.hexDigitValue(builder.charAt(pos));
			}
			else
			{
				int high;
				int middle;
				int combined;
				// Only the first two of the remaining digits in each channel are read; any digits
				// after them are ignored.
				rgb = (combined = (middle = (high = rgb << 4) | StringHelper.hexDigitValue(builder.charAt(pos))) << 4) | StringHelper.hexDigitValue(builder.charAt(pos + 1));
			}
		}
		return new ColorValue(new Color2(rgb));
	}

	/**
	 * Maps an HTML-style font size, absolute 1 to 7 or signed relative to 3, onto the shared size
	 * keywords.
	 */
	static CssKeyword parseFontSize(String s)
	{
		if (s == null)
		{
			return null;
		}
		int pos;
		for (pos = 0; pos < s.length() && WhitespaceChecks.isWhitespace(s.charAt(pos)); pos++) ;
		if (pos >= s.length())
		{
			return null;
		}

		// A sign marks a relative size; without one the number is taken as absolute.
		int sign = 0;
		switch (s.charAt(pos))
		{
		case '+':
			sign = 1;
			pos++;
			break;
		case '-':
			sign = -1;
			pos++;
		}

		int digitsStart = pos;
		int number = 0;
		while (pos < s.length() && StringHelper.isDigit(s.charAt(pos)))
		{
			number = number*10 + (s.charAt(pos) - '0');
			pos++;
			int overflow;
			// Reading stops once the number exceeds 10, so "123" is read as 12 and the remaining
			// digits are ignored; the cap of 7 below makes larger values irrelevant.
			if ((overflow = number > 10 ? 1 : 0) != 0)
			{
				break;
			}
		}
		// No digits after optional whitespace and sign gives null, as for "+" or "big".
		if (pos == digitsStart)
		{
			return null;
		}
		// Relative sizes are offsets from the default size 3
		if (sign > 0)
		{
			// Examples: "+2" gives 5 (xLarge), "-1" gives 2 (small), "-5" gives -2.
			number += 3;
		}
		else if (sign < 0)
		{
			number = 3 - number;
		}

		// Clamped to 1..7, so "+9" becomes 7 (xxxLarge) and "-5" becomes 1 (xSmall).
		if (number > 7)
		{
			number = 7;
		}
		if (number <= 0)
		{
			number = 1;
		}
		switch (number)
		{
		case 1:
			return xSmall;
		case 2:
			return small;
		case 3:
			return medium;
		case 4:
			return large;
		case 5:
			return xLarge;
		case 6:
			return xxLarge;
		case 7:
			return xxxLarge;
		}

		return (CssKeyword)null;
	}

	/**
	 * Final, so every subclass keeps the same null, identity and type checks; only the payload
	 * comparison can vary through valueEquals.
	 */
	final boolean isEqualTo(CssKeyword other)
	{
		if (NodeUtils.referenceEquals(null, other))
		{
			return false;
		}
		if (NodeUtils.referenceEquals(this, other))
		{
			return true;
		}
		CssKeyword self = this;
		int type = this.valueType;
		CssKeyword other2 = other;
		if (type != other.valueType)
		{
			return false;
		}
		return valueEquals(other);
	}

	/**
	 * True if this value equals any argument by isEqualTo; an empty argument list gives false, and
	 * null elements simply do not match.
	 */
	final boolean isAnyOf(CssKeyword... values)
	{
		CssKeyword[] copy = values;
		int count = values.length;
		for (int index = 0; index < count; index++)
		{
			if (isEqualTo(copy[index]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Each subclass writes its own textual form into the shared builder.
	 */
	abstract void appendCss(StringBuilder builder);

	/**
	 * Type 4 always counts, type 3 counts only when allowNumber is set, and any other value counts
	 * only when it equals zeroLength by type and payload.
	 */
	final boolean isAutoOrZero(boolean allowNumber)
	{
		CssKeyword self = this;
		if (this.valueType != 4)
		{
			if (allowNumber)
			{
				CssKeyword self1 = this;
				if (this.valueType == 3)
				{
					return true;
				}
			}
			if (!isEqualTo(zeroLength))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Default payload comparison; it calls equals on this side's payload, so it needs a non-null
	 * payload here, and subclasses can override it.
	 */
	protected boolean valueEquals(CssKeyword other)
	{
		return this.value.equals(other.value);
	}

	/**
	 * Returns the stored payload object itself, as handed to the constructor.
	 */
	Object getValue()
	{
		return this.value;
	}

	/**
	 * The base returns the most negative finite double (negated Double.MAX_VALUE); the method is
	 * not final, so subclasses can return their own number.
	 */
	double getDoubleValue()
	{
		return -1.7976931348623157E308;
	}

	/**
	 * Final accessor for the type tag used by isEqualTo and isAutoOrZero.
	 */
	final int getValueType()
	{
		return this.valueType;
	}
}

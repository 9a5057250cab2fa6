/*
 * Represents one positioned piece of text, or an image, by extending DepthItem with font, spacing,
 * neighbour-link, margin and cell or row flags. initFragment fills a fragment in one of two ways.
 * It can copy another item, taking its geometry, counting its spaces and flagging right-to-left,
 * Arabic and Chinese characters. Or it can wrap an ImageElement; in both cases it sets the margins
 * to -1. getFontStyle lazily derives a property bag of color, font name, size and style bits from
 * dctTransform and the height, and the font comparison methods read that bag or the raw fields.
 * mergeFragmentTo folds one fragment into another, joining text and boxes and relinking the four
 * neighbour pointers, while the property, invokeMethod and collectPropertyNames overrides expose
 * the same members by string name and defer unknown names to DepthItem.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.list.ListLevel;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.PropertyBag;
import com.belvovio.parser.internal.c.a.p.internal.runtime.StringUtil;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.c.a.p.internal.text.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.text.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.text.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.threading.BridgeBase;
import com.belvovio.parser.internal.c.a.p.internal.threading.ThreadErrors;
import com.belvovio.parser.internal.xaml.path.DepthItem;

public class TextFragment2 extends DepthItem
{
	/**
	 * Scales the fragment height into a point size in getFontStyle, and is skipped when multiScan
	 * is set. It is static and public, so changing it affects every style built afterwards but not
	 * styles already cached.
	 */
	public static double fontScaleFactor = 0.87;
	/**
	 * Point size written into the style of image fragments created through initFragment.
	 */
	public static int defaultFontSize = 11;
	/**
	 * Links to the neighbouring fragments. A null left link is what isFirstInRow tests, and
	 * mergeFragmentTo rewires both ends of these links so each inherited neighbour points back at
	 * the merged fragment.
	 */
	public TextFragment2 fragmentOnLeft;
	public TextFragment2 fragmentOnRight;
	public TextFragment2 fragmentOnTop;
	public TextFragment2 fragmentOnBottom;
	/**
	 * Stored width returned by the SymbolWidth property when the computed medium width is not
	 * requested; getMediumSymbolWidth neither reads nor writes it.
	 */
	public double symbolWidth;

	/** 
	 Gets a value indicating whether this fragment is not part of a table.
	*/
	public boolean getNotPartOfTable()
	{
		return notPartOfTable;
	}
	/** 
	 Gets font's size.
	 
	 @return Font's size, in integer points.
	*/
	public int getFontSize()
	{
		// Reads the size member of the cached or freshly built style as a double and truncates it
		// toward zero.
		return (int) Convert2.getDouble(getFontStyle(), "size", true);
	}
	/** 
	 Gets font's name.
	 
	 @return Font's name.
	*/
	public String getFontName()
	{
		return Convert2.toStr(Convert2.getMember(getFontStyle(), "fontName", true));
	}
	/** 
	 Gets text style (1 - bold, 2 - italic, 4 - underline, combined).
	*/
	public int getTextStyle()
	{
		// Example: a bold, underlined font gives 1 + 4 = 5, so single flags must be tested
		// bitwise.
		return (int) Convert2.getDouble(getFontStyle(), "style", true);
	}
	/** 
	 Sets a value indicating whether this fragment is not part of a table.
	*/
	public boolean notPartOfTable;
	/**
	 * Returns the value it stores, which is what invokeMethod hands back for set_NotPartOfTable.
	 */
	public boolean setNotPartOfTable(boolean value)
	{
		notPartOfTable = value;
		return value;
	}
	/**
	 * Snapshot flags set by initFragment from the text; endsWithSpace is refreshed by
	 * mergeFragmentTo, while the checkIs methods always recompute from the current text.
	 */
	public boolean startsWithSpace;
	public boolean endsWithSpace;
	public boolean couldBeVerticalTitle;
    public boolean isFirstFragmentInCell;
    /**
     * Starts at 0 in initFragment and grows only through increaseSpan or the name-based setters.
     */
    public int span;

	/** 
	 This is text of this fragment.
	*/
	@Override
	public String getText()
	{
		return text;
	}

	/** 
	 @return If true, this fragment is first on the row to show it in the cell.
	*/
	public boolean isFirstFragmentInCell()
	{
		return isFirstFragmentInCell;
	}
	public boolean isFirstInRow()
	{
		// True whenever no fragment is linked on the left, regardless of the cell flag.
		return (fragmentOnLeft == null);
	}
	public boolean setFirstFragmentInCell(boolean value)
	{
		isFirstFragmentInCell = value;
		return value;
	}
	public boolean isEndsWithSpace()
	{
		return endsWithSpace;
	}
	public boolean isStartsWithSpace()
	{
		return startsWithSpace;
	}
	public boolean isListMark()
	{
		return listMark != null;
	}

	/** 
	 If the maximum right margin is -1, the fragment is last in the row.
	*/
	public boolean isLastTextBox()
	{
		// initFragment sets this margin to -1, so a fragment counts as last until another value is
		// stored; the test is exact equality on the double.
		if (this.maxRightMargin == -1.0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Cache for getFontStyle, where null means not built yet. Any non-null value stored here,
	 * including a number set through setDoubleProperty, is returned as is from then on.
	 */
	public Object fontStyle;
	/** 
	 Builds the font style (color, font name, size, style) from the font description, and caches it.
	 
	 @return Font style, or null if there is no font description.
	*/
	public Object getFontStyle()
	{
		try
		{
			// Once built, the style is reused even if the text, height or dctTransform change
			// later.
			if (fontStyle != null)
			{
				return fontStyle;
			}
			int style = 0;
			// Without a font description no style is built and nothing is cached, so every later
			// call checks again.
			if (this.dctTransform == null)
			{
				return null;
			}
			try
			{
				// Bold needs the word bold after a hyphen, comma or space in the lowercased
				// description, so Arial-Bold or Arial,Bold adds 1; italic matches anywhere and
				// adds 2.
				if (StringUtil.indexOf(this.dctTransform.toLowerCase(), "-bold", null) > -1 ||
					StringUtil.indexOf(this.dctTransform.toLowerCase(), ",bold", null) > -1 ||
					StringUtil.indexOf(this.dctTransform.toLowerCase(), " bold", null) > -1)
				{
					style++;
				}

				if (StringUtil.indexOf(this.dctTransform.toLowerCase(), "italic", null) > -1)
				{
					style += 2;
				}

				if (isUnderline)
				{
					style += 4;
				}
			}
			catch (Throwable e)
			{
				// The error is kept in the thread-local slot. Errors whose wrapped value is a
				// String are swallowed and building continues with the style bits found so far;
				// all others are rethrown.
				ThreadErrors.lastError.set(e);
				if (!(BridgeBase.wrap(e).getValue() instanceof String))
				{
					throw e;
				}
			}

			// Example: a height of 20 without multiScan gives 20 * 0.87 = 17.4, floored to size
			// 17; with multiScan the height 20 is used directly.
			double fSize = getHeight();
			if (!this.multiScan)
			{
				fSize *= fontScaleFactor;
			}

			int size = (int) Math.floor(fSize);

			String fName = FontNames.normalize(this.dctTransform);

			Color2 color = new Color2(Convert2.toStr((Object) null), this.macroBlockEncoder);

			// Color, font name and the two script flags are stored as object members, and size and
			// style as double members, which is why getFontSize and getTextStyle read them with
			// Convert2.getDouble.
			fontStyle = new PropertyBag(new String[]{"color", "fontName", "isSubScript", "isSuperScript"}, new Object[]{color, fName, false, false}, new String[]{"size", "style"}, new double[]{size, style});

			// emulated fragments get a size of at most 11
			if (this.isEmulation)
			{
				// Example: a computed size of 17 is rewritten to 11, while a size of 9 stays 9.
				double min = Math.min((int) Convert2.getDouble(fontStyle, "size", true), 11.0);
				int clampedSize = (int) Convert2.setDouble(fontStyle, "size", (int) Math.floor(min));
			}

			return fontStyle;
		}
		catch (Throwable e)
		{
			// Any throwable, including one rethrown by the inner handler, leaves as the runtime
			// exception produced by BridgeBase.toRuntime.
			throw (RuntimeException) BridgeBase.toRuntime(e);
		}
	}

	/**
	 * Compares only size, font name and style bits of the given style object with this fragment's
	 * style, truncating size and style to int first; color and the sub- and superscript flags are
	 * ignored.
	 */
	public boolean isFontStyleEqual(Object value)
	{
		Object myStyle = getFontStyle();
		if ((int) Convert2.getDouble(value, "size", true) == (int) Convert2.getDouble(myStyle, "size", true) && Convert2.areEqual(Convert2.toStr(Convert2.getMember(value, "fontName", true)), Convert2.toStr(Convert2.getMember(myStyle, "fontName", true))) && (int) Convert2.getDouble(value, "style", true) == (int) Convert2.getDouble(myStyle, "style", true))
		{
			return true;
		}
		return false;
	}

	public void increaseSpan()
	{
		this.span++;
	}

	public int getSpan()
	{
		return this.span;
	}

	/** 
	 Same top and bottom, and same font description.
	*/
	public boolean hasSameStyle(DepthItem fragment2)
	{
		// Requires exact equality of top and bottom before comparing descriptions, unlike
		// isFontStyleEqualTo, which allows a tolerance and also checks underline.
		if (this.top == fragment2.top && this.bottom == fragment2.bottom)
		{
			return Convert2.areEqual(this.dctTransform, fragment2.dctTransform);
		}
		else
		{
			return false;
		}
	}

	public int intitialRowIndex;
	public int setIntitialRowIndex(int value)
	{
		intitialRowIndex = value;
		return value;
	}
	public int getIntitialRowIndex()
	{
		return intitialRowIndex;
	}

	public double getMaxWidth()
	{
		// Adds the right margin to the box width; with the initial margin of -1, a box 40 wide
		// reports 39.
		return getWidth() + maxRightMargin;
	}

	/**
	 * Lazy cache for getMediumSymbolWidth, where 0 means not computed; a value set through the
	 * property methods replaces the computation.
	 */
	public double mediumSymbolLength;
	/**
	 * Counts the regular and non-breaking spaces found by initFragment and is summed by
	 * mergeFragmentTo; getWhiteSpaceCount recounts from the text instead and sees only regular
	 * spaces.
	 */
	public int whiteSpaceCount;
	/** 
	 Gets medium symbol width, according to width and characters count including whitespaces.
	*/
	public double getMediumSymbolWidth()
	{
		// Computed only while the cache is zero and there is text, so empty text returns 0 and a
		// zero-width box is recomputed on every call. Example: left 100, right 160 and length 12
		// give 60 / 12 = 5.0.
		if (mediumSymbolLength == 0.0 && getLength() > 0)
		{
            mediumSymbolLength = (this.right - this.left) / (getLength());
		}
		return mediumSymbolLength;
	}

	public int fontStyleIndex;
	public int getFontStyleIndex()
	{
		return fontStyleIndex;
	}
	public int setFontStyleIndex(int value)
	{
		fontStyleIndex = value;
		return value;
	}
	public boolean isImage;
	public ImageElement imageObject;
	/**
	 * Set to -1 by initFragment. isLastTextBox, getMaxWidth and getEndOfFragmentOnLeft read the
	 * left and right margins, while the top, bottom and experimental values are only stored and
	 * exposed by name.
	 */
	public double maxRightMargin;
	public double maxLeftMargin;
	public double maxBottomMargin;
	public double maxTopMargin;
	public double maxTopMarginExperimental;
	public double maxBottomMarginExperimental;
	public double maxLeftMarginExperimental;
	public double maxRightMarginExperimental;
	/**
	 * Uses the same last-letter lookup as getLastLetter and compares it with stringval through
	 * Convert2.areEqual; for example, text ending in a colon matches ":".
	 */
	public boolean endsWithChar(String stringval)
	{
		return Convert2.areEqual(letterAt(getLength() - 1), stringval);

	}

	public double getEndOfFragmentOnLeft()
	{
		// Example: left 100 with a left margin of 12 gives 88; with the initial margin of -1 it
		// gives left + 1.
		return left - maxLeftMargin;
	}

	public String getLastLetter()
	{
		return letterAt(getLength() - 1);
	}

	public String getFirstLetter()
	{
		return letterAt(0);
	}
	public boolean isLastLetterIsUpperCase()
	{
		// Empty text returns false before letterAt is reached. A letter counts as upper case when
		// lowercasing changes it, so "A" is true but digits and punctuation are false.
		if (Convert2.areEqual(getText(), ""))
			return false;
		else
			return !Convert2.areEqual(getLastLetter().toLowerCase(), getLastLetter());
	}
	public boolean isFirstLetterIsUpperCase()
	{
		// Same rule as isLastLetterIsUpperCase, applied to the first letter.
		if (Convert2.areEqual(getText(), ""))
			return false;
		else
			return !Convert2.areEqual(getFirstLetter().toLowerCase(), getFirstLetter());
	}
	public boolean isPartOfImage;
	public boolean isEmulation;
    public ListLevel listMark;
	public boolean isUnderline;

	public boolean isFontStyleEqualTo(TextFragment2 fragment2)
	{
		// All four must hold: the same description, the same underline flag, and bottom and top
		// each within 1.0 according to DecimalFormatter.isApproxEqual.
		if (Convert2.areEqual(this.dctTransform, fragment2.dctTransform) && this.isUnderline == fragment2.isUnderline && DecimalFormatter.isApproxEqual(this.bottom, fragment2.bottom, 1.0) && DecimalFormatter.isApproxEqual(this.top, fragment2.top, 1.0))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Folds this fragment into fr, which receives the combined text, bounding box, space count and
	 * neighbour links; this fragment's own fields are not changed.
	 */
	public void mergeFragmentTo(TextFragment2 fr)
	{
		// When both have a bottom neighbour, fr keeps the one with the higher top, treating top as
		// above bottom as the box union below does. The chosen neighbour's top link is pointed
		// back at fr.
		if (this.fragmentOnBottom != null && fr.fragmentOnBottom != null)
		{
			// Example: neighbour tops of 80 for this and 70 for fr make fr take this fragment's
			// neighbour at 80.
			if (this.fragmentOnBottom.top > fr.fragmentOnBottom.top)
			{
				fr.fragmentOnBottom = this.fragmentOnBottom;
				fr.fragmentOnBottom.fragmentOnTop = fr;
			}
		}
		else if (this.fragmentOnBottom != null)
		{
			fr.fragmentOnBottom = this.fragmentOnBottom;
			fr.fragmentOnBottom.fragmentOnTop = fr;
		}
		// Mirror of the bottom case: of two top neighbours, the one with the lower bottom wins.
		if (this.fragmentOnTop != null && fr.fragmentOnTop != null)
		{
			if (this.fragmentOnTop.bottom < fr.fragmentOnTop.bottom)
			{
				fr.fragmentOnTop = this.fragmentOnTop;
				fr.fragmentOnTop.fragmentOnBottom = fr;
			}
		}
		else if (this.fragmentOnTop != null)
		{
			fr.fragmentOnTop = this.fragmentOnTop;
			fr.fragmentOnTop.fragmentOnBottom = fr;
		}
		// Text order follows x position. If this starts right of fr, its text is appended and fr
		// inherits its right neighbour; otherwise, including an equal left, the text is prepended
		// and fr inherits the left neighbour. Example: fr "Hel" at x 10 and this "lo" at x 40 give
		// "Hello".
		if (this.left > fr.left)
		{
			fr.setText(fr.getText() + this.getText());

			fr.fragmentOnRight = this.fragmentOnRight;
			if (fr.fragmentOnRight != null)
			{
				fr.fragmentOnRight.fragmentOnLeft = fr;
			}

		}
		else
		{
			fr.setText(this.getText() + fr.getText());

			fr.fragmentOnLeft = this.fragmentOnLeft;
			if (fr.fragmentOnLeft != null)
			{
				fr.fragmentOnLeft.fragmentOnRight = fr;
			}
		}
		// The box becomes the union of both, taking the larger top and the smaller bottom.
		fr.left = Math.min(this.left, fr.left);
		fr.right = Math.max(this.right, fr.right);
		fr.top = Math.max(fr.top, this.top);
		fr.bottom = Math.min(fr.bottom, this.bottom);
		fr.whiteSpaceCount += this.whiteSpaceCount;
		// endsWithSpace is refreshed from the joined text; startsWithSpace is not touched here.
		fr.endsWithSpace = fr.checkIsEndsWithSpace();

	}

	@Override
		public String toString()
	{
		// Prints the text, the x range as left-right, the y range as bottom-top, the statInfo
		// counts and the left and right margins; statInfo must be set before calling.
		String info = this.text + "(x:" + Convert2.toStr((Object) this.left) + "-" + Convert2.toStr((Object) this.right) + " y: " + Convert2.toStr((Object) this.bottom) + "-" + Convert2.toStr((Object) this.top) + ") interX " + this.statInfo.getInterX() + " L " + this.statInfo.getLeftCount() + " R " + this.statInfo.getRightCount() + " C " + this.statInfo.getCenterCount() + " maxM: " + Convert2.toStr((Object) this.maxLeftMargin) + "," + Convert2.toStr((Object) this.maxRightMargin);
		return info;
	}

	public int getWhiteSpaceCount()
	{
		int count = 0;
		// Counts only the ordinary space character, one substring per position, so tabs and
		// non-breaking spaces are not counted, unlike in the whiteSpaceCount field.
		for (int i=0, loopTo=getText().length(); i < loopTo; i++)
		{
			if (Convert2.areEqual(StringUtil.substr(getText(), i, 1), " "))
			{
				count++;
			}
		}
		return count;
	}

	/** 
	 Checks whether the string is empty once spaces, tabs, line breaks and some special spaces are removed.
	*/
	public boolean checkIsStringEmpty(String sac)
	{
		// Each split-and-join pass deletes every occurrence of one character: space, tab, two
		// special spaces, line feed and carriage return. The result is empty only when the string
		// held nothing else, so "" and " \t" are true while " a" is false.
		return Convert2.areEqual(((ItemList) StringUtil.split(((ItemList) StringUtil.split(((ItemList) StringUtil.split(((ItemList) StringUtil.split(((ItemList) StringUtil.split(((ItemList) StringUtil.split(sac, " ")).join(""), "\t")).join(""), "\u2005")).join(""), "\uA880")).join(""), "\n")).join(""), "\r")).join(""), "");
	}

	/** 
	 Checks if fragment has space at start.
	*/
    public boolean checkIsStartsWithSpace()
    {
        if (Convert2.areEqual(getText(), ""))
        {
            return false;
        }

        // Only the first letter is tested, so a leading tab or line break also counts.
        String str = letterAt(0);
        return checkIsStringEmpty(str);
    }

	/** 
	 Has space at front or at end.
	*/
	public boolean hasTrailingSpaces()
	{
		// Recomputes both ends from the current text instead of reading startsWithSpace and
		// endsWithSpace.
		if (this.checkIsStartsWithSpace() || this.checkIsEndsWithSpace())
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/** 
	 Checks if fragment has space at end.
	*/
    public boolean checkIsEndsWithSpace()
    {
        if (Convert2.areEqual(getText(), ""))
        {
            return false;
        }

        // Only the last letter is tested, with the same character set as checkIsStringEmpty.
        String str = letterAt(getLength() - 1);
        return checkIsStringEmpty(str);

    }

    @Override
    public boolean isEmpty()
    {
        // Image fragments and parts of images are never empty, whatever their text.
        if (!this.isImage && !this.isPartOfImage)
        {
            // the result for the text is computed once and cached
            if (!this.emptyChecked)
            {
                this.emptyCache = checkIsStringEmpty(this.text);
                this.emptyChecked = true;
            }
            return this.emptyCache;
        }
        return false;
    }

    public boolean isInsideRectangle(TableCell2 tlcell)
    {

        // Tolerances are 30% of the medium symbol width horizontally and 30% of the height
        // vertically. Example: a symbol width of 5 and a height of 10 let the fragment reach up to
        // 1.5 past the cell's left or right and 3 past its top or bottom.
        double epsilon = getMediumSymbolWidth() * 0.3;
        double epsilon2 = this.getHeight() * 0.3;

        if (this.left + epsilon > tlcell.left && this.right < tlcell.right + epsilon && this.top < tlcell.top + epsilon2 && this.bottom + epsilon2 > tlcell.bottom)
        {
            return true;
        }

        return false;
    }

	/**
	 * Writes numeric members by name. Int fields are cast, so 2.9 becomes 2; a null or unlisted
	 * name goes to DepthItem, and both spellings of the row index and font style index reach the
	 * same field.
	 */
	@Override
	public double setDoubleProperty(String name, double value, boolean getOnly)
	{
		if (name != null)
		{
			switch (name)
			{
			case "MaxTopMargin":
				this.maxTopMargin = value;
				return value;
			case "fontStyle":
				// Stores the boxed number as the style cache, which getFontStyle then returns
				// unchanged.
				this.fontStyle = value;
				return value;
			case "mediumSymbolLengh":
				this.mediumSymbolLength = value;
				return value;
			case "fontStyleIndex":
				this.fontStyleIndex = (int) value;
				return value;
			case "MaxLeftMarginExperimental":
				this.maxLeftMarginExperimental = value;
				return value;
			case "IntitialRowIndex":
				this.setIntitialRowIndex((int) value);
				return value;
			case "MaxTopMarginExperimental":
				this.maxTopMarginExperimental = value;
				return value;
			case "WhiteSpaceCount":
				this.whiteSpaceCount = (int) value;
				return value;
			case "MaxBottomMargin":
				this.maxBottomMargin = value;
				return value;
			case "intitialRowIndex":
				this.intitialRowIndex = (int) value;
				return value;
			case "span":
				this.span = (int) value;
				return value;
			case "MaxBottomMarginExperimental":
				this.maxBottomMarginExperimental = value;
				return value;
			case "MaxRightMargin":
				this.maxRightMargin = value;
				return value;
			case "SymbolWidth":
				this.symbolWidth = value;
				return value;
			case "MaxLeftMargin":
				this.maxLeftMargin = value;
				return value;
			case "MaxRightMarginExperimental":
				this.maxRightMarginExperimental = value;
				return value;
			case "FontStyleIndex":
				this.setFontStyleIndex((int) value);
				return value;
			default:
				break;
			}
		}
		return super.setDoubleProperty(name, value, getOnly);
	}

	@Override
	public Object setObjectProperty(String name, Object value, boolean getOnly)
	{
		if (name != null)
		{
			switch (name)
			{
			case "HasRTL":
				this.hasRtl = Convert2.toBoolean((Boolean) value);
				return value;
			case "IsFirstInCell":
				setFirstFragmentInCell(Convert2.toBoolean((Boolean) value));
				return value;
			case "MaxTopMargin":
				this.maxTopMargin = Convert2.toDouble(value);
				return value;
			case "fontStyle":
				this.fontStyle = value;
				return value;
			case "FragmentOnBottom":
				// Only this side of the link is set; the neighbour is not pointed back as it is in
				// mergeFragmentTo.
				this.fragmentOnBottom = (TextFragment2) value;
				return value;
			case "mediumSymbolLengh":
				this.mediumSymbolLength = Convert2.toDouble(value);
				return value;
			case "fontStyleIndex":
				this.fontStyleIndex = Convert2.toInt(value);
				return value;
			case "IsPartOfImage":
				this.isPartOfImage = Convert2.toBoolean((Boolean) value);
				return value;
			case "MaxLeftMarginExperimental":
				this.maxLeftMarginExperimental = Convert2.toDouble(value);
				return value;
			case "IntitialRowIndex":
				setIntitialRowIndex(Convert2.toInt(value));
				return value;
			case "ImageObject":
				this.imageObject = (ImageElement) value;
				return value;
			case "IsImage":
				this.isImage = Convert2.toBoolean((Boolean) value);
				return value;
			case "MaxTopMarginExperimental":
				this.maxTopMarginExperimental = Convert2.toDouble(value);
				return value;
			case "WhiteSpaceCount":
				this.whiteSpaceCount = Convert2.toInt(value);
				return value;
			case "MaxBottomMargin":
				this.maxBottomMargin = Convert2.toDouble(value);
				return value;
			case "NotPartOfTable":
				this.setNotPartOfTable(Convert2.toBoolean((Boolean) value));
				return value;
			case "couldBeVerticalTitle":
				this.couldBeVerticalTitle = Convert2.toBoolean((Boolean) value);
				return value;
			case "endsWithSpace":
				this.endsWithSpace = Convert2.toBoolean((Boolean) value);
				return value;
			case "FragmentOnTop":
				this.fragmentOnTop = (TextFragment2) value;
				return value;
			case "intitialRowIndex":
				this.intitialRowIndex = Convert2.toInt(value);
				return value;
			case "span":
				this.span = Convert2.toInt(value);
				return value;
			case "MaxBottomMarginExperimental":
				this.maxBottomMarginExperimental = Convert2.toDouble(value);
				return value;
			case "HasChinese":
				this.hasChinese = Convert2.toBoolean((Boolean) value);
				return value;
			case "MaxRightMargin":
				this.maxRightMargin = Convert2.toDouble(value);
				return value;
			case "notPartOfTable":
				this.notPartOfTable = Convert2.toBoolean((Boolean) value);
				return value;
			case "FragmentOnRight":
				this.fragmentOnRight = (TextFragment2) value;
				return value;
			case "HasArabic":
				this.hasArabic = Convert2.toBoolean((Boolean) value);
				return value;
			case "IsEmulation":
				this.isEmulation = Convert2.toBoolean((Boolean) value);
				return value;
			case "SymbolWidth":
				this.symbolWidth = Convert2.toDouble(value);
				return value;
			case "ListMark":
				this.listMark = (ListLevel) value;
				return value;
			case "MaxLeftMargin":
				this.maxLeftMargin = Convert2.toDouble(value);
				return value;
			case "startsWithSpace":
				this.startsWithSpace = Convert2.toBoolean((Boolean) value);
				return value;
			case "IsUnderline":
				this.isUnderline = Convert2.toBoolean((Boolean) value);
				return value;
			case "MaxRightMarginExperimental":
				this.maxRightMarginExperimental = Convert2.toDouble(value);
				return value;
			case "FontStyleIndex":
				setFontStyleIndex(Convert2.toInt(value));
				return value;
			case "FragmentOnLeft":
				this.fragmentOnLeft = (TextFragment2) value;
				return value;
			case "isFirstFragmentInCell":
				this.isFirstFragmentInCell = Convert2.toBoolean((Boolean) value);
				return value;
			default:
				break;
			}
		}
		return super.setObjectProperty(name, value, getOnly);
	}

	@Override
	public Object getObjectProperty(String name, boolean input, boolean raw, boolean getOnly)
	{
		if (name != null)
		{
			switch (name)
			{
			case "IsFirstInRow":
				return this.isFirstInRow();
			case "HasRTL":
				return this.hasRtl;
			case "get_SymbolWidth":
				return new DynamicMember(this, "get_SymbolWidth");
			case "get_IsFirstInCell":
				return new DynamicMember(this, "get_IsFirstInCell");
			case "IsFirstInCell":
				return this.isFirstFragmentInCell();
			case "get_IsFirstInRow":
				return new DynamicMember(this, "get_IsFirstInRow");
			case "getFontName":
				return new DynamicMember(this, "getFontName");
			case "getFontSize":
				return new DynamicMember(this, "getFontSize");
			case "IsInsideRectangle":
				return new DynamicMember(this, "IsInsideRectangle");
			case "get_LastLetter":
				return new DynamicMember(this, "get_LastLetter");
			case "toString":
				return new DynamicMember(this, "toString");
			case "IsListMark":
				return this.isListMark();
			case "MaxTopMargin":
				return this.maxTopMargin;
			case "set_NotPartOfTable":
				return new DynamicMember(this, "set_NotPartOfTable");
			case "mergeFragmentTo":
				return new DynamicMember(this, "mergeFragmentTo");
			case "fontStyle":
				return this.fontStyle;
			case "get_MaxWidth":
				return new DynamicMember(this, "get_MaxWidth");
			case "FragmentOnBottom":
				return this.fragmentOnBottom;
			case "mediumSymbolLengh":
				return this.mediumSymbolLength;
			case "fontStyleIndex":
				return this.fontStyleIndex;
			case "IsPartOfImage":
				return this.isPartOfImage;
			case "checkIsStartsWithSpace":
				return new DynamicMember(this, "checkIsStartsWithSpace");
			case "getTextStyle":
				return new DynamicMember(this, "getTextStyle");
			case "MaxLeftMarginExperimental":
				return this.maxLeftMarginExperimental;
			case "isLastTextBox":
				return new DynamicMember(this, "isLastTextBox");
			case "IntitialRowIndex":
				return getIntitialRowIndex();
			case "get_IsEndsWithSpace":
				return new DynamicMember(this, "get_IsEndsWithSpace");
			case "endsWithChar":
				return new DynamicMember(this, "endsWithChar");
			case "ImageObject":
				return this.imageObject;
			case "LastLetter":
				return this.getLastLetter();
			case "IsImage":
				return this.isImage;
			case "get_EndOfFragmentOnLeft":
				return new DynamicMember(this, "get_EndOfFragmentOnLeft");
			case "MaxTopMarginExperimental":
				return this.maxTopMarginExperimental;
			case "get_IsEmpty":
				return new DynamicMember(this, "get_IsEmpty");
			case "get_FontStyleIndex":
				return new DynamicMember(this, "get_FontStyleIndex");
			case "WhiteSpaceCount":
				return this.whiteSpaceCount;
			case "hasSameStyle":
				return new DynamicMember(this, "hasSameStyle");
			case "MaxBottomMargin":
				return this.maxBottomMargin;
			case "NotPartOfTable":
				return this.getNotPartOfTable();
			case "couldBeVerticalTitle":
				return this.couldBeVerticalTitle;
			case "endsWithSpace":
				return this.endsWithSpace;
			case "FragmentOnTop":
				return this.fragmentOnTop;
			case "intitialRowIndex":
				return this.intitialRowIndex;
			case "set_IntitialRowIndex":
				return new DynamicMember(this, "set_IntitialRowIndex");
			case "Span":
				// Span returns a boxed double while span returns the int field, so the same count
				// comes back as different boxed types.
				return (double) this.getSpan();
			case "span":
				return this.span;
			case "getWhiteSpaceCount":
				return new DynamicMember(this, "getWhiteSpaceCount");
			case "MaxBottomMarginExperimental":
				return this.maxBottomMarginExperimental;
			case "isLastLetterIsUpperCase":
				return new DynamicMember(this, "isLastLetterIsUpperCase");
			case "get_IsStartsWithSpace":
				return new DynamicMember(this, "get_IsStartsWithSpace");
			case "FirstLetter":
				return this.getFirstLetter();
			case "FontStyle":
				return this.getFontStyle();
			case "MaxWidth":
				return this.getMaxWidth();
			case "HasChinese":
				return this.hasChinese;
			case "set_FontStyleIndex":
				return new DynamicMember(this, "set_FontStyleIndex");
			case "get_IntitialRowIndex":
				return new DynamicMember(this, "get_IntitialRowIndex");
			case "MaxRightMargin":
				return this.maxRightMargin;
			case "notPartOfTable":
				return this.notPartOfTable;
			case "get_FontStyle":
				return new DynamicMember(this, "get_FontStyle");
			case "FragmentOnRight":
				return this.fragmentOnRight;
			case "IsEndsWithSpace":
				return this.isEndsWithSpace();
			case "get_Value":
				return new DynamicMember(this, "get_Value");
			case "EndOfFragmentOnLeft":
				return this.getEndOfFragmentOnLeft();
			case "HasArabic":
				return this.hasArabic;
			case "hasTrailingSpaces":
				return new DynamicMember(this, "hasTrailingSpaces");
			case "get_FirstLetter":
				return new DynamicMember(this, "get_FirstLetter");
			case "IsEmulation":
				return this.isEmulation;
			case "get_IsListMark":
				return new DynamicMember(this, "get_IsListMark");
			case "SymbolWidth":
			{
                // With getOnly, the medium width computed from the box is returned; otherwise the
                // stored symbolWidth field is returned.
                return getOnly?this.getMediumSymbolWidth():symbolWidth;
            }
			case "set_IsFirstInCell":
				return new DynamicMember(this, "set_IsFirstInCell");
			case "isFontStyleEqual":
				return new DynamicMember(this, "isFontStyleEqual");
			case "ListMark":
				return this.listMark;
			case "MaxLeftMargin":
				return this.maxLeftMargin;
			case "startsWithSpace":
				return this.startsWithSpace;
			case "get_NotPartOfTable":
				return new DynamicMember(this, "get_NotPartOfTable");
			case "checkIsEndsWithSpace":
				return new DynamicMember(this, "checkIsEndsWithSpace");
			case "IsUnderline":
				return this.isUnderline;
			case "hasSameFormattingTo":
				return new DynamicMember(this, "hasSameFormattingTo");
			case "MaxRightMarginExperimental":
				return this.maxRightMarginExperimental;
			case "checkIsStringEmpty":
				return new DynamicMember(this, "checkIsStringEmpty");
			case "FontStyleIndex":
				return this.getFontStyleIndex();
			case "FragmentOnLeft":
				return this.fragmentOnLeft;
			case "get_Span":
				return new DynamicMember(this, "get_Span");
			case "isFirstFragmentInCell":
				return this.isFirstFragmentInCell;
			case "IncreaseSpan":
				return new DynamicMember(this, "IncreaseSpan");
			case "IsStartsWithSpace":
				return this.isStartsWithSpace();
			case "isFirstLetterIsUpperCase":
				return new DynamicMember(this, "isFirstLetterIsUpperCase");
			default:
				break;
			}
		}
		return super.getObjectProperty(name, input, raw, getOnly);
	}

	@Override
	public double getDoubleProperty(String name, boolean input, boolean raw)
	{
		if (name != null)
		{
			switch (name)
			{
			case "MaxTopMargin":
				return this.maxTopMargin;
			case "fontStyle":
				return Convert2.toDouble(this.fontStyle);
			case "mediumSymbolLengh":
				return this.mediumSymbolLength;
			case "fontStyleIndex":
				return this.fontStyleIndex;
			case "MaxLeftMarginExperimental":
				return this.maxLeftMarginExperimental;
			case "IntitialRowIndex":
				return this.getIntitialRowIndex();
			case "MaxTopMarginExperimental":
				return this.maxTopMarginExperimental;
			case "WhiteSpaceCount":
				return this.whiteSpaceCount;
			case "MaxBottomMargin":
				return this.maxBottomMargin;
			case "intitialRowIndex":
				return this.intitialRowIndex;
			case "Span":
				return this.getSpan();
			case "span":
				return this.span;
			case "MaxBottomMarginExperimental":
				return this.maxBottomMarginExperimental;
			case "FontStyle":
				return Convert2.toDouble(this.getFontStyle());
			case "MaxWidth":
				return this.getMaxWidth();
			case "MaxRightMargin":
				return this.maxRightMargin;
			case "EndOfFragmentOnLeft":
				return this.getEndOfFragmentOnLeft();
			case "SymbolWidth":
			{
                // Here the raw flag, not getOnly, selects the computed medium width.
                return raw?this.getMediumSymbolWidth():symbolWidth;
            }
			case "MaxLeftMargin":
				return this.maxLeftMargin;
			case "MaxRightMarginExperimental":
				return this.maxRightMarginExperimental;
			case "FontStyleIndex":
				return this.getFontStyleIndex();
			default:
				break;
			}
		}
		return super.getDoubleProperty(name, input, raw);
	}

	@Override
	public Object invokeMethod(String name, Object[] args)
	{
		switch (name)
		{
		case "get_SymbolWidth":
			return this.getMediumSymbolWidth();
		case "get_IsFirstInCell":
			return this.isFirstFragmentInCell();
		case "get_IsFirstInRow":
			return this.isFirstInRow();
		case "getFontName":
			return this.getFontName();
		case "getFontSize":
			return this.getFontSize();
		case "IsInsideRectangle":
			return this.isInsideRectangle((TableCell2) args[0]);
		case "get_LastLetter":
			return this.getLastLetter();
		case "toString":
			return this.toString();
		case "set_NotPartOfTable":
			return this.setNotPartOfTable(Convert2.toBoolean((Boolean) args[0]));
		case "mergeFragmentTo":
			this.mergeFragmentTo((TextFragment2) args[0]);
			return null;
		case "get_MaxWidth":
			return this.getMaxWidth();
		case "checkIsStartsWithSpace":
			return this.checkIsStartsWithSpace();
		case "getTextStyle":
			return this.getTextStyle();
		case "isLastTextBox":
			return this.isLastTextBox();
		case "get_IsEndsWithSpace":
			return this.isEndsWithSpace();
		case "endsWithChar":
			return this.endsWithChar(Convert2.toStr(args[0]));
		case "get_EndOfFragmentOnLeft":
			return this.getEndOfFragmentOnLeft();
		case "get_IsEmpty":
		// These two names are passed to Convert2.callMember with the same name and arguments
		// rather than being called directly.
		case "get_Value":
			return Convert2.callMember((Object) this, name, args);
		case "get_FontStyleIndex":
			return this.getFontStyleIndex();
		case "hasSameStyle":
			return this.hasSameStyle((DepthItem) args[0]);
		case "set_IntitialRowIndex":
			return this.setIntitialRowIndex(Convert2.toInt(args[0]));
		case "getWhiteSpaceCount":
			return this.getWhiteSpaceCount();
		case "isLastLetterIsUpperCase":
			return this.isLastLetterIsUpperCase();
		case "get_IsStartsWithSpace":
			return this.isStartsWithSpace();
		case "set_FontStyleIndex":
			return this.setFontStyleIndex(Convert2.toInt(args[0]));
		case "get_IntitialRowIndex":
			return this.getIntitialRowIndex();
		case "get_FontStyle":
			return this.getFontStyle();
		case "hasTrailingSpaces":
			return this.hasTrailingSpaces();
		case "get_FirstLetter":
			return this.getFirstLetter();
		case "get_IsListMark":
			return this.isListMark();
		case "set_IsFirstInCell":
			return this.setFirstFragmentInCell(Convert2.toBoolean((Boolean) args[0]));
		case "isFontStyleEqual":
			return this.isFontStyleEqual(args[0]);
		case "get_NotPartOfTable":
			return this.getNotPartOfTable();
		case "checkIsEndsWithSpace":
			return this.checkIsEndsWithSpace();
		case "hasSameFormattingTo":
			// The hasSameFormattingTo name runs isFontStyleEqualTo.
			return this.isFontStyleEqualTo((TextFragment2) args[0]);
		case "checkIsStringEmpty":
			return this.checkIsStringEmpty(Convert2.toStr(args[0]));
		case "get_Span":
			return this.getSpan();
		case "IncreaseSpan":
			this.increaseSpan();
			return null;
		case "isFirstLetterIsUpperCase":
			return this.isFirstLetterIsUpperCase();
		default:
			break;
		}
		return super.invokeMethod(name, args);
	}

	@Override
	public void collectPropertyNames(ItemList<String> names)
	{
		// Adds this class's property names before DepthItem's. Some, such as FirstLetter, MaxWidth
		// and IsFirstInRow, are handled only by the getters, so setting them falls through to
		// DepthItem.
		names.add("notPartOfTable");
		names.add("intitialRowIndex");
		names.add("fontStyleIndex");
		names.add("startsWithSpace");
		names.add("endsWithSpace");
		names.add("couldBeVerticalTitle");
		names.add("fontStyle");
		names.add("span");
		names.add("isFirstFragmentInCell");
		names.add("mediumSymbolLengh");
		names.add("IntitialRowIndex");
		names.add("FontStyleIndex");
		names.add("FontStyle");
		names.add("ListMark");
		names.add("IsListMark");
		names.add("IsStartsWithSpace");
		names.add("IsEndsWithSpace");
		names.add("IsUnderline");
		names.add("IsFirstInRow");
		names.add("IsFirstInCell");
		names.add("NotPartOfTable");
		names.add("Span");
		names.add("ImageObject");
		names.add("IsEmulation");
		names.add("IsPartOfImage");
		names.add("IsImage");
		names.add("WhiteSpaceCount");
		names.add("HasChinese");
		names.add("HasArabic");
		names.add("HasRTL");
		names.add("FirstLetter");
		names.add("LastLetter");
		names.add("FragmentOnBottom");
		names.add("FragmentOnTop");
		names.add("FragmentOnRight");
		names.add("FragmentOnLeft");
		names.add("EndOfFragmentOnLeft");
		names.add("MaxBottomMargin");
		names.add("MaxTopMargin");
		names.add("MaxTopMarginExperimental");
		names.add("MaxBottomMarginExperimental");
		names.add("MaxLeftMarginExperimental");
		names.add("MaxRightMarginExperimental");
		names.add("MaxLeftMargin");
		names.add("MaxRightMargin");
		names.add("SymbolWidth");
		names.add("MaxWidth");
		super.collectPropertyNames(names);
	}

	/**
	 * Set by initFragment when a non-space character is classified by CharClassifier; these flags
	 * can also be set by name.
	 */
	public boolean hasRtl;
	public boolean hasArabic;
	public boolean hasChinese;


	public TextFragment2(Context context)
	{
		// Passes Context.EMPTY to DepthItem and skips initFragment, so fields keep Java defaults:
		// the margins are 0 rather than -1, and isLastTextBox returns false.
		super(Context.EMPTY);
	}

	/** 
	 Creates a fragment copying the given item, or wrapping the given image when the item is null.
	 
	 @param fr1 item whose base properties are copied.
	 @param img image object used when there is no item to copy.
	*/
	public TextFragment2(DepthItem fr1, ImageElement img)
	{
		super(Context.EMPTY);

		// All field setup is delegated to initFragment.
		initFragment(this, fr1, img);
	}

	/**
	 * Static, so it can reset and fill any instance; each fragment field is cleared first, so the
	 * result does not depend on earlier state. When fr1 is given, img is ignored; when both are
	 * null, only the resets and margins apply.
	 */
	protected static void initFragment(TextFragment2 t, DepthItem fr1, ImageElement img)
	{
        t.notPartOfTable = false;
        t.startsWithSpace = false;
        t.endsWithSpace = false;
        t.couldBeVerticalTitle = false;
        t.fontStyle = null;
        t.span = 0;
        t.isFirstFragmentInCell = false;


        t.mediumSymbolLength = 0.0;

        t.isImage = false;
        t.isPartOfImage = false;
        t.isEmulation = false;
        t.listMark = null;
        t.isUnderline = false;
        t.whiteSpaceCount = 0;
        t.whiteSpaceCount = 0;


        t.fragmentOnLeft = null;
        t.fragmentOnRight = null;
        t.fragmentOnTop = null;
        t.fragmentOnBottom = null;
        t.hasRtl = false;
        t.hasArabic = false;
        t.hasChinese = false;


		if (fr1 != null)
		{
            // Text, geometry, description, macroBlockEncoder and color come from fr1, followed by
            // the flags that initItem does not take.
            DepthItem.initItem(t, fr1.text, fr1.left, fr1.bottom, fr1.right, fr1.top, fr1.dctTransform, fr1.macroBlockEncoder, fr1.color);
            t.isBackground = fr1.isBackground;
            t.isRotated = fr1.isRotated;

            //copying multiscan attribute
            t.multiScan = fr1.multiScan;
            t.elementIndex = fr1.elementIndex;

            // fr1.text must be non-null here, since its length and characters are read directly.
            int length = fr1.text.length();
			for (int i = 0; i < length; i++)
			{
				int ccode = Convert2.toInt(StringUtil.charCodeAt(fr1.text, i));
				// regular and non-breaking spaces are counted, other characters are classified
				if (ccode == 32 || ccode == 160)
				{
					t.whiteSpaceCount++;
				}
				else
				{
					// One character can set both hasRtl and hasArabic, but the Chinese test runs
					// only when the Arabic test fails for that character.
					if (!t.hasRtl && CharClassifier.isRtl(ccode))
					{
						t.hasRtl = true;
					}
					if (!t.hasArabic && CharClassifier.isArabic(ccode))
					{
						t.hasArabic = true;
					}
					else if (!t.hasChinese && CharClassifier.isChinese(ccode))
					{
						t.hasChinese = true;
					}
				}
            }


            t.refresh();

        }
		else if (img != null)
		{
			t.isImage = true;



			t.imageObject = img;
			// The image keeps a back reference to the fragment that wraps it.
			t.imageObject.parent = t;
			// Image fragments get empty text, the description Arial and black, so getFontStyle can
			// build a style immediately.
			DepthItem.initItem(t, "", img.left, img.bottom, img.right, img.top, "Arial", Color2.blackARGB, null);
			// Building the style here caches it, and its size is then overwritten with
			// defaultFontSize.
			int size = (int) Convert2.setDouble(t.getFontStyle(), "size", defaultFontSize);
		}
        // -1 is the value isLastTextBox tests for, so each fragment built here starts as last in
        // its row.
        t.maxLeftMargin = -1.0;
        t.maxRightMargin = -1.0;
        t.maxBottomMargin = -1.0;
        t.maxTopMargin = -1.0;

        // Computed once the text is final; for image fragments the empty text makes both flags
        // false.
        t.endsWithSpace = t.checkIsEndsWithSpace();
        t.startsWithSpace = t.checkIsStartsWithSpace();
	}

}

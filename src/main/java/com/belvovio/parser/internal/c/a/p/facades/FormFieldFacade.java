/*
 * Holds the appearance and layout settings for a form field: colours, border, font, alignment,
 * rotation, caption, check box style, box, position, page and list items. Most settings start at
 * an undefined sentinel, such as an empty colour, -1, 5, 3, 32 or null, and reset returns most of
 * them there. Package-private helpers turn a four-letter font abbreviation into a FontStyle and
 * turn a check box style code into an index from 0 to 5.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.awt.Rectangle;

public final class FormFieldFacade
{
	/**
	 * Colours start as a copy of Color2.EMPTY converted to an AWT colour, which is the same value
	 * reset restores.
	 */
	private java.awt.Color borderColor = Color2.EMPTY.copy().toAwtColor();
	private java.awt.Color backgroundColor = Color2.EMPTY.copy().toAwtColor();
	private int borderStyle = BORDER_STYLE_UNDEFINED;
	private float borderWidth = BORDER_WIDTH_UNDIFIED;
	private FontStyle font = FontStyle.Unknown;
	private float fontSize = 0;
	private java.awt.Color textColor = Color2.EMPTY.copy().toAwtColor();
	private int textEncoding = 5;
	private int alignment = 3;
	private int rotation = 0;
	private String caption = null;
	private int buttonStyle = CHECK_BOX_STYLE_UNDEFINED;
	private Rectangle box = new Rectangle(0, 0, 0, 0);
	private float[] position = null;
	private int pageNumber = -1;
	private String[] items = null;
	private String[][] exportItems = (String[][]) null;

	/**
	 * Becomes true once setCustomFont receives a non-null name, and nothing in this class sets it
	 * back. So setCustomFont(null) clears the name but not the flag.
	 */
	boolean customFontSet = false;
	String customFont = null;

	/**
	 * Holds the same -1 as BORDER_WIDTH_UNDEFINED; both the initial borderWidth and reset use this
	 * deprecated spelling.
	 */
	@Deprecated
	public static final float BORDER_WIDTH_UNDIFIED = -1;
	public static final float BORDER_WIDTH_UNDEFINED = -1;
	public static final float BORDER_WIDTH_THIN = 1;
	public static final float BORDER_WIDTH_MEDIUM = 2;
	public static final float BORDER_WIDTH_THICK = 3;

	public static final int BORDER_STYLE_SOLID = 0;
	public static final int BORDER_STYLE_DASHED = 1;
	public static final int BORDER_STYLE_BEVELED = 2;
	public static final int BORDER_STYLE_INSET = 3;
	public static final int BORDER_STYLE_UNDERLINE = 4;
	public static final int BORDER_STYLE_UNDEFINED = 5;

	public static final int ALIGN_LEFT = 0;

	public static final int ALIGN_CENTER = 1;

	public static final int ALIGN_RIGHT = 2;

	public static final int ALIGN_UNDEFINED = 3;

	public static final int ALIGN_JUSTIFIED = 4;

	/**
	 * The vertical constants reuse 0 to 2, so ALIGN_TOP equals ALIGN_LEFT, and the meaning depends
	 * on which setting receives the value.
	 */
	public static final int ALIGN_TOP = 0;

	public static final int ALIGN_MIDDLE = 1;

	public static final int ALIGN_BOTTOM = 2;

	/**
	 * getButtonStyleIndex maps these codes to indexes 0 to 5. Any other value, including
	 * UNDEFINED, maps to 4.
	 */
	public static final int CHECK_BOX_STYLE_CIRCLE = 108;
	public static final int CHECK_BOX_STYLE_CHECK = 52;
	public static final int CHECK_BOX_STYLE_CROSS = 56;
	public static final int CHECK_BOX_STYLE_DIAMOND = 117;
	public static final int CHECK_BOX_STYLE_STAR = 72;
	public static final int CHECK_BOX_STYLE_SQUARE = 110;
	public static final int CHECK_BOX_STYLE_UNDEFINED = 32;

	public java.awt.Color getBorderColor()
	{
		return borderColor;
	}

	public void setBorderColor(java.awt.Color value)
	{
		borderColor = value;
	}

	public int getBorderStyle()
	{
		return borderStyle;
	}

	public void setBorderStyle(int value)
	{
		borderStyle = value;
	}

	public float getBorderWidth()
	{
		return borderWidth;
	}

	public void setBorderWidth(float value)
	{
		borderWidth = value;
	}

	public FontStyle getFont()
	{
		return font;
	}

	public void setFont(FontStyle value)
	{
		font = value;
	}

	public String getCustomFont()
	{
		return customFont;
	}

	public void setCustomFont(String value)
	{
		customFont = value;
		if (value != null)
			customFontSet = true;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float value)
	{
		fontSize = value;
	}

	public java.awt.Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(java.awt.Color value)
	{
		textColor = value;
	}

	public int getTextEncoding()
	{
		return textEncoding;
	}

	public void setTextEncoding(int value)
	{
		textEncoding = value;
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment(int value)
	{
		alignment = value;
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int value)
	{
		rotation = value;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String value)
	{
		caption = value;
	}

	public int getButtonStyle()
	{
		return buttonStyle;
	}

	public void setButtonStyle(int value)
	{
		buttonStyle = value;
	}

	/**
	 * Returns the stored Rectangle itself, whereas setBox stores a copy of its argument.
	 */
	public Rectangle getBox()
	{
		return box;
	}

	public void setBox(Rectangle value)
	{
		box = new Rectangle(value);
	}

	public float[] getPosition()
	{
		return position;
	}

	/**
	 * Copies the array, so later changes to the caller's array do not reach this facade; null
	 * clears the position.
	 */
	public void setPosition(float[] value)
	{
		if (value == null) position = null;
		else
		{
			position = new float[value.length]; System.arraycopy(value, 0, position, 0, position.length);
		}
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int value)
	{
		pageNumber = value;
	}

	public String[] getItems()
	{
		return items;
	}

	/**
	 * A non-null list replaces items with a copy and clears exportItems, so setExportItems must be
	 * called after setItems to keep both. A null list clears items only and leaves exportItems as
	 * they were.
	 */
	public void setItems(String[] value)
	{
		if (value == null) items = null;
		else
		{
			items = new String[value.length]; System.arraycopy(value, 0, items, 0, value.length);
			setExportItems((String[][])null);
		}
	}

	public String[][] getExportItems()
	{
		return exportItems;
	}

	/**
	 * Stores the given array itself, without copying it.
	 */
	public void setExportItems(String[][] value)
	{
		exportItems = value;
	}

	public java.awt.Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(java.awt.Color value)
	{
		backgroundColor = value;
	}

	/**
	 * Leaves box, position, pageNumber, textEncoding and the custom font untouched. Rotation
	 * becomes -1 here, although a new facade starts at 0.
	 */
	public void reset()
	{
		setBorderColor(Color2.EMPTY.copy().toAwtColor());
		setBorderWidth(BORDER_WIDTH_UNDIFIED);
		setBorderStyle(BORDER_STYLE_UNDEFINED);
		setBackgroundColor(Color2.EMPTY.copy().toAwtColor());
		setFont(FontStyle.Unknown);
		setFontSize(0);
		setTextColor(Color2.EMPTY.copy().toAwtColor());
		setAlignment(ALIGN_UNDEFINED);
		setRotation(-1);
		setCaption(null);
		setButtonStyle(CHECK_BOX_STYLE_UNDEFINED);
		setItems(null);
		setExportItems((String[][])null);
	}

	@Deprecated
	public java.awt.Color getBackgroudColor()
	{
		return getBackgroundColor();
	}

	@Deprecated
	public void setBackgroudColor(java.awt.Color value)
	{
		setBackgroundColor(value);
	}

	/**
	 * A null name leaves the current font unchanged, which keeps fontStyleFromName from being
	 * called with null.
	 */
	void setFontByName(String name)
	{
		if (name != null)
		{
			setFont(fontStyleFromName(name));
		}
	}

	/**
	 * Dispatches on the first character, then requires an exact, case-sensitive match; any other
	 * name, including an empty one, yields Helvetica. For example, CoBo gives CourierBold, COBO
	 * gives CourierBoldOblique, and cour falls back to Helvetica.
	 */
	FontStyle fontStyleFromName(String name)
	{
		FontStyle style =	FontStyle.Helvetica;
		char firstChar = ' ';
		if (name.length() > 0)
			firstChar = name.charAt(0);

		switch (firstChar)
		{
		case 'C':
			if (StringHelper.areEqual(name, "Cour"))
				style = FontStyle.Courier;
			else if (StringHelper.areEqual(name, "CoOb"))
				style = FontStyle.CourierOblique;
			else if (StringHelper.areEqual(name, "CoBo"))
				style = FontStyle.CourierBold;
			else if (StringHelper.areEqual(name, "COBO"))
				style = FontStyle.CourierBoldOblique;
			break;
		case 'H':
			if (StringHelper.areEqual(name, "Helv"))
				style = FontStyle.Helvetica;
			else if (StringHelper.areEqual(name, "HeOb"))
				style = FontStyle.HelveticaOblique;
			else if (StringHelper.areEqual(name, "HeBo"))
				style = FontStyle.HelveticaBold;
			else if (StringHelper.areEqual(name, "HeBO"))
				style = FontStyle.HelveticaBoldOblique;
			break;
		case 'S':
			if (StringHelper.areEqual(name, "Symb"))
				style = FontStyle.Symbol;
			break;
		case 'T':
			if (StringHelper.areEqual(name, "TiRo"))
				style = FontStyle.TimesRoman;
			else if (StringHelper.areEqual(name, "TiIt"))
				style = FontStyle.TimesItalic;
			else if (StringHelper.areEqual(name, "TiBo"))
				style = FontStyle.TimesBold;
			else if (StringHelper.areEqual(name, "TiBI"))
				style = FontStyle.TimesBoldItalic;
			break;
		case 'Z':
			if (StringHelper.areEqual(name, "Zapf"))
				style = FontStyle.ZapfDingbats;
			break;
		}
		return style;
	}

	int getButtonStyleIndex()
	{
		// Starts at 4, so any code without a case below, such as CHECK_BOX_STYLE_UNDEFINED, gets
		// the same index as CHECK_BOX_STYLE_SQUARE.
		int style = 4;
		switch (getButtonStyle())
		{
			case CHECK_BOX_STYLE_CIRCLE:
			{
				style = 0; break;
			}
			case CHECK_BOX_STYLE_CHECK:
			{
				style = 1; break;
			}
			case CHECK_BOX_STYLE_CROSS:
			{
				style = 2; break;
			}
			case CHECK_BOX_STYLE_DIAMOND:
			{
				style = 3; break;
			}
			case CHECK_BOX_STYLE_SQUARE:
			{
				style = 4; break;
			}
			case CHECK_BOX_STYLE_STAR:
			{
				style = 5; break;
			}
		}
		return style;
	}
}

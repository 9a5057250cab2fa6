/*
 * Reads the five attributes of one color element into fields, skips the element's contents, and
 * writes the same attributes back. Any attribute that is unset is omitted: null for the strings
 * and zero for the two parsed numeric values.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

@SuppressWarnings("unused")
public class WordColor2 extends OoxmlHelper
{
	private int value;
	private String color;
	private int themeColor;
	private String themeTint;
	private String themeShade;

	public WordColor2(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String text)
			{
				switch (ATTRIBUTES.get(name))
				{
					case 0:
						// UnderlineStyle.parseStyle converts the raw text to an int, and writeTo
						// turns it back with styleName. A parsed value of 0 counts as unset and is
						// not written.
						WordColor2.this.value = UnderlineStyle.parseStyle(text);
						return true;
					case 1:
						WordColor2.this.color = text;
						return true;
					case 2:
						WordColor2.this.themeColor = ThemeColorType.parse(text);
						return true;
					case 3:
						WordColor2.this.themeTint = text;
						return true;
					case 4:
						WordColor2.this.themeShade = text;
						return true;
					default:
						return false;
				}
			}
		});

		// Only attributes are read. skipElement moves the reader past this element, so any child
		// elements are ignored.
		skipElement(reader);
	}

	public WordColor2()
	{
		initDefaults();
	}

	/**
	 * color, themeTint and themeShade stay null. The zero defaults here match the values that
	 * writeTo omits.
	 */
	private void initDefaults()
	{
		value = 0;
		themeColor = 0;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String localName)
	{
		writer.writeStart(ns, localName, null);

		if (value != 0)
		{
			writer.writeMappedAttribute("w:val", UnderlineStyle.styleName(value));
		}

		if (color != null)
		{
			writer.writeMappedAttribute("w:color", color);
		}

		if (themeColor != 0)
		{
			writer.writeMappedAttribute("w:themeColor", ThemeColorType.format(themeColor));
		}

		if (themeTint != null)
		{
			writer.writeMappedAttribute("w:themeTint", themeTint);
		}

		if (themeShade != null)
		{
			writer.writeMappedAttribute("w:themeShade", themeShade);
		}

		writer.writeEnd();
	}

	/**
	 * Entries are the attribute names that writeTo writes. Indexes 0 to 4 must match the switch
	 * cases.
	 */
	private static final NameTable ATTRIBUTES = new NameTable(
		"w:val", "w:color", "w:themeColor",
		"w:themeTint", "w:themeShade"
	);
}

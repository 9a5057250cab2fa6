/*
 * Holds a color value plus optional theme color, tint and shade attributes. The reading
 * constructor parses the theme color into an int code through ThemeColorType and keeps the rest as
 * strings. writeXml writes w:val and then each optional attribute that is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WordColor extends ElementBase
{
	// region Fields
	private String value;
	private int themeColor;
	private String themeTint;
	private String themeShade;
	// endregion

	// region Initialization
	public WordColor(XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Names are matched together with their w: prefix, as stored in the table.
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0 /*"w:val"*/:
						WordColor.this.value = value;
						return true;
					case 1 /*"w:themeColor"*/:
						// The theme color text becomes an int code, which writeXml turns back into
						// text with ThemeColorType.format.
						WordColor.this.themeColor = ThemeColorType.parse(value);
						return true;
					case 2 /*"w:themeTint"*/:
						WordColor.this.themeTint = value;
						return true;
					case 3 /*"w:themeShade"*/:
						WordColor.this.themeShade = value;
						return true;
					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public WordColor()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// 0 means no theme color: writeXml omits the attribute when themeColor is 0, so a parsed
		// value that maps to 0 is also dropped on output.
		themeColor = 0;
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// w:val is passed on every call, while the three theme attributes follow only when set.
		writer.writeMappedAttribute("w:val", value);
		if (themeColor != 0)
			writer.writeMappedAttribute("w:themeColor", ThemeColorType.format(themeColor));
		if (themeTint != null)
			writer.writeMappedAttribute("w:themeTint", themeTint);
		if (themeShade != null)
			writer.writeMappedAttribute("w:themeShade", themeShade);
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"w:val",
		"w:themeColor",
		"w:themeTint",
		"w:themeShade"
	);
	// endregion
}

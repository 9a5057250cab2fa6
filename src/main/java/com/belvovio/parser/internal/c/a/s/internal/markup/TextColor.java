/*
 * Reads the w: colour attributes of an element into fields, ignores its content, and writes them
 * back. w:val is stored as a code from PatternFillTypes, and the two theme attributes as codes
 * from ThemeColorType; the rest are kept as raw strings. Code 0 marks the theme values unset,
 * while w:val is always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextColor extends OoxmlHelper
{
	private int value;
	private String color;
	private int themeColor;
	private String themeTint;
	private String themeShade;
	private String fill;
	private int themeFill;
	private String themeFillTint;
	private String themeFillShade;
	
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"w:val",
		"w:color",
		"w:themeColor",
		"w:themeTint",
		"w:themeShade",
		"w:fill",
		"w:themeFill",
		"w:themeFillTint",
		"w:themeFillShade"
	);
	
	public TextColor(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
						// Parsed with PatternFillTypes and turned back into text by formatPattern
						// in writeTo.
						TextColor.this.value = PatternFillTypes.parsePattern(value);
						return true;
						
					case 1:
						TextColor.this.color = value;
						return true;
						
					case 2:
						// Example: with no w:themeColor the field keeps 0 and writeTo omits it; a
						// parsed non-zero code is written back through ThemeColorType.format.
						TextColor.this.themeColor = ThemeColorType.parse(value);
						return true;
						
					case 3:
						TextColor.this.themeTint = value;
						return true;
						
					case 4:
						TextColor.this.themeShade = value;
						return true;
						
					case 5:
						TextColor.this.fill = value;
						return true;
						
					case 6:
						TextColor.this.themeFill = ThemeColorType.parse(value);
						return true;
						
					case 7:
						TextColor.this.themeFillTint = value;
						return true;
						
					case 8:
						final String themeFillShade = value;
						TextColor.this.themeFillShade = themeFillShade;
						return true;
						
					default:
						return false;
				}
			}
		});
		// The element's children and text are skipped; only attributes are kept.
		skipElement(reader);
	}
	
	public TextColor()
	{
		resetDefaults();
	}
	
	/**
	 * Only the three int fields need defaults; the string fields stay null, which writeTo treats
	 * as absent.
	 */
	private void resetDefaults()
	{
		value = 0;
		themeColor = 0;
		themeFill = 0;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// Written without a check, so even a default instance gets w:val with the formatted code
		// 0.
		writer.writeAttribute("w:val", PatternFillTypes.formatPattern(value));
		
		if (color != null)
			writer.writeAttribute("w:color", color);
		
		if (themeColor != 0)
			writer.writeAttribute("w:themeColor", ThemeColorType.format(themeColor));
		
		if (themeTint != null)
			writer.writeAttribute("w:themeTint", themeTint);
		
		if (themeShade != null)
			writer.writeAttribute("w:themeShade", themeShade);
		
		if (fill != null)
			writer.writeAttribute("w:fill", fill);
		
		if (themeFill != 0)
			writer.writeAttribute("w:themeFill", ThemeColorType.format(themeFill));
		
		if (themeFillTint != null)
			writer.writeAttribute("w:themeFillTint", themeFillTint);
		
		if (themeFillShade != null)
			writer.writeAttribute("w:themeFillShade", themeFillShade);
		
		writer.writeEndElement();
	}
}

/*
 * Holds the three optional schemes of a theme, for color, font and format, and writes them inside
 * an a-prefixed element in the DrawingML main namespace. Reading builds each scheme from the
 * matching child, and a repeated child replaces the earlier one. When building in code, each add
 * method creates its scheme once and throws if one is already present. write skips any scheme that
 * is null and emits the rest in the fixed order clrScheme, fontScheme, fmtScheme, whatever their
 * order in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds the color, font and format schemes of a theme.
 */
public class ThemeElements extends OoxmlHelper
{
	private ColorScheme colorScheme;
	private FontScheme fontScheme;
	private ThemeFormatScheme formatScheme;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"clrScheme", // 0x00000000
			"fontScheme", // 0x00000001
			"fmtScheme" // 0x00000002
		});
	
	public ThemeElements(final XmlReader2 reader) {
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (attributes.indexOf(reader.getLocalName())) {
				case 0x00000000:
					colorScheme = new ColorScheme(reader);
					return true;
				case 0x00000001:
					fontScheme = new FontScheme(reader);
					return true;
				case 0x00000002:
					formatScheme = new ThemeFormatScheme(reader);
					return true;
				}
				return false;
			}
		});
	}
	
	public ThemeElements()
	{
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName) {
		// The prefix argument is ignored, and the element always uses "a" with the DrawingML main
		// namespace.
		writer.writeStartElement("a", localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
		// Declares the relationships namespace as r only when no prefix for it is in scope, so an
		// outer declaration is not repeated.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		
		if (colorScheme != null)
			colorScheme.writeContent("a", writer, "clrScheme");
		
		if (fontScheme != null)
			fontScheme.write("a", writer, "fontScheme");
		
		if (formatScheme != null)
			formatScheme.write("a", writer, "fmtScheme");
		
		writer.writeEndElement();
	}
	
	public final ColorScheme addColorScheme() {
		// A scheme that was read from input also counts, so calling this after parsing a clrScheme
		// throws.
		if (colorScheme != null)
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <clrScheme> element can be added.");
		
		colorScheme = new ColorScheme();
		return colorScheme;
	}
	
	public final FontScheme addFontScheme() {
		if (fontScheme != null)
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <fontScheme> element can be added.");
		
		fontScheme = new FontScheme();
		return fontScheme;
	}
	
	public final ThemeFormatScheme addFormatScheme() {
		if (formatScheme != null)
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <fmtScheme> element can be added.");
		
		formatScheme = new ThemeFormatScheme();
		return formatScheme;
	}
	
	public final ColorScheme getColorScheme() {
		return colorScheme;
	}
	
	public final FontScheme getFontScheme() {
		return fontScheme;
	}
	
	public final ThemeFormatScheme getFormatScheme() {
		return formatScheme;
	}
}

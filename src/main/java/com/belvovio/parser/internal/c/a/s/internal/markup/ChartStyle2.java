/*
 * Holds a chart style in up to two forms, a c14-namespace style and a plain one, and writes them
 * back as markup. When a c14 style is present, writeXml wraps it in an mc:AlternateContent block.
 * That block has an mc:Choice requiring c14 and, if a plain style is also present, an mc:Fallback
 * holding the plain style. Otherwise only the plain style is written. The parsing constructor
 * fills exactly one of the two fields, while addStyle and addC14Style let a caller build both.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartStyle2 extends ElementBase
{
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		if (c14Style != null) {
			writer.writeStartElement("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
			if (c14Style != null) {
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "c14", null, "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
				// The Requires value names the c14 prefix declared on the line above, so the
				// Choice applies only where that namespace is understood.
				writer.writeMappedAttribute("Requires", "c14");
				c14Style.writeXml("cht14", writer, "style");
				writer.writeEndElement();
			}
			if (style != null) {
				// A parsed c14 style has no plain style, so it is written with a Choice and no
				// Fallback.
				writer.writeStartElement("mc", "Fallback", null);
				style.writeXml(prefix, writer, "style");
				writer.writeEndElement();
			}
			writer.writeEndElement();
		}
		else if (style != null) {
			style.writeXml(prefix, writer, "style");
		}
	}

	ChartStyle2(XmlReader2 reader) {
		// Reads as c14 only when that chart namespace is known and the reader reports that namespace;
		// otherwise the input becomes the plain style.
		if ((OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/drawing/2007/8/2/chart")) && ("http://schemas.microsoft.com/office/drawing/2007/8/2/chart".equals(reader.getNamespaceUri()))) {
			c14Style = new ByteValue2(reader);
		}
		else
			style = new ByteValueRecord(reader);
	}

	ChartStyle2()
	{
	}

	private ByteValueRecord style;
	private ByteValue2 c14Style;

	/**
	 * Each add method creates its field once and throws on a second call, so it succeeds only if
	 * parsing or an earlier call left that field null.
	 */
	public final ByteValueRecord addStyle()
	{
		if (style != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <style> element can be added.");
		}
		style = new ByteValueRecord();
		return style;
	}

	public final ByteValue2 addC14Style()
	{
		if (c14Style != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <style> element can be added.");
		}
		c14Style = new ByteValue2();
		return c14Style;
	}

	public final ByteValueRecord getStyle()
	{
		return style;
	}

	public final ByteValue2 getC14Style()
	{
		return c14Style;
	}
}

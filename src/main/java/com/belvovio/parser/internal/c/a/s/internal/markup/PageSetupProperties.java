/*
 * Holds two boolean page settings parsed from attributes of the same names: autoPageBreaks, which
 * defaults to true, and fitToPage, which defaults to false. The element's content is skipped. When
 * writing, each flag is emitted as "1" or "0" only when it differs from its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PageSetupProperties extends ElementBase
{
	private boolean autoPageBreaks;
	private boolean fitToPage;

	private static final NameTable propertyKeys = new NameTable("autoPageBreaks", "fitToPage");

	public PageSetupProperties(final XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String localName, final String value)
			{
				switch (propertyKeys.indexOf(localName))
				{
					case 0:
					{
						PageSetupProperties.this.autoPageBreaks = XmlConvert.parseBoolean(value);
						return true;
					}
					case 1:
					{
						PageSetupProperties.this.fitToPage = XmlConvert.parseBoolean(value);
						return true;
					}
					default:
						return false;
				}
			}
		});
		// Only attributes are kept, so the remainder of the element is skipped.
		this.skipElement(reader);
	}

	public PageSetupProperties()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// writeElement compares against these defaults, so a value equal to its default is left
		// out of the output.
		this.autoPageBreaks = true;
		this.fitToPage = false;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Reached only when the flag is false, so this always writes "0". Likewise, the fitToPage
		// branch below always writes "1".
		if (!this.autoPageBreaks)
			writer.writeMappedAttribute("autoPageBreaks", this.autoPageBreaks ? "1" : "0");
		if (this.fitToPage)
			writer.writeMappedAttribute("fitToPage", this.fitToPage ? "1" : "0");
		writer.writeEndElement();
	}
}

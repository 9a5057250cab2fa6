/*
 * Reads an element that refers to embedded content through an r:embed relationship id, plus
 * optional name and builtIn attributes, and writes it back out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EmbedReferenceElement extends OoxmlHelper
{
	private String embed;
	private String name;
	private boolean builtIn;

	private static final NameTable attributeNames = new NameTable
	(
		"r:embed",
		"name",
		"builtIn"
	);

	public EmbedReferenceElement(XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						embed = value;
						return true;
					case 1:
						// The qualified field name is needed because the handler's own parameter
						// is also called name.
						EmbedReferenceElement.this.name = value;
						return true;
					case 2:
						builtIn = XmlConvert.toBoolean(value);
						return true;
				}
				return false;
			}
		});
		// Child content is passed to skipElement and not stored, so only the three attributes
		// survive a round trip.
		skipElement(reader);
	}

	public EmbedReferenceElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// name defaults to the empty string, which writeElement treats as absent.
		name = "";
		builtIn = false;
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		// Declare the relationships namespace when no prefix is bound to it yet
		if (writer.findPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		// r:embed is written without a null check, unlike name and builtIn.
		writer.writeMappedAttribute("r:embed", embed);
		// A name of "" is omitted, while a null name passes this test and is written.
		if (!"".equals(name))
			writer.writeMappedAttribute("name", name);
		// builtIn is only ever written as "1"; false is the default and is left out.
		if (builtIn)
			writer.writeMappedAttribute("builtIn", builtIn ? "1" : "0");
		writer.writeEndElement();
	}

	public final String getEmbed()
	{
		return embed;
	}

	public final void setEmbed(String value)
	{
		embed = value;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
	}

	public final boolean isBuiltIn()
	{
		return builtIn;
	}

	public final void setBuiltIn(boolean value)
	{
		builtIn = value;
	}
}

/*
 * Reads and writes an index section: four optional attributes and two child parts, a bibliography
 * source and an index body. One name table serves both steps, with positions 0 to 3 for attribute
 * names and 4 and 5 for child element names. The protected flag is a three-state byte in which -1
 * means absent. writeContent writes the attributes and then both children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IndexSection extends ElementBase
{
	private String styleName;
	private String name;
	private byte protectedFlag;
	private String protectionKey;
	private Bibliography bibliographySource;
	private ContentItems indexBody;

	public IndexSection(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String valueText)
			{
				switch (ELEMENT_NAMES.indexOf(localName))
				{
				case 0:
					styleName = valueText;
					return true;
				case 1:
					name = valueText;
					return true;
				case 2:
					// Stored as a byte; writeContent writes 1 as "true" and any other value except
					// -1 as "false".
					protectedFlag = parseBoolean(valueText);
					return true;
				case 3:
					protectionKey = valueText;
					return true;
				}
				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Cases 0 to 3 are not listed here, so an element whose name matches an attribute
				// entry returns false.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
				case 4:
					bibliographySource = new Bibliography(reader);
					break;
				case 5:
					indexBody = new ContentItems(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("text:style-name", "text:name", "text:protected", "text:protection-key",
		"bibliography-source", "index-body");

	/**
	 * Both children are created empty because writeContent writes them without a null check.
	 */
	public IndexSection()
	{
		initDefaults();
		bibliographySource = new Bibliography();
		indexBody = new ContentItems();
	}

	private void initDefaults()
	{
		// -1 means text:protected was not given, and writeContent then leaves the attribute out.
		protectedFlag = -1;
	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		if (styleName != null)
			writer.writeMappedAttribute("text:style-name", styleName);
		// Written without a null check, unlike the other attributes.
		writer.writeMappedAttribute("text:name", this.name);
		if (protectedFlag != -1)
			writer.writeMappedAttribute("text:protected", protectedFlag == 1 ? "true" : "false");
		if (protectionKey != null)
			writer.writeMappedAttribute("text:protection-key", protectionKey);

		// Children come after all the attributes, bibliography source first.
		bibliographySource.writeContent("text", writer, "bibliography-source");
		indexBody.write("text", writer, "index-body");

		writer.writeEndElement();
	}
}

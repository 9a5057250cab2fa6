/*
 * Holds a subject field: an optional three-state "fixed" attribute and the text content. Child
 * elements are skipped, and text and whitespace nodes are joined into one string. Both are written
 * back as an attribute and a text node.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SubjectElement extends ElementBase
{
	private byte fixed;
	private String text;

	public SubjectElement(final XmlReader2 reader)
	{
		initialize();

		super.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{

					case 0:

						SubjectElement.this.fixed = ElementBase.parseBoolean(value);
						return true;
				}
				return false;
			}
		});

		// An empty element has no content, so text stays null and writeTo writes no text node.
		if (reader.isEmptyElement())
		{
			return;
		}

		// node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
		String name = reader.getName();
		// When skip is true, the previous pass already moved the reader forward with skip() or
		// readString(). The loop then checks only for end of file instead of calling read() again.
		// It stops at the end tag whose name matches the start element.
		boolean skip = false;
		while ((skip && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getName(), name)))
		{
			skip = false;

			if (reader.getNodeType() == 1)
			{
				String elementName = reader.getName();
				// The table has no element names, so every child element takes the default branch
				// and is skipped along with its content.
				switch (ATTRIBUTE_NAMES.indexOf(elementName))
				{
					default:
						reader.skip();
						skip = true;
					break;
				}
			}
			else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				// Text, whitespace and significant whitespace nodes are joined in order. For
				// example, "a" followed by " " gives "a ".
				this.text = StringHelper.concat(this.text, reader.readString());
				skip = true;
			}
		}
	}

	public SubjectElement()
	{
		initialize();
	}

	private void initialize()
	{
		// -1 marks the attribute as unset, so writeTo leaves text:fixed out; 1 is written as
		// "true", and any other value as "false".
		this.fixed = -1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if (this.fixed != -1)
		{
			writer.writeMappedAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
		}

		if (this.text != null)
		{
			writer.writeString(this.text);
		}

		writer.writeEndElement();
	}

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed");
}

/*
 * Models a number-format element whose attributes are a format string and a tri-state letter-sync
 * flag, and whose text content is kept as one string. The reader constructor reads the attributes,
 * then walks the child nodes up to the matching end tag. Along the way it skips nested elements
 * and appends text values. writeElement emits the set attributes, then the text, then closes the
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberFormatElement2 extends OoxmlHelper
{
	private String numFormat;
	private byte numLetterSync;
	private String content;

	private static final NameTable attributeNames = new NameTable(
			"style:num-format", // 0
			"style:num-letter-sync" // 1
			);

	public NumberFormatElement2()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// Left at -1 when the attribute is absent, so writeElement omits it.
		this.numLetterSync = -1; // unset
	}

	public NumberFormatElement2(XmlReader2 reader)
	{
		this.initDefaults();

		// load attributes
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				int index = attributeNames.indexOf(name);
				switch (index)
				{
				case 0:
					numFormat = value;
					return true;
				case 1:
					numLetterSync = OoxmlHelper.parseTriStateBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});

		// An empty element has no end tag to look for, so parsing stops after the attributes and
		// content stays null.
		if (reader.getIsEmptyElement())
			return;

		String endName = reader.getName();
		boolean needRead = false;
		do
		{
			while ((needRead && !reader.getEOF()) || reader.read())
			{
				if (reader.getNodeType() == 15 && StringHelper.equalsOrdinal(reader.getName(), endName))
					return;

				needRead = false;

				if (reader.getNodeType() == 1)
				{
					// No child element name is matched, so every nested element is skipped along
					// with its subtree and only direct text is kept.
					switch (attributeNames.indexOf(reader.getName()))
					{
					default:
						reader.skip();
						needRead = true;
						continue;
					}
				}
				else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
				{
					// Values of nodes of type 3, 13 and 14 are appended in document order, so text
					// split around a skipped child is joined into one string.
					this.content = StringHelper.concat(this.content, reader.getValue());
				}
			}
		}
		while (false);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		if (this.numFormat != null)
			writer.writeMappedAttribute("style:num-format", this.numFormat);
		// A stored value of 1 writes "true"; any other value apart from -1 writes "false".
		if (this.numLetterSync != -1)
			writer.writeMappedAttribute("style:num-letter-sync", this.numLetterSync == 1 ? "true" : "false");

		if (this.content != null)
			writer.writeString(this.content);

		writer.writeEndElement();
	}
}

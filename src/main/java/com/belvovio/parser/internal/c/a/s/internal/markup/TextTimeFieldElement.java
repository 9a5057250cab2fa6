/*
 * Reads a time field, made up of a fixed flag, a data style name, a time value and the text
 * content, and writes it back. Attributes are handled by a callback, but the content is walked by
 * hand. Child elements are skipped, and the text of node types 3, 13 and 14 is appended in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextTimeFieldElement extends ElementBase
{
	private byte fixed;
	private String dataStyleName;
	private String timeValue;
	private String text;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed", "style:data-style-name", "text:time-value");

	public TextTimeFieldElement(XmlReader2 reader)
	{
		this.initFields();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0: {
					fixed = ElementBase.parseBoolean(value);
					return true;
				}
				case 1: {
					dataStyleName = value;
					return true;
				}
				case 2: {
					timeValue = value;
					return true;
				}
				default:
					return false;
			}
			}
		});
		// An empty element has no content, so text stays null and writeTo writes no text.
		if (reader.isEmptyElement())
		{
			return;
		}

		// The start tag's name, which is compared against end tags to know when this element
		// closes.
		String localName = reader.getName();

		boolean readingAttributes = false;
		// After skip, the reader already stands on the next node, so the flag lets the loop handle
		// that node without calling moveNext again when hasMoreAttributes is false.
		while ((readingAttributes && !reader.hasMoreAttributes()) || reader.moveNext())
		{
			readingAttributes = false;

			// Reached the end tag of this element, exit the loop.
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), localName))
			{
				break;
			}

			switch (reader.getNodeType())
			{
				case 1:
					// The switch has only a default branch, so every child element is skipped
					// whatever its name.
					switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
					{
						default:
							reader.skip();
							readingAttributes = true;
							break;
					}
					break;
				case 3:
				case 13:
				case 14:
					// Consecutive text pieces are joined in reading order.
					this.text = StringHelper.concat(this.text,reader.readText());
					break;
			}
		}
	}

	public TextTimeFieldElement()
	{
		this.initFields();
	}

	private void initFields()
	{
		this.fixed = (byte)(0xFF);
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// -1 means unset; 1 writes "true", and any other value writes "false".
		if (this.fixed != -1)
		{
			writer.writeMappedAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
		}
		if (this.dataStyleName != null)
		{
			writer.writeMappedAttribute("style:data-style-name", this.dataStyleName);
		}
		if (this.timeValue != null)
		{
			writer.writeMappedAttribute("text:time-value", this.timeValue);
		}
		if (this.text != null)
		{
			// The text is written escaped.
			writer.writeString(this.text);
		}
		writer.writeEndElement();
	}
}

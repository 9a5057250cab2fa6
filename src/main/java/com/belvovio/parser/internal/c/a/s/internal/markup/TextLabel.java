/*
 * Reads and writes a text element with an optional "text:label" attribute and plain text content.
 * While reading, it gathers character data up to the matching end tag, skips any nested elements,
 * and concatenates their surrounding text. writeContent writes back only the label and that text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextLabel extends ElementBase
{
	private String label;
	private String text;

	private static final NameTable labelElementNames = new NameTable
		(
			new String[]
			{
				"text:label"
			}
		);

	public TextLabel(final XmlReader2 reader)
	{
		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String attrName, String attrValue)
			{
				switch (labelElementNames.indexOf(attrName))
				{
					case 0:
						label = attrValue;
						return true;
				}

				return false;
			}
		});

		// An empty element has no end tag to search for. Returning here leaves text null, and then
		// no text is written out.
		if (reader.isEmptyElement())
		{
			return;
		}

		String startName = reader.getName();
		// After reader.skip() the reader already sits on the next node. This flag makes the loop
		// test that node without calling read() again, which would otherwise skip over one node.
		boolean skipReading = false;

		// Collect the text content up to the matching end element; node types:
		// 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
		while ((skipReading && !reader.isEof()) || reader.read())
		{
			skipReading = false;

			// The loop stops at the end tag whose name matches the start element, so nested
			// elements with other names do not end it early.
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName))
			{
				break;
			}

			if (reader.getNodeType() == 1)
			{
				// Every nested element takes the default branch, so its subtree is skipped and its
				// text is not collected.
				switch (labelElementNames.indexOf(reader.getName()))
				{
					default:
						reader.skip();
						skipReading = true;
						break;
				}
			}
			else if (reader.getNodeType() == 3)
			{
				// Text, whitespace and significant whitespace are all appended in document order.
				// Whitespace between skipped children therefore stays in the result.
				text = StringHelper.concat(text, reader.readText());
			}
			else if (reader.getNodeType() == 14)
			{
				text = StringHelper.concat(text, reader.readText());
			}
			else if (reader.getNodeType() == 13)
			{
				text = StringHelper.concat(text, reader.readText());
			}
		}
	}

	public TextLabel()
	{
	}




	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		if (label != null)
		{
			writer.writeMappedAttribute("text:label", label);
		}

		if (text != null)
		{
			writer.writeText(text);
		}

		writer.writeEndElement();
	}
}

/*
 * Reads an element with an optional text:fixed flag and its text content, skipping any child
 * elements, and writes both back. The flag is tri-state: -1 is unset, 1 is true, and other values
 * are false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextFixed6 extends OoxmlHelper
{
	private byte fixed;
	private String content;
	
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"text:fixed"
	);
	
	public TextFixed6(XmlReader2 reader)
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
						TextFixed6.this.fixed = OoxmlHelper.parseBoolean(value);
						return true;
						
					default:
						return false;
				}
			}
		});
		// An empty element has no content to read, so content stays null and writeTo writes no
		// text.
		if (reader.isEmptyElement())
			return;
		String startName = reader.getName();
		// Set when the reader has already moved on, by skip() or readContent(). The loop condition
		// then does not call read() again, which would pass over a node.
		boolean skipping = false;
		// Collect text nodes up to the matching end element, skipping child elements
		while ((skipping || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getName(), startName)))
		{
			// Cleared on each pass, so only this pass's skip or read can set it again.
			skipping = false;
			// Any element child is passed over by reader.skip(); the switch has only a default
			// case.
			if (reader.getNodeType() == 1)
			{
				switch (ATTRIBUTES.indexOf(reader.getName()))
				{
					default:
						reader.skip();
						skipping = true;
						continue;
						
				}
			}
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				// Text from successive nodes is appended in order.
				content = StringHelper.concat(content, reader.readContent());
				skipping = true;
			}
		}
	}
	
	public TextFixed6()
	{
		resetDefaults();
	}
	
	private void resetDefaults()
	{
		fixed = -1;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (fixed != -1)
			writer.writeAttribute("text:fixed", fixed == 1 ? "true" : "false");
		
		if (content != null)
			writer.writeText(content);
		
		writer.writeEndElement();
	}
}

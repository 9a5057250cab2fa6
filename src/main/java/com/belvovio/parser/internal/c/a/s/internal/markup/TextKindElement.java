/*
 * Reads an element with a text:kind attribute and text content, and writes it back. The reader
 * constructor maps text:kind through TextKinds, joins the text and whitespace nodes into one
 * string, and skips any child element; writeXml writes the kind attribute, then the joined text if
 * there is any.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextKindElement extends ElementBase
{
	/**
	 * Stays 0 until text:kind is parsed; writeXml passes it to TextKinds.toName even while it is
	 * still 0.
	 */
	private int textKind;

	/**
	 * Null until a text node is read, so an element without text leaves it null.
	 */
	private String text;
	
	private static final NameTable TEXT_KIND_NAMES = new NameTable(
			"text:kind");
	
	public TextKindElement(XmlReader2 reader)
	{
		resetTextKind();
		
		readAttributes(reader, new AttributeHandler()
				{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (TEXT_KIND_NAMES.indexOf(localName))
				{
				case 0: // 'text:kind'
					textKind = TextKinds.parse(value);
					return true;
				
				default:
					return false;
				}
			}
				});
		
		// A self-closing element has no content or end tag, so there is nothing more to read.
		if (reader.isEmptyElement())
		{
			return;
		}
		
		String startName = reader.getLocalName();
		boolean readerIsConsumed = false;
		
		while ((readerIsConsumed && !reader.isEnd()) || reader.read())
		{
			readerIsConsumed = false;
			
			if (reader.getNodeType() == 1) // element
			{
				// The table holds no child names, so every child element goes to default.
				switch (TEXT_KIND_NAMES.indexOf(reader.getLocalName()))
				{
				default:
					// skip() moves past the whole child subtree; readerIsConsumed then stops the
					// loop from calling read() again and missing the next node.
					reader.skip();
					readerIsConsumed = true;
					break;
				}
			}
			else if (reader.getNodeType() == 15) // end element
			{
				if (StringHelper.equals(reader.getLocalName(), startName))
				{
					break;
				}
				
			}
			else if (reader.getNodeType() == 3 ||   // text
					reader.getNodeType() == 13 ||   // whitespace
					reader.getNodeType() == 14)     // significant whitespace
			{
				// Successive pieces are appended in document order, so text "a", a whitespace node
				// and text "b" become one string.
				text = StringHelper.concat(text, reader.getValue());
			}
		}
	}

	public TextKindElement()
	{
		resetTextKind();
	}

	private void resetTextKind()
	{
		textKind = 0;
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("text:kind", TextKinds.toName(textKind));
		
		if (text != null)
		{
			// Nothing is written for the content when no text node was read.
			writer.writeText(text);
		}
		
		writer.writeEndElement();
	}
}

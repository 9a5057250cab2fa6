/*
 * Models a text style reference element: a style name taken from one attribute, and any text,
 * whitespace or significant-whitespace content joined into one string. Neither constructor sets
 * the fields, so both start as null. writeTo writes the attribute and the text only when they are
 * non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Text Style Reference
 */
public class TextStyleRef2 extends OoxmlHelper
{
	private String styleName;
	private String text;
	
	/**
	 * The name includes the "text:" prefix and is compared exactly with the attribute name the
	 * reader reports.
	 */
	private static final NameTable attributeNames = new NameTable("text:style-name");
	
	public TextStyleRef2(XmlReader2 reader)
	{
		readAttributes(reader, new OoxmlHelper.AttributeHandler() 
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						styleName = value;
						return true;
				}
				return false;
			}
		});
		// An empty element has no content and no end tag, so parsing stops after its attributes.
		if (reader.isEmptyElement()) return;
		boolean isItem = false;
		// The element's own name is saved so that the loop can recognise its matching end tag and
		// stop there.
		String name = reader.getName();
		// After a skipped child the reader already stands on the next node, so no further read is needed
		while (isItem && !reader.isEndOfInput() || reader.hasMoreContent())
		{
			// Node type 15 is an end element in System.Xml numbering. The loop stops only at the
			// end tag whose name equals this element's name.
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), name))
				break;
			isItem = false;
			if (reader.getNodeType() == 1)
				switch (attributeNames.indexOf(reader.getName()))
				{
					// The switch has only a default case, so every child element is skipped
					// whatever its name.
					default:
						reader.skipNode();
						isItem = true;
						break;
				}
			else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
				text = StringHelper.concat(text, reader.getValue());
		}
	}
	
	public TextStyleRef2()
	{
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		// A null styleName or null text is simply left out, so an element built with the empty
		// constructor is written as a bare element.
		writer.writeStartElement(elementName, prefix, null);
		if (styleName != null)
			writer.writeMappedAttribute("text:style-name", styleName);
		if (text != null)
			writer.writeString(text);
		writer.writeEndElement();
	}
}

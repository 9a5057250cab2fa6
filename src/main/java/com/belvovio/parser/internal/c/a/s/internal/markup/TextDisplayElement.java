package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// Element with a text:display attribute and text content.
/// </summary>
public class TextDisplayElement extends ElementBase
{
	/**
	 * Holds the parsed text:display value; 0 is the unset state and is never written out.
	 */
	private int textDisplay;
	private String styleName;

	/**
	 * Index 0 is text:display. The same table is matched against child element names in the read
	 * loop.
	 */
	private final static NameTable displayAttrNames = new NameTable("text:display");

	public TextDisplayElement(final XmlReader2 reader)
	{		
		setDefaults();

		// Attributes are read before the body so the empty-element check below sees the start tag.
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (displayAttrNames.indexOf(name))
				{
					case 0: // text:display
						textDisplay = TextDisplayParser.parse(value);
						return true;
				}
				return false;
			}
		});

		// A self-closing element has no text, so styleName stays null and write emits no text.
		if (reader.isEmptyElement())
			return;

		String elementName = reader.getLocalName();

		// After advance() the reader already sits on the next node, so the loop goes on with that
		// node without calling hasMoreNodes() again.
		for (boolean readerMoved = false; readerMoved || reader.hasMoreNodes(); )
		{
			readerMoved = false;

			if (reader.nodeType() == 1) // element
			{
				// No case matches here, so every child element is passed over through default.
				switch (displayAttrNames.indexOf(reader.getLocalName()))
				{
					default:
						reader.advance();
						readerMoved = true;
						continue;
				}
			}
			else if (reader.nodeType() == 3 || reader.nodeType() == 13 || reader.nodeType() == 14) // text, whitespace, significant whitespace
				styleName = StringHelper.concat(styleName, reader.readValue()); // accumulate the element's text content

			// Ends only on the end tag with this element's own local name, so nested end tags do
			// not stop the loop.
			if (reader.nodeType() == 15 && StringHelper.areEqual(reader.getLocalName(), elementName)) // end of this element
				break;
		}
	}

	public TextDisplayElement()
	{		
		setDefaults();
	}

	private void setDefaults()
	{
		textDisplay = 0;
	}

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		// The default 0 is left out, so a read-write round trip of a missing attribute adds
		// nothing.
		if (textDisplay != 0)
			writer.writeMappedAttribute("text:display", TextDisplayParser.format(textDisplay));

		if (styleName != null)
			writer.writeText(styleName);

		writer.writeEndElement();
	}
}

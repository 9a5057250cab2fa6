/*
 * Reads and writes a spreadsheet font collection: an optional count attribute and a list of font
 * children kept in document order. The count is stored as read and is never derived from the
 * number of fonts.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class FontCollection2 extends OoxmlHelper
{
	/**
	 * Holds an unsigned 32-bit value; 4294967295 (0xFFFFFFFF) means no count was given.
	 */
	private long count;
	private List<FontProperties> fonts;

	public FontCollection2(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		resetDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						count = parseUnsignedInt(value);
						return true;

					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				// Each font child is parsed and appended, so the written order matches the input
				// order.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 1:
						FontProperties font = new FontProperties(reader);
						fonts.addItem(font);
						return true;

					default:
						return false;
				}
			}
		});
	}

	public FontCollection2()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// The all-ones sentinel makes writeElement skip count; for example, a read value of "3" is
		// not equal to it and is written back as "3".
		count = 4294967295L;
		fonts = new List<FontProperties>();
	}

	/**
	 * Writes count only when it is not the sentinel, then each font as ssml:font, whatever prefix
	 * was passed.
	 */
	@Override
	public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String elementName)
	{
		{
			// Start Spread Sheet Element Name.
			writer.writeStartElement(prefix, elementName, (String) null);

			// Write Count.
			if ((count & 0xFFFFFFFFL) != 4294967295L)
				writer.writeMappedAttribute("count", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toUnsignedString(count));

			// Write Fonts.
			Iterator iterator = fonts.iterator();
			// The finally block disposes the iterator even when a font write throws.
			try
			{
				while (iterator.hasNext())
				{
					((FontProperties) iterator.next()).writeElement("ssml", writer, "font");
				}
			}
			finally
			{
				// Release the iterator when it holds resources.
				if (com.belvovio.parser.internal.c.a.s.internal.casting.Operators.is(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}

			// End Of Element.
			writer.writeEndElement();
		}
	}

	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable
	(
		"count",
		"font"
	);
}

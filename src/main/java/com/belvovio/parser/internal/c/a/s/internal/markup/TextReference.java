/*
 * Reads and writes a text reference element: the ref-name and reference-format attributes, plus
 * the text content gathered across text and whitespace nodes while child elements are skipped.
 * writeElement writes each attribute only when it is set, then the collected text as a string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// (text:reference-ref)
public class TextReference extends OfficeElement
{
	private String refName;

	/**
	 * 0 means no format; it is the default and is never written.
	 */
	private int referenceFormat;

	private String text;

	private static final NameTable childNames = new NameTable("text:ref-name", "text:reference-format");

	public TextReference(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (childNames.indexOf(name))
				{
				case 0: // text:ref-name
					refName = value;
					return true;

				case 1: // text:reference-format
					referenceFormat = ReferenceFormat.parse(value);
					return true;

				default:
					return false;
				}
			}

		});

		// An empty element has no content and no end tag, so the read loop must not run.
		if (reader.isEmptyElement())
			return;

		// Collects the text content up to the end element and skips child elements.
		final String name = reader.getLocalName();
		// After reader.skip() the reader already sits on the next node, so the loop tests skip to
		// avoid calling read() and losing that node; the isEof check stops it at the end of input.
		boolean skip = false;
		// Stops at the end tag whose local name matches this element's, so end tags with other
		// names do not end the loop.
		while (((skip && !reader.isEof()) || reader.read()) &&
			(reader.getNodeType() != 15 /* end element */ || !StringHelper.equals(reader.getLocalName(), name)))
		{
			// Cleared on each pass, so only a skip made in this iteration spares the next read().
			skip = false;
			if (reader.getNodeType() == 1 /* element */)
			{
				switch (childNames.indexOf(reader.getLocalName()))
				{
				default:
					reader.skip();
					skip = true;
					break;
				}

				continue;
			}

			// text, whitespace or significant whitespace
			if (reader.getNodeType() == 3
					|| reader.getNodeType() == 13
					|| reader.getNodeType() == 14)
				text = StringHelper.concat(text, reader.getValue());
		}
	}

	public TextReference() {
		initDefaults();
	}

	private void initDefaults() {
		referenceFormat = 0;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String officeName)
	{
		writer.writeStartElement(prefix, officeName, null);

		if (refName != null)
			writer.writeMappedAttribute("text:ref-name", refName);

		if (referenceFormat != 0)
			writer.writeMappedAttribute("text:reference-format", ReferenceFormat.format(referenceFormat));

		// text stays null when the element held no text nodes, and then nothing is written between
		// the tags.
		if (text != null)
			writer.writeString(text);

		writer.writeEndElement();
	}
}

/*
 * Reads and writes a control element with optional original width and height attributes and two
 * kinds of child content. The reading constructor parses the attributes and then walks the
 * children itself: a child named control becomes a ShapeReference, any other element is read as an
 * AltChunkItem, and only the last one of each is kept. writeContent writes the size attributes
 * only when they are set, then the AltChunkItem with an empty prefix and name, then the control
 * reference under the "w" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class WordControl extends ElementBase
{
	private long originalWidth;
	private long originalHeight;
	private AltChunkItem shape;
	private ShapeReference properties;

	public WordControl(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String valueText)
			{
				// One table holds both the attribute names (positions 0 and 1) and the control
				// child name (position 2).
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
				case 0:
					originalWidth = parseUnsignedInt(valueText);
					return true;
				case 1:
					originalHeight = parseUnsignedInt(valueText);
					return true;
				}
				return false;
			}
		});

		// A self-closing element has no children, so shape and properties stay null.
		if (reader.isEmptyElement())
			return;

		String startName = reader.getLocalName();
		boolean reading = true;

		// Advance unless the last child already moved the reader; stop at the matching end element (node type 15).
		while ((!reading && !reader.atEndOfDocument() || reader.read())
			&& (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), startName)))
		{
			// Set again on each pass; only the AltChunkItem branch clears it.
			reading = true;

			// node type 1: element
			if (reader.getNodeType() == 1)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
				case 2:
					properties = new ShapeReference(reader);
					break;
				default:
					// Any element other than control is read as an AltChunkItem, and a later one
					// replaces an earlier one.
					shape = new AltChunkItem(reader);
					// Cleared so the loop checks the node the AltChunkItem left the reader on
					// before reading again.
					reading = false;
					break;
				}
			}
		}
	}

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("w_DxaOrig", "w_DyaOrig", "control");

	public WordControl()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// 0xFFFFFFFF means not set: writeContent leaves out an attribute whose low 32 bits equal
		// it.
		originalWidth = 0xFFFFFFFFl;
		originalHeight = 0xFFFFFFFFl;
	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		// The names written are the prefixed w:dxaOrig and w:dyaOrig, not the underscore names
		// matched when reading.
		if ((originalWidth & 0xFFFFFFFFl) != 0xFFFFFFFFl)
			writer.writeMappedAttribute("w:dxaOrig", XmlConvert.toString(originalWidth));
		if ((originalHeight & 0xFFFFFFFFl) != 0xFFFFFFFFl)
			writer.writeMappedAttribute("w:dyaOrig", XmlConvert.toString(originalHeight));

		// Written after the size attributes and before the control reference.
		if (shape != null)
			shape.writeContent("", writer, "");

		if (properties != null)
			properties.writeContent("w", writer, "control");

		writer.writeEndElement();
	}
}

/*
 * Reads an element with an Identifier child and a Description child and keeps the text content of
 * each. For each child, the handler takes its content, returns at once if the child was empty, and
 * otherwise keeps reading and appending content until the reader sits on an end element. Writing
 * emits both children under the "xd" prefix; Identifier is written on every call and Description
 * only when set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DescriptionBlock extends OoxmlHelper {
	private String identifierText;
	private String descriptionText;

	public DescriptionBlock(XmlReader2 reader) {
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 childReader) {
				switch (elementNames.indexOf(reader.getLocalName())) {
				case 0: // Identifier
					identifierText = reader.readContent();
					// An empty child has no end tag, so the loop below must not run or it would
					// read past this child.
					if (reader.isEmptyElement())
						return true;
					// read until the end element (node type 15)
					while (reader.getNodeType() != 15) {
						// Each step moves the reader forward first and then appends whatever
						// content it now points at, until node type 15 ends the loop.
						reader.read();
						identifierText = StringHelper.concat(identifierText, reader.readContent());
					}
					return true;
				case 1: // Description
					descriptionText = reader.readContent();
					if (reader.isEmptyElement())
						return true;
					while (reader.getNodeType() != 15) {
						reader.read();
						descriptionText = StringHelper.concat(descriptionText, reader.readContent());
					}
					return true;
				default:
					return false;
				}
			}
		});
	}

	private static final NameTable elementNames = new NameTable("Identifier", "Description");

	public DescriptionBlock() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		// Identifier is written even when identifierText is null, while Description is guarded
		// just below.
		writeTextValue("xd", writer, "Identifier", identifierText, false);
		if (descriptionText != null)
			writeTextValue("xd", writer, "Description", descriptionText, false);
		writer.writeEndElement();
	}

	/**
	 * Setters let a caller fill a block built with the no-argument constructor before it is
	 * written.
	 */
	public final void setIdentifierText(String value) {
		this.identifierText = value;
	}

	public final void setDescriptionText(String value) {
		descriptionText = value;
	}
}

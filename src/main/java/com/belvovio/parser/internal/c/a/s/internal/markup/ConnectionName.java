/*
 * Reads an element with a text:connection-name attribute and collects the element's text content
 * into one string. Each child element is skipped, and text, whitespace and significant whitespace
 * nodes are appended in document order until the end tag that matches the start element's name.
 * writeTo writes the attribute back and then the gathered text, if there is any.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ConnectionName extends OoxmlHelper {
	private String connectionName;
	private String text;

	public ConnectionName(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // text:connection-name
					connectionName = value;
					return true;
				default:
					return false;
				}
			}
		});
		// An empty element has no end tag to search for, so reading stops after its attributes.
		if (reader.isEmptyElement())
			return;
		String startName = reader.getName();
		// Set after reader.skip() has already moved the reader to the next node, so the loop
		// condition does not call read() and lose that node.
		boolean skipped = false;
		// node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
		while ((skipped || reader.read())
				&& (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), startName))) {
			// Cleared on each pass so the next iteration reads normally unless another child is
			// skipped.
			skipped = false;
			if (reader.getNodeType() == 1) {
				switch (attributeNames.indexOf(reader.getName())) {
				default:
					// Every child element takes the default case and is skipped whole, so its
					// nested text never reaches this.text.
					reader.skip();
					skipped = true;
					continue;
				}
			}
			// Text from all three node kinds is appended, so whitespace between skipped children
			// is kept in the result.
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
				this.text = StringHelper.concat(this.text, reader.getValue());
			}
		}
	}

	private static final NameTable attributeNames = new NameTable("text:connection-name");

	public ConnectionName() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		writer.writeMappedAttribute("text:connection-name", connectionName);
		if (this.text != null)
			writer.writeText(text);
		writer.writeEndElement();
	}
}

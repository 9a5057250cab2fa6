/*
 * Models an element with three optional string attributes and text content. The reading
 * constructor stores the attributes, gathers the element's text and skips any nested elements, and
 * writeTo writes them back in the same shape.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

public class DataStyleReference extends OoxmlHelper {
	// Attributes
	private String name;
	private String description;
	private String dataStyleName;

	// Text content
	private String text;

	// Local names
	private static final NameTable attributeNames = new NameTable("text:name", "text:description", "style:data-style-name");

	public DataStyleReference(XmlReader2 reader) {
		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String attrName, String value) {
				switch (attributeNames.indexOf(attrName)) {
				case 0: { // name
					name = value;
					return true;
				}
				case 1: { // description
					description = value;
					return true;
				}
				case 2: { // dataStyleName
					dataStyleName = value;
					return true;
				}
				}
				return false;
			}
		});

		// Check is empty tag
		if (reader.isEmptyElement()) {
			// A self-closing element has no content, so text stays null and writeTo writes no
			// text.
			return;
		}

		// Content, read until the matching end element (node type 15)
		String elementName = reader.getName();
		// skipNext means reader.skip() already left the reader on the next unprocessed node, so
		// the loop test must not call read() again; the loop stops at the end node (type 15) whose
		// name equals the starting element's name.
		boolean skipNext = false;
		while ((skipNext && !reader.isEnd() || reader.read())
				&& (reader.nodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
			skipNext = false;

			// Tags (node type 1)
			if (reader.nodeType() == 1) {
				String nodeName = reader.getName();
				// The switch has only a default branch, so every nested element, whatever its
				// name, is skipped with its subtree.
				switch (attributeNames.indexOf(nodeName)) {
				default: {
					// unknown node
					reader.skip();
					skipNext = true; // Already read
					continue;
				}
				}
			}

			// Text, whitespace or significant whitespace (node types 3, 13, 14)
			if (reader.nodeType() == 3 || reader.nodeType() == 13 || reader.nodeType() == 14) {
				// Each text or whitespace value is appended in document order, so text split
				// around skipped children ends up in one string.
				this.text = StringHelper.concat(this.text, reader.getValue());
			}
		}
	}

	public DataStyleReference() {
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Element
		writer.writeStartElement(prefix, name, null);

		// Attributes
		writer.writeMappedAttribute("text:name", this.name);
		// The parameter name is the element's name, while the field this.name is the text:name
		// attribute written above without a check; description and dataStyleName appear only when
		// set.
		if (this.description != null) {
			writer.writeMappedAttribute("text:description", this.description);
		}
		if (this.dataStyleName != null) {
			writer.writeMappedAttribute("style:data-style-name", this.dataStyleName);
		}

		// Content
		if (this.text != null) {
			writer.writeText(this.text);
		}

		// Element end
		writer.writeEndElement();
	}
}

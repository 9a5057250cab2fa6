/*
 * Holds an element with an optional tri-state fixed flag and its text content. The reading
 * constructor parses the fixed attribute, then collects text and whitespace nodes from the body,
 * skipping any child element, until the matching end tag. writeTo writes the flag only when it is
 * set, then the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextFixed3 extends ElementBase {
	/**
	 * -1 marks the flag unset; writeTo writes true only for 1 and false for any other set value.
	 */
	private byte fixed;
	private String text;

	private static final NameTable NAMES = new NameTable(new String[] { "text:fixed" });

	public TextFixed3(XmlReader2 reader) {

		initFixed();

		readAttributes(reader, new ElementBase.AttributeHandler() {
			
			@Override
			public boolean handle(String attributeName, String attributeValue) {
				switch (NAMES.indexOf(attributeName)) {
				case 0:
					fixed = ElementBase.parseBoolean(attributeValue);
					return true;
				default:
					return false;
				}
			}
		});

		// Self-closing elements have no body to walk.
		if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getLocalName();
        boolean readElement = false;
        // after a skipped child the reader already stands on the next node; stop at this element's end tag (15)
        while ((readElement && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), elementName))) {
            // When the previous pass skipped a child, the loop condition does not call read again,
            // since skip has already advanced the reader.
            readElement = false;
            // child element
            if (reader.getNodeType() == 1) {
                // Every child element is skipped, since the table only names an attribute.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        readElement = true;
                        continue;
                }
            }
            // only text, whitespace and significant whitespace are collected
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            text = StringHelper.concat(text, reader.getValue());
        }
    }

	public TextFixed3() {
		initFixed();
	}

	private void initFixed() {
		fixed = -1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		if (fixed != -1) {
			writer.writeMappedAttribute("text:fixed", 
					(fixed == 1) ? "true" : "false");
		}

		if (text != null) {
			writer.writeString(text);
		}

		writer.writeEndElement();
	}
	
}

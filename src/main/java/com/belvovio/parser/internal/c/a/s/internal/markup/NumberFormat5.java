/*
 * Holds a number-format element: an optional num-format attribute, a tri-state letter-sync flag
 * and its text content. The reading constructor parses the attributes, then walks the element
 * body. It skips every child element and concatenates text and whitespace nodes into text until
 * this element's end tag. writeTo writes only the attributes that were set, followed by the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NumberFormat5 extends ElementBase {

	private String numFormat;
	/**
	 * -1 means unset; otherwise it holds the value from parseBoolean, and writeTo treats 1 as true
	 * and any other value as false.
	 */
	private byte letterSync;
	private String text;

	private static final NameTable NAMES = new NameTable(new String[]{"style:num-format", "style:num-letter-sync"});

	public NumberFormat5(XmlReader2 reader) {
		initLetterSync();

		readAttributes(reader, new ElementBase.AttributeHandler() {
			
			@Override
			public boolean handle(String attributeName, String attributeValue) {
				switch (NAMES.indexOf(attributeName)) {
				case 0:
					numFormat = attributeValue;
					return true;
				case 1:
					letterSync = ElementBase.parseBoolean(attributeValue);
					return true;
				default:
					return false;
				}
			}
		});

		// An empty element has no body, so reading stops after the attributes.
		if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getLocalName();
        boolean readElement = false;
        // after a skipped child the reader already stands on the next node; stop at this element's end tag (15)
        while ((readElement && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), elementName))) {
            readElement = false;
            // child element
            if (reader.getNodeType() == 1) {
                // NAMES holds attribute names only, so every child element takes the default
                // branch and is skipped whole.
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
            // Runs are appended in document order, including runs separated by skipped child
            // elements.
            text = StringHelper.concat(text, reader.getValue());
        }	
	}

	public NumberFormat5() {initLetterSync();}

	private void initLetterSync() {letterSync = -1;}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {	
		writer.writeStartElement(prefix, name, null);

		if (numFormat != null) {
			writer.writeMappedAttribute("style:num-format", numFormat);
		}
			
		if (letterSync != -1) {
			writer.writeMappedAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
		}

		if (text != null) {
			writer.writeString(text);
		}

		writer.writeEndElement();
	}
}

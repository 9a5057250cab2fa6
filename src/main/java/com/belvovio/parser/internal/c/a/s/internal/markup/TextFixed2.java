/*
 * Reads an element's optional text:fixed flag and its text content, and writes both back as a
 * single element; the flag is tri-state and nested elements are discarded.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextFixed2 extends OoxmlHelper {
    /**
     * -1 means the attribute was absent. When present, 1 is written as true and any other value as
     * false.
     */
    private byte fixed;
    private String text;
    private static final NameTable attributeNames = new NameTable("text:fixed");

    public TextFixed2(XmlReader2 reader) {
        initialize();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String currentAttributeName, String currentAttributeValue) {
                switch (attributeNames.indexOf(currentAttributeName)) {
                    case 0:
                        fixed = OoxmlHelper.parseBoolean(currentAttributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no end tag, so reading on would consume the nodes that follow it.
        if (reader.isEmptyElement()) {
            return;
        }

        String parentName = reader.getLocalName();
        // Collects the text content up to the closing tag; child elements are skipped.
        boolean skip = false;
        // After reader.skip() the reader already sits on the next node, and the skip flag stops
        // read() from moving past it. The loop ends at end of file or at the end element (node
        // type 15) whose local name matches this element.
        while ((skip && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), parentName))) {
            skip = false;
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        skip = true;
                        continue;
                }
            }
            // In XmlNodeType numbering, types 3, 13 and 14 are text, whitespace and significant
            // whitespace, so whitespace becomes part of the text.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 | reader.getNodeType() == 14) {
                text = StringHelper.concat(text, reader.getValue());
            }
        }
    }

    public TextFixed2() {
        initialize();
    }

    private void initialize() {
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        if (fixed != -1) {
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }

        // A null text, as after the no-argument constructor or an empty element, writes an element
        // with no content.
        if (text != null) {
            writer.writeString(text);
        }

        writer.writeEndElement();
    }
}

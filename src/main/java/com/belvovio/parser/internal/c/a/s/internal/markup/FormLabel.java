/*
 * Holds a form:label attribute and the text content of one element, read from an XmlReader2 and
 * written back. The reading constructor takes the attribute through readAttributes and then walks
 * the element by hand. It concatenates text and whitespace nodes into content, skips every child
 * element, and stops at the end tag whose name matches the start. write reproduces the attribute
 * and the gathered text, each only when non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FormLabel extends OoxmlHelper {
    private String label;
    private String content;

    private static final NameTable labelName = new NameTable("form:label");

    public FormLabel(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (labelName.indexOf(attributeName)) {
                    case 0:
                        label = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no end tag to wait for, so reading stops after the attributes.
        if (reader.isEmptyElement())
            return;

        // Remembered so the loop can recognise the end tag that closes this element rather than a
        // nested one with another name.
        String elementName = reader.getName();
        boolean unhandledElement = false;
        // After skip() the reader already sits on the following node. unhandledElement makes the
        // loop examine that node instead of calling read() again, which would step past it. isEof
        // stops this path at the end of input.
        while ((unhandledElement && !reader.isEof()) || reader.read()) {
            // node type 15: end element
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), elementName))
                break;
            unhandledElement = false;

            // node type 1: element; 3, 13, 14: text and whitespace
            if (reader.getNodeType() == 1) {
                // labelName holds only the attribute name, so every child element falls to default
                // and is skipped along with its contents.
                switch (labelName.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        unhandledElement = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                content = StringHelper.concat(content, reader.readText());
        }
    }

    public FormLabel() {
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (label != null)
            writer.writeMappedAttribute("form:label", label);

        if (content != null)
            writer.writeText(content);

        writer.writeEndElement();
    }

}

/*
 * Reads a text:fixed attribute and the element's text content, then writes both back. Content is
 * gathered by stepping the reader node by node until the matching closing tag. Child elements are
 * skipped whole, and text and whitespace nodes are appended in order, so text split around a child
 * is joined into one string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextFixedElement extends OoxmlHelper {
    /**
     * -1 means the attribute was absent. Otherwise writeTo writes "true" for 1 and "false" for any
     * other value.
     */
    private byte fixed;
    private String text;

    private static final NameTable names = new NameTable("text:fixed");

    public TextFixedElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        TextFixedElement.this.fixed = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content and no closing tag to wait for, so text stays null.
        if (reader.isEmptyElement())
            return;
        String elementName = reader.getLocalName();
        boolean skip = false;
        // Collect the text content up to the closing tag, skipping any child elements.
        while (skip || reader.read()) {
            // The loop ends only at a closing tag whose local name matches the start element's
            // name.
            if (reader.getNodeType() == 15 && StringHelper.isEqual(reader.getLocalName(), elementName))
                break;
            skip = false;
            if (reader.getNodeType() == 1) {
                switch (names.indexOf(reader.getLocalName())) {
                    default:
                        // skip() leaves the reader already on the node after the child. Setting
                        // skip makes the loop test bypass read() once, so that node is still
                        // examined and not lost.
                        reader.skip();
                        skip = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Pieces are appended in document order: "a", a skipped child, then "b" gives
                // "ab".
                text = StringHelper.concat(text, reader.getValue());
            }
        }
    }

    public TextFixedElement() {
        initDefaults();
    }

    private void initDefaults() {
        fixed = -1;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // The attribute is omitted while fixed is still -1, so an input that lacked it is written
        // back without it.
        if (fixed != -1) writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        // Null text means no content was read, and the element is then written with no text.
        if (text != null) writer.writeText(text);
        writer.writeEndElement();
    }
}

/*
 * Reads a variable declaration: the name, display and data style name attributes, then the direct
 * text up to the matching end tag. Display is an int code from DisplayConverter2; resetFields sets
 * it to 0, and 0 is left out on write. The name is always written, and the data style and text
 * only when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Variable declaration element; along with its attributes it keeps its direct text, which is
 * written back escaped.
 */
public class TextVariableDecl extends ElementBase {
    private String name;
    private int display;
    private String dataStyleName;
    private String content;

    private static final NameTable attributes = new NameTable("text:name", "text:display", "style:data-style-name");

    public TextVariableDecl(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        return true;
                    case 1:
                        display = DisplayConverter2.parseValue(attrValue);
                        return true;
                    case 2:
                        dataStyleName = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        if (reader.isEmptyElement()) {
            return;
        }

        String endName = reader.getName();
        // The reader.skip() call below leaves the reader on the next node, so atEnd lets the
        // following pass examine that node without calling read() again.
        for (boolean atEnd = false; atEnd && !reader.atEnd() || reader.read(); ) {
            // 15: end element
            if (reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), endName)) {
                break;
            }

            atEnd = false;

            // 1: element
            if (reader.getNodeType() == 1) {
                // Every child element falls to default and is skipped whole, so only text outside
                // child elements is kept.
                switch (attributes.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        atEnd = true;
                        continue;
                }
            }

            // 3: text, 13: whitespace, 14: significant whitespace
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Text split by comments or skipped children is joined in reading order; for
                // example "a<x/>b" gives content "ab".
                content = StringHelper.concat(content, reader.getValue());
            }
        }
    }

    public TextVariableDecl() {
        resetFields();
    }

    private void resetFields() {
        display = 0;
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        writer.writeMappedAttribute("text:name", name);
        // 0 is the reset value, so a parsed display that maps to 0 is not written back.
        if (display != 0) {
            writer.writeMappedAttribute("text:display", DisplayConverter2.formatValue(display));
        }
        if (dataStyleName != null) {
            writer.writeMappedAttribute("style:data-style-name", dataStyleName);
        }
        if (content != null) {
            // Content is written escaped, so markup characters in the read text stay text.
            writer.writeString(content);
        }
        writer.writeEndElement();
    }
}

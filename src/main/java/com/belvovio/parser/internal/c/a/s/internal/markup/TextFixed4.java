/*
 * Reads an element with an optional fixed flag and collects its text content, then writes both
 * back. The flag is a three-state byte from parseOptionalBoolean where -1 means absent; the text
 * is built by joining every text and whitespace node up to the matching end element, while child
 * elements are skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextFixed4 extends OoxmlHelper {
    /**
     * -1 means the attribute was absent; writeTo writes "true" for 1 and "false" for any other set
     * value.
     */
    private byte fixed;
    private String text;

    public TextFixed4(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        fixed = OoxmlHelper.parseOptionalBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no end tag, so the loop below would read past it; returning leaves
        // text null.
        if (reader.isEmptyElement()) {
            return;
        }
        String startName = reader.getName();
        boolean skipped = false;
        // After reader.skip() the reader is already on the next node, so read() is not called
        // again, even when that node is an end element; otherwise a node would be lost.
        while (skipped || reader.read()) {
            // 15: end element
            if ((reader.getNodeType() == 15) && StringHelper.areEqual(reader.getName(), startName)) {
                break;
            }
            skipped = false;
            // 1: element
            if (reader.getNodeType() == 1) {
                // No names are matched, so every child element falls to default and is skipped
                // with its content.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skipped = true;
                        break;
                }
                continue;
            }
            // 3: text, 13: whitespace, 14: significant whitespace
            if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14)) {
                // Text from several nodes is joined, for example "ab", a skipped child, then "cd"
                // give "abcd"; skipped is set so the loop does not call read() again after
                // readString.
                text = StringHelper.concat(text, reader.readString());
                skipped = true;
            }
        }
    }

    public TextFixed4() {
        initFields();
    }

    private void initFields() {
        this.fixed = -1;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        if (fixed != -1)
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        // Null when no text was read, and then no text is written.
        if (text != null) {
            writer.writeString(text);
        }
        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable("text:fixed");

}

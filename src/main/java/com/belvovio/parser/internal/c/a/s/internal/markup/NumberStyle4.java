/*
 * Reads an element with style:num-format and style:num-letter-sync attributes plus its text
 * content, and writes all three back. The reading constructor parses the attributes first. Then,
 * unless the element is self-closing, it walks the nodes up to the end element with the same local
 * name, appending text-like nodes to content and skipping child elements whole.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberStyle4 extends ElementBase {
    private String numFormat;
    /**
     * Three states: -1 means unset, 1 is written as "true", and any other set value is written as
     * "false".
     */
    private byte numLetterSync;
    private String content;

    public NumberStyle4(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0: {
                        numFormat = value;
                        return true;
                    }
                    case 1: {
                        numLetterSync = parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // A self-closing element has no content to read, so content stays null and no text is
        // written.
        if (reader.isEmptyElement())
            return;

        // startDepth holds the element's local name, not a depth; the loop stops at the first end
        // node with that name.
        String startDepth = reader.getLocalName();
        boolean areAttributesRead = false;

        // Collects text up to the matching end element; child elements are skipped.
        // After skip() the reader already stands on the next node, so read() is not called then.
        while ((areAttributesRead && !reader.isEOF() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(
                reader.getLocalName(), startDepth))) {
            areAttributesRead = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whatever
                // its name; in <e>12<x/>34</e> both text runs are appended and x adds nothing.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        areAttributesRead = true;
                        continue;
                    }
                }
            } else if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
                continue;
            content = StringHelper.concat(content, reader.getValue());
        }
    }

    public NumberStyle4() {
        resetDefaults();
    }

    private void resetDefaults() {
        numLetterSync = -1;
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (numFormat != null)
            writer.writeAttributeString("style:num-format", numFormat);

        if (numLetterSync != (byte) -1)
            writer.writeAttributeString("style:num-letter-sync", numLetterSync == (byte) 1 ? "true" : "false");

        if (content != null)
            writer.writeString(content);

        writer.writeEndElement();
    }


    private static final NameTable attributeKeys = new NameTable("style:num-format", "style:num-letter-sync");
}

package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Keeps an optional tri-state "text:fixed" flag and the element's text content, which is written
 * back escaped.
 */
public class TextFixedElement3 extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link TextFixedElement3} class.
     *
     * @param reader XML reader
     */
    public TextFixedElement3(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        fixed = parseBoolean(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getName();
        boolean skipped = false;
        // After skip() the reader already sits on the next node, so read() is not called again
        // unless the end of input was reached; the loop stops at the matching end element.
        while (((skipped && !reader.isEof()) || reader.read()) && !(reader.getNodeType() == 15/*EndElement*/ && StringHelper.equals(reader.getName(), elementName))) {
            skipped = false;
            if (reader.getNodeType() == 1/*el*/) {
                switch (KEYS.indexOf(reader.getName())) {
                    default: {
                        // No child element is recognised, so every nested element is dropped and
                        // only text is kept.
                        reader.skip();
                        skipped = true;
                    }
                }
            } else if (reader.getNodeType() == 3/*txt*/ || reader.getNodeType() == 13/*Whitespace*/ || reader.getNodeType() == 14/*SignificantWhitespace*/) {
                // Text and whitespace nodes are appended in order; concat starts from a null
                // content.
                content = StringHelper.concat(content, reader.readText());
            }
        }
    }

    /**
     * Initializes a new instance of the {@link TextFixedElement3} class.
     */
    public TextFixedElement3() {
        resetDefaults();
    }

    /**
     * Resets the default values
     */
    private void resetDefaults() {
        // -1 means the attribute was absent; 1 means true and any other parsed value is written as
        // "false".
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (fixed != -1) {
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }
        if (content != null) {
            // The content holds decoded text, so markup characters are escaped on output.
            writer.writeString(content);
        }
        writer.writeEndElement();
    }

    private byte fixed;

    /**
     * Represents the raw xml
     */
    private String content;

    private static final NameTable KEYS = new NameTable(
            "text:fixed");
}

/*
 * The text pass walks the reader itself, node by node, until it reaches the end tag that carries
 * the element's own name. The reader is left on that end tag when the constructor returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a name, a display mode and a data style, plus the element's text content, which is written
 * back escaped.
 */
public class TextNameElement3 extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link TextNameElement3} class.
     *
     * @param reader XML reader
     */
    public TextNameElement3(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        // The qualified this is needed because the handler's parameter is also
                        // called name.
                        TextNameElement3.this.name = value;
                        break;
                    }
                    case 1: {
                        // DisplayLists turns the text into an int code; 0 is the default and is
                        // not written back.
                        display = DisplayLists.parseDisplayList(value);
                        break;
                    }
                    case 2: {
                        dataStyleName = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // An empty element has no content and no end tag, so reading on would move into following
        // nodes; content stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // The full name is kept so the loop can recognise this element's own end tag.
        final String elementName = reader.getName();
        boolean skipped = false;
        // After skip(), the reader already sits on the next node, so read() is not called again
        // unless at end of input; otherwise read() advances one node.
        while (((skipped && !reader.isEof()) || reader.read()) && !(reader.getNodeType() == 15/*EndElement*/ && StringHelper.equals(reader.getName(), elementName))) {
            skipped = false;
            if (reader.getNodeType() == 1/*el*/) {
                // Every child element takes the default branch and is skipped whole, so text
                // inside it, such as "c" in a nested span, is not collected.
                switch (KEYS.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                    }
                }
            } else if (reader.getNodeType() == 3/*txt*/ || reader.getNodeType() == 13/*Whitespace*/ || reader.getNodeType() == 14/*SignificantWhitespace*/) {
                // Text (3), whitespace (13) and significant whitespace (14) nodes are all
                // appended, so whitespace stays part of the content.
                content = StringHelper.concat(content, reader.readText());
            }
        }
    }

    /**
     * Initializes a new instance of the {@link TextNameElement3} class.
     */
    public TextNameElement3() {
        resetDefaults();
    }

    /**
     * The reset default values
     */
    private void resetDefaults() {
        display = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("text:name", name);
        if (display != 0) {
            writer.writeMappedAttribute("text:display", DisplayLists.formatDisplayList(display));
        }
        if (dataStyleName != null) {
            writer.writeMappedAttribute("style:data-style-name", dataStyleName);
        }
        if (content != null) {
            writer.writeString(content);
        }
        writer.writeEndElement();
    }

    private String name;
    private int display;
    private String dataStyleName;

    /**
     * Represents the raw xml
     */
    private String content;

    private static final NameTable KEYS = new NameTable(
            "text:name",
            "text:display",
            "style:data-style-name");
}

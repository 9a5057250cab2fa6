/*
 * Reads a number-format element: a format string and a letter-sync flag from its attributes, plus
 * the element's text content. After the attributes, the constructor walks the reader by hand until
 * the matching end tag, appending text nodes and skipping child elements. writeTo writes the
 * attributes and the text back. letterSync uses -1 for absent, and format and text stay null when
 * missing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Number Format
 */
public class ImageCountElement extends ElementBase {

    //<attributes>

    //Number Format to display the numbers in bullet
    private String format;

    //style:num-letter-sync; -1 when not set.
    private byte letterSync;

    //</attributes>

    //Numbering
    private String text;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "style:num-format",
        "style:num-letter-sync"
    );

    public ImageCountElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader,
            new AttributeHandler() {
                @Override
                public boolean handle(String name, String value) {
                    switch (ATTRIBUTE_NAMES.indexOf(name)) {
                        case 0:
                            format = value;
                            return true;
                        case 1:
                            letterSync = parseBoolean(value);
                            return true;
                    }
                    return false;
                }
            }
        );
        // An empty element has no end tag, so reading stops here and text stays null.
        if (reader.isEmptyElement()) return;
        // The name is kept so the loop can recognise this element's own end tag among nested ones.
        String endName = reader.getName();
        // Collect the text content up to the end tag; child elements are skipped.
        boolean needSkip = false;
        // After reader.skip() the reader already sits on the next node, so needSkip makes the loop
        // test that node instead of reading past it, unless it is the end of an element. The loop
        // ends when read fails or when a node of type 15 carries the saved name.
        while (((needSkip && !reader.isEndOfElement()) || reader.read())
               && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), endName))) {
            needSkip = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped and none
                // of its content reaches text.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {

                    default:
                        reader.skip();
                        needSkip = true;
                        continue;
                }
            } else {
                // Only nodes of types 3, 13 and 14 are appended to text, in document order.
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    text = StringHelper.concat(text, reader.getValue());
                }
            }
        }
    }

    public ImageCountElement() {
        initDefaults();
    }

    private void initDefaults() {
        letterSync = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (format != null) {
            writer.writeMappedAttribute("style:num-format", format);
        }
        if (letterSync != -1) {
            // 1 is written as "true" and any other set value as "false".
            writer.writeMappedAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
        }
        if (text != null) {
            writer.writeString(text);
        }
        writer.writeEndElement();
    }
    
}

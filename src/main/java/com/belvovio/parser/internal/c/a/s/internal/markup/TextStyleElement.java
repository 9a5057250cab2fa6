/*
 * Carries one optional style name attribute, read from the element and written back, with any
 * content skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextStyleElement extends OoxmlHelper {
    private String styleName;

    /**
     * The table entry includes the text: prefix, and writeTo uses the same string as the attribute
     * name.
     */
    private static final NameTable names = new NameTable("text:style-name");

    public TextStyleElement(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String reader, final String localName) {
                switch (names.indexOf(reader)) {
                    case 0:
                        styleName = localName;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only the attribute is kept; skipElement moves the reader past the rest of the element.
        skipElement(reader);
    }

    public TextStyleElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Written only when a style name was read; without one, the output is an empty element.
        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);

        writer.writeEndElement();
    }
}

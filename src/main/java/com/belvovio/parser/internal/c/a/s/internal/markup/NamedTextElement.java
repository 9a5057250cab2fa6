/*
 * Keeps the text:name attribute of an element and writes it back as the element's only content. On
 * read, everything inside the element is skipped once the attribute is taken, so children and text
 * are not kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NamedTextElement extends OfficeElement {
    private String name; // text:name

    private static final NameTable childNames = new NameTable("text:name");

    public NamedTextElement(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (childNames.indexOf(name)) {
                case 0: // text:name
                    // The outer-class qualification keeps the handler parameter called name from
                    // shadowing the field.
                    NamedTextElement.this.name = value;
                    return true;
                }

                return false;
            }
        });

        // Moves the reader past the rest of this element, since no children are stored.
        skipElement(reader);
    }

    public NamedTextElement() {
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String officeName) {
        writer.writeStartElement(prefix, officeName, null);
        // name is null on an element built with the no-argument constructor and is passed as it
        // stands.
        writer.writeMappedAttribute("text:name", name);
        writer.writeEndElement();
    }
}

/*
 * Keeps a single xlink:href value for an element whose content is not parsed. The reader
 * constructor stores that attribute and skips the rest, and writeTo writes back an empty element
 * carrying only that attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HyperlinkElement2 extends OoxmlHelper {
    private String href;

    public HyperlinkElement2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The table holds the full qualified name "xlink:href", so only an attribute
                // reported under exactly that name matches index 0.
                switch (nameTable.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                }
                return false;
            }
        });

        // Child content is not parsed; skipElement moves the reader past it once the attributes
        // are taken.
        skipElement(reader);
    }

    public HyperlinkElement2() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);
        writer.writeMappedAttribute("xlink:href", href);
        writer.writeEndElement();
    }

    private static final NameTable nameTable = new NameTable(new String[]
            {
                    "xlink:href"
            });
}

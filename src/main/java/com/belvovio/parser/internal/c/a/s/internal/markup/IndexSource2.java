/*
 * Keeps the single text:style-name attribute of an element, discards any content after reading it,
 * and writes the element back with that attribute. The no-argument constructor leaves styleName
 * null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IndexSource2 extends ElementBase {

    private String styleName;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "text:style-name"
    );

    public IndexSource2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
                           @Override
                           public boolean handle(String name, String value) {
                               // Only the full name "text:style-name" matches; other attributes
                               // return false and are not kept.
                               switch (ATTRIBUTE_NAMES.indexOf(name)) {
                                   case 0:
                                       styleName = value;
                                       return true;
                               }
                               return false;
                           }
                       }
        );
        skipElement(reader);
    }

    public IndexSource2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // The attribute is written whether or not styleName was set.
        writer.writeMappedAttribute("text:style-name", styleName);
        writer.writeEndElement();
    }
    
}

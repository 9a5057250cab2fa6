/*
 * Keeps one integer taken from the "w:id" attribute; the element's content is skipped when
 * reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Reads the "w:id" attribute and writes it back under the same name.
 */
public class ElementId extends ElementBase {
    /**
     * Stays 0 when the attribute is missing or the no-argument constructor is used.
     */
    private int elementId;
    
    private static final NameTable attributeNames = new NameTable("w:id");

    public ElementId(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        // XmlConvert.parseInt turns the attribute text into the number, so "17"
                        // gives 17.
                        elementId = XmlConvert.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Child content is not kept, so the reader is moved past the rest of the element.
        skipElement(reader);
    }

    public ElementId() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Written every time, even when the value is still 0.
        writer.writeMappedAttribute("w:id", XmlConvert.toString(elementId));
        writer.writeEndElement();
    }
}

/*
 * Carries a control reference made of a numeric shape id, a relationship id and an optional name.
 * These are read from an element's attributes and written back in the same form. The reading
 * constructor stores the recognised attributes and then passes the element to skipElement. Writing
 * always emits shapeId and r:id, and adds name only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ControlElement extends OoxmlHelper
{
    private long shapeId;
    private String relationId;
    private String name;
    private static final NameTable ATTRIBUTE_NAMES;
    
    public ControlElement(final XmlReader2 reader) {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                switch (ControlElement.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        // shapeId goes through parseUnsignedInt and is kept in a long field.
                        ControlElement.this.shapeId = OoxmlHelper.parseUnsignedInt(attributeValue);
                        return true;
                    }
                    case 1: {
                        ControlElement.this.relationId = attributeValue;
                        return true;
                    }
                    case 2: {
                        ControlElement.this.name = attributeValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.skipElement(reader);
    }
    
    public ControlElement() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // shapeId is written even when it was never set, in which case it is 0.
        transitionalUriWriter.writeMappedAttribute("shapeId", XmlConvert.toString(this.shapeId));
        // The r prefix is declared here only when the relationships namespace has no prefix yet,
        // so the r:id attribute written next has a bound prefix.
        if (transitionalUriWriter.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        transitionalUriWriter.writeMappedAttribute("r:id", this.relationId);
        if (this.name != null) {
            transitionalUriWriter.writeMappedAttribute("name", this.name);
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable(new String[] { "shapeId", "r:id", "name" });
    }
}

/*
 * Reads name, value and optional units attributes as plain strings, passes the element body to
 * skipElement and writes the attributes back. It keeps no content and exposes no accessors, so its
 * values come only from parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PropertyItem extends OoxmlHelper {
    /**
     * All three are raw attribute strings; no unit conversion or validation takes place.
     */
    private String name;
    private String value;
    private String units;

    private static final NameTable attributeNames = new NameTable(
            "name", //$NON-NLS-1$
            "value",
            "units"
    );

    public PropertyItem(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    case 0: { name = attrValue; return true;}
                    case 1: { value = attrValue; return true;}
                    case 2: { units = attrValue; return true;}
                    default: return false;
                }
            }
        });
        skipElement(reader);
    }

    public PropertyItem() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // name and value are written without a null check, unlike units.
        writer.writeMappedAttribute("name", name); //$NON-NLS-1$
        writer.writeMappedAttribute("value", value); //$NON-NLS-1$
        if (units != null) {
            writer.writeMappedAttribute("units", units); //$NON-NLS-1$
        }
        writer.writeEndElement();
    }
}

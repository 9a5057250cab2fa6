/*
 * Represents an element with name, value and optional units attributes and no content of its own.
 * The reading constructor keeps the three attribute strings verbatim and hands the element body to
 * skipElement. writeTo puts the attributes back: name and value without a check, units only when
 * present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NamedValue extends OoxmlHelper {
    private String name;
    private String value;
    private String units;

    private static final NameTable attributeNames = new NameTable(
            "name", //$NON-NLS-1$
            "value",
            "units"
    );

    public NamedValue(final XmlReader2 reader) {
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
        // Nothing beyond the attributes is kept; the rest of the element is passed to skipElement
        // after the attributes are read.
        skipElement(reader);
    }

    public NamedValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // name and value are written without a null check, so after the no-argument constructor
        // they are written while still null unless the setters were called.
        writer.writeMappedAttribute("name", name); //$NON-NLS-1$
        writer.writeMappedAttribute("value", value); //$NON-NLS-1$
        // units is optional: null, as left by a missing attribute or the no-argument constructor,
        // suppresses it.
        if (units != null) {
            writer.writeMappedAttribute("units", units); //$NON-NLS-1$
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getUnits() {
        return units;
    }

    public final void setUnits(String units) {
        this.units = units;
    }
}

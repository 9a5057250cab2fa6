/*
 * Reads an element's name and value attributes, plus at most one font or picture child, into a
 * model that can be written back as XML. The constructor reads attributes first and then children
 * through OoxmlHelper callbacks, and each handler returns false for names it does not match. The
 * parsed child is kept as a NamedObject that pairs the tag name with the parsed object. writeTo
 * switches on that stored name to cast the object back before writing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ActiveXControl extends OoxmlHelper {
    private String name;
    private String value;
    private NamedObject control;

    /**
     * One table serves both passes: indices 0 and 1 are attribute names, and 2 and 3 are child
     * element names, which writeTo also uses to choose the cast.
     */
    private static final NameTable names = new NameTable("ax:name", "ax:value", "font", "picture");

    public ActiveXControl(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        ActiveXControl.this.name = value;
                        return true;
                    case 1:
                        ActiveXControl.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (names.indexOf(reader.getLocalName())) {
                    case 2:
                        // Each font or picture child reassigns control, so when both appear only
                        // the last one read is kept.
                        control = new NamedObject("font", new ActiveXFont(reader));
                        break;
                    case 3:
                        control = new NamedObject("picture", new ActiveXPicture(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ActiveXControl() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // The name attribute is written even when it was never set, while value is written only
        // when non-null.
        writer.writeMappedAttribute("ax:name", this.name);
        if (value != null) writer.writeMappedAttribute("ax:value", value);
        if (control != null) {
            // The stored name must match entry 2 or 3 of the table, or no child is written. The
            // child always goes under the "ax" prefix, whatever ns is passed in.
            switch (names.indexOf(control.getName())) {
                case 2:
                    ((ActiveXFont) control.getValue()).writeTo("ax", writer, control.getName());
                    break;
                case 3:
                    ((ActiveXPicture) control.getValue()).writeTo("ax", writer, control.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds a form control's five string attributes and two optional child elements: custom properties
 * and event listeners. The reader constructor fills them, reading attributes first and then
 * children from the same reader. writeElement emits them in a fixed order. A single name table
 * serves both reading steps: attribute names resolve to indexes 0 to 4, and child local names
 * resolve to 5 and 6.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControlElement3 extends ElementBase {

    /**
     * FormControlElement3 constructor
     */
    public FormControlElement3() {
    }

    public FormControlElement3(XmlReader2 reader) {
        // Qualified names such as "form:name" are looked up, and indexes 0 to 4 each set one
        // field. An attribute literally named "properties" gets index 5 and falls to default,
        // returning false, as does any name not in the table.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        FormControlElement3.this.name = value;
                        return true;
                    case 1:
                        FormControlElement3.this.controlImplementation = value;
                        return true;
                    case 2:
                        FormControlElement3.this.id = value;
                        return true;
                    case 3:
                        FormControlElement3.this.bind = value;
                        return true;
                    case 4:
                        FormControlElement3.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are looked up in the same table by local name. Only "properties" (5) and
        // "event-listeners" (6) are accepted, and every other result, including indexes 0 to 4,
        // returns false.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 5:
                        FormControlElement3.this.properties = new CustomProperties(reader);
                        return true;
                    case 6:
                        FormControlElement3.this.eventListeners = new EventListenerList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {

        // The caller's prefix and name apply only to this start tag. Attribute names carry their
        // own prefixes, and the children below use the fixed prefixes "form" and "office".
        writer.writeStartElement(prefix, name, null);
        if (this.name != null) {
            writer.writeMappedAttribute("form:name", this.name);
        }
        if (this.controlImplementation != null) {
            writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        }
        // form:id is written on every call, unlike the name, control-implementation and bind
        // attributes around it, which are skipped when null. form:value is treated the same way as
        // id.
        writer.writeMappedAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.writeMappedAttribute("xforms:bind", this.bind);
        }
        writer.writeMappedAttribute("form:value", this.value);

        // Children follow all attributes, properties before event listeners, and each is written
        // only when non-null.
        if (this.properties != null) {
            this.properties.writeElement("form", writer, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", writer, "event-listeners");
        }

        writer.writeEndElement();
    }

    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private String value;
    private CustomProperties properties;
    private EventListenerList eventListeners;

    /**
     * Indexes in this table are the case numbers in both handlers of the reader constructor.
     * Inserting a name shifts every later case, including the child cases 5 and 6.
     */
    private static final NameTable attrNames;

    static {
        attrNames = new NameTable(
                "form:name"
                , "form:control-implementation"
                , "form:id"
                , "xforms:bind"
                , "form:value"
                , "properties"
                , "event-listeners");
    }
}

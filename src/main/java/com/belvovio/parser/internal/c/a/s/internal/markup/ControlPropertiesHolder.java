/*
 * Reads and writes an element whose one recognized child is ctrlPr, held as a single DecodedRow.
 * The reading constructor builds that DecodedRow from the reader when a child's local name
 * matches. Code that builds the element calls createControlProperties once and fills the returned
 * object. writeTo always emits the child under the "m" prefix, and only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Control property holder.
 */
public class ControlPropertiesHolder extends ElementBase {
    /**
     Initializes a new instance of the {@link ControlPropertiesHolder} class.
    
     @param reader The reader.
     */
    public ControlPropertiesHolder(XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Lookup uses the local name, so the child is matched whatever prefix it carries;
                // index 0 is the only table entry.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 0:
                        controlProperties = new DecodedRow(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     Initializes a new instance of the {@link ControlPropertiesHolder} class.
     */
    public ControlPropertiesHolder() {
    }

    private DecodedRow controlProperties;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (controlProperties != null)
            controlProperties.writeTo("m", writer, "ctrlPr");

        writer.writeEndElement();
    }

    public final DecodedRow createControlProperties() {
        // At most one child is kept, so a second call throws instead of replacing it, as does a
        // call after the reading constructor set one.
        if (controlProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");

        controlProperties = new DecodedRow();
        return controlProperties;
    }

    /**
     Gets the control properties.
    
     @return ctrlPr.
     */
    public final DecodedRow getControlProperties() {
        return controlProperties;
    }

    private static final NameTable nameTable = new NameTable("ctrlPr");
}
